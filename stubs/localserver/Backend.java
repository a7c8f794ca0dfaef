// Stand-in for the app's own backend and its licence server (neither is reachable here): the
// backend paths the app calls on its *.example hosts, answered in the JSON envelope the app reads
// ({status, code, description, detail, server, data}; the feed paths also at the top level, as the
// feed readers read them), over in-memory app accounts, followed forums, follows, feeds,
// notifications, interest tags, push settings and tokens, feature switches and chat rooms. Chat
// room changes, blocks and follows are mirrored into the in-process Firebase database stand-in,
// where the chat code reads them, and each room's newest message is copied to its members' last
// messages in the chat store. The branding (licence) path always refuses, and no store purchase
// validates (nor makes the account VIP) unless a test called allowPurchase.
package localserver;

import com.google.firebase.database.b;
import com.google.firebase.database.c;
import com.google.firebase.database.d;
import com.google.firebase.database.g;
import com.google.firebase.database.s;

import localserver.LocalServer.Request;
import localserver.LocalServer.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Backend {
    /** Root of the chat tree, as FirebasePaths.getBaseRef names it. */
    public static final String CHAT_ROOT = "https://chat-backend.example/production/";
    /** Root of the store of each user's last message per room, as the inbox's RoomListCallback names it. */
    public static final String STORE_ROOT = "https://chat-store.example/production/";

    private final LocalServer server;
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, DirectoryForum> forums = new LinkedHashMap<String, DirectoryForum>();
    private final List<Map<String, Object>> feed = new ArrayList<Map<String, Object>>();
    private final List<Notification> notifications = new ArrayList<Notification>();
    private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
    private final Set<String> watched = new LinkedHashSet<String>();
    private final Map<String, Integer> dynamicTokens = new LinkedHashMap<String, Integer>();
    private final Set<String> validPurchases = new LinkedHashSet<String>();
    private final Set<Integer> adultUploaders = new LinkedHashSet<Integer>();
    /** The interest tags onboarding offers: tag -> display name. */
    private final Map<String, String> tagNames = new LinkedHashMap<String, String>();
    /** The feature switches of /api/function/config. */
    private final Map<String, Object> functionConfig = new LinkedHashMap<String, Object>();
    /** device_id -> push token registered from it. */
    private final Map<String, String> pushTokens = new LinkedHashMap<String, String>();
    private final List<String> events = new ArrayList<String>();
    private int nextId = 1;

    Backend(LocalServer server) {
        this.server = server;
        functionConfig.put("pp_version", 1);
        functionConfig.put("image_adult_score", 80);
    }

    public static final class Account {
        public final int auId;
        public String username, displayName, email, password, avatar = "";
        public String token = UUID.randomUUID().toString().replace("-", "");
        public boolean silent, confirmed = true;
        public final long registerTime = System.currentTimeMillis() / 1000L;
        public final Set<Integer> following = new LinkedHashSet<Integer>(), blocked = new LinkedHashSet<Integer>();
        public final Set<String> forumIds = new LinkedHashSet<String>();
        /** fid -> {fid, uid, username, display_name} of the forum accounts the app reported. */
        public final Map<String, Map<String, Object>> forumAccounts = new LinkedHashMap<String, Map<String, Object>>();
        /** fid -> sfid -> {sfid, name, sub_only, is_subscribed} of the subforums subscribed in the app. */
        public final Map<String, Map<String, Map<String, Object>>> subforums = new LinkedHashMap<String, Map<String, Map<String, Object>>>();
        public final Set<String> tags = new LinkedHashSet<String>();
        /** Settings the app sent (settings/add), e.g. mute_room_<rid>, block (a list of au_ids). */
        public final Map<String, String> settings = new LinkedHashMap<String, String>();
        /** fid ("byo" for the branded forum's own) -> push switch -> 1 or 0; a missing switch is on. */
        public final Map<String, Map<String, Integer>> push = new LinkedHashMap<String, Map<String, Integer>>();
        /** fid -> feed switches {fid, blog, trending, new_post}. */
        public final Map<String, Map<String, Object>> switches = new LinkedHashMap<String, Map<String, Object>>();
        /** Set by a validated purchase (seconds), 0: not VIP. */
        public long vipTime;
        /** Ad consent: 1 agreed, 0 refused, -1 never asked. */
        public int gdpr = -1;

        Account(int auId, String username) {
            this.auId = auId;
            this.username = username;
            this.displayName = username;
        }
    }

    public static final class DirectoryForum {
        public final String id;
        public String name, url, description = "", logo = "";
        /** The forum's CMS (LocalServer.getCmsUrl() for the local forum), "" for none. */
        public String cmsUrl = "";
        /** A group made in the app (ttg/forum/create): its handle, owner, look and welcome message. */
        public String handle = "", cover = "", color = "", welcomeMessage = "";
        public int ownerAuId;
        public boolean welcomeEnabled = true;

        DirectoryForum(String id, String name, String url) {
            this.id = id;
            this.name = name;
            this.url = url;
        }
    }

    public static final class Notification {
        public final String feedId, tab, type;
        public final int toAuId;
        public String title, content = "", fid = "", topicId = "";
        public int authorAuId;
        public final long dateline = System.currentTimeMillis() / 1000L;
        public boolean unread = true;

        /** tab: "me" (about you) or "sub" (subscriptions). */
        Notification(String feedId, int toAuId, String tab, String type) {
            this.feedId = feedId;
            this.toAuId = toAuId;
            this.tab = tab;
            this.type = type;
        }
    }

    public static final class Room {
        public final String rid;
        public String type, name, description = "", logo = "";
        public final int creator;
        public boolean isPublic, enabled = true;
        /** Who can view the room: 2 everyone, 1 members only (update_room chat_option). */
        public int option = 2;
        public final long created = System.currentTimeMillis();
        /** au_id -> role (0 member, 1 mod, 2 owner) */
        public final Map<Integer, Integer> members = new LinkedHashMap<Integer, Integer>();
        public final Set<Integer> banned = new LinkedHashSet<Integer>();
        /** Images sent in the room: {room_id, room_type, msg_id, msg_uid, url, thumbnail, time, adult_score}. */
        public final List<Map<String, Object>> images = new ArrayList<Map<String, Object>>();
        /** The forum of a forum's group chat ("" for others): members' forum accounts name them there. */
        public String fid = "";

        Room(String rid, String type, int creator) {
            this.rid = rid;
            this.type = type;
            this.creator = creator;
        }
    }

    // ------------------------------------------------------------------ setup calls

    public synchronized Account addAccount(String username, String email, String password) {
        Account account = new Account(accounts.size() + 1, username);
        account.email = email;
        account.password = password;
        accounts.add(account);
        return account;
    }

    public synchronized Account getAccount(int auId) {
        return auId > 0 && auId <= accounts.size() ? accounts.get(auId - 1) : null;
    }

    public synchronized DirectoryForum addForum(String fid, String name, String url) {
        DirectoryForum forum = new DirectoryForum(fid, name, url);
        forums.put(fid, forum);
        return forum;
    }

    public synchronized void follow(Account follower, Account target) {
        follower.following.add(target.auId);
        relation(follower, "friends", target.auId, true);
    }

    /** A topic in the forums' feed. */
    public synchronized Map<String, Object> addFeedTopic(String fid, String topicId, String title, String author, String shortContent) {
        DirectoryForum forum = forums.get(fid);
        Map<String, Object> item = map("feed_id", String.valueOf(nextId++), "fid", fid, "fname", forum == null ? "" : forum.name,
                "flogo", forum == null ? "" : forum.logo, "topic_id", topicId, "topic_title", title, "topic_author_name", author,
                "short_content", shortContent, "timestamp", (int) (System.currentTimeMillis() / 1000L) + feed.size());
        feed.add(0, item);
        return item;
    }

    public synchronized Notification notify(Account to, String tab, String type, String title, String content) {
        Notification n = new Notification(String.valueOf(nextId++), to.auId, tab, type);
        n.title = title;
        n.content = content;
        notifications.add(0, n);
        return n;
    }

    /** An interest tag onboarding offers. */
    public synchronized void addInterestTag(String tag, String display) {
        tagNames.put(tag, display);
    }

    /** Sets one switch of /api/function/config (pp_version, enable_feed_ad, ...). */
    public synchronized void setFunctionConfig(String key, Object value) {
        functionConfig.put(key, value);
    }

    /** The push token registered from this device id, or null. */
    public synchronized String getPushToken(String deviceId) {
        return pushTokens.get(deviceId);
    }

    /**
     * The image host's classifier (which cannot run here) scores every image this account uploads as adult
     * content: the host refuses them with code 112.
     */
    public synchronized void flagAdultImagesOf(Account uploader) {
        adultUploaders.add(uploader.auId);
    }

    /** Lets a test's own purchase token validate; nothing else does. */
    public synchronized void allowPurchase(String purchaseToken) {
        validPurchases.add(purchaseToken);
    }

    /** Log, tracking and report calls the app sent, as "path?query". */
    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    public synchronized Room getRoom(String rid) {
        return rooms.get(rid);
    }

    // ------------------------------------------------------------------ used by the forum side

    /** The account whose au_id and token these are, or null. */
    synchronized Account verify(String auId, String token) {
        try {
            Account account = getAccount(Integer.parseInt(auId.trim()));
            return account != null && account.token.equals(token) ? account : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Spends a token made by /api/sso/dynamic_token/create. */
    synchronized Account useDynamicToken(String token) {
        Integer auId = dynamicTokens.remove(token);
        return auId == null ? null : getAccount(auId);
    }

    // ------------------------------------------------------------------ answers

    private static Map<String, Object> map(Object... keyValues) {
        return ForumRpc.map(keyValues);
    }

    private static Response ok(Object data) {
        return json(200, map("status", true, "code", 0, "description", "", "server", "local", "data", data));
    }

    private static Response fail(int code, String description) {
        return json(200, map("status", false, "code", code, "description", description, "detail", description, "server", "local"));
    }

    private static Response json(int status, Object body) {
        return new Response(status, "application/json; charset=UTF-8", LocalServer.json(body));
    }

    /** A feed answer: read at the top level by the feed readers, so data is also spread there. */
    private static Response raw(Map<String, Object> data) {
        Map<String, Object> body = map("status", true, "code", 0, "description", "", "data", data);
        for (Map.Entry<String, Object> e : data.entrySet()) body.put(e.getKey(), e.getValue());
        return json(200, body);
    }

    private Map<String, Object> accountJson(Account a, boolean own) {
        int vip = a.vipTime > 0 ? 1 : 0;
        Map<String, Object> m = map("au_id", a.auId, "username", a.username, "display_name", a.displayName,
                "avatar", a.avatar, "vip_status", vip, "tt_username", a.username, "tt_display_name", a.displayName,
                "tt_avatar", a.avatar, "tt_vip_status", vip);
        if (own) {
            m.putAll(map("vip_time", a.vipTime, "account_type", 0, "gdpr", a.gdpr, "token", a.token, "email", a.email,
                    "confirmed", a.confirmed ? 1 : 0, "silent", a.silent, "register_time", a.registerTime,
                    "has_password", a.password != null && a.password.length() > 0));
            m.put("forums", forumList(a));
        }
        return m;
    }

    /** The forum accounts the app reported, each with the subforums subscribed there. */
    private List<Object> forumAccounts(Account a) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, Map<String, Object>> account : a.forumAccounts.entrySet()) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>(account.getValue());
            Map<String, Map<String, Object>> subs = a.subforums.get(account.getKey());
            entry.put("sub_forums", subs == null ? new ArrayList<Object>() : new ArrayList<Object>(subs.values()));
            list.add(entry);
        }
        return list;
    }

    private List<Object> forumList(Account a) {
        List<Object> list = new ArrayList<Object>();
        for (String fid : a.forumIds) {
            if (forums.containsKey(fid)) list.add(forumJson(forums.get(fid), a));
        }
        return list;
    }

    private Map<String, Object> forumJson(DirectoryForum f, Account viewer) {
        int followers = 0;
        for (Account a : accounts) {
            if (a.forumIds.contains(f.id)) followers++;
        }
        Map<String, Object> m = map("id", f.id, "fid", f.id, "name", f.name, "url", f.url, "description", f.description,
                "logo", f.logo, "mobiquo_dir", "mobiquo", "ext", "php", "followers", followers, "api_level", 4, "cms_url", f.cmsUrl);
        Map<String, Object> account = viewer == null ? null : viewer.forumAccounts.get(f.id);
        if (account != null) m.put("accounts", new Object[]{account});
        return m;
    }

    private static String password(String sent) {
        try {
            String decoded = new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8);
            return Base64.getEncoder().encodeToString(decoded.getBytes(StandardCharsets.UTF_8)).equals(sent) ? decoded : sent;
        } catch (IllegalArgumentException e) {
            return sent;
        }
    }

    private Account byName(String name) {
        for (Account a : accounts) {
            if (a.username.equalsIgnoreCase(name)) return a;
        }
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts) {
            if (a.email != null && a.email.equalsIgnoreCase(email)) return a;
        }
        return null;
    }

    /** followee_new: "fid:fuid" pairs naming forum accounts the app reported, or plain au ids. */
    private List<Integer> followees(String text) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String id : csv(text)) {
            String[] pair = id.split(":");
            for (Account a : accounts) {
                Map<String, Object> there = pair.length == 2 ? a.forumAccounts.get(pair[0]) : null;
                if (pair.length == 1 && a.auId == parseInt(id) || there != null && pair[1].equals(String.valueOf(there.get("uid")))) ids.add(a.auId);
            }
        }
        return ids;
    }

    /** A forum is asked for by its address, its address without the scheme, or its host (with port or without). */
    private static boolean urlMatches(List<String> asked, String forumUrl) {
        String bare = forumUrl.replaceFirst("^[a-z]+://", "").replaceAll("/+$", "");
        String host = bare.contains("/") ? bare.substring(0, bare.indexOf('/')) : bare;
        for (String entry : asked) {
            String e = entry.replaceFirst("^[a-z]+://", "").replaceAll("/+$", "");
            if (e.equals(bare) || e.equals(host) || e.equals(host.replaceFirst(":\\d+$", ""))) return true;
        }
        return false;
    }

    /** What a sign-up sends besides the account: forums, tags and followees to add, and an avatar file. */
    private void addSignUpFields(Account a, Request r) {
        a.forumIds.addAll(csv(r.get("subforums")));
        a.tags.addAll(csv(r.get("tags")));
        a.following.addAll(followees(r.get("followee_new")));
        LocalServer.Upload avatar = r.firstUpload();
        if (avatar != null) a.avatar = server.storeFile(avatar.name, avatar.type, avatar.data);
    }

    private static List<String> csv(String text) {
        List<String> out = new ArrayList<String>();
        for (String part : text.split(",")) {
            if (part.trim().length() > 0) out.add(part.trim());
        }
        return out;
    }

    private List<Object> tagList(Account viewer) {
        List<Object> list = new ArrayList<Object>();
        Set<String> all = new LinkedHashSet<String>(viewer == null ? tagNames.keySet() : viewer.tags);
        int id = 0;
        for (String tag : all) {
            list.add(map("id", ++id, "tag", tag, "tag_display", tagNames.containsKey(tag) ? tagNames.get(tag) : tag,
                    "is_subscribed", viewer != null, "show_in_feed", true));
        }
        return list;
    }

    private static <T> List<T> page(List<T> all, int page, int perPage) {
        int from = Math.min(Math.max(page, 1) * perPage - perPage, all.size());
        return new ArrayList<T>(all.subList(from, Math.min(from + perPage, all.size())));
    }

    synchronized Response handle(Request r) {
        String path = r.path;
        if (path.endsWith("/api/forum/byo/info")) {
            // The licence server knows no licence for this app, whatever it sends.
            return fail(404, "This app is not licensed for any forum (rebranding id " + r.get("rebranding_id") + ").");
        }
        // The account: form or query fields, the TT- headers of forum calls, or (uploads of group images) the
        // account fields sent as headers.
        Account me = verify(r.get("au_id").length() > 0 ? r.get("au_id") : r.header("tt-id").length() > 0 ? r.header("tt-id") : r.header("au_id"),
                r.get("token").length() > 0 ? r.get("token") : r.header("tt-token").length() > 0 ? r.header("tt-token") : r.header("token"));
        Response response = accountPaths(path, r, me);
        if (response == null) response = groupPaths(path, r, me);
        if (response == null) response = socialPaths(path, r, me);
        if (response == null) response = chatPaths(path, r, me);
        if (response == null && isLog(path)) {
            events.add(r.host + path + "?" + LocalServer.json(r.params));
            response = ok(map("logged", events.size()));
        }
        return response != null ? response : json(404, map("status", false, "code", 404, "description", "No such path: " + path));
    }

    private static boolean isLog(String path) {
        for (String log : new String[]{"/log/", "/ads/log_", "/api/app/initiate", "LogTopic.php", "/api/feedback/report",
                "/api/log/post", "/api/forum/initiate"}) {
            if (path.contains(log)) return true;
        }
        return false;
    }

    // ------------------------------------------------------------------ accounts and forums

    private Response accountPaths(String path, Request r, Account me) {
        if (path.endsWith("/v2/signin")) {
            Account a = r.get("username").length() > 0 ? byName(r.get("username")) : byEmail(r.get("email"));
            if (a == null || a.password == null || !a.password.equals(password(r.get("password")))) {
                return fail(1301, "The user name or password is wrong.");
            }
            return ok(accountJson(a, true));
        }
        if (path.endsWith("/v2/register") || path.endsWith("/v2/silent_register")) {
            boolean silent = path.endsWith("silent_register");
            String name = silent ? "user" + (accounts.size() + 1) : r.get("username");
            if (!silent && (name.trim().length() == 0 || byName(name) != null)) return fail(1302, "That user name is taken.");
            if (!silent && (r.get("email").indexOf('@') < 1 || byEmail(r.get("email")) != null)) return fail(1303, "That e-mail is already registered.");
            // Registering from a silent account binds the name, e-mail and password to that account.
            Account a = !silent && me != null && me.silent ? me : addAccount(name, r.get("email"), silent ? "" : password(r.get("password")));
            if (a == me) {
                a.username = name;
                a.displayName = name;
                a.email = r.get("email");
                a.password = password(r.get("password"));
            }
            a.silent = silent;
            a.confirmed = silent;
            addSignUpFields(a, r);
            return ok(accountJson(a, true));
        }
        if (path.endsWith("/v2/facebook/connect") || path.endsWith("/v2/google/connect")) {
            // The provider's token can't be checked here: any token stands for the e-mail sent with it.
            if (r.get("oauth_token").length() == 0 || r.get("email").indexOf('@') < 1) return fail(1306, "The sign-in with that account failed.");
            Account a = byEmail(r.get("email"));
            boolean isNew = a == null;
            if (isNew) {
                String name = r.get("username").length() > 0 ? r.get("username") : r.get("email").substring(0, r.get("email").indexOf('@'));
                if (byName(name) != null) return fail(1302, "That user name is taken.");
                a = me != null && me.silent ? me : addAccount(name, r.get("email"), "");
                a.username = name;
                a.displayName = name;
                a.email = r.get("email");
                a.silent = false;
                addSignUpFields(a, r);
            }
            Map<String, Object> data = accountJson(a, true);
            data.put("is_register", isNew);
            return ok(data);
        }
        if (path.endsWith("/api/user/password/reset")) {
            Account a = byEmail(r.get("email"));
            if (a == null || a.silent) return fail(1305, "No account uses the e-mail " + r.get("email") + ".");
            events.add("password reset mail to " + a.email);
            return json(200, map("status", true, "code", 0, "description", "We sent a link to reset your password to " + a.email + ".",
                    "server", "local", "data", map("email", a.email)));
        }
        if (path.endsWith("/api/user/check_email_exist")) {
            Account a = byEmail(r.get("email"));
            boolean nameTaken = r.get("username").length() > 0 && byName(r.get("username")) != null;
            Map<String, Object> data = map("username_exists", nameTaken, "available_username", nameTaken ? r.get("username") + (accounts.size() + 1) : r.get("username"));
            return json(200, map("status", a == null, "code", a == null ? 0 : 1303,
                    "description", a == null ? "" : "That e-mail is already registered.", "data", data));
        }
        if (path.endsWith("/api/user/check_username_exist")) {
            return byName(r.get("username")) == null ? ok(map("username", r.get("username")))
                    : fail(1302, "That user name is taken.");
        }
        if (path.contains("/api/user/info/")) {
            // The signed-in account's own record: basic (the session keys), settings, social, profile,
            // forums with their accounts, tags and feed switches.
            if (me == null || me.auId != parseInt(path.substring(path.lastIndexOf('/') + 1))) return fail(111, "Your session has expired. Please sign in again.");
            Map<String, Object> basic = accountJson(me, true);
            int unread = 0;
            for (Notification n : notifications) {
                if (n.toAuId == me.auId && n.unread) unread++;
            }
            basic.put("group_badge_total", unread);
            return ok(map("basic", basic, "settings", me.settings, "social", map("following_count", me.following.size(),
                    "follower_count", followers(me).size()), "profile", map("avatar", me.avatar, "birthday",
                    me.settings.containsKey("birthday") ? me.settings.get("birthday") : ""), "forums", forumList(me),
                    "accounts", forumAccounts(me), "tags", tagList(me),
                    "account_switches", new ArrayList<Object>(me.switches.values()), "allow_username_change", true));
        }
        if (path.endsWith("/api/user/public_profile") || path.endsWith("/api/user/retrieve")) {
            Account a = getAccount(r.getInt("target_au_id", me == null ? 0 : me.auId));
            if (a == null) return fail(404, "No such user.");
            Map<String, Object> data = accountJson(a, false);
            data.putAll(map("target_au_id", String.valueOf(a.auId), "following_count", a.following.size(),
                    "follower_count", followers(a).size(), "public_profile_enabled", !"0".equals(a.settings.get("public_profile_enabled")),
                    "is_following", me != null && me.following.contains(a.auId), "blocked", me != null && a.blocked.contains(me.auId),
                    "blocking", me != null && me.blocked.contains(a.auId), "chat_status", true, "is_chatable", me != null && me != a,
                    "forums", forumList(a), "tags", tagList(a)));
            return ok(data);
        }
        if (path.endsWith("/api/users/info")) {
            List<Object> list = new ArrayList<Object>();
            for (String id : csv(r.get("target_au_ids"))) {
                Account a = getAccount(parseInt(id));
                if (a != null) list.add(accountJson(a, false));
            }
            return ok(list);
        }
        if (path.endsWith("/api/sso/dynamic_token/create")) {
            if (me == null) return fail(111, "Please sign in.");
            String token = UUID.randomUUID().toString().replace("-", "");
            dynamicTokens.put(token, me.auId);
            return ok(map("dynamic_token", token));
        }
        if (path.endsWith("/api/forum/list") || path.endsWith("/api/redirect") || path.endsWith("/search_forum_v2")
                || path.endsWith("/search_sub_forum")) {
            return forumPaths(path, r, me);
        }
        if (path.endsWith("/api/v2/onboarding/tags")) {
            List<Object> list = tagList(null);
            for (Object tag : list) ((Map<String, Object>) tag).put("is_subscribed", me != null && me.tags.contains(((Map<?, ?>) tag).get("tag")));
            return ok(map("tags", list));
        }
        if (path.endsWith("/api/function/config")) return ok(functionConfig);
        if (path.endsWith("/api/push/register_token")) {
            pushTokens.put(r.get("device_id"), r.get("push_token"));
            return ok(map("push_token", r.get("push_token"), "uid", r.get("uid")));
        }
        if (path.endsWith("/api/vip/purchase/validate/google")) {
            boolean valid = me != null && validPurchases.contains(r.get("purchase_token"));
            if (valid) me.vipTime = System.currentTimeMillis() / 1000L;
            return json(200, map("status", valid, "code", valid ? 0 : 1501, "description", valid ? "" : "This purchase could not be validated.",
                    "data", map("validate_success", valid, "vip_status", valid ? 1 : 0)));
        }
        if (path.endsWith("/api/user/recommend")) {
            // Onboarding asks before there is an account. Accounts with an account on one of the forums (fid csv) that the user does not follow yet.
            List<Object> users = new ArrayList<Object>();
            for (String fid : csv(r.get("fid"))) {
                for (Account a : accounts) {
                    Map<String, Object> there = a.forumAccounts.get(fid);
                    if (a == me || me != null && me.following.contains(a.auId) || there == null) continue;
                    Map<String, Object> user = userJson(a, me);
                    user.putAll(map("fid", fid, "uid", there.get("uid"), "forum_user_name", there.get("username"),
                            "forum_name", forums.containsKey(fid) ? forums.get(fid).name : ""));
                    users.add(user);
                }
            }
            return ok(map("users", users));
        }
        if (me == null) {
            return path.contains("/api/user/") || path.contains("/api/firebase/") || path.contains("/api/notification/")
                    ? fail(111, "Please sign in.") : null;
        }
        if (path.endsWith("/api/user/email/update") || path.endsWith("/api/silent_user/email/update")) {
            if (r.get("email").indexOf('@') < 1) return fail(1303, "That is not an e-mail address.");
            Account other = byEmail(r.get("email"));
            if (other != null && other != me) return fail(1303, "That e-mail is already registered.");
            me.email = r.get("email");
            me.confirmed = false;
            return ok(accountJson(me, true));
        }
        if (path.endsWith("/api/user/password/update")) {
            if (me.password != null && me.password.length() > 0 && !me.password.equals(password(r.get("old_password")))) {
                return fail(1140, "Incorrect old password.");
            }
            me.password = password(r.get("new_password"));
            return ok(accountJson(me, true));
        }
        if (path.endsWith("/api/user/profile/update")) {
            if (r.params.containsKey("username")) {
                Account other = byName(r.get("username"));
                if (other != null && other != me) return fail(1124, "That user name is taken.");
                me.username = r.get("username");
                me.displayName = r.get("username");
            }
            if ("1".equals(r.get("remove_avatar"))) me.avatar = "";
            if (r.params.containsKey("birthday")) me.settings.put("birthday", r.get("birthday"));
            if (r.params.containsKey("gdpr")) me.gdpr = parseInt(r.get("gdpr"));
            return ok(accountJson(me, true));
        }
        if (path.endsWith("/api/user/resend_activation_code")) {
            events.add("activation mail to " + me.email);
            return ok(map("email", me.email));
        }
        if (path.endsWith("/api/user/settings/add")) {
            me.settings.put(r.get("setting_name"), r.get("value"));
            if (r.get("setting_name").equals("block")) {
                // value <id> blocks, -<id> unblocks; the settings keep the list, the chat tree users/<uid>/blocked.
                me.settings.remove("block");
                int id = parseInt(r.get("value").replace("-", ""));
                if (r.get("value").startsWith("-")) me.blocked.remove(id);
                else if (getAccount(id) != null) me.blocked.add(id);
                relation(me, "blocked", id, me.blocked.contains(id));
                StringBuilder list = new StringBuilder();
                for (Integer each : me.blocked) list.append(list.length() > 0 ? "," : "").append(each);
                if (list.length() > 0) me.settings.put("block", list.toString());
            }
            return ok(me.settings);
        }
        if (path.endsWith("/api/user/account/add")) {
            me.forumIds.add(r.get("fid"));
            me.forumAccounts.put(r.get("fid"), map("fid", r.get("fid"), "uid", r.get("uid"), "username", r.get("username"),
                    "display_name", r.get("display_name"), "email", r.get("email")));
            String token = UUID.randomUUID().toString().replace("-", "");
            dynamicTokens.put(token, me.auId);
            return ok(map("dynamic_token", token));
        }
        if (path.endsWith("/api/user/account/delete") || path.endsWith("/delete_from_cloud.php")) {
            me.forumAccounts.remove(r.get("fid"));
            if (!"0".equals(r.get("logout"))) me.forumIds.remove(r.get("fid"));
            return ok(map("fid", r.get("fid")));
        }
        if (path.endsWith("/api/onboarding/subscribe")) {
            me.forumIds.addAll(csv(r.get("data")));
            return ok(map("forums", new ArrayList<String>(me.forumIds)));
        }
        if (path.endsWith("/api/user/sub_forum/add") || path.endsWith("/api/user/sub_forum/delete")) {
            // One subforum (sfid, name, sub_only) or a list (subforums=[{sfid, name, sub_only}], flush=1 replaces).
            if (!me.subforums.containsKey(r.get("fid"))) me.subforums.put(r.get("fid"), new LinkedHashMap<String, Map<String, Object>>());
            Map<String, Map<String, Object>> subs = me.subforums.get(r.get("fid"));
            if ("1".equals(r.get("flush"))) subs.clear();
            try {
                org.json.JSONArray sent = new org.json.JSONArray(r.get("subforums").length() > 0 ? r.get("subforums")
                        : "[" + new org.json.JSONObject(map("sfid", r.get("sfid"), "name", r.get("name"), "sub_only", r.get("sub_only"))) + "]");
                for (int i = 0; i < sent.length(); i++) {
                    org.json.JSONObject one = sent.getJSONObject(i);
                    if (path.endsWith("/delete")) subs.remove(one.optString("sfid"));
                    else subs.put(one.optString("sfid"), map("sfid", one.optString("sfid"), "name", one.optString("name"),
                            "sub_only", "1".equals(one.optString("sub_only")), "is_subscribed", true));
                }
            } catch (org.json.JSONException e) {
                return fail(400, "subforums is not a list: " + e.getMessage());
            }
            return ok(map("fid", r.get("fid"), "sub_forums", new ArrayList<Object>(subs.values())));
        }
        if (path.contains("/api/user/tags/")) {
            List<String> tags = csv(r.get("tags"));
            if (path.endsWith("/subscribe")) me.tags.addAll(tags);
            else if (path.endsWith("/unsubscribe")) me.tags.removeAll(tags);
            else {
                me.tags.clear();
                me.tags.addAll(tags);
                if (r.params.containsKey("feed")) me.settings.put("tags_feed", r.get("feed"));
            }
            return ok(map("tags", tagList(me)));
        }
        if (path.endsWith("/api/user/account/switches")) {
            Map<String, Object> feed = me.switches.get(r.get("fid"));
            if (feed == null) me.switches.put(r.get("fid"), feed = map("fid", r.get("fid"), "blog", 1, "trending", 1, "new_post", 1));
            for (String key : new String[]{"blog", "trending", "new_post"}) {
                if (r.params.containsKey(key)) feed.put(key, parseInt(r.get(key)) != 0 ? 1 : 0);
            }
            return ok(feed);
        }
        if (path.contains("mute_subforum") || path.contains("mute_topic")) {
            String key = path.substring(path.lastIndexOf('/') + 1).replace("unmute", "mute") + ":" + r.get("fid") + ":" + r.get("sfid") + r.get("tid") + r.get("topic_id");
            me.settings.put(key, path.contains("/unmute") ? "0" : "1");
            return ok(map("setting", key));
        }
        if (path.contains("push_settings/")) {
            // push_settings: one entry per forum (fid); byo_push_settings: the branded forum's own.
            String fid = path.contains("/byo_") ? "byo" : r.get("fid");
            if (fid.length() > 0 && !me.push.containsKey(fid)) me.push.put(fid, new LinkedHashMap<String, Integer>());
            for (String key : new String[]{"all", "pm", "sub", "thank", "quote", "tag", "newtopic", "blog", "blog_sub", "recommend"}) {
                Map<String, Integer> push = fid.length() > 0 ? me.push.get(fid) : null;
                if (push != null && path.endsWith("/update") && r.params.containsKey(key)) push.put(key, parseInt(r.get(key)) != 0 ? 1 : 0);
                if (push != null && !push.containsKey(key)) push.put(key, 1);
            }
            if (fid.equals("byo")) return ok(map("settings", me.push.get(fid)));
            List<Object> list = new ArrayList<Object>();
            for (String id : new LinkedHashSet<String>(me.forumIds)) {
                Map<String, Object> entry = map("fid", id, "all", 1);
                if (me.push.containsKey(id)) entry.putAll(me.push.get(id));
                list.add(entry);
            }
            return ok(map("settings", list));
        }
        return null;
    }

    private Response forumPaths(String path, Request r, Account me) {
        if (path.endsWith("/api/redirect")) {
            String url = r.get("url");
            for (DirectoryForum f : forums.values()) {
                if (url.startsWith(f.url) || f.id.equals(r.get("fid"))) return ok(map("url", url, "forum", forumJson(f, me)));
            }
            return fail(404, "That link is not a link to a known forum.");
        }
        List<Object> list = new ArrayList<Object>();
        List<String> fids = csv(r.get("fids"));
        String key = r.get("key").toLowerCase();
        List<String> keys = new ArrayList<String>();
        keys.add(key);
        if ("1".equals(r.get("tag_search"))) {
            try {
                keys = csv(java.net.URLDecoder.decode(key, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        for (DirectoryForum f : forums.values()) {
            boolean matches = false;
            for (String k : keys) matches |= f.name.toLowerCase().contains(k) || f.description.toLowerCase().contains(k);
            boolean wanted = path.endsWith("/api/forum/list") ? fids.contains(f.id) || urlMatches(csv(r.get("forum_urls")), f.url)
                    : matches && !csv(r.get("exclude_fids")).contains(f.id);
            if (wanted) list.add(forumJson(f, me));
        }
        if (path.endsWith("/search_sub_forum")) return ok(map("sub_forums", list));
        List<Object> shown = page(list, r.getInt("page", 1), r.getInt("per_page", 20));
        return ok(map("total", list.size(), "tapatalk_forums", shown, "forums", shown, "tapatalk_blogs", new Object[0], "category", new Object[0]));
    }

    // ------------------------------------------------------------------ follows, feeds, notifications

    private List<Account> followers(Account a) {
        List<Account> list = new ArrayList<Account>();
        for (Account other : accounts) {
            if (other.following.contains(a.auId)) list.add(other);
        }
        return list;
    }

    private Map<String, Object> userJson(Account a, Account viewer) {
        Map<String, Object> m = accountJson(a, false);
        m.put("is_following", viewer != null && viewer.following.contains(a.auId));
        m.put("is_blocked", viewer != null && viewer.blocked.contains(a.auId));
        return m;
    }

    private Response socialPaths(String path, Request r, Account me) {
        if (path.endsWith("/api/home_feed") || path.endsWith("/api/forum_images")) return forumHomePaths(path, r, me);
        if (path.endsWith("/api/user/follower/list") || path.endsWith("/api/user/following/list")) {
            Account target = getAccount(r.getInt("target_au_id", me == null ? 0 : me.auId));
            if (target == null) return fail(404, "No such user.");
            List<Object> list = new ArrayList<Object>();
            if (path.endsWith("/follower/list")) {
                for (Account a : followers(target)) list.add(userJson(a, me));
            } else {
                for (Integer id : target.following) list.add(userJson(getAccount(id), me));
            }
            return ok(map("count", list.size(), "list", page(list, r.getInt("page", 1), r.getInt("per_page", 20))));
        }
        if (path.endsWith("/follow/multi_check") && r.get("fid_uids").length() > 0) {
            // Forum members ("fid-uid"): the app account bound to each (au_id 0 for none) and the follow state.
            List<Object> users = new ArrayList<Object>();
            for (String pair : csv(r.get("fid_uids"))) {
                String[] parts = pair.split("-", 2);
                String uid = parts.length > 1 ? parts[1] : "";
                int auId = 0;
                for (Account a : accounts) {
                    Map<String, Object> there = a.forumAccounts.get(parts[0]);
                    if (there != null && uid.equals(String.valueOf(there.get("uid")))) auId = a.auId;
                }
                ForumData.User member = forums.containsKey(parts[0]) && forums.get(parts[0]).url.equals(server.getForumUrl())
                        ? server.forum().getUser(parseInt(uid)) : null;
                if (auId == 0 && member != null) auId = member.auId;
                users.add(map("fid", parts[0], "fuid", uid, "uid", uid, "au_id", auId,
                        "is_following", me != null && me.following.contains(auId),
                        "is_blocked", me != null && me.blocked.contains(auId), "blocking", false));
            }
            return ok(map("users", users));
        }
        if (path.endsWith("/follow/multi_check")) {
            List<Object> follows = new ArrayList<Object>();
            List<Object> users = new ArrayList<Object>();
            for (String id : csv(r.get("target_au_ids").length() > 0 ? r.get("target_au_ids") : r.get("fid_uids"))) {
                follows.add(map("au_id", id, "is_following", me != null && me.following.contains(parseInt(id))));
                // fid_uids name forum members ("fid-uid"): each with its app account and how the caller stands with it.
                int dash = id.indexOf('-');
                ForumData.User u = dash > 0 ? server.forum().getUser(parseInt(id.substring(dash + 1))) : null;
                if (u == null) continue;
                Account account = getAccount(u.auId);
                users.add(map("fid", parseInt(id.substring(0, dash)), "uid", u.id, "au_id", u.auId, "username", u.name,
                        "display_name", u.displayName, "avatar", u.avatarUrl, "forum_profile_enabled", true,
                        "is_following", me != null && me.following.contains(u.auId),
                        "is_blocked", account != null && me != null && account.blocked.contains(me.auId),
                        "blocking", me != null && me.blocked.contains(u.auId)));
            }
            return ok(map("follows", follows, "users", users));
        }
        if (path.endsWith("/api/feed/list") || path.endsWith("/api/forum_feed") || path.endsWith("/api/home_feed")
                || path.endsWith("/api/getTrending") || path.contains("/search_trending")) {
            List<String> fids = csv(r.get("fid"));
            if (fids.isEmpty() && me != null && !path.contains("rending")) fids.addAll(me.forumIds);
            List<String> dismissed = csv(r.get("dismiss_fid"));
            int before = r.getInt("feed_score", r.getInt("timestamp", Integer.MAX_VALUE));
            List<Object> topics = new ArrayList<Object>();
            String key = r.get("key").toLowerCase();
            for (Map<String, Object> item : feed) {
                boolean inForums = fids.isEmpty() ? !path.endsWith("/api/feed/list") : fids.contains(item.get("fid"));
                // The home feed also tells what the people the user follows do (feed items with their au_id).
                inForums |= path.endsWith("/api/feed/list") && me != null && me.following.contains(item.get("au_id"));
                boolean matches = key.length() == 0 || String.valueOf(item.get("topic_title")).toLowerCase().contains(key);
                if (inForums && matches && !dismissed.contains(item.get("fid")) && (Integer) item.get("timestamp") < before) {
                    Map<String, Object> topic = item;
                    if (path.contains("rending")) {
                        topic = new LinkedHashMap<String, Object>(item);
                        topic.put("feed_type", "trending");
                    }
                    topics.add(topic);
                }
            }
            int perPage = 20;
            List<Object> shown = page(topics, before == Integer.MAX_VALUE ? r.getInt("page", 1) : 1, perPage);
            return raw(map("unread_count", topics.size(), "last_page", shown.size() == topics.size(), "topics", shown,
                    "timestamp", shown.isEmpty() ? 0 : ((Map<?, ?>) shown.get(shown.size() - 1)).get("timestamp")));
        }
        if (me == null) return null;
        if (path.endsWith("/api/user/follow/add") || path.endsWith("/api/user/multi_follow")) {
            for (String id : csv(r.get("target_au_id").length() > 0 ? r.get("target_au_id") : r.get("target_au_ids"))) {
                Account target = getAccount(parseInt(id));
                if (target == null || target == me) continue;
                if (me.following.add(target.auId)) notify(target, "me", "follow", me.displayName + " followed you", "").authorAuId = me.auId;
                relation(me, "friends", target.auId, true);
            }
            return ok(map("following", new ArrayList<Integer>(me.following)));
        }
        if (path.endsWith("/api/user/follow/remove")) {
            me.following.remove(r.getInt("target_au_id", 0));
            relation(me, "friends", r.getInt("target_au_id", 0), false);
            return ok(map("following", new ArrayList<Integer>(me.following)));
        }
        if (path.endsWith("/api/user/group_followees")) {
            List<Object> followees = new ArrayList<Object>();
            for (Integer id : me.following) followees.add(userJson(getAccount(id), me));
            return ok(map("followees", followees, "groups", new Object[0]));
        }
        if (path.endsWith("/api/emails/search")) {
            // Which of the e-mail addresses (csv) belong to accounts of the service.
            List<Object> users = new ArrayList<Object>();
            for (String email : csv(r.get("emails"))) {
                Account a = byEmail(email);
                if (a != null && a != me) {
                    users.add(map("au_id", a.auId, "email", a.email, "username", a.username, "avatar", a.avatar,
                            "is_following", me.following.contains(a.auId)));
                }
            }
            return ok(map("users", users));
        }
        if (path.endsWith("/api/email/invite")) {
            for (String email : csv(r.get("emails"))) {
                events.add("invite mail to " + email + " from " + r.get("sender_username"));
            }
            return ok(map("emails", r.get("emails")));
        }
        if (path.endsWith("/api/ignore_user")) {
            if (getAccount(r.getInt("target_au_id", 0)) != null) me.blocked.add(r.getInt("target_au_id", 0));
            return ok(map("blocked", new ArrayList<Integer>(me.blocked)));
        }
        if (path.endsWith("/api/feed/deleteByTopic")) {
            for (Map<String, Object> item : new ArrayList<Map<String, Object>>(feed)) {
                if (r.get("fid").equals(item.get("fid")) && r.get("tid").equals(item.get("topic_id"))) feed.remove(item);
            }
            return ok(map("fid", r.get("fid"), "tid", r.get("tid")));
        }
        if (path.contains("/api/notification/")) return notificationPaths(path, r, me);
        return null;
    }

    /**
     * A forum's home feed: its notifications for the account, its trending feed topics, the
     * articles of its CMS and the images of its posts; forum_images pages the images alone.
     */
    private Response forumHomePaths(String path, Request r, Account me) {
        String fid = r.get("fid");
        ForumData f = server.forum();
        List<Object> images = new ArrayList<Object>();
        synchronized (f) {
            List<ForumData.Post> posts = new ArrayList<ForumData.Post>(f.posts.values());
            java.util.Collections.reverse(posts);
            for (ForumData.Post p : posts) {
                ForumData.Topic t = f.topics.get(p.topicId);
                if (p.deleted || t == null || t.deleted) continue;
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)\\[img\\](.+?)\\[/img\\]").matcher(p.content);
                while (m.find()) {
                    images.add(map("image_url", m.group(1).trim(), "post_id", p.id, "topic_id", t.id,
                            "topic_title", t.title, "timestamp", String.valueOf(p.time)));
                }
            }
        }
        if (path.endsWith("/api/forum_images")) {
            return raw(map("images", page(images, r.getInt("page", 1), 20)));
        }
        List<Object> notes = new ArrayList<Object>();
        for (Notification n : notifications) {
            if (me == null || n.toAuId != me.auId || !n.fid.equals(fid)) continue;
            Account author = getAccount(n.authorAuId);
            notes.add(map("type", n.type, "title", n.title, "content", n.content, "dateline", n.dateline,
                    "feed_id", n.feedId, "id", n.topicId, "fid", n.fid, "unread", n.unread,
                    "author_name", author == null ? "" : author.username));
        }
        List<Object> trending = new ArrayList<Object>();
        for (Map<String, Object> item : feed) {
            if (!fid.equals(item.get("fid"))) continue;
            Map<String, Object> topic = new LinkedHashMap<String, Object>(item);
            topic.put("feed_type", "trending");
            trending.add(topic);
        }
        List<Object> blogs = new ArrayList<Object>();
        DirectoryForum forum = forums.get(fid);
        synchronized (f) {
            for (int i = f.blogs.size() - 1; i >= 0; i--) {
                ForumData.Blog blog = f.blogs.get(i);
                ForumData.User author = f.getUser(blog.authorId);
                blogs.add(map("blog_id", blog.id, "title", blog.title, "preview", blog.content,
                        "timestamp", String.valueOf(blog.time), "fid", fid, "fname", forum == null ? "" : forum.name,
                        "cms_url", forum == null ? "" : forum.cmsUrl, "author", map("user_id", String.valueOf(blog.authorId),
                        "name", author == null ? "" : author.name, "avatar", "")));
            }
        }
        return raw(map("notification", notes, "trending", map("topics", trending), "blogs", blogs, "gallery", images));
    }

    private Response notificationPaths(String path, Request r, Account me) {
        if (path.endsWith("/me/list") || path.endsWith("/sub/list") || path.endsWith("/notification/search")) {
            String tab = path.endsWith("/sub/list") ? "sub" : "me";
            String key = r.get("key").toLowerCase();
            List<Object> list = new ArrayList<Object>();
            boolean after = r.get("feed_id").length() == 0;
            int unreadMe = 0;
            int unreadSub = 0;
            for (Notification n : notifications) {
                if (n.toAuId != me.auId) continue;
                if (n.unread && n.tab.equals("me")) unreadMe++;
                if (n.unread && n.tab.equals("sub")) unreadSub++;
                boolean wanted = path.endsWith("/search") ? n.title.toLowerCase().contains(key) : n.tab.equals(tab);
                if (wanted && after && list.size() < r.getInt("per_page", 20)) {
                    Account author = getAccount(n.authorAuId);
                    DirectoryForum f = forums.get(n.fid);
                    list.add(map("type", n.type, "title", n.title, "content", n.content, "dateline", n.dateline, "feed_id", n.feedId,
                            "id", n.topicId, "fid", n.fid, "name", f == null ? "" : f.name, "flogo", f == null ? "" : f.logo,
                            "unread", n.unread, "last_author", author == null ? "" : author.username,
                            "last_author_id", author == null ? "" : String.valueOf(author.auId), "author_count", 1,
                            "authors", author == null ? new Object[0] : new Object[]{map("author_name", author.username,
                            "author_avatar", author.avatar, "author_auid", author.auId)}));
                }
                if (n.feedId.equals(r.get("feed_id"))) after = true;
            }
            return ok(map("unread_me_count", unreadMe, "unread_sub_count", unreadSub, "unread_msg_count", 0,
                    "unread_total_count", unreadMe + unreadSub, "count_since_last_visit", unreadMe + unreadSub,
                    "group_badge_total", unreadMe + unreadSub, "group_badge_sub", unreadSub, "group_badge_me", unreadMe,
                    "notifications", list));
        }
        int changed = 0;
        for (Notification n : new ArrayList<Notification>(notifications)) {
            if (n.toAuId != me.auId) continue;
            boolean one = n.feedId.equals(r.get("feed_id"));
            if (path.endsWith("/tabs/delete") && one) {
                notifications.remove(n);
                changed++;
            } else if (path.endsWith("/all/read") || path.endsWith("/tabs/read") && one
                    || path.endsWith("/forums/read") && csv(r.get("fid")).contains(n.fid)) {
                n.unread = false;
                changed++;
            }
        }
        return ok(map("changed", changed));
    }

    // ------------------------------------------------------------------ chat

    private d roomRef(Room room) {
        String kind = room.type.equals("public") || room.type.equals("group") || room.type.equals("invitegroup")
                || room.type.equals("blog") || room.type.equals("tag") ? room.type : "1to1";
        return g.a().a(CHAT_ROOT).a("rooms").a(kind).a(room.rid);
    }

    /** Writes the room's meta and each member's room entry into the chat tree. */
    private void mirror(Room room) {
        Map<String, Object> meta = new LinkedHashMap<String, Object>();
        meta.put("created", room.created);
        meta.put("type", room.type);
        meta.put("name", room.name);
        meta.put("description", room.description);
        meta.put("logo", room.logo);
        meta.put("userCreated", Boolean.TRUE);
        meta.put("creator", String.valueOf(room.creator));
        meta.put("enable", room.enabled ? 1L : 0L);
        roomRef(room).a("meta").setValue(meta);
        for (Map.Entry<Integer, Integer> member : room.members.entrySet()) {
            String role = member.getValue() == 2 ? "owner" : member.getValue() == 1 ? "mod" : "member";
            Map<String, Object> entry = map("rid", room.rid, "type", room.type, "role", role, "leave", null);
            user(member.getKey()).a("rooms").a(room.rid).updateChildren(entry);
            roomRef(room).a("usersMeta").a(String.valueOf(member.getKey())).setValue(map("role", role));
        }
        user(room.creator).a("meta").a("roomsUpdated").setValue(System.currentTimeMillis());
        watch(room);
    }

    /** users/<uid>/<kind>/<id> = {uid: "<id>"} in the chat tree (kind blocked or friends), or removed. */
    private static void relation(Account owner, String kind, int id, boolean on) {
        user(owner.auId).a(kind).a(String.valueOf(id)).setValue(on ? map("uid", String.valueOf(id)) : null);
    }

    private static d user(int auId) {
        return g.a().a(CHAT_ROOT).a("users").a(String.valueOf(auId));
    }

    /** The room's newest message in the chat tree, or null. */
    private Map<?, ?> lastMessage(Room room) {
        for (b message : roomRef(room).a("messages").a(1).getSnapshot().<b>f()) {
            if (message.b() instanceof Map) {
                Map<Object, Object> value = new LinkedHashMap<Object, Object>((Map<?, ?>) message.b());
                value.put("msgid", message.e());
                return value;
            }
        }
        return null;
    }

    /**
     * Copies each new message of the room to its members' users/<uid>/lastMessage/<rid> in the chat
     * store, where the inbox listens. Listeners run on the app's main looper: without one (no app
     * in this process) nothing listens, and nothing is copied.
     */
    private void watch(final Room room) {
        if (android.os.Looper.getMainLooper() == null || !watched.add(room.rid)) return;
        roomRef(room).a("messages").a(1).a(new s() {
            @Override
            public void onDataChange(b snapshot) {
                synchronized (Backend.this) {
                    Map<?, ?> last = lastMessage(room);
                    for (Integer member : room.members.keySet()) {
                        if (last != null) g.a().a(STORE_ROOT).a("users").a(String.valueOf(member)).a("lastMessage").a(room.rid).setValue(last);
                    }
                }
            }

            @Override
            public void onCancelled(c error) {
            }
        });
    }

    private void leave(Room room, int auId) {
        room.members.remove(auId);
        user(auId).a("rooms").a(room.rid).a("leave").setValue(System.currentTimeMillis());
        roomRef(room).a("usersMeta").a(String.valueOf(auId)).removeValue();
    }

    private Map<String, Object> roomJson(Room room, Account me) {
        Integer role = room.members.get(me.auId);
        Object read = user(me.auId).a("rooms").a(room.rid).a("read").getSnapshot().b();
        Map<?, ?> last = lastMessage(room);
        Account sender = last == null ? null : getAccount(parseInt(String.valueOf(last.get("uid"))));
        Map<String, Object> lastJson = last == null ? map() : map("msg_id", last.get("msgid"), "msg_uid", String.valueOf(last.get("uid")),
                "msg_username", last.get("userName"), "msg_fname", last.get("fname"), "msg_text", last.get("text"),
                "msg_type", last.get("type"), "msg_time", last.get("time") instanceof Long ? (Long) last.get("time") / 1000L : 0L,
                "msg_avatar", sender == null ? "" : sender.avatar);
        Map<String, Object> json = map("room_id", room.rid, "room_type", room.type, "room_name", room.name, "room_members", room.members.size(),
                "room_logo", room.logo, "room_owner", room.creator == me.auId, "room_creator", String.valueOf(room.creator),
                "room_created", room.created / 1000L, "room_description", room.description, "user_role", role == null ? 0 : role,
                "user_push", !"1".equals(me.settings.get("mute_room_" + room.rid)), "room_invite", role != null && role > 0,
                "room_public", room.isPublic, "user_hide", 0, "room_no_name", room.type.equals("1to1"),
                "user_read", read instanceof Long ? (Long) read / 1000L : 0L, "user_join", room.created / 1000L,
                "room_files", room.images.size(), "msg_type", 0, "user_private", 0, "room_option", room.option,
                "rid", room.rid, "type", room.type, "name", room.name, "users", new ArrayList<Integer>(room.members.keySet()));
        json.putAll(lastJson);
        return json;
    }

    // ------------------------------------------------------------------ groups

    /** A group the account owns, as ttg/forum/create makes one. */
    public synchronized DirectoryForum addGroup(String handle, String name, Account owner) {
        DirectoryForum group = addForum(String.valueOf(1000 + nextId++), name, server.getBaseUrl() + "/group/" + handle);
        group.handle = handle;
        group.ownerAuId = owner.auId;
        owner.forumIds.add(group.id);
        return group;
    }

    /** The group of this handle (or of this fid), or null. */
    public synchronized DirectoryForum getGroup(String handleOrFid) {
        for (DirectoryForum f : forums.values()) {
            if (f.handle.length() > 0 && (f.handle.equalsIgnoreCase(handleOrFid) || f.id.equals(handleOrFid))) return f;
        }
        return null;
    }

    /**
     * Groups: the name check, create (a group is a forum of the local forum endpoint at /group/handle), the
     * owner's settings, one-field updates, logo and cover uploads (forum/update with a file) and removal.
     */
    private Response groupPaths(String path, Request r, Account me) {
        if (path.endsWith("/api/ttg/forum/verify_name")) {
            String handle = r.get("handle").trim();
            if (!handle.matches("[a-z0-9]{3,50}")) return ok(map("result", false, "error", "A group id has 3 to 50 letters or digits."));
            if (getGroup(handle) != null) return ok(map("result", false, "error", "The group id " + handle + " is taken."));
            return ok(map("result", true));
        }
        if (!path.endsWith("/api/ttg/forum/create") && !path.endsWith("/api/forum/update") && !path.endsWith("/api/forum/get_settings")) {
            return null;
        }
        if (me == null) return fail(401, "Please sign in first.");
        if (path.endsWith("/create")) {
            String handle = r.get("handle").trim();
            if (r.get("name").trim().length() < 3) return fail(400, "A group name has 3 to 50 characters.");
            if (!handle.matches("[a-z0-9]{3,50}") || getGroup(handle) != null) return fail(400, "The group id " + handle + " is taken.");
            DirectoryForum group = addGroup(handle, r.get("name").trim(), me);
            group.color = r.get("color");
            group.cover = r.get("cover");
            group.logo = r.get("logo");
            return ok(map("forum", groupJson(group, me)));
        }
        // Image uploads send the fid among the headers.
        DirectoryForum group = getGroup(r.get("fid").length() > 0 ? r.get("fid") : r.header("fid"));
        if (group == null) return fail(404, "No such group.");
        if (path.endsWith("/get_settings")) {
            return ok(map("name", group.name, "description", group.description, "logo", group.logo, "header_img", group.cover,
                    "color", group.color, "welcome_message", group.welcomeMessage, "welcome_message_enable", group.welcomeEnabled,
                    "can_delete", group.ownerAuId == me.auId));
        }
        if (group.ownerAuId != me.auId) return fail(403, "Only the group's owner can change it.");
        if (!r.uploads.isEmpty()) {
            String key = r.uploads.keySet().iterator().next();
            LocalServer.Upload file = r.uploads.get(key);
            String url = server.storeFile(file.name, file.type, file.data);
            if (key.equals("header_photo")) {
                group.cover = url;
                return ok(map("forum_cover_s3_result", map("result", true, "s3_src_cover", url)));
            }
            group.logo = url;
            return ok(map("forum_logo_s3_result", map("result", true, "s3_src_90", url)));
        }
        if (r.params.containsKey("remove")) {
            String part = r.get("remove");
            if (part.equals("logo")) group.logo = "";
            else if (part.equals("cover")) group.cover = "";
            else forums.remove(group.id);
            return ok(map("remove", map("result", true, "status", "done")));
        }
        for (String field : new String[]{"name", "description", "color", "welcome_message", "welcome_message_enable"}) {
            if (!r.params.containsKey(field)) continue;
            String value = r.get(field).trim();
            if (field.equals("name") && value.length() < 3) return ok(map("name", map("result", false, "error", "A group name has 3 to 25 characters.")));
            if (field.equals("name")) group.name = value;
            else if (field.equals("description")) group.description = value;
            else if (field.equals("color")) group.color = value;
            else if (field.equals("welcome_message")) group.welcomeMessage = value;
            else group.welcomeEnabled = !value.equals("0");
            return ok(map(field, map("result", true)));
        }
        return fail(400, "Nothing to change.");
    }

    private Map<String, Object> groupJson(DirectoryForum group, Account viewer) {
        Map<String, Object> m = forumJson(group, viewer);
        m.putAll(map("header_img", group.cover, "color", group.color, "is_ttg", true, "handle", group.handle));
        return m;
    }

    private Response chatPaths(String path, Request r, Account me) {
        if (me == null || !(path.contains("/api/firebase/") || path.contains("/api/username/") || path.endsWith("_image/upload")
                || path.endsWith("/api/file/upload") || path.endsWith("/api/user/avatar/upload"))) {
            return null;
        }
        if (path.endsWith("/upload")) {
            LocalServer.Upload file = r.firstUpload();
            if (file == null) return fail(400, "No file was sent.");
            if (path.endsWith("_image/upload") && adultUploaders.contains(me.auId)) {
                return fail(112, "The image was refused as adult content.");
            }
            String url = server.storeFile(file.name, file.type, file.data);
            if (path.endsWith("/avatar/upload")) me.avatar = url;
            int width = 0;
            int height = 0;
            try {
                java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file.data));
                width = image == null ? 0 : image.getWidth();
                height = image == null ? 0 : image.getHeight();
            } catch (java.io.IOException e) {
                // not an image the JDK reads: no size
            }
            Room room = rooms.get(r.get("room_id"));
            if (room != null && path.endsWith("chat_image/upload")) {
                room.images.add(map("room_id", room.rid, "room_type", room.type, "msg_id", r.get("message_id"), "msg_uid",
                        String.valueOf(me.auId), "url", url, "thumbnail", url, "time", System.currentTimeMillis() / 1000L, "adult_score", 0));
            }
            return ok(map("id", url.substring(url.indexOf("/files/") + 7, url.lastIndexOf('/')), "url", url, "share_url", url,
                    "thumbnail_url", url, "thumb_url", url, "thumb_width", width, "thumb_height", height, "adult_score", 0, "avatar", url));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (name.equals("get_token")) return ok(map("token", me.auId + ":" + UUID.randomUUID()));
        if (name.equals("group_search")) {
            // App users whose name matches, then per forum the members with an account there.
            String key = r.get("username").toLowerCase();
            List<Object> users = new ArrayList<Object>();
            Map<String, List<Object>> byForum = new LinkedHashMap<String, List<Object>>();
            for (Account a : accounts) {
                if (a == me || a.silent || !a.username.toLowerCase().contains(key)) continue;
                users.add(userJson(a, me));
                for (Map.Entry<String, Map<String, Object>> there : a.forumAccounts.entrySet()) {
                    Map<String, Object> member = userJson(a, me);
                    member.putAll(map("uid", there.getValue().get("uid"), "forum_username", there.getValue().get("username")));
                    if (!byForum.containsKey(there.getKey())) byForum.put(there.getKey(), new ArrayList<Object>());
                    byForum.get(there.getKey()).add(member);
                }
            }
            List<Object> forumGroups = new ArrayList<Object>();
            for (Map.Entry<String, List<Object>> group : byForum.entrySet()) {
                DirectoryForum f = forums.get(group.getKey());
                forumGroups.add(map("fid", group.getKey(), "forum_name", f == null ? group.getKey() : f.name, "items", group.getValue()));
            }
            return ok(map("tapatalk", users, "forums", forumGroups));
        }
        if (name.equals("search") || name.equals("search_user")) {
            String key = (r.get("username").length() > 0 ? r.get("username") : r.get("key")).toLowerCase();
            List<Object> list = new ArrayList<Object>();
            for (Account a : accounts) {
                if (a != me && !a.silent && a.username.toLowerCase().contains(key) && list.size() < r.getInt("max_number", 50)) list.add(userJson(a, me));
            }
            return ok(map("list", list, "results", list));
        }
        if (name.equals("create_room")) {
            List<Integer> invitees = new ArrayList<Integer>();
            for (String id : csv(r.get("invitee_ids"))) {
                if (getAccount(parseInt(id)) != null && parseInt(id) != me.auId) invitees.add(parseInt(id));
            }
            if (invitees.isEmpty()) return fail(400, "Choose someone to chat with.");
            for (Integer id : invitees) {
                if (getAccount(id).blocked.contains(me.auId)) return fail(403, getAccount(id).username + " does not accept your messages.");
            }
            // Several invitees make an invite group ("<creator>-<n>", the form the app tells invite groups by).
            String rid = invitees.size() == 1 ? "0-" + Math.min(me.auId, invitees.get(0)) + "-" + Math.max(me.auId, invitees.get(0))
                    : me.auId + "-" + nextId++;
            Room room = rooms.get(rid);
            boolean isNew = room == null;
            if (isNew) {
                room = new Room(rid, invitees.size() == 1 ? "1to1" : "invitegroup", me.auId);
                StringBuilder title = new StringBuilder(me.username);
                for (Integer id : invitees) title.append(", ").append(getAccount(id).username);
                room.name = title.toString();
                rooms.put(rid, room);
            }
            room.members.put(me.auId, room.creator == me.auId ? 2 : 0);
            for (Integer id : invitees) {
                if (!room.members.containsKey(id)) room.members.put(id, room.creator == id ? 2 : 0);
            }
            mirror(room);
            Map<String, Object> data = roomJson(room, me);
            data.put("new_room", isNew);
            return ok(data);
        }
        if (name.equals("add_room")) {
            String rid = r.get("room_id").length() > 0 ? r.get("room_id") : "forum-group-chat-" + r.get("fid");
            Room room = rooms.get(rid);
            // A forum's group chat is made when it is first entered (by its fid, or its id and fid).
            if (room == null && rid.equals("forum-group-chat-" + r.get("fid")) && forums.containsKey(r.get("fid"))) {
                room = new Room(rid, "public", me.auId);
                room.name = forums.get(r.get("fid")).name;
                room.fid = r.get("fid");
                room.isPublic = true;
                rooms.put(rid, room);
                room.members.put(me.auId, 2);
            }
            if (room == null) return fail(404, "No such room.");
            if (room.banned.contains(me.auId)) return fail(403, "You were removed from this room.");
            if (!room.isPublic && !room.members.containsKey(me.auId)) return fail(403, "This room is private.");
            if (!room.members.containsKey(me.auId)) room.members.put(me.auId, 0);
            mirror(room);
            return ok(roomJson(room, me));
        }
        if (name.equals("list_room") && r.get("room_id").length() == 0) {
            List<Object> list = new ArrayList<Object>();
            for (Room room : rooms.values()) {
                if (room.members.containsKey(me.auId)) list.add(roomJson(room, me));
            }
            return ok(list);
        }
        if (name.equals("mark_room_read")) {
            for (Room room : rooms.values()) {
                if (room.members.containsKey(me.auId) && ("1".equals(r.get("all")) || room.rid.equals(r.get("room_id")))) {
                    g.a().a(CHAT_ROOT).a("users").a(String.valueOf(me.auId)).a("rooms").a(room.rid).a("read").setValue(System.currentTimeMillis());
                }
            }
            return ok(map("read", System.currentTimeMillis()));
        }
        Room room = rooms.get(r.get("room_id"));
        if (room == null) return fail(404, "No such room.");
        Integer myRole = room.members.get(me.auId);
        if (myRole == null && !room.isPublic) return fail(403, "You are not in this room.");
        if (name.equals("list_room")) return ok(roomJson(room, me));
        if (name.equals("leave_room")) {
            leave(room, me.auId);
            return ok(roomJson(room, me));
        }
        if (name.equals("list_room_user")) {
            List<Object> list = new ArrayList<Object>();
            for (Map.Entry<Integer, Integer> member : room.members.entrySet()) {
                if ("1".equals(r.get("mod_only")) && member.getValue() == 0) continue;
                Account a = getAccount(member.getKey());
                Map<String, Object> user = userJson(a, me);
                Map<String, Object> there = a.forumAccounts.get(room.fid);
                user.putAll(map("role", member.getValue(), "fuid", there == null ? 0 : parseInt(String.valueOf(there.get("uid"))),
                        "fname", there == null ? "" : there.get("username")));
                list.add(user);
            }
            return ok(map("total", list.size(), "list", page(list, r.getInt("page", 1), r.getInt("perpage", 20))));
        }
        if (name.equals("list_room_image")) {
            List<Object> list = new ArrayList<Object>();
            for (int i = room.images.size() - 1; i >= 0; i--) list.add(room.images.get(i));
            return ok(map("total", list.size(), "list", page(list, r.getInt("page", 1), r.getInt("perpage", 18))));
        }
        if (name.equals("invite_users")) {
            for (String id : csv(r.get("invitee_ids"))) {
                if (getAccount(parseInt(id)) != null && !room.banned.contains(parseInt(id)) && !room.members.containsKey(parseInt(id))) {
                    room.members.put(parseInt(id), 0);
                }
            }
            if (room.type.equals("1to1")) room.type = "group";
            mirror(room);
            return ok(map("name", room.name, "users", new ArrayList<Integer>(room.members.keySet())));
        }
        if (myRole == null || myRole == 0 && !name.equals("update_room")) return fail(403, "Only the room's moderators can do that.");
        if (name.equals("update_room")) {
            if (r.params.containsKey("name")) room.name = r.get("name");
            if (r.params.containsKey("logo")) room.logo = r.get("logo");
            if (r.params.containsKey("description")) room.description = r.get("description");
            if (r.params.containsKey("public")) room.isPublic = "1".equals(r.get("public"));
            if (r.params.containsKey("private")) room.isPublic = !"1".equals(r.get("private"));
            if (r.params.containsKey("disable_room")) room.enabled = false;
            if ("1".equals(r.get("clear_room"))) roomRef(room).a("messages").removeValue();
            if (r.params.containsKey("hide")) me.settings.put("hide_room_" + room.rid, r.get("hide"));
            if (r.params.containsKey("chat_option")) room.option = r.getInt("chat_option", 2);
            mirror(room);
            return ok(roomJson(room, me));
        }
        Account target = getAccount(r.getInt("target_au_id", 0));
        if (target == null || !room.members.containsKey(target.auId)) return fail(404, "That user is not in this room.");
        if (name.equals("ban_user")) {
            room.banned.add(target.auId);
            leave(room, target.auId);
        } else if (name.equals("promote_user")) {
            room.members.put(target.auId, r.getInt("role", 1));
            mirror(room);
        } else {
            return null;
        }
        return ok(roomJson(room, me));
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
