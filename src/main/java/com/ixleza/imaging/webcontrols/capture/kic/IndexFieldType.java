/*
 * Maps a Name/Value pair taken from XML attributes through direct field binding. Any other
 * attributes on the element are kept in xmlAnyAttribute.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

/**
 * This class defines a container for generic index field definition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldType
{
	@XmlAttribute(name="Name")
	public String name;

	@XmlAttribute(name="Value")
	public String value;

    /**
     * Keeps unrecognised attributes keyed by qualified name, so they are not lost.
     */
    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;
}
