/*
 * Asks a remote service whether a user exists for a forum ID and a user ID, and reports the answer
 * through a RetrieveCallback. The GET request's parseResult reads the JSON reply. When the reply
 * holds an existing_silent_user object, that user is saved to the UserSession and true is
 * returned. A valid reply without that object gives false, and an unparsable or unsuccessful reply
 * gives null. onResult maps these three outcomes to onRetrieved(true, true), (true, false) and
 * (false, false).
 */
package com.syledor.tapatalkpro.action.forum;

import com.syledor.tapatalkpro.TapatalkApp;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.net.JsonResponse;
import com.syledor.tools.net.api.UrlBuilder;
import com.syledor.tools.net.net.HttpCallback;
import com.syledor.tools.net.net.HttpRequest;

import org.json.JSONObject;

public final class UserRetriever  {
    /**
     * Stored per instance, so a second retrieveUser call made before the first answers replaces
     * this callback, and both answers go to the newer one.
     */
    RetrieveCallback callback;
    public final void retrieveUser(int fid, String uid, RetrieveCallback callback) {
        this.callback = callback;
        TapatalkApp app = TapatalkApp.getInstance();
        StringBuilder url = new StringBuilder(UrlBuilder.buildUrl(app, "http://apis.forum-service.example/api/user/retrieve"));
        url.append("&fid=").append(fid).append("&uid=").append(uid);
        HttpRequest request = new HttpRequest(app);

        request.get(url.toString(), new HttpCallback() {

            @Override
            public void onResult(Object result) {
                if (UserRetriever.this.callback == null)
                    return;
                UserRetriever.this.callback.onRetrieved(result != null, result != null && (Boolean) result);
            }

            @Override
            public Object parseResult(Object data) {
                JsonResponse response = JsonResponse.parse(data);
                if (response == null)
                    return null;
                if (!response.isSuccess())
                    return null;

                JSONObject jsonObject = response.getData();

                if (jsonObject != null && jsonObject.optJSONObject("existing_silent_user") != null) {
                    UserSession.getInstance().saveUser(jsonObject.optJSONObject("existing_silent_user"), true);
                    return true;
                }
                return false;
            }
        });
    }
}
