// Stand-in for a forum's database (the forum's own server is not reachable here): the in-memory
// forum the local XML-RPC endpoint (ForumRpc) serves: users, subforums, topics, posts, polls, likes
// and thanks, attachments, private messages, conversations, profile fields, blog articles (the CMS),
// sessions and the get_config answer.
// Tests and AppStart set data up with the add/send/start calls below; the app's own requests change
// it through ForumRpc. Every member is guarded by the instance's lock.
package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ForumData {
    String name = "Local Forum";
    final Map<String, Object> config = new LinkedHashMap<String, Object>();
    /**
     * A browser check in front of the forum: calls without the cookie the check page sets
     * (cf_clearance) are answered with that web page instead of XML.
     */
    public boolean browserCheck;
    final List<User> users = new ArrayList<User>();
    final Map<String, Subforum> subforums = new LinkedHashMap<String, Subforum>();
    final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
    final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    final Map<String, Attachment> attachments = new LinkedHashMap<String, Attachment>();
    final List<Message> messages = new ArrayList<Message>();
    final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
    final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    final List<String> reports = new ArrayList<String>();
    /** Blog articles of the forum's CMS, newest last. */
    final List<Blog> blogs = new ArrayList<Blog>();
    /** Profile fields a user may fill in (key -> label), as get_user_info lists them. */
    final Map<String, String> profileFields = new LinkedHashMap<String, String>();
    private int nextId = 1;

    ForumData() {
        String[][] defaults = {{"version", "local_1.0"}, {"api_level", "4"}, {"is_open", "1"}, {"guest_okay", "1"},
                {"guest_search", "1"}, {"guest_whosonline", "1"}, {"min_search_length", "3"}, {"get_latest_topic", "1"},
                {"goto_unread", "1"}, {"goto_post", "1"}, {"mark_read", "1"}, {"mark_forum", "1"}, {"mark_topic_read", "1"},
                {"subscribe_forum", "1"}, {"subscribe_load", "1"}, {"pm_load", "1"}, {"mark_pm_unread", "1"},
                {"advanced_search", "1"}, {"searchid", "1"}, {"user_id", "1"}, {"avatar", "1"}, {"report_post", "1"},
                {"report_pm", "1"}, {"announcement", "1"}, {"can_unread", "1"}, {"multi_quote", "1"},
                {"mark_pm_read", "1"}, {"get_member_list", "1"}, {"m_get_inactive_users", "1"}, {"m_approve_user", "1"},
                {"ignore_user", "1"}, {"advanced_online_users", "1"}, {"get_id_by_url", "1"}, {"get_url_by_id", "1"},
                {"delete_reason", "1"}, {"ban_expires", "1"}, {"inappreg", "1"}, {"sign_in", "1"}, {"sso_login", "1"},
                {"sso_signin", "1"}, {"sso_register", "1"}, {"native_register", "1"}, {"m_delete", "1"}, {"m_approve", "1"},
                {"m_report", "1"}, {"like", "1"}, {"thank", "1"}, {"conversation", "0"}, {"pm", "1"}, {"push", "1"},
                {"emoji_support", "0"}, {"disable_bbcode", "0"}, {"remove_avatar", "1"}, {"search_user", "1"}};
        for (String[] entry : defaults) config.put(entry[0], entry[1]);
        profileFields.put("location", "Location");
        profileFields.put("interests", "Interests");
    }

    public static final class User {
        public final int id;
        public String name, password, email, displayName, avatarUrl = "", activity = "";
        /** normal, mod, admin, banned, inactive */
        public String type = "normal";
        /** The app account bound to this forum user (sign_in), 0 if none. */
        public int auId;
        public long regTime = now(), lastActivity = regTime;
        public final Set<Integer> ignored = new LinkedHashSet<Integer>();
        /** Profile field key -> value (update_custom_fields). */
        public final Map<String, String> fields = new LinkedHashMap<String, String>();

        User(int id, String name) {
            this.id = id;
            this.name = name;
            this.displayName = name;
        }

        boolean isMod() {
            return "mod".equals(type) || "admin".equals(type);
        }
    }

    public static final class Subforum {
        public final String id;
        public final String parentId;
        public String name;
        public String description = "";
        /** A category holds subforums only. */
        public boolean subOnly;
        /** Non-null: protected, unlocked per session by login_forum. */
        public String password;
        public final Set<Integer> subscribers = new LinkedHashSet<Integer>();
        public final List<Map<String, Object>> prefixes = new ArrayList<Map<String, Object>>();
        /** A topic must carry one of the prefixes. */
        public boolean requirePrefix;
        /** New topics wait for a moderator's approval. */
        public boolean moderated;

        Subforum(String id, String parentId, String name) {
            this.id = id;
            this.parentId = parentId;
            this.name = name;
        }
    }

    public static final class Topic {
        public final String id;
        public String forumId;
        public String title;
        public final int authorId;
        public long time = now(), lastTime = time;
        public String prefix = "";
        public boolean sticky, closed, deleted, approved = true, announcement;
        public int views;
        public Poll poll;
        public final List<String> postIds = new ArrayList<String>();
        public final Set<Integer> subscribers = new LinkedHashSet<Integer>();
        /** user id -> number of posts read */
        public final Map<Integer, Integer> read = new LinkedHashMap<Integer, Integer>();

        Topic(String id, String forumId, int authorId, String title) {
            this.id = id;
            this.forumId = forumId;
            this.authorId = authorId;
            this.title = title;
        }
    }

    public static final class Post {
        public final String id;
        public String topicId;
        public final int authorId;
        public String guestName, content, editReason = "";
        public long time = now(), editTime;
        public boolean deleted, approved = true;
        public int editorId;
        public final Set<Integer> likes = new LinkedHashSet<Integer>();
        public final Set<Integer> thanks = new LinkedHashSet<Integer>();
        public final List<String> attachmentIds = new ArrayList<String>();

        Post(String id, String topicId, int authorId, String content) {
            this.id = id;
            this.topicId = topicId;
            this.authorId = authorId;
            this.content = content;
        }
    }

    public static final class Poll {
        public String title;
        public int maxOptions = 1, length;
        public boolean canRevote;
        public final List<String> options = new ArrayList<String>();
        /** user id -> chosen option ids (1-based) */
        public final Map<Integer, List<String>> votes = new LinkedHashMap<Integer, List<String>>();
    }

    public static final class Attachment {
        public final String id;
        public final int ownerId;
        public String groupId, fileName, contentType, url;
        public int size;

        Attachment(String id, int ownerId) {
            this.id = id;
            this.ownerId = ownerId;
        }
    }

    /** A private message; each side keeps or deletes its own copy. */
    public static final class Message {
        public final String id;
        public final int fromId;
        public final List<Integer> toIds = new ArrayList<Integer>();
        public String subject, body;
        public long time = now();
        public final Set<Integer> readBy = new LinkedHashSet<Integer>();
        public final Set<Integer> deletedBy = new LinkedHashSet<Integer>();
        public final List<String> attachmentIds = new ArrayList<String>();

        Message(String id, int fromId) {
            this.id = id;
            this.fromId = fromId;
        }
    }

    public static final class Conversation {
        public final String id;
        public String title;
        public final int starterId;
        public final List<Integer> participants = new ArrayList<Integer>();
        public final List<Post> messages = new ArrayList<Post>();
        public boolean closed;
        /** user id -> number of messages read */
        public final Map<Integer, Integer> read = new LinkedHashMap<Integer, Integer>();
        public final Set<Integer> left = new LinkedHashSet<Integer>();

        Conversation(String id, int starterId, String title) {
            this.id = id;
            this.starterId = starterId;
            this.title = title;
        }
    }

    /** An article of the forum's blog (its CMS, asked with ?tapatalk=blogs|blog). */
    public static final class Blog {
        public final String id;
        public final int authorId;
        public String title, content, category = "Uncategorized";
        public long time = now();

        Blog(String id, int authorId) {
            this.id = id;
            this.authorId = authorId;
        }
    }

    static final class Session {
        final int userId;
        boolean moderator;
        final Set<String> unlocked = new LinkedHashSet<String>();

        Session(int userId) {
            this.userId = userId;
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    synchronized String newId() {
        return String.valueOf(nextId++);
    }

    // ------------------------------------------------------------------ setup calls

    /** Sets one get_config entry (e.g. "conversation" "1" for a forum with conversations). */
    public synchronized void setConfig(String key, Object value) {
        config.put(key, value);
    }

    public synchronized User addUser(String name, String password) {
        return addUser(name, password, name.toLowerCase().replace(' ', '.') + "@forum.test", "normal");
    }

    /** type: normal, mod, admin, banned or inactive (waiting for a moderator's approval). */
    public synchronized User addUser(String name, String password, String email, String type) {
        User user = new User(users.size() + 1, name);
        user.password = password;
        user.email = email;
        user.type = type;
        users.add(user);
        return user;
    }

    public synchronized User getUser(String name) {
        for (User user : users) {
            if (user.name.equalsIgnoreCase(name)) return user;
        }
        return null;
    }

    public synchronized User getUser(int id) {
        return id > 0 && id <= users.size() ? users.get(id - 1) : null;
    }

    /** parentId null: a top-level category. */
    public synchronized Subforum addSubforum(String parentId, String name) {
        Subforum subforum = new Subforum(newId(), parentId, name);
        subforums.put(subforum.id, subforum);
        return subforum;
    }

    /** A prefix topics of the subforum may carry (required: they must carry one). */
    public synchronized void addPrefix(String subforumId, String prefixId, String name, boolean required) {
        Subforum subforum = subforums.get(subforumId);
        Map<String, Object> prefix = new LinkedHashMap<String, Object>();
        prefix.put("prefix_id", prefixId);
        prefix.put("prefix_display_name", name.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        subforum.prefixes.add(prefix);
        subforum.requirePrefix = subforum.requirePrefix || required;
    }

    /** The topics of a subforum, oldest first. */
    public synchronized List<Topic> getTopics(String subforumId) {
        List<Topic> list = new ArrayList<Topic>();
        for (Topic topic : topics.values()) {
            if (topic.forumId.equals(subforumId)) list.add(topic);
        }
        return list;
    }

    public synchronized Topic addTopic(String forumId, User author, String title, String content) {
        Topic topic = new Topic(newId(), forumId, author == null ? 0 : author.id, title);
        topics.put(topic.id, topic);
        addPost(topic.id, author, content);
        return topic;
    }

    public synchronized Post addPost(String topicId, User author, String content) {
        Topic topic = topics.get(topicId);
        if (topic == null) throw new IllegalArgumentException("no topic " + topicId);
        Post post = new Post(newId(), topicId, author == null ? 0 : author.id, content);
        posts.put(post.id, post);
        topic.postIds.add(post.id);
        topic.lastTime = post.time;
        if (author != null) {
            topic.read.put(author.id, topic.postIds.size());
            author.lastActivity = post.time;
        }
        return post;
    }

    public synchronized Poll addPoll(String topicId, String title, int maxOptions, String... options) {
        Poll poll = new Poll();
        poll.title = title;
        poll.maxOptions = maxOptions;
        for (String option : options) poll.options.add(option);
        topics.get(topicId).poll = poll;
        return poll;
    }

    /** Adds the user's like (or thanks) to the post. */
    public synchronized void like(String postId, User user, boolean thanks) {
        (thanks ? posts.get(postId).thanks : posts.get(postId).likes).add(user.id);
    }

    public synchronized Message sendMessage(User from, String subject, String body, User... to) {
        Message message = new Message(newId(), from.id);
        message.subject = subject;
        message.body = body;
        for (User user : to) message.toIds.add(user.id);
        message.readBy.add(from.id);
        messages.add(message);
        return message;
    }

    public synchronized Conversation startConversation(User from, String title, String body, User... to) {
        Conversation conversation = new Conversation(newId(), from.id, title);
        conversation.participants.add(from.id);
        for (User user : to) {
            if (!conversation.participants.contains(user.id)) conversation.participants.add(user.id);
        }
        conversations.put(conversation.id, conversation);
        addConversationMessage(conversation, from.id, body);
        return conversation;
    }

    synchronized Post addConversationMessage(Conversation conversation, int authorId, String body) {
        Post message = new Post(newId(), conversation.id, authorId, body);
        conversation.messages.add(message);
        conversation.read.put(authorId, conversation.messages.size());
        return message;
    }

    public synchronized Blog addBlog(User author, String title, String content) {
        Blog blog = new Blog(newId(), author.id);
        blog.title = title;
        blog.content = content;
        blogs.add(blog);
        return blog;
    }

    public synchronized Topic getTopic(String id) {
        return topics.get(id);
    }

    /** The topic's posts in order. */
    public synchronized List<Post> getPosts(String topicId) {
        List<Post> list = new ArrayList<Post>();
        for (String id : topics.get(topicId).postIds) list.add(posts.get(id));
        return list;
    }

    /** The private messages the user received and kept, newest first. */
    public synchronized List<Message> inbox(User user) {
        List<Message> list = new ArrayList<Message>();
        for (Message message : messages) {
            if (message.toIds.contains(user.id) && !message.deletedBy.contains(user.id)) list.add(0, message);
        }
        return list;
    }

    /** The conversations the user takes part in, newest first. */
    public synchronized List<Conversation> conversationsOf(User user) {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Conversation conversation : conversations.values()) {
            if (conversation.participants.contains(user.id)) list.add(0, conversation);
        }
        return list;
    }

    /** Reports sent with report_post and report_pm, as "post <id>: <reason>". */
    public synchronized List<String> getReports() {
        return new ArrayList<String>(reports);
    }

    /** Whether the user has a live session (logged in and not logged out). */
    public synchronized boolean isOnline(int userId) {
        for (Session session : sessions.values()) {
            if (session.userId == userId) return true;
        }
        return false;
    }
}
