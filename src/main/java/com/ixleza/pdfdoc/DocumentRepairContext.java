/*
 * Wraps a document object for repair and picks, when constructed, a handle matching its runtime
 * type: PdfDocument, PdfGeneratedDocument or PdfDocumentSigner. Page count and repair option
 * lookups go through that handle. Subclasses decide through repairThisProblem whether a problem is
 * handled. reportProblem asks them only after confirming that repair options exist, then fires the
 * problem event on those options and appends the problem to the corrections list. Exception
 * messages come from a string table built once in the static initializer.
 */
package com.ixleza.pdfdoc;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.digitalsignatures.PdfDocumentSigner;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.BaseProblem;
import com.ixleza.validation.ProblemEvent;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;

@AtalaInternal
public abstract class DocumentRepairContext extends RepairContext {

    //The object representing the document to repair.
    private Object doc;

    //The delegate of the document handle being used
    DocumentHandle delegate;

    /**
     * Tries the three supported types in a fixed order, and the first non-null cast wins and
     * returns at once, so an object matching more than one type gets the earliest handle. Any
     * other type reaches the final throw, whose message ends with the runtime class name.
     */
    public DocumentRepairContext (Object doc) 
    {
        // A null document is rejected before any type check, using message slot 3.
        if (doc == null) throw new IllegalArgumentException (strings[3]);

        this.doc = doc;
        final PdfDocument pdfDocument = TypeCast.as(doc, PdfDocument.class);
        if (pdfDocument != null)
        {
            delegate = new PdfDocumentHandle(pdfDocument);
            return;
        }
        
        final PdfGeneratedDocument generatedDocument = TypeCast.as(doc, PdfGeneratedDocument.class);
        if (generatedDocument != null)
        {
            delegate = new GeneratedDocumentHandle(generatedDocument);
            return;
        }
        
        final PdfDocumentSigner signer = TypeCast.as(doc, PdfDocumentSigner.class);
        if (signer != null)
        {
            delegate = new SignerDocumentHandle(signer);
            return;
        }
        throw new IllegalArgumentException(strings[2] + doc.getClass().getName());
    }

    public final int getPageCount ()
    {
        // Every constructor path that does not throw sets delegate, so this call reaches a handle
        // for one of the three supported types.
        return delegate.getPageCount();
    }

    public final Object getDoc() {
        return doc;
    }

    @Override
    public final RepairOptions getRepairOptions()
    {
        // The result may be null, and reportProblem treats a null here as "nothing to repair".
        return delegate.getRepairOptions();
    }

    protected abstract boolean repairThisProblem(Object doc,
                                                 BaseProblem problem,
                                                 RepairOptions options);

    /**
     * Returns true only when repair options exist and the subclass accepts the problem. In that
     * case listeners on the options are notified and the problem is appended to corrections. On a
     * false return, corrections is left unchanged. Options are looked up through the delegate on
     * each of up to three getRepairOptions calls.
     */
    public final boolean reportProblem(Object doc, BaseProblem problem, ProblemList corrections) {
        if (doc == null) throw new IllegalArgumentException (strings[0]);
        if (problem == null) throw new IllegalArgumentException(strings[1]);

        ProblemEvent e = new ProblemEvent(this, problem);

        //If there aren't any repair options then we are getting out.
        if (getRepairOptions() == null) return false;

        //Does the implementaion care about this problem?
        if (!repairThisProblem(doc, problem, getRepairOptions())) return false;

        //If we got here then it's all good
        getRepairOptions().fireProblemEncountered(e);
        // The problem is appended only after the event has fired, so listeners see it before it
        // appears in corrections.
        corrections.add(problem);
        return true;
    }

    /**
     * Four messages, filled by the static block: slots 0 and 1 for null arguments to
     * reportProblem, 2 as the prefix for an unsupported type, 3 for a null document.
     */
    private static final String[] strings;

    static {
        String encoded[] = new String[4];
        int encodedIndex = 0;
        String encodedString = "";

        // Starting at -1 sends the first pass to the default branch, which fills slot 0. States 0,
        // 1 and 2 then fill slots 1, 2 and 3, and state 2 publishes the array and leaves the outer
        // loop.
        int xorState = -1;
        decoding_loop:
        while (true) {

            int currentXorState= xorState;
            char[] charArray = encodedString.toCharArray();
            int charArrayLength = charArray.length;

            int keystreamPos = 0, xorMask = 0;
            // A zero-length input skips the character pass and goes straight to storing the
            // result.
            boolean loopEntered = charArrayLength > 0;
            while (true)
                if (loopEntered) {
                    // Each character is XORed with a mask picked by its position modulo 5, so the
                    // mask sequence repeats every five characters.
                    switch (keystreamPos % 5) {
                        case 0:
                            xorMask = 82;
                            break;
                        case 1:
                            xorMask = 58;
                            break;
                        case 2:
                            xorMask = 58;
                            break;
                        case 3:
                            xorMask = 121;
                            break;
                        default:
                            xorMask = 53;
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
                            encodedString = "";
                            encodedIndex = 2;
                            xorState = 1;
                            continue decoding_loop;
                        case 1:
                            encoded[encodedIndex] = decodedString;
                            encodedString = "";
                            encodedIndex = 3;
                            xorState = 2;
                            continue decoding_loop;
                        case 2:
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
