/*
 * Describes one poll option by its id, label text, vote count and selected flag. Custom
 * serialization writes the two strings as objects and the count and flag as primitives, and reads
 * them back in the same order. The no-argument constructor leaves the strings null, the count 0
 * and the flag false.
 */
package com.syledor.tapatalkpro.bean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class VoteOption implements Serializable {

    private static final long serialVersionUID = 8742134655524796306L;
    private String id;
    private String text;
    private int voteCount;
    private boolean isSelected;

    public VoteOption() {
        super();
    }

    public VoteOption(String id, String text, int voteCount, boolean isSelected) {
        super();
        this.id = id;
        this.text = text;
        this.voteCount = voteCount;
        this.isSelected = isSelected;
    }

    /**
     * Mirrors writeObject: two objects, then readInt, then readBoolean. Any exception is
     * swallowed, so a short or damaged stream leaves the fields not yet read at null, 0 or false.
     */
    private void readObject(ObjectInputStream aInputStream) throws IOException,
            ClassNotFoundException {
        try {
            id = (String) aInputStream.readObject();
            text = (String) aInputStream.readObject();
            voteCount = aInputStream.readInt();
            isSelected = aInputStream.readBoolean();
        } catch (Exception e) {
        }
    }

    /**
     * Any change to this order or to the write method used must be matched in readObject. An
     * IOException here is caught, so callers never see a write failure.
     */
    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        try {
            aOutputStream.writeObject(id);
            aOutputStream.writeObject(text);
            aOutputStream.writeInt(voteCount);
            aOutputStream.writeBoolean(isSelected);
        } catch (IOException e) {
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
