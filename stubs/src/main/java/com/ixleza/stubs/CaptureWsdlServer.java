/*
 * Stand-in for outside servers: the KIC (Kofax Import Connector) import service and the SharePoint
 * Lists, Copy and Webs web services. It serves, on this machine's loopback only, the WSDL documents
 * that the capture service proxies read (ImportService, Lists, Copy, Webs), with the service, port
 * and port-type names and namespaces that their @WebServiceClient/@WebEndpoint/@WebService
 * annotations declare. The port types have no operations (the library calls none); SOAP requests
 * are not answered.
 *
 * Start: java -cp target/test-classes com.ixleza.stubs.CaptureWsdlServer [port]
 * WSDLs: http://127.0.0.1:PORT/kic/importService?wsdl, http://127.0.0.1:PORT/_vti_bin/Lists.asmx?wsdl,
 *        .../_vti_bin/Copy.asmx?wsdl, .../_vti_bin/Webs.asmx?wsdl (any query works)
 */
package com.ixleza.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class CaptureWsdlServer implements AutoCloseable {

    public static final String KIC_NS = "http://www.topcall.com/2005/solution.wsdl";
    public static final String SHAREPOINT_NS = "http://schemas.microsoft.com/sharepoint/soap/";

    public static final String IMPORT = "/kic/importService";
    public static final String LISTS = "/_vti_bin/Lists.asmx";
    public static final String COPY = "/_vti_bin/Copy.asmx";
    public static final String WEBS = "/_vti_bin/Webs.asmx";

    private final HttpServer server;

    private CaptureWsdlServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static CaptureWsdlServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        CaptureWsdlServer stub = new CaptureWsdlServer(server);
        stub.serve(IMPORT, KIC_NS, "importService", "importPortType", "importPort", null);
        stub.serve(LISTS, SHAREPOINT_NS, "Lists", "ListsSoap", "ListsSoap", null);
        stub.serve(COPY, SHAREPOINT_NS, "Copy", "CopySoap", "CopySoap", "CopySoap12");
        stub.serve(WEBS, SHAREPOINT_NS, "Webs", "WebsSoap", "WebsSoap", null);
        server.start();
        return stub;
    }

    /** The WSDL URL of a service path (IMPORT, LISTS, COPY or WEBS). */
    public URL wsdl(String path) throws IOException {
        return new URL(base() + path + "?wsdl");
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void serve(String path, String ns, String service, String portType, String port, String port12) {
        server.createContext(path, exchange -> {
            try (exchange) {
                // Any method other than GET gets 405 with no body, so a SOAP call, which is a
                // POST, is refused here, where the real services answer it.
                if (!"GET".equals(exchange.getRequestMethod())) {
                    exchange.sendResponseHeaders(405, -1);
                    return;
                }
                byte[] body = wsdl(ns, service, portType, port, port12, base() + path)
                        .getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
    }

    private static String wsdl(String ns, String service, String portType, String port, String port12,
            String address) {
        StringBuilder sb = new StringBuilder();
        // The port type lists no operations, unlike the real services' WSDL, so a client generated
        // from it finds none.
        sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n")
          .append("<wsdl:definitions xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\"")
          .append(" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\"")
          .append(" xmlns:soap12=\"http://schemas.xmlsoap.org/wsdl/soap12/\"")
          .append(" xmlns:tns=\"").append(ns).append("\" targetNamespace=\"").append(ns).append("\">\n")
          .append("  <wsdl:portType name=\"").append(portType).append("\"/>\n");
        binding(sb, port, portType, "soap");
        if (port12 != null) {
            binding(sb, port12, portType, "soap12");
        }
        sb.append("  <wsdl:service name=\"").append(service).append("\">\n");
        sb.append("    <wsdl:port name=\"").append(port).append("\" binding=\"tns:").append(port).append("\">\n")
          .append("      <soap:address location=\"").append(address).append("\"/>\n    </wsdl:port>\n");
        if (port12 != null) {
            sb.append("    <wsdl:port name=\"").append(port12).append("\" binding=\"tns:").append(port12).append("\">\n")
              .append("      <soap12:address location=\"").append(address).append("\"/>\n    </wsdl:port>\n");
        }
        return sb.append("  </wsdl:service>\n</wsdl:definitions>\n").toString();
    }

    private static void binding(StringBuilder sb, String name, String portType, String soap) {
        sb.append("  <wsdl:binding name=\"").append(name).append("\" type=\"tns:").append(portType).append("\">\n")
          .append("    <").append(soap).append(":binding transport=\"http://schemas.xmlsoap.org/soap/http\"/>\n")
          .append("  </wsdl:binding>\n");
    }

    public static void main(String[] args) throws IOException {
        CaptureWsdlServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("capture WSDL stand-in on " + stub.base());
        for (String path : new String[] { IMPORT, LISTS, COPY, WEBS }) {
            System.out.println("  " + stub.wsdl(path));
        }
    }
}
