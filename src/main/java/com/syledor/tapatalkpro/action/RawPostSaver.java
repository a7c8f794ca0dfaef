/*
 * Sends edited post text, title and a timestamp to the forum as byte arrays, converting emoji
 * first when the forum supports them. The engine is created with the caller's ForumCallback, so
 * the server's answer goes straight to that callback rather than through this class.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.ContentFormatter;
import com.syledor.tools.net.net.forum.ForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;

/*
    Sends a save_raw_post call through the forum engine.
 */
public final class RawPostSaver {
    private Context context;
    private ForumStatus forumStatus;
    private TapatalkEngine engine;

    public RawPostSaver(Context context, ForumStatus forumStatus, ForumCallback forumCallback) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.engine = new TapatalkEngine(forumCallback, this.forumStatus, context);
    }

    public final void saveRawPost(String postId, String postText, String _postTitle, String _postTimeStamp) {
        String title = _postTitle;
        String timeStamp = _postTimeStamp;
        String content = postText;
        // Conversion covers all three strings, the timestamp included, and only runs on forums
        // that report emoji support.
        if (this.forumStatus.isSupportEmoji()) {
            title = ContentFormatter.convertEmoji(this.forumStatus, _postTitle);
            timeStamp = ContentFormatter.convertEmoji(this.forumStatus, _postTimeStamp);
            content = ContentFormatter.convertEmoji(this.forumStatus, postText);
        }
        byte[] contentBytes = StringUtils.toBytes(content);
        byte[] title1 = StringUtils.toBytes(title);
        byte[] timeStamp1 = StringUtils.toBytes(timeStamp);
        ArrayList<Object> callParameters = new ArrayList<Object>();
        callParameters.add(postId);
        callParameters.add(contentBytes);
        callParameters.add(title1);
        // Parameters are positional: post id, content, title, then, only for a non-empty
        // timestamp, true, an empty list and "" so the timestamp lands seventh; otherwise the call
        // carries three parameters.
        if (timeStamp1 != null && timeStamp1.length > 0) {
            callParameters.add(Boolean.valueOf(true));
            callParameters.add(new ArrayList());
            callParameters.add("");
            callParameters.add(timeStamp1);
        }
        this.engine.call("save_raw_post", callParameters);
    }
}
