/*
 * Produces a raw digital signature over a byte array with a private key and a content digest
 * method, through the Java Signature API. The constructor reads the key's algorithm name once and
 * may replace it with a table entry. sign then joins the digest's hash name, a table separator and
 * that algorithm into a signature name, requests it from a provider named in the table, and signs.
 * Each checked security exception is rethrown as a PdfException.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.digitalsignatures.PdfContentDigestMethod;
import com.ixleza.products.AtalaInternal;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

@AtalaInternal
public class PdfSigner {
    private PrivateKey privateKey;
    private PdfContentDigestMethod digestMethod;
    private String algorithm;

    public PdfSigner(PrivateKey privateKey, PdfContentDigestMethod digestMethod) {
        this.privateKey = privateKey;
        this.digestMethod = digestMethod;
        // A null key fails here with NullPointerException. When the name begins with the prefix in
        // lookupStrings[1], the whole name is replaced by lookupStrings[0], so every key algorithm
        // sharing that prefix maps to one signature algorithm name.
        algorithm = this.privateKey.getAlgorithm();
        if (algorithm.startsWith(lookupStrings[1])) {
            algorithm = lookupStrings[0];
        }

    }

    /**
     * Each call creates, initialises and uses its own Signature, so calls share no signing state;
     * only the key, digest method and algorithm set in the constructor carry over.
     */
    public byte[] sign(byte[] toBeSigned) {
        String signatureName = digestMethod.getHashName() + lookupStrings[4] + algorithm;

        Signature signature;
        try {
            // The provider name is fixed by lookupStrings[9]; if no provider with that name is
            // installed, the NoSuchProviderException branch reports the signature name.
            signature = Signature.getInstance(signatureName, lookupStrings[9]);
            signature.initSign(privateKey);
            signature.update(toBeSigned);
            return signature.sign();
        } catch (SignatureException e) {
            throw new PdfException(lookupStrings[3] + e.getMessage());
        } catch (InvalidKeyException e) {
            throw new PdfException(lookupStrings[6] + e.getMessage());
        } catch (NoSuchProviderException e) {
            throw new PdfException(lookupStrings[2] + signatureName + lookupStrings[8]);
        } catch (NoSuchAlgorithmException e) {
            throw new PdfException(lookupStrings[7] + signatureName + lookupStrings[5]);
        }
    }

    /**
     * Ten entries filled by the static initializer: indexes 0 and 1 are used by the constructor, 4
     * and 9 build the request in sign, and the rest form error messages.
     */
    private static final String[] lookupStrings;

    // Decodes the obfuscated string table.
    static {
        // The first pass takes the default branch and fills slot 0; modes 0 to 8 then fill slots 1
        // to 9 in order, and the labelled break ends the loop after slot 9. Characters are XORed
        // with a key chosen by index modulo 5.
        final String[] strings = new String[10];
        String workingString = "";
        int workingMode = -1;
        decoding:
        do {
            final int mode = workingMode;
            final char[] chars = workingString.toCharArray();
            final int length = chars.length;
            int index = 0;
            boolean decode = (length > 0);
            do {
                if (decode) {
                    do {
                        switch (index % 5) {
                            case 0:
                                chars[index] ^= ')';
                                break;
                            case 2:
                                chars[index] ^= 'l';
                                break;
                            case 1:
                                chars[index] ^= 16;
                                break;
                            case 4:
                                chars[index] ^= 8;
                                break;
                            case 3:
                                chars[index] ^= 'D';
                                break;
                        }
                        decode = (++index < length);
                    } while (decode);
                }
                final String decoded = new String(chars).intern();
                switch (mode) {
                    case 0:
                        strings[1] = decoded;
                        workingString = "";
                        workingMode = 1;
                        break;
                    case 1:
                        strings[2] = decoded;
                        workingString = "";
                        workingMode = 2;
                        break;
                    case 2:
                        strings[3] = decoded;
                        workingString = "";
                        workingMode = 3;
                        break;
                    case 3:
                        strings[4] = decoded;
                        workingString = "";
                        workingMode = 4;
                        break;
                    case 4:
                        strings[5] = decoded;
                        workingString = "";
                        workingMode = 5;
                        break;
                    case 5:
                        strings[6] = decoded;
                        workingString = "";
                        workingMode = 6;
                        break;
                    case 6:
                        strings[7] = decoded;
                        workingString = "";
                        workingMode = 7;
                        break;
                    case 7:
                        strings[8] = decoded;
                        workingString = "";
                        workingMode = 8;
                        break;
                    case 8:
                        strings[9] = decoded;
                        break decoding;
                    default:
                        strings[0] = decoded;
                        workingString = "";
                        workingMode = 0;
                        break;
                }
                break;
            } while (true);
        } while (true);
        lookupStrings = strings;
    }
}
