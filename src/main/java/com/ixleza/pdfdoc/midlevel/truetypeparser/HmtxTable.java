package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * The horizontal metrics table ('hmtx'): an advance width and left side bearing for each of the first
 * numberOfHMetrics glyphs, then left side bearings only for the rest (they keep the last advance width).
 */
public class HmtxTable {

    public static class LongHorMetric {
        public char advanceWidth;
        public short lsb;
    }

    public LongHorMetric[] hMetrics;
    public short[] leftSideBearings;

    /**
     * Seeks to the table offset first, so the position on entry does not matter. Short data throws
     * EOFException instead of returning null.
     */
    public HmtxTable(ImageInputStream data, TableDirectory td, int numberOfHMetrics, int numGlyphs) throws IOException {
        data.seek(td.offset);
        hMetrics = new LongHorMetric[numberOfHMetrics];
        for (int i = 0; i < numberOfHMetrics; i++) {
            hMetrics[i] = new LongHorMetric();
            if (!StreamReader.readType(data, hMetrics[i], "advanceWidth", "lsb")) {
                throw new EOFException();
            }
        }
        // More metrics than glyphs gives an empty array rather than a negative size. For example,
        // 10 glyphs with 8 metrics leaves 2 bearings.
        leftSideBearings = new short[Math.max(0, numGlyphs - numberOfHMetrics)];
        short[] value = new short[1];
        for (int i = 0; i < leftSideBearings.length; i++) {
            if (!StreamReader.read(data, value)) {
                throw new EOFException();
            }
            leftSideBearings[i] = value[0];
        }
    }
}
