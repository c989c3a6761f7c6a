/*
 * JAXB-mapped batch field whose properties are all kept as strings read from XML attributes.
 * Validate rejects a field marked required whose value is empty. When the type name matches the
 * table's date entry, it parses the value as a short date in the default locale. Any parse
 * failure, or a null type name, becomes an IllegalArgumentException naming the field.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
public class BatchTypeBatchField
{
	@XmlAttribute(name="Name")
	public String name;

	@XmlAttribute(name="Value")
	public String value;

	@XmlAttribute(name="Required")
	public String required;

	@XmlAttribute(name="Hidden")
	public String hidden;

	@XmlAttribute(name="FieldTypeName")
	public String fieldTypeName;

	//<Any/>
	@XmlAnyAttribute
	public Map<QName, String> xmlAnyAttribute;


	/**
	 * The required flag is matched case-insensitively. A null type name throws
	 * NullPointerException inside the try and is reported as an invalid value.
	 */
	public void Validate() throws IllegalArgumentException
	{
      //Check for required fields.
        if ((required != null) && (required.toLowerCase().equals(strings[4])))
            if ((value == null) || (value.length() == 0))
                throw new IllegalArgumentException(strings[3] + name + strings[5]);

        try
        {
            if (fieldTypeName.equals(strings[0]))
            {
                checkDate(value, null);
            }
        }
        catch (Exception ex)
        {
            throw new IllegalArgumentException(strings[1] + name + strings[2] + value);
        }
    }

    /**
     * Empty or null input counts as valid. Validate always passes a null locale, so the default
     * locale's SHORT pattern is used, with leniency turned off.
     */
    private void checkDate(String toCheck, Locale locale) throws ParseException
    {
        if ((toCheck == null) || (toCheck.length() == 0))
            return;

        DateFormat format = null;
        if (locale != null)
            format = DateFormat.getDateInstance(DateFormat.SHORT, locale);
        else
            format = DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault());

        format.setLenient(false);
        format.parse(toCheck);
    }

    /**
     * Type name and message fragments read by index in Validate.
     */
    private static final String[] strings = $$(
"p`fg odaoeh fiert",
",<:wpefE",
"P180x",
"P8nxg&`fg odaoeh fiert sw:B",
"S8nxg&ecu<:wpef:8nxg&`fg:!;8nxg&`fg<!=:is<:wpefE",
"<!6U280:1:?xx:.!hlsportAs hcs>B");
    /**
     * Varargs helper that returns the argument array it is given.
     */
    static String[] $$(String... $$) { return $$; }
}
