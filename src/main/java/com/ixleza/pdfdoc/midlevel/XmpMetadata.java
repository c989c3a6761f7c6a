/*
 * Builds an XMP packet from the document information and sets its UTF-8 bytes as the stream's
 * data, with Type and Subtype fixed at Metadata and XML. Each information entry that is null is
 * left out, and each value is escaped before it goes into an element.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.products.AtalaInternal;

import java.nio.charset.StandardCharsets;

import org.joda.time.DateTime;

/**
 * A metadata stream holding an XMP packet made from the document information (title, author, subject,
 * keywords, creator tool, producer and dates).
 */
@AtalaInternal
public class XmpMetadata extends PdfStream {
	public XmpMetadata() {
	}

	public XmpMetadata(DocumentInformation info) {
		// UTF-8 matches the byte-order mark written at the packet's start.
		byte[] packet = packet(info).getBytes(StandardCharsets.UTF_8);
		setStream(new ByteArrayImageInputStream(packet));
	}

	@ExportedProperty(flags = PdfContext.NAME)
	public final String getType() {
		return "Metadata";
	}

	@ExportedProperty(flags = PdfContext.NAME)
	public final String getSubtype() {
		return "XML";
	}

	private static String packet(DocumentInformation info) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xpacket begin=\"\ufeff\" id=\"W5M0MpCehiHzreSzNTczkc9d\"?>\n");
		sb.append("<x:xmpmeta xmlns:x=\"adobe:ns:meta/\">\n");
		sb.append("<rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n");
		sb.append("<rdf:Description rdf:about=\"\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\""
				+ " xmlns:xmp=\"http://ns.adobe.com/xap/1.0/\" xmlns:pdf=\"http://ns.adobe.com/pdf/1.3/\">\n");
		// A null info gives an empty Description, still a well-formed packet.
		if (info != null) {
			// Title and description are language alternatives (x-default); the author is one item
			// of an ordered creator list.
			if (info.getTitle() != null)
				sb.append("<dc:title><rdf:Alt><rdf:li xml:lang=\"x-default\">").append(xml(info.getTitle()))
						.append("</rdf:li></rdf:Alt></dc:title>\n");
			if (info.getAuthor() != null)
				sb.append("<dc:creator><rdf:Seq><rdf:li>").append(xml(info.getAuthor()))
						.append("</rdf:li></rdf:Seq></dc:creator>\n");
			if (info.getSubject() != null)
				sb.append("<dc:description><rdf:Alt><rdf:li xml:lang=\"x-default\">").append(xml(info.getSubject()))
						.append("</rdf:li></rdf:Alt></dc:description>\n");
			element(sb, "pdf:Keywords", info.getKeywords());
			element(sb, "xmp:CreatorTool", info.getCreator());
			element(sb, "pdf:Producer", info.getProducer());
			element(sb, "xmp:CreateDate", date(info.getCreationDate()));
			element(sb, "xmp:ModifyDate", date(info.getModDate()));
		}
		sb.append("</rdf:Description>\n</rdf:RDF>\n</x:xmpmeta>\n<?xpacket end=\"w\"?>");
		return sb.toString();
	}

	private static void element(StringBuilder sb, String name, String value) {
		if (value != null)
			sb.append('<').append(name).append('>').append(xml(value)).append("</").append(name).append(">\n");
	}

	private static String date(DateTime time) {
		// ZZ writes the zone offset with a colon, such as +02:00, as XMP dates use.
		return (time == null) ? null : time.toString("yyyy-MM-dd'T'HH:mm:ssZZ");
	}

	private static String xml(String s) {
		// The ampersand is replaced first so that the & of the entities added after it is not
		// escaped again; quotes stay as they are, since values go only into element text.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
