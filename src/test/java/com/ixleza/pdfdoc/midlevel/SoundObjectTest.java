package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.multimedia.Sound;
import com.ixleza.pdfdoc.generating.multimedia.SoundEncodingFormat;
import com.ixleza.pdfdoc.internals.OutputIntentList;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * A sound annotation and its sound object written by PdfDocument2 and read back by the midlevel reader.
 */
class SoundObjectTest {
	@Test
	void soundAnnotationIsReadBackWithItsDeflatedSoundObject() throws Exception {
		byte[] samples = { 1, 2, 3, 4, 5, 6, 7, 8, -1, -2 };
		SoundObject sound = new SoundObject();
		sound.setR(11025);
		sound.setC(2);
		sound.setE(SoundEncodingFormat.SIGNED.toMLSoundEncodingFormat());
		OutputIntentList filter = new OutputIntentList();
		filter.add(FilterName.FLATE_DECODE);
		sound.setFilter(filter);
		sound.setStream(new ByteArrayImageInputStream(samples));
		SoundAnnotation annotation = new SoundAnnotation();
		annotation.setSound(sound);
		MemoryImageOutputStream out = new MemoryImageOutputStream();
		PdfDocument2 writer = new PdfDocument2(out);
		writer.writeObjectEarly(annotation);
		writer.writePendingReferences();
		String written = new String(out.toArray(), StandardCharsets.ISO_8859_1);
		// B is left out at its default, 8; the data is deflated
		assertTrue(written.replaceAll("\\s+", " ").contains("/Type /Sound /C 2 /E /Signed /Filter [ /FlateDecode ] /R 11025 >> stream"),
				written);

		// the objects in a file with the header and cross-reference stream that the writer's hidden strings leave out
		TestPdfs pdf = new TestPdfs("1.5");
		Matcher m = Pattern.compile("(\\d+) 0 obj\\s(.*?)\\sendobj", Pattern.DOTALL).matcher(written);
		while (m.find())
			pdf.object(Integer.parseInt(m.group(1)), m.group(2));
		PdfDocument doc = new PdfDocument(new ByteArrayImageInputStream(pdf.finishWithXrefStream(2, "")));
		SoundAnnotation back = (SoundAnnotation) ActionWriter.fromFilePdfObject(doc,
				doc.getObject(1, 0, PdfDictionary.class), true, null);
		SoundObject soundBack = back.getSound();
		assertEquals(AnnotationSubType.SOUND, back.getSubtype());
		assertEquals(11025, soundBack.getR());
		assertEquals(2, soundBack.getC());
		assertEquals(8, soundBack.getB());
		assertEquals("Signed", soundBack.getE());
		try (InputStream data = soundBack.buildDecodableStream().toInputStream()) {
			assertArrayEquals(samples, data.readAllBytes());
		}
		Sound fromObject = Sound.fromMLPdfSoundStream(soundBack);
		assertEquals(SoundEncodingFormat.SIGNED, fromObject.getEncodingFormat());
		assertEquals(samples.length, fromObject.getDataStream().length());
	}
}
