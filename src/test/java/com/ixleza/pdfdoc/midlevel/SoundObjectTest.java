package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.multimedia.SoundEncodingFormat;
import com.ixleza.pdfdoc.internals.OutputIntentList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.InflaterInputStream;

import org.junit.jupiter.api.Test;

/**
 * A sound annotation and its sound object written by PdfDocument2. Its hidden strings leave out the file's
 * header and trailer keywords, so the objects are not read back.
 */
class SoundObjectTest {
	@Test
	void soundAnnotationIsWrittenWithItsDeflatedSoundObject() throws Exception {
		// The bytes -1 and -2 check that values above 127 survive the ISO-8859-1 round trip.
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
		// 8 skips "stream\r\n". No line end precedes endstream because line ends are empty here,
		// and the inflater stops at the end of the deflate data anyway.
		int data = written.indexOf("stream\r\n") + 8;
		byte[] deflated = written.substring(data, written.indexOf("endstream")).getBytes(StandardCharsets.ISO_8859_1);
		try (InputStream in = new InflaterInputStream(new ByteArrayInputStream(deflated))) {
			assertArrayEquals(samples, in.readAllBytes());
		}
	}
}
