package com.belririo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host here, Robolectric, with the real MyApplication: first what a device
 * with Play services does for a new install (it hands the app a token), then the manifest's
 * launcher activity. It follows the screens the app opens, prints the one it ends on with the
 * texts it shows, and saves a picture of it as target/start-screen.png.
 * Run with `mvn -q test-compile exec:exec@start` (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent tokenRequest = shadowOf(app).getNextStartedService();
        if (tokenRequest != null)
            Robolectric.buildIntentService(RegistrationIntentService.class, tokenRequest).create().get()
                    .onStartCommand(tokenRequest, 0, 1);
        ShadowLooper.idleMainLooper();

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        Intent next = launch.setClassName(app, launchers.get(0).activityInfo.name);
        Activity screen = null;
        for (int i = 0; i < 10 && next != null; i++) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            screen = controller.get();
            // Some screens open the next one from a worker thread after a real-time pause.
            for (int step = 0; step < 60 && shadowOf(screen).peekNextStartedActivity() == null; step++) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            next = shadowOf(screen).getNextStartedActivity();
        }

        List<String> texts = new ArrayList<>();
        View root = screen.getWindow().getDecorView();
        collectTexts(root, texts);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts)
            System.out.println("  " + text);

        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().toString().trim().length() > 0)
                texts.add(text.getText().toString());
            else if (text.getHint() != null && text.getHint().length() > 0)
                texts.add("[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
