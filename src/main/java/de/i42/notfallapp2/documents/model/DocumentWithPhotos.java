/*
 * Room result pairing one embedded document row with every photo row whose document_id equals its
 * id.
 */
package de.i42.notfallapp2.documents.model;

import androidx.room.Embedded;
import androidx.room.Relation;

import java.util.List;

public class DocumentWithPhotos {

    @Embedded
    public Document _document;

    @Relation(parentColumn = "id", entityColumn = "document_id")
    public List<Photo> photos;
}
