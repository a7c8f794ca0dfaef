/*
 * Describes one forum setting for ForumEditor.editForumField: a type code, the request key, the
 * value, and the response keys used to read the outcome.
 */
package com.syledor.tapatalkpro.forum.createforum;

public final class EditField {
    int type;
    String key;
    String value;

    String successKey; //"result";
    String errorKey; //"error";

    int valueLength;

    /**
     * valueLength is fixed here from value.length(), so value must not be null, and later length
     * checks see the length at creation.
     */
    private EditField(int type, String value, String key) {
        this.type = type;
        this.value = value;
        this.key = key;
        this.successKey = "result";
        this.errorKey = "error";
        this.valueLength = value.length();
    }

    public static final int NAME = 3;
    public static final int DESCRIPTION = 4;
    public static final int WELCOME_OPEN = 5;
    public static final int COLOR = 2;
    public static final int OPEN_WELCOME_MESSAGE = 6;

    /**
     * Maps a type code to its request key; any unknown code, such as 99, falls back to NAME with
     * the key "name".
     */
    public static EditField forType(int type, String value) {
        if (type == NAME) {
            return new EditField(NAME, value, "name");
        } else if (type == DESCRIPTION) {
            return new EditField(DESCRIPTION, value, "description");
        } else if (type == WELCOME_OPEN) {
            return new EditField(WELCOME_OPEN, value, "welcome_message");
        } else if (type == COLOR) {
            return new EditField(COLOR, value, "color");
        } else if (type == OPEN_WELCOME_MESSAGE) {
            return new EditField(OPEN_WELCOME_MESSAGE, value, "welcome_message_enable");
        }
        return new EditField(NAME, value, "name");

    }
}
