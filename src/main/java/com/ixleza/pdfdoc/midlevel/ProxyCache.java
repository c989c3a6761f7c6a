/*
 * Hands out one PageNode per cross-reference entry, creating it from the document passed at
 * construction on the first request and returning that same instance on every later request for an
 * equal entry; entries are never removed for the life of the cache.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.HashMap;

@AtalaInternal
public class ProxyCache {
    // keeps one page node proxy per reference, created on first request
 
    public ProxyCache(PdfDocument pdfDocument) {
        this.pdfDocument = pdfDocument;
    }
    
    /**
     * Null is rejected before the lookup, so the map never holds a null key; a new node is stored
     * as soon as it is built, so a second call with an equal entry finds it.
     */
    public final PageNode getProxy(XrefEntry reference) {
        if(reference == null) {
            throw new IllegalArgumentException(message);
        }
        
        PageNode proxy = proxies.get(reference);
        if(proxy == null) {
            proxy = new PageNode(pdfDocument, reference);
            proxies.put(reference, proxy);
        }
        
        return proxy;
    }
    
    private HashMap<XrefEntry, PageNode> proxies = new HashMap<XrefEntry, PageNode>();
    
    private PdfDocument pdfDocument;
    private static final String message = decode("");
    
    // strings are stored XOR-encoded with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            // The position modulo five picks the key, so indexes 0, 5 and 10 share one key and
            // index 7 uses the same key as index 2.
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 96;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
