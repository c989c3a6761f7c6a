/*
 * JAXB field-access mapping of a batch element. Simple properties map to XML attributes, and the
 * fields and documents map to child elements inside BatchFields and Documents wrappers.
 * Unrecognised attributes and elements are kept in catch-all members. The constructor starts a
 * batch with one empty document and no fields.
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
public class BatchType
{
	/**
	 * Each field is written as a BatchField element nested inside a BatchFields wrapper element.
	 */
	@XmlElement(name="BatchField",nillable = false)
	@XmlElementWrapper(name="BatchFields")
	public BatchTypeBatchField[] batchFields;

	@XmlElement(name="Document",nillable = false)
	@XmlElementWrapper(name="Documents")
	public DocumentType[] documents = new DocumentType[1];

	@XmlAttribute(name="Name")
	public String name;

	@XmlAttribute(name="BatchClassName")
	public String batchClassName;

	@XmlAttribute(name="Imported")
	public BoolType imported;

	@XmlAttribute(name="EnableAutomaticSeparationAndFormID")
	public BoolType enableAutomaticSeparationAndFormID;

	/**
	 * Stored as a byte, so only values from -128 to 127 fit.
	 */
	@XmlAttribute(name="Priority")
	public byte priority;

	@XmlAttribute(name="RelativeImageFilePath")
	public String relativeImageFilePath;

	//<Any/>
	@XmlAnyAttribute
	public Map<QName, String> xmlAnyAttribute;

	/**
	 * Child elements that match no mapped field are collected here.
	 */
	@XmlAnyElement
	public Object[] xmlAnyElements;

	/**
	 * Filling the single document slot means a new batch holds one empty DocumentType, not a null
	 * entry.
	 */
	public BatchType()
	{
		documents[0] = new DocumentType();
		batchFields = new BatchTypeBatchField[0];
	}
}
