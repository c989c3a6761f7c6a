/*
 * Describes one index field and checks a value for it. Validate first rejects a missing or empty
 * value when the lower-cased required attribute matches a fixed text. Then, when the type name
 * matches another fixed text, it parses the value as a short-style date in the default locale with
 * lenient parsing turned off. Both failures are reported as IllegalArgumentException, with a
 * message built from fixed texts around the field name.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class IndexFieldDefinition {
  @XmlAttribute(name = "Name")
  public String name;
  @XmlAttribute(name = "FieldTypeName")
  public String fieldTypeName;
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

  
  /**
   * Holds the comparison and message texts, filled once at class load by the block below and read
   * by index only in Validate.
   */
  private static final String[] strings;
  static {
    // Encoded literals, XOR-decoded with a repeating five-value key.
    String[] encoded = { "", "", "", "", "", "" };
    int[] key = { 85, 65, 34, 77, 119 };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      char[] chars = encoded[index].toCharArray();
      for (int pos = 0; pos < chars.length; pos++) {
        chars[pos] = (char) (chars[pos] ^ key[pos % 5]);
      }
      decoded[index] = new String(chars).intern();
    }
    strings = decoded;
  }
  
  /**
   * Checks that a required field has a value and that the value matches the field type.
   *
   * @throws IllegalArgumentException if the field fails validation
   */
  public void Validate()
  throws IllegalArgumentException {
    // Lower-casing the attribute before the comparison means its case does not matter; a null
    // required attribute skips the check entirely.
    if (required != null &&
        required.toLowerCase().equals(strings[5]) &&
        (fieldValue == null ||
        fieldValue.length() == 0)) {
        throw new IllegalArgumentException(strings[2] + name + strings[0]);
    }
    // A null fieldTypeName throws NullPointerException here, and the catch below turns it into the
    // same IllegalArgumentException as a bad date.
    try {
      if (fieldTypeName.equals(strings[4])) {
        parseDate(this.fieldValue, null);
      }
    } catch (Exception ex) {
      // Any exception from the type check, not only a parse failure, is reported with the field
      // name and the raw value.
      throw new IllegalArgumentException(strings[3] + name + strings[1] + fieldValue);
    }
  }

  /**
   * Returns silently for null or empty input, so a blank date passes this check; a null locale
   * falls back to the default locale, and Validate always passes null.
   */
  private void parseDate(String strDate, Locale locale) throws ParseException {
    try {
      if (strDate == null || strDate.length() == 0) return;
      DateFormat df;
      if (locale != null) {
        df = DateFormat.getDateInstance(DateFormat.SHORT, locale);
      } else {
        df = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());
      }
      // With lenient parsing off, out-of-range parts such as a month of 13 are rejected instead of
      // rolling over into the next year.
      df.setLenient(false);
      df.parse(strDate);
    } catch (ParseException ex) {
      throw ex;
    }
  }
}
