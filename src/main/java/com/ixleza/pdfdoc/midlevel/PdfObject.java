package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

/**
 * A token that represents a PDF object, such as a number, string, dictionary, etc.
 */
@AtalaInternal
public abstract class PdfObject {
    /**
     * Abstract method to get the type of this PDF object
     */
    public abstract ObjectType getType();

    /**
     * Parse up the current word looking at the word and returning the correct type of PdfObject
     * 
     * @param tok
     *            Token representing the last word read from the PDF stream
     * @return parsed PDF object
     */
    public static PdfObject fromToken(PdfToken tok) {
        return fromToken(tok, PdfEnvironment.getProcs());
    }

    /**
     * Parse up the current word looking at the word and returning the correct type of PdfObject
     * 
     * @param tok
     *            Token representing the last word read from the PDF stream
     * @param resolver
     *            ObjectResolver procedures used to create objects that reference other objects
     * @return parsed PDF object
     */
    public static PdfObject fromToken(PdfToken tok, ObjectResolver resolver) {
        switch (tok.getTokenType()) {
            case NAME:
                return PdfName.fromString(tok.getText().substring(1));

            case NUMBER:
                if (tok.getText().indexOf('.') >= 0) {
                    double val = Double.parseDouble(tok.getText());
                    return new PdfNumber(val);
                }
                else {
                    long val = Long.parseLong(tok.getText());
                    return (val == (int) val) ? new PdfNumber((int) val) : new PdfNumber((double) val);
                }

            case STRING:
                return new PdfString(tok.getText().substring(1, tok.getText().length() - 1));

            case BINARY_DATA:
                return new HexUtil(tok.getText().substring(1, tok.getText().length() - 1));

            case DICT_START:
            case DICT_END:
            case ARRAY_START:
            case ARRAY_END:
            case DEF_END:
            case DEF_START:
            case MACRO_END:
            case MACRO_START:
            case WORD: {
                if (tok.getText().equals(strings[0]) || tok.getText().equals(strings[1])) {
                    return new PdfBoolean(tok.getText().charAt(0) == 't');
                }
                else {
                    return resolver.get(tok.getText());
                }
            }

            default:
                return null;
        }
    }

    private static final String[] strings;
    static {
        // entries are stored XOR-encoded with a repeating five-value key
        String[] encoded = { "", "" };
        int[] key = { 94, 25, 23, 108, 118 };
        String[] array = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] c = encoded[n].toCharArray();
            for (int l = 0; l < c.length; l++) {
                c[l] = (char)(c[l] ^ key[l % 5]);
            }
            array[n] = new String(c).intern();
        }
        strings = array;
    }
}
