package com.ixleza.imaging.codec.office;

import com.ixleza.imaging.codec.ImageInfo;

/**
 * The information of a page of an Office document, with the application the
 * document belongs to.
 */
public class OfficeImageInfo extends ImageInfo {
    private final OfficeApplicationType applicationType;

    /**
     * Copies width, height, format and resolution from info, and adds the application type.
     */
    public OfficeImageInfo(ImageInfo info, OfficeApplicationType applicationType) {
        super(info);
        this.applicationType = applicationType;
    }

    public OfficeApplicationType getApplicationType() {
        return applicationType;
    }
}
