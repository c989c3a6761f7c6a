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
        boolean retval;
        retval = this.translators.add(element);
        
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addAll(Collection<? extends Translator> coll) {
        boolean retval;
        retval = this.translators.addAll(coll);
        
        return retval;
    }

    /**
     * Gets the translator at the given index.
     * 
     * @param index the index
     * @return the translator
     */
    public Translator get(int index) {
        Translator retval;
        retval = this.translators.get(index);
        
        return retval;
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
        boolean retval;
        retval = this.translators.contains(o);
        
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        boolean retval;
        retval = this.translators.containsAll(c);
        
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty() {
        boolean retval;
        retval = this.translators.isEmpty();
        
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<Translator> iterator() {
        Iterator<Translator> retval;
        retval = this.translators.iterator();
        
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean remove(Object o) {
        boolean retval;
        retval = this.translators.remove(o);
        
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeAll(Collection<?> c) {
        boolean retval;
        retval = this.translators.removeAll(c);
        
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean retainAll(Collection<?> c) {
        boolean retval;
        retval = this.translators.retainAll(c);
        
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        int retval;
        retval = this.translators.size();
        
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] toArray() {
        Object[] retval;
        retval = this.translators.toArray();
        
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T[] toArray(T[] arr) {
        T[] retval;
        retval = this.translators.toArray(arr);
        
        return retval;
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
