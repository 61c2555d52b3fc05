package de.i42.notfallapp2.documents.model;

import java.util.List;

/**
 * What the user submits to the insurer: the chosen insurant and type, a comment, the documents
 * (each sent as a zip of its photos) and the user's data. Travels as JSON between the screens.
 */
public class SubmitData {

    public String deviceId;
    public String typeId;
    public String insurantId;
    public String comment;
    public String token;
    public String url;
    public List<Document> documents;
    public User user;

    public static class Document {
        public String documentId;
        public String name;
        public String categoryName;
        public String fileName;
        public List<String> photos;
    }

    public static class User {
        public String firstname;
        public String lastname;
        public String birthday;
        public String phone;
        public String email;
        public String insuranceNumber;
        public String insuranceGroup;
    }
}
