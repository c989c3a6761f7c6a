package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.copyservice;

import javax.jws.WebService;

/**
 * Service endpoint interface of the SharePoint Copy web service.
 */
@WebService(name = "CopySoap", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
public interface CopySoap {
}
