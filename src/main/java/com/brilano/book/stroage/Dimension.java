/*
 * Immutable width/height pair with value equality and a text form such as 800x600.
 */
package com.brilano.book.stroage;

public final class Dimension {

    private final int width;
    private final int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth()   {
        return width;
    }

    public int getHeight()  {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;

        if (o instanceof Dimension) {
            Dimension d = (Dimension)o;
            return width == d.width && height == d.height;
        }
        return false;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }

    @Override
    public int hashCode() {
        // Width is rotated 16 bits before the XOR so that swapped pairs hash differently: 3x5
        // gives 196608^5 = 196613, while 5x3 gives 327680^3 = 327683.
        return (width << 16 | width >>> 16) ^ height;
    }

}
