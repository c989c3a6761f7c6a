package com.ixleza.shared;

/**
 * An object that holds resources to be released when it is no longer used.
 */
public interface Disposable
{
    /**
     * Releases the resources held by this object.
     */
    void dispose();
}
