/*
 * Every public query calls findLicense afresh with nothing cached, so a licence resource that is
 * added or that expires between calls changes the next answer. Each failure along the way, whether
 * a missing resource, a read error or a verify or parse error, yields null rather than an
 * exception. Only throwIfNotLicensed turns that null into an IxlezaLicenseException.
 */
package com.ixleza.licensing;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import com.ixleza.products.AtalaInternal;
import com.ixleza.products.Identity;

/**
 * Decides whether a product is licensed. A product's licence is the class-path resource named after its
 * identity ({@code <name>.lic}); it counts only when {@link LicenseVerifier} verifies its signature, it names
 * the product's assembly and it has not expired.
 */
@AtalaInternal
public final class LicenseValidator {

    private LicenseValidator() {
    }

    /** The jar-signature check is never skipped. */
    public static boolean byPassJarSignCheck() {
        return false;
    }

    public static void throwIfNotLicensed(Identity identity) {
        if (findLicense(identity) == null) {
            throw new IxlezaLicenseException("No valid licence found for " + identity.getName());
        }
    }

    public static boolean isLicensed(Identity identity) {
        return findLicense(identity) != null;
    }

    public static boolean containsFlag(Identity identity, String flag) {
        LicenseInfo info = findLicense(identity);
        // The flag name is upper-cased before lookup, so "ocr" matches only a key stored as "OCR".
        return info != null && info.Flag.containsKey(flag.toUpperCase());
    }

    public static String getFlagValue(Identity identity, String flag) {
        LicenseInfo info = findLicense(identity);
        return info == null ? null : info.Flag.get(flag.toUpperCase());
    }

    public static Date getExpirationDate(Identity identity) {
        LicenseInfo info = findLicense(identity);
        return info == null ? null : info.getExpirationDate();
    }

    /** A licence with an expiration date is an evaluation licence. */
    public static boolean getIsEvaluation(Identity identity) {
        // Runs the whole licence search again; an invalid or missing licence also gives false.
        return getExpirationDate(identity) != null;
    }

    private static LicenseInfo findLicense(Identity identity) {
        String xml = readLicense(identity.getName() + ".lic");
        if (xml == null) {
            return null;
        }
        try {
            LicenseVerifier verifier = new LicenseVerifier();
            // The signature is checked on the raw text before anything is deserialized.
            if (!verifier.verifyLicense(xml)) {
                return null;
            }
            LicenseInfo info = verifier.deserializeLicense(xml);
            if (!info.Assembly.contains(identity.getAssembly())) {
                return null;
            }
            Date expires = info.getExpirationDate();
            // An expired licence counts as none, and a licence with no date never expires.
            return expires != null && expires.before(new Date()) ? null : info;
        } catch (Exception ex) {
            // Any failure in verifying or deserializing, such as an unparsable date, counts as no
            // licence.
            return null;
        }
    }

    private static String readLicense(String resource) {
        // Found through this class's loader, so an Identity named X needs X.lic on that class
        // path.
        InputStream in = LicenseValidator.class.getClassLoader().getResourceAsStream(resource);
        if (in == null) {
            return null;
        }
        // try-with-resources closes the stream even when reading fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            // Decodes the whole resource as UTF-8 text for the verifier.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException ex) {
            return null;
        }
    }
}
