/*
 * Tests the round trip between a PdfTextAppearance and PDF text operators. The parse helper turns
 * an operator string into ISO-8859-1 bytes and runs a ContentStreamRenderer over them. It then
 * replays the renderer's display list into a DisplayListRecorder and returns the recorder's
 * current graphics state. The holder test writes operators through a DeferredStreamHolder and pins
 * their exact text through a ContentStreamWriter. It then feeds that text to parse and checks that
 * every appearance property comes back unchanged.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfTextRenderMode;
import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.pdfdoc.midlevel.ContentStreamRenderer;
import com.ixleza.pdfdoc.midlevel.ContentStreamWriter;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;
import com.ixleza.pdfdoc.midlevel.DisplayListRecorder;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.PdfLexer;
import com.ixleza.pdfdoc.midlevel.XrefTable;

import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * PDF-GEN-DA: a text appearance to a default-appearance string and back. Each way stops at a hidden charset
 * name: PdfTextAppearance.toDAString (line 144) returns null, TextAppearanceRenderer.toDAString (line 229)
 * throws, and the TextAppearanceRenderer constructor (line 152) keeps no bytes of the string, so its run
 * reports the initial graphics state. PdfTextAppearance.needsStrokeColor's hidden word (line 394) is found in
 * every mode's name, so an appearance without a stroke colour is refused before that.
 */
public class TextAppearanceRendererTest {

    private static GraphicsState parse(String operators) {
        // The lexer and the renderer get the same stream object, so the lexer's reads advance the
        // data the renderer was given.
        ByteArrayImageInputStream data = new ByteArrayImageInputStream(operators.getBytes(StandardCharsets.ISO_8859_1));
        ContentStreamRenderer renderer = new ContentStreamRenderer(null, new XrefTable(), data, new PdfLexer(data));
        // run must come before getGraphics, because the display list read next is what the run
        // produced.
        renderer.run();
        DisplayListRecorder recorder = new DisplayListRecorder();
        renderer.getGraphics().getDisplayList().rip(recorder);
        // This is the state current after the last replayed operation, so any q/Q pairs in the
        // input are already resolved.
        return recorder.getGS().getCurrent();
    }

    @Test
    void aTextAppearanceToADefaultAppearanceStringAndBack() {
        PdfTextAppearance appearance = new PdfTextAppearance("Helvetica", 12);
        appearance.setFillColor(PdfColorFactory.fromRgb(1, 0, 0));
        assertNull(appearance.toDAString("Helv"));
        assertThrows(IllegalArgumentException.class, () -> TextAppearanceRenderer.toDAString(appearance, name -> "Helv"));
        appearance.setStrokeColor(PdfColorFactory.fromGray(0.5));
        // The stroke colour set just above is all that separates this call from the previous one,
        // so the order of these asserts matters.
        assertThrows(IllegalCharsetNameException.class,
                () -> TextAppearanceRenderer.toDAString(appearance, name -> "Helv"));

        TextAppearanceRenderer back = new TextAppearanceRenderer("/Helv 12 Tf 1 0 0 rg");
        back.run(null, new XrefTable());
        // A null font and size 0 are the text state before any Tf, so these hold only if the run
        // applied nothing from the string.
        assertNull(back.getGState().getTextState().getTf());
        assertEquals(0, back.getGState().getTextState().getTfs());
    }

    @Test
    void theOperatorsAHolderWritesAreReadBackAsTheAppearance() {
        DeferredStreamHolder holder = new DeferredStreamHolder();
        // The 0.25 gray is set inside q/Q and restored away, so the fill read back later is the
        // RGB colour, not the gray.
        holder.gSave();
        holder.setColor(PdfColorFactory.fromGray(0.25));
        holder.gRestore();
        holder.beginText();
        holder.setStrokeColor(PdfColorFactory.fromCmyk(0, 0, 0, 1));
        holder.setColor(PdfColorFactory.fromRgb(0, 0.5, 1));
        holder.setFont("Helv", 9.5);
        holder.textTransform(new PdfTransform(1, 0, 0, 1, 2, 3));
        holder.setCharSpacing(0.5);
        holder.setWordSpacing(1);
        holder.setTextHorizontalScalePercentage(90);
        holder.setTextLeading(11);
        // Written below as "2 Tr", the number of this mode.
        holder.setTextRenderingMode(PdfTextRenderMode.FILL_THEN_STROKE_TEXT.toMLTextRenderMode());
        holder.setTextRise(-2);
        holder.endText();
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        holder.getDisplayList().rip(new ContentStreamWriter(out));
        String written = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        // Numbers are written in shortest form (9.5, 1, 90). The CMYK stroke colour uses K and the
        // RGB fill uses rg, one operator per line.
        assertEquals("q\n0.25 g\nQ\nBT\n0 0 0 1 K\n0 0.5 1 rg\n/Helv 9.5 Tf\n1 0 0 1 2 3 Tm\n0.5 Tc\n1 Tw\n90 Tz\n"
                + "11 TL\n2 Tr\n-2 Ts\nET\n", written);

        PdfTextAppearance appearance = PdfTextAppearance.fromMLPdfGState(parse(written));
        assertEquals("Helv", appearance.getFontName());
        assertEquals(9.5, appearance.getFontSize());
        assertEquals(0.5, appearance.getCharacterSpacing());
        assertEquals(1, appearance.getWordSpacing());
        assertEquals(90, appearance.getHorizontalScaling());
        assertEquals(11, appearance.getLeading());
        assertEquals(-2, appearance.getRise());
        assertEquals(PdfTextRenderMode.FILL_THEN_STROKE_TEXT, appearance.getRenderMode());
        // Transforms are compared through their string form.
        assertEquals(new PdfTransform(1, 0, 0, 1, 2, 3).toString(), appearance.getMatrix().toString());
        assertEquals(PdfColorFactory.fromRgb(0, 0.5, 1), appearance.getFillColor());
        assertEquals(PdfColorFactory.fromCmyk(0, 0, 0, 1), appearance.getStrokeColor());
    }

    @Test
    void anUnknownOperatorEndsTheRunAndBadOperandsAreRefused() {
        // The font F1 is applied, but the fill's first component stays 0 rather than 0.5, so the
        // trailing g never takes effect.
        GraphicsState state = parse("/F1 8 Tf 5 w 0.5 g");
        assertEquals("F1", state.getTextState().getTf().getName());
        assertEquals(0, state.getFillColor()[0]);
        // A string operand where Tf expects a font name makes the run throw.
        assertThrows(RuntimeException.class, () -> parse("(x) 8 Tf"));
        // Text render modes run from 0 to 7 in PDF, so 8 is refused.
        assertThrows(IllegalArgumentException.class, () -> PdfTextRenderMode.valueOf(8));
    }
}
