/*
 * Marshals the capture import sessions with JAXB and compares the exact XML. It checks how the
 * session setters fill the nested batch, batch field, document, index field and page objects, and
 * which values reach attributes.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.junit.jupiter.api.Test;

class KicImportXmlTest {

    /**
     * A context built from the runtime class uses that session's own annotations; JAXB_FRAGMENT
     * drops the XML declaration, so the output starts at ImportSession.
     */
    private static String marshal(Object session) throws Exception {
        Marshaller m = JAXBContext.newInstance(session.getClass()).createMarshaller();
        m.setProperty(Marshaller.JAXB_FRAGMENT, true);
        StringWriter out = new StringWriter();
        m.marshal(session, out);
        return out.toString();
    }

    private static BatchTypeBatchField batchField(String name, String value) {
        BatchTypeBatchField f = new BatchTypeBatchField();
        f.name = name;
        f.value = value;
        return f;
    }

    private static IndexFieldDefinition definition(String name) {
        IndexFieldDefinition d = new IndexFieldDefinition();
        d.name = name;
        d.fieldTypeName = "Text";
        return d;
    }

    @Test
    void batchWithFieldsDocumentAndPagesMarshalsToImportXml() throws Exception {
        CustomImportSession s = new CustomImportSession();
        s.userID = "clerk";
        // BoolType.TRUE is written as DeleteBatchOnError="1".
        s.deleteBatchOnError = BoolType.TRUE;
        // The batch ID ends up as the batch's RelativeImageFilePath and is read back by
        // getBatchID.
        s.setBatchID("B-42");
        s.batches[0].batchClassName = "Invoices";
        // only the names are taken over; values come through setBatchFieldValues
        s.setBatchFields(new BatchTypeBatchField[] { batchField("Region", "ignored"), batchField("Desk", null) });
        s.setBatchFieldValues("Region", "North");
        s.setDocumentIndexFields(new IndexFieldDefinition[] { definition("InvoiceNo"), definition("Amount") });
        // Amount gets a Value attribute, while InvoiceNo, never set, is written with its name
        // alone; the value for Unknown, which matches no definition, adds nothing.
        s.setFieldValue("Amount", "12.50");
        s.setFieldValue("Unknown", "x");
        // Pages are written under the single document, in the order added.
        s.addPage("p1.tif");
        s.addPage("p2.tif");

        // Priority="0" appears though it was never set, and Desk, which has no value, has no Value
        // attribute.
        assertEquals("<ImportSession UserID=\"clerk\" DeleteBatchOnError=\"1\"><Batches>"
                + "<Batch BatchClassName=\"Invoices\" Priority=\"0\" RelativeImageFilePath=\"B-42\">"
                + "<BatchFields><BatchField Name=\"Region\" Value=\"North\"/><BatchField Name=\"Desk\"/></BatchFields>"
                + "<Documents><Document><IndexFields><IndexField Name=\"InvoiceNo\"/>"
                + "<IndexField Name=\"Amount\" Value=\"12.50\"/></IndexFields>"
                + "<Pages><Page ImportFileName=\"p1.tif\"/><Page ImportFileName=\"p2.tif\"/></Pages>"
                + "</Document></Documents></Batch></Batches></ImportSession>", marshal(s));
        assertEquals("B-42", s.getBatchID());
    }

    @Test
    void loosePageSessionKeepsFieldValuesAndPageOrder() throws Exception {
        // The loose-page session keeps the value given with each batch field and writes its pages
        // straight under the batch, with no Documents element.
        CustomLoosePageImportSession s = new CustomLoosePageImportSession();
        s.setBatchID("L-1");
        s.setBatchFields(new BatchTypeBatchField[] { batchField("Region", "South") });
        s.addPage("a.tif");
        s.addPage("b.tif");

        assertEquals("<ImportSession><Batches><Batch RelativeImageFilePath=\"L-1\">"
                + "<BatchFields><BatchField Name=\"Region\" Value=\"South\"/></BatchFields>"
                + "<Pages><Page ImportFileName=\"a.tif\"/><Page ImportFileName=\"b.tif\"/></Pages>"
                + "</Batch></Batches></ImportSession>", marshal(s));
    }

    @Test
    void nullIndexFieldDefinitionsLeaveTheDocumentsFieldsAlone() throws Exception {
        CustomImportSession s = new CustomImportSession();
        s.setDocumentIndexFields(new IndexFieldDefinition[] { definition("A") });
        // A null array is ignored: field A, defined before it, still takes the value set
        // afterwards.
        s.setDocumentIndexFields(null);
        s.setFieldValue("A", "1");
        assertEquals("1", s.batches[0].documents[0].indexFields[0].value);
    }
}
