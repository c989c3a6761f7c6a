/*
 * Holds the fields of a licence as LicenseVerifier.deserializeLicense returns them to
 * LicenseValidator. expirationDate stays null until setExpirationDate is called, and
 * LicenseValidator treats null as never expiring and as a full licence.
 */
package com.ixleza.licensing;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.DatatypeConverter;

import com.ixleza.products.AtalaInternal;

/**
 * The contents of a licence file.
 */
@AtalaInternal
class LicenseInfo {

    public List<String> Assembly = new ArrayList<String>();
    public String Version;
    public String SerialNumber;
    public String Name;
    public String WebDeployUrl;
    public String MachineID;
    public int ServerCPUs;
    public String ServerIP;
    public String Flags;
    public String TiedAssembly;
    public String Signature;
    public String MachineName;
    public String UserName;
    public String PublicKey;
    public Map<String, String> Flag = new HashMap<String, String>();

    private Date expirationDate;

    public void setExpirationDate(String value) {
        // parseDateTime takes XML Schema dateTime text, such as a date, time and zone, and throws
        // IllegalArgumentException on malformed text.
        expirationDate = DatatypeConverter.parseDateTime(value).getTime();
    }

    public Date getExpirationDate() {
        return expirationDate;
    }
}
