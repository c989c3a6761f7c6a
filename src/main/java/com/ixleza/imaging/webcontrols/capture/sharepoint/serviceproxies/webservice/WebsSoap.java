package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice;

import javax.jws.WebService;

/**
 * Service endpoint interface of the SharePoint Webs web service.
 */
@WebService(name = "WebsSoap", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
public interface WebsSoap {
}
