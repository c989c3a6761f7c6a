package com.ixleza.products;

import java.util.Arrays;
import java.util.Objects;

/**
 * Names a licensed product: its name, its assembly and its version.
 */
public abstract class Identity {

    private final String name;
    private final String assembly;
    private final int[] version;

    protected Identity(String name, String assembly, int[] version) {
        this.name = name;
        this.assembly = assembly;
        this.version = version.clone();
    }

    public String getName() {
        return name;
    }

    public String getAssembly() {
        return assembly;
    }

    public int[] getVersion() {
        return version.clone();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Identity)) {
            return false;
        }
        Identity other = (Identity) obj;
        return name.equals(other.name) && assembly.equals(other.assembly) && Arrays.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, assembly, Arrays.hashCode(version));
    }
}
