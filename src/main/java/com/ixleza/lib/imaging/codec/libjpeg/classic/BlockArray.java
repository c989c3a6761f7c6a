/*
 * Holds a height-by-width grid of JpegBlock objects, all allocated up front, and hands out views
 * of consecutive rows. An out-of-range request goes to the attached JpegCommonStruct's ERREXIT, or
 * throws IllegalStateException when none is set.
 */
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

@AtalaInternal
public class BlockArray
	{
        private JpegCommonStruct errorProcessor = null;
		private JpegBlock[][] blocks;
		
		/**
		 * Every cell gets its own new JpegBlock, so no entry is null; a negative size throws
		 * NegativeArraySizeException.
		 */
		private static JpegBlock[][] allocBlocks(int width, int height)	{
			JpegBlock[][] ret = new JpegBlock[height][];
			for (int y = 0; y < height; y ++) {
				ret[y] = new JpegBlock[width];
				for (int x = 0; x < width; x++)
					ret[y][x] = new JpegBlock();
			}
			return ret;
		}
		
		public BlockArray(int width, int height) {
			blocks = allocBlocks(width, height);
		}

        public JpegCommonStruct getErrorProcessor() { return errorProcessor; }
        public void setErrorProcessor(JpegCommonStruct value) {
            errorProcessor = value;
        }

        /**
		Access the part of a block array starting at startRow and extending
		for numberOfRows rows.
		 */
		public JpegBlock[][] Access(int startRow, int numberOfRows) {
			// Only the end of the range is checked: with 10 rows, startRow 8 and numberOfRows 3
			// gives 11 > 10 and fails.
			if (startRow + numberOfRows > blocks.length) {
                if (errorProcessor != null)
                    errorProcessor.ERREXIT(JpegErrorCode.JERR_BAD_VIRTUAL_ACCESS);
                else
                    throw new IllegalStateException(message);
			}
			// The outer array is new but its rows are the stored rows, so changes through the
			// result reach the grid.
			JpegBlock[][] ret = new JpegBlock[numberOfRows][];
			for (int i = 0; i < numberOfRows; i++)
				ret[i] = blocks[startRow + i];			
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
                        case 0: t1[i] ^= (char)31; break;
                        case 1: t1[i] ^= (char)34; break;
                        case 2: t1[i] ^= (char)60; break;
                        case 3: t1[i] ^= (char)46; break;
                        default: t1[i] ^= (char)72; break;
                    }
                message = new String(t1).intern();
            }
	}
