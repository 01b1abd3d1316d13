/*
 * Pairs a display name with the command text; equals and hashCode make two sets with the same
 * texts interchangeable in hash-based collections.
 */
package com.app.rtt.deivcefragments;

/**
 * One SMS command of an SmsCollection: the name shown to the user and the text sent to the tracker.
 * Stored with the collection through Gson.
 */
public class SmsSet {
    private String name;
    private String command;

    public SmsSet(String name, String command) {
        this.name = name;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public String getCommand() {
        return command;
    }

    /* Two sets are equal when both the name and the command match */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SmsSet)) return false;
        SmsSet set = (SmsSet) obj;
        // String.valueOf turns a null field into text, so comparing sets with null fields does not
        // throw.
        return String.valueOf(name).equals(String.valueOf(set.name)) && String.valueOf(command).equals(String.valueOf(set.command));
    }

    @Override
    public int hashCode() {
        // Uses the same two texts as equals, so equal sets hash alike.
        return String.valueOf(name).hashCode() * 31 + String.valueOf(command).hashCode();
    }
}
