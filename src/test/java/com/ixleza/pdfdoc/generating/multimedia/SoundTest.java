/*
 * Builds small WAV files in memory, reads them into Sound through AtalaWavReader, and checks the
 * format fields and sample bytes. It also round-trips a sound through the midlevel SoundObject and
 * exercises validation and repair. wav assembles the RIFF header, the fmt chunk, any extra chunks
 * and the data chunk, with chunk writing each piece. read wraps the bytes for the reader, and
 * bytes rewinds a stream and drains it to compare samples.
 */
package com.ixleza.pdfdoc.generating.multimedia;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.SoundObject;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.jupiter.api.Test;

/**
 * PDF-GEN-SOUND: sounds read from WAV files that the test writes, to the midlevel sound object and back, and
 * their validation.
 */
class SoundTest {
	/** A WAV file: the fmt chunk (16 bytes), the extra chunks given as id and data, then the data chunk. */
	static byte[] wav(int formatTag, int channels, int rate, int bits, byte[] samples, Object... extraChunks) {
		// body collects everything after "WAVE", so the RIFF size is 4 (for "WAVE") plus
		// body.size().
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		ByteBuffer fmt = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
		// Byte rate and block align are derived: for 22050 Hz, 2 channels and 16 bits,
		// 22050*2*16/8 = 88200 and 2*16/8 = 4.
		fmt.putShort((short) formatTag).putShort((short) channels).putInt(rate)
				.putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8)).putShort((short) bits);
		chunk(body, "fmt ", fmt.array());
		// extraChunks alternates an id String with its byte[] data.
		for (int i = 0; i < extraChunks.length; i += 2)
			chunk(body, (String) extraChunks[i], (byte[]) extraChunks[i + 1]);
		// Data always comes last, so the samples are the file's final samples.length bytes; the
		// noData case relies on this.
		chunk(body, "data", samples);
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.writeBytes("RIFF".getBytes(StandardCharsets.US_ASCII));
		// For 5 mono samples: the fmt chunk is 8+16 = 24 bytes and the data chunk is 8+5 = 13, so
		// the size is 4+37 = 41.
		file.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(4 + body.size()).array());
		file.writeBytes("WAVE".getBytes(StandardCharsets.US_ASCII));
		file.writeBytes(body.toByteArray());
		return file.toByteArray();
	}

	/**
	 * Each chunk is a 4-byte ASCII id, a little-endian 4-byte length, then the data.
	 */
	private static void chunk(ByteArrayOutputStream out, String id, byte[] data) {
		out.writeBytes(id.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).array());
		out.writeBytes(data);
	}

	/**
	 * Returns null for files the reader refuses, as the encoding test shows.
	 */
	static Sound read(byte[] wav) {
		return Sound.fromWavReader(new AtalaWavReader(new ByteArrayImageInputStream(wav)));
	}

	static byte[] bytes(ImageInputStream in) throws IOException {
		// Rewinding first means the whole stream is read, even if something already consumed part
		// of it.
		in.seek(0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0)
			out.write(b);
		return out.toByteArray();
	}

	@Test
	void wavFilesAreReadAndGoToTheSoundObjectAndBack() throws IOException {
		byte[] mono8 = { (byte) 0x80, (byte) 0xff, 0x00, 0x7f, 0x40 };
		// two frames of left and right 16-bit samples, after a LIST chunk that the reader skips
		byte[] stereo16 = { 0x01, 0x00, (byte) 0xff, (byte) 0xff, 0x00, (byte) 0x80, (byte) 0xff, 0x7f };
		Sound mono = read(wav(1, 1, 8000, 8, mono8));
		Sound stereo = read(wav(1, 2, 22050, 16, stereo16, "LIST", new byte[] { 'I', 'N', 'F', 'O' }));

		assertEquals(8000, mono.getSamplingRate());
		assertEquals(1, mono.getChannels());
		assertEquals(8, mono.getBitsPerSample());
		assertEquals(SoundEncodingFormat.RAW, mono.getEncodingFormat());
		assertArrayEquals(mono8, bytes(mono.getDataStream()));
		assertEquals(22050, stereo.getSamplingRate());
		assertEquals(2, stereo.getChannels());
		assertEquals(16, stereo.getBitsPerSample());
		assertArrayEquals(stereo16, bytes(stereo.getDataStream()));

		// The object carries rate R, channels C, bits B and encoding E, with RAW written as "Raw".
		SoundObject object = stereo.toMLPdfSoundStream();
		assertEquals(22050, object.getR());
		assertEquals(2, object.getC());
		assertEquals(16, object.getB());
		assertEquals("Raw", object.getE());
		Sound back = Sound.fromMLPdfSoundStream(object);
		assertEquals(22050, back.getSamplingRate());
		assertEquals(2, back.getChannels());
		assertEquals(16, back.getBitsPerSample());
		assertEquals(SoundEncodingFormat.RAW, back.getEncodingFormat());
		assertArrayEquals(stereo16, bytes(back.getDataStream()));
	}

	@Test
	void lawEncodingsKeepTheirEncodingAndOtherFormatsGiveNull() {
		byte[] samples = { 1, 2, 3, 4 };
		// WAV format tags 7 and 6 are mu-law and A-law; tag 2 (ADPCM) gives null.
		assertEquals(SoundEncodingFormat.MULAW, read(wav(7, 1, 11025, 8, samples)).getEncodingFormat());
		assertEquals(SoundEncodingFormat.ALAW, read(wav(6, 1, 11025, 8, samples)).getEncodingFormat());
		assertNull(read(wav(2, 1, 11025, 8, samples)), "ADPCM");
		assertNull(read(wav(1, 1, 44100, 16, samples)), "a sampling rate other than 8000, 11025, 22050");
		assertNull(read(wav(1, 3, 8000, 8, samples)), "three channels");
		assertNull(read(wav(1, 1, 8000, 24, samples)), "24 bits");
		byte[] wrongSize = wav(1, 1, 8000, 8, samples);
		// Byte 4 is the low byte of the little-endian RIFF size, so the declared size becomes one
		// more than the file holds.
		wrongSize[4]++;
		assertNull(read(wrongSize), "a RIFF size other than the file's");
		byte[] noData = wav(1, 1, 8000, 8, samples);
		// This index is the first byte of the "data" id (4 id + 4 size + samples), which turns it
		// into "Data".
		noData[noData.length - samples.length - 8] = 'D';
		assertNull(read(noData), "no data chunk");
	}

	@Test
	void aStreamOfUnknownLengthAndBytesAfterTheRiffChunkAreRead() throws IOException {
		byte[] samples = { 1, 2, 3 };
		byte[] file = wav(1, 1, 8000, 8, samples);
		// A MemoryCacheImageInputStream over an InputStream reports no length, yet the samples are
		// still found.
		Sound sound = Sound.fromWavReader(new AtalaWavReader(new MemoryCacheImageInputStream(new ByteArrayInputStream(file))));
		assertArrayEquals(samples, bytes(sound.getDataStream()));
		// Two bytes appended past the RIFF chunk leave the samples read unchanged.
		assertArrayEquals(samples, bytes(read(Arrays.copyOf(file, file.length + 2)).getDataStream()));
		// data of unknown length (-1) is no missing data
		sound.setDataStream(new MemoryCacheImageInputStream(new ByteArrayInputStream(samples)));
		ProblemList problems = new ProblemList();
		sound.validate(problems, new RepairContext());
		assertTrue(problems.isEmpty());
	}

	@Test
	void problemsOfAnImpossibleSoundAreMendedByTheirFixes() {
		Sound sound = new Sound();
		sound.setSamplingRate(-8000);
		ProblemList problems = new ProblemList();
		// A new Sound has no data stream, so the negative rate and the absent data give two
		// problems.
		sound.validate(problems, sound.makeRepairContext(null));
		assertEquals(2, problems.size(), "the sampling rate, and the missing data");
		assertInstanceOf(SetSamplingRateFix.class, ((SoundSamplingRateProblem) problems.get(0)).getMechanism());
		// Applying every fix empties the list and sets the rate to 22050.
		problems.repair(p -> true);
		assertTrue(problems.isEmpty());
		assertEquals(22050, sound.getSamplingRate());

		sound.setChannels(0);
		sound.setBitsPerSample(0);
		sound.setDataStream(new ByteArrayImageInputStream(new byte[0]));
		sound.validate(problems, new RepairContext());
		// Zero channels, zero bits and empty data each raise one problem.
		assertEquals(3, problems.size(), "channels, bits and the empty data");
		problems.repair(p -> true);
		// After repair, the sound is one channel of 8 bits, so the mended data is a single byte.
		assertEquals(1, sound.getChannels());
		assertEquals(8, sound.getBitsPerSample());
		// the data fix runs last and makes one sample of the mended format
		assertArrayEquals(new byte[1], assertDoesNotThrow(() -> bytes(sound.getDataStream())));
		// Revalidating the mended sound finds nothing.
		sound.validate(problems, new RepairContext());
		assertTrue(problems.isEmpty());
	}
}
