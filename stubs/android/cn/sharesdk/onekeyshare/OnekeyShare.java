/*
 * Stand-in for cn.sharesdk.onekeyshare.OnekeyShare (Mob ShareSDK's one-key share panel; not
 * served): hands the title, text, link and image to the system's share sheet, an ACTION_SEND
 * chooser. A local image goes as a content:// stream through the app's FileProvider (authority
 * "<package>.share", declared in the manifest); without a local file the image URL goes in the text.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String imageUrl;
    private String url;
    private boolean silent;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Silent sharing skips the edit page of the vendor's panel; the system sheet has none.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder(text == null ? "" : text);
        String link = notEmpty(url) ? url : titleUrl;
        // Link and title URL go into the text here. ShareSDK passes them to platforms as separate
        // fields.
        if (notEmpty(link) && body.indexOf(link) < 0) {
            body.append(' ').append(link);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        File image = notEmpty(imagePath) ? new File(imagePath) : null;
        if (image != null && image.isFile()) {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".share", image);
            send.putExtra(Intent.EXTRA_STREAM, uri);
            send.setType("image/*");
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            if (notEmpty(imageUrl)) {
                body.append(' ').append(imageUrl);
            }
            send.setType("text/plain");
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    private static boolean notEmpty(String s) {
        return s != null && !"".equals(s);
    }

    /**
     * Sharing that needs an authorization would sign in through the platform's web page rather
     * than its app; the system sheet signs in to nothing, so there is nothing to turn off.
     */
    public void disableSSOWhenAuthorize() {
    }
}
