/*
 * Talks to the SSO service for Google or Facebook connect and for username or email sign-in. Both
 * entry points store the caller's listener on this object, build keyed request parameters and send
 * a POST; one of the callback classes parses the reply and passes it to that listener. connect
 * picks how to send from the avatar choice: an upload of the default avatar image, an upload from
 * a Uri, or a plain POST.
 */
package com.syledor.tapatalkpro.action;

import android.content.Context;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.directory.onboarding.OnboardingHelper;
import com.syledor.tapatalkpro.ics.tapatalkid.TapatalkIdSignHelper;
import com.syledor.tapatalkpro.net.RequestParams;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.HttpRequest;
import com.tapatalk.fiatforumcom.R;

import java.util.HashMap;

public final class SsoAuthAction
{
    private Context context;

    /**
     * Read by the callback classes when a reply arrives; a later connect or signIn replaces it, so
     * a reply still pending goes to the newer listener.
     */
    AccountResultListener resultListener;

    public SsoAuthAction(final Context context)
    {
        this.context = context;
    }

    public final void connect(final TapatalkIdSignHelper.TIDSignActionType type,
                              final String authToken,
                              final String email,
                              final String username,
                              final Uri avatarUri,
                              final boolean useDefaultAvatar,
                              final AccountResultListener resultListener)
    {
        this.resultListener = resultListener;

        final String url;
        // Any type other than the two connect types returns at once, without calling the listener.
        if (TapatalkIdSignHelper.TIDSignActionType.GOOGLE_CONNECT.equals(type))
        {
            url = "https://sso.forumhub.example/v2/google/connect";
        } else if (TapatalkIdSignHelper.TIDSignActionType.FACEBOOK_CONNECT.equals(type))
        {
            url = "https://sso.forumhub.example/v2/facebook/connect";
        } else
        {
            return;
        }

        final RequestParams requestParams = RequestParams.create(context);
        HashMap<String, Object> params;

        // With a stored account token the request carries account and token fields; otherwise it
        // carries only device fields.
        if (UserSession.getInstance().hasAccountToken())
        {
            params = requestParams.withAccountAndToken().buildWithKey();
        } else
        {
            params = requestParams.withDeviceOnly().buildWithKey();
        }
        // The OAuth token is always added, even when it is null or empty.
        params.put("oauth_token", authToken);

        if (!StringUtils.isEmpty(email))
        {
            params.put("email", email);
        }
        if (!StringUtils.isEmpty(username))
        {
            params.put("username", username);
        }

        // Onboarding choices (followed subforums, tags, followees) are sent only when non-empty.
        final String followIds = OnboardingHelper.getFollowedFidList();
        if (!StringUtils.isEmpty(followIds))
        {
            params.put("subforums", followIds);
        }
        final String followTags = OnboardingHelper.getSelectedTags();
        if (!StringUtils.isEmpty(followTags))
        {
            params.put("tags", followTags);
        }
        final String token = "";
        if (!StringUtils.isEmpty(token))
        {
            params.put("wom_token", token);
        }
        final String followIdees = OnboardingHelper.getFolloweeIds();
        if (!StringUtils.isEmpty(followIdees))
        {
            params.put("followee_new", followIdees);
        }

        // The default avatar takes priority over a supplied Uri; the Uri is used only when
        // useDefaultAvatar is false.
        if (useDefaultAvatar)
        {
            AvatarUploader.getInstance().uploadWithResId(
                    context,
                    url,
                    params,
                    R.drawable.default_avatar,
                    new ConnectImageCallback(this));
        } else if (!StringUtils.isEmptyUri(avatarUri))
        {
            AvatarUploader.getInstance().uploadWithUri(
                    context,
                    url,
                    params,
                    avatarUri,
                    new ConnectUriCallback(this));
        } else
        {
            HttpRequest request = new HttpRequest(context);
            // SSO mode is set only on this plain request; both upload paths go through
            // AvatarUploader instead.
            request.setSsoMode(true);
            request.post(url, params, new ConnectCallback(this));
        }
    }

    public final void signIn(final String username, final String email, final String password, final AccountResultListener resultListener)
    {
        this.resultListener = resultListener;

        // Sign-in always uses device-only fields, whatever the stored session holds.
        HashMap<String, Object> params = RequestParams.create(context).withDeviceOnly().buildWithKey();
        if (!StringUtils.isEmpty(username))
        {
            params.put("username", username);
        }
        if (!StringUtils.isEmpty(email))
        {
            params.put("email", email);
        }
        // Unlike username and email, the password is always added, after passing through
        // StringUtils.encodePassword.
        params.put("password", StringUtils.encodePassword(password));

        final String url = "https://sso.forumhub.example/v2/signin";

        HttpRequest request = new HttpRequest(context);
        request.setSsoMode(true);
        // The sign-in reply is handled like a connect reply: parsed and handed to the listener.
        request.post(url, params, new ConnectCallback(this));
    }
}
