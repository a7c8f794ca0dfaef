/*
 * Handles each incoming chat message for one room fragment: after the fragment's checks it updates
 * the message, appends it to the adapter, refreshes the room status and may scroll down.
 * Everything it touches (adapter, thread, layout manager, message list) lives on the fragment.
 */
package com.syledor.tapatalkpro.chat;

import com.braunster.chatsdk.dao.BMessage;
import com.braunster.chatsdk.dao.core.DaoCore;
import com.syledor.tapatalkpro.util.AppUtil;

final class IncomingMessageListener extends com.braunster.chatsdk.network.events.c {
	final ChatRoomFragment fragment;

	@Override
	public final boolean a(BMessage message) {
		// Messages arriving before setup or after teardown are ignored.
		if (fragment.adapter == null || fragment.thread == null) {
			return false;
		}
		// Messages of blocked users are not shown.
		if (fragment.isBlocked(message)) {
			return false;
		}
		// The message is marked read and saved before it is shown.
		message.setIsRead(true);
		DaoCore.c(message);
		if (2 == message.getType().intValue()) {
			AppUtil.onImageMessage();
		}
		// Keep the list scrolled to the bottom only if the user was already there
		boolean isLatest = fragment.layoutManager
				.findLastVisibleItemPosition() <= fragment.adapter.getItemCount() - 1
				&& fragment.layoutManager.findLastVisibleItemPosition() >= fragment.adapter
						.getItemCount() - 2;
		// isLatest was worked out before this add. With 10 items, a last visible position of 8 or
		// 9 counts as at the bottom, and the list then scrolls to the new item at position 10.
		fragment.adapter.addMessage(message);
		fragment.refreshRoomStatus();
		if (isLatest) {
			fragment.messageList.scrollToPosition(fragment.adapter
					.getItemCount() - 1);
		}
		// Always returns false, whether or not the message was shown.
		return false;
	}

	IncomingMessageListener(ChatRoomFragment fragment, String tag, String entityId) {
		super(tag, entityId);
		this.fragment = fragment;
	}
}
