package com.ixleza.imaging.webcontrols.capture.sharepoint;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Copy;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Lists;
import com.ixleza.imaging.webcontrols.capture.sharepoint.serviceproxies.Webs;
import com.ixleza.stubs.CaptureWsdlServer;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

import org.junit.jupiter.api.Test;

class SharepointConnectorTest {

    private static final String NS = CaptureWsdlServer.SHAREPOINT_NS;
    private static final WebServiceFeature[] NO_FEATURES = new WebServiceFeature[0];

    @Test
    void connectorBuildsNoProxyFromTheStandInsWsdls() throws Exception {
        try (CaptureWsdlServer stub = CaptureWsdlServer.start(0)) {
            // Lists(URL) fails on its garbled service name, and the constructor swallows it
            SharepointConnector connector = new SharepointConnector(stub.wsdl(CaptureWsdlServer.LISTS).toString(),
                    stub.wsdl(CaptureWsdlServer.COPY).toString(), stub.wsdl(CaptureWsdlServer.WEBS).toString());
            assertThrows(NullPointerException.class, connector::getListService);
            assertThrows(NullPointerException.class, connector::getCopyService);
            assertThrows(NullPointerException.class, connector::getWebService);
        }
    }

    @Test
    void eachServiceReadsTheWsdlByItsDeclaredNameButNotByItsOwnNames() throws Exception {
        try (CaptureWsdlServer stub = CaptureWsdlServer.start(0)) {
            URL lists = stub.wsdl(CaptureWsdlServer.LISTS);
            URL copy = stub.wsdl(CaptureWsdlServer.COPY);
            URL webs = stub.wsdl(CaptureWsdlServer.WEBS);
            // one-argument constructors: garbled (Lists, Copy) or hidden (Webs) service names
            assertThrows(WebServiceException.class, () -> new Lists(lists));
            assertThrows(WebServiceException.class, () -> new Copy(copy));
            assertThrows(WebServiceException.class, () -> new Webs(webs));

            // with the names of @WebServiceClient the WSDL is read; the port names are garbled or hidden
            Lists l = new Lists(lists, new QName(NS, "Lists"));
            Copy c = new Copy(copy, new QName(NS, "Copy"));
            Webs w = new Webs(webs, new QName(NS, "Webs"));
            assertThrows(WebServiceException.class, l::getListsSoap);
            assertThrows(WebServiceException.class, () -> l.getListsSoap(NO_FEATURES));
            assertThrows(WebServiceException.class, c::getCopySoap);
            assertThrows(WebServiceException.class, () -> c.getCopySoap(NO_FEATURES));
            assertThrows(WebServiceException.class, c::getCopySoap12);
            assertThrows(WebServiceException.class, () -> c.getCopySoap12(NO_FEATURES));
            assertThrows(WebServiceException.class, w::getWebsSoap);
            assertThrows(WebServiceException.class, () -> w.getWebsSoap(NO_FEATURES));
        }
    }

    @Test
    void invalidUrlsAreIgnored() {
        SharepointConnector connector = new SharepointConnector("not a url", "", null);
        assertThrows(NullPointerException.class, connector::getListService);
    }
}
