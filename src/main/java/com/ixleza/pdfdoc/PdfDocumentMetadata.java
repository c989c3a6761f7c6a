package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.midlevel.DocumentInformation;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfLexer;
import com.ixleza.pdfdoc.midlevel.PdfTrapState;
import com.ixleza.pdfdoc.midlevel.Trailer;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.HashMap;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

/**
 * PDFs may contain document information such as title, author, and such.  This
 * class will load and store these values.
 */
public class PdfDocumentMetadata {
   private String title = null;
   private String subject = null;
   private String author = null;
   private String keywords = null;
   private String creator = null;
   private String producer = null;
   private DateTime creationDate;
   private DateTime modificationDate;
   private PdfTrapSetting documentTrapping;
   private HashMap<String, String> customFields = new HashMap<String, String>();

   private static final String[] strings;
   static {
      String[] t = new String[14];
      int i = 0;
      String s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      s = "";
      t[i++] = s;
      strings = t;
   }

   /**
    * Default PdfDocumentMetadata initialized to default values
    *
    * Default values are set to null, the producer to the default producer and
    * creationDate/modificationDate to the current date/time
    */
   public PdfDocumentMetadata() {
      clear();
   }

   /**
    * Allow initialization of all the fields on this object except custom fields.
    */
   public PdfDocumentMetadata(String title, String author, String subject, String keywords, String creator, String producer, DateTime creationDate, DateTime modDate) {
      setTitle(title);
      setAuthor(author);
      setSubject(subject);
      setKeywords(keywords);
      setCreator(creator);
      setProducer(producer);
      setCreationDate(creationDate);
      setModificationDate(modDate);
   }

   /**
    * The Title of the Document
    */
   public final String getTitle() {
      return title;
   }

   /**
    * Set the Title of the Document
    */
   public final void setTitle(String title) {
      this.title = title;
   }

   /**
    * The Subject of the Document
    */
   public final String getSubject() {
      return subject;
   }
   
   /**
    * Set the Subject of the Document
    */
   public final void setSubject(String subject) {
      this.subject = subject;
   }

   /**
    * The Author of the Document
    */
   public final String getAuthor() {
      return author;
   }      
   /**
    * Sets the Author of the Document
    */
   public final void setAuthor(String author) {
      this.author = author;
   }

   /**
    * The Keywords of the Document
    */
   public final String getKeywords() {
      return keywords;
   }
   
   /**
    * Set the Keywords of the Document
    */
   public final void setKeywords(String keywords) {
      this.keywords = keywords;
   }

   /**
    * The Creator Document
    */
   public final String getCreator() {
      return creator;
   }

   /**
    * Set the Creator Document
    */
   public final void setCreator(String creator) {
      this.creator = creator;
   }

   /**
    * The Producer Document
    */
   public final String getProducer() {
      return producer;
   }
   
   /**
    * Set the Producer Document
    */
   public final void setProducer(String producer) {
      this.producer = producer;
   }

   /**
    * Takes a DateTime with millisecond precision and returns a DateTime with second precision
    * in the same time zone.
    */   
   public static DateTime toSecondsPrecision(DateTime input)
   {
      if(null == input)
         return null;
      
      return new DateTime(input.getYear(), input.getMonthOfYear(), input.getDayOfMonth(), input.getHourOfDay(), input.getMinuteOfHour(), input.getSecondOfMinute(), input.getZone());
   }

 /**
    * The creation date of the Document
    */
   public final DateTime getCreationDate() {
      return creationDate;
   }
   
   /**
    * The creationDate of the Document
    */
   public final void setCreationDate(DateTime creationDate) {
      this.creationDate = toSecondsPrecision(creationDate);
   }
   

   /**
    * The last modification date of the Document
    */
   public final DateTime getModificationDate()
   {
      return modificationDate;
   }
   
   /**
    * The modificationDate of the Document
    */
   public final void setModificationDate(DateTime modificationDate) {
      this.modificationDate = toSecondsPrecision(modificationDate);
   }
   

   /**
    * The trapping setting of the document
    */
   public final PdfTrapSetting getDocumentTrapping() {
      return documentTrapping;
   }
   
   /**
    * The document Trapping of the Document
    */
   public final void setDocumentTrapping(PdfTrapSetting documentTrapping) {
      this.documentTrapping = documentTrapping;
   }
   
   public HashMap<String, String> getCustomFields() {
      return customFields;
   }

   /**
    * Add a new Custom field to the collection
    * 
    * @param fieldName - string containing the field name
    * @param fieldValue - string containing the field valued
    */
   public final void addCustomField(String fieldName, String fieldValue) {
      if (fieldName == null)
         throw new IllegalArgumentException(strings[4]);
      if (fieldValue == null)
         throw new IllegalArgumentException(strings[3]);
      customFields.put(fieldName, fieldValue);
   }
   
   /**
    * Get a custom metadata field inside the collection of custom metadata fields
    * 
    * @param fieldName - string containing the field name
    */
   public String getCustomField(String fieldName) {
      if (fieldName == null)
         throw new IllegalArgumentException(strings[13]);
      return customFields.get(fieldName);
   }
   
   /**
    * Remove a custom field
    * 
    * @param fieldName - string containing the field name
    */
   public void removeCustomField(String fieldName) {
      if (fieldName == null)
         throw new IllegalArgumentException(strings[9]);
      if (!customFields.containsKey(fieldName))
         throw new IllegalArgumentException(strings[8] + fieldName + strings[7]);
      customFields.remove(fieldName);
   }

