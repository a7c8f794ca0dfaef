/*
 * Stores a user's avatar URL, string id, name and numeric auid, with hand-written Java
 * serialization for those four fields. writeObject emits them in a fixed order and readObject
 * reads them back in that same order. The initUserInfo overloads set several fields in one call,
 * and only the four-argument form also sets userAuid.
 */
package com.syledor.tapatalkpro.bean;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UserInfo extends BaseUserInfo implements Serializable {
    private String userAvatarUrl = "";
    private String userid = "";
    private String username = "";
    private int userAuid = 0;

    /**
     * The read order must match writeObject exactly: avatar, id, name, auid. Any exception is
     * swallowed. Field initializers do not run during deserialization, so fields not yet read when
     * a failure occurs stay null or 0 rather than "".
     */
    private void readObject(ObjectInputStream stream) {
        try {
            this.userAvatarUrl = (String) stream.readObject();
            this.userid = (String) stream.readObject();
            this.username = (String) stream.readObject();
            this.userAuid = (Integer) stream.readObject();
        } catch (Exception e) {

        }

    }

    private void writeObject(ObjectOutputStream stream) {
        try {
            stream.writeObject(this.userAvatarUrl);
            stream.writeObject(this.userid);
            stream.writeObject(this.username);
            // The int is autoboxed to an Integer object here, which is why readObject casts the
            // value back to Integer.
            stream.writeObject(this.userAuid);
        } catch (Exception e) {


        }
    }

    public int getUserAuid() {
        return this.userAuid;
    }

    public String getUserAvatarUrl() {
        return this.userAvatarUrl;
    }

    public String getUserid() {
        return this.userid;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Leaves userAuid unchanged.
     */
    public void initUserInfo(String username, String userid, String userAvatarUrl) {
        setUsername(username);
        setUserid(userid);
        setUserAvatarUrl(userAvatarUrl);
    }

    public void initUserInfo(String username, String userid, String userAvatarUrl, int userAuid) {
        setUsername(username);
        setUserid(userid);
        setUserAvatarUrl(userAvatarUrl);
        setUserAuid(userAuid);
    }

    public void setUserAuid(int userAuid) {
        this.userAuid = userAuid;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
