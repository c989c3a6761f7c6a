package com.ixleza.pdfdoc.actions;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.midlevel.Action;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.PdfCatalog;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfDocument2;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

/** A PdfAction that executes JavaScript in the viewer.
 * 
 */
public class PdfJavaScriptAction extends PdfAction {
	private String code = "";
	
	/**
	 * Creates a PdfJavaScriptAction object
	 */
	public PdfJavaScriptAction() {
	}
	
	/** Creates a PdfJavaScriptAction object. The 'code' parameter is the JavaScript code text that
	 * will be executed.
	 * @param code The code text
	 * @exception IllegalArgumentException if code is null.
	 */
	public PdfJavaScriptAction(String code) {
		setCode(code);
	}
	
	@Override
	public PdfActionType getActionType() {
		return PdfActionType.JAVA_SCRIPT;
	}
	
	/** Returns the JavaScript code text for this action
	 * 
	 * @return the code text
	 */
	public final String getCode() {
		return code;
	}
	
	/** Sets the JavaScript code text for this action
	 * @param code The code text
	 * @exception IllegalArgumentException if code is null.
	 */
	public final void setCode(String code) {
		if (code == null) {
			throw new IllegalArgumentException(STRINGS[0]);
		}
		this.code = code;
	}

	/**
	 * Converts this action into its matching MidLevel action instance.
	 */
	@Override
	@AtalaInternal
	public Action toMLPdfAction(PdfCatalog catalog, PdfDocument2 document)
	{
		return new JavaScriptAction(getCode());
	}
	@AtalaInternal
	public static void fromMLPdfJavaScriptAction(PdfDocument document, JavaScriptAction action, PdfActionList destList) {
		if (action == null) {
			return;
		}
		String code = readJavaScript(action);
		// a missing script still yields an action, with empty code
		if (code == null) {
			code = "";
		}
		PdfJavaScriptAction pdfAction = new PdfJavaScriptAction(code);
		destList.add(pdfAction);
		if (action.getNext() != null) {
			for (Object o : action.getNext()) {
				if (o instanceof Action) {
					PdfAction.FromMLPdfAction(document, (Action)o, destList);
				}
			}
		}
	}
	
	private static String readJavaScript(JavaScriptAction action) {
		if (action.getJS() != null) {
			return action.getJS();
		}
		if (action.getJSStream() != null) {
			try {
				return action.getJSStream().readToEnd();
			} catch (IOException e) {
				throw new PdfException(STRINGS[1] + e.getMessage());
			}
		}
		return null;
	}

	
	private static final String[] STRINGS;
 	
	static {
		// each entry is masked character by character and unmasked once here
		String[] strings = { "", "" };
		for (int n = 0; n < strings.length; n++) {
			char[] chars = strings[n].toCharArray();
			for (int i = 0; i < chars.length; i++) {
				int mask;
				switch (i % 5) {
					case 0 : mask = 38; break;
					case 1 : mask = 56; break;
					case 2 : mask = 44; break;
					case 3 : mask = 31; break;
					default : mask = 117; break;
				}
				chars[i] = (char) (chars[i] ^ mask);
			}
			strings[n] = new String(chars).intern();
		}
		STRINGS = strings;
	}
}
