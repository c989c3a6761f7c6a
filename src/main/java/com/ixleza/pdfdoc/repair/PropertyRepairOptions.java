package com.ixleza.pdfdoc.repair;

/**
 * The options for problems of a dictionary's entries.
 */
public class PropertyRepairOptions {
}
