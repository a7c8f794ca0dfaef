/*
 * Fetches one private message or conversation, or marks a chat room read, in the background for a
 * ChatMessage request. For types other than 2 it first runs the forum login, and stops if that
 * fails or private messages are off. It then logs the user in when not logged in or when the login
 * expired. After that, type 0 calls get_conversation, type 1 calls get_message and type 2 sends a
 * mark-read request for the room. Results are not read here, since onEngineResponse is empty.
 */
package com.syledor.tapatalkpro.net;

import android.content.Context;

import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.action.LoginEngine;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.PmBox;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.chat.request.ChatRequestSender;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.api.ApiUrls;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.util.ArrayList;
import java.util.List;

public final class PmFetchTask extends BaseLoader {

	private Context context;
	ForumStatus forumStatus;
	private ChatMessage request;
	private LoginEngine loginTask;
	/**
	 * Both flags start true and are set false only by the callbacks; each check reads them right
	 * after the login call returns.
	 */
	boolean fetchOk = true;
	boolean loginOk = true;

	public PmFetchTask(Context context, ForumStatus forumStatus,  ChatMessage message) {
		this.context = context.getApplicationContext();
		this.forumStatus = forumStatus;
		this.request = message;
	}
	
	@Override
	public final void run() {
		// Type 2 requests skip every forum login step and go straight to the switch.
		if (request.getType() != 2) {
			ForumLogin forumLogin = new ForumLogin(context, forumStatus.tapatalkForum, TapatalkEngine.CallMethod.SNC);
			forumLogin.setTimeout(10, 10);
			forumLogin.login(false, new ForumCallback() {
				@Override
				public void onSuccess(ForumStatus status) {
					// The status returned by the forum login replaces the one given to the
					// constructor, and later steps use it.
					forumStatus = status;
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					fetchOk = false;}
			});
            if (!fetchOk) {
                return;
            }

            if (!forumStatus.isPmEnable())
			return;

			if (!forumStatus.isLogin() || forumStatus.loginExpire) {
				loginTask = new LoginEngine(context, forumStatus, TapatalkEngine.CallMethod.SNC);
				loginTask.setTimeout(10, 10);
				// SSO login is tried only for a non-guest app user on an SSO forum with no stored
				// username and no password. A stored username and password uses the normal login,
				// and any other case ends the task.
				if (!UserSession.getInstance().isGuest() && (forumStatus.isSsoSign() || forumStatus.isSsoLogin()) && StringUtils.isEmpty(forumStatus.tapatalkForum.getUserName()) && !forumStatus.tapatalkForum.hasPassword()) {
					loginTask.ssoLogin(forumStatus.tapatalkForum.getUserName(), null,
							null, false,false,false, null, false, new LoginCallback() {
								@Override
								public void onError(int errorCode, String errorMessage, String errortype) {
									loginOk = false;
								}

								@Override
								public void onSuccess(ForumStatus status) {
									forumStatus = status;
								}
							}, null);
				} else if (!StringUtils.isEmpty(forumStatus.tapatalkForum.getUserName()) && forumStatus.tapatalkForum.hasPassword()) {
					loginTask.login( forumStatus.tapatalkForum.getUserName(),forumStatus.tapatalkForum.getPassword(), true, false,false, false, new LoginCallback() {
						@Override
						public void onError(int errorCode, String errorMessage, String errortype) { loginOk = false; }

						@Override
						public void onSuccess(ForumStatus status) { forumStatus = status; }
					}, null);
				} else {
					loginOk = false;
				}
                if (!loginOk) {
                    return;
                }
			}
		}

		switch (request.getType()) {
		case 0:
			TapatalkEngine pmThreadTask = new TapatalkEngine(null, forumStatus, context);
			pmThreadTask.setTimeout(10,10);
			// Parameters are the message id, 0 and 9, plus true when the forum supports BBCode.
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(request.getMessageId());
			params.add(Integer.valueOf(0));
			params.add(Integer.valueOf(9));
			if (forumStatus.isSupportBBCode())
				params.add(true);
			pmThreadTask.call("get_conversation", params);
			break;
		case 1:
			ArrayList<Object> paramsMessage = new ArrayList<Object>();
			paramsMessage.add(request.getMessageId());
			// The box id comes from the first stored PmBox whose target id matches, and is sent
			// only when the forum's API level is 3 or higher.
			List<PmBox> pmBoxList = DaoManager.getPmBoxIdDao().queryBuilder()
					.where(PmBoxIdDao.Properties.TargetId.eq(request.getTargetId())).list();
			String fUrl = "";
			if (!StringUtils.isEmpty(pmBoxList))
				fUrl = pmBoxList.get(0).getBoxId();
			if (forumStatus.getApiLevel() >= 3 && !StringUtils.isEmpty(fUrl)) {
				paramsMessage.add(fUrl);
			}
			TapatalkEngine messageTask = new TapatalkEngine(null, forumStatus, context);
			messageTask.setTimeout(10, 10);
			messageTask.call("get_message", paramsMessage);
			break;
		case 2:
			// The mark-read URL is built from the request's target id.
			new ChatRequestSender(context).sendMessage(ApiUrls.getMarkRoomReadUrl(context, request.getTargetId()));
			break;
		}

	}
	

	@Override
	protected final void onEngineResponse(EngineResponse engineResponse) {}
}
