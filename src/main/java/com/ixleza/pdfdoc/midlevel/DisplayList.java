package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;

/**
 * The operators of a content stream in the order they were given, each with its operands; {@link #rip}
 * hands them to a visitor (a writer, or a recorder of the graphics state they set).
 */
@AtalaInternal
public class DisplayList extends ArrayList<DisplayList.Operation> {
    private static final long serialVersionUID = 1L;

    /** One operator: its operands as values (numbers, names, strings) and as written. */
    public static final class Operation {
        private final String operator;
        private final String text;
        private final Object[] operands;

        /**
         * The operand array is kept as passed, not copied. The text must already hold the operands
         * and operator as written, because getText returns it as is.
         */
        public Operation(String operator, String text, Object... operands) {
            this.operator = operator;
            this.text = text;
            this.operands = operands;
        }

        public String getOperator() {
            return operator;
        }

        /** @return the operands and operator as written in a content stream */
        public String getText() {
            return text;
        }

        public Object[] getOperands() {
            return operands;
        }
    }

    /** Takes the operations of a display list one by one. */
    public interface Visitor {
        void visit(Operation operation);
    }

    /** Hands each operation, in order, to the visitor. */
    public void rip(Visitor visitor) {
        // Order matters: a recorder depends on q, cm and Q arriving in the order they were
        // written.
        for (Operation operation : this) {
            visitor.visit(operation);
        }
    }
}
