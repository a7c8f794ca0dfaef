/*
 * Loads one page of private messages or conversations for the current forum account and caches the
 * result in the local database. run() first runs a forum login, then logs in with SSO or a stored
 * password if the session is not active, and then builds the engine whose callback passes each
 * reply to handleResponse. Forums that support conversations call get_conversations. Other forums
 * call get_box, which needs the inbox and sent box ids. These ids come from a cached PmBoxId less
 * than a day old, or else from a get_box_info call. The flags and ids that the callbacks set are
 * read by run right after the calls that trigger them return.
 */
package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;

import com.syledor.tapatalkpro.action.ForumCallback;
import com.syledor.tapatalkpro.action.ForumLogin;
import com.syledor.tapatalkpro.action.LoginCallback;
import com.syledor.tapatalkpro.action.LoginEngine;
import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.bean.parser.ConversationParser;
import com.syledor.tapatalkpro.cache.ChatMessage;
import com.syledor.tapatalkpro.cache.DaoManager;
import com.syledor.tapatalkpro.cache.MessageDao;
import com.syledor.tapatalkpro.cache.PmBoxId;
import com.syledor.tapatalkpro.cache.PmBoxIdDao;
import com.syledor.tapatalkpro.net.BaseLoader;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tools.net.net.ResponseMap;
import com.syledor.tools.net.net.forum.BaseForumCallback;
import com.syledor.tools.net.net.forum.TapatalkEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * One instance loads one page range of one box, and getMessages returns null until handleResponse
 * has run.
 */
public final class MessageTask extends BaseLoader {
	/**
	 * Box ids passed as the first get_box argument, set from the cache or from get_box_info before
	 * fetchInbox or fetchSendBox runs.
	 */
	String inboxId;
	String sendBoxId;
	private TapatalkEngine engine;
	private ArrayList<ChatMessage> messages;
	private LoginEngine loginTask;
	/**
	 * Cleared by the forum login's error callback, and run stops when it is false.
	 */
	boolean shouldLogin = true;
	/**
	 * Cleared by a login error callback or when there are no usable credentials, and run then
	 * stops before any fetch.
	 */
	boolean canFetch = true;
	BoxType boxType = BoxType.Inbox;
	/**
	 * Held weakly so the task does not keep the activity alive, and once the activity is cleared
	 * no engine is built and nothing is loaded.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * Zero-based index of the first item, and the end index sent is inclusive: pageStart 20 with
	 * pageSize 20 requests items 20 to 39.
	 */
	private int pageStart;
	private int pageSize;
	ForumStatus forumStatus;

	public MessageTask(ForumStatus f, Activity activity, BoxType boxType, int pageStart, int pageSize) {
		activityRef = new WeakReference<Activity>(activity);
		this.boxType = boxType;
		this.pageStart = pageStart;
		this.pageSize = pageSize;
		this.forumStatus = f;
	}

	public MessageTask(ForumStatus f, Activity activity, int pageStart, int pageSize) {
		this(f, activity, BoxType.Inbox, pageStart, pageSize);
	}

	@Override
	protected final void handleResponse(EngineResponse response) {
		if (forumStatus.isSupportConversation()) {
			messages = ConversationParser.cacheConversationList(response, forumStatus.tapatalkForum);
		} else {
			// Without conversation support, the box type is narrowed to Inbox or SendBox and the
			// matching id is passed along, so the parser receives the id chosen in run or
			// fetchBoxInfo.
			messages = PrivateMessage.createMessageList(
					response,
					forumStatus.tapatalkForum,
					BoxType.Inbox == boxType ? BoxType.Inbox : BoxType.SendBox,
					BoxType.Inbox == boxType ? inboxId : sendBoxId);
		}

		ResponseMap responseMap = new ResponseMap((HashMap) response.getResponse());
		boolean result = responseMap.getBoolean("result");
		// Messages are stored when the server reports success or when parsing still produced
		// messages. The cache feeds the inbox, so sent-box pages are not stored.
		if ((result || StringUtils.isNotEmpty(messages))
				&& (forumStatus.isSupportConversation() || boxType == BoxType.Inbox)) {
			MessageDao messageDao = DaoManager.getMessageDao();
			// The first page replaces the cached messages of this account and forum
			if (pageStart == 0) {
				// The delete matches account id, forum id and forum user id together, so cached
				// messages of other accounts or forums stay. It removes the database rows without
				// detaching entities that are already loaded.
				messageDao
						.queryBuilder()
						.where(MessageDao.Properties.AccountId.eq(String.valueOf(UserSession.getInstance().getAccountId())),
								MessageDao.Properties.ForumId.eq(forumStatus.getForumId()),
								MessageDao.Aliases.ForumUserId.eq(forumStatus.tapatalkForum.getUserId())).buildDelete()
						.executeDeleteWithoutDetachingEntities();
			}

			// Written in one transaction, and rows with the same key are overwritten, so later
			// pages add to what the first page left.
			messageDao.insertOrReplaceInTx(messages);
		}
	}

