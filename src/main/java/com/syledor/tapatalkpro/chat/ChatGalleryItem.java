/*
 * Holds one chat image message for a gallery: the room, the message ids, the photo and thumbnail
 * links, a timestamp and an adult image score. It supplies the thumbnail and origin image links
 * for the interface it implements. It writes and reads its own fields during Java serialization
 * instead of relying on default field handling.
 */
package com.syledor.tapatalkpro.chat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ChatGalleryItem implements com.braunster.chatsdk.b.a_2, Serializable {
    /**
     * Fields start as empty strings and 0, so an item built without setters gives empty links
     * rather than null.
     */
    private String roomId = "";
    private String roomType  = "";
    private String msgId = "";
    private String msgUID = "";
    private String photo = "";
    private String thumbnail = "";
    private long timeStamp = 0l;
    private Integer adultImageScore = 0;

    /**
     * Must stay unchanged so items serialized earlier can still be read back; a different value
     * makes ObjectInputStream reject them.
     */
    private static final long serialVersionUID = -1903696570044844732L;

    @Override
    public String getThumbnailUrl(){
        return getThumbnail();
    }

    @Override
    public String getOriginImageUrl(){
        // photo may hold several comma-separated links, and only the first counts, only if it
        // starts with http. A first piece such as "abc", or an empty photo, gives "".
        if(getPhoto() != null){
            String[] links = getPhoto().split(",");
            if(links[0] != null && links[0].startsWith("http"))
                return links[0];
        }
        return  "";
    }

    public Integer getAdultImageScore() {
        return adultImageScore;
    }

    public void setAdultImageScore(Integer adultImageScore) {
        this.adultImageScore = adultImageScore;
    }

    /**
     * Writes the fields in a fixed order that readObject must follow exactly. A new field must go
     * at the same spot in both methods. An exception, such as unboxing a null adultImageScore, is
     * caught, and the stream keeps only the fields written before it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        try {
            out.writeUTF(roomId);
            out.writeUTF(roomType);
            out.writeUTF(msgId);
            out.writeUTF(msgUID);
            out.writeUTF(photo);
            out.writeUTF(thumbnail);
            out.writeLong(timeStamp);
            out.writeInt(adultImageScore);
        }catch (Exception e){

        }
    }

    /**
     * Field initializers do not run during deserialization. If reading fails part-way, the
     * remaining fields keep Java defaults: null strings, 0 for the timestamp and null for the
     * score.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        try {
            roomId = in.readUTF();
            roomType = in.readUTF();
            msgId = in.readUTF();
            msgUID = in.readUTF();
            photo = in.readUTF();
            thumbnail = in.readUTF();
            timeStamp = in.readLong();
            adultImageScore = in.readInt();
        }catch (Exception e){

        }
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgUID() {
        return msgUID;
    }

    public void setMsgUID(String msgUID) {
        this.msgUID = msgUID;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
