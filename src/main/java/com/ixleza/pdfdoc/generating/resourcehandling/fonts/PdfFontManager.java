/*
 * Registers PDF font resources under string keys through the base resource manager and chooses an
 * embedding policy for each font. The constructor installs a default policy provider and registers
 * each standard Type 1 font, under its own name, for which a resource is created. The addFrom
 * methods first build a resource through the PdfFontResource factory methods with this manager
 * attached and then pass it to add, which returns the key. Two standard Type 1 fonts count as the
 * same resource when family, subfamily, embedding name, metrics and per-code Unicode mapping all
 * agree; other fonts use the base comparison.
 */
package com.ixleza.pdfdoc.generating.resourcehandling.fonts;

import com.ixleza.fonts.FontAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceClass;
import com.ixleza.pdfdoc.generating.resourcehandling.PdfResourceManager;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.midlevel.StandardType1Fonts;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

public class PdfFontManager extends PdfResourceManager<PdfFontResource> {

    /**
     * Optional; while it is null, getEmbeddingPolicy uses the default provider.
     */
    private PdfFontEmbeddingPolicyProvider embeddingPolicyProvider;

    private PdfFontEmbeddingPolicyProvider defaultEmbeddingPolicyProvider;

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private FontAggregator fontAggregator;

    /**
     * Passed to the base class constructor; it is filled once by the static block below.
     */
    private static final String z;

    static {
        char[] cs = "".toCharArray();
        int length = cs.length;
        int i = 0;
        int i1 = length;
        char[] cs1 = cs;
        int i2;
        if (length == 1) {
            i2 = 0;
        } else {
            i2 = 1;
        }
        while (true) {
            if (i2 == 0) {
                char[] cs2 = cs1;
                int i3 = i;
                while (true) {
                    char c = cs2[i3];
                    int i4;
                    switch (i % 5) {
                        case 0:
                            i4 = 95;
                            break;
                        case 1:
                            i4 = 35;
                            break;
                        case 2:
                            i4 = 13;
                            break;
                        case 3:
                            i4 = 44;
                            break;
                        default:
                            i4 = 68;
                            break;
                    }
                    cs2[i3] = (char) (c ^ i4);
                    i++;
                    if ((i1 = i1) != 0) {
                        break;
                    }
                    cs2 = cs1;
                    i3 = i1;
                }
                i2 = 1;
                continue;
            }
            if ((i1 = i1) <= i) {
                String s = new String(cs1).intern();
                int i3 = i1;
                z = s;
                break;
            }
            i2 = 0;
        }
    }

    public PdfFontManager () {
        super (z);
        // The default provider is set before the standard fonts are added, so it is already there
        // when they are registered.
        setDefaultEmbeddingPolicyProvider (new DefaultFontEmbeddingPolicyProvider (this));
        loadStandardFonts ();
    }

    public PdfFontEmbeddingPolicy getEmbeddingPolicy (PdfFontResource fontResource, PdfFontEmbeddingPermission permission) {
        // A custom provider overrides the default one; setting it back to null restores the
        // default, and with both null this call throws NullPointerException.
        PdfFontEmbeddingPolicyProvider provider = getEmbeddingPolicyProvider () != null ? getEmbeddingPolicyProvider ()
                : getDefaultEmbeddingPolicyProvider ();
        return provider.providePolicy (fontResource, permission);
    }

    public final PdfFontEmbeddingPolicyProvider getEmbeddingPolicyProvider () {
        return embeddingPolicyProvider;
    }

    public final void setEmbeddingPolicyProvider (PdfFontEmbeddingPolicyProvider embeddingPolicyProvider) {
        this.embeddingPolicyProvider = embeddingPolicyProvider;
    }

    public final PdfFontEmbeddingPolicyProvider getDefaultEmbeddingPolicyProvider () {
        return defaultEmbeddingPolicyProvider;
    }

    public final void setDefaultEmbeddingPolicyProvider (PdfFontEmbeddingPolicyProvider defaultEmbeddingPolicyProvider) {
        this.defaultEmbeddingPolicyProvider = defaultEmbeddingPolicyProvider;
    }

    public static String[] getStandardType1Fonts () {
        return StandardType1Fonts.standardNames;
    }

    private void loadStandardFonts () {
        for (String fontName : getStandardType1Fonts ()) {
            PdfFontResource pdfFont = PdfStandardType1FontResource.fromStandardType1Name (fontName);
            // Standard names for which no resource can be created are skipped.
            if (pdfFont != null)
                add (fontName, pdfFont);
        }
    }

