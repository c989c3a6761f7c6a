package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.stubs.CaptureWsdlServer;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;

import org.junit.jupiter.api.Test;

class ImportServiceTest {

    @Test
    void proxyFromTheStandInsWsdlStopsAtTheHiddenServiceAndPortNames() throws Exception {
        // Port 0 lets the system pick a free port; the try block stops the server even when an
        // assertion fails.
        try (CaptureWsdlServer stub = CaptureWsdlServer.start(0)) {
            // SERVICE and ImportPort are built from hidden (empty) strings
            assertThrows(WebServiceException.class, () -> new ImportService(stub.wsdl(CaptureWsdlServer.IMPORT)));

            // with the service's own name the proxy reads its port from the WSDL, then refuses the hidden one
            ImportService service = new ImportService(stub.wsdl(CaptureWsdlServer.IMPORT),
                    new QName(CaptureWsdlServer.KIC_NS, "importService"));
            // getPorts yields an iterator; it is copied so the single port can be compared as a
            // list.
            List<QName> ports = new ArrayList<QName>();
            service.getPorts().forEachRemaining(ports::add);
            assertEquals(List.of(new QName(CaptureWsdlServer.KIC_NS, "importPort")), ports);
            // The port is listed in the WSDL, yet asking for it by the proxy's own name still
            // fails.
            assertThrows(WebServiceException.class, service::getImportPort);
        }
    }
}
