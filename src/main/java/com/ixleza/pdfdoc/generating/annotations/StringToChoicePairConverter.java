package com.ixleza.pdfdoc.generating.annotations;

import java.util.function.Function;

/**
 * Makes an option of a text, shown and exported as it is.
 */
public class StringToChoicePairConverter implements Function<String, ChoicePair> {
    /**
     * The one text is both the shown and the exported value.
     */
    @Override
    public ChoicePair apply(String text) {
        return new ChoicePair(text);
    }
}
