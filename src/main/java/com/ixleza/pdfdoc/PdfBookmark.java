/*
 * Models one entry of a document outline tree: displayed text, color, bold and italic style,
 * whether its children start expanded, a list of click actions and a list of child bookmarks.
 * Conversion methods translate in both directions between this form and the mid-level
 * PdfOutlineItem, recursing through children so a whole subtree converts in one call. Style maps
 * to outline flag bits 1 (italic) and 2 (bold). The open state maps to the sign of the item's
 * count. Validation is handed to the click action list.
 */
package com.ixleza.pdfdoc;

import com.ixleza.pdfdoc.actions.PdfAction;
import com.ixleza.pdfdoc.actions.PdfActionList;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.pdfdoc.midlevel.PdfOutline;
import com.ixleza.pdfdoc.midlevel.PdfOutlineItem;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.awt.Color;
import java.util.EnumSet;

public class PdfBookmark implements Validatable 
{

    private String text; //Displayed text
    /**
     * Always a private set built by setStyle, never the caller's own set.
     */
    private EnumSet<FontStyle> style;

    //Color and style
    private Color color;

    //initial visibility state of children
    private boolean isOpen;
        
    //Actions to perform on click
    // Validated by action list
    private PdfActionList clickAction;
        
    //Child bookmarks
    private PdfBookmarkList children;

    //Constructor
    public PdfBookmark() 
    {
        // Chains through the two-argument constructor, so a new bookmark has empty text, black
        // color, no style, no action, is closed and has no children.
        this ("", null);
    }

    public PdfBookmark(String text, PdfAction action)
    {
        this(text, Color.BLACK,
                EnumSet.noneOf(FontStyle.class),
                action, false);
    }

    public PdfBookmark (String text,
                                       Color color,
                                       EnumSet<FontStyle> style,
                                       PdfAction action,
                                       boolean isOpen)
    {
        // The action list has to exist before the optional action is added to it just below.
        setClickAction(new PdfActionList());
        if(action != null)
            getClickAction().add(action);
        setText(text);
        // setStyle copies into a new set, so a null style here throws NullPointerException from
        // addAll.
        setStyle (style);
        setColor (color);
        setIsOpen (isOpen);
        setChildren(new PdfBookmarkList());
    }

    //Properties
    public final String getText()
    {
        return text;
    }

    public final void setText(String value)
    {
        text = value;
    }

    public final EnumSet<FontStyle> getStyle()
    {
        return style;
    }

    public final void setStyle(EnumSet<FontStyle> value)
    {
        // Copying keeps later changes to the caller's set from reaching this bookmark. getStyle
        // returns the internal set itself, though, so edits made through it do change this
        // bookmark.
        style = EnumSet.noneOf(FontStyle.class);
        style.addAll(value);
    }

    public final Color getColor()
    {
        return color;
    }

    public final void setColor(Color value)
    {
        color = value;
    }

    public final boolean getIsOpen()
    {
        return isOpen;
    }

    public final void setIsOpen(boolean value)
    {
        isOpen = value;
    }

    public final PdfActionList getClickAction()
    {
        return clickAction;
    }

    private final void setClickAction(PdfActionList value)
    {
        clickAction = value;
    }

    public final PdfBookmarkList getChildren()
    {
        return children;
    }

    private final void setChildren(PdfBookmarkList value)
    {
        children = value;
    }

    //Conversion methods
    @AtalaInternal
    public static EnumSet<FontStyle> fromOutlineFlags(int value)
    {
        // Only the two low bits are read, and all others are ignored. For example, 3 gives
        // {ITALIC, BOLD}, 2 gives {BOLD} and 4 gives an empty set.
        EnumSet<FontStyle> styles = EnumSet.noneOf(FontStyle.class);
        if ((value & 0x1) != 0) //Italic
        {
            styles.add(FontStyle.ITALIC);
        }
        if ((value & 0x2) != 0) //Bold
        {
            styles.add(FontStyle.BOLD);
        }
        return styles;
    }

    @AtalaInternal
    public static int toOutlineFlags(EnumSet<FontStyle> value)
    {
        // This is the inverse of fromOutlineFlags: {BOLD, ITALIC} gives 3, {BOLD} gives 2. Styles
        // other than these two add nothing.
        int flags = 0;
        if (value.contains(FontStyle.BOLD))
            flags |= 2;
        if (value.contains(FontStyle.ITALIC))
            flags |= 1;
        return flags;
    }

