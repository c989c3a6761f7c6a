package com.ixleza.imaging.webcontrols.capture.kic;

/**
 * A batch type for a single document, named
 * BatchClassName_DocClassName_FormTypeName.
 * 
 */
public class SingleDocumentBatchType {
    private static final String SEPARATOR = "_";
    
    private String batchClassName;

    private String documentClassName;

    private String formTypenameName;

    private IndexFieldDefinition[] indexFieldDefinitions;

    private BatchTypeBatchField[] batchTypeBatchFields;

    /**
     * Gets the value of the batchClassName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public final String getBatchClassName() {
        return batchClassName;
    }

    /**
     * Sets the value of the batchClassName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public final void setBatchClassName(final String value) {
        this.batchClassName = value;
    }

    /**
     * Gets the value of the documentClassName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public final String getDocumentClassName() {
        return documentClassName;
    }

    /**
     * Sets the value of the documentClassName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public final void setDocumentClassName(final String value) {
        this.documentClassName = value;
    }

    /**
     * Gets the value of the formTypenameName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public final String getFormTypenameName() {
        return formTypenameName;
    }

    /**
     * Sets the value of the formTypenameName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public final void setFormTypenameName(final String value) {
        this.formTypenameName = value;
    }

    /**
     * Gets the IndexFieldDefinitions.
     * 
     * @return array of {@link IndexFieldDefinition }
     * 
     */
    public final IndexFieldDefinition[] getIndexFieldDefinitions() {
        return indexFieldDefinitions;
    }

    /**
     * Sets the IndexFieldDefinitions.
     * 
     * @param value
     *            array of {@link IndexFieldDefinition }
     * 
     */
    public final void setIndexFieldDefinitions(
                   final IndexFieldDefinition[] value) {
        this.indexFieldDefinitions = value;
    }

    /**
     * Sets the BatchTypeBatchFields.
     * 
     * @param value
     *            array of BatchTypeBatchFields
     * 
     */
    public final void setBatchTypeBatchFields(
                   final BatchTypeBatchField[] value) {
        this.batchTypeBatchFields = value;
    }

    public BatchTypeBatchField[] getBatchTypeBatchFields() {
        return batchTypeBatchFields;
    }
    
    /**
     * 
     * @return the name of the batchType
     */
    public final String getSingleDocumentBatchTypeName() {
        return getBatchClassName()
                + SEPARATOR 
                       + getDocumentClassName()
                               + SEPARATOR 
                                  + getFormTypenameName();
    }
}
