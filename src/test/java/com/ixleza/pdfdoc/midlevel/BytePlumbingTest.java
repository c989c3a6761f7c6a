/*
 * Checks two byte classes. ConcatenatedImageInputStream reads a list of ImageInputStreams as one
 * stream with a summed length and seeks across them. BufferedPushWriter hands written bytes to a
 * ByteSink through onPush.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import com.ixleza.io.ByteArrayImageInputStream;
import org.junit.jupiter.api.Test;

class BytePlumbingTest {

    /**
     * Each int is narrowed to a byte, so values above 127 would wrap to negatives.
     */
    private static ImageInputStream bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return new ByteArrayImageInputStream(data);
    }

    @Test
    void concatenatedStreamsReadAcrossTheirBoundaries() throws IOException {
        List<ImageInputStream> parts = new ArrayList<>();
        parts.add(bytes(1, 2, 3));
        parts.add(bytes(4, 5));
        ConcatenatedImageInputStream all = new ConcatenatedImageInputStream(parts);
        // The length is the sum of the parts, 3 + 2.
        assertEquals(5, all.length());
        byte[] buffer = new byte[5];
        assertEquals(3, all.read(buffer, 0, 3));
        assertEquals(2, all.read(buffer, 3, 2), "the next read starts in the next stream");
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, buffer);
        // After the last byte, a read gives -1 and the position stays at the total length.
        assertEquals(-1, all.read());
        assertEquals(5, all.getStreamPosition());
        // Position 4 lies in the second part at its second byte, which holds 5.
        all.seek(4);
        assertEquals(5, all.read());
        all.seek(0);
        byte[] whole = new byte[5];
        all.readFully(whole);
        assertArrayEquals(buffer, whole);
    }

    @Test
    void bufferedPushWriterPushesToItsSink() throws IOException {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        // The sink copies every pushed byte and returns len to report all of them taken.
        ByteSink sink = new ByteSink() {
            protected int onPush(byte[] data, int offset, int len) {
                got.write(data, offset, len);
                return len;
            }
            protected void onBegin() {
            }
            protected long onEnd() {
                return 0;
            }
            protected boolean onReset() {
                return true;
            }
        };
        BufferedPushWriter writer = new BufferedPushWriter(sink, 2);
        assertEquals(5, writer.write(new byte[] {1, 2, 3, 4, 5}, 0, 5));
        // All five bytes must reach the sink, in order, by the time flush returns.
        assertEquals(5, writer.flush());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, got.toByteArray());
    }
}
