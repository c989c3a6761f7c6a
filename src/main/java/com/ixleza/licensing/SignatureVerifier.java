package com.ixleza.licensing;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.signers.RSADigestSigner;

import com.ixleza.products.AtalaInternal;

/**
 * Verifies the RSA signature of a licence over the digest of its signed text.
 */
@AtalaInternal
class SignatureVerifier extends RSADigestSigner {

    /**
     * The digest passed here hashes the signed text before the RSA check.
     */
    SignatureVerifier(Digest digest) {
        super(digest);
    }
}
