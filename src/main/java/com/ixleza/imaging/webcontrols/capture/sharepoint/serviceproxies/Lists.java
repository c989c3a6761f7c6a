package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.listservice.ListsSoap;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

/**
 * Service proxy for the SharePoint Lists web service.
 * 
 */
@WebServiceClient(name = "Lists", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", wsdlLocation = "")
public class Lists extends Service {
/**
 * The Encoded Strings.
 */
private static final String[] EnconderStrings  = new String[6];
static
{
char[] tmp;
int tmpInt;

tmp = "'\u001f\u001f\u001eD.('\"%".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 78 : tmpInt % 5 == 1 ? 71 : tmpInt % 5 == 2 ? 93 : tmpInt % 5 == 3 ? 106 : 109));}
EnconderStrings[0] = new String(tmp).intern();
tmp = "\u001f\u001fD.(('\"%".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 78 : tmpInt % 5 == 1 ? 71 : tmpInt % 5 == 2 ? 93 : tmpInt % 5 == 3 ? 106 : 109));}
EnconderStrings[1] = new String(tmp).intern();
tmp = "eaaj}hY`*/".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 78 : tmpInt % 5 == 1 ? 71 : tmpInt % 5 == 2 ? 93 : tmpInt % 5 == 3 ? 106 : 109));}
EnconderStrings[2] = new String(tmp).intern();
tmp = "~heh".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 78 : tmpInt % 5 == 1 ? 71 : tmpInt % 5 == 2 ? 93 : tmpInt % 5 == 3 ? 106 : 109));}
EnconderStrings[3] = new String(tmp).intern();
tmp = "OY".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 78 : tmpInt % 5 == 1 ? 71 : tmpInt % 5 == 2 ? 93 : tmpInt % 5 == 3 ? 106 : 109));}
EnconderStrings[4] = new String(tmp).intern();
tmp = "ohhoKjjdhYj`KdjaOY".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 78 : tmpInt % 5 == 1 ? 71 : tmpInt % 5 == 2 ? 93 : tmpInt % 5 == 3 ? 106 : 109));}
EnconderStrings[5] = new String(tmp).intern();
}
private static final String[] strings = EnconderStrings;

    /**
     * Instantiates a proxy of a service using the given wsdl and Qname.
     * 
     * @param wsdlLocation
     *            the wsdl location
     * @param serviceName
     *            the service qname
     */
    public Lists(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    /**
     * Instantiates the service proxy using the given wsdl location.
     * 
     * @param wsdlLocation
     *            the location of the wsdl
     */
    public Lists(URL wsdlLocation) {
        super(wsdlLocation, new QName(strings[4], strings[5]));
    }

    /**
     * Provides a proxy for the ListsSoap protocol.
     * 
     * @return returns ListsSoap
     */
    @WebEndpoint(name = "ListsSoap")
    public ListsSoap getListsSoap() {
        return super.getPort(new QName(strings[2], strings[3]), ListsSoap.class);
    }

    /**
     * Provides a proxy for the ListsSoap protocol.
     * 
     * @param features
     *            A list of {@link javax.xml.ws.WebServiceFeature} to configure
     *            on the proxy. Supported features not in the <code>features<code>
     *            parameter will have their default values.
     * @return returns ListsSoap
     */
    @WebEndpoint(name = "ListsSoap")
    public ListsSoap getListsSoap(WebServiceFeature... features) {
        return super.getPort(new QName(strings[1], strings[0]), ListsSoap.class, features);
    }

}
