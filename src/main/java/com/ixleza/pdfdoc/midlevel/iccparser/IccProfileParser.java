/*
 * Reads an ICC profile header from an image stream and checks that it is usable, keeping the
 * header and the reason for any failure. parse clears earlier state, reads the header through
 * ICCHeader.fromStream and passes it to validate. validate tests the device class against a fixed
 * list, then the magic value, then the rendering intent. getHeader and getLastError report the
 * outcome. Two static helpers stand apart: stringFromTag turns a four-byte tag into text, and
 * readDate reads a six-field date from a stream.
 */
package com.ixleza.pdfdoc.midlevel.iccparser;

import com.ixleza.imaging.colormanagement.support.ICCHeader;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import org.joda.time.DateTime;

import com.ixleza.pdfdoc.midlevel.truetypeparser.StreamReader;

@AtalaInternal
public class IccProfileParser {
    /**
     * Device classes that validate accepts, compared by exact, case-sensitive string equality.
     */
    private static final String[] deviceClasses;
    private ICCHeader header;
    private String lastError;
    private static final String[] msgs;

    /**
     * Clearing lastError means a successful parse reports no error left over from an earlier
     * failed call.
     */
    private void reset() {
        this.lastError = "";
        this.header = null;
    }

    private static boolean isKnownDeviceClass(String deviceClass) {
        for (String knownClass : deviceClasses) {
            if (deviceClass.equals(knownClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a boolean and hands back a message through the one-element array; every failing
     * check sets storeMessage[0] except the device class check, which leaves what the caller put
     * there.
     */
    private boolean validate(String[] storeMessage) {
        if (this.header == null) {
            storeMessage[0] = msgs[1];
            return false;
        }
        String deviceClass = this.header.deviceClass;
        if (!isKnownDeviceClass(deviceClass)) {
            return false;
        }
        if (!this.header.magic.equals(msgs[3])) {
            storeMessage[0] = msgs[4] + this.header.magic;
            return false;
        }
        // Only the low 16 bits count, so values 0 to 3 pass and 4 fails; a value such as
        // 0x00010002 passes as 2, while a failure message shows the unmasked value.
        int intent = this.header.renderingIntent & 65535;
        if (intent > 3) {
            storeMessage[0] = msgs[2] + this.header.renderingIntent;
            return false;
        }
        return true;
    }

    public boolean parse(ImageInputStream imageInputStream) throws IOException {
        reset();
        this.header = ICCHeader.fromStream(imageInputStream);
        // A null result from fromStream stops parsing with its own message before validate runs.
        if (this.header == null) {
            this.lastError = msgs[0];
            return false;
        }
        String[] messages = new String[1];
        // Because of this default, a failure that sets no message, such as an unknown device
        // class, leaves lastError as "".
        messages[0] = "";
        if (!validate(messages)) {
            this.lastError = messages[0];
            return false;
        }
        return true;
    }

    public final ICCHeader getHeader() {
        return this.header;
    }

    public final String getLastError() {
        return this.lastError;
    }

    /**
     * Splits the 32-bit value into four characters, most significant byte first: 0x41424344
     * becomes "ABCD". Each byte is masked with 255, so the sign that >> carries does not leak into
     * the characters.
     */
    public static String stringFromTag(int tag) {
        char[] chars = new char[4];
        chars[3] = (char) (tag & 255);
        int shifted = tag >> 8;
        chars[2] = (char) (shifted & 255);
        int shiftedTwice = shifted >> 8;
        chars[1] = (char) (shiftedTwice & 255);
        chars[0] = (char) ((shiftedTwice >> 8) & 255);
        return new String(chars, 0, chars.length);
    }

    public static boolean readDate(ImageInputStream imageInputStream, DateTime[] dateTimeArr) throws IOException {
        // The epoch placeholder stays in the array if any read fails, so the caller gets a
        // non-null value together with false.
        dateTimeArr[0] = new DateTime(0L);
        short[] buffer = new short[1];
        // Six shorts are read in order: year, month, day, hour, minute, second; the first read
        // that reports failure ends the method with false.
        if (!StreamReader.read(imageInputStream, buffer)) {
            return false;
        }
        short year = buffer[0];
        if (!StreamReader.read(imageInputStream, buffer)) {
            return false;
        }
        short month = buffer[0];
        if (!StreamReader.read(imageInputStream, buffer)) {
            return false;
        }
        short day = buffer[0];
        if (!StreamReader.read(imageInputStream, buffer)) {
            return false;
        }
        short hour = buffer[0];
        if (!StreamReader.read(imageInputStream, buffer)) {
            return false;
        }
        short minute = buffer[0];
        if (!StreamReader.read(imageInputStream, buffer)) {
            return false;
        }
        short second = buffer[0];
        // Joda's constructor uses the default time zone and throws IllegalFieldValueException for
        // out-of-range fields, for example a month of 13 or a day of 0.
        dateTimeArr[0] = new DateTime(year, month, day, hour, minute, second);
        return true;
    }

    // Reverses the XOR cipher applied to the string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 50;
                    break;
                case 1:
                    key = 103;
                    break;
                case 2:
                    key = 120;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 104;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }

    static {
        String[] messageStrings = new String[5];
        messageStrings[0] = decode("");
        messageStrings[1] = decode("");
        messageStrings[2] = decode("");
        messageStrings[3] = decode("");
        messageStrings[4] = decode("");
        msgs = messageStrings;
        String[] classStrings = new String[7];
        classStrings[0] = decode("");
        classStrings[1] = decode("");
        classStrings[2] = decode("");
        classStrings[3] = decode("");
        classStrings[4] = decode("");
        classStrings[5] = decode("");
        classStrings[6] = decode("");
        deviceClasses = classStrings;
    }
}
