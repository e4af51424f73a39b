/*
 * Adds a switch that allows transformations to change text length.
 */
package com.brilano.book.ui.widget.switchbutton.method;

public interface TransformationMethodCompat2 extends TransformationMethodCompat {
    public void setLengthChangesAllowed(boolean allowLengthChanges);
}
