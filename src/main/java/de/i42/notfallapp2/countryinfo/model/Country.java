/*
 * Room entity for the country table, keyed by id, with ISO code and name.
 */
package de.i42.notfallapp2.countryinfo.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "country")
public class Country {
    @PrimaryKey
    public int id;
    public String iso;
    public String name;
}
