/*
 * Root of an import request. It holds user credentials and the integrated-authentication and
 * delete-on-error flags as XML attributes, and its batches sit under a Batches element. Unmatched
 * attributes and elements are kept, and construction prefills the batch array.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.util.Map;

import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.namespace.QName;

public class LoosePageImportSession
{
	@XmlAttribute(name="UserID")
	public String userID;

	@XmlAttribute(name="Password")
	public String password;

	@XmlAttribute(name="IntegratedAuthentication")
	public BoolType integratedAuthentication;

	@XmlAttribute(name="DeleteBatchOnError")
	public BoolType deleteBatchOnError;

	@XmlElementWrapper(name="Batches")
	@XmlElement(name="Batch", nillable=false)
	public LoosePageBatchType[] batches = new LoosePageBatchType[1];

    @XmlAnyAttribute
    public Map<QName, String> xmlAnyAttribute;

    @XmlAnyElement
    public Object[] xmlAnyElements;

    public LoosePageImportSession()
	{
		super();
		// Filling the single array slot means a new session already holds one empty batch, so
		// batches[0] is never null at first.
		batches[0] = new LoosePageBatchType();
	}
}
