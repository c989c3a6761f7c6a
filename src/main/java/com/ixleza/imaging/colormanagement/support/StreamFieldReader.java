package com.ixleza.imaging.colormanagement.support;

import com.ixleza.pdfdoc.midlevel.FieldNameResolver;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import javax.imageio.stream.ImageInputStream;

/**
 * A handy utility class which can be used to fill out the values of structure
 * with data read from a binary stream. The primary use is parsing binary file formats.
 */
class StreamFieldReader
{
	/**
     * Tries to read 64-bit unsigned from the stream.
     * @param stream The stream from which to read.
     * @param destination Array where the result will be stored.
     * @return True if 64-bit unsigned was read successfully, otherwise false.
     */
    public static boolean read(ImageInputStream stream, long[] destination) throws IOException{
        byte[] data = new byte[8];

        // get 8 bytes from the stream
        int bytesRead = stream.read(data, 0, data.length);

        // reset the result; fail if 8 bytes could not be read
        destination[0] = 0;

        if (bytesRead != data.length)
            return false;

        // assemble the value from bytes
        for(int i = 0; i < data.length; ++i ) 
            destination[0] = (destination[0] << 8) | ((long)data[i]) & 0xFF;

        return true;
    }

    /**
     * Tries to read integer from the stream.
     * @param stream The stream from which to read.
     * @param destination Array where the result will be stored.
     * @return True if integer was read successfully, otherwise false.
     */
    public static boolean read(ImageInputStream stream, int[] destination) throws IOException{
    	destination[0] = 0;
    	
        int b = stream.read();

        if (b == -1)
            return false;

        int hi0 = b;

        b = stream.read();

        if (b == -1)
            return false;

        int hi1 = b;

        b = stream.read();

        if (b == -1)
            return false;

        int low0 = b;

        b = stream.read();

        if (b == -1)
            return false;

        int low1 = b;

        destination[0] = ((hi0 << 24) | (hi1 << 16) | (low0 << 8) | low1);

        return true;
    }

    public static boolean read(ImageInputStream stream, char[] destination) throws IOException{
    	destination[0] = 0;

        int b = stream.read();

        if (b == -1)
            return false;

        int hi = b;

        b = stream.read();

        if (b == -1)
            return false;

        int low = b;

        destination[0] = (char)((hi << 8) | low);

        return true;
    }
    
    public static boolean read(ImageInputStream stream, short[] destination) throws IOException{
    	destination[0] = 0;

        int b = stream.read();

        if (b == -1)
            return false;

        int hi = b;

        b = stream.read();

        if (b == -1)
            return false;

        int low = b;

        destination[0] = (short)((hi << 8) | low);

        return true;
    }
    
    private static boolean readPrimitive(ImageInputStream stream, Class<?> type, Object destination) throws IOException{
    	    // read byte
        if (type == Byte.TYPE){
            int b = stream.read();

            if (b < 0)
                return false;

            Array.setByte(destination, 0, (byte)b);
        }
        // read integer
        else if (type == Integer.TYPE){
            int[] v = new int[1];

            if (!read(stream, v))
                return false;

            Array.setInt(destination, 0, v[0]);
        }
        // read char
        else if (type == Character.TYPE){
            char[] v = new char[1];

            if (!read(stream, v))
                return false;

            Array.setChar(destination, 0, v[0]);
        }
        // read short
        else if (type == Short.TYPE) {
            short[] v = new short[1];

            if (!read(stream, v))
                return false;

            Array.setShort(destination, 0, v[0]);
        } else if (type == Long.TYPE)
        // read long
        {
            long[] v = new long[1];

            if (!read(stream, v))
                return false;

            Array.setLong(destination, 0, v[0]);
        }

        return true;
    }
    
    private static boolean isPrimitiveType(Class<?> type){
    	    if (type == Byte.TYPE || type == Short.TYPE || type == Character.TYPE ||
                type == Integer.TYPE || type == Long.TYPE)
            return true;

        return false;
    }
    
    private static boolean isArrayType(Class<?> type){
    	    return type.isArray();
    }
    
    private static boolean readArrayField(ImageInputStream stream, Class<?> type, java.lang.reflect.Field field, Object parentObject) throws IOException{
    	    try{
        // get the value of the field (this will allocate array instance)
        Object array = field.get(parentObject);

        // get the type of array components
        Class<?> componentType = array.getClass().getComponentType();

        // we do not handle anything but arrays of primitive types
        if (!isPrimitiveType(componentType))
            return false;

        // create instance of component type ('1' limits the size)
        Object value = Array.newInstance(componentType, 1);

        // read array components
        for (int i = 0; i < Array.getLength(array); i++){
            // read single array component
            if (!readPrimitive(stream, componentType, value))
                return false;

            // save it into array's index
            Array.set(array, i, Array.get(value, 0));
        }
    	    }catch(IllegalAccessException ex){
            throw new IllegalArgumentException(strings[0] + field.getName());
    	    }

        return true;
    }

    public static boolean readType(ImageInputStream stream, java.lang.Object fill, String... fieldNames) throws IOException{
    	    // get the type of object
        Class<?> type = fill.getClass();

        // iterate over the list of fields
        for (String fieldName : fieldNames){
            try{
                // get the field from the current type
                java.lang.reflect.Field field = type.getField(FieldNameResolver.resolveFieldName(type, fieldName));

                if (field == null)
                    throw new IllegalArgumentException(strings[3] + fieldName);

                // get field's type
                Class<?> fieldType = field.getType();

                // handle primitive types
                if (isPrimitiveType(fieldType)){
                    // create instance of the type with limited size ('1')
                    Object value = Array.newInstance(fieldType, 1);

                    // read the value
                    if (!readPrimitive(stream, fieldType, value))
                        return false;

                    // store the value into the structure's field
                    field.set(fill, Array.get(value, 0));
                }
                // handle array types
                else if (isArrayType(fieldType)){
                    if (!readArrayField(stream, fieldType, field, fill))
                        return false;
                }
            }catch (java.lang.NoSuchFieldException ex){
            	throw new IllegalArgumentException(strings[1] + fieldName);
            }catch (java.lang.IllegalAccessException ex){
            	throw new IllegalArgumentException(strings[2] + fieldName);
			}
        }

        return true;
    }

    // Strings are stored XOR-masked and decoded once when the class is loaded.
    private static String decode(String encoded){
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++){
            int mask;
            switch (i % 5){
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 56;
                    break;
                case 3:
                    mask = 117;
                    break;
                default:
                    mask = 8;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    private static final String[] strings = {
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };
   
}
