package de.i42.notfallapp2.countryinfo.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A note of a country: headline, HTML text, an HTML source (link) and a position, where 0,0 means
 * none.
 */
@Entity(tableName = "note")
public class Note {
    @PrimaryKey
    public int id;
    @ColumnInfo(name = "country_id")
    public int countryId;
    public String headline;
    public String text;
    public String source;
    public double latitude;
    public double longitude;
}
