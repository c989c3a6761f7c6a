/*
 * Checks that, with no licence installed, each of six product classes refuses: checkLicense throws
 * IxlezaLicenseException and isLicensed is false. It also checks that LicenseValidator grants no
 * flag, expiration date or jar-sign bypass, and that building a LicenseVerifier throws
 * NumberFormatException.
 */
package com.ixleza.licensing;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.ixleza.products.barcoding.reading.BarcodingProduct;
import com.ixleza.products.joltpdfencoder.JoltPdfEncoderProduct;
import com.ixleza.products.ocr.JoltOcrProduct;
import com.ixleza.products.ocr.JoltTesseractProduct;
import com.ixleza.products.office.JoltOfficeProduct;
import com.ixleza.products.pdfdoc.JoltPdfProduct;

class LicensingTest {

    @Test
    void everyProductRefusesWithoutALicence() {
        // Method references let one loop apply the same assertion to every product, so a new
        // product needs one entry here and one isLicensed line below.
        List<Executable> checks = List.of(BarcodingProduct::checkLicense, JoltOcrProduct::checkLicense,
                JoltTesseractProduct::checkLicense, JoltOfficeProduct::checkLicense,
                JoltPdfEncoderProduct::checkLicense, JoltPdfProduct::checkLicense);
        for (Executable check : checks) {
            assertThrows(IxlezaLicenseException.class, check);
        }
        assertFalse(BarcodingProduct.isLicensed());
        assertFalse(JoltOcrProduct.isLicensed());
        assertFalse(JoltTesseractProduct.isLicensed());
        assertFalse(JoltOfficeProduct.isLicensed());
        assertFalse(JoltPdfEncoderProduct.isLicensed());
        assertFalse(JoltPdfProduct.isLicensed());
    }

    @Test
    void theValidatorGrantsNothingWithoutALicence() {
        assertFalse(LicenseValidator.byPassJarSignCheck());
        assertFalse(LicenseValidator.isLicensed(JoltOcrProduct.getIdentity()));
        assertFalse(LicenseValidator.containsFlag(JoltOcrProduct.getIdentity(), "any"));
        assertNull(LicenseValidator.getExpirationDate(JoltOcrProduct.getIdentity()));
        // When unlicensed, getIsEvaluation answers false, while getFlag throws.
        assertFalse(JoltOcrProduct.getIsEvaluation());
        assertThrows(IxlezaLicenseException.class, () -> JoltOcrProduct.getFlag("any"));
    }

    @Test
    void theVerifierCannotBeBuiltWithoutItsPublicKey() {
        // the verifier's public key is a hidden string: no licence can ever be verified
        assertThrows(NumberFormatException.class, LicenseVerifier::new);
    }
}
