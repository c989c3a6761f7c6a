package com.ixleza.imaging.webcontrols;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The JSON text a web control sends, read into objects: a JSON object becomes a {@link JsonObject}, an array a
 * {@link JsonArray}, a string a String, a number an Integer, Long, BigInteger or Double, true and false a Boolean.
 */
public final class JSON
{
    private static final JsonFactory FACTORY = new JsonFactory();

    private JSON()
    {
    }

    /**
     * @return the value of the text; null for JSON's null
     * @throws IOException when the text is no JSON value, or has more after it
     */
    public static Object parse(String text) throws IOException
    {
        try (JsonParser p = FACTORY.createParser(text))
        {
            if (p.nextToken() == null)
                throw new IOException("No JSON value");
            Object value = read(p);
            if (p.nextToken() != null)
                throw new IOException("Text after the JSON value at " + p.currentLocation());
            return value;
        }
    }

    private static Object read(JsonParser p) throws IOException
    {
        switch (p.currentToken())
        {
            case START_OBJECT:
                JsonObject o = new JsonObject();
                while (p.nextToken() == JsonToken.FIELD_NAME)
                {
                    String name = p.currentName();
                    p.nextToken();
                    Object v = read(p);
                    // a Hashtable holds no null: a member that is null is as one that is absent
                    if (v != null)
                        o.put(name, v);
                }
                return o;
            case START_ARRAY:
                JsonArray a = new JsonArray();
                while (p.nextToken() != JsonToken.END_ARRAY)
                    a.add(read(p));
                return a;
            case VALUE_STRING:
                return p.getText();
            case VALUE_NUMBER_INT:
            case VALUE_NUMBER_FLOAT:
                return p.getNumberValue();
            case VALUE_TRUE:
                return Boolean.TRUE;
            case VALUE_FALSE:
                return Boolean.FALSE;
            default:
                return null;
        }
    }

    /**
     * A JSON object: its members by name.
     */
    public static class JsonObject extends Hashtable<String, Object>
    {
        private static final long serialVersionUID = 1L;

        public HashMap getHashMap()
        {
            return new HashMap<String, Object>(this);
        }
    }

    /**
     * A JSON array: its items in order.
     */
    public static class JsonArray extends ArrayList<Object>
    {
        private static final long serialVersionUID = 1L;

        public ArrayList getArrayList()
        {
            return this;
        }
    }
}
