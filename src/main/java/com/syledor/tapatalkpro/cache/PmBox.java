/*
 * A PmBoxId in the form greenDAO stores and reads, adding only a getter that names the inbox as
 * the box to list.
 */
package com.syledor.tapatalkpro.cache;

import java.util.Date;

/**
 * Entity mapped to table "PM_BOX_ID": the stored box ids of one forum as read back from the table.
 */
public class PmBox extends PmBoxId {

    public PmBox() {
    }

    public PmBox(String forumId, Date date, String inboxId, String sendBoxId) {
        super(forumId, date, inboxId, sendBoxId);
    }

    /** The box the received messages listed in the inbox are in. */
    public String getBoxId() {
        // Same value as getInboxId; the sent box id is never returned here.
        return getInboxId();
    }
}
