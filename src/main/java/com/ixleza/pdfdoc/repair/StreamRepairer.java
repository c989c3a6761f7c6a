package com.ixleza.pdfdoc.repair;

import com.ixleza.internals.reflection.TypeCast;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.ReflectiveMethod;
import com.ixleza.pdfdoc.midlevel.TokenType;
import com.ixleza.pdfdoc.midlevel.PdfMark;
import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.pdfdoc.midlevel.PdfIndirectObject;
import com.ixleza.pdfdoc.midlevel.PdfProcedure;
import com.ixleza.pdfdoc.midlevel.PdfObject;
import com.ixleza.pdfdoc.midlevel.PdfDictionary;
import com.ixleza.pdfdoc.midlevel.PdfContentParser;
import com.ixleza.pdfdoc.midlevel.ObjectResolver;
import com.ixleza.pdfdoc.midlevel.PdfEnvironment;
import com.ixleza.pdfdoc.midlevel.PdfToken;
import com.ixleza.pdfdoc.midlevel.MarkType;
import com.ixleza.pdfdoc.midlevel.ObjectType;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@AtalaInternal
public class StreamRepairer implements ObjectResolver {
    private HashMap<String, PdfObject> keyedHandlers = new HashMap<String, PdfObject>();
    private ObjectResolver fallbackProcs;
    /**
     * Per-parser dictionary nesting depth, used to mark a parser as
     * terminal once its terminating dictionary has been closed.
     */
    private HashMap<PdfContentParser, Integer> nestingDepths;
    private boolean inStream;
    private ArrayList<InvalidRange> invalidRanges = new ArrayList<InvalidRange>();
    private InvalidRange currentRange;

    public StreamRepairer() {
        fallbackProcs = PdfEnvironment.getProcs();
        nestingDepths = new HashMap<PdfContentParser, Integer>();
        registerHandlers();
    }

    @Override
    public PdfObject get(String procedureName) {
        PdfObject handler = keyedHandlers.get(procedureName);
        if (handler != null)
            return handler;
        return fallbackProcs.get(procedureName);
    }

    /**
     * Return an iterable set of invalid ranges.
     */
    public final Collection<InvalidRange> getInvalidRanges() {
        return invalidRanges;
    }

    public void setTermination(PdfContentParser parser) {
        nestingDepths.put(parser, 1);
    }

    /**
     * Register the procedures of this class that replace the parser's
     * default ones.
     */
    private void registerHandlers() {
        keyedHandlers.put(strings[14],
                new PdfProcedure(new ReflectiveMethod(this,
                        strings[8],
                        PdfContentParser.class), false));
        keyedHandlers.put(strings[12],
                new PdfProcedure(new ReflectiveMethod(this,
                        strings[11],
                        PdfContentParser.class), false));
        keyedHandlers.put(strings[10],
                new PdfProcedure(new ReflectiveMethod(this,
                        strings[13],
                        PdfContentParser.class), false));
        keyedHandlers.put(strings[6],
                new PdfProcedure(new ReflectiveMethod(this,
                        strings[7],
                        PdfContentParser.class), false));
        keyedHandlers.put(strings[15],
                new PdfProcedure(new ReflectiveMethod(this,
                        strings[9],
                        PdfContentParser.class), true));
    }

    /**
     * Push a dictionary marker on the stack and, for a parser with a
     * termination set, count one more level of nesting.
     */
    public final void dictBegin(PdfContentParser parser) {
        parser.push(new PdfMark(MarkType.DICTIONARY));
        if (nestingDepths.containsKey(parser)) {
            if (nestingDepths.get(parser) > 0)
                nestingDepths.put(parser, nestingDepths.get(parser) + 1);
        }
    }

    /**
     * If we're in a bad section of the stream, just extend the bad range.
     * Otherwise, do the regular parser thing: pull the contents
     * of the dictionary into a dictionary and push that on the stack.
     */
    public final void dictEnd(PdfContentParser parser) {
        if (inStream) {
            try {
                currentRange.extendTo(parser.getScanner().getStream().getStreamPosition());
            } catch (IOException e) {
                PdfErrors.exception(e);
            }
            return;
        }
        PdfDictionary dict = new PdfDictionary();
        PdfObject[] obs = parser.popThroughMark(MarkType.DICTIONARY);
        if ((obs.length & 1) != 0)
            throw new PdfException(strings[1]);
        for (int i = 0; i < obs.length; i += 2) {
            PdfObject key = obs[i];
            PdfObject value = obs[i + 1];
            if (key.getType() != ObjectType.NAME)
                throw new PdfException(strings[0]);
            dict.put((PdfName)key, value);
        }
        parser.push(dict);
        if (nestingDepths.containsKey(parser)) {
            if (nestingDepths.get(parser) > 0) {
                nestingDepths.put(parser, nestingDepths.get(parser) - 1);
                if (nestingDepths.get(parser) == 1) {
                    nestingDepths.put(parser, 0);
                    parser.setIsTerminal();
                }
            }
        }
    }

