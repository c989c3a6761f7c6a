package com.ixleza.imaging.webcontrols;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.webcontrols.JSON.JsonArray;
import com.ixleza.imaging.webcontrols.JSON.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;
import org.junit.jupiter.api.Test;

public class JSONTest {

    @Test
    void objectsArraysAndValuesAreReadAndBrokenTextRefused() throws IOException {
        JsonObject o = (JsonObject) JSON.parse(
                "{\"a\": [1, 2.5, \"x\\\"y\\u00e9\", true, null, {\"b\": false}], \"n\": null, \"big\": 12345678901}");
        // a null member is as an absent one: a Hashtable holds no null
        assertEquals(Map.of("a", o.get("a"), "big", 12345678901L), o.getHashMap());
        assertEquals(Arrays.asList(1, 2.5, "x\"y\u00e9", true, null, Map.of("b", false)),
                ((JsonArray) o.get("a")).getArrayList());
        assertEquals(JsonObject.class, ((JsonArray) o.get("a")).get(5).getClass());
        assertNull(JSON.parse("null"));
        for (String broken : new String[] { "", "{} {}", "{\"a\": }", "[1, 2", "{\"a\": 1" }) {
            assertThrows(IOException.class, () -> JSON.parse(broken), broken);
        }
    }
}
