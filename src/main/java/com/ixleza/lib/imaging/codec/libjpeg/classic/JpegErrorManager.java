package com.ixleza.lib.imaging.codec.libjpeg.classic;

import java.util.Arrays;

import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;

/**
 * The libjpeg error manager: holds the code and parameters of the last message and passes messages to its handler.
 */
public class JpegErrorManager {
    public int m_msg_code;
    public Object[] m_msg_parm;
    private final JpegErrorHandler handler;
    private int numWarnings;

    public JpegErrorManager(JpegErrorHandler handler) {
        this.handler = handler;
    }

    /**
     * Fatal error: passes the message on, then throws it.
     */
    public void error_exit() {
        // The handler sees the message before the throw.
        String message = formatMessage();
        handler.outputMessage(message);
        throw new IllegalStateException(message);
    }

    /**
     * A warning (level below 0; only the first one is passed on) or a trace message (passed on at level 0 only).
     */
    public void emit_message(int msg_level) {
        // Every warning is counted in numWarnings, but only the first is passed on. Levels above 0
        // are dropped.
        if (msg_level < 0) {
            if (numWarnings == 0) {
                handler.outputMessage(formatMessage());
            }
            numWarnings++;
        } else if (msg_level == 0) {
            handler.outputMessage(formatMessage());
        }
    }

    private String formatMessage() {
        JpegErrorCode[] codes = JpegErrorCode.values();
        // A code outside the enum prints as its number. Parameters follow, for example
        // "JERR_BAD_VIRTUAL_ACCESS [3, 4]".
        String name = m_msg_code >= 0 && m_msg_code < codes.length ? codes[m_msg_code].name() : String.valueOf(m_msg_code);
        return m_msg_parm == null || m_msg_parm.length == 0 ? name : name + " " + Arrays.toString(m_msg_parm);
    }
}