    public final String addFromFile (String fileName) throws IOException {
        // Builds the resource and registers it in one step, returning the key chosen by add.
        return add (fromFile (fileName));
    }

    public final String addFromFontName (String fontName) throws IOException {
        return add (fromFontName (fontName));
    }

    public final String addStream (ImageInputStream stream, boolean embed) throws IOException {
        return add (fromStream (stream, embed));
    }

    public final PdfFontResource fromFile (String fileName) throws IOException {
        return PdfFontResource.fromFile (this, fileName);
    }

    public PdfFontResource fromFontName (String fontName) throws IOException {
        return PdfFontResource.fromFontName (this, fontName);
    }

    public PdfFontResource fromStream (ImageInputStream fontStream, boolean embed) throws IOException {
        return PdfFontResource.createFromImageStream (this, fontStream, embed);
    }

    @AtalaInternal
    public PdfFontResource fromStream (PdfStream fontStream) {
        // Builds a font from a PdfStream and returns it without registering it.
        return PdfFontResource.createFromPdfStream (this, fontStream);
    }

    @Override
    protected PdfResourceClass getResourceClass () {
        return PdfResourceClass.FONTS;
    }

    @Override
    protected boolean resourcesMatch (PdfFontResource font1, PdfFontResource font2) {
        Class<? extends PdfFontResource> font1Class = font1.getClass ();
        // The classes must be exactly PdfStandardType1FontResource; subclasses and mixed pairs go
        // to the base comparison.
        if (font1Class == font2.getClass () && font1Class == PdfStandardType1FontResource.class) {
            return standardFontsMatch (
                    com.ixleza.internals.reflection.TypeCast.as (font1, PdfStandardType1FontResource.class),
                    com.ixleza.internals.reflection.TypeCast.as (font2, PdfStandardType1FontResource.class));
        }
        return super.resourcesMatch (font1, font2);
    }

    private static boolean standardFontsMatch (PdfStandardType1FontResource font1, PdfStandardType1FontResource font2) {
        // Checks are ordered from the cheapest to the per-code loop at the end, stopping at the
        // first difference.
        if (!font1.getFontFamily ().equals (font2.getFontFamily ()))
            return false;
        if (!font1.getFontSubFamily ().equals (font2.getFontSubFamily ()))
            return false;
        if (!font1.getFontEmbeddingName ().equals (font2.getFontEmbeddingName ()))
            return false;
        return metricsMatch (
                com.ixleza.internals.reflection.TypeCast.as (font1.getMetrics (), PdfStandardType1FontMetrics.class),
                com.ixleza.internals.reflection.TypeCast.as (font2.getMetrics (), PdfStandardType1FontMetrics.class));
    }

    private static boolean metricsMatch (PdfStandardType1FontMetrics metrics1, PdfStandardType1FontMetrics metrics2) {
        // Null metrics on either side count as a mismatch, never as equal.
        if (metrics1 == null || metrics2 == null)
            return false;
        if (metrics1.getAscent () != metrics2.getAscent ())
            return false;
        if (metrics1.getDescent () != metrics2.getDescent ())
            return false;
        if (metrics1.getLeading () != metrics2.getLeading ())
            return false;
        // Ascent, descent and leading must match exactly before the encodings are compared.
        return encodingMappersMatch (metrics1.getEncodingMapper (), metrics2.getEncodingMapper ());
    }

    private static boolean encodingMappersMatch (EncodingMapper mapper1, EncodingMapper mapper2) {
        // Both mappers must cover the same code range before codes are compared one by one.
        if (mapper1.getFirstChar () != mapper2.getFirstChar ())
            return false;
        if (mapper1.getLastChar () != mapper2.getLastChar ())
            return false;
        // Compares only the Unicode value of each code, so a range of 32 to 255 means 224 checks
        // and glyph names are never compared.
        for (int i = mapper1.getFirstChar (); i <= mapper1.getLastChar (); i++) {
            if (mapper1.mapPdfCharToUnicode ((char) i) != mapper2.mapPdfCharToUnicode ((char) i))
                return false;
        }
        return true;
    }

    public final FontAggregator getFontAggregator () {
        return fontAggregator;
    }

    public final void setFontAggregator (FontAggregator fontAggregator) {
        this.fontAggregator = fontAggregator;
    }

}
