/*
 * Collects bytes in a fixed-size array and passes them to a ByteSink in chunks. It also counts the
 * bytes accepted since the last reset. write hands the array on only when it is already full and
 * another byte arrives, so a full buffer can stay unpushed after write returns. Callers must call
 * flush to get every byte to the sink and to read the running total.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;

@AtalaInternal
public class BufferedPushWriter {
	private byte[] buffer;
	private int count;
	private final int capacity;
	private final ByteSink next;
	private int bytesWritten;

	public BufferedPushWriter(final ByteSink next, final int bufferSize) {
		if (bufferSize <= 0) {
			throw new IllegalArgumentException(strings[0]);
		}
		this.next = next;
		this.capacity = bufferSize;
		this.buffer = new byte[this.capacity];
		this.reset();

	}

	public boolean isEmpty() {
		return this.count == 0;
	}

	/**
	 * With capacity 4, writing 10 bytes pushes after bytes 4 and 8 and leaves 2 in the buffer. A
	 * following flush pushes those 2 and returns 10.
	 */
	public int write(final byte[] src, final int srcOffset, final int length) throws IOException {
		
		int posRead = 0;
		while (posRead < length) {
			if (this.count >= this.capacity) {
				this.flushBuffer();
			}
			this.buffer[this.count++] = src[posRead + srcOffset];
			posRead++;
		}
		this.bytesWritten += length;
		return length;
	}

	/**
	 * Discards any bytes still in the buffer without pushing them, and restarts the count that
	 * flush returns.
	 */
	public void reset() {
		this.count = 0;
		this.bytesWritten = 0;
	}

	private void flushBuffer() throws IOException {
		if (this.count == 0) {
			return;
		}

		if (this.next == null) {
			throw new NullPointerException(strings[1]);
		}
		this.next.push(this.buffer, 0, this.count);
		this.count = 0;
	}

	public int flush() throws IOException {
		this.flushBuffer();
		return this.bytesWritten;
	}

	private static final String[] strings;

	// decodes the XOR-masked string table
	static {
		String[] encoded = { "", "" };
		String[] decoded = new String[encoded.length];
		for (int i = 0; i < encoded.length; i++)
		{
			char[] cc = encoded[i].toCharArray();
			int n = cc.length;
			int j = 0;
			while (j < n)
			{
				int b = 0;
				switch (j % 5)
				{
					case 0: b = 51; break;
					case 1: b = 107; break;
					case 2: b = 8; break;
					case 3: b = 45; break;
					default: b = 76; break;
				}
				cc[j] = (char)(cc[j] ^ b);
				j++;
			}
			decoded[i] = new String(cc).intern();
		}
		strings = decoded;
	}
}
