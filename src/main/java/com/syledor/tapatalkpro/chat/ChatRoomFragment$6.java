package com.syledor.tapatalkpro.chat;

import in.srain.cube.views.ptr.d;

final class ChatRoomFragment$6 implements d {
   final ChatRoomFragment fragment;

   ChatRoomFragment$6(ChatRoomFragment fragment) {
      this.fragment = fragment;
   }

   /**
    * Pulling is allowed only when the first item is fully visible at the top.
    */
   @Override
   public final boolean a() {
      return this.fragment.layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
   }

   @Override
   public final void b() {
      ChatRoomFragment.access$5400(this.fragment);
   }
}
