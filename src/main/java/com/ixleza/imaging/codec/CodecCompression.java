package com.ixleza.imaging.codec;

/**
 * Base of the compression options that an encoder takes.
 */
public abstract class CodecCompression {
}
