/*
 * Converts a PDF form widget annotation to and from a keyed table of plain values for a web form
 * control. One constructor reads geometry, page rotation, colours, text appearance, border, hidden
 * and locked flags, and value-change JavaScript from an annotation. The other rebuilds the table
 * from a parsed map, turning nested JSON objects into helper tables. ImportInto then writes the
 * stored border, colours, text appearance and flags back onto a widget.
 */
package com.ixleza.imaging.webcontrols.formfields;

import com.ixleza.imaging.webcontrols.JSON.JsonObject;
import com.ixleza.pdfdoc.actions.PdfActionType;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.generating.annotations.AnnotationBorder;
import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.pdfdoc.generating.annotations.BorderStyle;
import com.ixleza.pdfdoc.generating.color.PdfCmykColor;
import com.ixleza.pdfdoc.generating.forms.FormElement;
import com.ixleza.pdfdoc.generating.forms.PdfForm;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;

import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.atomic.AtomicReference;

@SuppressWarnings( "serial" )
abstract class BaseFormField extends FormElementHashtable
{
   private static final long serialVersionUID = 1L;

   /**
    * Removes whitespace that lies outside quotes; for example "a = 'b c'" becomes "a='b c'",
    * keeping the space between the quotes.
    */
   private String stripWhitespace(String s)
   {
      /*
       * we need to remove all whitespace except for:
       * "hello" , x
       * or
       * 'this is it!'
       */
      StringBuilder sb = new StringBuilder(s);
      Boolean inSQ = false;
      Boolean inDQ = false;
      // The scan runs from the end so that deleting a character never shifts the characters still
      // to be visited.
      for (int i=sb.length()-1;i>=0;--i)
      {
         if ( sb.charAt(i) == '"' )
         {
            // A quote preceded by a backslash is treated as escaped and does not change the
            // quoting state.
            if ( i == 0 || sb.charAt(i-1) != '\\' )
            {
               inDQ = !inDQ;
            }
         }
         else if ( sb.charAt(i) == '\'' )
         {
            if ( i == 0 || sb.charAt(i-1) != '\\' )
            {
               inSQ = !inSQ;
            }
         }
         else if ( !inSQ && !inDQ && Character.isWhitespace(sb.charAt(i)))
         {
            sb.delete(i, i+1);
         }
      }
      return sb.toString();
   }

  // field names are stored XOR-scrambled with a rolling five-value key
  private static String decode(String s)
  {
    char[] cs = s.toCharArray();
    for (int i=0;i<cs.length;++i)
    {
      int k;
      switch (i % 5)
      {
        case 0:
          k = 88;
          break;
        case 1:
          k = 33;
          break;
        case 2:
          k = 36;
          break;
        case 3:
          k = 109;
          break;
        default:
          k = 68;
          break;
      }
      cs[i] = (char)(cs[i] ^ k);
    }
    return new String(cs).intern();
  }

  public static String LeftField = "",
      TopField = "",
      WidthField = decode(""),
      HeightField = decode(""),
      ColorField = decode(""),
      CmykColorField = decode(""),
      BackgroundColorField = decode(""),
      CmykBackgroundColorField = decode(""),
      TextField = decode(""),
      BorderField = decode(""),
      HiddenField = decode(""),
      LockedField = decode(""),
      RotationField = decode(""),
      EventsField = decode(""),
      OnValueChangeField = decode("");
  
  /**
   * Every key in the map must be a String, or the cast below throws ClassCastException.
   */
  protected BaseFormField(HashMap fields)
  {
    super(fields);
    for (Object k : fields.keySet())
    {
      String s = (String)k;
      // Routing each entry through ImportDictionaryEntry turns the Text and Border JSON objects
      // into their helper tables, which ImportInto later casts to.
      ImportDictionaryEntry( new DictionaryEntry(s, fields.get(k)));
    }
  }
  
