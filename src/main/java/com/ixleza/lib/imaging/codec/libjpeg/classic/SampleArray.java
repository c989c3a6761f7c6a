/*
 * Holds a height-by-width grid of byte samples and hands out views of consecutive rows. An
 * out-of-range request goes to the attached JpegCommonStruct's ERREXIT, or throws
 * IllegalStateException when none is set.
 */
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class SampleArray
	{
		private JpegCommonStruct errorProcessor = null;
		private byte[][] samples;
		
		/**
		 * Every row is its own zero-filled byte array; a negative size throws
		 * NegativeArraySizeException.
		 */
		public static byte[][] AllocJpegSamples(int width, int height) {
			byte[][] ret = new byte[height][];
			for (int y = 0; y < height; y++)
				ret[y] = new byte[width];
			return ret;
		}
		
		/**
		Sample array control routines.
		Allocate a sampling array 
		 */
		public SampleArray(int width, int height) {
			samples = AllocJpegSamples(width, height);
		}

		public JpegCommonStruct getErrorProcessor() { return errorProcessor; }

		public void setErrorProcessor(JpegCommonStruct value) {
			errorProcessor = value;
		}

		/**
		Access the part of a sample array starting at startRow and extending
		for numberOfRows rows.
		 */
		public byte[][] Access(int startRow, int numberOfRows) {
			// Only the end of the range is checked against the row count.
			if (startRow + numberOfRows > samples.length) {
				if (errorProcessor != null)
					errorProcessor.ERREXIT(JpegErrorCode.JERR_BAD_VIRTUAL_ACCESS);
				else
					throw new IllegalStateException(message);
			}
			// The outer array is new but its rows are the stored rows, so writes through the
			// result change the samples.
			byte[][] ret = new byte[numberOfRows][];
			for (int i = 0; i < numberOfRows; i++)
				ret[i] = samples[startRow + i];			
			return ret;
		}

		private static final String message;
        static
            { 
                // Built at class load with a five-position XOR key.
                char[] t1 = "".toCharArray();
                for (int i=0; i<t1.length; i++)
                    switch(i % 5)
                    {
                        case 0: t1[i] ^= (char)126; break;
                        case 1: t1[i] ^= (char)33; break;
                        case 2: t1[i] ^= (char)20; break;
                        case 3: t1[i] ^= (char)45; break;
                        default: t1[i] ^= (char)97; break;
                    }
                message = new String(t1).intern();
            }
	}
