/*
 * Reads the body of a composite glyph after its header. The body is a run of component records,
 * ended by the first record without MORE_COMPONENTS, then an instruction block when that last
 * record's flags ask for one. finish returns false as soon as the data runs out.
 */
package com.ixleza.pdfdoc.midlevel.truetypeparser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;

/**
 * A composite glyph: a list of component glyphs, each placed by two arguments (offsets or point numbers)
 * and an optional scale or 2x2 transform (F2Dot14 values), then optional instructions.
 */
public class TTCompositeGlyphData extends TTGlyphData {
    /**
     * Bits of each component's flags word.
     */
    private static final int ARG_1_AND_2_ARE_WORDS = 0x0001;
    private static final int ARGS_ARE_XY_VALUES = 0x0002;
    private static final int WE_HAVE_A_SCALE = 0x0008;
    private static final int MORE_COMPONENTS = 0x0020;
    private static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x0040;
    private static final int WE_HAVE_A_TWO_BY_TWO = 0x0080;
    private static final int WE_HAVE_INSTRUCTIONS = 0x0100;

    public static class Component {
        public char flags;
        public char glyphIndex;
        public int argument1;
        public int argument2;
        public double[] transform;
    }

    public final List<Component> components = new ArrayList<Component>();
    public byte[] instructions = new byte[0];

    @Override
    protected boolean finish(ImageInputStream iis) throws IOException {
        short[] s16 = new short[1];
        Component component;
        do {
            component = new Component();
            if (!StreamReader.readType(iis, component, "flags", "glyphIndex")) {
                return false;
            }
            if ((component.flags & ARG_1_AND_2_ARE_WORDS) != 0) {
                if (!StreamReader.read(iis, s16)) {
                    return false;
                }
                component.argument1 = s16[0];
                if (!StreamReader.read(iis, s16)) {
                    return false;
                }
                component.argument2 = s16[0];
            } else {
                // For byte arguments only the second read is checked, since once the stream is at
                // its end both reads give -1.
                int a1 = iis.read();
                int a2 = iis.read();
                if (a2 < 0) {
                    return false;
                }
                boolean signed = (component.flags & ARGS_ARE_XY_VALUES) != 0;
                // Offsets are signed bytes and point numbers unsigned, so 0xFF becomes -1 or 255.
                component.argument1 = signed ? (byte) a1 : a1;
                component.argument2 = signed ? (byte) a2 : a2;
            }
            // The flags are tested in this order, so a plain scale wins when more than one
            // transform bit is set. The count is the number of F2Dot14 values that follow.
            int transformCount = (component.flags & WE_HAVE_A_SCALE) != 0 ? 1
                    : (component.flags & WE_HAVE_AN_X_AND_Y_SCALE) != 0 ? 2
                    : (component.flags & WE_HAVE_A_TWO_BY_TWO) != 0 ? 4 : 0;
            component.transform = new double[transformCount];
            for (int i = 0; i < transformCount; i++) {
                if (!StreamReader.read(iis, s16)) {
                    return false;
                }
                // F2Dot14 has 14 fraction bits, so 16384 gives 1.0 and -8192 gives -0.5.
                component.transform[i] = s16[0] / 16384.0;
            }
            components.add(component);
        } while ((component.flags & MORE_COMPONENTS) != 0);
        // component is the last record read, and its flags are the only ones checked for
        // instructions.
        if ((component.flags & WE_HAVE_INSTRUCTIONS) != 0) {
            char[] u16 = new char[1];
            if (!StreamReader.read(iis, u16)) {
                return false;
            }
            instructions = new byte[u16[0]];
            // An empty instruction block counts as read whatever read returns.
            return iis.read(instructions, 0, instructions.length) == instructions.length || instructions.length == 0;
        }
        return true;
    }
}
