/*
 * Repair step that stores a number, given at construction, into a given PDF dictionary under a
 * fixed key. The constructor captures the dictionary and the value, and task performs the write
 * without consulting the problem or the repair context.
 */
package com.ixleza.pdfdoc.midlevel;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class EntryFillReparation extends ReparationMechanism<PdfDocument, RepairContext2> {
    private static final String mapKey;
    /**
     * Held by reference, so the write in task changes the caller's dictionary object.
     */
    final PdfDictionary map;
    final long size;
    final PdfEnvironment source;

    EntryFillReparation(PdfEnvironment pdfEnvironment, PdfDictionary pdfDictionary, long value) {
        this.source = pdfEnvironment;
        this.map = pdfDictionary;
        this.size = value;
    }

    @Override // com.ixleza.validation.ReparationMechanism
    public void task(Problem<PdfDocument, RepairContext2> problem, RepairContext2 repairContext2) {
        // The long is narrowed to int, so only its low 32 bits survive: 4294967301 (2^32 + 5) is
        // written as 5.
        this.map.put(mapKey, new PdfNumber((int) this.size));
    }

    // Reverses the XOR cipher applied to the string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 105;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        mapKey = decode("");
    }
}
