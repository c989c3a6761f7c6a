package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.internals.OutputIntentList;

import java.awt.geom.Rectangle2D;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

/**
 * Annotation dictionaries written by PdfDocument2. Its hidden strings leave out the file's header and trailer
 * keywords, so the objects are not read back.
 */
class AnnotationDictionaryTest {

	@Test
	void pageWithTextAnnotationAndTextFieldIsWritten() throws Exception {
		TextAnnotation note = new TextAnnotation("Check the total", "Ann");
		note.setRect(new Rectangle2D.Float(10, 20, 30, 40));
		note.getF().add(AnnotationFlag.PRINT);
		TextField field = new TextField();
		// The rectangle x 100, y 700, 200 by 20 is written as [100 700 300 720].
		field.setRect(new Rectangle2D.Float(100, 700, 200, 20));
		field.setT("name");
		field.setFT(FieldType.TX);
		// The flags are written as one number: multiline 4096 + required 2 = 4098.
		field.setFf(EnumSet.of(FieldFlag.MULTILINE, FieldFlag.REQUIRED));
		field.setV("Jane");
		field.setDA("/Helv 12 Tf 0 g");
		field.setQ(Quadding.CENTERED);

		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocument2 writer = new PdfDocument2(out);
		OutputIntentList annots = new OutputIntentList();
		annots.add(note);
		annots.add(field);
		// References are taken in this order before the page is written, so the note becomes
		// object 1 and the field object 2. The page's Annots array then refers to them.
		writer.getReference(note);
		writer.getReference(field);
		PdfPage page = new PdfPage();
		page.getExtraEntries().put("Annots", annots);
		writer.writeObjectEarly(page);
		// Runs of white space are collapsed so that the checks do not depend on where line breaks
		// fall.
		String written = new String(out.toArray(), StandardCharsets.ISO_8859_1).replaceAll("\\s+", " ");
		// enums by name, Q by number, flag sets as their bits, the rectangle as [left bottom right top]
		assertTrue(written.contains("<< /Type /Annot /Subtype /Widget /DA (/Helv 12 Tf 0 g) /FT /Tx /Ff 4098 /Q 1 "
				+ "/Rect [ 100 700 300 720 ] /T (name) /V (Jane) >>"), written);
		assertTrue(written.contains("/Annots [ 1 0 R 2 0 R ]"), written);
	}
}
