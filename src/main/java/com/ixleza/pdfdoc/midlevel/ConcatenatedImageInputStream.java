/*
 * Presents several ImageInputStreams as one continuous stream, with byte positions running through
 * each stream in list order. currentIndex picks the stream that serves reads, and the inherited
 * streamPos holds the position in the combined data. read advances both across stream boundaries,
 * and seek recomputes both from a target position. length adds up the parts, and getStreams hands
 * out the same list that reads use.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

@AtalaInternal
public class ConcatenatedImageInputStream extends ImageInputStreamImpl {
    /**
     * Index into streams of the part that serves the next read; it starts at 0.
     */
    private int currentIndex;
    private ArrayList<ImageInputStream> streams;
    private static final String message;

    public ConcatenatedImageInputStream() {
        this.streams = new ArrayList<>();
    }

    /**
     * The list must hold at least one stream, since get(0) on an empty list throws
     * IndexOutOfBoundsException; the first stream is rewound so reading starts at its beginning,
     * and an IOException from that seek is ignored.
     */
    public ConcatenatedImageInputStream(List<ImageInputStream> list) {
        this.streams = new ArrayList<>();
        this.streams.addAll(list);
        try {
            list.get(0).seek(0L);
        } catch (IOException e) {
        }
    }

    /**
     * Returns the internal list itself, so adding or removing through it changes what this stream
     * reads.
     */
    public final List<ImageInputStream> getStreams() {
        return this.streams;
    }

    @Override // javax.imageio.stream.ImageInputStreamImpl, javax.imageio.stream.ImageInputStream
    public long length() {
        // Adds each part's length; a part whose length() throws IOException adds nothing to the
        // total.
        long total = 0;
        Iterator<ImageInputStream> it = this.streams.iterator();
        while (it.hasNext()) {
            try {
                total += it.next().length();
            } catch (IOException e) {
            }
        }
        return total;
    }

    @Override // javax.imageio.stream.ImageInputStream
    public int read() throws IOException {
        byte[] buffer = new byte[1];
        // A short read yields -1; the byte is masked with 255 so it comes back unsigned, e.g. byte
        // -1 becomes 255.
        return read(buffer, 0, 1) != 1 ? -1 : buffer[0] & 255;
    }

    @Override // javax.imageio.stream.ImageInputStreamImpl, java.io.InputStream, javax.imageio.stream.ImageInputStream
    public int read(byte[] buffer, int offset, int remaining) throws IOException {
        ImageInputStream imageInputStream = this.streams.get(this.currentIndex);
        int total = 0;
        while (true) {
            // Math.max turns an end-of-stream -1 into 0, so the counters below never go backwards.
            int read = Math.max(0, imageInputStream.read(buffer, offset, remaining));
            total += read;
            offset += read;
            // streamPos moves with the bytes consumed, so getStreamPosition reports the offset in
            // the concatenated data.
            this.streamPos += read;
            remaining -= read;
            if (remaining == 0) {
                return total;
            }
            // Moves to the next part only once the current one is fully consumed: with parts of
            // lengths 3 and 5 and a request for 6 bytes from position 0, the first pass reads 3,
            // the second part is rewound and gives the other 3, and 6 is returned.
            if (imageInputStream.getStreamPosition() == imageInputStream.length()) {
                if (this.currentIndex == this.streams.size() - 1) {
                    // -1 comes back only when the last part is exhausted and this call read
                    // nothing.
                    return total == 0 ? -1 : total;
                }
                this.currentIndex++;
                imageInputStream = this.streams.get(this.currentIndex);
                imageInputStream.seek(0L);
            }
        }
    }

    @Override // javax.imageio.stream.ImageInputStreamImpl, javax.imageio.stream.ImageInputStream
    public void seek(long pos) throws IOException {
        checkClosed();
        // Positions before flushedPos can no longer be reached, as ImageInputStreamImpl requires.
        if (pos < this.flushedPos) {
            throw new IndexOutOfBoundsException(message);
        }
        long start = 0;
        for (int i = 0; i < this.streams.size(); i++) {
            // The test uses >=, so a position exactly on a boundary stays in the earlier part at
            // its end: with lengths 3 and 5, seek(3) selects part 0 at offset 3, while seek(4)
            // selects part 1 at offset 1.
            if (start + this.streams.get(i).length() >= pos) {
                this.currentIndex = i;
                this.streamPos = pos;
                this.streams.get(i).seek(pos - start);
                return;
            }
            start += this.streams.get(i).length();
        }
    }

    // Reverses the XOR cipher applied to the string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 25;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 7;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        message = decode("");
    }
}
