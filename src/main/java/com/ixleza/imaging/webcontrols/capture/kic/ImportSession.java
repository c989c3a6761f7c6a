/*
 * Holds the root of an import request as XML: the credentials and two flags are attributes,
 * followed by a wrapped list of batches. Field access is used, so the public fields themselves are
 * marshalled, and unknown content is kept in the catch-all members.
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
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(namespace = "")
public class ImportSession {

  @XmlAttribute(name = "UserID")
  public String userID;
  @XmlAttribute(name = "Password")
  public String password;
  @XmlAttribute(name = "IntegratedAuthentication")
  public BoolType integratedAuthentication;
  @XmlAttribute(name = "DeleteBatchOnError")
  public BoolType deleteBatchOnError;
  @XmlElementWrapper(name = "Batches")
  @XmlElement(name = "Batch", nillable = false)
  public BatchType batches[];
  @XmlAnyElement
  public Object[] xmlAnyElements;
  @XmlAnyAttribute
  public Map < QName, String > xmlAnyAttribute;

  /**
   * Starts with one empty batch so that callers and subclasses can address batches[0] directly;
   * subclasses may replace it.
   */
  public ImportSession() {
    this.batches = new BatchType[1];
    this.batches[0] = new BatchType();
  }
}
