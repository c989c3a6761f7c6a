package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.internals.OutputIntentList;

import java.awt.geom.Rectangle2D;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Annotation dictionaries written by PdfDocument2 and read back as their classes by the midlevel reader.
 * PdfObject's hidden true/false leave booleans unreadable, so no entry here is a boolean.
 */
class AnnotationDictionaryTest {
	private String written;

	/**
	 * Writes a page with the annotations through PdfDocument2, puts the objects it wrote in a file with the
	 * header and the cross-reference stream that its hidden strings leave out, and reads the page's
	 * annotations back.
	 */
	private OutputIntentList writeAndReadBack(Annotation... annotations) throws Exception {
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocument2 writer = new PdfDocument2(out);
		OutputIntentList annots = new OutputIntentList();
		for (Annotation a : annotations) {
			annots.add(a);
			writer.getReference(a);
		}
		PdfPage page = new PdfPage();
		page.getExtraEntries().put("Annots", annots);
		writer.writeObjectEarly(page);
		written = new String(out.toArray(), StandardCharsets.ISO_8859_1).replaceAll("\\s+", " ");

		TestPdfs pdf = new TestPdfs("1.5");
		Matcher m = Pattern.compile("(\\d+) 0 obj (.*?) endobj").matcher(written);
		while (m.find())
			pdf.object(Integer.parseInt(m.group(1)), m.group(2));
		int pageId = annotations.length + 1;
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(pdf.finishWithXrefStream(pageId, "")));
		PdfDictionary pageDict = (PdfDictionary) doc.getObject(pageId, 0, PdfDictionary.class);
		return (OutputIntentList) ActionWriter.fromFilePdfObject(doc, pageDict.get("Annots"), true, null);
	}

	@Test
	void pageWithTextAnnotationAndTextFieldIsReadBackAsTheirClasses() throws Exception {
		TextAnnotation note = new TextAnnotation("Check the total", "Ann");
		note.setRect(new Rectangle2D.Float(10, 20, 30, 40));
		note.getF().add(AnnotationFlag.PRINT);
		TextField field = new TextField();
		field.setRect(new Rectangle2D.Float(100, 700, 200, 20));
		field.setT("name");
		field.setFT(FieldType.TX);
		field.setFf(EnumSet.of(FieldFlag.MULTILINE, FieldFlag.REQUIRED));
		field.setV("Jane");
		field.setDA("/Helv 12 Tf 0 g");
		field.setQ(Quadding.CENTERED);

		OutputIntentList read = writeAndReadBack(note, field);
		// enums by name, Q by number, flag sets as their bits, the rectangle as [left bottom right top]
		assertTrue(written.contains("<< /Type /Annot /Subtype /Widget /DA (/Helv 12 Tf 0 g) /FT /Tx /Ff 4098 /Q 1 "
				+ "/Rect [ 100 700 300 720 ] /T (name) /V (Jane) >>"), written);

		TextAnnotation noteBack = (TextAnnotation) read.get(0);
		assertEquals(AnnotationSubType.TEXT, noteBack.getSubtype());
		assertEquals("Check the total", noteBack.getContents());
		assertEquals("Ann", noteBack.getT());
		assertEquals(new Rectangle2D.Float(10, 20, 30, 40), noteBack.getRect());
		assertEquals(EnumSet.of(AnnotationFlag.PRINT), noteBack.getF());

		TextField fieldBack = (TextField) read.get(1);
		assertEquals("name", fieldBack.getFieldFullName());
		assertEquals(FieldType.TX, fieldBack.getFT());
		assertEquals(EnumSet.of(FieldFlag.MULTILINE, FieldFlag.REQUIRED), fieldBack.getFf());
		assertEquals("Jane", fieldBack.getV());
		assertEquals("/Helv 12 Tf 0 g", fieldBack.getDA());
		assertEquals(Quadding.CENTERED, fieldBack.getQ());
		assertEquals(HighlightMode.I, fieldBack.getH());
		assertEquals(new Rectangle2D.Float(100, 700, 200, 20), fieldBack.getRect());
	}

	@Test
	void widgetsAreReadAsTheirFieldKinds() throws Exception {
		ChoiceFieldAnnotation list = new ChoiceFieldAnnotation();
		list.setFT(FieldType.CH);
		OutputIntentList options = new OutputIntentList();
		options.add("Red");
		options.add(new String[] { "g", "Green" });
		list.setOpt(options);
		list.setTI(1);
		list.setI(new int[] { 0, 1 });
		PdfCheckboxWidget box = new PdfCheckboxWidget();
		box.setFT(FieldType.BTN);
		box.setV("Yes");
		box.setAS("Yes");
		WidgetAnnotation radio = new WidgetAnnotation();
		radio.setFT(FieldType.BTN);
		radio.setFf(EnumSet.of(FieldFlag.RADIO));

		OutputIntentList read = writeAndReadBack(list, box, radio);

		ChoiceFieldAnnotation listBack = (ChoiceFieldAnnotation) read.get(0);
		assertEquals("Red", listBack.getOpt().get(0));
		assertEquals(List.of("g", "Green"), listBack.getOpt().get(1));
		assertEquals(1, listBack.getTI());
		assertArrayEquals(new int[] { 0, 1 }, listBack.getI());
		PdfCheckboxWidget boxBack = (PdfCheckboxWidget) read.get(1);
		assertEquals("Yes", boxBack.getV());
		assertEquals("Yes", boxBack.getAS());
		assertEquals(WidgetAnnotation.class, read.get(2).getClass());
	}
}
