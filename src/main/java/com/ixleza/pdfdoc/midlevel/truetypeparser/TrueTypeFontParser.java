package com.ixleza.pdfdoc.midlevel.truetypeparser;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TrueTypeFontParser {
    private OffsetTable offsetTable;
    private final TableDirectoryList tableDirectories = new TableDirectoryList();
    private TableDirectory nameDirectory;
    private NameTableHeader nameTableHeader;
    private NameRecordList nameRecords = new NameRecordList();
    private NameRecord fontFamily;
    private NameRecord fontSubfamily;
    private NameRecord fontFullName;
    private NameRecord fontPostScriptNameRecord;
    private final static String[] strings;

    // The messages and lookup names are stored scrambled and decoded once at class load.
    static {
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int position = 0; position < chars.length; position++) {
                int key;
                switch (position % 5) {
                    case 0: {
                        key = '\u0003';
                        break;
                    }
                    case 1: {
                        key = '}';
                        break;
                    }
                    case 2: {
                        key = '\\';
                        break;
                    }
                    case 3: {
                        key = '\u0015';
                        break;
                    }
                    default: {
                        key = '!';
                        break;
                    }
                }
                chars[position] = (char) (chars[position] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    public final OffsetTable getOffsetTable() {
        return this.offsetTable;
    }

    public final TableDirectoryList getTableDirectories() {
        return this.tableDirectories;
    }

    public final TableDirectory getNameDirectory() {
        return this.nameDirectory;
    }

    public final NameTableHeader getNameTableHeader() {
        return this.nameTableHeader;
    }

    public final NameRecordList getNameRecords() {
        return this.nameRecords;
    }

    public final NameRecord getFontFamily() {
        return this.fontFamily;
    }

    public final NameRecord getFontSubfamily() {
        return this.fontSubfamily;
    }

    public final NameRecord getFontFullName() {
        return this.fontFullName;
    }

    public final NameRecord getFontPostScriptNameRecord() {
        return this.fontPostScriptNameRecord;
    }

    private static String decodeString(byte[] data, boolean decodeAsUnicode) {
        try {
            return new String(data, decodeAsUnicode ? strings[1] : strings[0]);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(strings[2]);
        }
    }

    private void reset() {
        this.offsetTable = null;
        this.tableDirectories.clear();
        this.nameRecords.clear();
        this.nameDirectory = null;
        this.nameTableHeader = null;
        this.fontFamily = null;
        this.fontSubfamily = null;
        this.fontFullName = null;
        this.fontPostScriptNameRecord = null;
    }

    public boolean parse(ImageInputStream data) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException(strings[3]);
        }
        this.reset();
        data.seek(0);
        this.offsetTable = OffsetTable.fromStream(data);
        if (this.offsetTable == null) {
            return false;
        }
        if (this.offsetTable.majorVersion != 1 || this.offsetTable.minorVersion != 0) {
            return false;
        }

        data.seek(12);
        for (int i = 0; i < this.offsetTable.tableCount; i++) {
            TableDirectory newEntry = TableDirectory.fromStream(data);
            if (newEntry == null) {
                return false;
            }
            if (newEntry.isNameEntry()) {
                this.nameDirectory = newEntry;
            }
            this.tableDirectories.add(newEntry);
        }
        if (this.nameDirectory == null) {
            return false;
        }

        data.seek(this.nameDirectory.offset);
        this.nameTableHeader = NameTableHeader.fromStream(data);
        if (this.nameTableHeader == null) {
            return false;
        }
        for (int i = 0; i < this.nameTableHeader.nrCount; i++) {
            NameRecord newRecord = NameRecord.fromStream(data);
            this.nameRecords.add(newRecord);
            if (newRecord == null) {
                return false;
            }

            long oldPos = data.getStreamPosition();
            data.seek((long) this.nameDirectory.offset + newRecord.stringOffset + this.nameTableHeader.storageOffset);
            byte[] stringData = new byte[newRecord.stringLength];
            if (data.read(stringData, 0, stringData.length) != stringData.length) {
                return false;
            }

            // Unicode platform, or Windows platform with Unicode BMP encoding
            boolean decodeAsUnicode = newRecord.platformID == 0
                    || (newRecord.platformID == 3 && newRecord.encodingID == 1);
            newRecord.value = decodeString(stringData, decodeAsUnicode);

            // The first Macintosh or Windows record for each name ID wins
            if (this.fontFamily == null && (newRecord.platformID == 1 || newRecord.platformID == 3)) {
                if (newRecord.nameID == 1) {
                    this.fontFamily = newRecord;
                }
            }
            if (this.fontSubfamily == null && (newRecord.platformID == 1 || newRecord.platformID == 3)) {
                if (newRecord.nameID == 2) {
                    this.fontSubfamily = newRecord;
                }
            }
            if (this.fontFullName == null && (newRecord.platformID == 1 || newRecord.platformID == 3)) {
                if (newRecord.nameID == 4) {
                    this.fontFullName = newRecord;
                }
            }
            if (this.fontPostScriptNameRecord == null && (newRecord.platformID == 1 || newRecord.platformID == 3)) {
                if (newRecord.nameID == 6) {
                    this.fontPostScriptNameRecord = newRecord;
                }
            }

            data.seek(oldPos);
        }
        return true;
    }

    public TableDirectory getTableDirectory(String tag) {
        if (tag == null) {
            throw new IllegalArgumentException(strings[19]);
        } else if (tag.length() != 4) {
            throw new IllegalArgumentException(strings[18]);
        } else {
            this.ensureParsed();
            for (TableDirectory td : this.tableDirectories) {
                if (td.tagString.equals(tag)) {
                    return td;
                }
            }
            return null;
        }
    }

    private void ensureParsed() {
        if (this.offsetTable == null) {
            throw new IllegalArgumentException(strings[8]);
        }
    }

    public boolean containsTableDirectory(String tag) {
        return this.getTableDirectory(tag) != null;
    }

    public boolean containsAllTableDirectories(String... tags) {
        for (String tag : tags) {
            if (!this.containsTableDirectory(tag)) {
                return false;
            }
        }
        return true;
    }

    public <T> T getTableDirectoryAs(ImageInputStream data, String tag, Class<T> clazz) throws IOException {
        if (data == null) {
            throw new IllegalArgumentException(strings[28]);
        } else {
            this.ensureParsed();
            TableDirectory td = this.getTableDirectory(tag);
            if (td == null) {
                throw new IllegalArgumentException(strings[26] + tag);
            } else {
                long oldPos = data.getStreamPosition();

                try {
                    data.seek(td.offset);
                    Method factoryMethod = clazz.getMethod(strings[30], ImageInputStream.class);
                    if (factoryMethod == null) {
                        throw new IllegalArgumentException(strings[23] + clazz.getName());
                    } else {
                        Object table = factoryMethod.invoke(null, data);
                        if (table.getClass() != clazz) {
                            throw new IllegalArgumentException(strings[34] + clazz.getName() + strings[25] + table.getClass().getName());
                        } else {
                            return clazz.cast(table);
                        }
                    }
                } catch (NoSuchMethodException e) {
                    throw new IllegalArgumentException(strings[24] + clazz.getName() + strings[29] + e.getMessage());
                } catch (InvocationTargetException e) {
                    throw new IllegalArgumentException(strings[32] + clazz.getName() + strings[31] + e.getMessage());
                } catch (IllegalAccessException e) {
                    throw new IllegalArgumentException(strings[33] + clazz.getName() + strings[27] + e.getMessage());
                } finally {
                    data.seek(oldPos);
                }
            }
        }
    }

    public HmtxTable getHorizontalMetrics(ImageInputStream data) throws IOException {
        HheaTable hhea = this.getTableDirectoryAs(data, strings[21], HheaTable.class);
        if (hhea == null) {
            return null;
        } else {
            MaximumProfile maxp = this.getTableDirectoryAs(data, strings[20], MaximumProfile.class);
            if (maxp == null) {
                return null;
            } else {
                TableDirectory hmtxTD = this.getTableDirectory(strings[22]);
                return hmtxTD == null ? null : new HmtxTable(data, hmtxTD, hhea.numberOfHMetrics, maxp.numGlyphs);
            }
        }
    }

    public TTGlyphLocations getGlyphLocations(ImageInputStream data) throws IOException {
        HeadTable head = this.getTableDirectoryAs(data, strings[4], HeadTable.class);
        if (head == null) {
            return null;
        } else {
            MaximumProfile maxp = this.getTableDirectoryAs(data, strings[7], MaximumProfile.class);
            if (maxp == null) {
                return null;
            } else {
                TableDirectory locaTD = this.getTableDirectory(strings[6]);
                if (locaTD == null) {
                    return null;
                } else if (head.indexToLocFormat == 0) {
                    return TTGlyphLocations.fromStream(data, locaTD, maxp.numGlyphs, true);
                } else if (head.indexToLocFormat == 1) {
                    return TTGlyphLocations.fromStream(data, locaTD, maxp.numGlyphs, false);
                } else {
                    throw new IllegalArgumentException(strings[5] + head.indexToLocFormat);
                }
            }
        }
    }

    String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[17]);
        sb.append(strings[12]);
        sb.append(this.fontFamily);
        sb.append("\n");
        sb.append(strings[11]);
        sb.append(this.fontSubfamily);
        sb.append("\n");
        sb.append(strings[10]);
        sb.append(this.fontFullName);
        sb.append("\n");
        sb.append(strings[15]);
        sb.append(this.offsetTable);
        sb.append("\n");
        sb.append(strings[14]);
        sb.append(this.tableDirectories);
        sb.append("\n");
        sb.append(strings[9]);
        sb.append(this.nameDirectory);
        sb.append("\n");
        sb.append(strings[16]);
        sb.append(this.nameTableHeader);
        sb.append("\n");
        sb.append(strings[13]);
        sb.append(this.nameRecords);
        return sb.toString();
    }
}
