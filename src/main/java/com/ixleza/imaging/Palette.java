package com.ixleza.imaging;

/**
 * The colours of an indexed image.
 */
public class Palette {
    private final Color[] entries;

    public Palette(PaletteType type) {
        // Any type other than BLACK_AND_WHITE yields the 256-level gray ramp.
        if (type == PaletteType.BLACK_AND_WHITE) {
            entries = new Color[] {new Color(255, 0, 0, 0), new Color(255, 255, 255, 255)};
        } else {
            entries = new Color[256];
            for (int i = 0; i < entries.length; i++) {
                entries[i] = new Color(255, i, i, i);
            }
        }
    }

    /** A palette of {@code colors} entries, all opaque black. */
    public Palette(int colors) {
        // A negative count throws NegativeArraySizeException, and zero gives an empty palette.
        entries = new Color[colors];
        for (int i = 0; i < colors; i++) {
            entries[i] = new Color(255, 0, 0, 0);
        }
    }

    public int getColors() {
        return entries.length;
    }

    public Color getEntry(int index) {
        return entries[index];
    }

    public void setEntry(int index, Color color) {
        entries[index] = color;
    }

    /** The index of the entry nearest to {@code color} in RGB; the lowest such index on a tie. */
    public int getClosestPaletteIndex(Color color) {
        // On an empty palette the loop never runs, and index 0 is returned.
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < entries.length; i++) {
            int dr = entries[i].getR() - color.getR();
            int dg = entries[i].getG() - color.getG();
            int db = entries[i].getB() - color.getB();
            // For channels in 0..255 the squared distance is at most 3 * 255 * 255 = 195075, well
            // inside int.
            int distance = dr * dr + dg * dg + db * db;
            // The strict comparison keeps the first of several equal distances.
            if (distance < bestDistance) {
                best = i;
                bestDistance = distance;
            }
        }
        return best;
    }
}
