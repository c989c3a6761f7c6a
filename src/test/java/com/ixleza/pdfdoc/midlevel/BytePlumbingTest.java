package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;
import org.junit.jupiter.api.Test;

class BytePlumbingTest {

    private static ImageInputStream bytes(int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return new ByteArrayImageInputStream(data);
    }

    /** Collects what is pushed into it. */
    static class Collector extends ByteSink {
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        int begins;

        @Override
        protected int onPush(byte[] data, int offset, int len) throws IOException {
            received.write(data, offset, len);
            return len;
        }

        @Override
        protected void onBegin() {
            begins++;
        }

        @Override
        protected long onEnd() {
            return received.size();
        }

        @Override
        protected boolean onReset() {
            received.reset();
            return true;
        }
    }

    /** Passes bytes on to the wrapped sink through a BufferedPushWriter. */
    static class Buffering extends Collector {
        final BufferedPushWriter writer = new BufferedPushWriter(this, 4);

        @Override
        protected int onPush(byte[] data, int offset, int len) throws IOException {
            return writer.write(data, offset, len);
        }

        @Override
        protected long onEnd() {
            try {
                return writer.flush();
            } catch (IOException e) {
                throw new PdfException("flush", e);
            }
        }
    }

    /** Adds one to each byte pulled from the wrapped source. */
    static class PlusOne extends ChainedByteSource {
        @Override
        protected void onWrap() {
        }

        @Override
        protected void onBegin() {
        }

        @Override
        protected void onEnd() {
        }

        @Override
        protected boolean onReset() {
            return true;
        }

        @Override
        protected int onPull() throws IOException {
            int b = getPrev().pull();
            return b < 0 ? b : (b + 1) & 255;
        }
    }

    @Test
    void pullChainReadsFromTheStartPositionAndResets() throws IOException {
        ImageInputStream in = bytes(9, 1, 2, 3);
        in.seek(1);
        PlusOne chain = new PlusOne();
        chain.wrap(new ImageInputSource(in));
        assertArrayEquals(new byte[] {2, 3, 4}, chain.toInputStream().readAllBytes());
        assertThrows(PdfException.class, chain::pull, "ended");
        assertThrows(PdfException.class, chain::end);
        chain.reset();
        ImageInputStream copy = chain.toImageInputStream();
        assertEquals(3, copy.length());
        assertEquals(2, copy.read());
        assertThrows(IllegalArgumentException.class, () -> chain.wrap(new PlusOne()));
        assertThrows(PdfException.class, () -> new ImageInputSource(in).wrap(new PlusOne()));
        assertThrows(IllegalArgumentException.class, () -> new ImageInputSource(null));
    }

    @Test
    void pushChainBuffersIntoTheWrappedSink() throws IOException {
        Collector target = new Collector();
        Buffering buffering = new Buffering();
        buffering.wrap(target);
        assertThrows(IllegalArgumentException.class, () -> buffering.wrap(new Collector()));

        ImageInputSource source = new ImageInputSource(bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10));
        source.copyTo(buffering, 3);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, target.received.toByteArray());
        assertEquals(1, target.begins, "begin reaches the wrapped sink");
        assertThrows(PdfException.class, () -> buffering.push(new byte[1]), "inactive after end");
        buffering.reset();
        buffering.writer.reset();
        assertEquals(10 + 10 + 10, buffering.copy(bytes(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), 10), "pushed, plus what each end in the chain reports");
        buffering.reset();
        assertThrows(IOException.class, () -> buffering.copy(bytes(1, 2), 3));

        BufferedPushWriter alone = new BufferedPushWriter(new Collector(), 2);
        alone.write(new byte[] {1, 2}, 0, 2);
        assertThrows(NullPointerException.class, () -> alone.write(new byte[] {3}, 0, 1), "no wrapped sink to flush into");
        assertThrows(IllegalArgumentException.class, () -> new BufferedPushWriter(target, 0));
    }

    @Test
    void concatenatedStreamsReadAcrossTheirBoundaries() throws IOException {
        List<ImageInputStream> parts = new ArrayList<>();
        parts.add(bytes(1, 2, 3));
        parts.add(bytes(4, 5));
        ConcatenatedImageInputStream all = new ConcatenatedImageInputStream(parts);
        assertEquals(5, all.length());
        byte[] buffer = new byte[5];
        assertEquals(3, all.read(buffer, 0, 3));
        assertEquals(2, all.read(buffer, 3, 2), "the next read starts in the next stream");
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, buffer);
        assertEquals(-1, all.read());
        assertEquals(5, all.getStreamPosition());
        all.seek(4);
        assertEquals(5, all.read());
        all.seek(0);
        byte[] whole = new byte[5];
        all.readFully(whole);
        assertArrayEquals(buffer, whole);
    }

    @Test
    void offsetStreamsAreWindowsThatShareTheirBase() throws IOException {
        ImageInputStream base = bytes(0, 1, 2, 3, 4, 5, 6, 7);
        OffsetImageInputStream first = new OffsetImageInputStream(base, 1, 2);
        OffsetImageInputStream second = new OffsetImageInputStream(base, 5, 3);
        assertEquals(1, first.read());
        assertEquals(5, second.read());
        assertEquals(2, first.read());
        assertEquals(-1, first.read());
        byte[] rest = new byte[4];
        assertEquals(2, second.read(rest, 0, 4));
        assertEquals(3, second.length());
        first.seek(0);
        second.seek(0);
        // SignatureDictWriter hashes (start, length) sections this way
        List<ImageInputStream> sections = List.of(first, second);
        ConcatenatedImageInputStream hashed = new ConcatenatedImageInputStream(new ArrayList<>(sections));
        byte[] all = new byte[5];
        hashed.readFully(all);
        assertArrayEquals(new byte[] {1, 2, 5, 6, 7}, all);
    }
}
