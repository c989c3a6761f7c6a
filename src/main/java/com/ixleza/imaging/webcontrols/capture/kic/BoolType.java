package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * A boolean attribute value of the import XML ("0" or "1").
 */
@XmlType(name = "BoolType")
@XmlEnum
public enum BoolType
{
    /**
     * The XML texts "0" and "1" are the contract; the constant names can change without affecting
     * them.
     */
    @XmlEnumValue("0")
    FALSE,
    @XmlEnumValue("1")
    TRUE
}
