/*
 * Binds one batch of loose pages from XML. Name, batch class, the separation/form-ID flag and the
 * relative image path are attributes. Batch fields and pages are each wrapped in a container
 * element. Unmatched attributes and elements are kept in catch-all members.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class LoosePageBatchType
{
	@XmlAttribute(name="Name")
	public String name;

	@XmlAttribute(name="BatchClassName")
	public String batchClassName;

	@XmlAttribute(name="EnableAutomaticSeparationAndFormID")
	public BoolType enableAutomaticSeparationAndFormID;

	@XmlAttribute(name="RelativeImageFilePath")
	public String relativeImageFilePath;

	/**
	 * A new instance holds an empty array here, so code reading batch fields sees length zero
	 * instead of null.
	 */
	@XmlElementWrapper(name="BatchFields")
	@XmlElement(name="BatchField", nillable=false)
	public BatchTypeBatchField[] batchFields = new BatchTypeBatchField[0];

	/**
	 * Unlike batchFields this has no initial value, so a new instance's pages is null until set.
	 */
	@XmlElementWrapper(name="Pages")
	@XmlElement(name="Page", nillable=false)
	public PageType[] pages;

    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;

    /**
     * Child elements that match no mapped field are kept here as raw objects.
     */
    @XmlAnyElement
    public Object[] xmlAnyElements;
}
