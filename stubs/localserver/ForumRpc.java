// Stand-in for a forum's XML-RPC endpoint (mobiquo.php) and its upload endpoint (upload.php) (the
// forum's own server is not reachable here): answers the methods the app sends, computed from and
// written to ForumData. Sessions are the cookie mobiquo_session; every answer carries the
// Mobiquo_is_login header, and answers for a user bound to an app account carry TT-User-Info.
// Text the forum sends (names, titles, contents) goes as base64, as such servers do.
package localserver;

import localserver.ForumData.Attachment;
import localserver.ForumData.Blog;
import localserver.ForumData.Conversation;
import localserver.ForumData.Message;
import localserver.ForumData.Poll;
import localserver.ForumData.Post;
import localserver.ForumData.Session;
import localserver.ForumData.Subforum;
import localserver.ForumData.Topic;
import localserver.ForumData.User;
import localserver.LocalServer.Request;
import localserver.LocalServer.Response;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class ForumRpc {
    private final LocalServer server;
    private final ForumData f;

    ForumRpc(LocalServer server, ForumData forum) {
        this.server = server;
        this.f = forum;
    }

    /** One call: its params, the caller's session and what the answer's headers must say. */
    private final class Ctx {
        final List<Object> params;
        String token;
        Session session;
        User me;
        boolean newCookie;

        Ctx(Request request, List<Object> params) {
            this.params = params;
            for (String cookie : request.header("cookie").split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && "mobiquo_session".equals(pair[0].trim())) token = pair[1].trim();
            }
            session = token == null ? null : f.sessions.get(token);
            me = session == null ? null : f.getUser(session.userId);
            if (me != null) me.lastActivity = ForumData.now();
        }

        String str(int i) {
            if (i >= params.size() || params.get(i) == null) return "";
            Object v = params.get(i);
            return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : String.valueOf(v);
        }

        int num(int i, int fallback) {
            try {
                return Integer.parseInt(str(i).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        List<String> list(int i) {
            List<String> out = new ArrayList<String>();
            Object v = i < params.size() ? params.get(i) : null;
            if (v instanceof Object[]) {
                for (Object item : (Object[]) v) {
                    out.add(item instanceof byte[] ? new String((byte[]) item, StandardCharsets.UTF_8) : String.valueOf(item));
                }
            }
            return out;
        }

        /** Starts a session for the user (0: a guest session, for unlocked subforums). */
        Session open(int userId) {
            token = UUID.randomUUID().toString().replace("-", "");
            session = new Session(userId);
            f.sessions.put(token, session);
            me = f.getUser(userId);
            newCookie = true;
            return session;
        }

        Session guestSession() {
            return session != null ? session : open(0);
        }

        boolean mod() {
            return me != null && me.isMod();
        }
    }

    Response handle(Request request) {
        // Only the cookie's name is checked here, so any cf_clearance value gets past the browser
        // check, whereas the real check accepts only a clearance value it issued itself.
        if (f.browserCheck && !request.header("cookie").contains("cf_clearance=")) {
            return new Response(200, "text/html; charset=UTF-8", "<html><body>Checking your browser (cloudflare)</body></html>");
        }
        XmlRpc.Call call;
        try {
            call = XmlRpc.parseCall(new String(request.body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new Response(200, "text/xml", XmlRpc.fault(-32700, "parse error: " + e.getMessage()));
        }
        Object result;
        Ctx c;
        synchronized (f) {
            c = new Ctx(request, call.params);
            try {
                result = dispatch(call.method, c);
            } catch (RuntimeException e) {
                result = fail("Server error: " + e);
            }
        }
        String body = result == null ? XmlRpc.fault(1, "Unknown method " + call.method) : XmlRpc.response(result);
        return answer(c, body);
    }

    private Response answer(Ctx c, String body) {
        Response response = new Response(200, "text/xml; charset=UTF-8", body);
        response.headers.put("Mobiquo_is_login", String.valueOf(c.me != null));
        if (c.newCookie) response.headers.put("Set-Cookie", "mobiquo_session=" + c.token);
        if (c.me != null) {
            response.headers.put("User-Type", c.me.type);
            if (c.me.auId > 0) {
                response.headers.put("TT-User-Info", LocalServer.json(map("status", true, "data", map("uid", String.valueOf(c.me.id),
                        "username", c.me.name, "display_name", c.me.displayName, "avatar", c.me.avatarUrl, "post_count", postCount(c.me)))));
            }
        }
        return response;
    }

    /** upload.php: attachments (upload_attach) and avatars (upload_avatar, set_avatar). */
    Response handleUpload(Request request) {
        Ctx c;
        Object result;
        synchronized (f) {
            c = new Ctx(request, new ArrayList<Object>());
            LocalServer.Upload file = request.firstUpload();
            String method = request.get("method_name");
            if (c.me == null) {
                result = fail("Please log in to upload.");
            } else if (file == null) {
                result = fail("No file was sent.");
            } else if ("upload_attach".equals(method)) {
                Attachment a = new Attachment(f.newId(), c.me.id);
                a.fileName = file.name;
                a.contentType = file.type;
                // Files of any size and type are stored here, although loginResult advertises
                // 1048576-byte limits for PNG and JPEG images; a real forum refuses uploads over
                // its limits.
                a.size = file.data.length;
                a.url = server.storeFile(file.name, file.type, file.data);
                a.groupId = request.get("group_id").length() > 0 ? request.get("group_id") : f.newId();
                f.attachments.put(a.id, a);
                result = map("result", true, "attachment_id", a.id, "group_id", a.groupId, "filesize", a.size);
            } else {
                c.me.avatarUrl = server.storeFile(file.name, file.type, file.data);
                result = map("result", true, "icon_url", c.me.avatarUrl);
            }
        }
        return answer(c, XmlRpc.response(result));
    }

    /**
     * The outside suggestion service the search box asks (/complete/search?q=): [q, [titles]], the titles of the
     * forum's topics that start with the typed text, or have a word that does.
     */
    Response handleSuggest(Request request) {
        String typed = request.get("q").trim().toLowerCase(java.util.Locale.ROOT);
        List<String> titles = new ArrayList<String>();
        synchronized (f) {
            for (Topic t : f.topics.values()) {
                // Suggestions come from this forum's own topic titles, matched at the start of the
                // title or of any word in it. The real suggestion service draws its suggestions
                // from its own data and does not know these topics.
                if (typed.length() > 0 && !t.deleted && (" " + t.title.toLowerCase(java.util.Locale.ROOT)).contains(" " + typed)) {
                    titles.add(t.title);
                }
            }
        }
        return new Response(200, "application/json; charset=UTF-8", LocalServer.json(Arrays.asList(request.get("q"), titles)));
    }

    /** The forum's CMS (any path with ?tapatalk=config|blogs|blog): JSON {result: ...}. */
    Response handleCms(Request request) {
        Object result = null;
        synchronized (f) {
            String kind = request.get("tapatalk");
            List<Blog> newest = new ArrayList<Blog>(f.blogs);
            Collections.reverse(newest);
            if (kind.equals("config")) {
                result = map("version", f.config.get("version"));
            } else if (kind.equals("blogs")) {
                int per = Math.max(request.getInt("perpage", 10), 1);
                int start = (Math.max(request.getInt("page", 1), 1) - 1) * per;
                List<Object> list = new ArrayList<Object>();
                for (Blog blog : page(newest, start, start + per - 1)) list.add(blogStruct(request, blog));
                result = map("total", newest.size(), "blogs", list);
            } else if (kind.equals("blog")) {
                for (int i = 0; i < newest.size(); i++) {
                    if (!newest.get(i).id.equals(request.get("blog_id"))) continue;
                    Map<String, Object> blog = blogStruct(request, newest.get(i));
                    blog.put("content", newest.get(i).content);
                    Blog newer = i > 0 ? newest.get(i - 1) : null;
                    Blog older = i + 1 < newest.size() ? newest.get(i + 1) : null;
                    blog.putAll(map("next", newer == null ? "" : newer.id, "next_title", newer == null ? "" : newer.title,
                            "prev", older == null ? "" : older.id, "prev_title", older == null ? "" : older.title));
                    result = map("blog", blog);
                }
            }
        }
        return new Response(result == null ? 404 : 200, "application/json; charset=UTF-8",
                LocalServer.json(result == null ? map("result", false, "error", "No such blog.") : map("result", result)));
    }

    private Map<String, Object> blogStruct(Request request, Blog blog) {
        User author = f.getUser(blog.authorId);
        int inCategory = 0;
        for (Blog each : f.blogs) {
            if (each.category.equals(blog.category)) inCategory++;
        }
        String link = server.getBaseUrl() + request.path + "?p=" + blog.id;
        return map("blog_id", blog.id, "title", blog.title, "preview", shorten(blog.content), "timestamp", String.valueOf(blog.time),
                "comment_count", 0, "permalink", link, "link", link, "author", map("user_id", String.valueOf(author.id),
                "name", author.name, "avatar", author.avatarUrl), "category", new Object[]{map("cat_id", blog.category,
                "name", blog.category, "count", String.valueOf(inCategory), "parent", "0")});
    }

    // ------------------------------------------------------------------ answers

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    static byte[] b(String text) {
        return (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
    }

    static Map<String, Object> ok() {
        return map("result", true, "result_text", b(""), "is_login_mod", true);
    }

    static Map<String, Object> fail(String text) {
        return map("result", false, "result_text", b(text), "is_login_mod", true);
    }

    private static final Map<String, Object> LOGIN_REQUIRED = map("result", false,
            "result_text", b("You must be logged in to do that."), "result_reason", 4098);

    private static <T> List<T> page(List<T> all, int start, int end) {
        int from = Math.max(0, Math.min(start, all.size()));
        int to = Math.max(from, Math.min(end < 0 ? all.size() : end + 1, all.size()));
        return new ArrayList<T>(all.subList(from, to));
    }

    private Object dispatch(String m, Ctx c) {
        if (m.equals("get_config")) return getConfig();
        if (m.equals("login")) return login(c, f.getUser(c.str(0)), c.str(1));
        if (m.equals("sign_in")) return signIn(c);
        if (m.equals("prefetch_account")) return prefetch(c.str(0));
        if (m.equals("forget_password")) {
            User u = f.getUser(c.str(0));
            // No e-mail is sent here; the answer only says that a reset link was sent to the
            // stored address, whereas a real forum mails the link.
            return u == null ? fail("No user of that name.") : map("result", true, "result_text", b("A reset link was sent to " + u.email + "."), "verified", false);
        }
        if (m.equals("get_forum")) return getForum(c, c.str(1).length() > 0 ? c.str(1) : null);
        if (m.equals("get_topic")) return topicList(c, topicsIn(c, c.str(0), c.str(3)), c.num(1, 0), c.num(2, 19), f.subforums.get(c.str(0)));
        if (m.equals("get_latest_topic") || m.equals("get_unread_topic") || m.equals("get_participated_topic")) return forumWideList(m, c);
        if (m.equals("get_thread")) return thread(c, f.topics.get(c.str(0)), c.num(1, 0), c.num(2, 19), -1);
        if (m.equals("get_announcement")) return thread(c, f.topics.get(c.str(0)), 0, 19, -1);
        if (m.equals("get_thread_by_unread")) return threadAt(c, f.topics.get(c.str(0)), -1, c.num(1, 20));
        if (m.equals("get_thread_by_post")) {
            Post p = f.posts.get(c.str(0));
            Topic t = p == null ? null : f.topics.get(p.topicId);
            return threadAt(c, t, t == null ? 0 : t.postIds.indexOf(p.id), c.num(1, 20));
        }
        if (m.equals("get_id_by_url")) return idByUrl(c.str(0));
        if (m.equals("get_url_by_id")) return urlById(c.str(0), c.str(1));
        if (m.equals("login_forum")) {
            Subforum s = f.subforums.get(c.str(0));
            if (s == null || s.password == null || !s.password.equals(c.str(1))) return fail("Wrong forum password.");
            c.guestSession().unlocked.add(s.id);
            return ok();
        }
        if (m.equals("get_online_users")) return onlineUsers(c);
        if (m.equals("get_member_list")) return memberList(c, "inactive", "search".equals(c.str(2)) ? c.str(3) : "", c.num(0, 0), c.num(1, 19));
        if (m.equals("get_user_info")) return userInfo(c, findUser(c));
        if (m.equals("get_user_topic") || m.equals("get_user_reply_post")) return userTopics(c, findUser(c), m.equals("get_user_topic"));
        if (m.equals("search") || m.equals("search_topic") || m.equals("search_post")) return search(c, m);
        if (m.equals("search_user")) {
            int per = c.num(2, 20);
            return memberList(c, "inactive", c.str(0), (Math.max(c.num(1, 1), 1) - 1) * per, Math.max(c.num(1, 1), 1) * per - 1);
        }
        if (m.equals("guest_new_topic")) return newTopic(c, c.str(0), c.str(1), c.str(2), "", new ArrayList<String>(), c.str(3));
        if (m.equals("guest_reply_post")) return reply(c, f.topics.get(c.str(0)), c.str(2), new ArrayList<String>(), c.str(3));
        if (m.equals("get_quote_post")) return quotePost(c);
        if (m.equals("get_raw_post")) {
            Post p = f.posts.get(c.str(0));
            return p == null ? fail("No such post.") : map("result", true, "post_id", p.id, "post_title", b(f.topics.get(p.topicId).title), "post_content", b(p.content), "attachments", attachments(p.attachmentIds));
        }
        if (m.equals("logout_user")) {
            if (c.token != null) f.sessions.remove(c.token);
            c.me = null;
            return ok();
        }
        // Everything below needs a signed-in user.
        if (c.me == null) return LOGIN_REQUIRED;
        Object result = member(m, c);
        if (result != null) return result;
        return moderator(m, c);
    }

    private Object member(String m, Ctx c) {
        User me = c.me;
        if (m.equals("get_inbox_stat")) {
            return map("result", true, "inbox_unread_count", unreadMessages(me) + unreadConversations(me),
                    "subscribed_topic_unread_count", subscribedUnread(me));
        }
        if (m.equals("new_topic")) {
            // [forum_id, subject, body, prefix, attachment ids, group id, meta {poll}] (api level 3+),
            // or [forum_id, subject, empty, body, ...].
            boolean v3 = c.params.size() > 3 && !(c.params.get(2) instanceof byte[] && ((byte[]) c.params.get(2)).length == 0);
            Map<String, Object> result = newTopic(c, c.str(0), c.str(1), v3 ? c.str(2) : c.str(3), v3 ? c.str(3) : "", v3 ? c.list(4) : new ArrayList<String>(), null);
            Object meta = v3 && c.params.size() > 6 ? c.params.get(6) : null;
            Object poll = meta instanceof Map ? ((Map<?, ?>) meta).get("poll") : null;
            if (poll instanceof Map && Boolean.TRUE.equals(result.get("result"))) {
                Map<?, ?> p = (Map<?, ?>) poll;
                List<String> options = new ArrayList<String>();
                if (p.get("options") instanceof Object[]) {
                    for (Object option : (Object[]) p.get("options")) options.add(text(option));
                }
                f.addPoll((String) result.get("topic_id"), text(p.get("title")), 1, options.toArray(new String[0])).length = p.get("length") instanceof Integer ? (Integer) p.get("length") : 0;
            }
            return result;
        }
        if (m.equals("reply_post")) {
            // forum_id, topic_id, subject, body, (attachment ids, group id); or topic_id first.
            Topic t = f.topics.get(c.str(1)) != null && !(c.params.get(1) instanceof byte[]) ? f.topics.get(c.str(1)) : f.topics.get(c.str(0));
            return reply(c, t, c.str(3), c.list(4), null);
        }
        if (m.equals("save_raw_post")) {
            Post p = f.posts.get(c.str(0));
            if (p == null) return fail("No such post.");
            if (p.authorId != me.id && !c.mod()) return fail("You can't edit this post.");
            p.content = c.str(1);
            if (c.str(2).length() > 0 && f.topics.get(p.topicId).postIds.indexOf(p.id) == 0) f.topics.get(p.topicId).title = c.str(2);
            p.editorId = me.id;
            p.editTime = ForumData.now();
            p.editReason = c.params.size() > 6 ? c.str(6) : "";
            return map("result", true, "post_id", p.id, "post_content", b(p.content));
        }
        if (m.endsWith("subscribe_topic") || m.endsWith("subscribe_forum")) {
            Topic t = f.topics.get(c.str(0));
            Subforum s = f.subforums.get(c.str(0));
            java.util.Set<Integer> subscribers = m.endsWith("topic") ? (t == null ? null : t.subscribers) : (s == null ? null : s.subscribers);
            if (subscribers == null) return fail("No such topic or forum.");
            if (m.startsWith("sub")) subscribers.add(me.id);
            else subscribers.remove(me.id);
            return ok();
        }
        if (m.equals("get_subscribed_forum")) {
            List<Object> list = new ArrayList<Object>();
            for (Subforum s : f.subforums.values()) {
                if (s.subscribers.contains(me.id)) list.add(subforumStruct(c, s, false));
            }
            return map("result", true, "total_forums_num", list.size(), "forums", list);
        }
        if (m.equals("get_subscribed_topic")) {
            List<Topic> list = new ArrayList<Topic>();
            for (Topic t : sortedTopics()) {
                if (t.subscribers.contains(me.id) && visible(c, t)) list.add(t);
            }
            return topicList(c, list, c.num(0, 0), c.num(1, 19), null);
        }
        if (m.equals("mark_topic_read") || m.equals("mark_all_as_read")) {
            for (Topic t : f.topics.values()) {
                boolean all = m.equals("mark_all_as_read") && (c.str(0).length() == 0 || within(t.forumId, c.str(0)));
                if (all || m.equals("mark_topic_read") && c.list(0).contains(t.id)) t.read.put(me.id, t.postIds.size());
            }
            return ok();
        }
        if (m.equals("like_post") || m.equals("unlike_post") || m.equals("thank_post")) {
            Post p = f.posts.get(c.str(0));
            if (p == null) return fail("No such post.");
            if (p.authorId == me.id) return fail("You can't do that to your own post.");
            if (m.equals("like_post")) p.likes.add(me.id);
            else if (m.equals("unlike_post")) p.likes.remove(me.id);
            else if (!p.thanks.add(me.id)) return fail("You have already thanked this post.");
            return ok();
        }
        if (m.equals("vote")) {
            Topic t = f.topics.get(c.str(0));
            if (t == null || t.poll == null) return fail("No such poll.");
            List<String> choice = c.list(1);
            if (choice.isEmpty() || choice.size() > t.poll.maxOptions) return fail("Choose between 1 and " + t.poll.maxOptions + " options.");
            if (t.poll.votes.containsKey(me.id) && !t.poll.canRevote) return fail("You have already voted.");
            for (String id : choice) {
                int n = Integer.parseInt(id.trim());
                if (n < 1 || n > t.poll.options.size()) return fail("No such option.");
            }
            t.poll.votes.put(me.id, choice);
            return ok();
        }
        if (m.equals("report_post") || m.equals("report_pm")) {
            f.reports.add((m.equals("report_post") ? "post " : "pm ") + c.str(0) + ": " + c.str(1));
            return ok();
        }
        if (m.equals("ignore_user")) {
            int id = c.num(0, 0);
            if (f.getUser(id) == null) return fail("No such user.");
            if (c.num(1, 1) == 1) me.ignored.add(id);
            else me.ignored.remove(id);
            return ok();
        }
        if (m.equals("remove_attachment")) {
            Attachment a = f.attachments.get(c.str(0));
            if (a == null || a.ownerId != me.id && !c.mod()) return fail("No such attachment.");
            f.attachments.remove(a.id);
            for (Post p : f.posts.values()) p.attachmentIds.remove(a.id);
            return map("result", true, "group_id", a.groupId);
        }
        if (m.equals("remove_avatar")) {
            me.avatarUrl = "";
            return ok();
        }
        if (m.equals("update_password")) {
            String newPassword = c.params.size() > 1 ? c.str(1) : c.str(0);
            if (c.params.size() > 1 && !c.str(0).equals(me.password)) return fail("The current password is wrong.");
            me.password = newPassword;
            return ok();
        }
        if (m.equals("update_email")) {
            if (!c.str(0).equals(me.password)) return fail("The password is wrong.");
            me.email = c.str(1);
            return ok();
        }
        if (m.equals("update_custom_fields")) {
            if (c.params.isEmpty() || !(c.params.get(0) instanceof Map)) return fail("Nothing to save.");
            for (Map.Entry<?, ?> field : ((Map<?, ?>) c.params.get(0)).entrySet()) {
                if (f.profileFields.containsKey(String.valueOf(field.getKey()))) me.fields.put(String.valueOf(field.getKey()), text(field.getValue()));
            }
            return ok();
        }
        if (m.equals("update_profile")) {
            Object fields = c.params.size() > 1 ? c.params.get(1) : null;
            if (fields instanceof Map) {
                Object name = ((Map<?, ?>) fields).get("display_name");
                if (name != null) me.displayName = name instanceof byte[] ? new String((byte[]) name, StandardCharsets.UTF_8) : name.toString();
            }
            return ok();
        }
        if (m.equals("user_bind_ttid")) {
            Backend.Account account = server.backend().useDynamicToken(c.str(0));
            if (account == null) return fail("The app account could not be verified.");
            me.auId = account.auId;
            return ok();
        }
        Object pm = privateMessages(m, c);
        return pm != null ? pm : conversations(m, c);
    }

    // ------------------------------------------------------------------ accounts

    private Object getConfig() {
        Map<String, Object> config = new LinkedHashMap<String, Object>(f.config);
        config.put("forum_name", b(f.name));
        return config;
    }

    private Object login(Ctx c, User user, String password) {
        if (user == null || !password.equals(user.password)) {
            return map("result", false, "result_text", b("Invalid user name or password."), "status", "");
        }
        if ("inactive".equals(user.type)) return fail("Your account is waiting for a moderator's approval.");
        if ("banned".equals(user.type)) return fail("You have been banned from this forum.");
        c.open(user.id);
        return loginResult(user);
    }

    private Map<String, Object> loginResult(User user) {
        StringBuilder ignored = new StringBuilder();
        for (Integer id : user.ignored) ignored.append(ignored.length() > 0 ? "," : "").append(id);
        return map("result", true, "result_text", b(""), "user_id", String.valueOf(user.id), "username", b(user.name),
                "login_name", b(user.name), "display_name", b(user.displayName), "email", b(user.email),
                "user_type", b(user.type), "icon_url", user.avatarUrl, "usergroup_id", new Object[]{user.isMod() ? "4" : "2"},
                "ignored_uids", ignored.toString(), "post_count", postCount(user), "can_pm", true, "can_send_pm", true,
                "can_moderate", user.isMod(), "can_search", true, "can_whosonline", true, "can_upload_avatar", true,
                "max_attachment", 10, "max_png_size", 1048576, "max_jpg_size", 1048576);
    }

    /** sign_in [au_id, token, name, email, password]: the app account stands for the forum user. */
    private Object signIn(Ctx c) {
        Backend.Account account = server.backend().verify(c.str(0), c.str(1));
        if (account == null) return map("result", false, "result_text", b("The app account could not be verified."), "status", "1");
        User user = null;
        for (User u : f.users) {
            if (u.auId == account.auId) user = u;
        }
        if (user == null && account.email.length() > 0) {
            for (User u : f.users) {
                if (u.email.equalsIgnoreCase(account.email)) user = u;
            }
        }
        if (user == null && c.str(2).length() > 0) {
            User named = f.getUser(c.str(2));
            if (named != null && !named.password.equals(c.str(4))) return map("result", false, "result_text", b("That user name is taken."), "status", "3");
            user = named;
        }
        if (user == null) {
            String name = c.str(2).length() > 0 ? c.str(2) : account.username;
            if (f.getUser(name) != null) return map("result", false, "result_text", b("Choose a user name for this forum."), "status", "2");
            user = f.addUser(name, c.str(4).length() > 0 ? c.str(4) : UUID.randomUUID().toString(),
                    c.str(3).length() > 0 ? c.str(3) : account.email, "normal");
            user.avatarUrl = account.avatar;
        }
        if ("banned".equals(user.type)) return fail("You have been banned from this forum.");
        user.auId = account.auId;
        c.open(user.id);
        Map<String, Object> result = loginResult(user);
        result.put("register", user.regTime >= ForumData.now() - 1);
        return result;
    }

    private Object prefetch(String email) {
        for (User u : f.users) {
            if (u.email.equalsIgnoreCase(email)) {
                return map("result", true, "user_id", String.valueOf(u.id), "login_name", b(u.name),
                        "display_name", b(u.displayName), "avatar", u.avatarUrl);
            }
        }
        return map("result", false, "result_text", b("No user with that e-mail."));
    }

    private User findUser(Ctx c) {
        if (c.params.size() > 1) {
            User byId = f.getUser(c.num(1, 0));
            if (byId != null) return byId;
        }
        User byName = f.getUser(c.str(0));
        return byName != null ? byName : c.me;
    }

    private int postCount(User user) {
        int n = 0;
        for (Post p : f.posts.values()) {
            if (p.authorId == user.id && !p.deleted) n++;
        }
        return n;
    }

    private Map<String, Object> userStruct(Ctx c, User u) {
        return map("user_id", String.valueOf(u.id), "username", b(u.name), "user_name", b(u.name),
                "display_name", b(u.displayName), "icon_url", u.avatarUrl, "is_online", f.isOnline(u.id),
                "display_text", b(u.activity), "current_activity", b(u.activity), "user_type", b(u.type),
                "email", b(c.mod() || c.me == u ? u.email : ""), "last_activity_time", new Date(u.lastActivity * 1000L),
                "timestamp", String.valueOf(u.lastActivity), "post_count", postCount(u));
    }

    private Object userInfo(Ctx c, User u) {
        if (u == null) return fail("No such user.");
        Map<String, Object> info = userStruct(c, u);
        info.putAll(map("result", true, "reg_time", new Date(u.regTime * 1000L), "accept_pm", true, "can_ban", c.mod() && c.me != u,
                "is_ban", "banned".equals(u.type), "is_ignored", c.me != null && c.me.ignored.contains(u.id)));
        List<Object> shown = new ArrayList<Object>();
        List<Object> editable = new ArrayList<Object>();
        for (Map.Entry<String, String> field : f.profileFields.entrySet()) {
            String value = u.fields.containsKey(field.getKey()) ? u.fields.get(field.getKey()) : "";
            shown.add(map("name", b(field.getValue()), "value", b(value)));
            editable.add(map("name", b(field.getValue()), "key", field.getKey(), "type", "input", "value", b(value), "require", false));
        }
        info.put("custom_fields_list", shown.toArray());
        if (c.me == u) info.put("update_fields_list", editable.toArray());
        return info;
    }

    private Object onlineUsers(Ctx c) {
        List<Object> list = new ArrayList<Object>();
        int guests = 0;
        for (Session s : new ArrayList<Session>(f.sessions.values())) {
            User u = f.getUser(s.userId);
            if (u == null) guests++;
            else if (!containsUser(list, u)) list.add(userStruct(c, u));
        }
        // Callers send either a start and end index (0, 19) or a page and its size (1, 10).
        int a = c.num(0, 0);
        int b = c.num(1, 19);
        boolean range = b >= a && a % (b - a + 1) == 0;
        int start = range ? a : (Math.max(a, 1) - 1) * b;
        int end = range ? b : start + b - 1;
        return map("result", true, "member_count", list.size(), "guest_count", guests, "list", page(list, start, end));
    }

    private static boolean containsUser(List<Object> list, User u) {
        for (Object o : list) {
            if (String.valueOf(u.id).equals(((Map<?, ?>) o).get("user_id"))) return true;
        }
        return false;
    }

    /** Users whose type is not excludedType, with names containing query. */
    private Object memberList(Ctx c, String excludedType, String query, int start, int end) {
        List<Object> list = new ArrayList<Object>();
        for (User u : f.users) {
            boolean typeOk = excludedType == null ? "inactive".equals(u.type) : !excludedType.equals(u.type) && !"rejected".equals(u.type);
            if (typeOk && u.name.toLowerCase().contains(query.toLowerCase())) list.add(userStruct(c, u));
        }
        return map("result", true, "member_count", list.size(), "total", list.size(),
                "list", page(list, start, end), "is_login_mod", c.mod());
    }

    // ------------------------------------------------------------------ subforums and topic lists

    private boolean within(String forumId, String ancestorId) {
        for (Subforum s = f.subforums.get(forumId); s != null; s = s.parentId == null ? null : f.subforums.get(s.parentId)) {
            if (s.id.equals(ancestorId)) return true;
        }
        return false;
    }

    private boolean unlocked(Ctx c, String forumId) {
        for (Subforum s = f.subforums.get(forumId); s != null; s = s.parentId == null ? null : f.subforums.get(s.parentId)) {
            if (s.password != null && !c.mod() && (c.session == null || !c.session.unlocked.contains(s.id))) return false;
        }
        return true;
    }

    private boolean visible(Ctx c, Topic t) {
        return c.mod() || !t.deleted && (t.approved || c.me != null && c.me.id == t.authorId);
    }

    private boolean visible(Ctx c, Post p) {
        return c.mod() || !p.deleted && (p.approved || c.me != null && c.me.id == p.authorId);
    }

    private boolean unread(Ctx c, Topic t) {
        if (c.me == null) return false;
        Integer read = t.read.get(c.me.id);
        return read == null || read < t.postIds.size();
    }

    private Object getForum(Ctx c, String rootId) {
        List<Object> list = new ArrayList<Object>();
        for (Subforum s : f.subforums.values()) {
            if (rootId == null ? s.parentId == null : rootId.equals(s.parentId)) list.add(subforumStruct(c, s, true));
        }
        return list.toArray();
    }

    private Map<String, Object> subforumStruct(Ctx c, Subforum s, boolean withChildren) {
        boolean newPost = false;
        for (Topic t : f.topics.values()) {
            if (within(t.forumId, s.id) && visible(c, t) && unread(c, t)) newPost = true;
        }
        Map<String, Object> m = map("forum_id", s.id, "forum_name", b(s.name), "description", b(s.description),
                "parent_id", s.parentId == null ? "-1" : s.parentId, "logo_url", "", "url", "",
                "new_post", newPost, "sub_only", s.subOnly, "is_protected", s.password != null,
                "is_subscribed", c.me != null && s.subscribers.contains(c.me.id), "can_subscribe", c.me != null && !s.subOnly,
                "can_post", c.me != null && !s.subOnly, "can_create_poll", c.me != null);
        if (withChildren) {
            List<Object> children = new ArrayList<Object>();
            for (Subforum child : f.subforums.values()) {
                if (s.id.equals(child.parentId)) children.add(subforumStruct(c, child, true));
            }
            if (!children.isEmpty()) m.put("child", children.toArray());
        }
        return m;
    }

    private List<Topic> sortedTopics() {
        List<Topic> list = new ArrayList<Topic>(f.topics.values());
        Collections.sort(list, new Comparator<Topic>() {
            @Override
            public int compare(Topic a, Topic b) {
                return a.lastTime != b.lastTime ? (a.lastTime > b.lastTime ? -1 : 1) : Integer.parseInt(b.id) - Integer.parseInt(a.id);
            }
        });
        return list;
    }

    /** get_topic's list: mode TOP gives the sticky topics, ANN the announcements, else the rest. */
    private List<Topic> topicsIn(Ctx c, String forumId, String mode) {
        List<Topic> list = new ArrayList<Topic>();
        for (Topic t : sortedTopics()) {
            if (!t.forumId.equals(forumId) || !visible(c, t)) continue;
            boolean wanted = "TOP".equals(mode) ? t.sticky : "ANN".equals(mode) ? t.announcement : !t.sticky && !t.announcement;
            if (wanted) list.add(t);
        }
        return list;
    }

    private Object forumWideList(String m, Ctx c) {
        // [start, end]
        if (!m.equals("get_latest_topic") && c.me == null) return LOGIN_REQUIRED;
        List<Topic> list = new ArrayList<Topic>();
        for (Topic t : sortedTopics()) {
            if (!visible(c, t) || !unlocked(c, t.forumId)) continue;
            if (m.equals("get_unread_topic") && !unread(c, t)) continue;
            if (m.equals("get_participated_topic") && !participated(t, c.me)) continue;
            list.add(t);
        }
        return topicList(c, list, c.num(0, 0), c.num(1, 19), null);
    }

    private boolean participated(Topic t, User u) {
        for (String id : t.postIds) {
            if (f.posts.get(id).authorId == u.id) return true;
        }
        return false;
    }

    private Object topicList(Ctx c, List<Topic> all, int start, int end, Subforum forum) {
        if (forum != null && !unlocked(c, forum.id)) {
            return map("result", false, "result_text", b("This forum is password protected."), "is_protected", true);
        }
        List<Object> topics = new ArrayList<Object>();
        int unreadCount = 0;
        for (Topic t : all) {
            if (unread(c, t)) unreadCount++;
        }
        for (Topic t : page(all, start, end)) topics.add(topicStruct(c, t));
        return map("result", true, "total_topic_num", all.size(), "total_unread_num", unreadCount,
                "forum_id", forum == null ? "" : forum.id, "forum_name", b(forum == null ? "" : forum.name),
                "can_post", c.me != null && (forum == null || !forum.subOnly), "can_upload", c.me != null,
                "can_create_poll", c.me != null, "require_prefix", forum != null && forum.requirePrefix,
                "prefixes", forum == null ? new Object[0] : forum.prefixes.toArray(), "topics", topics);
    }

    private Map<String, Object> topicStruct(Ctx c, Topic t) {
        Subforum s = f.subforums.get(t.forumId);
        User author = f.getUser(t.authorId);
        Post first = f.posts.get(t.postIds.get(0));
        Post last = f.posts.get(t.postIds.get(t.postIds.size() - 1));
        User lastAuthor = f.getUser(last.authorId);
        boolean mod = c.mod();
        return map("forum_id", t.forumId, "forum_name", b(s == null ? "" : s.name), "topic_id", t.id,
                "topic_title", b(t.title), "prefix", b(t.prefix), "topic_author_id", String.valueOf(t.authorId),
                "topic_author_name", b(name(author, first)), "topic_author_display_name", b(author == null ? name(null, first) : author.displayName),
                "icon_url", author == null ? "" : author.avatarUrl, "post_id", last.id,
                "post_author_id", String.valueOf(last.authorId), "post_author_name", b(name(lastAuthor, last)),
                "post_author_display_name", b(lastAuthor == null ? name(null, last) : lastAuthor.displayName),
                "last_reply_author_name", b(name(lastAuthor, last)), "last_reply_time", new Date(t.lastTime * 1000L),
                "post_time", new Date(t.lastTime * 1000L), "timestamp", String.valueOf(t.lastTime),
                "reply_number", t.postIds.size() - 1, "view_number", t.views, "new_post", unread(c, t),
                "short_content", b(shorten(first.content)), "is_subscribed", c.me != null && t.subscribers.contains(c.me.id),
                "can_subscribe", c.me != null, "is_closed", t.closed, "is_sticky", t.sticky, "is_approved", t.approved,
                "is_deleted", t.deleted, "has_poll", t.poll != null, "can_delete", mod, "can_close", mod,
                "can_stick", mod, "can_approve", mod, "can_move", mod, "can_rename", mod, "can_merge", mod,
                "can_ban", mod, "can_report", c.me != null);
    }

    private static String name(User u, Post p) {
        return u != null ? u.name : p.guestName != null ? p.guestName : "Guest";
    }

    private static String shorten(String content) {
        String plain = content.replaceAll("\\[/?[a-zA-Z*][^\\]]*\\]", "").replaceAll("\\s+", " ").trim();
        return plain.length() > 200 ? plain.substring(0, 200) : plain;
    }

    // ------------------------------------------------------------------ topics and posts

    private Object threadAt(Ctx c, Topic t, int index, int perPage) {
        if (t == null) return fail("No such topic.");
        if (index < 0) {
            Integer read = c.me == null ? null : t.read.get(c.me.id);
            index = read == null ? 0 : Math.min(read, t.postIds.size() - 1);
        }
        int per = Math.max(perPage, 1);
        int start = index / per * per;
        return thread(c, t, start, start + per - 1, index + 1);
    }

    private Object thread(Ctx c, Topic t, int start, int end, int position) {
        if (t == null || !visible(c, t)) return fail("No such topic.");
        if (!unlocked(c, t.forumId)) return map("result", false, "result_text", b("This forum is password protected."), "result_reason", 4098);
        t.views++;
        List<Post> all = new ArrayList<Post>();
        for (String id : t.postIds) {
            Post p = f.posts.get(id);
            if (visible(c, p)) all.add(p);
        }
        List<Object> posts = new ArrayList<Object>();
        List<Post> shown = page(all, start, end);
        for (Post p : shown) posts.add(postStruct(c, p));
        if (c.me != null && !shown.isEmpty()) {
            int upTo = t.postIds.indexOf(shown.get(shown.size() - 1).id) + 1;
            Integer read = t.read.get(c.me.id);
            if (read == null || read < upTo) t.read.put(c.me.id, upTo);
        }
        Map<String, Object> m = topicStruct(c, t);
        boolean mod = c.mod();
        m.putAll(map("result", true, "total_post_num", all.size(), "position", position > 0 ? position : start + 1,
                "can_reply", c.me != null && (!t.closed || mod), "can_upload", c.me != null, "can_sticky", mod, "can_merge_post", mod,
                "can_like", c.me != null, "can_thank", c.me != null, "is_ban", c.me != null && "banned".equals(c.me.type), "posts", posts));
        if (t.poll != null) m.put("poll", pollStruct(c, t.poll));
        return m;
    }

    private Map<String, Object> pollStruct(Ctx c, Poll poll) {
        List<Object> options = new ArrayList<Object>();
        for (int i = 0; i < poll.options.size(); i++) {
            int votes = 0;
            for (List<String> choice : poll.votes.values()) {
                if (choice.contains(String.valueOf(i + 1))) votes++;
            }
            options.add(map("id", String.valueOf(i + 1), "text", b(poll.options.get(i)), "vote_count", votes));
        }
        List<String> mine = c.me == null ? null : poll.votes.get(c.me.id);
        return map("title", b(poll.title), "max_options", poll.maxOptions, "length", poll.length,
                "can_voting", c.me != null && (mine == null || poll.canRevote), "can_revoting", poll.canRevote,
                "can_view_before_vote", true, "can_public", false, "my_votes", mine == null ? new Object[0] : mine.toArray(),
                "voters", poll.votes.size(), "options", options);
    }

    private Map<String, Object> postStruct(Ctx c, Post p) {
        User author = f.getUser(p.authorId);
        User editor = f.getUser(p.editorId);
        boolean mod = c.mod();
        boolean own = c.me != null && c.me.id == p.authorId;
        List<Object> likes = new ArrayList<Object>();
        for (Integer id : p.likes) likes.add(map("userid", String.valueOf(id), "username", b(f.getUser(id).name)));
        List<Object> thanks = new ArrayList<Object>();
        for (Integer id : p.thanks) thanks.add(map("userid", String.valueOf(id), "username", b(f.getUser(id).name)));
        return map("post_id", p.id, "post_title", b(""), "post_content", b(p.content),
                "post_author_id", String.valueOf(p.authorId), "post_author_name", b(name(author, p)),
                "post_author_display_name", b(author == null ? name(null, p) : author.displayName),
                "post_author_user_type", b(author == null ? "guest" : author.type), "icon_url", author == null ? "" : author.avatarUrl,
                "post_time", new Date(p.time * 1000L), "timestamp", String.valueOf(p.time),
                "is_online", author != null && f.isOnline(author.id), "post_count", author == null ? 0 : postCount(author),
                "can_edit", own || mod, "can_delete", mod, "can_approve", mod, "can_move", mod, "can_ban", mod && !own && author != null,
                "is_approved", p.approved, "is_deleted", p.deleted, "allow_smilie", true,
                "can_like", c.me != null && !own, "is_liked", c.me != null && p.likes.contains(c.me.id), "likes_info", likes,
                "can_thank", c.me != null && !own && !p.thanks.contains(c.me.id), "thanks_info", thanks,
                "attachments", attachments(p.attachmentIds), "editor_id", p.editorId == 0 ? "" : String.valueOf(p.editorId),
                "editor_name", b(editor == null ? "" : editor.name), "edit_time", String.valueOf(p.editTime), "edit_reason", b(p.editReason));
    }

    private Object[] attachments(List<String> ids) {
        List<Object> list = new ArrayList<Object>();
        for (String id : ids) {
            Attachment a = f.attachments.get(id);
            if (a == null) continue;
            boolean image = a.contentType != null && a.contentType.startsWith("image");
            list.add(map("attachment_id", a.id, "filename", b(a.fileName), "filesize", a.size,
                    "content_type", image ? "image" : "other", "url", a.url, "thumbnail_url", image ? a.url : ""));
        }
        return list.toArray();
    }

    private List<String> takeAttachments(Ctx c, List<String> ids) {
        List<String> taken = new ArrayList<String>();
        for (String id : ids) {
            Attachment a = f.attachments.get(id);
            if (a != null && c.me != null && a.ownerId == c.me.id) taken.add(id);
        }
        return taken;
    }

    private Map<String, Object> newTopic(Ctx c, String forumId, String title, String body, String prefix, List<String> attach, String guestName) {
        Subforum s = f.subforums.get(forumId);
        if (s == null || s.subOnly) return fail("You can't post in this forum.");
        if (c.me == null && guestName == null) return LOGIN_REQUIRED;
        if (title.trim().length() == 0 || body.trim().length() == 0) return fail("The subject and message can't be empty.");
        if (c.me != null && "banned".equals(c.me.type)) return fail("You have been banned from this forum.");
        if (s.requirePrefix && prefix.length() == 0) return fail("Choose a prefix for a topic in this forum.");
        Topic t = f.addTopic(forumId, c.me, title, body);
        t.prefix = prefix;
        Post first = f.posts.get(t.postIds.get(0));
        // A moderated subforum holds the topic for approval: state (stat, as the app reads it) 1.
        int state = s.moderated && !c.mod() ? 1 : 0;
        t.approved = state == 0;
        first.approved = state == 0;
        first.guestName = guestName;
        first.attachmentIds.addAll(takeAttachments(c, attach));
        if (c.me != null) t.subscribers.add(c.me.id);
        return map("result", true, "result_text", b(""), "topic_id", t.id, "post_id", first.id, "state", state, "stat", state);
    }

    private Object reply(Ctx c, Topic t, String body, List<String> attach, String guestName) {
        if (t == null || !visible(c, t)) return fail("No such topic.");
        if (c.me == null && guestName == null) return LOGIN_REQUIRED;
        if (t.closed && !c.mod()) return fail("This topic is closed.");
        if (body.trim().length() == 0) return fail("The message can't be empty.");
        Post p = f.addPost(t.id, c.me, body);
        p.guestName = guestName;
        p.attachmentIds.addAll(takeAttachments(c, attach));
        Map<String, Object> result = postStruct(c, p);
        result.put("result", true);
        result.put("state", 0);
        return result;
    }

    private Object quotePost(Ctx c) {
        StringBuilder text = new StringBuilder();
        String firstId = "";
        for (String id : c.str(0).split("-")) {
            Post p = f.posts.get(id.trim());
            if (p == null || !visible(c, p)) continue;
            if (firstId.length() == 0) firstId = p.id;
            text.append("[quote name=\"").append(name(f.getUser(p.authorId), p)).append("\" post=").append(p.id)
                    .append("]").append(p.content).append("[/quote]\n");
        }
        if (firstId.length() == 0) return fail("No such post.");
        return map("result", true, "post_id", firstId, "post_title", b(""), "post_content", b(text.toString()));
    }

    private Object idByUrl(String url) {
        Map<String, Object> m = map("result", true);
        for (String part : url.substring(url.indexOf('?') + 1).split("&")) {
            String[] kv = part.split("=", 2);
            if (kv.length < 2) continue;
            if (kv[0].equals("f") && f.subforums.containsKey(kv[1])) m.put("forum_id", kv[1]);
            if (kv[0].equals("t") && f.topics.containsKey(kv[1])) m.put("topic_id", kv[1]);
            if (kv[0].equals("p") && f.posts.containsKey(kv[1])) {
                m.put("post_id", kv[1]);
                m.put("topic_id", f.posts.get(kv[1]).topicId);
            }
            if (kv[0].equals("u") && f.getUser(Integer.parseInt(kv[1])) != null) m.put("user_id", kv[1]);
        }
        Topic t = m.containsKey("topic_id") ? f.topics.get((String) m.get("topic_id")) : null;
        if (t != null) m.put("forum_id", t.forumId);
        Subforum s = f.subforums.get((String) m.get("forum_id"));
        if (s != null) {
            m.putAll(map("forum_name", b(s.name), "sub_only", s.subOnly, "is_protected", s.password != null,
                    "parent_id", s.parentId == null ? "-1" : s.parentId));
        }
        if (m.size() == 1) return fail("That link is not a link to this forum.");
        return m;
    }

    private Object urlById(String key, String value) {
        String k = key.startsWith("f") ? "f" : key.startsWith("t") ? "t" : key.startsWith("p") ? "p" : "u";
        return map("result", true, "url", server.getForumUrl() + "/index.php?" + k + "=" + value);
    }

    private Object userTopics(Ctx c, User u, boolean started) {
        if (u == null) return new Object[0];
        List<Object> list = new ArrayList<Object>();
        for (Topic t : sortedTopics()) {
            if (!visible(c, t) || !unlocked(c, t.forumId)) continue;
            if (started ? t.authorId == u.id : participated(t, u)) list.add(topicStruct(c, t));
        }
        return page(list, 0, 49).toArray();
    }

    // ------------------------------------------------------------------ search

    private Object search(Ctx c, String m) {
        String words;
        boolean titleOnly = false;
        boolean posts = m.equals("search_post");
        String threadId = "";
        String forumId = "";
        String userName = "";
        boolean startedBy = false;
        int start;
        int end;
        if (m.equals("search")) {
            Map<?, ?> q = c.params.isEmpty() || !(c.params.get(0) instanceof Map) ? new HashMap<Object, Object>() : (Map<?, ?>) c.params.get(0);
            words = text(q.get("keywords"));
            titleOnly = "1".equals(text(q.get("titleonly")));
            posts = "1".equals(text(q.get("showposts")));
            startedBy = "1".equals(text(q.get("started_by")));
            threadId = text(q.get("threadid"));
            forumId = text(q.get("forumid"));
            userName = text(q.get("searchuser"));
            if (text(q.get("userid")).length() > 0 && f.getUser(Integer.parseInt(text(q.get("userid")))) != null) {
                userName = f.getUser(Integer.parseInt(text(q.get("userid")))).name;
            }
            int perPage = q.get("perpage") == null ? 20 : Integer.parseInt(text(q.get("perpage")));
            int pageNo = q.get("page") == null ? 1 : Integer.parseInt(text(q.get("page")));
            start = (Math.max(pageNo, 1) - 1) * perPage;
            end = start + perPage - 1;
        } else {
            words = c.str(0);
            start = c.num(1, 0);
            end = c.num(2, 19);
            if (c.params.size() > 4 && c.params.get(4) instanceof Map) forumId = text(((Map<?, ?>) c.params.get(4)).get("forumid"));
        }
        String needle = words.trim().toLowerCase();
        List<Object> topics = new ArrayList<Object>();
        List<Object> found = new ArrayList<Object>();
        for (Topic t : sortedTopics()) {
            if (!visible(c, t) || !unlocked(c, t.forumId)) continue;
            if (threadId.length() > 0 && !threadId.equals(t.id) || forumId.length() > 0 && !within(t.forumId, forumId)) continue;
            // started_by 1: only the topics the searched user started.
            User starter = f.getUser(t.authorId);
            if (startedBy && userName.length() > 0 && (starter == null || !starter.name.equalsIgnoreCase(userName))) continue;
            boolean topicHit = false;
            for (String id : t.postIds) {
                Post p = f.posts.get(id);
                User author = f.getUser(p.authorId);
                if (!visible(c, p) || userName.length() > 0 && (author == null || !author.name.equalsIgnoreCase(userName))) continue;
                boolean hit = t.title.toLowerCase().contains(needle) || !titleOnly && p.content.toLowerCase().contains(needle);
                if (!hit) continue;
                topicHit = true;
                if (posts) {
                    Map<String, Object> pm = postStruct(c, p);
                    pm.putAll(map("forum_id", t.forumId, "topic_id", t.id, "topic_title", b(t.title), "short_content", b(shorten(p.content))));
                    found.add(pm);
                }
            }
            if (topicHit) topics.add(topicStruct(c, t));
        }
        if (needle.length() == 0 && userName.length() == 0) return fail("Enter words to search for.");
        Map<String, Object> result = map("result", true, "search_id", "", "total_topic_num", topics.size(),
                "total_post_num", found.size(), "total_unread_num", 0);
        if (posts) result.put("posts", page(found, start, end));
        else result.put("topics", page(topics, start, end));
        return result;
    }

    private static String text(Object v) {
        return v == null ? "" : v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : String.valueOf(v);
    }

    // ------------------------------------------------------------------ private messages

    private int unreadMessages(User me) {
        int n = 0;
        for (Message msg : f.messages) {
            if (msg.toIds.contains(me.id) && !msg.readBy.contains(me.id) && !msg.deletedBy.contains(me.id)) n++;
        }
        return n;
    }

    private int unreadConversations(User me) {
        int n = 0;
        for (Conversation conv : f.conversations.values()) {
            Integer read = conv.read.get(me.id);
            if (conv.participants.contains(me.id) && (read == null || read < conv.messages.size())) n++;
        }
        return n;
    }

    private int subscribedUnread(User me) {
        int n = 0;
        for (Topic t : f.topics.values()) {
            Integer read = t.read.get(me.id);
            if (t.subscribers.contains(me.id) && (read == null || read < t.postIds.size())) n++;
        }
        return n;
    }

    private List<Message> box(User me, boolean inbox) {
        List<Message> list = new ArrayList<Message>();
        for (int i = f.messages.size() - 1; i >= 0; i--) {
            Message msg = f.messages.get(i);
            if (msg.deletedBy.contains(me.id)) continue;
            if (inbox ? msg.toIds.contains(me.id) : msg.fromId == me.id) list.add(msg);
        }
        return list;
    }

    private Object[] recipients(Message msg) {
        List<Object> to = new ArrayList<Object>();
        for (Integer id : msg.toIds) to.add(map("user_id", String.valueOf(id), "username", b(f.getUser(id).name)));
        return to.toArray();
    }

    private Map<String, Object> messageStruct(Ctx c, Message msg, boolean full) {
        User from = f.getUser(msg.fromId);
        Map<String, Object> m = map("msg_id", msg.id, "msg_state", msg.readBy.contains(c.me.id) ? 2 : 1,
                "sent_date", new Date(msg.time * 1000L), "timestamp", String.valueOf(msg.time),
                "msg_from_id", String.valueOf(from.id), "msg_from", b(from.name), "icon_url", from.avatarUrl,
                "is_online", f.isOnline(from.id), "msg_to", recipients(msg), "msg_subject", b(msg.subject));
        if (full) {
            m.put("result", true);
            m.put("text_body", b(msg.body));
            m.put("allow_smilies", true);
            m.put("attachments", attachments(msg.attachmentIds));
        } else {
            m.put("short_content", b(shorten(msg.body)));
        }
        return m;
    }

    private List<Integer> userIds(List<String> names) {
        List<Integer> ids = new ArrayList<Integer>();
        for (String name : names) {
            User u = f.getUser(name.trim());
            if (u == null) return null;
            ids.add(u.id);
        }
        return ids;
    }

    private Object privateMessages(String m, Ctx c) {
        User me = c.me;
        if (m.equals("get_box_info")) {
            List<Message> inbox = box(me, true);
            return map("result", true, "message_room_count", 1000 - inbox.size() - box(me, false).size(), "list", new Object[]{
                    map("box_id", "inbox", "box_name", b("Inbox"), "msg_count", inbox.size(), "unread_count", unreadMessages(me), "box_type", "INBOX"),
                    map("box_id", "sent", "box_name", b("Sent"), "msg_count", box(me, false).size(), "unread_count", 0, "box_type", "SENT")});
        }
        if (m.equals("get_box")) {
            List<Message> all = box(me, !"sent".equals(c.str(0)));
            List<Object> list = new ArrayList<Object>();
            for (Message msg : page(all, c.num(1, 0), c.num(2, 19))) list.add(messageStruct(c, msg, false));
            return map("result", true, "total_message_count", all.size(), "total_unread_count", unreadMessages(me), "list", list);
        }
        Message msg = null;
        for (Message each : f.messages) {
            if (each.id.equals(c.str(0)) && (each.fromId == me.id || each.toIds.contains(me.id))) msg = each;
        }
        if (m.equals("get_message") || m.equals("get_quote_pm")) {
            if (msg == null) return fail("No such message.");
            msg.readBy.add(me.id);
            Map<String, Object> full = messageStruct(c, msg, true);
            if (m.equals("get_quote_pm")) {
                full.put("msg_subject", b("Re: " + msg.subject));
                full.put("text_body", b("[quote=" + f.getUser(msg.fromId).name + "]" + msg.body + "[/quote]\n"));
            }
            return full;
        }
        if (m.equals("mark_pm_unread") || m.equals("mark_pm_read") || m.equals("delete_message")) {
            for (String id : c.str(0).split(",")) {
                for (Message each : f.messages) {
                    if (!each.id.equals(id.trim())) continue;
                    if (m.equals("mark_pm_unread")) each.readBy.remove(me.id);
                    else if (m.equals("mark_pm_read")) each.readBy.add(me.id);
                    else each.deletedBy.add(me.id);
                }
            }
            return ok();
        }
        if (m.equals("create_message")) {
            List<Integer> to = userIds(c.list(0));
            if (to == null || to.isEmpty()) return fail("A recipient is not a member of this forum.");
            if (c.str(2).trim().length() == 0) return fail("The message can't be empty.");
            Message sent = new Message(f.newId(), me.id);
            sent.toIds.addAll(to);
            sent.subject = c.str(1);
            sent.body = c.str(2);
            sent.readBy.add(me.id);
            f.messages.add(sent);
            return map("result", true, "result_text", b(""), "msg_id", sent.id);
        }
        return null;
    }

    // ------------------------------------------------------------------ conversations

    private Map<String, Object> participants(Conversation conv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (Integer id : conv.participants) {
            User u = f.getUser(id);
            m.put(String.valueOf(id), map("user_id", String.valueOf(id), "username", b(u.name), "icon_url", u.avatarUrl,
                    "is_online", f.isOnline(id), "user_type", b(u.type), "has_left", conv.left.contains(id)));
        }
        return m;
    }

    private Map<String, Object> conversationStruct(Ctx c, Conversation conv) {
        Post first = conv.messages.get(0);
        Post last = conv.messages.get(conv.messages.size() - 1);
        Integer read = conv.read.get(c.me.id);
        int unread = conv.messages.size() - (read == null ? 0 : read);
        boolean starter = conv.starterId == c.me.id;
        return map("conv_id", conv.id, "conv_subject", b(conv.title), "conv_title", b(conv.title),
                "reply_count", conv.messages.size() - 1, "participant_count", conv.participants.size(),
                "start_user_id", String.valueOf(conv.starterId), "last_user_id", String.valueOf(last.authorId),
                "start_conv_time", new Date(first.time * 1000L), "last_conv_time", new Date(last.time * 1000L),
                "timestamp", String.valueOf(last.time), "new_post", unread > 0, "unread_num", unread,
                "short_content", b(shorten(last.content)), "is_closed", conv.closed, "is_deleted", false,
                "participants", participants(conv), "can_invite", starter, "can_edit", starter || c.mod(),
                "can_close", starter || c.mod(), "can_reply", !conv.closed || c.mod(), "can_report", true,
                "can_upload", true, "has_left", conv.left.contains(c.me.id));
    }

    private Object conversations(String m, Ctx c) {
        User me = c.me;
        if (m.equals("get_conversations")) {
            List<Conversation> mine = new ArrayList<Conversation>();
            for (Conversation conv : f.conversations.values()) {
                if (conv.participants.contains(me.id) && !conv.left.contains(me.id)) mine.add(0, conv);
            }
            Collections.sort(mine, new Comparator<Conversation>() {
                @Override
                public int compare(Conversation a, Conversation b) {
                    long ta = a.messages.get(a.messages.size() - 1).time;
                    long tb = b.messages.get(b.messages.size() - 1).time;
                    return ta == tb ? 0 : ta > tb ? -1 : 1;
                }
            });
            List<Object> list = new ArrayList<Object>();
            for (Conversation conv : page(mine, c.num(0, 0), c.num(1, 19))) list.add(conversationStruct(c, conv));
            return map("result", true, "conversation_count", mine.size(), "unread_count", unreadConversations(me),
                    "can_upload", true, "list", list);
        }
        if (m.equals("new_conversation")) {
            List<Integer> to = userIds(c.list(0));
            if (to == null || to.isEmpty()) return fail("A recipient is not a member of this forum.");
            if (c.str(2).trim().length() == 0) return fail("The message can't be empty.");
            Conversation conv = new Conversation(f.newId(), me.id, c.str(1));
            conv.participants.add(me.id);
            for (Integer id : to) {
                if (!conv.participants.contains(id)) conv.participants.add(id);
            }
            f.conversations.put(conv.id, conv);
            f.addConversationMessage(conv, me.id, c.str(2)).attachmentIds.addAll(takeAttachments(c, c.list(3)));
            return map("result", true, "result_text", b(""), "conv_id", conv.id);
        }
        if (m.equals("mark_conversation_read")) {
            for (String id : c.str(0).split(",")) {
                Conversation each = f.conversations.get(id.trim());
                if (each != null && each.participants.contains(me.id)) each.read.put(me.id, each.messages.size());
            }
            return ok();
        }
        // invite_participant [user names, conv_id, reason]; the others [conv_id, ...].
        Conversation conv = f.conversations.get(c.str(m.equals("invite_participant") ? 1 : 0));
        if (conv == null || !conv.participants.contains(me.id)) {
            return m.endsWith("conversation") || m.equals("invite_participant") ? fail("No such conversation.") : null;
        }
        if (m.equals("delete_conversation")) {
            // Mode 1 leaves it until someone writes again.
            conv.left.add(me.id);
            return ok();
        }
        if (m.equals("invite_participant")) {
            List<Integer> invited = userIds(c.list(0));
            if (conv.starterId != me.id && !c.mod()) return fail("Only the conversation's starter can invite.");
            if (invited == null || invited.isEmpty()) return fail("A user is not a member of this forum.");
            for (Integer id : invited) {
                if (!conv.participants.contains(id)) conv.participants.add(id);
            }
            return ok();
        }
        if (m.equals("get_conversation")) {
            List<Object> list = new ArrayList<Object>();
            int start = c.num(1, 0);
            List<Post> shown = page(conv.messages, start, c.num(2, 19));
            Integer read = conv.read.get(me.id);
            for (int i = 0; i < shown.size(); i++) {
                Post msg = shown.get(i);
                User author = f.getUser(msg.authorId);
                list.add(map("msg_id", msg.id, "msg_author_id", String.valueOf(msg.authorId), "msg_author_user_type", b(author.type),
                        "msg_content", b(msg.content), "post_time", new Date(msg.time * 1000L), "timestamp", String.valueOf(msg.time),
                        "new_post", read == null || start + i >= read, "is_online", f.isOnline(author.id),
                        "attachments", attachments(msg.attachmentIds), "can_edit", msg.authorId == me.id));
            }
            if (read == null || read < start + shown.size()) conv.read.put(me.id, start + shown.size());
            Map<String, Object> result = conversationStruct(c, conv);
            result.put("result", true);
            result.put("total_message_num", conv.messages.size());
            result.put("list", list);
            return result;
        }
        if (m.equals("reply_conversation")) {
            if (conv.closed && !c.mod()) return fail("This conversation is closed.");
            if (c.str(1).trim().length() == 0) return fail("The message can't be empty.");
            Post msg = f.addConversationMessage(conv, me.id, c.str(1));
            msg.attachmentIds.addAll(takeAttachments(c, c.list(3)));
            conv.left.clear();
            return map("result", true, "result_text", b(""), "conv_id", conv.id, "msg_id", msg.id);
        }
        if (m.equals("get_quote_conversation")) {
            for (Post msg : conv.messages) {
                if (msg.id.equals(c.str(1))) {
                    return map("result", true, "text_body", b("[quote=" + f.getUser(msg.authorId).name + "]" + msg.content + "[/quote]\n"));
                }
            }
            return fail("No such message.");
        }
        if (m.equals("mark_conversation_unread")) {
            conv.read.put(me.id, Math.max(0, conv.messages.size() - 1));
            return ok();
        }
        return null;
    }

    // ------------------------------------------------------------------ moderation

    private Object moderator(String m, Ctx c) {
        if (m.equals("login_mod")) {
            User u = f.getUser(c.str(0));
            if (u == null || !u.password.equals(c.str(1)) || !u.isMod()) return fail("You are not a moderator of this forum.");
            c.session.moderator = true;
            return ok();
        }
        if (!m.startsWith("m_")) return null;
        if (!c.mod()) return fail("You are not allowed to moderate this forum.");
        // A forum whose config has login_mod "1" asks a moderator to log in again (login_mod)
        // before moderating.
        if ("1".equals(String.valueOf(f.config.get("login_mod"))) && !c.session.moderator) {
            return map("result", false, "result_text", b("Please log in as a moderator."), "is_login_mod", false);
        }
        if (m.equals("m_get_inactive_users")) return memberList(c, null, "", c.num(0, 0), c.num(1, 19));
        if (m.equals("m_approve_user")) {
            User u = f.getUser(c.num(0, 0));
            if (u == null) return fail("No such user.");
            u.type = c.num(2, 1) == 1 ? "normal" : "rejected";
            return ok();
        }
        if (m.equals("m_ban_user")) {
            User u = f.getUser(c.str(0));
            if (u == null || u == c.me) return fail("No such user to ban.");
            u.type = "banned";
            for (Post p : f.posts.values()) {
                if (p.authorId == u.id && c.num(1, 1) == 2) p.deleted = true;
            }
            for (String token : new ArrayList<String>(f.sessions.keySet())) {
                if (f.sessions.get(token).userId == u.id) f.sessions.remove(token);
            }
            return ok();
        }
        if (m.equals("m_unban_user")) {
            User u = f.getUser(c.num(0, 0));
            if (u == null || !"banned".equals(u.type)) return fail("That user is not banned.");
            u.type = "normal";
            return ok();
        }
        if (m.endsWith("_post")) {
            Post p = f.posts.get(c.str(0));
            if (p == null) return fail("No such post.");
            Topic t = f.topics.get(p.topicId);
            if (m.equals("m_delete_post")) {
                if (c.num(1, 1) == 2) {
                    t.postIds.remove(p.id);
                    f.posts.remove(p.id);
                    if (t.postIds.isEmpty()) f.topics.remove(t.id);
                } else {
                    p.deleted = true;
                    p.editReason = c.str(2);
                }
            } else if (m.equals("m_undelete_post")) {
                p.deleted = false;
            } else if (m.equals("m_approve_post")) {
                p.approved = c.num(1, 1) == 1;
            } else if (m.equals("m_move_post")) {
                Topic target = f.topics.get(c.str(1));
                if (target == null) return fail("Choose the topic to move the post to.");
                t.postIds.remove(p.id);
                if (t.postIds.isEmpty()) f.topics.remove(t.id);
                target.postIds.add(p.id);
                p.topicId = target.id;
                target.lastTime = Math.max(target.lastTime, p.time);
                return map("result", true, "topic_id", target.id);
            } else {
                return null;
            }
            return ok();
        }
        Topic t = f.topics.get(c.str(0));
        if (t == null) return fail("No such topic.");
        if (m.equals("m_delete_topic")) {
            if (c.num(1, 1) == 2) {
                f.topics.remove(t.id);
                for (String id : t.postIds) f.posts.remove(id);
            } else {
                t.deleted = true;
            }
        } else if (m.equals("m_undelete_topic")) {
            t.deleted = false;
        } else if (m.equals("m_approve_topic")) {
            t.approved = c.num(1, 1) == 1;
        } else if (m.equals("m_stick_topic")) {
            t.sticky = c.num(1, 1) == 1;
        } else if (m.equals("m_close_topic")) {
            t.closed = c.num(1, 2) == 2;
        } else if (m.equals("m_rename_topic")) {
            if (c.str(1).trim().length() == 0) return fail("The title can't be empty.");
            t.title = c.str(1).trim();
        } else if (m.equals("m_move_topic")) {
            if (f.subforums.get(c.str(1)) == null) return fail("Choose the forum to move the topic to.");
            t.forumId = c.str(1);
        } else if (m.equals("m_merge_topic")) {
            // [topic_id, target topic_id]: the topic's posts join the target, in time order.
            Topic target = f.topics.get(c.str(1));
            if (target == null || target == t) return fail("Choose the topic to merge into.");
            for (String id : t.postIds) {
                f.posts.get(id).topicId = target.id;
                target.postIds.add(id);
            }
            Collections.sort(target.postIds, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return Long.compare(f.posts.get(a).time, f.posts.get(b).time);
                }
            });
            target.lastTime = Math.max(target.lastTime, t.lastTime);
            f.topics.remove(t.id);
            return map("result", true, "result_text", b(""), "is_login_mod", true, "topic_id", target.id);
        } else {
            return null;
        }
        return ok();
    }
}
