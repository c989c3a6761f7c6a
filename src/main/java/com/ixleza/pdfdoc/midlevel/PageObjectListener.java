package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.repair.FilePdfObjectEvent;
import com.ixleza.pdfdoc.repair.FilePdfObjectListener;
import com.ixleza.pdfdoc.repair.ObjectId;
import com.ixleza.pdfdoc.repair.ObjectTypeChecker;
import com.ixleza.pdfdoc.repair.RepairOptions;

/**
 * this class looks at all pdf objects of type ObjectType.OBJECT_DEF found while scanning a file.
 * If one of these objects is of the expected type, it is recorded as a found page.
 */
final class PageObjectListener implements FilePdfObjectListener {
    final RepairOptions options;

    private static final String expectedType;
    static
    {
        // XOR-decodes the stored type name
        char[] chars = "".toCharArray();
        int index = 0;
        while (index < chars.length)
        {
            chars[index] = (char)(chars[index] ^ (index % 5 == 0 ? 0x14 :
                    (index % 5 == 1 ? 0x74 :
                            (index % 5 == 2 ? 0x7d :
                                    (index % 5 == 3 ? 0x21 : 0x7e)))));
            ++index;
        }
        expectedType = new String(chars).intern();
    }

    PageObjectListener(RepairOptions options) {
        this.options = options;
    }
    @Override
    public void filePdfObjectEventOccurred(FilePdfObjectEvent event) {
        if (event.getFileObj().getType() != ObjectType.OBJECT_DEF) {
            return;
        }
        PdfIndirectObject obj = (PdfIndirectObject)event.getFileObj();
        if (ObjectTypeChecker.isOfType(obj, expectedType)) {
            options.getStructureOptions().getPagesFound().add(new ObjectId(obj.getId(), obj.getGeneration()));
        }
    }
}
