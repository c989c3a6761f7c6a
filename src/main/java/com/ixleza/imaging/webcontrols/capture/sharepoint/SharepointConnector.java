package com.ixleza.imaging.webcontrols.capture.sharepoint;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Copy;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Lists;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Webs;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.copyservice.CopySoap;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice.ListsSoap;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice.WebsSoap;

import java.net.URL;

/**
 * Provides the SharePoint Lists, Copy and Webs service ports.
 */
public class SharepointConnector {
    
    private Lists lists;
    
    private Copy copy;
    
    private Webs webs;

    private ListsSoap listsSoap;

    private CopySoap copySoap;

    private WebsSoap websSoap;

    /**
     * Constructor. Invalid URLs are ignored.
     * 
     * @param listUrl
     *            the WSDL URL of the Lists service.
     * @param copyUrl
     *            the WSDL URL of the Copy service.
     * @param webUrl
     *            the WSDL URL of the Webs service.
     */
    
    public SharepointConnector(String listUrl, String copyUrl, String webUrl) {

       try {
                URL list = new URL(listUrl);
                URL copy = new URL(copyUrl);
                URL web  = new URL(webUrl);
                this.lists =  new Lists(list);
                this.copy  =  new Copy(copy);
                this.webs =  new Webs(web);
            } catch (Exception ex) {
            }
    }

    /**
     * Get the SharePoint Lists service port.
     * 
     * @return the Lists service port
     */
   
    public final ListsSoap getListService() {
        if (listsSoap == null) { 
            this.listsSoap = this.lists.getListsSoap();
        }
        return listsSoap;
    }

    /**
     * Get the SharePoint Copy service port.
     * 
     * @return the Copy service port
     */
   
    public final CopySoap getCopyService() {
        if (copySoap == null) { 
            this.copySoap = this.copy.getCopySoap();
        }
        return copySoap;
    }

    /**
     * Get the SharePoint Webs service port.
     * 
     * @return the Webs service port
     */
   
    public final WebsSoap getWebService() {
        if (websSoap == null) { 
            this.websSoap = this.webs.getWebsSoap();
        } 
        return websSoap;
    }
}