  protected BaseFormField(PdfForm form, GlobalResources resources, BaseWidgetAnnotation ann)
  {
    super(form, resources, ann);
    // Bounds are taken through GetRectangleForResolution rather than the raw annotation bounds.
    Rectangle2D r = GetRectangleForResolution(ann);
    this.put(LeftField, r.getMinX());
    this.put(TopField, r.getMinY());
    this.put(WidthField, r.getWidth());
    this.put(HeightField, r.getHeight());
    this.put(RotationField, ann.getParentPage().getRotation().getValue());
    
    // Colours are stored twice, as a generic string and in CMYK form, so ImportInto can pick
    // whichever matches the widget's current colour type.
    this.put(ColorField, ColorToString(ann.getColor()));
    PdfCmykColor cc = com.ixleza.internals.reflection.TypeCast.as(ann.getColor(), PdfCmykColor.class);
    this.put(CmykColorField, CmykColorToString(cc));
    String bcs = ColorToString(ann.getBackgroundColor());
    this.put(BackgroundColorField, bcs);
    cc = com.ixleza.internals.reflection.TypeCast.as(ann.getBackgroundColor(), PdfCmykColor.class);
    this.put(CmykBackgroundColorField, CmykColorToString(cc));
    PdfTextAppearanceHashtable tah = new PdfTextAppearanceHashtable(ann.getDefaultTextAppearance(), form.getDefaultAppearance(), ann.getBounds(), resources.getFonts());
    this.put(TextField, tah);
    BorderHashtable bah = new BorderHashtable(ann.getBorderColor(), ann.getBorderStyle(), ann.getBorder());
    this.put(BorderField, bah);
    this.put(HiddenField, ann.getHidden());
    this.put(LockedField, ann.getLocked());
    
    ArrayList<String> codes = new ArrayList<String>();
    // Only JavaScript actions from the value-changing list are kept, each with its whitespace
    // stripped.
    for (int i=0;i<ann.getAdditionalActions().getOnFieldValueChanging().size();++i)
    {
      if ( ann.getAdditionalActions().getOnFieldValueChanging().get(i).getActionType() == PdfActionType.JAVA_SCRIPT )
      {
        codes.add(stripWhitespace(((PdfJavaScriptAction)(ann.getAdditionalActions().getOnFieldValueChanging()).get(i)).getCode()));
      }
    }
    // The Events entry is added only when at least one script was found, so a field with none has
    // no Events key.
    if ( codes.size() > 0 )
    {
      Hashtable<String, Object> js = new Hashtable<String, Object>();
      js.put(OnValueChangeField, codes);
      this.put(EventsField, js);
    }
  }

  @Override
  public void ImportInto(PdfForm form, FormElement elem, GlobalResources pageResources) throws IOException
  {
    // Expects Border and Text entries holding helper tables. The annotation constructor always
    // stores both, but a map-built field has them only if its map did.
    super.ImportInto(form, elem, pageResources);
    BaseWidgetAnnotation widget = com.ixleza.internals.reflection.TypeCast.as(elem, BaseWidgetAnnotation.class);
    if (widget != null)
    {
      BorderHashtable bth = (BorderHashtable)this.get(BorderField);
      // The border helper takes its inputs through AtomicReference holders and may replace their
      // contents, so the results are read back afterwards.
      AtomicReference<BorderStyle> bs = new AtomicReference<BorderStyle>(widget.getBorderStyle());
      AtomicReference<AnnotationBorder> ab = new AtomicReference<AnnotationBorder>(widget.getBorder());
      bth.ImportInto(null, bs, ab);
      widget.setBorderStyle(bs.get());
      widget.setBorder(ab.get());
      widget.setBorderColor(bth.getBorderColor());
      // The CMYK string is used only when the widget's current colour class is exactly
      // PdfCmykColor; a null colour or any other class takes the generic string.
      if ( (widget.getColor() != null && widget.getColor().getClass() == PdfCmykColor.class) )
        widget.setColor(StringToCmykColor(this.getString(CmykColorField)));
      else
        widget.setColor(StringToColor(this.getString(ColorField)));
      if ( widget.getBackgroundColor() != null && widget.getBackgroundColor().getClass() == PdfCmykColor.class )
        widget.setBackgroundColor(StringToCmykColor(this.getString(CmykBackgroundColorField)));
      else
        widget.setBackgroundColor(StringToColor(this.getString(BackgroundColorField)));
      PdfTextAppearanceHashtable tah = (PdfTextAppearanceHashtable)this.get(TextField);
      PdfTextAppearance ta = widget.getDefaultTextAppearance();
      AtomicReference<PdfTextAppearance> appearance = new AtomicReference<PdfTextAppearance>(ta);
      // The appearance is passed the same way, with the page's fonts, and the possibly replaced
      // value is set back on the widget.
      tah.ImportInto(appearance, pageResources.getFonts());
      widget.setDefaultTextAppearance(appearance.get());
      widget.setHidden(getBoolean(HiddenField));
      widget.setLocked(getBoolean(LockedField));
    }
  }  
  
  protected void ImportDictionaryEntry(DictionaryEntry de)
  {
    // Text and Border arrive as JSON objects and must be JsonObject here, or the cast throws.
    // Every other entry is stored unchanged.
    if ( TextField.equals(de.Key) )
    {
      HashMap hm = ((JsonObject)de.Value).getHashMap();
      this.put(de.Key, new PdfTextAppearanceHashtable(hm));
    }
    else if ( BorderField.equals(de.Key))
    {
      JsonObject jo = (JsonObject)de.Value;
      this.put(de.Key, new BorderHashtable(jo.getHashMap()));
    }
    else
    {
      this.put(de.Key, de.Value);
    }
  }
}
