package com.ixleza.pdfdoc.generating.annotations;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A review process (a state model of markup annotations): its name and the states a review can be in.
 */
public abstract class ReviewProcess {
    private final List<String> states;

    protected ReviewProcess(String[] states) {
        if (states == null) {
            throw new IllegalArgumentException("states");
        }
        // The array is copied before wrapping, so later changes to the caller's array do not reach
        // the states, and the list cannot be changed.
        this.states = Collections.unmodifiableList(Arrays.asList(states.clone()));
    }

    public abstract String getProcessName();

    /**
     * @return the names of the states, in the order of their indexes
     */
    public final List<String> getStates() {
        return states;
    }
}
