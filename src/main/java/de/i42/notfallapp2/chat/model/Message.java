package de.i42.notfallapp2.chat.model;

/**
 * timestamp is in seconds. dateGroup is the day header, set only on the first message of a day.
 */
public class Message {

    public int id;
    public String text;
    public User user;
    public int timestamp;
    public boolean outgoing;
    public String dateGroup;

    public Message(int id, String text, User user, int timestamp, boolean outgoing, String dateGroup) {
        this.id = id;
        this.text = text;
        this.user = user;
        this.timestamp = timestamp;
        this.outgoing = outgoing;
        this.dateGroup = dateGroup;
    }
}
