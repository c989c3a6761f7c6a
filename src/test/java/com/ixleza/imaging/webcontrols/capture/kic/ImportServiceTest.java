package com.ixleza.imaging.webcontrols.capture.kic;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.stubs.CaptureWsdlServer;

import javax.xml.namespace.QName;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.WebServiceFeature;

import org.junit.jupiter.api.Test;

class ImportServiceTest {

    @Test
    void proxyFromTheStandInsWsdlStopsAtTheHiddenServiceAndPortNames() throws Exception {
        try (CaptureWsdlServer stub = CaptureWsdlServer.start(0)) {
            // SERVICE and ImportPort are built from hidden (empty) strings
            assertThrows(WebServiceException.class, () -> new ImportService(stub.wsdl(CaptureWsdlServer.IMPORT)));

            ImportService service = new ImportService(stub.wsdl(CaptureWsdlServer.IMPORT),
                    new QName(CaptureWsdlServer.KIC_NS, "importService"));
            assertThrows(WebServiceException.class, service::getImportPort);
            assertThrows(WebServiceException.class, () -> service.getImportPort(new WebServiceFeature[0]));
        }
    }
}
