/*
 * Builds a loose-page import session for XML marshalling, holding one batch whose pages sit
 * directly in the batch. The constructor creates batches[0] with an empty page array, which
 * setBatchFields, addPage and setBatchID all rely on.
 */
package com.ixleza.imaging.webcontrols.capture.kic;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "ImportSession", namespace = "")
public class CustomLoosePageImportSession extends LoosePageImportSession {
  
  @XmlTransient
  private String batchId;
  
  @SuppressWarnings("unused")
  private BatchTypeBatchField[] batchFieldDefinitions;
  
  public CustomLoosePageImportSession() {
    super();
    this.batches = new LoosePageBatchType[1];
    this.batches[0] = new LoosePageBatchType();
    this.batches[0].pages = new PageType[0];
  }
  
  /**
   * Unlike the single-document session, copies both the name and the value of each field into new
   * objects, so later changes to the input entries do not reach the batch.
   */
  public final void setBatchFields(BatchTypeBatchField[] batchFields) {
    this.batchFieldDefinitions = batchFields;
    this.batches[0].batchFields = new BatchTypeBatchField[batchFields.length];
    for (int index = 0; index < batchFields.length; index++) {
      BatchTypeBatchField field = new BatchTypeBatchField();
      field.name = batchFields[index].name;
      field.value = batchFields[index].value;
      this.batches[0].batchFields[index] = field;
    }
  }

  /**
   * Uses the same grow-by-one copy: existing pages keep their order and the new page lands at the
   * old array length.
   */
  public final void addPage(String importFileName) {
    PageType[] newPages = new PageType[this.batches[0].pages.length + 1];
    int index = 0;
    for (; index < this.batches[0].pages.length; index++) {
      newPages[index] = this.batches[0].pages[index];
    }
    PageType page = new PageType();
    page.importFileName = importFileName;
    newPages[index] = page;
    this.batches[0].pages = newPages;

  }

  @XmlTransient
  public final String getBatchID() {
    return this.batchId;
  }

  /**
   * The ID is also stored as the batch's relativeImageFilePath, and that is the form in which it
   * is marshalled.
   */
  public final void setBatchID(String batchId) {
    this.batchId = batchId;

    this.batches[0].relativeImageFilePath = batchId;
  }
}
