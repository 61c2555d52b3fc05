package de.i42.notfallapp2.core.userdocuments.api.model;

/**
 * A document of the user documents service as listed by it.
 */
public class Document {

    public int serverId;
    public String name;
}
