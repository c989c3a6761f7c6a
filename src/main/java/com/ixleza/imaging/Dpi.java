/*
 * Holds a horizontal and a vertical resolution and the unit both are in; the values are stored as
 * given and never change afterwards.
 */
package com.ixleza.imaging;

/**
 * The physical resolution of an image.
 */
public class Dpi {
    private final double x;
    private final double y;
    private final ResolutionUnit units;

    public Dpi(double x, double y, ResolutionUnit units) {
        this.x = x;
        this.y = y;
        this.units = units;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public ResolutionUnit getUnits() {
        return units;
    }
}
