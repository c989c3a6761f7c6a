/*
 * Builds a one-batch, one-document import session for XML marshalling and lets callers fill it
 * step by step: batch field names, then their values; index field names from definitions, then
 * their values; and page file names, added one at a time. Every method works on batches[0] and its
 * documents[0], which the constructor creates, so these must stay in place for the setters to
 * work. The batch ID and document class name are kept in fields left out of the XML, but the batch
 * ID is also copied into the batch's relative image path.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "ImportSession", namespace = "")
public class CustomImportSession extends ImportSession {
  
  @XmlTransient
  private IndexFieldDefinition[] indexFieldDefinitions;
  @XmlTransient
  private String batchId;
  @XmlTransient
  private String documentClassName;

  public CustomImportSession() {
    super();
    // Replaces the single batch made by the superclass so that the document and its empty page and
    // index field arrays exist before any setter reads them.
    this.batches = new BatchType[1];
    this.batches[0] = new BatchType();
    this.batches[0].documents = new DocumentType[1];
    this.batches[0].documents[0] = new DocumentType();
    this.batches[0].documents[0].pages = new PageType[0];
    this.batches[0].documents[0].indexFields = new IndexFieldType[0];
  }

  /**
   * Copies only the name of each given field, so any values in the input are dropped and must be
   * set afterwards through setBatchFieldValues.
   */
  public void setBatchFields(BatchTypeBatchField[] batchFields) {
    this.batches[0].batchFields = new BatchTypeBatchField[batchFields.length];
    for (int index = 0; index < batchFields.length; index++) {
      BatchTypeBatchField field = new BatchTypeBatchField();
      field.name = batchFields[index].name;
      this.batches[0].batchFields[index] = field;
    }
  }

  /**
   * Sets the value on every batch field with a matching name, not just the first; a field whose
   * name is null throws NullPointerException here.
   */
  public void setBatchFieldValues(String fieldName, String value) {
    for (BatchTypeBatchField field : this.batches[0].batchFields) {
      if (field.name.equals(fieldName)) {
        field.value = value;
      }
    }
  }

  /**
   * Unlike setBatchFieldValues, stops at the first index field with a matching name, so later
   * duplicates keep their old value; unknown names are ignored.
   */
  public final void setFieldValue(String indexFieldName, String value) {
    for (IndexFieldType field : this.batches[0].documents[0].indexFields) {
      if (field.name.equals(indexFieldName)) {
        field.value = value;
        break;
      }
    }
  }

  /**
   * A null array is stored but leaves the current index fields as they are; otherwise the index
   * field list is rebuilt with names only, which discards any values set earlier.
   */
  public final void setDocumentIndexFields(IndexFieldDefinition[] definitions) {
    this.indexFieldDefinitions = definitions;
    if (indexFieldDefinitions == null) {
      return;
    }

    this.batches[0].documents[0].indexFields = new IndexFieldType[definitions.length];
    for (int index = 0; index < definitions.length; index++) {
      IndexFieldType indexField = new IndexFieldType();
      indexField.name = indexFieldDefinitions[index].name;

      this.batches[0].documents[0].indexFields[index] = indexField;
    }
  }

  /**
   * Grows the page array by one slot on each call and copies the existing entries across, so
   * adding n pages costs O(n squared) copies; with two pages, a third call builds a three-slot
   * array and puts the new page at index 2.
   */
  public final void addPage(String importFileName) {
    PageType[] newPages = new PageType[this.batches[0].documents[0].pages.length + 1];
    int index = 0;
    for (; index < this.batches[0].documents[0].pages.length; index++) {
      newPages[index] = this.batches[0].documents[0].pages[index];
    }
    PageType page = new PageType();
    page.importFileName = importFileName;
    newPages[index] = page;
    this.batches[0].documents[0].pages = newPages;

  }

  @XmlTransient
  public final String getBatchID() {
    return this.batchId;
  }

  /**
   * The same ID becomes the batch's relativeImageFilePath, so it is still marshalled there even
   * though the batchId field itself is transient.
   */
  public final void setBatchID(String batchId) {
    this.batchId = batchId;

    this.batches[0].relativeImageFilePath = batchId;
  }

  @XmlTransient
  public final String getDocumentClassName() {
    return this.documentClassName;
  }

  public final void setDocumentClassName(String documentClassName) {
    this.documentClassName = documentClassName;
  }
}