    @AtalaInternal
    public static PdfBookmark fromMLPdfOutlineItem(com.ixleza.pdfdoc.midlevel.PdfDocument doc, PdfOutlineItem item)
    {
        // A null item yields null rather than an empty bookmark.
        if (item == null) return  null;
        PdfBookmark bookmark = new PdfBookmark();

        // Without a title the bookmark keeps the empty text from the no-argument constructor.
        if (item.getTitle() != null)
            bookmark.setText(item.getTitle());

        bookmark.setStyle(fromOutlineFlags(item.getF()));
        bookmark.setColor(item.getC());
        // A positive count means open, while zero or negative means closed. This matches
        // toMLPdfOutlineItem, which stores a negated count for closed bookmarks.
        bookmark.setIsOpen(item.getCount() > 0);
        PdfActionList actionList = PdfActionList.fromMLPdfOutlineItem(doc, item);
        if (actionList != null)
            bookmark.getClickAction().addAll(actionList);

        // Walks the sibling chain from first through next. It stops at a null next, or right after
        // the child that equals getLast even if that child still has a next.
        for (PdfOutlineItem child = item.getFirst(); child != null; child = child.getNext())
        {
            PdfBookmark childBookmark = PdfBookmark.fromMLPdfOutlineItem(doc, child);
            if (childBookmark != null)
                bookmark.getChildren().add(childBookmark);
            if (child == item.getLast()) break;
        }
        return bookmark;
    }


    @AtalaInternal
    public PdfOutlineItem toMLPdfOutlineItem (PdfCatalog catalog, PdfOutline parentOutline,
                                               PdfDocument2 doc)
    {
        // Each call builds a new item. Children are converted recursively with this new item as
        // their parent, so the whole subtree is rebuilt.
        PdfOutlineItem mlItem = new PdfOutlineItem();
        PdfOutlineItem prev = null, first = null, last = null;

        mlItem.setTitle(getText());
        mlItem.setParent(parentOutline);
        mlItem.setA(getClickAction().toMLPdfAction(catalog, doc));
        mlItem.setC (getColor());
        mlItem.setF (toOutlineFlags(getStyle()));

        // Links siblings as it goes. With children A, B and C: i=0 sets first=A; i=1 links
        // A.next=B and B.prev=A; i=2 links B.next=C, C.prev=B and sets last=C. With no children,
        // first and last stay null.
        for (int i = 0; i < getChildren().size(); i++) 
        {
            //Get the child item
            PdfBookmark child = getChildren().get(i);

            // A null entry in the child list stops the whole conversion with a PdfException.
            if (child == null) throw new PdfException(strings[0]);

            //Convert the bookmark child to an ML PDF outline item
            PdfOutlineItem item = child.toMLPdfOutlineItem(catalog, mlItem, doc);

            if (mlItem == null) throw new PdfException(strings[1]);

            // Reset first and last based on where we are in the list.

            if (i == 0) first = item;
            // With a single child the same item becomes both first and last.
            if (i == getChildren().size() - 1) last = item;

            //Set prev and next
            if (prev != null) 
            {
                item.setPrev(prev);
                prev.setNext(item);
            }
            //Update prev and item.
            prev = item;        
        }

        //At this point first and last are right.
        mlItem.setFirst(first);
        mlItem.setLast(last);

        //Do the count thing on the mlItem
        mlItem.calculateCount();

        //If we have to close the outline then it needs to be -Count
        if (!getIsOpen()) 
        {
            // Closed bookmarks store the negated count, so if calculateCount left 4, the stored
            // count is -4.
            mlItem.setCount (-mlItem.getCount());
        }

        return mlItem;
    }

    /**
     * An object that already is a DocumentRepairContext is returned as is. Any other object is
     * wrapped in a new ObjectRepairContext.
     */
    public RepairContext makeRepairContext (Object doc)
    {
        if (doc instanceof DocumentRepairContext)
            return (DocumentRepairContext) doc;
        return new ObjectRepairContext(doc);
    }

    public void validate (ProblemList problems, RepairContext context)
    {
        //Let the action list make its own context and validate with it.
        RepairContext ctx = getClickAction().makeRepairContext(context);
        // Validation runs against whatever context the action list returned, not the one passed
        // in.
        getClickAction().validate(problems, ctx);
    }

    /**
     * Two messages for the PdfExceptions thrown in toMLPdfOutlineItem.
     */
    private static final String[] strings;
    static {
        String encoded[] = new String[2];
        int encodedIndex = 0;
        String encodedString = "";

        // Starting at -1 fills slot 0 first. State 0 then fills slot 1 and publishes the array.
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
                    // The mask is picked by character position modulo 5, repeating every five
                    // characters.
                    switch (keystreamPos % 5) {
                        case 0:
                            xorMask = 66;
                            break;
                        case 1:
                            xorMask = 66;
                            break;
                        case 2:
                            xorMask = 76;
                            break;
                        case 3:
                            xorMask = 17;
                            break;
                        default:
                            xorMask = 98;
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
    }}
