/*
 * Node of a forum tree held by a ForumChooseAdapter: an id, name, description, a lazily created
 * child list, and a flag recording whether its children have been loaded.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import java.util.ArrayList;

public final class ForumItem {

    final ForumChooseAdapter owner;
    private int id;
    private String name;
    private String description;
    private ArrayList children;
    private boolean loaded;

    public ForumItem(ForumChooseAdapter owner, int id) {
        this.owner = owner;
        this.id = -1;
        name = "";
        description = "";
        this.id = id;
    }

    public ForumItem(ForumChooseAdapter owner, int id, String name) {
        this.owner = owner;
        this.id = -1;
        this.name = "";
        this.description = "";
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        // A null name set through setName is returned as the empty string.
        return name == null ? "" : name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList getChildren() {
        // The list is created on first access, so callers get a non-null list they can add to;
        // setChildren(null) returns it to that lazy state.
        if (children == null) {
            children = new ArrayList();
        }

        return children;
    }

    public void setChildren(ArrayList children) {
        this.children = children;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // Only id and name are compared.
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object instanceof ForumItem) {
            ForumItem other = (ForumItem) object;
            return id == other.id && name.equals(other.name);
        }
        return false;
    }
}
