/*
 * Holds one forum entry of a public profile as plain values: strings start empty and the counts
 * start at 0. Only id and name can be read back here; the other setters simply record their values
 * with the entry.
 */
package com.syledor.tapatalkpro.bean;

import java.io.Serializable;

/**
 * A forum listed on an app account's public profile.
 */
public class PublicProfilesForum implements Serializable {
    private static final long serialVersionUID = 8046613025917711244L;

    private String id = "";
    private String name = "";
    private String logo = "";
    private String url = "";
    private String description = "";
    private int followers;
    private int siteType;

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

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setSiteType(int siteType) {
        this.siteType = siteType;
    }
}
