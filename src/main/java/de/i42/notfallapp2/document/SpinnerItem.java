package de.i42.notfallapp2.document;

/**
 * A choice of the submit form (insurant or document type): the backend id and the name shown.
 */
public class SpinnerItem {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
