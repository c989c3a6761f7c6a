package com.ixleza.pdfdoc.generating.resourcehandling;

/**
 * The owner of a set of global resources, which knows the content that uses them.
 */
public interface ResourceRegistry {
    /**
     * Asked again on every rename, so the result may change between calls.
     */
    Iterable<? extends PdfResourceConsumer> getResourceConsumers();
}
