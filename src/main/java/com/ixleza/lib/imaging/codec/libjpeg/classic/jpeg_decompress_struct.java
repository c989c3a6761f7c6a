/*
 * Decompressor state on top of the shared JpegCommonStruct: it holds the saved markers and answers
 * true to getIsDecompressor.
 */
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import java.util.List;

/**
 * The libjpeg decompressor's state.
 */
public class jpeg_decompress_struct extends JpegCommonStruct {
    /** The saved markers. */
    public List<Object> m_marker_list;

    public jpeg_decompress_struct(JpegErrorManager errorManager) {
        super(errorManager);
    }

    @Override
    public boolean getIsDecompressor() {
        return true;
    }
}
