/*
 * Checks a license XML against an embedded public key, and separately reads the same XML into a
 * LicenseInfo. The constructor builds the key from two embedded Base64 values and sets up a
 * SignatureVerifier with a SHA-1 digest. verifyLicense calls deserializeLicenseToSign, which joins
 * the chosen values of the root's child elements into one string and puts the signature element's
 * text into the encodedSignature field. Only after that does verifyLicense decode that field and
 * pass the joined bytes to the verifier, so the parse must come first. deserializeLicense does not
 * touch these fields and maps each child tag to a LicenseInfo field. Every tag name, charset name
 * and key value comes from the decode table.
 */
package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

@AtalaInternal
class LicenseVerifier {
    
    /**
     * Indexed table of tag names, attribute names, charset names and the two key parts; each index
     * is fixed by the methods below, so the entries must not be reordered.
     */
    private static final String[] STRINGS = {
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
        decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
    };
    
    /**
     * Digit table for hexDigit; convertToBigInteger parses its output in radix 16, so its first
     * sixteen characters must be valid hex digits.
     */
    private static String hexDigits = decode("");
    
    /**
     * Set up once in the constructor and used by each later verifyLicense call.
     */
    private SignatureVerifier verifier;
    /**
     * Filled in by deserializeLicenseToSign as a side effect and read by verifyLicense right after
     * it.
     */
    private String encodedSignature = "";
    private String signedXml = "";
    private byte[] signedBytes = null;
    private byte[] signatureBytes = null;

    public LicenseVerifier() throws IOException {
        
        // Index 20 holds the modulus and index 21 the exponent, each as Base64 that
        // convertToBigInteger turns into a positive BigInteger.
        BigInteger mod = convertToBigInteger(STRINGS[20]);
        BigInteger perc = convertToBigInteger(STRINGS[21]);
        RSAKeyParameters publicKey = new RSAKeyParameters(false, mod, perc);

        // The false flag and the non-private RSAKeyParameters are passed to init together, so this
        // instance only checks signatures against the embedded key.
        verifier = new SignatureVerifier(new SHA1Digest());
        verifier.init(false, publicKey);

    }
    
    public boolean verifyLicense(String licenseFile) {
        
        try {
            signedXml = deserializeLicenseToSign(licenseFile);
            signedBytes = signedXml.getBytes(STRINGS[26]);
            signatureBytes = DatatypeConverter.parseBase64Binary(encodedSignature);
            // The whole joined string is passed as one block of bytes, encoded with the charset
            // named at index 26.
            verifier.update(signedBytes, 0, signedBytes.length);
            return verifier.verifySignature(signatureBytes);
        }
                catch (Exception ex ) {
                        return false;
                }
        }
        