	// Loads the inbox and sent box ids, caches them and then loads the selected box
	private void fetchBoxInfo() {
		new StringBuilder("fetch message").append(forumStatus.tapatalkForum.getName());
		if (activityRef.get() != null) {
			// A separate one-off engine is used for the box lookup, and the stored engine field is
			// still what fetchInbox and fetchSendBox call afterwards.
			TapatalkEngine engine = new TapatalkEngine(new BaseForumCallback() {

				@Override
				public final void onResponse(EngineResponse engineResponse) {
					new StringBuilder("fetch message").append(forumStatus.tapatalkForum.getName());
					String inboxBox = "";
					String sendBox = "";
					try {
						HashMap<String, Object> responseMap = (HashMap<String, Object>) engineResponse.getResponse();
						Object[] recientBoxList = null;
						// The box list is read from "posts" when that key is present and from
						// "list" otherwise.
						if (responseMap.containsKey("posts"))
							recientBoxList = (Object[]) responseMap.get("posts");
						else
							recientBoxList = (Object[]) responseMap.get("list");

						if (recientBoxList != null) {
							for (Object bt : recientBoxList) {
								HashMap<String, Object> item = (HashMap<String, Object>) bt;
								ResponseMap map = new ResponseMap(item);
								// Only INBOX and SENT entries are kept, and when several entries
								// share a type, the last one wins.
								if ("INBOX".equals(map.getString("box_type", ""))) {
									inboxBox = map.getString("box_id", "");
								} else if ("SENT".equals(map.getString("box_type", ""))) {
									sendBox = map.getString("box_id", "");
								}

							}

						}
					} catch (Exception e) {
					} finally {
						// Parsing errors are swallowed. The ids are cached only when both were
						// found, and they are stamped with the current time that run's one-day
						// check later reads.
						if (!StringUtils.isEmpty(inboxBox) && !StringUtils.isEmpty(sendBox)) {
							PmBoxId box = new PmBoxId(forumStatus.getForumId(), new Date(System.currentTimeMillis()),
									inboxBox, sendBox);
							DaoManager.getPmBoxIdDao().insertOrReplace(box);
						}
					}
					// The ids are assigned even when empty, so the page request still goes out
					// with whatever was found.
					inboxId = inboxBox;
					sendBoxId = sendBox;

					if (BoxType.Inbox == boxType) {
						fetchInbox();
					} else {
						fetchSendBox();
					}
				}
			}, forumStatus, activityRef.get());

			engine.setTimeout(10, 10);
			engine.call("get_box_info", new ArrayList<Object>());

		}
	}

	/**
	 * Relies on the engine field that run creates, so it must only be called after run has built
	 * it.
	 */
	void fetchInbox() {
		new StringBuilder("fetch message").append(forumStatus.tapatalkForum.getName());
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(inboxId);
		list.add(Integer.valueOf(pageStart));
		// With pageStart 0 and pageSize 20, this sends 0 and 19.
		list.add(Integer.valueOf((pageStart + pageSize) - 1));
		engine.call("get_box", list);
	}

	void fetchSendBox() {
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(sendBoxId);
		list.add(Integer.valueOf(pageStart));
		list.add(Integer.valueOf((pageStart + pageSize) - 1));
		engine.call("get_box", list);
	}

	public final BoxType getBoxType() {
		return boxType;
	}

	public final ArrayList<ChatMessage> getMessages() {
		return messages;
	}