   /**
    * Update the fieldValue inside an existing custom field
    * 
    * @param fieldName - string containing the field name
    * @param fieldValue - string containing the field valued
    */
   public void updateCustomField(String fieldName, String fieldValue) {
      if (fieldName == null)
         throw new IllegalArgumentException(strings[5]);
      if (fieldValue == null)
         throw new IllegalArgumentException(strings[6]);
      customFields.put(fieldName, fieldValue);
   }

   /**
    * Will reset the metadata to default values
    */
   public void clear()
   {
      title = null;
      subject = null;
      author = null;
      keywords = null;
      creator = null;
      producer = strings[12];
      creationDate = modificationDate = toSecondsPrecision(DateTime.now());
      documentTrapping = PdfTrapSetting.NONE;
      customFields.clear();
   }

   /**
    * Load PdfDocumentMetadata from the specified Stream.
    * Will throw IllegalArgumentException if the stream is null or not a PDF.
    */
   public static PdfDocumentMetadata fromStream(ImageInputStream fromStream) throws IOException {
      return fromStream(fromStream, null);
   }
   
   /**
    * Load PdfDocumentMetadata from the specified Stream.
    * Will throw IllegalArgumentException if the stream is null or not a PDF.
    */
   public static PdfDocumentMetadata fromStream(ImageInputStream fromStream, String password) throws IOException {
      if (fromStream == null)
         throw new IllegalArgumentException(strings[0]);
      PdfLexer lexer = new PdfLexer(fromStream);
      if (!lexer.isPdf())
         throw new IllegalArgumentException(strings[2]);
      com.ixleza.pdfdoc.midlevel.PdfDocument doc = new com.ixleza.pdfdoc.midlevel.PdfDocument(fromStream, password);
      Trailer trailer = doc.getTrailer();
      if (trailer == null)
         throw new PdfException(strings[1]);
      DocumentInformation docInfo = trailer.getInfo();
      if (docInfo == null) {
         PdfDocumentMetadata result = new PdfDocumentMetadata();
         result.setProducer(null);
         return result;
      }
      return fromPdfDocumentInformation(docInfo);
   }

   /**
    * Internal conversion method to take internal DocInfo and transform into a PdfDocumentMetadata.
    */
   @AtalaInternal
   public static PdfDocumentMetadata fromPdfDocumentInformation(DocumentInformation docInfo) {
      if (docInfo == null)
         throw new IllegalArgumentException(strings[11]);

      PdfDocumentMetadata data = new PdfDocumentMetadata();
      data.setTitle(docInfo.getTitle());
      data.setSubject(docInfo.getSubject());
      data.setAuthor(docInfo.getAuthor());
      data.setKeywords(docInfo.getKeywords());
      data.setCreator(docInfo.getCreator());
      data.setProducer(docInfo.getProducer());
      data.setCreationDate(docInfo.getCreationDate());
      data.setModificationDate(docInfo.getModDate());
      data.setDocumentTrapping(toTrapSetting(docInfo.getTrapped()));

      for (Object key : docInfo.getExtraEntries().keySet()) {
         Object value = docInfo.getExtraEntries().get(key);
         if (key instanceof String && value instanceof String)
            data.getCustomFields().put((String) key, (String) value);         
      }

      return data;
   }

   /**
    * Translate from internal enumeration to public enum values
    */
   @AtalaInternal
   static PdfTrapSetting toTrapSetting(PdfTrapState trapped) {
      switch (trapped) {
         case FALSE:
            return PdfTrapSetting.FALSE;
         case TRUE:
            return PdfTrapSetting.TRUE;
         case NONE:
            return PdfTrapSetting.NONE;
         case UNKNOWN:
            return PdfTrapSetting.UNKNOWN;
         default:
            throw new IllegalArgumentException();
      }
   }

   /**
    * Append this PdfDocumentMetadata to the specified Stream.
    *
    * If mergeMetadata is true and there is already existing metadata in the file then values in this DocumentMetadata will
    * overwrite the original metadata values. The new metadata from this DocumentMetadata will be written into the output file.
    * If mergeMetadata is false then all the existing metadata will be removed from the file and metadata from
    * this DocumentMetadata will be placed in the output file
    */
   public void append(ImageOutputStream outputStream, boolean mergeMetadata) throws IOException {
      if (outputStream == null)
         throw new IllegalArgumentException(strings[10]);

      // first read in the existing document
      com.ixleza.pdfdoc.midlevel.PdfDocument theDocument = new com.ixleza.pdfdoc.midlevel.PdfDocument(outputStream);

      // then initialize the update
      PdfDocument2 updatedDocument = new PdfDocument2(outputStream, theDocument.getXrefTable());

      updatedDocument.addNewXrefTable();
      if(mergeMetadata && theDocument.getTrailer().getInfo() != null)
      {
         // If using existing metadata create copy
         updatedDocument.setDocumentInformation(theDocument.getTrailer().getInfo().clone());
         // Create new metadata from options
         DocumentInformation actualOpt = DocumentInformation.fromPdfDocumentMetadata(this);
         // Merge both so actualOpt overwrite existing metadata
         updatedDocument.getDocumentInformation().merge(actualOpt);
      }
      else
      {
         updatedDocument.setDocumentInformation(DocumentInformation.fromPdfDocumentMetadata(this));
      }
      updatedDocument.getReference(updatedDocument.getDocumentInformation());
      updatedDocument.appendNewObjects(theDocument);
      updatedDocument.getWriter().flush();
   }
}
