/*
 * Sets an ImageView to a file-type icon chosen from the type string that
 * MyAttachmentBean.getAttachType returns for a file URL.
 */
package com.syledor.tapatalkpro.util.tk;

import android.widget.ImageView;

import com.syledor.tapatalkpro.bean.MyAttachmentBean;
import com.tapatalk.fiatforumcom.R;

public final class AttachmentIconHelper {
    public static void setAttachmentIcon(ImageView imageView, String fileUrl) {
        // Holds a drawable resource id; each known type assigns it and breaks to the single
        // setImageResource call at the end.
        int iconUrl;
        switch (MyAttachmentBean.getAttachType(fileUrl)) {
            case "zip":
                iconUrl = R.drawable.icon_zip;
                break;
            case "doc":
                iconUrl = R.drawable.icon_doc;
                break;
            case "txt":
                iconUrl = R.drawable.icon_txt;
                break;
            case "pdf":
                iconUrl = R.drawable.icon_pdf;
                break;
            case "xml":
                iconUrl = R.drawable.icon_xml;
                break;
            case "image":
                iconUrl = R.drawable.icon_image;
                break;
            case "dropbox":
                iconUrl = R.drawable.icon_dropbox;
                break;
            // The "nuknow" case and any type not matched exactly set the unknown icon and return
            // early.
            case "nuknow":
                imageView.setImageResource(R.drawable.icon_unknown);
                return;
            default:
                imageView.setImageResource(R.drawable.icon_unknown);
                return;
        }
        imageView.setImageResource(iconUrl);
    }
}
