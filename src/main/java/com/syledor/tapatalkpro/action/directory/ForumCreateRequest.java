/*
 * Parameters for creating a forum. Name, handle and the two flags are set at construction; color,
 * cover and logo stay null until they are assigned.
 */
package com.syledor.tapatalkpro.action.directory;

public final class ForumCreateRequest {
    public boolean approve;
    public String color;
    public String cover;
    public String handle;
    public String logo;
    public String name;
    public boolean memberOnly;

    public ForumCreateRequest(String name, String handle, boolean approve, boolean memberOnly) {
        this.name = name;
        this.handle = handle;
        this.approve = approve;
        this.memberOnly = memberOnly;
    }
}