    /**
     * The stream has a dictionary on it, grab the length from the dict,
     * check if that seems reasonable, and if it is, use it. If it's not
     * reasonable, scan until we think we've found a reasonable
     * end token. Once we've got this, slap the length back in
     * the dict and carry on.
     */
    public final void streamBegin(PdfContentParser parser) {
        try {
            PdfObject item = parser.index(0);
            if (item.getType() != ObjectType.DICTIONARY)
                throw new PdfException(strings[5] +
                        item.getClass().getName());
            PdfDictionary dict = (PdfDictionary)item;
            // we need to move to the front of the stream.
            RepairParser repairParser = TypeCast.as(parser, RepairParser.class);
            RepairScanner scanner = TypeCast.as(repairParser.getScanner(), RepairScanner.class);
            // back up one byte, then scan through to reach 1st data byte.
            scanner.seekRelative(-1);
            // scan through the next newline to find the actual stream.
            long streamStart = scanner.scanThroughNextNewline();
            boolean determineLength = false;
            long len = readLength(parser, dict);
            dict.setIsStream(true);
            dict.setStreamStart(streamStart);
            if (len <= 0)
                determineLength = true;
            // if we think what we got is the length, check for the end token
            if (len > 0) {
                long expectedEnd = streamStart + len;
                scanner.seekTo(expectedEnd);
                PdfToken token = scanner.getToken();
                scanner.seekTo(expectedEnd);
                if (token.getTokenType() != TokenType.WORD ||
                        !token.getText().equals(strings[3])) {
                    determineLength = true;
                }
            }
            if (determineLength == true) {
                scanner.seekTo(streamStart);
                AtomicReference<Boolean> foundEndToken = new AtomicReference<>(false);
                len = PdfEnvironment.findStreamLength(scanner, streamStart, len, foundEndToken);
                if (foundEndToken.get() != true) {
                    parser.setIsTerminal();
                    streamEnd(parser);
                }
                writeLength(dict, len);
            }
        } catch (IOException e) {
            PdfErrors.exception(strings[4], e);
        }
    }

    /**
     * Start a bad region at the current position of the stream.
     */
    public final void streamEnd(PdfContentParser parser) {
        try {
            inStream = true;
            currentRange = new InvalidRange(parser.getScanner()
                    .getStream().getStreamPosition());
        }
        catch (IOException ex) {
            PdfErrors.exception(ex);
        }
    }

    /**
     * Close any bad region, then drain the object on the stack and push
     * the object def back on the stack.
     */
    public final void objectEnd(PdfContentParser parser) {
        inStream = false;
        if (currentRange != null) {
            if (currentRange.getLength() > 0) {
                invalidRanges.add(currentRange);
                currentRange = null;
            }
        }
        PdfObject value = parser.pop();
        PdfObject definition = parser.pop();
        if (definition.getType() != ObjectType.OBJECT_DEF) {
            throw new PdfException(strings[16] + definition);
        }
        PdfIndirectObject indirectObject = (PdfIndirectObject)definition;
        indirectObject.setObject(value);
        parser.push(indirectObject);
    }

    private long readLength(PdfContentParser parser, PdfDictionary dict) {
        PdfObject item = dict.get(strings[17]);
        if (item == null)
            return 0;
        if (item.getType() == ObjectType.NUMBER)
            return ((PdfNumber)item).getIValue();
        if (item.getType() == ObjectType.OBJECT_DEF) {
            // an indirect length is not resolved here
            return 0;
        }
        return 0;
    }

    private void writeLength(PdfDictionary dict, long len) {
        dict.put(strings[2], new PdfNumber((int)len));
    }
    private static final String[] strings;
    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""
        };
        String[] ss = new String[18];
        for (int i = 0; i < ss.length; i++) {
            ss[i] = decode(encoded[i]);
        }
        strings = ss;
    }

    /**
     * Reverses the XOR obfuscation of an entry of the string table.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            chars[i] = (char) (chars[i] ^ keyAt(i));
            i++;
        }
        return new String(chars).intern();
    }

    private static int keyAt(int i) {
        switch (i % 5) {
            case 0:
                return 121;
            case 1:
                return 69;
            case 2:
                return 110;
            case 3:
                return 81;
            default:
                return 103;
        }
    }
}
