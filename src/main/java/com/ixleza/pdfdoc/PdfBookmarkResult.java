/*
 * Bundles a bookmark with a bookmark list and an optional parent bookmark. The bookmark and the
 * list are required and checked in the constructor, while the parent is stored without a check and
 * may be null. Each field is set only through a private setter called from the constructor, so
 * none can be reassigned afterwards, though the objects they refer to stay mutable. Messages for
 * the two argument checks come from a two-slot string table built in the static initializer.
 */
package com.ixleza.pdfdoc;

public class PdfBookmarkResult 
{ 

    private PdfBookmark bookmark;
    private PdfBookmarkList parentList;
    /**
     * Not checked by the constructor, so callers must allow for null.
     */
    private PdfBookmark parent;

    public PdfBookmarkResult(PdfBookmark bookmark, PdfBookmarkList parentList, PdfBookmark parent)
    {
        // The bookmark is checked before the list, so when both are null the message comes from
        // slot 1.
        if (bookmark == null) throw new IllegalArgumentException(strings[1]);
        if (parentList == null) throw new IllegalArgumentException(strings[0]);
        setBookmark(bookmark);
        setParentList(parentList);
        setParent(parent);            
    }        

    public final PdfBookmark getBookmark() 
    { 
        return bookmark;
    }
    private final void setBookmark(PdfBookmark value) 
    { 
        bookmark = value;
    }

    public final PdfBookmarkList getParentList() 
    { 
        return parentList;
    }
    private final void setParentList(PdfBookmarkList value) 
    { 
        parentList = value;
    }

    public final PdfBookmark getParent() 
    { 
        return parent;
    }
    private final void setParent(PdfBookmark value) 
    { 
        parent = value;
    } 

    /**
     * Slot 0 holds the null-list message and slot 1 the null-bookmark message.
     */
    private static final String[] strings;
    static {
        String encoded[] = new String[2];
        int encodedIndex = 0;
        String encodedString = "";

        // Starting at -1 sends the first pass to the default branch, which fills slot 1... fills
        // slot 0 and moves to state 0, which fills slot 1 and publishes the array.
        int xorState = -1;
        decoding_loop:
        while (true) {

            int currentXorState= xorState;
            char[] charArray = encodedString.toCharArray();
            int charArrayLength = charArray.length;

            int keystreamPos = 0, xorMask = 0;
            boolean loopEntered = charArrayLength > 0;
            while (true)
                if (loopEntered) {
                    // Each character is XORed with a mask chosen by its position modulo 5.
                    switch (keystreamPos % 5) {
                        case 0:
                            xorMask = 105;
                            break;
                        case 1:
                            xorMask = 78;
                            break;
                        case 2:
                            xorMask = 80;
                            break;
                        case 3:
                            xorMask = 21;
                            break;
                        default:
                            xorMask = 93;
                    }
                    charArray[keystreamPos] ^= xorMask;
                    keystreamPos++;
                    if (keystreamPos < charArrayLength) {
                        continue;
                    }
                    loopEntered = false;
                } else {
                    String decodedString = new String(charArray);
                    decodedString = decodedString.intern();
                    switch (currentXorState)  {
                        case 0:
                            encoded[encodedIndex] = decodedString;
                            strings = encoded;
                            break decoding_loop;
                        default:
                            encoded[encodedIndex] = decodedString;
                            encodedString = "";
                            encodedIndex = 1;
                            xorState = 0;
                            continue decoding_loop;
                    }
                } // end of bottom loop
        } // end of top loop
    }    
}
