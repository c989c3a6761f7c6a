/*
 * Starts a local WSDL server and checks what SharepointConnector and the Lists, Copy and Webs
 * proxies make of the three WSDLs it serves. The connector, given the addresses as strings, keeps
 * no services, so every getter throws. Proxies built with explicit service names do find the
 * declared ports, but cannot hand out an endpoint. The server is closed by try-with-resources when
 * the test ends.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Copy;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Lists;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Webs;
import com.ixleza.stubs.CaptureWsdlServer;

import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;

import org.junit.jupiter.api.Test;

class SharepointConnectorTest {

    private static final String NS = CaptureWsdlServer.SHAREPOINT_NS;

    /**
     * Puts a service's ports into a set, so the comparison ignores the order in which the iterator
     * yields them.
     */
    private static Set<QName> ports(Service service) {
        Set<QName> ports = new HashSet<QName>();
        service.getPorts().forEachRemaining(ports::add);
        return ports;
    }

    @Test
    void connectorStopsAtTheServiceNamesAndProxiesReadThePortsOfTheStandInsWsdls() throws Exception {
        // Port 0 lets the system pick a free port, and wsdl builds each address from the port
        // actually bound.
        try (CaptureWsdlServer stub = CaptureWsdlServer.start(0)) {
            URL lists = stub.wsdl(CaptureWsdlServer.LISTS);
            URL copy = stub.wsdl(CaptureWsdlServer.COPY);
            URL webs = stub.wsdl(CaptureWsdlServer.WEBS);
            // Lists(URL), Copy(URL) and Webs(URL) name their services by garbled or hidden strings, which the
            // WSDLs do not hold; the constructor swallows the refusal
            SharepointConnector connector = new SharepointConnector(lists.toString(), copy.toString(), webs.toString());
            // Each getter throwing NullPointerException shows its service stayed null after the
            // constructor.
            assertThrows(NullPointerException.class, connector::getListService);
            assertThrows(NullPointerException.class, connector::getCopyService);
            assertThrows(NullPointerException.class, connector::getWebService);

            // with the names of @WebServiceClient each proxy reads its ports from the WSDL; its own port names
            // are garbled or hidden
            Lists l = new Lists(lists, new QName(NS, "Lists"));
            Copy c = new Copy(copy, new QName(NS, "Copy"));
            Webs w = new Webs(webs, new QName(NS, "Webs"));
            assertEquals(Set.of(new QName(NS, "ListsSoap")), ports(l));
            // The Copy WSDL declares two ports, so both must be found; Lists and Webs declare one
            // each.
            assertEquals(Set.of(new QName(NS, "CopySoap"), new QName(NS, "CopySoap12")), ports(c));
            assertEquals(Set.of(new QName(NS, "WebsSoap")), ports(w));
            // The generated port getters ask for port names other than those the WSDLs declare, so
            // each one fails with WebServiceException.
            assertThrows(WebServiceException.class, l::getListsSoap);
            assertThrows(WebServiceException.class, c::getCopySoap);
            assertThrows(WebServiceException.class, c::getCopySoap12);
            assertThrows(WebServiceException.class, w::getWebsSoap);
        }
    }

    @Test
    void invalidUrlsAreIgnored() {
        // A non-URL string, an empty string and null must all be accepted by the constructor
        // without throwing, leaving the services null.
        SharepointConnector connector = new SharepointConnector("not a url", "", null);
        assertThrows(NullPointerException.class, connector::getListService);
    }
}
