package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.copyservice.CopySoap;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Service proxy for the SharePoint Copy web service.
 * 
 */
@WebServiceClient(name = "Copy", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", wsdlLocation = "")
public class Copy extends Service {
    /** Service Qname */
    public static final QName SERVICE;

    /** CopySoap12 */
    public static final QName CopySoap12;

    /** CopySoap */
    public static final QName CopySoap;

/**
 * The Encoded Strings.
 */
private static final String[] EnconderStrings  = new String[6];
static
{
char[] tmp;
int tmpInt;

tmp = "\u009d\u0093\u00d7v\u00da\u00d8".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 61 : tmpInt % 5 == 1 ? 117 : tmpInt % 5 == 2 ? 72 : tmpInt % 5 == 3 ? 68 : 85));}
EnconderStrings[0] = new String(tmp).intern();
tmp = "L5\b0]\u007f".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 33 : tmpInt % 5 == 1 ? 86 : tmpInt % 5 == 2 ? 123 : tmpInt % 5 == 3 ? 82 : 22));}
EnconderStrings[1] = new String(tmp).intern();
tmp = "N*\u001d\u001dN\u001d".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 61 : tmpInt % 5 == 1 ? 85 : tmpInt % 5 == 2 ? 117 : tmpInt % 5 == 3 ? 58 : 114));}
EnconderStrings[2] = new String(tmp).intern();
tmp = "R>A=E\u0007:J,3,A;G".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 114 : tmpInt % 5 == 1 ? 53 : tmpInt % 5 == 2 ? 123 : tmpInt % 5 == 3 ? 60 : 75));}
EnconderStrings[3] = new String(tmp).intern();
tmp = "7+\u001ds\u001aBt\u0018P".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 82 : tmpInt % 5 == 1 ? 74 : tmpInt % 5 == 2 ? 33 : tmpInt % 5 == 3 ? 62 : 105));}
EnconderStrings[4] = new String(tmp).intern();
tmp = ":\u001eW\u000e\u000eK<9\u0018W\u000b\u000ei".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 74 : tmpInt % 5 == 1 ? 126 : tmpInt % 5 == 2 ? 57 : tmpInt % 5 == 3 ? 110 : 69));}
EnconderStrings[5] = new String(tmp).intern();
}
private static final String[] strings = EnconderStrings;
    
    static {
        SERVICE = new QName(strings[2], strings[4]);
        CopySoap12 = new QName(strings[3], strings[5]);
        CopySoap = new QName(strings[1], strings[0]);
    }


    /**
     * Instantiates a proxy of a service using the given wsdl and Qname.
     * 
     * @param wsdlLocation
     *            the wsdl location
     * @param serviceName
     *            the service qname
     */
    public Copy(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }


    /**
     * Instantiates the service proxy using the given wsdl location.
     * 
     * @param wsdlLocation
     *            the location of the wsdl
     */
    public Copy(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * Provides a proxy for the CopySoap 12 protocol.
     * 
     * @return returns CopySoap
     */
    @WebEndpoint(name = "CopySoap12")
    public CopySoap getCopySoap12() {
        return super.getPort(CopySoap12, CopySoap.class);
    }

    /**
     * Provides a proxy for the CopySoap 12 protocol.
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure
     *            on the proxy. Supported features not in the <code>features<code>
     *            parameter will have their default values.
     * @return returns CopySoap
     */
    @WebEndpoint(name = "CopySoap12")
    public CopySoap getCopySoap12(WebServiceFeature... features) {
        return super.getPort(CopySoap12, CopySoap.class, features);
    }

    /**
     * Provides a proxy for the Copy protocol.
     * 
     * @return returns CopySoap
     */
    @WebEndpoint(name = "CopySoap")
    public CopySoap getCopySoap() {
        return super.getPort(CopySoap, CopySoap.class);
    }

    /**
     * Provides a proxy for the Copy protocol.
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure
     *            on the proxy. Supported features not in the <code>features<code>
     *            parameter will have their default values.
     * @return returns CopySoap
     */
    @WebEndpoint(name = "CopySoap")
    public CopySoap getCopySoap(WebServiceFeature... features) {
        return super.getPort(CopySoap, CopySoap.class, features);
    }

}
