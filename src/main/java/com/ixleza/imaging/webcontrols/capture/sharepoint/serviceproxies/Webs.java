/*
 * Client-side JAX-WS service class for the Webs SOAP service. It is built from a WSDL location and
 * returns proxies for the WebsSoap port interface. The service and port qualified names are not
 * literals. They are read from the strings array, which the static initializer fills at class
 * load, before any constructor or getter can run.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.webservice.WebsSoap;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "Webs", targetNamespace = "http://schemas.microsoft.com/sharepoint/soap/", wsdlLocation = "")
public class Webs
    extends Service
{

    public Webs(URL wsdlLocation, QName serviceName) {
        super(wsdlLocation, serviceName);
    }

    public Webs(URL wsdlLocation) {
        // Entries 4 and 5 of strings supply the namespace URI and local part of the service name,
        // so callers only pass the WSDL URL.
        super(wsdlLocation, new QName(strings[4], strings[5]));
    }

    /**
     *
     * @return
     *     returns WebsSoap
     */
    @WebEndpoint(name = "WebsSoap")
    public WebsSoap getWebsSoap() {
        // The port name takes entry 3 as its namespace URI and entry 2 as its local part.
        return super.getPort(new QName(strings[3], strings[2]), WebsSoap.class);
    }

    /**
     *
     * @param features
     *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.
     * @return
     *     returns WebsSoap
     */
    @WebEndpoint(name = "WebsSoap")
    public WebsSoap getWebsSoap(WebServiceFeature... features) {
        // Builds the port name from entries 0 and 1, and passes the features to getPort to
        // configure the returned proxy.
        return super.getPort(new QName(strings[0], strings[1]), WebsSoap.class, features);
    }

    private static final String[] strings;

    static {
        String[] result = new String[6];
        result[0] = decode("");
        result[1] = decode("");
        result[2] = decode("");
        result[3] = decode("");
        result[4] = decode("");
        result[5] = decode("");
        strings = result;
    }

    // Reverses the XOR obfuscation of the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The XOR key repeats every five positions, so index 7 uses case 7 % 5 = 2, which is
            // 76. intern() makes equal results share one String instance.
            chars[i] = (char) (chars[i] ^ keyAt(i));
        }
        return new String(chars).intern();
    }

    private static int keyAt(int index) {
        switch (index % 5) {
            case 0:
                return 12;
            case 1:
                return 105;
            case 2:
                return 76;
            case 3:
                return 124;
            default:
                return 14;
        }
    }
}
