/*
 * Holds the five lists behind a home feed (topics, blog items, users, gallery items and
 * notifications) and serializes them through its own readObject and writeObject pair instead of
 * default field serialization. The getters hand out the stored list itself and create an empty one
 * on first access for every list except notifications, so callers fill the bean by changing the
 * lists they get back.
 */
package com.syledor.tapatalkpro.bean;

import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class HomeFeedBean implements Serializable {
    private static final long serialVersionUID = -8179883039373044558L;
    private ArrayList<Object> topicList;
    private ArrayList<BlogListItem> blogListItemList;
    private ArrayList<UserBean> userBeanList;
    private ArrayList<FeedGalleryVM> galleryBeanList;
    private ArrayList<NotificationData> notificationDataList;

    /**
     * Reads the five lists back in the same order writeObject wrote them. If the order or count
     * changes in one method but not the other, each field receives another field's list.
     */
    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
        try{
            topicList = (ArrayList<Object>) is.readObject();
            blogListItemList = (ArrayList<BlogListItem>) is.readObject();
            userBeanList = (ArrayList<UserBean>) is.readObject();
            galleryBeanList = (ArrayList<FeedGalleryVM>) is.readObject();
            notificationDataList = (ArrayList<NotificationData>) is.readObject();
        } catch (Exception ignored) {}
    }

    /**
     * Writes each list as its own object, including null ones, in the fixed order readObject
     * expects.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            out.writeObject(topicList);
            out.writeObject(blogListItemList);
            out.writeObject(userBeanList);
            out.writeObject(galleryBeanList);
            out.writeObject(notificationDataList);
        } catch (Exception ignored) {}
    }

    public ArrayList<BlogListItem> getBlogListItemList() {
        // Because the list is created lazily, this getter never returns null, and later callers
        // share the same list instance.
        if (blogListItemList == null) blogListItemList = new ArrayList<>();
        return blogListItemList;
    }

    public ArrayList<FeedGalleryVM> getGalleryBeanList() {
        if (galleryBeanList == null) galleryBeanList = new ArrayList<>();
        return galleryBeanList;
    }

    public ArrayList<NotificationData> getNotificationDataList() {
        // There is no lazy default here, so this returns null until a list is set or deserialized.
        return notificationDataList;
    }

    public ArrayList<Object> getTopicList() {
        if (topicList == null) topicList = new ArrayList<>();
        return topicList;
    }

    public ArrayList<UserBean> getUserBeanList() {
        if (userBeanList == null) userBeanList = new ArrayList<>();
        return userBeanList;
    }

    public void setBlogListItemList(ArrayList<BlogListItem> blogListItemList) {
        this.blogListItemList = blogListItemList;
    }

    public void setGalleryBeanList(ArrayList<FeedGalleryVM> galleryBeanList) {
        this.galleryBeanList = galleryBeanList;
    }

    public void setNotificationDataList(ArrayList<NotificationData> notificationDataList) {
        this.notificationDataList = notificationDataList;
    }

    /**
     * Stores the given reference as is, and null is accepted; the next getTopicList call then
     * replaces a null with a new empty list.
     */
    public void setTopicList(ArrayList<Object> topicList) {
        this.topicList = topicList;
    }

    public void setUserBeanList(ArrayList<UserBean> userBeanList) {
        this.userBeanList = userBeanList;
    }
}
