package com.ixleza.ocr;

import java.util.HashMap;

import org.joda.time.DateTime;

/**
 * Provides a simple base document implementation for an OCR engine.
 */
public class OcrDocument {
	
	private OcrPageCollection pages;

	private HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> metadata;
	
	private static final String[] strings;

	public OcrDocument() throws OcrException {
		// Create a collection to store the pages of the document
		this.pages = new OcrPageCollection();

		// Create a dictionary of dictionaries to hold the metadata of the document
		this.metadata = new HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>>();
		
		// Initialize document info
		this.initDocumentInfo();
	}
	
	/**
	 * Add document info to metadata dictionary.
	 * Info is a collection of general properties about the document like title, subject, author, etc
	 * @throws OcrException
	 */
	private void initDocumentInfo() throws OcrException {
		// Ensure that the metadata collection has been created
		if (this.metadata == null)
			throw new OcrException(strings[2]);

		// Create the document info dictionary
		HashMap<Object, Object> info = this.createDocumentInfo();
		if (info == null)
			throw new OcrException(strings[3]);
		this.metadata.put(OcrDocumentMetadataKey.DOCUMENT_INFO, info);
	}

	private HashMap<Object, Object> createDocumentInfo() {
		HashMap<Object, Object> info = new HashMap<Object, Object>();
		
		// Stamp the creation date
		info.put(OcrDocumentInfoKey.CREATION_DATE, DateTime.now());
		
		return info;
	}

	/**
	 * Get document info dictionary containing general properties of the document like title, subject, author, etc.
	 * @return document infor object
	 * @throws OcrException
	 */
	protected HashMap<Object, Object> getDocumentInfo() throws OcrException {
		// NOT CREATING THE INFO IF IT ISN'T FOUND HERE.
		return this.metadata.get(OcrDocumentMetadataKey.DOCUMENT_INFO);
	}

	/**
	 * Get specific document info property
	 * @param infoKey key of the document info
	 * @return document info property
	 * @throws OcrException
	 */
	protected Object getDocumentInfoValue(OcrDocumentInfoKey infoKey) throws OcrException {
		HashMap<Object, Object> info = this.getDocumentInfo();
		if (info == null)
			throw new OcrException(strings[1]);
		
		return info.get(infoKey);
	}

	/**
	 * Set specific document info property
	 * @param infoKey key of the document info
	 * @param value information
	 * @throws OcrException
	 */
	protected void setDocumentInfoValue(OcrDocumentInfoKey infoKey, Object value) throws OcrException {
		HashMap<Object, Object> info = this.getDocumentInfo();
		if (info == null)
			throw new OcrException(strings[0]);
		
		if (value == null)
			info.remove(infoKey);
		else
			info.put(infoKey, value);
	}
	
	/**
	 * Gets a string representation of the recognized text.
	 */
	public final String getTextString(boolean preserve) {
		if (this.pages == null || this.pages.size() == 0)
			return "";
		
		StringBuilder sb = new StringBuilder();
		
		for (OcrPage page : this.pages)
			sb.append(page.getTextString(preserve));
		
		return sb.toString();
	}
	
	/**
	 * Collection of pages in the document.
	 */
	public final OcrPageCollection getPages() {
		return this.pages;
	}

	/**
	 * Metadata stored in the document. Currently only holds document info, but could be
	 * extended for other document metadata.
	 */
	public final HashMap<OcrDocumentMetadataKey, HashMap<Object, Object>> getMetadata() {
		return this.metadata;
	}

	/**
	 * The title of the document.
	 */
	public final String getTitle() throws OcrException {
		return (String)this.getDocumentInfoValue(OcrDocumentInfoKey.TITLE);
	}
	
	public final void setTitle(String value) throws OcrException {
		this.setDocumentInfoValue(OcrDocumentInfoKey.TITLE, value);
	}
	
	/**
	 * The subject of the document.
	 */
	public final String getSubject() throws OcrException {
		return (String)this.getDocumentInfoValue(OcrDocumentInfoKey.SUBJECT);
	}
	
	public final void setSubject(String value) throws OcrException {
		this.setDocumentInfoValue(OcrDocumentInfoKey.SUBJECT, value);
	}
	
	/**
	 * The author of the document.
	 */
	public final String getAuthor() throws OcrException {
		return (String)this.getDocumentInfoValue(OcrDocumentInfoKey.AUTHOR);
	}
	
	public final void setAuthor(String value) throws OcrException {
		this.setDocumentInfoValue(OcrDocumentInfoKey.AUTHOR, value);
	}
	
	/**
	 * The creator of the document.
	 */
	public final String getCreator() throws OcrException {
		return (String)this.getDocumentInfoValue(OcrDocumentInfoKey.CREATOR);
	}
	
	public final void setCreator(String value) throws OcrException {
		this.setDocumentInfoValue(OcrDocumentInfoKey.CREATOR, value);
	}
	
	/**
	 * The producer of the document.
	 */
	public final String getProducer() throws OcrException {
		return (String)this.getDocumentInfoValue(OcrDocumentInfoKey.PRODUCER);
	}
	
	public final void setProducer(String value) throws OcrException {
		this.setDocumentInfoValue(OcrDocumentInfoKey.PRODUCER, value);
	}
	
	/**
	 * The keywords of the document.
	 */
	public final String getKeywords() throws OcrException {
		return (String)this.getDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS);
	}
	
	public final void setKeywords(String value) throws OcrException {
		this.setDocumentInfoValue(OcrDocumentInfoKey.KEYWORDS, value);
	}
	
	/**
	 * The creation date of the document.
	 */
	public final DateTime getCreationDate() throws OcrException {
		return (DateTime)this.getDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE);
	}
	
	public final void setCreationDate(DateTime value) throws OcrException {
		this.setDocumentInfoValue(OcrDocumentInfoKey.CREATION_DATE, value);
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// XOR each character with a key that cycles every five positions
		while (i < chars.length) {
			chars[i] ^= (i % 5) == 0 ? 2 : (i % 5) == 1 ? 9 : (i % 5) == 2 ? 108 : (i % 5) == 3 ? 29 : 70;
			i++;
		}
		return new String(chars).intern();
	}

	static {
		strings = new String[] { decode(""), decode(""), decode(""), decode("") };
	}
	
}
