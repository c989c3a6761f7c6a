/*
 * Writes a PDF file, either as a complete new document or as an incremental update appended to an
 * existing one, tracking every indirect object in a map from object to cross-reference entry.
 * Objects get an entry lazily through getReference, and an offset of -1 marks them unwritten until
 * writePendingReferences streams them out. writeDocument drives a full write: it applies
 * descriptor rules to the catalog, then writes the header, the catalog, the pending objects, the
 * xref section and the trailer. appendNewObjects instead seeks to the end of the stream and needs
 * addNewXrefTable first, because its trailer's Prev value comes from the previous table.
 * Encryption is armed by setPassword and can be paused through a nesting counter.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.OutputIntentList;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import javax.imageio.stream.ImageOutputStream;

import org.joda.time.DateTime;

@AtalaInternal
public class PdfDocument2 {
	/**
	 * Supplies the PDF version and the rule flags read by prepareDocument, writeDocument and
	 * areColorSettingsAcceptable.
	 */
	private DocumentDescriptor documentDescriptor;
	/**
	 * Copied from the descriptor at construction; conditionallyThrowOnBadVersion can raise it in
	 * REWRITE mode.
	 */
	private double version;
	private ImageOutputStream outputStream;
	private IndentingPdfWriter writer;
	/**
	 * Head of a chain of tables; addNewXrefTable pushes a new head whose next is the previous
	 * table.
	 */
	private XrefTable xrefTable;
	/**
	 * Printed after the trailer by both write paths; this class only changes it through
	 * setXrefOffset.
	 */
	private long xrefOffset;
	/**
	 * Keys are the objects themselves, with a DeferredStreamHolder replaced by its deferred stream
	 * so both share one entry.
	 */
	private HashMap<Object, XrefEntry> references;
	private DocumentInformation documentInformation;
	private boolean referenceAdded;  // while iterating over the references to see if they can be written,
	                                 // we may discover that a write has added a new reference. 
	private long headerOffset;         // used if we will re-write the header.
    private ColorSpaceType globalColorspace;  // colorspace for globals
    private Trailer trailer;
	private EncryptionDictionary encryption;
	/**
	 * Nesting depth of suspendEncryption calls; isEncrypting is true only while it is zero and an
	 * encryption dictionary exists.
	 */
	int encryptionSuspendCount;
	/**
	 * Characters printed after a '%' on the line that follows the header string.
	 */
	private static char headerBytes[];
	private List<PdfDocument> peerDocuments;
	private CloneServices cloneServices;
	/**
	 * Starts from Permission.getDefault(); createEncryptionDictionary copies it before adding the
	 * reserved flags.
	 */
	private EnumSet<Permission> permissions;
	private boolean encryptMetadata;

	/**
	 * @param outputStream
	 */
	public PdfDocument2(ImageOutputStream outputStream) {
		// All four constructors run the same setup; they differ only in whether the xref table and
		// descriptor are supplied or created.
		references = new HashMap<Object, XrefEntry>();
		documentInformation = null;
		referenceAdded = false;
		headerOffset = -1;
		trailer = null;
        globalColorspace = ColorSpaceType.NONE;
		permissions = Permission.getDefault();
		setEncryptMetadata(true);
		
		this.outputStream = outputStream;
		writer = new IndentingPdfWriter(this.outputStream);
		this.xrefTable = new XrefTable();
		this.xrefTable.add(); // initializes the free table entry.
		this.documentDescriptor = new StandardDocumentDescriptor();
        // Must follow the descriptor assignment, because loadVersion reads the version from it.
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());
        cloneServices = new CloneServices();
	}
	
	/**
	 * @param outputStream
	 * @param standard
	 */
	public PdfDocument2(ImageOutputStream outputStream, DocumentDescriptor standard) {
		references = new HashMap<Object, XrefEntry>();
		documentInformation = null;
		referenceAdded = false;
		headerOffset = -1;
		trailer = null;
        globalColorspace = ColorSpaceType.NONE;
		permissions = Permission.getDefault();
		setEncryptMetadata(true);
		this.outputStream = outputStream;
		writer = new IndentingPdfWriter(this.outputStream);
		this.xrefTable = new XrefTable();
		this.xrefTable.add(); // initializes the free table entry.
		this.documentDescriptor = standard;
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());
        cloneServices = new CloneServices();
	}

	/**
	 * @param outputStream
	 * @param xrefTable
	 */
	public PdfDocument2(ImageOutputStream outputStream, XrefTable xrefTable) {
		references = new HashMap<Object, XrefEntry>();
		documentInformation = null;
		referenceAdded = false;
		headerOffset = -1;
		trailer = null;
        globalColorspace = ColorSpaceType.NONE;
		permissions = Permission.getDefault();
		setEncryptMetadata(true);
		this.outputStream = outputStream;
		writer = new IndentingPdfWriter(this.outputStream);
		// The supplied table is used as given; unlike the first two constructors, no entry is
		// added to it here.
		this.xrefTable = xrefTable;
		this.documentDescriptor = new StandardDocumentDescriptor();
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());
        cloneServices = new CloneServices();
	}

	/**
	 * @param outputStream
	 * @param xrefTable
	 * @param standard pdfA or pdfX type. 
	 */
	public PdfDocument2(ImageOutputStream outputStream, XrefTable xrefTable, DocumentDescriptor standard) {
		references = new HashMap<Object, XrefEntry>();
		documentInformation = null;
		referenceAdded = false;
		headerOffset = -1;
		trailer = null;
        globalColorspace = ColorSpaceType.NONE;
		permissions = Permission.getDefault();
		setEncryptMetadata(true);
		writer = new IndentingPdfWriter(outputStream);
		this.outputStream = outputStream;
		this.xrefTable = xrefTable;
		this.documentDescriptor = standard;
        loadVersion();
        setPeerDocuments(new ArrayList<PdfDocument>());
        cloneServices = new CloneServices();
	}
	
    /**
     * Appends the version with Double.toString, so a version of 1.4 contributes the text "1.4".
     */
    public String getHeaderString() {
    	return messages[23] + Double.toString(version);
    }

	public void writeDocumentHeader() throws IOException {
		// Remembers where the header starts so rewriteDocumentHeader can later seek back and patch
		// it.
		headerOffset = getWriter().getBaseStream().getStreamPosition();
        writeCommentNoSpace(getHeaderString());
        getWriter().print('%');
        for (char b : headerBytes) {
            getWriter().print(b);
        }
        getWriter().println();
	}

	public void rewriteDocumentHeader() throws IOException {
        // The header position is only known after writeDocumentHeader has run.
        if (headerOffset == -1) {
            throw new PdfException(messages[17]);
        }
        // Saves the current position so that writing resumes where it left off once the patch is
        // done.
        long oldOffset = writer.getBaseStream().getStreamPosition();
        String header = getHeaderString();
        // Only one byte is rewritten, the last character of the regenerated header, so this suits
        // a version change that alters only the final digit, such as 1.4 to 1.7.
        writer.getBaseStream().seek(headerOffset + header.length());
        byte b = (byte)header.charAt(header.length()-1);
        writer.getBaseStream().writeByte(b);
        writer.getBaseStream().seek(oldOffset);
	}
	
	/**
	 * Writes a complete, fully formed pdf document.
	 * @param writeHeader write the %PDF-1.x header
	 * @throws IOException
	 */
	public void writeDocument(PdfCatalog catalog, boolean writeHeader) throws IOException {
		// Runs before anything is written, because it may replace the catalog's output intents and
		// metadata.
		prepareDocument(catalog);	// make sure that all the pdf rules are followed
		if (writeHeader) {
			writeDocumentHeader();
		}
		// The catalog gets its entry first, since toStream needs that entry to record the
		// catalog's object number and offset.
		XrefEntry catalogEntry = createReference(catalog);
        if (catalog.getPerms() != null && catalog.getPerms().getDocMDP() != null) {
            catalog.getPerms().getDocMDP().setDelayWriting(false);
        }

        catalog.toStream(catalogEntry, this);
		
		// Registering the info and encryption objects makes writePendingReferences write them as
		// indirect objects that the trailer can refer to.
		if (getDocumentInformation() != null) {
			createReference(getDocumentInformation());
		}
		if (getEncryption() != null) {
			createReference(getEncryption());
		}
		// Every unwritten object must be written before the xref table, because the table lists
		// their offsets.
		writePendingReferences();
		getXrefTable().toStream(null, this);
		getWriter().println(messages[1]);
		// Reuses the trailer built by setPassword, which carries the ID and encryption entry, and
		// falls back to a fresh one.
		Trailer trailer = this.trailer;
		if (trailer == null) {
			trailer = new Trailer();
		}
		// An existing ID is kept, so a trailer from setPassword keeps the ID its encryption keys
		// were computed with.
		if (documentDescriptor.getEnforceDocumentID()) {
			if (trailer.getID() == null) {
				trailer.generateAndAssignDocumentID();
			}
		}
		trailer.setInfo(documentInformation);	
		trailer.setRoot(catalog);
		// The count includes the free entry that the constructors add.
		trailer.setSize(getXrefTable().getCount());
		trailer.toStream(null, this);
        getWriter().println(messages[0]);
        getWriter().println(getXrefOffset());
        writeCommentNoSpace(messages[2]);
        // Clone tasks registered for END_EOF run only after the final comment line is written.
        getCloneServices().processTasks(CloneEvent.END_EOF, this);
	}
	private void loadVersion() {
		version = documentDescriptor.getPdfVersion();
	}
	
	/**
	 * Any descriptor other than the standard one demands an exact version match; for example, if
	 * REWRITE raised the version to 1.6 under a descriptor that says 1.4, this throws.
	 */
	private void prepareDocument(PdfCatalog catalog) {
		if (documentDescriptor instanceof StandardDocumentDescriptor) {
			// nothing special to do/check
		} else {
			if (getVersion() != documentDescriptor.getPdfVersion()) {
				throw new PdfException(messages[15] + getVersion() + messages[16] + documentDescriptor.getPdfVersion());
			}
		}
		
        // Adds an output intent only once a global colour space is known, which
        // areColorSettingsAcceptable records from the first device RGB or CMYK. The provider must
        // be set, or the call fails with a NullPointerException.
        if (getDocumentDescriptor().getMakeOutputIntentAnICCColorSpace())
        {
            if (globalColorspace != ColorSpaceType.NONE) {
                catalog.setOutputIntents(new OutputIntentList());
                OutputIntent oi = getOutputIntentProvider().provideIntent(globalColorspace);
                catalog.getOutputIntents().add(oi);
            }
        }
		// Builds the catalog's XMP metadata from the current document information, so the two
		// agree.
		if (getDocumentDescriptor().getPdfDocumentInformationMustMatchXMP()) {
            catalog.setMetadata(new XmpMetadata(getDocumentInformation()));
		}
		if (getDocumentDescriptor().getVisibleFontsMustBeEmbedded()) {
		}
	}
	
	
	
	/**
	 * Writes the object now if it is still unwritten, then flushes any objects that writing it
	 * registered.
	 */
	public void writeObjectEarly(ActionWriter o) throws IOException {
		XrefEntry handle = getReference(o);
		if (handle.isUnwritten()) {
			o.toStream(handle, this);
		}
		writePendingReferences();
	}

	public void writeObjectEarly(PdfWritable o) throws IOException {
		XrefEntry handle = getReference(o);
		if (handle.isUnwritten()) {
			o.toStream(handle, this);
		}
		writePendingReferences();
	}

	/**
	 * @param line
	 * @throws IOException 
	 */
	public final void writeCommentNoSpace(String line) throws IOException {
    	// Prints the line as is; writeComment below prefixes it with messages[6] instead.
    	writer.print("");
		writer.println(line);
	}
	
	public final void writeComment(String line) throws IOException {
        writer.print(messages[6]);
		writer.println(line);
	}
	
	/**
	 * Repeats passes over the reference map until a pass writes nothing. Objects held back by
	 * canWriteObject do not count as written, so they cannot keep the loop going on their own.
	 */
	public void writePendingReferences() throws IOException {
		PdfContext context = new PdfContext();
		boolean foundDeferredStreams = false;
		do {
			foundDeferredStreams = false;
			referenceAdded = false;
			// Writing an object can add keys to the map being iterated, which is why the pass
			// breaks out below when referenceAdded is set.
			for (Object o : this.references.keySet()) {
				XrefEntry reference = findReference(o);
				if (!reference.isUnwritten()) {
					continue;
				}
				if (!canWriteObject(o)) {
					continue;
				}
				// Set before the write, so a pass that writes anything guarantees one more pass,
				// which picks up the objects that write added.
				foundDeferredStreams = true;
				 ActionWriter.writeObject(o, reference, this, context);
				
				// Continuing over a HashMap key set after it has been changed would throw
				// ConcurrentModificationException.
				if (referenceAdded) {
					// the reference map changed; restart the iteration.
					break;
				}
			}
		} while (foundDeferredStreams);
	}


	/**
	 * @return the peerDocuments
	 */
	public List<PdfDocument> getPeerDocuments() {
		return peerDocuments;
	}


	/**
	 * @param peerDocuments the peerDocuments to set
	 */
	public void setPeerDocuments(List<PdfDocument> peerDocuments) {
		this.peerDocuments = peerDocuments;
	}

	/**
	 * Returns true as soon as any peer document reports the object.
	 */
	private boolean isReferencedByPeer(Object o) {
		for (PdfDocument peer : getPeerDocuments()) {
			if (peer.isReferencedObject(o)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * @return the cloneServices
	 */
	public final CloneServices getCloneServices() {
		return cloneServices;
	}


	/**
	 * @param cloneServices the cloneServices to set
	 */
	public void setCloneServices(CloneServices cloneServices) {
		this.cloneServices = cloneServices;
	}


	/**
	 * Only a CryptFilterDictionary whose delay flag is set is held back; it stays unwritten
	 * through later passes until the flag is cleared.
	 */
	private boolean canWriteObject(Object o) {
		if (o instanceof CryptFilterDictionary) {
			CryptFilterDictionary filter = (CryptFilterDictionary) o;
			return !filter.getDelayWriting();
		}

		return true;
	}    
    
	/**
	 * Appends the new objects, a new xref section and a trailer to the existing document.
	 * @param pdfDocument
	 * @throws IOException
	 */
	public void appendNewObjects(PdfDocument pdfDocument) throws IOException {
		appendNewObjects(pdfDocument, true);
	}
	
	/**
	 * Appends the new data to the document.
	 * @param pdfDocument
	 * @param doCopyReferences
	 * @throws IOException
	 */
	public void appendNewObjects(PdfDocument pdfDocument, boolean doCopyReferences) throws IOException {
		// Hands this document's reference map to the source document before any pending objects
		// are written.
		if (doCopyReferences) {
			pdfDocument.copyReferencedObjects(references);
		}
		// addNewXrefTable must have run, because buildTrailer takes the Prev offset from the
		// previous table.
		if (xrefTable.getNext() == null) {
			throw new RuntimeException(messages[12]);
		}
		// Moves to the end of the existing file so the new objects are appended after its content.
		getWriter().getBaseStream().seek(getWriter().getBaseStream().length());
		getWriter().println();
		writePendingReferences();
		
		Trailer trailer = buildTrailer(pdfDocument);
        // For an xref-stream file, the stream object is given its own entry so that it appears in
        // the table it encodes, and the link to the previous table is removed before the stream is
        // written.
        if (xrefTable.fromXrefStream()) {
            XrefStream xrefStream = XrefStream.createFrom(this, trailer);
        	getReference(xrefStream);
        	xrefTable.removeRootLink();
        	xrefStream.toStream(null, this);
        } else {
            xrefTable.toStream(null, this);
            getWriter().println(messages[11]);
            trailer.toStream(null, this);
        }

		getWriter().println(messages[9]);
        getWriter().println(getXrefOffset());
        writeCommentNoSpace(messages[10]);
        getCloneServices().processTasks(CloneEvent.END_EOF, this);

	}

	/**
	 * Clones the source trailer with a fresh ID, and drops the messages[4] entry when the
	 * messages[3] entry is present. Without a source trailer it uses this document's trailer or a
	 * new one.
	 */
	private Trailer buildTrailer(PdfDocument pdfDocument) {

		//
		// Build the trailer object
		//
		Trailer trailer;
		Trailer origTrailer = pdfDocument.getTrailer();
		if (origTrailer != null) {
			trailer = (Trailer) origTrailer.clone();
			// force new id's
			trailer.generateAndAssignDocumentID();
            if (trailer.getExtraEntries().get(messages[3]) != null) {
                trailer.getExtraEntries().remove(messages[4]);
            }
		} else {
			trailer = (this.trailer != null) ? this.trailer : new Trailer();
		}
		if (documentInformation != null) {
			trailer.setInfo(documentInformation);
		}
		trailer.setRoot(pdfDocument.getCatalog());
		trailer.setSize(getXrefTable().getCount());
		// Prev must point at a real earlier table; a zero or negative offset means there is no
		// previous section to link to.
		long xrefoffset = xrefTable.getNext().getOriginalStreamOffset();
		if (xrefoffset <= 0) {
			throw new RuntimeException(messages[5]);
		}
		// The cast keeps only the low 32 bits, so the offset must stay below 2^31 to survive
		// unchanged.
		trailer.setPrev((int) xrefoffset);
		return trailer;
	}

	/**
	 * Determine if a PDF object is already in this PDF.
	 * @param o
	 * @return
	 */
	public boolean hasReference(Object o) {
		// A local entry answers first. In peer mode a peer's answer is reported as is; otherwise
		// an object a peer holds also gets a local entry, so later writes can refer to it here.
		if (findReference(o) != null) {
			return true;
		}
		if (getUsePeerDocumentsForReferences()) {
			return isReferencedByPeer(o);
		}
		boolean ret = isReferencedByPeer(o);
		if (ret) {
			getReference(o);
		}
		return ret;
	}
	
	/**
	 * Records the stream position at which the object is written.
	 * @param o
	 * @throws IOException
	 */
	public void beginWritingReferenceableObject(Object o) throws IOException {
		// The offset is recorded only while the entry is unwritten; starting to write the same
		// object twice throws, naming its class, ID and generation.
		XrefEntry ref = getReference(o);
		if (ref.isUnwritten()) {
			ref.setOffset(writer.getBaseStream().getStreamPosition());
		} else {
			throw new IllegalArgumentException(messages[20] + o.getClass().getName() + messages[19] + ref.getID() + messages[18] + ref.getGeneration());
		}
	}

	

	/**
	 * Returns the existing entry or allocates one, so repeated calls for one object always yield
	 * the same entry.
	 */
	public final XrefEntry getReference(Object o) {
		XrefEntry ref = findReference(o);
		if (ref == null) {
			ref = createReference(o);
		}
		return ref;
	}

	/**
	 * Unwraps a holder so that lookups by the holder or by its deferred stream find the same
	 * entry.
	 */
	private final XrefEntry findReference(Object o) {
		if (o instanceof DeferredStreamHolder) {
			DeferredStreamHolder holder = (DeferredStreamHolder) o;
			o = holder.getDeferredStream();
		}
		return references.get(o);
	}
	 private final XrefEntry createReference(Object o) {
		// In peer mode a peer's entry is returned directly, without touching this document's map
		// or referenceAdded.
		if (getUsePeerDocumentsForReferences()) {
			// try to find the reference from the peer docs
			for (PdfDocument peer : getPeerDocuments()) {
				XrefEntry ref = peer.getXrefEntry(o);
				if (ref != null) {
					return ref;
				}
			}
		}

		 if (o instanceof DeferredStreamHolder) {
            DeferredStreamHolder holder = (DeferredStreamHolder) o;
        	o = holder.getDeferredStream();
        }
        // Each new entry is appended to the current head table, so its ID follows the entries
        // already there.
        XrefEntry ref = xrefTable.add();
        ref.setIsFree(false);
        ref.setOffset(-1);	// mark this as unwritten until the caller writes the data. 
        references.put(o, ref);
        // Tells an ongoing writePendingReferences pass to restart, since the map has changed.
        referenceAdded = true;
        return ref;
    }
	 
	 /**
	  * Registers an entry supplied by the caller, keeping its ID and generation rather than
	  * allocating new ones, and marks it unwritten.
	  */
	 public final XrefEntry addReference(Object o, XrefEntry ref) {
		if (o instanceof DeferredStreamHolder) {
			DeferredStreamHolder holder = (DeferredStreamHolder) o;
			o = holder.getDeferredStream();
		}
		xrefTable.add(ref);
		ref.setIsFree(false);
		ref.setOffset(-1);
		references.put(o, ref);
		referenceAdded = true;
		return ref;
	}


	/**
	 * Only a higher incoming version acts: with the version at 1.4, an input of 1.5 throws under
	 * THROW, or under REWRITE sets 1.5 and patches the header. An input of 1.4 or lower does
	 * nothing, as does any version at or below zero.
	 */
	public void conditionallyThrowOnBadVersion(double thisVersion) throws IOException {
		if(getVersionMismatchAction() == VersionMismatchAction.IGNORE) {
			return;
		}

        if (version <= 0.) {
            return;
        }
        
		if (thisVersion > version) {	// same version doesn't require processing.
			if(getVersionMismatchAction() == VersionMismatchAction.THROW) {
				throw new IllegalArgumentException(messages[14] + thisVersion + messages[13] + version);
			}
			if(getVersionMismatchAction() == VersionMismatchAction.REWRITE) {
				setVersion(thisVersion);
				rewriteDocumentHeader();
			}
		}

	}


	/**
	 * Adds a new xref table that links to the current one.
	 */
	public void addNewXrefTable() {
		// Starts the new table with its own free entry and inherits the xref-stream flag, so the
		// appended section uses the same format as the one it links to.
		XrefTable xt = new XrefTable();
		xt.add();	// free table entry
		xt.setNext(xrefTable);
		xt.setFromXrefStream(xrefTable.fromXrefStream());
		xrefTable = xt;
	}

	public final ColorSpaceType getGlobalColorspace() {
		return globalColorspace;
	}

	/**
	 * @param globalColorspace the globalColorspace to set
	 */
	public final void setGlobalColorspace(ColorSpaceType globalColorspace) {
		this.globalColorspace = globalColorspace;
	}


	/**
	 * These three spaces are accepted outright by areColorSettingsAcceptable.
	 */
	private boolean isSupportedColorspace(ColorSpaceType colorSpace) {
		switch (colorSpace) {
		case CALGRAY:
		case CALRGB:
		case DEVICE_GRAY:
			return true;
		default:
			return false;
		}
	}


	/**
	 * @param inColor the color space to check
	 * @return true if the color space is acceptable for this document. Throws an exception for
	 * color spaces that are neither supported nor device RGB, CMYK or gray.
	 */
	public boolean areColorSettingsAcceptable(ColorSpaceType inColor) {
		// Traced cases: with enforcement off, everything passes; NONE fails; the three supported
		// spaces pass. The first device RGB or CMYK becomes the global space and passes, after
		// which the other device space fails (RGB first, then CMYK gives false). Any other space
		// throws.
		if (!documentDescriptor.getEnforceColorProfileSettings()) {
			return true;
		}
		if (inColor == ColorSpaceType.NONE) {
			return false;
		}
		
		if (isSupportedColorspace(inColor)) {
			return true;
		}
		
		if (this.globalColorspace == ColorSpaceType.NONE) {
			// first device color space seen becomes the global one
			if ((inColor == ColorSpaceType.DEVICE_CMYK) || (inColor == ColorSpaceType.DEVICE_RGB)) {
				this.globalColorspace = inColor;
			}
		}
		if (this.globalColorspace == inColor) {
			return true;
		}
		if ((inColor == ColorSpaceType.DEVICE_RGB) || (inColor == ColorSpaceType.DEVICE_CMYK)) {
			return false;
		}
		if (inColor != ColorSpaceType.DEVICE_GRAY) {
			throw new PdfException(messages[8] + inColor.nameString());
		}
		return true;
		
	}

    /**
     * Replace the object 'old' with 'in' in the reference map.
     * @param old
     * @param in
     * @param src
     * @param dst
     */
    static public <T> T replaceReferencedObject(T old, T in, PdfDocument src, PdfDocument2 dst) {
        // If the destination already holds the replacement, it is returned untouched; otherwise
        // the replacement takes over the source entry's ID and generation for the old object.
        if (dst.hasReference(in)) {
            return in;
        }
        XrefEntry xref = src.getXrefEntry(old);
        return replaceReferencedObject(old, in, xref, dst);
    }
    /**
     * Replace the object 'old' with 'in' in the reference map.
     * @param old
     * @param in
     * @param xref - source xref entry to copy the id and generation from
     * @param dst
     */
    static public <T> T replaceReferencedObject(T old, T in, XrefEntry xref, PdfDocument2 dst) {
    	XrefEntry xe = new XrefEntry(xref.getID(), 0, xref.getGeneration());
        xe.setIsFree(false);
        // addReference then marks the new entry unwritten and in use in the destination's current
        // table.
        dst.addReference(in, xe);
        return in;
    }

    /**
     * A missing owner password falls back to the user password. A null user password only clears
     * the trailer and leaves any earlier encryption dictionary in place.
     */
    public void setPassword(String userPassword, String ownerPassword) {
    	if (ownerPassword == null) {
    		ownerPassword = userPassword;
    	}
    	if (userPassword == null) {
    		trailer = null;
    		return;
    	}
        trailer = new Trailer();
        // The ID must exist before the key computation, which receives this trailer.
        trailer.generateAndAssignDocumentID();

        encryption = createEncryptionDictionary();
        
        PdfEncryption.computeEncryptionKeys(ownerPassword, userPassword, encryption, trailer);
        
        trailer.setEncrypt(encryption);
    }
    
    private EncryptionDictionary createEncryptionDictionary() {
		EncryptionDictionary dict = new EncryptionDictionary();
		dict.setFilter(messages[7]);
		dict.setV(2);
		dict.setLength(128);
		dict.setR(3);
		// Works on a copy, so the reserved flags reach only the dictionary and not the permissions
		// field.
		EnumSet<Permission> permissions = EnumSet.copyOf(getPermissions());	// need to add all the "reserved" flags
		permissions.addAll(Permission.getAllReserved());
		dict.setP(permissions);
		dict.setEncryptMetadata(getEncryptMetadata());
		return dict;
    }


    /**
     * Requires both an encryption dictionary from setPassword and no outstanding suspend.
     */
    public boolean isEncrypting() {
    	if (encryption == null) {
    		return false;
    	}
    	if (encryptionSuspendCount == 0) {
    		return true;
    	}
    	return false;
    }

    public void suspendEncryption() {
    	encryptionSuspendCount++;
    }
    
    /**
     * Each call must pair with an earlier suspendEncryption; an unmatched call throws and leaves
     * the count at -1.
     */
    public void resumeEncryption() {
    	encryptionSuspendCount--;
    	if (encryptionSuspendCount < 0) {
    		throw new PdfException(messages[22]);
    	}
    }


	/**
	 * @return the encryption
	 */
	public Encryption getEncryption() {
		return encryption;
	}

			

	/**
	 * @return the permissions
	 */
	public final EnumSet<Permission> getPermissions() {
		return permissions;
	}


	/**
	 * @param permissions the permissions to set
	 */
	public final void setPermissions(EnumSet<Permission> permissions) {
		// Stores a copy, so later changes to the caller's set do not affect this document.
		this.permissions = EnumSet.copyOf(permissions);
	}

	/**
	 * Should metadata be encrypted?
	 * @return the encryptMetadata
	 */
	public final boolean getEncryptMetadata() {
		return encryptMetadata;
	}

	/**
	 * Should we encrypt the metadata? 
	 * @param encryptMetadata the encryptMetadata to set
	 */
	public final void setEncryptMetadata(boolean encryptMetadata) {
		this.encryptMetadata = encryptMetadata;
	}



	public final XrefTable getXrefTable() {
		return xrefTable;
	}



	/**
	 * @return the writer
	 */
	public final IndentingPdfWriter getWriter() {
		return writer;
	}



	/**
	 * @return the xrefOffset
	 */
	public final long getXrefOffset() {
		return xrefOffset;
	}



	/**
	 * @param xrefOffset the xrefOffset to set
	 */
	public final void setXrefOffset(long xrefOffset) {
		this.xrefOffset = xrefOffset;
	}



	/**
	 * @return the version
	 */
	public final double getVersion() {
		return version;
	}



	/**
	 * @param version the version to set
	 */
	public final void setVersion(double version) {
		// Rejects versions below 1.0; the constructors set the field directly from the descriptor
		// and skip this check.
		if (version < 1.) {
			throw new IllegalArgumentException(messages[21]);
		}
		this.version = version;
	}



	/**
	 * @return the documentInformation
	 */
	public final DocumentInformation getDocumentInformation() {
		return documentInformation;
	}



	/**
	 * @param documentInformation the documentInformation to set
	 */
	public final void setDocumentInformation(DocumentInformation documentInformation) {
		this.documentInformation = documentInformation;
	}



	/**
	 * @return the documentDescriptor
	 */
	public final DocumentDescriptor getDocumentDescriptor() {
		return documentDescriptor;
	}


    /**
     * By default, any input with a higher version than this document makes
     * conditionallyThrowOnBadVersion throw.
     */
    private VersionMismatchAction versionMismatchAction = VersionMismatchAction.THROW;
    public final VersionMismatchAction getVersionMismatchAction() {
		return versionMismatchAction;
	}

	public final void setVersionMismatchAction(
			VersionMismatchAction versionMismatchAction) {
		this.versionMismatchAction = versionMismatchAction;
	}


	private URI baseUri;
	public final URI getBaseUri() {
		return baseUri;
	}

	/**
	 * @param baseUri the baseUri to set
	 */
	public final void setBaseUri(URI baseUri) {
		this.baseUri = baseUri;
	}

	/**
	 * Has no default; prepareDocument calls it whenever it adds an output intent.
	 */
	OutputIntentProvider outputIntentProvider;

	/**
	 * @return the outputIntentProvider
	 */
	public final OutputIntentProvider getOutputIntentProvider() {
		return outputIntentProvider;
	}

	/**
	 * @param outputIntentProvider the outputIntentProvider to set
	 */
	public final void setOutputIntentProvider(OutputIntentProvider outputIntentProvider) {
		this.outputIntentProvider = outputIntentProvider;
	}

    /**
     * Defaults to false, in which case createReference always allocates entries locally.
     */
    private boolean usePeerDocumentsForReferences;
    /**
     * @return the usePeerDocumentsForReferences
     */
    public final boolean getUsePeerDocumentsForReferences() {
        return usePeerDocumentsForReferences;
    }

    /**
     * @param usePeerDocumentsForReferences the usePeerDocumentsForReferences to set
     */
    public final void setUsePeerDocumentsForReferences(boolean usePeerDocumentsForReferences) {
        this.usePeerDocumentsForReferences = usePeerDocumentsForReferences;
    }

	private DateTime signingTime;
	/**
	 * @return the signingTime
	 */
	public final DateTime getSigningTime() {
		return signingTime;
	}

	/**
	 * @param signingTime the signingTime to set
	 */
	public final void setSigningTime(DateTime signingTime) {
		this.signingTime = signingTime;
	}

	/**
	 * Filled once by the static initializer; every exception text and keyword line in this class
	 * is taken from it by index.
	 */
	private static final String[] messages;

	static {
		// encoded string table, decoded once at class initialization
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "",
		};
		messages = new String[encoded.length];
		// Decodes each entry exactly once, when the class is initialized.
		for (int index = 0; index < encoded.length; index++) {
			messages[index] = decode(encoded[index]);
		}
		headerBytes = new char[] {};
	}

	/**
	 * Applies XOR to each character with a key chosen by its position modulo 5, so the five keys
	 * repeat every five characters; the result is interned.
	 */
	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 123;
				break;
			case 1:
				key = 122;
				break;
			case 2:
				key = 85;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 26;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
