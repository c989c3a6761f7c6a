package com.ixleza.imaging.webcontrols.capture.kic;

/**
 * Derived Exception used for reporting back KIC specific errors
 */
public class KicServiceError extends Exception
{
    private static final long serialVersionUID = 1L;
    
    private static final String prefix = decode("");

    /**
     * Reverses the XOR encoding of the string constant.
     */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 122;
                    break;
                case 3:
                    key = 109;
                    break;
                default:
                    key = 44;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs the error with a fixed message prefix
     * 
     * @param msg
     *            Error Message
     */
    public KicServiceError(String msg)
    {
        super(prefix + msg);
    }
}
