/*
 * Reads big-endian integers of 1, 2, 4 and 8 bytes from an ImageInputStream and uses reflection to
 * fill the public fields of a font table object. readType walks the requested field names in order
 * and dispatches on each field's type: single primitives go through readPrimitive, and primitive
 * arrays go through readArrayField, which reads one element at a time. readPrimitive calls the
 * typed read overloads, and each overload returns its value through a one-element array and
 * reports false when the stream ends early. Every read advances the stream, so the field order
 * must match the byte layout.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.pdfdoc.midlevel.FieldNameResolver;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

// note: fonts are encoded in big-endian format
@AtalaInternal
public class StreamReader {
    /**
     * Needs all eight bytes from this single read call. value[0] is zeroed first, so a short read
     * leaves 0 there and returns false.
     */
    public static boolean read(ImageInputStream input, long[] value) throws IOException {
        byte[] buf = new byte[8];
        int count = input.read(buf, 0, buf.length);
        value[0] = 0;
        if (count != buf.length) {
            return false;
        }
        // encoded in big-endian
        for (int i = 0; i < buf.length; ++i) {
            // Masking with 255 stops a negative byte such as 0x80 from sign-extending into the
            // upper bits. Bytes 00 00 00 00 00 00 01 02 give 0x0102.
            value[0] = (value[0] << 8) | (((long)buf[i]) & 255);
        }
        return true;
    }

    // reads a value encoded in the big-endian format
    public static boolean read(ImageInputStream input, int[] value) throws IOException {
        // Stops with false at the first end of stream and leaves value[0] at 0, even if some bytes
        // were already consumed.
        value[0] = 0;
        int b;
        if ((b = input.read()) == -1) {
            return false;
        }
        int b0 = b & 255;
        if ((b = input.read()) == -1) {
            return false;
        }
        int b1 = b & 255;
        if ( (b = input.read()) == -1) {
            return false;
        }
        int b2 = b & 255;
        if ( (b = input.read()) == -1) {
            return false;
        }
        int b3 = b & 255;
        // The first byte lands in the sign bit, so bytes FF FF FF FE give -2.
        value[0] = (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
        return true;
    }

    // reads a value encoded in the big-endian format
    public static boolean read(ImageInputStream input, char[] value) throws IOException {
        value[0] = 0;
        int b;
        if (( b = input.read()) == -1) {
            return false;
        }
        int b0 = b & 255;
        if ((b = input.read()) == -1) {
            return false;
        }
        int b1 = b & 255;
        // Unsigned result: bytes FF FE give 65534.
        value[0] = (char)(((b0 << 8) | b1) & 0xffff);
        return true;
    }

    // reads a value encoded in the big-endian format
    public static boolean read(ImageInputStream input, short[] value) throws IOException {
        value[0] = 0;
        int b;
        if ((b = input.read()) == -1) {
            return false;
        }
        int b0 = b & 255;
        if ((b = input.read()) == -1) {
            return false;
        }
        int b1 = b & 255;
        // The short cast reads the 16 bits as signed, so bytes FF FE give -2 here.
        value[0] = (short)(((b0 << 8) | b1) & 0xFFFF);
        return true;
    }

    /**
     * Stores one value at index 0 of array, which must have the same component type as type. A
     * type outside the five handled ones leaves array untouched and returns true.
     */
    private static boolean readPrimitive(ImageInputStream input, Class<?> type, Object array) throws IOException {
        if (type == byte.class) {
            // reading 1 byte
            int b;
            if ((b = input.read()) < 0) {
                return false;
            }
            // read() yields 0 to 255, and the cast turns 128 to 255 into negative bytes.
            Array.setByte(array, 0, (byte)b);
        } else if (type == int.class) {
            int[] holder = new int[1];
            if (!read(input, holder)) {
                return false;
            }
            Array.setInt(array, 0, holder[0]);
        } else if (type == char.class) {
            char[] holder = new char[1];
            if (!read(input, holder)) {
                return false;
            }
            Array.setChar(array, 0, holder[0]);
        } else if (type == short.class) {
            short[] holder = new short[1];
            if (!read(input, holder)) {
                return false;
            }
            Array.setShort(array, 0, holder[0]);
        } else if (type == long.class) {
            long[] holder = new long[1];
            if (!read(input, holder)) {
                return false;
            }
            Array.setLong(array, 0, holder[0]);
        }
        return true;
    }

    private static boolean isPrimitive(Class<?> type) {
        return type == byte.class || type == short.class || type == char.class ||
                type == int.class || type == long.class;
    }

    private static boolean isArrayType(Class<?> type) {
        return type.isArray();
    }

    /**
     * The array already held by the field sets how many elements are read. A field holding a null
     * array makes getClass() throw. Elements read before a failure stay written.
     */
    private static boolean readArrayField(ImageInputStream input, Class<?> type, Field field, Object fontTable) throws IOException {
        try {
            Object array = field.get(fontTable);
            Class<?> arrayType = array.getClass().getComponentType();
            if (!isPrimitive(arrayType)) {
                // arrays of arrays are not supported
                return false;
            }
            Object item = Array.newInstance(arrayType, 1);
            for (int i = 0; i < Array.getLength(array); ++i) {
                if (!readPrimitive(input, arrayType, item)) {
                    return false;
                }
                Array.set(array, i, Array.get(item, 0));
            }
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(strings[3] + field.getName());
        }
    }

    /**
     * Earlier fields stay set when a later read returns false. getField finds only public fields,
     * and each name passes through FieldNameResolver first. Fields that are neither primitive nor
     * array are skipped without reading.
     */
    public static boolean readType(ImageInputStream input, Object fontTable, String... fieldNames) throws IOException {
        Class<?> type = fontTable.getClass();
        for (String fieldName : fieldNames) {
            try {
                Field field;
                if ((field = type.getField(FieldNameResolver.resolveFieldName(type, fieldName))) == null) {
                    throw new IllegalArgumentException(strings[1] + fieldName);
                }

                Class<?> fieldType = field.getType();
                if (isPrimitive(fieldType)) {
                    Object array = Array.newInstance(fieldType, 1);
                    if (!readPrimitive(input, fieldType, array)) {
                        return false;
                    }
                    field.set(fontTable, Array.get(array, 0));
                } else if (isArrayType(fieldType)) {
                    if (!readArrayField(input, fieldType, field, fontTable)) {
                        return false;
                    }
                }
            } catch (NoSuchFieldException e) {
                throw new IllegalArgumentException(strings[2] + fieldName);
            } catch (IllegalAccessException e) {
                throw new IllegalArgumentException(strings[0] + fieldName);
            }
        }
        return true;
    }

    private static final String[] strings;
    static {
        // Message prefixes for the IllegalArgumentException texts, built once at class load.
        String[] ss = new String[4];
        ss[0] = decode("");
        ss[1] = decode("");
        ss[2] = decode("");
        ss[3] = decode("");
        strings = ss;
    }

    // strings are stored XOR-encoded with a five-character key
    private static String decode(String encoded) {
        // Each character is XORed with a key picked by its index modulo 5, so index 7 uses key 24.
        // Applying the same keys again restores the input.
        char[] cs = encoded.toCharArray();
        int i = 0;
        while (i < cs.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 66;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 24;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 104;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
            i++;
        }
        return new String(cs).intern();
    }
}
