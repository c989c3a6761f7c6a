package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice;

import javax.jws.WebService;

/**
 * Service endpoint interface of the SharePoint Lists web service.
 */
@WebService(name = "ListsSoap", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/")
public interface ListsSoap {
}