	@Override
	public final void run() {
		if (activityRef != null) {
			// When this login succeeds, its ForumStatus replaces the current one, so every later
			// step uses the refreshed state.
			ForumLogin forumLogin = new ForumLogin(activityRef.get(), forumStatus.tapatalkForum,
					TapatalkEngine.CallMethod.SNC);
			forumLogin.setTimeout(10, 10);
			forumLogin.execute(false, new ForumCallback() {

				@Override
				public void onSuccess(ForumStatus status) {
					forumStatus = status;
				}

				@Override
				public void onError(int errorType, String errorMessage) {
					shouldLogin = false;
				}
			});
		}

		if (!shouldLogin) {
			return;
		}

		// The login step is skipped when the activity is gone or when the status is logged in and
		// not expired.
		if (activityRef.get() == null
				|| (forumStatus.isLogin() && !forumStatus.loginExpire))
			;
		else {
			loginTask = new LoginEngine(activityRef.get(), forumStatus, TapatalkEngine.CallMethod.SNC);
			loginTask.setTimeout(10, 10);
			// SSO is used only for a non-guest session on an SSO forum that has a user name but no
			// stored password.
			if (!UserSession.getInstance().isGuest() && (forumStatus.isSsoSign() || forumStatus.isSsoLogin())
					&& !StringUtils.isEmpty(forumStatus.tapatalkForum.getUserName())
					&& !forumStatus.tapatalkForum.hasPassword()) {
				loginTask.ssoLogin(forumStatus.tapatalkForum.getUserName(), null, null,
						false, false, false, null, false, new LoginCallback() {

							@Override
							public void onError(int errorType, String errorMessage,
									String defaultMessage) {
								canFetch = false;
							}

							@Override
							public void onSuccess(ForumStatus status) {
								forumStatus = status;
							}
						}, null);

			} else if (!StringUtils.isEmpty(forumStatus.tapatalkForum.getUserName())
					&& forumStatus.tapatalkForum.hasPassword()) {
				// The password path is used when both a user name and a stored password exist.
				loginTask.setRegisterEmail(forumStatus.getRegisterEmail());
				loginTask.login(forumStatus.tapatalkForum.getUserName(),
						forumStatus.tapatalkForum.getPassword(), true, false,
						false, false, new LoginCallback() {

							@Override
							public void onError(int errorType, String errorMessage,
									String defaultMessage) {
								canFetch = false;
							}

							@Override
							public void onSuccess(ForumStatus status) {
								forumStatus = status;
							}
						}, null);
			} else {
				// Without a user name there are no credentials, so nothing is fetched.
				canFetch = false;
			}

		}

		if (!canFetch) {
			return;
		}

		if (activityRef.get() != null) {
			// Every reply from this engine goes to handleResponse, which fills messages and the
			// cache.
			engine = new TapatalkEngine(new BaseForumCallback() {

				@Override
				public final void onResponse(EngineResponse engineResponse) {
					new StringBuilder("fetch message").append(forumStatus.tapatalkForum.getName());
					handleResponse(engineResponse);
				}
			}, forumStatus, activityRef.get());
		}

		if (engine == null) {
			return;
		}

		engine.setTimeout(10, 10);

		if (forumStatus.isSupportConversation()) {
			new StringBuilder("fetch message").append(forumStatus.tapatalkForum.getName());
			ArrayList<Object> objects = new ArrayList<Object>();
			// The conversation range uses the same start and inclusive end as get_box, but sends
			// no box id.
			objects.add(Integer.valueOf(pageStart));
			objects.add(Integer.valueOf((pageStart + pageSize) - 1));
			engine.call("get_conversations", objects);
		} else {
			PmBoxId pmBoxId = null;
			try {
				// uniqueOrThrow throws when no single row matches. That exception is swallowed and
				// leaves pmBoxId null, which leads to fetchBoxInfo.
				pmBoxId = DaoManager.getPmBoxIdDao().queryBuilder()
						.where(PmBoxIdDao.Properties.ForumId.eq(forumStatus.getForumId()))
						.uniqueOrThrow();
			} catch (Exception e) {
			}

			// Cached box ids are reused for one day
			if (pmBoxId != null) {
				long validityDays = System.currentTimeMillis();
				long lastUpdate = pmBoxId.getDate() == null ? 0 : pmBoxId.getDate()
						.getTime();
				// The cached ids are reused only when the date is set, not in the future, and less
				// than 86400 seconds old. A copy stored 23 hours ago (82800 s) is reused, while
				// one stored 25 hours ago (90000 s) is fetched again.
				if (!(lastUpdate == 0 || lastUpdate > validityDays || (validityDays - lastUpdate) / 1000 >= 60 * 60 * 24)) {

					inboxId = pmBoxId.getInboxId();
					sendBoxId = pmBoxId.getSendBoxId();

					if (boxType == BoxType.SendBox) {
						fetchSendBox();
					} else {
						fetchInbox();
					}

					return;
				}
			}
			
			// This is reached when there is no cached row or when it is stale, and the box ids are
			// loaded first before the page is fetched.
			fetchBoxInfo();
		}

	}

}
