/*
 * Binds a Page XML element through JAXB field access: the ImportFileName attribute fills one
 * string field, and every other attribute lands in a map keyed by its qualified name.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * Class to define an XML section to hold Page attributes.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class PageType {
    @XmlAttribute(name = "ImportFileName")
    public String importFileName;
    @XmlAnyAttribute
    public Map<QName,String> xmlAnyAttributes;
}
