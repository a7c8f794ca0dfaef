/*
 * Text watcher on the chat room input that uses only onTextChanged, looking at the text just
 * inserted to spot a typed at sign.
 */
package com.syledor.tapatalkpro.chat;

import android.text.Editable;
import android.text.TextWatcher;

import com.syledor.tapatalkpro.util.StringUtils;

final class MentionTextWatcher implements TextWatcher {
   final ChatRoomFragment fragment;

   MentionTextWatcher(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void afterTextChanged(Editable editable) {
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   /**
    * Reacts only when the inserted text is exactly "@"; one-to-one threads never start mention
    * handling.
    */
   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
      // subSequence(start, start + count) is exactly the inserted text, so pasting "a@" gives "a@"
      // and does not match. The fragment's thread must be set.
      if("@".equals(text.subSequence(start, start + count).toString())) {
         if(!"1to1".equals(this.fragment.thread.getType())) {
            StringUtils.handleMention();
         }
      }
   }
}
