package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.PdfParseException;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import javax.imageio.stream.ImageInputStream;

/**
 * This parses the raw stream of a PDF document and extracts objects and
 * xref information as needed.
 */
@AtalaInternal
public class PdfFileParser
{
    private ImageInputStream _input;
    private PdfLexer _lexer;
    private PdfContentParser _objectLoader;
    private PdfDocument _document;
    private double _version = 1.0;
    private boolean _lenient;

    private Trailer _currentTrailer = null;
    private List<Trailer> _allTrailers;
    private XrefTable _xrefTable;

    private static final String[] STRINGS;

    static
    {
        // Message and keyword texts are stored encoded and decoded once at class load
        String[] encoded = {
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", ""
        };
        STRINGS = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++)
            STRINGS[n] = decode(encoded[n]);
    }

    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 91;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 28;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[n] = (char)(chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Gets the current trailer of the document
     * @return The first trailer found by the parser
     */
    public final Trailer getTrailer() { return _currentTrailer; }

    /**
     * Gets a list of all the trailers that the parser has encountered
     * @return List of all the trailers
     */
    public final List<Trailer> getAllTrailers() { return _allTrailers; }

    /**
     * Gets the current xref table for the document.
     * @return The XrefTable of the document
     */
    public XrefTable getXrefTable() { return _xrefTable; }

    /**
     * Gets a reference to the input stream that the file parser is working on
     * @return An ImageInputStream pointing to the PDF file
     */
    public ImageInputStream getStream() { return _input; }

    /**
     * Gets the version of the file format, as approximated by the lexer
     * @return The version of the file format
     */
    public double getVersion() { return _version; }

    /**
     * Constructor
     * @param doc The PdfDocument that this will be working for
     * @param input An ImageInputStream pointing to a PDF document
     * @param lenient Whether xref streams are accepted even when the
     * approximated version is below 1.5
     */
    public PdfFileParser(PdfDocument doc, ImageInputStream input, boolean lenient)
    {
        _document = doc;
        _input = input;
        _lexer = new PdfLexer(input);
        _lenient = lenient;
    }

    public void parsePdfFile()
    {
        try
        {
            double ver = _lexer.approximateVersion();
            if(ver < 0)
                throw new PdfParseException(STRINGS[4]);

            _version = ver;

            if (!_lexer.goToXref())
                throw new PdfParseException(STRINGS[7]);

            _objectLoader = new PdfContentParser(_document, _input);

            List<Trailer> trailers = new ArrayList<Trailer>();
            List<XrefTable> xrefs = new ArrayList<XrefTable>();

            parseXrefChain(_input.getStreamPosition(), trailers, xrefs);

            if (xrefs == null
                || xrefs.size() == 0)
                throw new PdfParseException(STRINGS[6]);

            // link the xref tables together
            _xrefTable = linkXrefTables(xrefs);
            _allTrailers = trailers;

            // set the first trailer as the current trailer
            _currentTrailer = trailers.get(0);
        }
        catch (IOException e)
        {
            throw new PdfParseException(STRINGS[5] + e.getMessage());
        }
    }

    /**
     * Links a set of xref tables together
     * @param xrefs The list of XrefTables to be linked
     * @return The first element, with the other tables linked to it
     */
    private XrefTable linkXrefTables(List<XrefTable> xrefs)
    {
        for (int i = 0; i < xrefs.size()-1; i++)
            xrefs.get(i).setNext(xrefs.get(i+1));

        return xrefs.get(0);
    }

    /**
     * Parses an object from the input stream, using the object and generation #
     * @param objNum Object number to retrieve
     * @param generation Generation of object to retrieve
     * @return The specified object or null if not found
     */
    public PdfObject parse(int objNum, int generation)
    {
        XrefEntry entry = getXrefTable().get(objNum, generation);
        if(entry == null)
            return null;

        return parse(entry);
    }

    /**
     * Gets an object based on the input xref entry.
     * @param entry The xref entry to use for parsing
     * @return The object associated with the xref entry
     */
    public PdfObject parse(XrefEntry entry)
    {
        try
        {
            _objectLoader.load(entry.getID(), entry.getGeneration(), true);

            return entry.getObj();
        }
        catch (IOException e)
        {
            throw new PdfException(STRINGS[3] + entry.getID() + STRINGS[2] + e.getMessage());
        }
    }

    public PdfObject parseFromSpecific(XrefEntry entry) throws IOException
    {
        return _objectLoader.loadFromSpecific(entry, true);
    }

    /**
     * Walks the chain of xref sections starting at the given offset, following
     * each trailer's previous offset. Each xref table is added to the list of
     * tables and the trailer is added to the specified list of trailers
     * @param xrefOffset The current xref offset in the stream
     * @param trailers The trailer list that will be added to
     * @param xrefs The xref table list that new tables will be added to
     * @throws IOException An error on the input stream
     */
    private void parseXrefChain(long xrefOffset, List<Trailer> trailers, List<XrefTable> xrefs) throws IOException
    {
        boolean chainCreationPhase = true;
        Set<Long> visitedOffsets = new HashSet<Long>();
        while (xrefOffset > 0)
        {
            // A section that was already read ends the chain
            if (!visitedOffsets.add(xrefOffset))
                return;

            _lexer.seekTo(xrefOffset);
            PdfToken tk = _lexer.getToken();
            if(tk == null)
                throw new PdfParseException(STRINGS[23]);

            if (!(tk.getText().equals(STRINGS[22]) || tk.getTokenType() == TokenType.NUMBER))
            {
                // Scan the 2K after the current position for the keyword
                xrefOffset = findKeywordOffset(xrefOffset);

                _input.seek(xrefOffset);
                tk = _lexer.getToken();
            }

            Trailer currentTlr = null;
            XrefTable currentXref = null;
            if (tk.getText().equals(STRINGS[24]))
            {
                AtomicReference<Trailer> refTrailer = new AtomicReference<Trailer>();
                currentXref = parseXrefSection(xrefOffset, refTrailer, chainCreationPhase);
                currentTlr = refTrailer.get();
            }
            else if (_version >= 1.5 || _lenient)
            {
                setWasIncorrectVersion(_version < 1.5);
                if (tk.getTokenType() == TokenType.NUMBER)
                {
                    XrefStream xrefStream = readXrefStream(xrefOffset, chainCreationPhase);
                    if (xrefStream == null)
                        throw new PdfParseException(STRINGS[25]);
                    currentXref = xrefStream.getMLPdfXrefTable();
                    currentXref.setOriginalStreamOffset(xrefOffset);
                    currentTlr = xrefStream.getMLPdfTrailer();
                }
                else
                {
                    throw new PdfException(STRINGS[25]);
                }
            }

            // Only the first section of the chain is parsed as the first one
            chainCreationPhase = false;

            if (currentXref == null || currentTlr == null)
                return;

            xrefs.add(currentXref);
            trailers.add(currentTlr);

            xrefOffset = currentTlr.getPrev();
        }
    }

    /**
     * Reads a section of xref data as a table, along with its trailer
     * @param offset The offset of the section in the stream
     * @param currentTrailer An atomic reference to a trailer, which will be set with this section's trailer
     * @param referToAsFirstXref If this is the first table parsed
     * @return An XrefTable parsed from the current section
     */
    private XrefTable parseXrefSection(long offset, AtomicReference<Trailer> currentTrailer, boolean referToAsFirstXref)
    {
        XrefTable currentXref = null;
        try
        {
            currentXref = new XrefTable(offset, _input);
        }
        catch (Exception e)
        {
            throw new PdfParseException(STRINGS[0] + e.getMessage());
        }

        try
        {
            currentTrailer.set(readTrailer(_input.getStreamPosition(), referToAsFirstXref));
        }
        catch (PdfException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw new PdfParseException(STRINGS[1] + e.getMessage());
        }

        return currentXref;
    }

    /**
     * Reads the trailer information from the given stream position
     * @param offset The offset of the trailer in the stream
     * @param isFirstTrailer If this is the first trailer parsed
     * @return The trailer as a document-useful object
     * @throws IOException error reading from the input stream
     */
    private Trailer readTrailer(long offset, boolean isFirstTrailer) throws IOException
    {
        PdfDictionary dict = readDictionaryAt(offset);
        if(dict != null)
            return Trailer.createFrom(dict, isFirstTrailer);
        else
            throw new PdfParseException(STRINGS[20]);
    }

    /**
     * Pops the first dictionary from the loader's stack
     * @return The first dictionary pulled off the loader stack
     */
    private PdfDictionary popDictionary()
    {
        Exception exc = null;
        PdfObject obj = null;
        while (true)
        {
            obj = _objectLoader.pop();
            try
            {
                if (obj.getType() != ObjectType.DICTIONARY)
                    obj = unwrapDictionary(obj);

                return (PdfDictionary)obj;
            }
            catch (Exception e)
            {
                if(exc == null)
                    exc = e;
            }
        }
    }

    /**
     * Reads a dictionary from the specified offset in the stream
     * @param offset Offset in the stream to pull the dictionary from
     * @return The PdfDictionary at the specified location
     * @throws IOException Errors reading from the stream
     */
    private PdfDictionary readDictionaryAt(long offset) throws IOException
    {
        _input.seek(offset);
        _objectLoader.run();

        return popDictionary();
    }

    /**
     * Reads an xref stream object from the specified location in the input stream
     * @param offset Offset into the stream that the xref stream is located
     * @param referToAsFirstXref If this is the first xref table
     * @return An x-ref stream, or null if nothing could be read
     * @throws IOException Error reading from the input stream
     */
    private XrefStream readXrefStream(long offset, boolean referToAsFirstXref) throws IOException
    {
        _input.seek(offset);
        if (!_objectLoader.run())
            return null;

        if (_objectLoader.depth() > 1)
            throw new PdfParseException(STRINGS[21]);

        PdfIndirectObject indirect = (PdfIndirectObject)_objectLoader.popAs(ObjectType.OBJECT_DEF);
        PdfDictionary dict = (PdfDictionary)indirect.getObject(null);
        return XrefStream.createFrom(dict, _input, referToAsFirstXref);
    }

    /**
     * Finds the actual offset of the expected keyword in the input stream
     * @param startOffset The offset to start looking from
     * @return The actual offset of the start of the keyword
     * @throws IOException An error reading from the stream
     */
    private long findKeywordOffset(long startOffset) throws IOException
    {
        // Look no further than 2K past the current position
        long endpoint = _input.getStreamPosition() + 2048;
        if (endpoint > _input.length())
            endpoint = _input.length();

        while (_input.getStreamPosition() < endpoint)
        {
            startOffset = _input.getStreamPosition();

            PdfToken tk = _lexer.getToken();
            if (tk == null)
                break;
            if (tk.getText().equals(STRINGS[8]))
                return startOffset;
        }

        throw new PdfParseException(STRINGS[9]);
    }

    /**
     * Checks the dictionary inside an object definition and replaces the object on the stack with the
     * dictionary
     * @param obj The current object at the top of the stack
     * @return The dictionary of the object
     * @throws IOException Error reading from the stream
     */
    private PdfObject unwrapDictionary(PdfObject obj) throws IOException
    {
        if (obj.getType() != ObjectType.OBJECT_DEF)
        {
            throw new PdfParseException(STRINGS[12] + obj.getType().toString());
        }

        obj = ((PdfIndirectObject)obj).getObject(null);
        if (obj == null)
        {
            throw new PdfParseException(STRINGS[14]);
        }

        if (obj.getType() != ObjectType.DICTIONARY)
        {
            throw new PdfParseException(STRINGS[10] + obj.getType().toString());
        }

        PdfDictionary dict = (PdfDictionary)obj;
        PdfObject type = dict.get(STRINGS[17]);
        if (type == null)
        {
            throw new PdfParseException(STRINGS[11]);
        }

        if (!(type instanceof PdfName))
        {
            throw new PdfParseException(STRINGS[16]);
        }

        PdfName typeAsName = (PdfName)type;
        if (!typeAsName.getValue().equals(STRINGS[19]))
        {
            throw new PdfParseException(STRINGS[15] + typeAsName.getValue());
        }

        if (_objectLoader.depth() != 1)
        {
            throw new PdfParseException(STRINGS[13] + _objectLoader.depth());
        }

        obj = _objectLoader.pop();
        if (obj.getType() != ObjectType.DICTIONARY)
        {
            throw new PdfParseException(STRINGS[18] + obj.getType().toString());
        }

        return obj;
    }

    private boolean _wasIncorrectVersion;

    public final boolean getWasIncorrectVersion() { return _wasIncorrectVersion; }

    public final void setWasIncorrectVersion(boolean value) { _wasIncorrectVersion = value; }
}
