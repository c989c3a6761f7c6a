/*
 * Maps one document to XML: its index fields and pages each appear as a wrapped list, FormTypeName
 * is an attribute, and any unrecognized elements or attributes are kept in the catch-all members.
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
public class DocumentType {
  @XmlElementWrapper(name = "IndexFields")
  @XmlElement(name = "IndexField", nillable = false)
  public IndexFieldType indexFields[];
  @XmlElementWrapper(name = "Pages")
  @XmlElement(name = "Page", nillable = false)
  public PageType pages[];
  @XmlElement(name = "ACS_1.2_Determinism_Marker")
  public String[] items;
  @XmlAnyElement
  public Object[] xmlAnyElements;
  @XmlAttribute(name = "FormTypeName")
  public String formTypeName;
  @XmlAnyAttribute
  public Map < QName, String > xmlAnyAttributes;
  
  /**
   * Starts both arrays empty rather than null, so callers can read their length and grow them
   * without a null check.
   */
  public DocumentType() {
    this.indexFields = new IndexFieldType[0];
    this.pages = new PageType[0];
  }
}
