package com.ixleza.imaging.webcontrols;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * The values of the JSON text a web control sends: a JSON object is a {@link JsonObject}, an array a
 * {@link JsonArray}.
 */
public final class JSON
{
    private JSON()
    {
    }

    /**
     * A JSON object: its members by name.
     */
    public static class JsonObject extends Hashtable<String, Object>
    {
        private static final long serialVersionUID = 1L;

        /**
         * Returns a copy, so changes to the map do not reach this object. Hashtable allows no null
         * keys or values, so members cannot be stored as null.
         */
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

        /**
         * Returns this list itself, so changes show in the array.
         */
        public ArrayList getArrayList()
        {
            return this;
        }
    }
}
