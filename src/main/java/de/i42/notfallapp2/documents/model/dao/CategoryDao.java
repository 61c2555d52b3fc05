/*
 * Room access to the category table: an exact-name lookup returning every matching row, and a bulk
 * insert.
 */
package de.i42.notfallapp2.documents.model.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import de.i42.notfallapp2.documents.model.Category;

import java.util.List;

@Dao
public interface CategoryDao {

    @Query("SELECT * FROM category WHERE name = :name")
    List<Category> findUserCategoryByName(String name);

    @Insert
    void insertAll(List<Category> categories);
}
