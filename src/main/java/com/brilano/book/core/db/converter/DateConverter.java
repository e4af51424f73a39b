/*
 * Room converters between Date and epoch milliseconds held in a nullable Long. Null stays null in
 * both directions.
 */
package com.brilano.book.core.db.converter;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long timestamp) {
        // Only null maps to null; a stored 0 becomes the epoch start rather than a missing date.
        return timestamp == null ? null : new Date(timestamp);
    }

    @TypeConverter
    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }
}
