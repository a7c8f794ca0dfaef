/*
 * Displays one attachment of a post being written and lets the user open it or remove it. start
 * launches it for a result with the extras "uri" and "attachment", and onCreate needs at least one
 * of them. onCreate fills in the name, size and icon, preferring the bean's own name and address
 * over the local uri. Tapping the open view passes the file to another app through open. The
 * delete menu item returns both extras unchanged, so the caller can drop the same file.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledor.base.BaseActivity;
import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.syledor.tapatalkpro.util.StringUtils;
import com.syledor.tapatalkpro.util.tk.AttachmentIconHelper;
import com.syledor.tapatalkpro.util.tk.FormatUtils;
import com.syledor.tapatalkpro.util.tk.MediaFileUtils;
import com.tapatalk.fiatforumcom.R;

/**
 * Shows a file attached to a message: its name, kind and size, and opens it in another app. The
 * delete action answers RESULT_OK with "action" = "action_delete" and the file ("uri",
 * "attachment").
 */
public class FileAttachActivity extends BaseActivity {
    /**
     * Item id of the delete entry, matched in onOptionsItemSelected.
     */
    private static final int MENU_DELETE = 1;
    private Uri uri;
    private MyAttachmentBean attachment;

    /**
     * The caller gets the answer in onActivityResult under requestCode; if both uri and attachment
     * are null the screen closes at once.
     */
    public static void start(Activity activity, Uri uri, MyAttachmentBean attachment, int requestCode) {
        Intent intent = new Intent(activity, FileAttachActivity.class);
        intent.putExtra("uri", uri);
        intent.putExtra("attachment", attachment);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_file_attach);
        setToolbar(findViewById(R.id.toolbar));
        uri = getIntent().getParcelableExtra("uri");
        attachment = (MyAttachmentBean) getIntent().getSerializableExtra("attachment");
        // With neither extra there is nothing to show, so the screen closes before touching any
        // view.
        if (uri == null && attachment == null) {
            finish();
            return;
        }
        // A non-empty bean name wins; otherwise the display name is looked up from the uri. For
        // example, a bean named "a.pdf" shows "a.pdf" whatever the uri says.
        String name = attachment != null && !StringUtils.isEmpty(attachment.getName()) ? attachment.getName()
                : MediaFileUtils.getDisplayName(this, uri);
        String address = attachment != null && !StringUtils.isEmpty(attachment.getUrl()) ? attachment.getUrl()
                : uri.toString();
        setTitle(name);
        ((TextView) findViewById(R.id.file_attach_name)).setText(name);
        TextView size = (TextView) findViewById(R.id.file_attach_size);
        // A size of zero or less, or no bean at all, hides the size line instead of showing a
        // size.
        if (attachment != null && attachment.getSize() > 0) {
            size.setText(FormatUtils.formatFileSize(attachment.getSize()));
        } else {
            size.setVisibility(View.GONE);
        }
        // The icon is picked from the name, falling back to the address when no name was found.
        AttachmentIconHelper.setAttachmentIcon((ImageView) findViewById(R.id.file_attach_icon), name != null ? name : address);
        findViewById(R.id.file_attach_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    private void open() {
        // The local uri is preferred; only without it is the bean's url parsed, so a bean-only
        // screen opens its remote address.
        Uri target = uri != null ? uri : Uri.parse(attachment.getUrl());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // When the resolver knows no type (null), the intent carries only the data and the system
        // picks a viewer from that.
        String type = getContentResolver().getType(target);
        if (type != null) {
            intent.setDataAndType(target, type);
        } else {
            intent.setData(target);
        }
        // Lets the receiving app read a content uri that it could not open on its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No installed app handles the file, so a toast is shown instead of a crash.
            StringUtils.showToast(this, getString(R.string.file_attach_no_app));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, MENU_DELETE, 0, getString(R.string.action_delete)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The caller must check "action" to tell a delete from other results; both extras are
        // echoed so it can find the file in its list.
        if (item.getItemId() == MENU_DELETE) {
            Intent result = new Intent();
            result.putExtra("action", "action_delete");
            result.putExtra("uri", uri);
            result.putExtra("attachment", attachment);
            setResult(RESULT_OK, result);
            finish();
            return true;
        }
        // The toolbar's up arrow just closes, without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
