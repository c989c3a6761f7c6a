/*
 * Holds the state that the compressor and decompressor share: the global state, the error manager
 * and the progress monitor. The error, warning and trace helpers each store a code and parameters
 * on m_err, then call error_exit or emit_message. Their enum overloads pass through to the int
 * versions. jpeg_abort resets the state according to getIsDecompressor, and jpeg_destroy marks the
 * object destroyed.
 */
package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.lib.imaging.codec.libjpeg.JpegErrorHandler;
import com.ixleza.products.AtalaInternal;

@AtalaInternal
/**
 Common fields between JDECOMPRESS and JCOMPRESS
 */
public abstract class JpegCommonStruct {
	public enum JpegState { DSTATE_START, CSTATE_START, DESTROYED }

	public JpegState m_global_state;
	
	public abstract boolean getIsDecompressor();
	
	public JpegProgressMonitor getProgress() { return m_progress; }
    /**
     * Rejects null, though the public field can still be assigned directly.
     */
    public void setProgress(JpegProgressMonitor value) {
        if (value == null)
            throw new IllegalArgumentException(messages[1]);
        m_progress = value;
    }

    public JpegErrorManager m_err;
    public JpegErrorManager getErr() { return m_err; }
    public void setErr(JpegErrorManager value) {
        if (value == null)
            throw new IllegalArgumentException(messages[3]);
        m_err = value;
    }

    /**
     Progress monitor
     */
    public JpegProgressMonitor m_progress;
	
	public static String getVersion() { return messages[2]; }
	public static String getCopyright() { return messages[0]; }
	
	public static SampleArray CreateSamplesArray(int width, int height) {
		return new SampleArray(width, height);
	}

	public static BlockArray CreateBlocksArray(int width, int height) {
		return new BlockArray(width, height);
	}
	
	/**
	 * Wraps the handler in a new JpegErrorManager and goes through the other constructor.
	 */
	public JpegCommonStruct(JpegErrorHandler errorHandler) {
        this(new JpegErrorManager(errorHandler));
	}
	
	public JpegCommonStruct(JpegErrorManager errorManager) {
        // Goes through setErr, so a null manager throws IllegalArgumentException.
        setErr(errorManager);
	}

	/**
	 * Masks away sign extension: byte -1 gives 255 and short -1 gives 65535.
	 */
	public static int ToUns8(byte v) { return (v & 0xFF); }
	public static int ToUns16(short v) { return v & 0xFFFF; }

    /**
     Return to initial state.
     */
    public void jpeg_abort()
    {
        // A decompressor returns to DSTATE_START and drops its marker list when the cast gives a
        // jpeg_decompress_struct; anything else returns to CSTATE_START.
        if (getIsDecompressor() == true) {
            m_global_state = JpegState.DSTATE_START;
            jpeg_decompress_struct dcs = TypeCast.as(this, jpeg_decompress_struct.class);
            if (dcs != null) {
                dcs.m_marker_list = null;
            }
        } else {
            m_global_state = JpegState.CSTATE_START;
        }
    }

    public void jpeg_destroy()
    {
        // Changes only the state flag; nothing is released here.
        m_global_state = JpegState.DESTROYED;
    }
	
	/** Fatal error handler
	 */
	public void ERREXIT(JpegErrorCode JERRCODE) {
		// An empty parameter array stands for no arguments.
		ERREXIT(JERRCODE.value(), new Object[0]);
	}
	
	public void ERREXIT(JpegErrorCode JERRCODE, Object... PARMS) {
		ERREXIT(JERRCODE.value(), PARMS);
	}
	
    public void ERREXIT(int JERRCODE, Object... PARMS) {
        // The code and parameters are stored before error_exit, so the handler can read them; they
        // replace any previous message.
        m_err.m_msg_code = JERRCODE;
		m_err.m_msg_parm = PARMS;
		m_err.error_exit();
    }

	/** Nonfatal error handler
	 */	
	public void WARNMS(JpegErrorCode JERRCODE)	{
		WARNMS(JERRCODE.value(), new Object[0]);
	}
	
	public void WARNMS(JpegErrorCode JERRCODE, Object... PARMS)	{
		WARNMS(JERRCODE.value(), PARMS);
	}
	
    public void WARNMS(int JERRCODE, Object... PARMS) {
        m_err.m_msg_code = JERRCODE;
		m_err.m_msg_parm = PARMS;
		// Level -1 marks a warning, on the same path that TRACEMS uses with its own level.
		m_err.emit_message(-1);
    }

	/** Informational or debugging message 
	 */
	public void TRACEMS(int lvl, JpegErrorCode JERRCODE) {
		TRACEMS(lvl, JERRCODE.value(), new Object[0]);
	}
	
	public void TRACEMS(int lvl, JpegErrorCode JERRCODE, Object... PARMS) {
		TRACEMS(lvl, JERRCODE.value(), PARMS);
	}
	
    public void TRACEMS(int lvl, int JERRCODE, Object... PARMS) {
        m_err.m_msg_code = JERRCODE;
		m_err.m_msg_parm = PARMS;
		m_err.emit_message(lvl);
    }

    /**
     * Index 0 backs getCopyright, 2 backs getVersion, and 1 and 3 are the null-setter errors.
     */
    private static final String[] messages;
    static
        { 
            String[] t1 = { decode(""), decode(""), decode(""), decode("") };
            messages = t1;
        }

    // XOR-decodes an encoded string literal
    private static String decode(String s) {
        // Each char is XORed with a key that repeats every five positions.
        char[] t1 = s.toCharArray();
        for (int i = 0; i < t1.length; i++)
            switch (i % 5)
            {
                case 0: t1[i] ^= (char)53; break;
                case 1: t1[i] ^= (char)61; break;
                case 2: t1[i] ^= (char)8; break;
                case 3: t1[i] ^= (char)17; break;
                default: t1[i] ^= (char)123; break;
            }
        return new String(t1).intern();
    }
}
