/*
 * Handles the reply of the forum redirect lookup started by ForumConfigLoader. A null body or a
 * false status is reported to the listener as an error. On success it builds a RedirectBean from
 * the data object's url, its forum (preferring a copy already stored locally under the same id)
 * and the forum's parsed config, then passes the bean to onConfigLoaded.
 */
package com.syledor.tapatalkpro.action;

import com.syledor.tapatalkpro.bean.ForumConfig;
import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.forumlist.ForumRepository;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.JsonReader;

import org.json.JSONObject;

final class ForumConfigCallback extends HttpCallback
{
    final ForumConfigLoader outer;
    final ForumConfigListener listener;

    ForumConfigCallback(final ForumConfigLoader outer, final ForumConfigListener listener)
    {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onSuccess(final Object data)
    {
        if (data == null)
        {
            listener.onConfigError("call error");
            return;
        }

        // The body is cast to JSONObject, so a reply of any other type throws here.
        JsonReader reader = new JsonReader((JSONObject) data);
        JSONObject jsonObject = reader.getJsonObject("data");
        boolean status = reader.getBoolean("status");
        // Falls back to an empty message when the reply has no description.
        String error = reader.getString("description", "");

        if (status)
        {
            RedirectBean bean = new RedirectBean();
            bean.setUrl(jsonObject.optString("url"));
            JSONObject forumObject = jsonObject.optJSONObject("forum");
            JsonReader forumReader = new JsonReader(forumObject);

            TapatalkForum forum = TapatalkForum.getForum(forumObject);
            if (forum != null)
            {
                new ForumManager();
                // When the local repository holds this forum id, the stored object, not the
                // freshly parsed one, goes into the bean.
                TapatalkForum temp = ForumRepository.loadForum(forum.getId());

                if (temp != null)
                {
                    forum = temp;
                }
            }
            bean.setForum(forum);
            JSONObject config = forumReader.getJsonObject("config");

            // Parsed with the application context from the loader's constructor and the forum type
            // from the latest loadConfig call.
            bean.setForumConfig(ForumConfig.parse(outer.context, outer.forumType, config));
            listener.onConfigLoaded(bean);
        } else
        {
            listener.onConfigError(error);
        }
    }
}
