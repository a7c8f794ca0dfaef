/*
 * Sends user feedback by opening an email chooser. The message body holds the user's text, then a
 * device report and session details, then the URLs of all saved forum accounts. Both showConnectUs
 * entry points end in sendFeedbackEmail, one directly and one after a confirmation dialog.
 */
package com.syledor.actionmenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.chat.ChatManager;
import com.syledor.tapatalkpro.forumlist.ForumManager;
import com.syledor.tapatalkpro.util.AppUtil;
import com.tapatalk.fiatforumcom.R;

import java.util.ArrayList;

public final class FeedbackEmailHelper {

    /**
     * Despite the dialog name, no dialog is shown here; the email chooser opens at once, with no
     * operator line.
     */
    public static void showConnectUsDialog(final Activity activity, final String category, final String message) {
        sendFeedbackEmail(activity, category, message, null);
    }

    /**
     * Shows the Operator text as the dialog message; cancel and the negative button only close the
     * dialog, and the positive button opens the feedback email.
     */
    public static void showConnectUsDialogWithOperator(final Activity activity, final String category, final String message, final String Operator) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(activity.getString(R.string.connect_us_title));
        dialog.setMessage(Operator);
        dialog.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialog.setPositiveButton(activity.getString(R.string.connect_us), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sendFeedbackEmail(activity, category, message, null);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.create().show();
    }

    /**
     * This method sends nothing itself; it hands an ACTION_SEND intent to the system chooser, and
     * the user's mail app does the rest.
     */
    public static void sendFeedbackEmail(final Activity activity, final String category, final String message, final String operator) {
        UserSession userSession = UserSession.getInstance();
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("plain/text");
        String[] mailto = {
                "support@feedback.example"
        };
        intent.putExtra(android.content.Intent.EXTRA_EMAIL, mailto);
        AppUtil.initialize();
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "BYO Feedback");
        // The body is built by appending to message: two empty lines and a device header, then one
        // "label : value" line per item, then the forum URLs. For example, message Crash gives a
        // body that starts with Crash, two empty lines, and then the ------Device------ header.
        String messageAll = message;
        messageAll += "\n\n\n------Device------";
        messageAll += "\nDevice ID : " + AppUtil.formatDeviceId(AppUtil.getDeviceId(activity));
        messageAll += "\nBuild.MODEL : " + Build.MODEL;
        messageAll += "\nAndroid Version : " + Build.VERSION.RELEASE;
        messageAll += "\nApp Version : " + AppUtil.getAppVersionName(activity);
        messageAll += "\nBuild version : " + AppUtil.getBuildVersion();
        AppUtil.initialize();
        messageAll += "\nCode base : " + AppUtil.getCodeBase();
        messageAll += "\nTT ID : " + userSession.getTapatalkId();
        messageAll += "\nTT Username : " + userSession.getTapatalkUsername();
        // Session flags are written as words: silent or normal for the login type, confirmed or
        // unconfirmed for the email.
        messageAll += "\nTT LoginType : " + (userSession.isSilentLogin() ? "silent" : "normal");
        messageAll += "\nTT Status : " + (userSession.isEmailConfirmed() ? "confirmed" : "unconfirmed");
        // The operator line appears only when operator is non-empty by AppUtil.isEmpty, so it is
        // left out whenever null is passed.
        if (!AppUtil.isEmpty(operator))
            messageAll += "\nMobile Operator : " + operator;
        messageAll += "\nGoogle Play services Version : " + ChatManager.getGmsVersionCode(activity);
        messageAll += "\n \n \n ";
        messageAll += "\n ------Forum URLs------";
        new ForumManager();
        // Each saved account adds one line with its URL, indented two spaces; with no accounts the
        // body ends at the Forum URLs header.
        ArrayList<TapatalkForum> forums = ForumManager.getAllAccounts(activity);
        for (int i = 0; i < forums.size(); i++) {
            messageAll += "\n  " + forums.get(i).getUrl();
        }
        intent.putExtra(android.content.Intent.EXTRA_TEXT, messageAll);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.choose_email_client)));
    }
}
