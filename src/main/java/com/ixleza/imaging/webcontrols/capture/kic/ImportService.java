package com.ixleza.imaging.webcontrols.capture.kic;

import com.topcall._2005.solution_wsdl.ImportPortType;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "importService",
    targetNamespace = "http://www.topcall.com/2005/solution.wsdl")
public class ImportService extends Service {

    public final static QName SERVICE;
    public final static QName ImportPort;
    

  private static final String[] strings;
    static {
      // Encoded literals, XOR-decoded with a repeating five-value key.
      String[] encoded = { "", "", "", "" };
      int[] key = { 57, 51, 17, 63, 17 };
      String[] decoded = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++) {
        char[] chars = encoded[index].toCharArray();
        for (int pos = 0; pos < chars.length; pos++) {
          chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
        }
        decoded[index] = new String(chars).intern();
      }
      strings = decoded;
      SERVICE = new QName(strings[3], strings[1]);
      ImportPort = new QName(strings[2], strings[0]);
    }

  public ImportService(URL wsdlLocation) {
      super(wsdlLocation, SERVICE);
  }

  public ImportService(URL wsdlLocation, QName importService) {
      super(wsdlLocation, importService);
  }


  /**
   *
   * @return
   *     returns ImportPortType
   */
  @WebEndpoint(name = "importPort")
  public ImportPortType getImportPort() {
      return super.getPort(ImportPort, ImportPortType.class);
  }

  /**
   *
   * @param features
   *     A list of {@link javax.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
   * @return
   *     returns ImportPortType
   */
  @WebEndpoint(name = "importPort")
  public ImportPortType getImportPort(WebServiceFeature... features) {
      return super.getPort(ImportPort, ImportPortType.class, features);
  }

}
