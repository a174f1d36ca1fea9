/*
 * Async task that builds a shortcut icon. In the background it downloads the image at the first
 * parameter and keeps the second parameter as the label. On completion it puts a circular version
 * of the image, or the bundled default on failure, through the activity's withShortcutBadge and
 * into the shortcut intent's icon extra. It then asks the activity to finish the shortcut with
 * that label.
 */
package com.belririo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.belririo.util.CircleBitmapDrawable;
import com.belririo.util.Logger;

import java.io.InputStream;
import java.net.URL;

class ShortcutIconTask extends AsyncTask {

    String label = "text";
    final NoteBaseActivity activity;

    ShortcutIconTask(NoteBaseActivity activity) {
        this.activity = activity;
    }

    protected Bitmap downloadBitmap(String[] params) {
        String url = params[0];
        label = params[1];
        Bitmap icon = null;
        // Any failure, such as a bad URL or an unreadable stream, is logged and leaves the icon
        // null, so the default image is used.
        try (InputStream in = new URL(url).openStream()) {
            icon = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " downloadImage", e.toString());
        }
        return icon;
    }

    protected void applyIcon(Bitmap icon) {
        if (icon != null) {
            CircleBitmapDrawable iconDrawable = new CircleBitmapDrawable(icon);
            activity.shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", activity.withShortcutBadge(activity.drawableToBitmap(iconDrawable)));
        } else {
            activity.shortcutIntent.putExtra("android.intent.extra.shortcut.ICON", activity.withShortcutBadge(BitmapFactory.decodeResource(activity.getResources(),
                    R.drawable.ic_shortcut_image)));
        }
        activity.finishShortcut(label);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return downloadBitmap((String[]) params);
    }

    @Override
    protected void onPostExecute(Object iconObj) {
        Bitmap icon = (Bitmap) iconObj;
        applyIcon(icon);
    }

}
