/*
 * Carries a forum's display settings (logo, cover, primary color, name, description, welcome
 * message) plus two flags, filled either through the all-fields constructor or through setters.
 * writeObject and readObject replace default serialization with a fixed sequence of six objects
 * followed by two booleans, so both methods must list the fields in the same order.
 */
package com.syledor.tapatalkpro.bean;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ForumSettings implements Serializable{

    private static final long serialVersionUID = -891353164144761992L;

    private String logo;
    
    private String cover;
    
    private String primaryColor;
    
    private String name;
    
    private String description;

    private String welcomeMessage;
    private boolean enableWelcomeMessage;
    private boolean canDeleteGroup;

    /**
     * Leaves every String field null and both flags false until setters fill them.
     */
    public ForumSettings() {

    }
    
    /**
     * Assigns the eight arguments one-to-one in parameter order, storing the Strings as given,
     * null included.
     */
    public ForumSettings(String logo, String cover, String primaryColor,
            String name, String description,String welcomeMessage,boolean enableWelcomeMessage,boolean canDeleteGroup) {
        super();
        this.logo = logo;
        this.cover = cover;
        this.primaryColor = primaryColor;
        this.name = name;
        this.description = description;
        this.welcomeMessage=welcomeMessage;
        this.enableWelcomeMessage=enableWelcomeMessage;
        this.canDeleteGroup=canDeleteGroup;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    
    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public void setWelcomeMessage(String welcomeMessage) {
        this.welcomeMessage = welcomeMessage;
    }

    public boolean isEnableWelcomeMessage() {
        return enableWelcomeMessage;
    }

    public void setEnableWelcomeMessage(boolean enableWelcomeMessage) {
        this.enableWelcomeMessage = enableWelcomeMessage;
    }
    
    

    public boolean isCanDeleteGroup() {
        return canDeleteGroup;
    }

    public void setCanDeleteGroup(boolean canDeleteGroup) {
        this.canDeleteGroup = canDeleteGroup;
    }

    /**
     * One try block covers every read, so the first failure stops all later reads. If description
     * cannot be read, welcomeMessage stays null and both flags stay false, because field
     * initializers do not run during deserialization. The exception is discarded and the partial
     * object is kept.
     */
    private void readObject(ObjectInputStream input) {
        try {
        	logo = (String)input.readObject();
        	cover=(String)input.readObject();
        	primaryColor=(String)input.readObject();
        	name=(String)input.readObject();
        	description=(String)input.readObject();
            welcomeMessage=(String)input.readObject();
            enableWelcomeMessage=input.readBoolean();
            canDeleteGroup=input.readBoolean();
        } catch (Exception e) {

        }
    }

    /**
     * Each String goes through writeObject, so a null value round-trips as null. The two flags are
     * written as primitives that readObject takes back with readBoolean. A failure part-way leaves
     * the stream holding only the values written so far.
     */
    private void writeObject(ObjectOutputStream output) {
        try {
            output.writeObject(logo);
            output.writeObject(cover);
            output.writeObject(primaryColor);
            output.writeObject(name);
            output.writeObject(description);
            output.writeObject(welcomeMessage);
            output.writeBoolean(enableWelcomeMessage);
            output.writeBoolean(canDeleteGroup);
        } catch (Exception e) {
        }

    }
    
}
