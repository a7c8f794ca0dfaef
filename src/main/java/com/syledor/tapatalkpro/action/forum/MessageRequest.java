/*
 * Plain mutable holder for the fields the message RPCs read; each request type uses a different
 * subset.
 */
package com.syledor.tapatalkpro.action.forum;

public final class MessageRequest {
    public String objectId;

    public byte[] content;

    public byte[] subject;

    public byte[][] contentParts;

    public String[] attachments;

    public String attachmentName;
}
