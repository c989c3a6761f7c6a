package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.ixleza.licensing.IxlezaLicenseException;

/**
 * The constructor fails before any translator is set up.
 */
class TranslatorCollectionTest {

    @Test
    void theRegistryRefusesWithoutALicence() {
        // the only constructor checks the JoltOcr licence before the collection can be used
        assertThrows(IxlezaLicenseException.class, TranslatorCollection::new);
    }
}
