/*
 * Contract for objects that fill their own fields from the current Cursor row.
 */
package com.brilano.book.stroage;

import android.database.Cursor;

public interface  Convertable {

    void convertFrom(Cursor cursor);
}
