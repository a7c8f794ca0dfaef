/*
 * Declares a subclass with no members of its own, so all behaviour comes from its superclass.
 */
package com.syledor.tapatalkpro.push;

public class TkGCMBroadcastReceiver extends com.google.android.a.a_2 {

}
