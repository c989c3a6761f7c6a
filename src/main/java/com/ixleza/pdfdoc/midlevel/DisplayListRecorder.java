package com.ixleza.pdfdoc.midlevel;

import com.ixleza.pdfdoc.geometry.PdfTransform;
import com.ixleza.products.AtalaInternal;

import java.util.ArrayDeque;

/**
 * Follows the operations of a display list and keeps the graphics state they set: q and Q save and restore
 * it, cm transforms, the text state operators and the device colour operators change it. Operators that
 * leave the state alone (paths, text showing, ...) are passed over.
 */
@AtalaInternal
public class DisplayListRecorder implements DisplayList.Visitor {
    private final GraphicsStates gs = new GraphicsStates();

    /** @return the saved graphics states and the current one */
    public final GraphicsStates getGS() {
        return gs;
    }

    @Override
    public void visit(DisplayList.Operation operation) {
        // These are fetched before the switch. After q they are still the live objects, because
        // save pushes a copy and leaves current in place.
        GraphicsState current = gs.getCurrent();
        GraphicsState.TextState text = current.getTextState();
        Object[] operands = operation.getOperands();
        switch (operation.getOperator()) {
            case "q":
                gs.save();
                break;
            case "Q":
                gs.restore();
                break;
            case "cm":
                // cm changes the CTM of the current state in place, so a later Q discards it along
                // with the rest of the state.
                current.getCTM().concat(matrix(operands));
                break;
            case "BT":
                // BT resets only the text matrix; font, spacing, leading, mode and rise carry over
                // between text objects.
                text.setTm(PdfTransform.identity());
                break;
            case "Tm":
                text.setTm(matrix(operands));
                break;
            case "Tf":
                // The casts expect a name and a number; other operand types throw
                // ClassCastException.
                text.setFont((PdfName2) operands[0], number(operands[1]));
                break;
            case "Tc":
                text.setTc(number(operands[0]));
                break;
            case "Tw":
                text.setTw(number(operands[0]));
                break;
            case "Tz":
                text.setTh(number(operands[0]));
                break;
            case "TL":
                text.setTl(number(operands[0]));
                break;
            case "Tr":
                // The mode is truncated by the int cast, e.g. 2.0 gives 2 and 2.9 also gives 2.
                text.setTMode((int) number(operands[0]));
                break;
            case "Ts":
                text.setTRise(number(operands[0]));
                break;
            case "g":
                // The component count is whatever the operands hold (one for g, three for rg, four
                // for k). It is not checked.
                current.setFillColor(ColorSpaceType.DEVICE_GRAY, numbers(operands));
                break;
            case "rg":
                current.setFillColor(ColorSpaceType.DEVICE_RGB, numbers(operands));
                break;
            case "k":
                current.setFillColor(ColorSpaceType.DEVICE_CMYK, numbers(operands));
                break;
            case "G":
                current.setStrokeColor(ColorSpaceType.DEVICE_GRAY, numbers(operands));
                break;
            case "RG":
                current.setStrokeColor(ColorSpaceType.DEVICE_RGB, numbers(operands));
                break;
            case "K":
                current.setStrokeColor(ColorSpaceType.DEVICE_CMYK, numbers(operands));
                break;
            default:
                break;
        }
    }

    /**
     * Every numeric operand must be a Number; any other type throws ClassCastException.
     */
    private static double number(Object operand) {
        return ((Number) operand).doubleValue();
    }

    private static double[] numbers(Object[] operands) {
        double[] values = new double[operands.length];
        for (int i = 0; i < operands.length; i++) {
            values[i] = number(operands[i]);
        }
        return values;
    }

    private static PdfTransform matrix(Object[] operands) {
        double[] m = numbers(operands);
        // Needs six operands. Fewer throw ArrayIndexOutOfBoundsException, and extra ones are
        // ignored.
        return new PdfTransform(m[0], m[1], m[2], m[3], m[4], m[5]);
    }

    /** The graphics state stack. */
    public static class GraphicsStates {
        private final ArrayDeque<GraphicsState> saved = new ArrayDeque<GraphicsState>();
        private GraphicsState current = new GraphicsState();

        public final GraphicsState getCurrent() {
            return current;
        }

        void save() {
            // A copy is pushed and the live state stays current, so changes made after q never
            // reach the saved copy.
            saved.push(new GraphicsState(current));
        }

        /** Restores the last saved state; a Q without its q leaves the state as it is. */
        void restore() {
            if (!saved.isEmpty()) {
                current = saved.pop();
            }
        }
    }
}
