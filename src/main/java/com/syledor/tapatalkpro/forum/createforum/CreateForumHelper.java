/*
 * Keeps a persisted list of forums created on this device, stored as one LocalCreateForumCache
 * object at a path supplied by AccountCache. Each public method loads the whole list, changes it
 * in memory and writes the whole list back. getForums turns the entries into TapatalkForum objects
 * flagged as locally created. Entries are keyed by URL: addForum overwrites the name and timestamp
 * of an entry with the same URL rather than adding a second one, and removeForum deletes the first
 * entry with that URL.
 */
package com.syledor.tapatalkpro.forum.createforum;

import android.content.Context;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.cache.AccountCache;
import com.syledor.tapatalkpro.cache.BaseCacheObject;
import com.syledor.tapatalkpro.cache.LocalCreateForumCache;
import com.syledor.tapatalkpro.util.StringUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public final class CreateForumHelper
{
    /**
     * After construction, name and url are never null and createTimestamp holds the creation time
     * in milliseconds.
     */
    public static final class CreateForum implements Serializable
    {
        private static final long serialVersionUID = 7371608796829946293L;

        public String   name = "";
        public String   url = "";
        public long     createTimestamp;

        public CreateForum(String name, String url)
        {
            this.name = ((name == null) ? "": name);
            this.url = ((url == null) ? "" : url);
            this.createTimestamp = System.currentTimeMillis();
        }

        /**
         * Fields must be read in the same order writeObject writes them: name, url, then the
         * timestamp. The timestamp is written as a boxed Long object, so it is read back with a
         * cast.
         */
        private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException
        {
            name = (String) ois.readObject();
            url = (String) ois.readObject();
            createTimestamp = (Long)ois.readObject();
        }

        private void writeObject(ObjectOutputStream oos) throws IOException
        {
            oos.writeObject(name);
            oos.writeObject(url);
            oos.writeObject(createTimestamp);
        }
    }

    /** Returns new objects built from the locally created forums. */
    public static ArrayList<TapatalkForum> getForums(Context context)
    {
        ArrayList<CreateForum> forumList = loadForums(context);
        if (StringUtils.isEmptyCollection(forumList))
            return new ArrayList<TapatalkForum>();

        ArrayList<TapatalkForum> tapatalkForums = new ArrayList<TapatalkForum>(forumList.size());
        for (CreateForum forum : forumList)
        {
            TapatalkForum tapatalkForum = new TapatalkForum();
            // The id is the URL's hashCode, so the same URL always gives the same id. Different
            // URLs can share a hash.
            tapatalkForum.setId(forum.url.hashCode()); // type of id is int
            tapatalkForum.setName(forum.name);
            tapatalkForum.setUrl(forum.url);
            // The creation time serves as both the last-visit time and the list order.
            tapatalkForum.setLastVisitTimestamp(forum.createTimestamp);
            tapatalkForum.setListOrder(forum.createTimestamp);

            tapatalkForum.setLocalCreatedForum(true);
            tapatalkForums.add(tapatalkForum);
        }
        return tapatalkForums;
    }

    public static void addForum(Context context, CreateForum newForum)
    {
        ArrayList<CreateForum> forums = loadForums(context);

        // more records whether an entry with the same URL was found and updated in place.
        boolean more = false;
        for (CreateForum forum : forums)
        {
            if (newForum.url.equals(forum.url))
            {
                forum.name = newForum.name;
                forum.createTimestamp = newForum.createTimestamp;
                more = true;
                break;
            }
        }
        if (!more)
            forums.add(newForum);

        // The list is saved in both cases. An in-place update changed an object inside the loaded
        // list, so writing that list stores the change.
        saveForums(context, forums);
    }

    public static void removeForum(Context context, String url)
    {
        // An empty URL returns before the cache is read.
        if (StringUtils.isEmpty(url))
            return;

        ArrayList<CreateForum> forums = loadForums(context);
        if (StringUtils.isEmptyCollection(forums))
            return;

        for (int i = 0; i < forums.size(); i++)
        {
            if (url.equals(forums.get(i).url))
            {
               // The loop breaks right after removing, so only the first match goes and no index
               // shift is walked over.
               forums.remove(i);
               break;
            }
        }
        // The list is rewritten even when no URL matched.
        saveForums(context, forums);
    }

    private static void saveForums(Context context, ArrayList<CreateForum> forumList)
    {
        LocalCreateForumCache cache = new LocalCreateForumCache();
        cache.forumList = forumList;
        AccountCache.writeCache(AccountCache.getLocalCreateForumCachePath(context), cache);
    }

    private static ArrayList<CreateForum> loadForums(Context context)
    {
        // A missing cache or an object of any other type yields a fresh empty list.
        BaseCacheObject cache = AccountCache.readCache(AccountCache.getLocalCreateForumCachePath(context), true);
        if (cache instanceof LocalCreateForumCache)
            return ((LocalCreateForumCache)cache).forumList;
        else
            return new ArrayList<CreateForum>();
    }
}