    /**
     * The result leaves out the signature text, so the digest covers only the other elements;
     * values are joined with no separators, in child order.
     */
    public String deserializeLicenseToSign(String xml) throws ParserConfigurationException, SAXException, IOException {
        
                        DocumentBuilderFactory docFac = DocumentBuilderFactory.newInstance();
                        // no external entities or DTDs
                        docFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        docFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        docFac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        DocumentBuilder docBuilder = docFac.newDocumentBuilder();
                        // The XML string becomes bytes in the charset named at index 23 before
                        // parsing, so that charset must match how the text was written.
                        Document root = docBuilder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes(STRINGS[23]))));
                        Element elRoot = root.getDocumentElement();
                        NodeList licNodes = elRoot.getChildNodes();
                        StringBuilder sb = new StringBuilder();
                        
                        for (int i=0; i < licNodes.getLength(); i++) {
                                
                                Node no = licNodes.item(i);
                                if (no.getNodeType() == Node.ELEMENT_NODE) {
                                        
                                        Element el = (Element) no;
                                        String tag = el.getTagName();
                        
                                        // For the two tags at indexes 24 and 25, all attribute
                                        // values are added before the element's text, in the order
                                        // getAttributes returns them.
                                        if (tag.equals(STRINGS[25])
                                                || tag.equals(STRINGS[24])) {

                                                // add attribute values we want signed
                                                NamedNodeMap atts = el.getAttributes();
                                                for (int j=0; j < atts.getLength(); j++) {
                                                        sb.append(atts.item(j).getNodeValue());
                                                }
                                        }

                                        if (!tag.equals(STRINGS[22]))    {
                                                // signed text of every element except the signature
                                                Node child = el.getChildNodes().item(0);
                                                // Only the first child node counts; an element with
                                                // no children adds nothing, and one whose first
                                                // child is an element adds the word "null", because
                                                // getNodeValue then gives null.
                                                if (child != null)    {
                                                        sb.append(child.getNodeValue());
                                                }
                                        }
                                        else {
                                                // When more than one signature element appears, the
                                                // last one wins; its text is not added to the
                                                // builder.
                                                encodedSignature = el.getChildNodes().item(0).getNodeValue();
                                        }

                                }
                        }

                        return sb.toString();
                }
        
        /**
         * Worked example: Base64 decoding to the bytes 0x01 0xFF gives the hex text "01ff" and so
         * 511; the value is never negative, since the hex text has no sign.
         */
        public static BigInteger convertToBigInteger(String s) throws IOException{
            
            // An input that decodes to no bytes gives an empty string, and new BigInteger throws
            // NumberFormatException on it.
            byte[] b = DatatypeConverter.parseBase64Binary(s);
            String m = toHex(b);
            m = m.replace("", "");
            return new BigInteger(m, 16);
        }
        private static String toHex(byte[] b) {
            StringBuilder sb = new StringBuilder();
        if (b == null) {
            return "";
        }
        for (int i=0; i < b.length; i++) {
            // Masking with 0xff turns a signed byte such as -93 into 163; the shift then gives
            // high nibble 10 and low nibble 3, so each byte gives exactly two characters.
            int v = b[i] & 0xff;
            sb.append(hexDigit((v >> 4) & 0xf));
            sb.append(hexDigit((v) & 0xf));
        }
        return sb.toString();
    }
    private static char hexDigit(int n) {
        return hexDigits.charAt(n);
        }

        /**
         * Unlike deserializeLicenseToSign, this method checks no signature and leaves the instance
         * fields unchanged; it parses with the charset named at index 19.
         */
        public LicenseInfo deserializeLicense(String xml) throws ParserConfigurationException, SAXException, IOException{
            
                        // translate xml to LicenseInfo object
                        DocumentBuilderFactory docFac = DocumentBuilderFactory.newInstance();
                        // no external entities or DTDs
                        docFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        docFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        docFac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                        DocumentBuilder docBuilder = docFac.newDocumentBuilder();
                        Document root = docBuilder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes(STRINGS[19]))));
                        Element elRoot = root.getDocumentElement();                     
                        NodeList licNodes = elRoot.getChildNodes();
                        LicenseInfo licInfo = new LicenseInfo();                        
                        for (int i=0; i < licNodes.getLength(); i++) {
                                
                                Node no = licNodes.item(i);
                                if (no.getNodeType() == Node.ELEMENT_NODE) {
                                        
                                        Element el = (Element) no;
                                        String tag = el.getTagName();
                                        String value = "";
                                        
                                        // A childless element gives an empty string, so each field
                                        // below gets "" and not null.
                                        Node child = el.getChildNodes().item(0);
                                        if (child != null)    {
                                                value = child.getNodeValue();
                                        }                                       
                                        // special case for a list value (Assembly)
                                        if (tag.equals(STRINGS[1])) {                                                
                                                // Each repeat of this tag adds one more list entry,
                                                // and continue skips the single-value chain below.
                                                licInfo.Assembly.add(value);
                                                continue;
                                        }

                                        // For every single-value tag, a later repeat overwrites
                                        // the value taken from an earlier one.
                                        if (tag.equals(STRINGS[10])) {
                                                licInfo.Version = value;
                                        }
                                        else if (tag.equals(STRINGS[3])) {                                  
                                                licInfo.SerialNumber = value;
                                        }
                                        else if (tag.equals(STRINGS[15])) {
                                                licInfo.Name = value;
                                        }
                                        else if (tag.equals(STRINGS[5])) {
                                                licInfo.setExpirationDate(value);
                                        }
                                        else if (tag.equals(STRINGS[11])) {
                                                licInfo.WebDeployUrl = value;
                                        }
                                        else if (tag.equals(STRINGS[14])) {
                                                licInfo.MachineID = value;
                                        }
                                        else if (tag.equals(STRINGS[16])) {
                                                // A missing or non-numeric value throws
                                                // NumberFormatException, which leaves this method
                                                // unchecked and drops the whole result.
                                                licInfo.ServerCPUs = Integer.parseInt(value);
                                        }
                                        else if (tag.equals(STRINGS[6])) {
                                                licInfo.ServerIP = value;
                                        }
                                        else if (tag.equals(STRINGS[18])) {
                                                licInfo.Flags = value;
                                        }
                                        else if (tag.equals(STRINGS[9])) {
                                                licInfo.TiedAssembly = value;
                                        }
                                        else if (tag.equals(STRINGS[12])) {
                                                licInfo.Signature = value;
                                        }
                                        else if (tag.equals(STRINGS[4])) {                                       
                                                licInfo.MachineName = value;
                                        }
                                        else if (tag.equals(STRINGS[8])) {
                                                licInfo.UserName = value;
                                        }
                                        else if (tag.equals(STRINGS[0])) {                              
                                                // add flags to LicenseInfo
                                                Attr attr = el.getAttributeNode(STRINGS[7]);
                                                // An element without the key attribute is skipped;
                                                // the value is stored under the attribute value in
                                                // upper case.
                                                if (attr != null) {
                                                        String tmpK = attr.getValue();
                                                        // The key is looked up as written but stored in
                                                        // upper case.
                                                        if (!licInfo.Flag.containsKey(tmpK) && tmpK != null) {
                                                                licInfo.Flag.put(tmpK.toUpperCase(), value);
                                                        }
                                                }
                                        }
                                        else if (tag.equals(STRINGS[2])) {
                                                // also stored in the LicenseInfo flags
                                                Attr attr = el.getAttributeNode(STRINGS[17]);
                                                if (attr != null) {
                                                        String tmpK = attr.getNodeValue();
                                                        // The same rule as the element above, with the key
                                                        // read from the attribute named at index 17.
                                                        if (!licInfo.Flag.containsKey(tmpK) && tmpK != null) {
                                                                licInfo.Flag.put(tmpK.toUpperCase(), value);
                                                        }
                                                }
                                        }
                                        else if (tag.equals(STRINGS[13])) {
                                                licInfo.PublicKey = value;
                                        }
                                }
                        }
                        
            // Tags that match no table entry are ignored and leave no trace in the result.
            return licInfo;
        }

    // XOR-decodes an embedded string
    private static String decode(String s) {
        // XOR undoes itself, so this same routine turns plain text into the stored form and back.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and so
            // key 83, and index 10 starts the cycle again with 36.
            switch (i % 5) {
                case 0:
                    key = 36;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded strings share one instance, so equal table entries are the
        // same object.
        return new String(chars).intern();
    }
}
