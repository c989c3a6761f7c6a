package com.ixleza.products;

/**
 * Names a licensed product: its name and its assembly.
 */
public abstract class Identity {

    private final String name;
    private final String assembly;

    /** The version is not kept: nothing reads it (every product gives an empty one). */
    protected Identity(String name, String assembly, int[] version) {
        // The name and assembly together form the prefix of this product's ProductMetadata keys.
        this.name = name;
        this.assembly = assembly;
    }

    public String getName() {
        return name;
    }

    public String getAssembly() {
        return assembly;
    }
}
