package com.ixleza.ocr;

import com.ixleza.ocr.events.OcrPageElementEvent;
import com.ixleza.ocr.events.OcrPageElementEventListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.event.EventListenerList;

/**
 * The Class OcrWordCollection.
 */
public class OcrWordCollection implements Collection<OcrWord>,
        Serializable {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The words.
     */
    private ArrayList<OcrWord> words = new ArrayList<OcrWord>();
    
    /**
     * The listeners.
     */
    private EventListenerList listeners = new EventListenerList();

    /** The message used when the target array is null. */
    private static final String message = decode("");
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean add(OcrWord element) {
        boolean added = words.add(element);
        if (added) {
            fireInsertComplete(words.size() - 1, element);
        }
        return added;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addAll(Collection<? extends OcrWord> coll) {
        boolean retval;
        int index = words.size();
        retval = words.addAll(coll);
        for (; index < words.size(); index++) {
            fireInsertComplete(index, words.get(index));
        }
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear() {
        words.clear();
        fireClearComplete();
    }

    /**
     * Gets the word at the given index.
     * 
     * @param index the index
     * @return the OCR word
     */
    public OcrWord get(int index) {
        return words.get(index);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(Object o) {
        return words.contains(o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsAll(Collection<?> c) {
        return words.containsAll(c);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty() {
        return words.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<OcrWord> iterator() {
        return words.iterator();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean remove(Object o) {
        boolean removed;
        int index = words.indexOf(o);
        removed = words.remove(o);
        if (removed) {
            fireRemoveComplete(index, o);
        }
        return removed;
    }
    
    @Override
    public boolean removeAll(Collection<?> coll) {
        boolean retval;
        retval = words.removeAll(coll);
        fireElementChanged(new OcrPageElementEvent(this, null, 0, OcrPageElementAction.REMOVE));
        return retval;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean retainAll(Collection<?> coll) {
        return words.retainAll(coll);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size() {
        return words.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] toArray() {
        return words.toArray();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <T> T[] toArray(T[] arr) {
        return words.toArray(arr);
    }

    /**
     * Copy to.
     * 
     * @param array the array
     * @param arrayIndex the array index
     * @throws IllegalArgumentException
     *             if the array is null.
     */
    public void copyTo(OcrWord[] array, int arrayIndex) {
        if (array == null) {
            throw new IllegalArgumentException(message);
        }
    
        int index = arrayIndex;
        
        for (int x = 0; x < size(); ++x) {
            if (index < array.length) {
                array[index++] = get(x);
            } else {
                break;
            }
            
        }
    }
    
    /**
     * Fire clear complete.
     */
    protected void fireClearComplete() {
        fireElementChanged(new OcrPageElementEvent(this, null, 0, OcrPageElementAction.CLEAR));
    }
    
    /**
     * Fire insert complete.
     * 
     * @param index the index
     * @param obj the obj
     */
    protected void fireInsertComplete(int index, Object obj) {
        fireElementChanged(new OcrPageElementEvent(this, obj, index, OcrPageElementAction.INSERT));
    }
    
    /**
     * Fire remove complete.
     * 
     * @param index the index
     * @param obj the obj
     */
    protected void fireRemoveComplete(int index, Object obj) {
        fireElementChanged(new OcrPageElementEvent(this, obj, null, index, OcrPageElementAction.REMOVE));
    }
    
    /**
     * Fire set complete.
     * 
     * @param index the index
     * @param obj the obj
     * @param newObj the new obj
     */
    protected void fireSetComplete(int index, Object obj, Object newObj) {
        fireElementChanged(new OcrPageElementEvent(this, obj, newObj, index, OcrPageElementAction.SET));
    }
    
    /**
     * Fire element changed.
     * 
     * @param args the args
     */
    protected void fireElementChanged(OcrPageElementEvent args) {
        Object[] listenerArray = this.listeners.getListenerList();
        for (int i = listenerArray.length - 2; i >= 0; i -= 2) {
            OcrPageElementEventListener listener;
            if (listenerArray[i] == OcrPageElementEventListener.class) {
                listener = (OcrPageElementEventListener) listenerArray[i + 1];
                listener.ocrPageElementEventOccurred(args);
            }
        }
    }
    
    /**
     * Adds the ocr page element event listener.
     * 
     * @param listener
     *            the listener
     */
    public final void addOcrPageElementEventListener(
            OcrPageElementEventListener listener) {
        this.listeners.add(OcrPageElementEventListener.class, listener);
    }
    
    /**
    * Removes the ocr page element event listener.
    * 
    * @param listener the listener
    */
    public final void removeOcrPageElementEventListener(OcrPageElementEventListener listener) {
        this.listeners.remove(OcrPageElementEventListener.class, listener);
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
                    mask = 59;
                    break;
                case 1:
                    mask = 41;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 87;
                    break;
                default:
                    mask = 10;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
