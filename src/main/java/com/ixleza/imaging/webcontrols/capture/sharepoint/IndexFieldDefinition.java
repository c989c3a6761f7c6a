/*
 * Holds one index field bound from XML attributes through JAXB field access, and checks its value.
 * Validate first enforces the required flag, then returns on an empty value, and otherwise picks a
 * parse check by fieldTypeName: date, double or locale currency. The date path goes through
 * formatDate, which rewrites fieldValue into a fixed pattern, so a successful Validate can change
 * the stored value. The checks and messages take every literal they use from the strings table
 * built in the static initializer.
 */
package com.ixleza.imaging.webcontrols.capture.sharepoint;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * This class Defines an IndexFieldDefinition.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldDefinition {
    @XmlAttribute(name = "Name")
    public String name;

    /**
     * Validate compares this against three entries of strings to choose a parse check; any other
     * name skips type checking.
     */
    @XmlAttribute(name = "FieldTypeName")
    public String fieldTypeName;

    /**
     * Kept as text; Validate lowercases it and treats the field as required only when it equals
     * strings[3].
     */
    @XmlAttribute(name = "Required")
    public String required;

    @XmlAttribute(name = "_2XReleaseID")
    public String _2XReleaseID;

    @XmlAttribute(name = "DefaultValue")
    public String defaultValue;

    @XmlAttribute(name = "Hidden")
    public String hidden;

    @XmlAttribute(name = "FieldValue")
    public String fieldValue;

    @XmlAttribute(name = "DisplayName")
    public String displayName;

    /**
     * Validates the field value against the required flag and the
     * field type.
     * 
     * @param ulocale
     *            a specified locale
     */
    public void Validate(final Locale ulocale) 
                                   throws IllegalArgumentException {
        
        try {
            // The required check runs before the empty-value return below, so a required field
            // with a null or empty value fails here instead of passing.
            if ((this.required) != null
                            && (this.required.toLowerCase().equals(strings[3]))) {
    
                if ((this.fieldValue == null)
                                || (this.fieldValue.length() == 0)) {
                    // The message is strings[7], the field name, then strings[8]; the inner catch
                    // does not rewrap it because that try starts later.
                    throw new IllegalArgumentException(strings[7]
                                    + this.name
                                    + strings[8]);
                }
            }
    
            // A field that is not required and has no value needs no type check.
            if ((this.fieldValue == null) || (this.fieldValue.length() <= 0)) {
                return;
            }
    
            // Any failure in these checks becomes one IllegalArgumentException naming the field
            // and its value. This covers a NumberFormatException, a ParseException, and the
            // NullPointerException thrown when fieldTypeName is null.
            try {
                if (this.fieldTypeName.equals(strings[1])) {
                    formatDate(this.fieldValue, ulocale);
                } else if (fieldTypeName.equals(strings[2])) {
                    // The result is discarded; only whether the text parses matters. For example,
                    // "12.5" and "1e3" pass, while "12,5" throws.
                    Double.parseDouble(this.fieldValue);
                } else if (fieldTypeName.equals(strings[4])) {
                    final NumberFormat format = NumberFormat
                                    .getCurrencyInstance(ulocale);
                    format.parse(this.fieldValue);
                }
            } catch (Exception e) {
                throw new IllegalArgumentException(strings[6]
                                + this.name
                                + strings[5]
                                + this.fieldValue);
            }
        } catch (final Exception e) {
            // Only unchecked exceptions can reach this point, so the rethrow needs no throws
            // clause wider than the one declared.
            throw e;
        }
    }

    /**
     * Parses a date field strictly with the short date format of the
     * user's locale and stores it in the required format.
     * 
     * @param fieldValue
     *            the input date string
     * @param uCulture
     *            the user's locale
     * @throws ParseException
     *             unrecognized date format
     */
    private void formatDate(String fieldValue, Locale uCulture)
                    throws ParseException {
        try {
            if (fieldValue != null) {
                DateFormat df = null;
                Date dt = null;
    
                // A null locale falls back to the JVM default locale.
                if (uCulture != null) {
                    df = DateFormat
                                    .getDateInstance(DateFormat.SHORT, uCulture);
                } else {
                    df = DateFormat.getDateInstance(DateFormat.SHORT, 
                                                    Locale.getDefault());
                }
    
                // Strict parsing rejects out-of-range parts. With a US short format of M/d/yy,
                // "2/30/21" fails instead of rolling over to March 2.
                df.setLenient(false);
                dt = df.parse(fieldValue);
                // This overwrites the instance field, not the parameter, with the date printed in
                // the strings[0] pattern.
                this.fieldValue = new SimpleDateFormat(strings[0])
                                .format(dt);
            }
        } catch (ParseException pe) {
            throw pe;
        }
    }

/**
 * The strings used in this class.
 */
private static final String[] EnconderStrings  = new String[9];
/**
 * Fills the nine-entry table. Each literal becomes a char array, every char is XORed with one of
 * five keys chosen by its index mod 5, and the result is interned.
 */
static
{
char[] tmp;
int tmpInt;

tmp = ".bE+I".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 53 : tmpInt % 5 == 1 ? 46 : tmpInt % 5 == 2 ? 122 : tmpInt % 5 == 3 ? 45 : 112));}
EnconderStrings[0] = new String(tmp).intern();
tmp = "?g1b=e,Y-'jf".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 90 : tmpInt % 5 == 1 ? 119 : tmpInt % 5 == 2 ? 22 : tmpInt % 5 == 3 ? 55 : 73));}
EnconderStrings[1] = new String(tmp).intern();
tmp = "U\u00f4\u00f2\u00c6\u00d8\u00da\u00d6\u00ec\u00de".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 8 : tmpInt % 5 == 1 ? 131 : tmpInt % 5 == 2 ? 167 : tmpInt % 5 == 3 ? 185 : 167));}
EnconderStrings[2] = new String(tmp).intern();
tmp = "Y\u00dd\u00fc\u00cd\u00d8\u00c6".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 60 : tmpInt % 5 == 1 ? 191 : tmpInt % 5 == 2 ? 157 : tmpInt % 5 == 3 ? 173 : 188));}
EnconderStrings[3] = new String(tmp).intern();
tmp = "%Fou|".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 76 : tmpInt % 5 == 1 ? 39 : tmpInt % 5 == 2 ? 30 : tmpInt % 5 == 3 ? 38 : 73));}
EnconderStrings[4] = new String(tmp).intern();
tmp = "\u00aa\u0081\u00a8\u009c\u00a9".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 206 : tmpInt % 5 == 1 ? 241 : tmpInt % 5 == 2 ? 224 : tmpInt % 5 == 3 ? 189 : 252));}
EnconderStrings[5] = new String(tmp).intern();
tmp = ".&ffQ)7$e9iQb0f QbB".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 90 : tmpInt % 5 == 1 ? 115 : tmpInt % 5 == 2 ? 15 : tmpInt % 5 == 3 ? 95 : 66));}
EnconderStrings[6] = new String(tmp).intern();
tmp = "cD.]V*y;,5\\".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 80 : tmpInt % 5 == 1 ? 8 : tmpInt % 5 == 2 ? 68 : tmpInt % 5 == 3 ? 88 : 56));}
EnconderStrings[7] = new String(tmp).intern();
tmp = "DH,7S3,>*".toCharArray();
for (tmpInt=0;tmpInt<tmp.length;tmpInt++) {
tmp[tmpInt] = (char)(tmp[tmpInt]^(tmpInt % 5 == 0 ? 39 : tmpInt % 5 == 1 ? 91 : tmpInt % 5 == 2 ? 92 : tmpInt % 5 == 3 ? 27 : 92));}
EnconderStrings[8] = new String(tmp).intern();
}
/**
 * Alias for the table; the methods read it only at the fixed positions 0 to 8.
 */
private static final String[] strings = EnconderStrings; 
}
