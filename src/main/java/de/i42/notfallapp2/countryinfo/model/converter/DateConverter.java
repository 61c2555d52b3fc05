package de.i42.notfallapp2.countryinfo.model.converter;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room type converter: a Date is stored as its milliseconds since the epoch, null stays null.
 */
public class DateConverter {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
