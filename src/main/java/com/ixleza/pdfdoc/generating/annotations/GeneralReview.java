package com.ixleza.pdfdoc.generating.annotations;

/**
 * A general review process that can be used on any document.
 */
public class GeneralReview extends ReviewProcess {
    /**
     * Constructs a general review process.
     */
    public GeneralReview() {
        super(GeneralReview.STR_ReviewStates);
    }
    //*************************************************************************

    /**
     * Get the name of the process.
     */
    @Override
    public String getProcessName() {
        return GeneralReview.STR_ProcessName;
    }

    /**
     * Get the index of the 'none' state. This is inserted in the array list by the constructor.
     * @return Get the index of the 'none' state.
     */
    public static int getNoneStateIndex() {
        return 0;
    }

    /**
     * Get the index of the 'accpeted' state. This is inserted in the array list by the constructor.
     * @return Get the index of the 'accepted' state.
     */
    public static int getAcceptedStateIndex() {
        return 1;
    }

    /**
     * Get the index of the 'rejected' state. This is inserted in the array list by the constructor.
     * @return Get the index of the 'rejected' state.
     */
    public static int getRejectedStateIndex() {
        return 2;
    }

    /**
     * Get the index of the 'cancelled' state. This is inserted in the array list by the constructor.
     * @return Get the index of the 'cancelled' state.
     */
    public static int getCancelledStateIndex() {
        return 3;
    }

    /**
     * Get the index of the 'completed' state. This is inserted in the array list by the constructor.
     * @return Get the index of the 'completed' state.
     */
    public static int getCompletedStateIndex() {
        return 4;
    }

    //***************************************

    private static final String STR_ProcessName = unmask("");
    private static final String STR_ReviewStateNone = unmask("");
    private static final String STR_ReviewStateAccepted = unmask("");
    private static final String STR_ReviewStateRejected = unmask("");
    private static final String STR_ReviewStateCancelled = unmask("");
    private static final String STR_ReviewStateCompleted = unmask("");

    // Shared by every instance, ordered by the state index getters above.
    private static final String[] STR_ReviewStates = new String[]{
            STR_ReviewStateNone,
            STR_ReviewStateAccepted,
            STR_ReviewStateRejected,
            STR_ReviewStateCancelled,
            STR_ReviewStateCompleted,
    };

    /**
     * Reverses the XOR masking applied to the string literals of this class.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 69;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 28;
                    break;
                default:
                    mask = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
