/*
 * Turns a text appearance into a graphics state and back. The constructor wraps the caller's
 * content stream operators in a fixed prefix and suffix and encodes them into an in-memory stream.
 * run() parses that stream with a content stream renderer, replays the resulting display list into
 * a recorder, and keeps the recorder's current graphics state for getGState(). The static
 * toDAString builds a text object through a DeferredStreamHolder, serializes it, and cuts the
 * operator text out of the result.
 */
package com.ixleza.pdfdoc.generating.midlevelextensions;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.StringMappingFunc;
import com.ixleza.pdfdoc.midlevel.DeferredStreamHolder;
import com.ixleza.pdfdoc.midlevel.GraphicsState;
import com.ixleza.pdfdoc.midlevel.ContentStreamRenderer;
import com.ixleza.pdfdoc.midlevel.DisplayListRecorder;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.XrefTable;
import com.ixleza.pdfdoc.midlevel.PdfLexer;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Reads the graphics state set by a text appearance string, and writes
 * text appearances as such strings.
 *
 */
@AtalaInternal
public class TextAppearanceRenderer {
	/**
	 * Encoded operator bytes built once by the constructor; run() rewinds and re-reads them, so it
	 * can be called more than once.
	 */
	private ByteArrayImageInputStream data;
	/**
	 * Stays null until a run() succeeds; a failed run leaves the previous value.
	 */
	private GraphicsState gState;

	/**
	 * Filled by the static block below; the constructor uses entries 3, 4 and 5, and toDAString
	 * uses entries 0, 1 and 2.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] decoded = new String[6];
		String[] target = decoded;
		// Each pass stores one decoded entry, and the switch picks the next slot: state -1 fills
		// slot 0, states 0 to 3 fill slots 1 to 4, and state 4 fills slot 5. Only then is the
		// array assigned to strings, so strings is set once, with all six slots filled.
		int slot = 0;
		String encoded = "";
		int nextState = -1;
		decode: while (true) {
			int state = nextState;
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos = 0;
			int limit = length;
			char[] buffer = chars;
			int done;
			if (length == 1) {
				done = 0;
			} else {
				done = 1;
			}
			while (true) {
				if (done == 0) {
					char[] work = buffer;
					int index = pos;
					while (true) {
						char ch = work[index];
						int key;
						switch (pos % 5) {
							case 0:
								key = 40;
								break;
							case 1:
								key = 104;
								break;
							case 2:
								key = 4;
								break;
							case 3:
								key = 4;
								break;
							default:
								key = 92;
								break;
						}
						work[index] = (char) (ch ^ key);
						pos++;
						if ((limit = limit) != 0) {
							break;
						}
						work = buffer;
						index = limit;
					}
					done = 1;
					continue;
				}
				if ((limit = limit) <= pos) {
					String value = new String(buffer).intern();
					int remaining = limit;
					switch (state) {
						case 0:
							target[slot] = value;
							target = decoded;
							slot = 2;
							encoded = "";
							nextState = 1;
							continue decode;
						case 1:
							target[slot] = value;
							target = decoded;
							slot = 3;
							encoded = "";
							nextState = 2;
							continue decode;
						case 2:
							target[slot] = value;
							target = decoded;
							slot = 4;
							encoded = "";
							nextState = 3;
							continue decode;
						case 3:
							target[slot] = value;
							target = decoded;
							slot = 5;
							encoded = "";
							nextState = 4;
							continue decode;
						case 4:
							target[slot] = value;
							strings = decoded;
							break decode;
						default:
							target[slot] = value;
							target = decoded;
							slot = 1;
							encoded = "";
							nextState = 0;
							continue decode;
					}
				}
				done = 0;
			}
		}
	}

	/**
	 * Wraps a text appearance string so that its graphics state can be read by {@link #run}.
	 *
	 * @param daString Content stream operators describing a text appearance.
	 */
	public TextAppearanceRenderer(String daString) {
		
		
		// The caller's operators are placed between two fixed table entries before encoding, so
		// the parser never sees the bare string.
		StringBuilder sb = new StringBuilder();
		sb.append( strings[ 4 ] );
		sb.append( daString );
		sb.append( strings[ 3 ] );
		// If the charset is unsupported, the exception is swallowed and the stream stays empty, so
		// run() then parses nothing.
		byte[] data = new byte[0];
		try {
		    data = sb.toString().getBytes(strings[5]);
		} catch (UnsupportedEncodingException ex) {
		}
		
		this.data = new ByteArrayImageInputStream( data );
	}

