package com.ixleza.ocr;

import com.ixleza.ocr.utils.AtalaLicense;
import com.ixleza.products.ocr.JoltOcrProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * The Class TranslatorCollection.
 */
public class TranslatorCollection implements Collection<Translator>, Serializable{

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The translators.
     */
    private ArrayList<Translator> translators;
    
    /**
     * The license info.
     */
    private AtalaLicense licenseInfo;

    /** The message used when the target array is null. */
    private static final String message = decode("");

    /**
     * Instantiates a new translator collection.
     */
    public TranslatorCollection() {
        this.translators = new ArrayList<Translator>();
        this.initLicense();
    }
    
    /**
     * Inits the license.
     */
    private void initLicense() {
        JoltOcrProduct.checkLicense();
        
        this.licenseInfo = new AtalaLicense();

    }
    
    /**
     * Gets the license info.
     * 
     * @return the license info
     */
    public AtalaLicense getLicenseInfo() {
        return licenseInfo;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean add(Translator element) {
        return this.translators.add(element);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addAll(Collection<? extends Translator> coll) {
        return this.translators.addAll(coll);
    }

    /**
     * Gets the translator at the given index.
     * 
     * @param index the index
     * @return the translator
     */
    public Translator get(int index) {
        return this.translators.get(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        this.translators.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(Object o) {
        return this.translators.contains(o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        return this.translators.containsAll(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty() {
        return this.translators.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<Translator> iterator() {
        return this.translators.iterator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean remove(Object o) {
        return this.translators.remove(o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        return this.translators.removeAll(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        return this.translators.retainAll(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        return this.translators.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] toArray() {
        return this.translators.toArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T[] toArray(T[] arr) {
        return this.translators.toArray(arr);
    }
    
    /**
     * Copy to.
     * 
     * @param array the array
     * @param arrayIndex the array index
     * @throws IllegalArgumentException
     *             if the array is null.
     */
    public void copyTo(Translator[] array, int arrayIndex) {
        if (array == null) {
            throw new IllegalArgumentException(message);
        }
    
        int index = arrayIndex;
        
        for (int x = 0; x < size() ; ++x) {
            if (index < array.length) {
                array[index++] = this.get(x);
            } else {
                break;
            }
            
        }
    }

    /**
     * Decodes an obfuscated message string.
     * 
     * @param encoded the encoded text
     * @return the decoded, interned text
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 103;
                    break;
                case 1:
                    mask = 4;
                    break;
                case 2:
                    mask = 48;
                    break;
                case 3:
                    mask = 92;
                    break;
                default:
                    mask = 123;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
