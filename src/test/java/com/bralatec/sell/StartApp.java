/*
 * Boots the app under Robolectric with native graphics and records what its first screen shows.
 * start binds a StandInServer on its default port and resolves the launcher activity from the
 * package manager's launch intent. It then sets that activity up, pumps the main looper for about
 * two seconds, and passes the decor view to write. write renders the view into a PNG and hands it
 * to collectTexts, which walks visible views depth first and prints one text per line. The server
 * is stopped in a finally block, so a failed start still frees the port.
 */
package com.bralatec.sell;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import server.StandInServer;

/**
 * Starts the app: the stand-in server on the port that res/raw/zc names, then the manifest's
 * Application and launcher activity under Robolectric. Writes the first screen to
 * target/start/screen.png and its visible texts to target/start/texts.txt.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer();
        server.start(StandInServer.DEFAULT_PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Null when the manifest declares no launcher activity for this package, which is
            // reported just below.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                throw new IllegalStateException("The manifest names no launcher activity");
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Twenty rounds of a 100 ms sleep plus 100 ms of looper time let posted and delayed UI
            // work finish before the capture.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            write(activity.getWindow().getDecorView(), new File("target/start"));
        } finally {
            server.stop();
        }
    }

    private static void write(View root, File dir) throws Exception {
        dir.mkdirs();
        // A view that was never laid out reports zero size, and a zero-size bitmap cannot be
        // created, so 1080 by 1920 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter texts = new PrintWriter(new File(dir, "texts.txt"), "UTF-8")) {
            collectTexts(root, texts);
        }
        System.out.println("Wrote " + new File(dir, "screen.png").getAbsolutePath() + " and texts.txt");
    }

    private static void collectTexts(View view, PrintWriter texts) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text takes precedence over hint; a field showing only its hint is written in
            // brackets, so an empty field hinted Email gives [Email].
            if (text != null && text.length() > 0) {
                texts.println(text);
            } else if (hint != null && hint.length() > 0) {
                texts.println("[" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