	/**
	 * Report the results as a midlevel Graphics.State.GraphicsState object.
	 *
	 * @param xref A working xref table.
	 */
	public void run(PdfDocument doc, XrefTable xref) {
		try {
			// The lexer and renderer share this one stream, so it must be rewound before each
			// parse.
			this.data.seek( 0 );
			ContentStreamRenderer renderer = new ContentStreamRenderer( doc, xref, this.data, new PdfLexer(this.data ) );
			renderer.run();
			DisplayListRecorder rec = new DisplayListRecorder();
			// The display list is replayed into the recorder, whose graphics state stack supplies
			// the state current at the end of the operators.
			renderer.getGraphics().getDisplayList().rip( rec );

			this.setGState( rec.getGS().getCurrent() );
		}
		catch ( IOException ioe ) {
		}
	}

	/**
	 * Valid after run.
	 *
	 * @return GraphicsState.
	 */
	public final GraphicsState getGState() {
		return gState;
	}
	public final void setGState(GraphicsState value) {
		gState = value;
	}

	/**
	 * Converts a text appearance into content stream.
	 */
	public static String toDAString( PdfTextAppearance ta, StringMappingFunc fontNameMap ) {
		try {
			DeferredStreamHolder dsh = new DeferredStreamHolder();
			dsh.beginText();
			if ( !ta.isCharacterSpacingDefault() )
				dsh.setCharSpacing( ta.getCharacterSpacing() );
			if ( !ta.isWordSpacingDefault() )
				dsh.setWordSpacing( ta.getWordSpacing() );
			if ( !ta.isHorizontalScalingDefault() )
				dsh.setTextHorizontalScalePercentage( ta.getHorizontalScaling() );
			if ( !ta.isLeadingDefault() )
				dsh.setTextLeading( ta.getLeading() );
			if ( !ta.isRiseDefault() )
				dsh.setTextRise( ta.getRise() );
			if ( !ta.isRenderModeDefault() )
				dsh.setTextRenderingMode( ta.getRenderMode().toMLTextRenderMode() );
			if ( ta.needsStrokeColor() )
				dsh.setStrokeColor( ta.getStrokeColor() );
			if ( ta.needsFillColor() )
				dsh.setColor( ta.getFillColor() );
			// The font is always written, using the name returned by fontNameMap rather than the
			// appearance's own name.
			String font = fontNameMap.map( ta.getFontName() );
			dsh.setFont( font, ta.getFontSize() );
			if ( !ta.getMatrix().isIdentity() ) {
				// Establish the text matrix.
				dsh.transform( ta.getMatrix() );
			}
			dsh.endText();
			MemoryImageOutputStream mios = new MemoryImageOutputStream();
			try {
				// A write failure is passed to PdfErrors.exception; if that returns, the bytes
				// written so far are still decoded below.
				dsh.internalToStream( mios );
				mios.seek( 0 );
			}
			catch ( IOException ioe ) {
				PdfErrors.exception(ioe);
			}
			byte[] bytes = mios.toArray();
			String results = new String( bytes, Charset.forName( strings[1] ) );
			// Cut the operators out of the serialized stream.
			final int numeralStart = results.indexOf( strings[0] ) + 2;
			// The result runs from two characters past the first strings[0] through the last
			// strings[2], inclusive. For example, a first match at 3 and a last match at 20 give
			// characters 5 to 20. If strings[0] is absent, indexOf returns -1, so the cut starts
			// at index 1.
			final int numeralStop = results.lastIndexOf( strings[2] );
			return results.substring( numeralStart, numeralStop + 1 );
		}
		catch ( Exception e ) {
			// Checked and unchecked exceptions alike are rethrown as the same object, with no
			// wrapping.
			throw sneakyThrow( e );
		}
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is erased at run time, so this cast never fails and the original throwable is thrown
		// as is.
		throw (T) thrown;
	}
}
