/*
 * Room converters that store booleans as 1 or 0. Reading maps only 1 to true, so any other stored
 * integer, such as 2, reads back as false.
 */
package com.brilano.book.core.db.converter;

import android.arch.persistence.room.TypeConverter;

public class BooleanConverter {
    @TypeConverter
    public static int toInt(boolean value) {
        return value ? 1 : 0;
    }

    @TypeConverter
    public static boolean toBoolean(int value) {
        return value == 1;
    }
}
