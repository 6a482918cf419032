/*
 * Runs the app's launch path twice in one Robolectric process against a local BookServer and
 * records each screen it reaches. launch() follows started-activity intents one at a time, and
 * write() captures each screen's text and image. texts() and covered() decide which texts count as
 * visible. settle() is the shared wait that MenuScreensTest and StartShelfTest also call.
 */
package com.mellevia.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.BookServer;

/**
 * The start command (README), not a test: starts the replacement server and the app in
 * Robolectric, launches the manifest's launcher activity and follows the screens it opens (through
 * the guide pages, if shown) to the shelf. It does this twice in one process, a first launch and
 * the next one, and writes each screen's visible texts to target/start/&lt;launch&gt;.txt and a
 * picture of it to target/start/&lt;launch&gt;-&lt;step&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    private static final File OUT = new File("target/start");

    @BeforeClass
    public static void startServer() throws Exception {
        // The host is built from the port that start returns; StartShelfTest reuses this method
        // and stopServer.
        String host = "http://127.0.0.1:" + BookServer.start(0, new File("stubs/server/data"),
                Files.createTempDirectory("server-log").toFile());
        System.setProperty("online_config.hostURL", host);
        System.setProperty("online_config.otherURL", host);
    }

    @AfterClass
    public static void stopServer() {
        BookServer.stop();
    }

    @Test
    public void start() throws Exception {
        OUT.mkdirs();
        launch("first");
        // The second launch runs after the first in the same process, so it sees whatever the
        // first one stored.
        launch("next");
    }

    private void launch(String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        StringBuilder out = new StringBuilder();
        int step = 0;
        // Each round builds the activity the previous one started; the loop ends at the first
        // activity that starts nothing.
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            settle(2000);
            ViewPager pages = activity.findViewById(R.id.vp_list);
            // Guide pages are shown one at a time, each written as its own step, and the enter
            // button then leaves the guide; other screens are written once.
            if (pages != null && pages.isShown()) {
                for (int i = 0; i < pages.getAdapter().getCount(); i++) {
                    pages.setCurrentItem(i, false);
                    settle(100);
                    write(activity, name, ++step, out);
                }
                activity.findViewById(R.id.enter_now).performClick();
            } else {
                write(activity, name, ++step, out);
            }
            // Taking the next started intent also removes it, so each intent is followed only
            // once.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        Files.write(new File(OUT, name + ".txt").toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        System.out.print(out);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // The intent must name an explicit component, or getComponent returns null.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** Runs the main looper for about ms while the app's threads (HTTP, images) answer. */
    static void settle(int ms) throws InterruptedException {
        // Each round advances the looper's clock by 50 ms and sleeps 10 ms of real time, so
        // settle(2000) runs 40 rounds and waits about 400 ms; a value below 50 runs no round at
        // all.
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Appends the visible texts of the activity and of a dialog over it, and draws both to a PNG. */
    private static void write(Activity activity, String name, int step, StringBuilder out) throws Exception {
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only if it is still showing and its context unwraps to this activity, so
        // a dialog left from an earlier screen is ignored.
        Context owner = dialog != null && dialog.isShowing() ? dialog.getContext() : null;
        while (owner instanceof ContextWrapper && owner != activity)
            owner = ((ContextWrapper) owner).getBaseContext();
        View over = owner == activity ? dialog.getWindow().getDecorView() : null;
        out.append("== ").append(name).append(" ").append(step).append(": ").append(activity.getClass().getSimpleName())
                .append(over != null ? " + dialog" : "").append('\n');
        texts(root, out);
        // The decor view must already be laid out: a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (over != null) {
            texts(over, out);
            int[] at = new int[2];
            // The dialog window is drawn at its position on screen, so the canvas is shifted
            // before drawing it over the activity.
            over.getLocationOnScreen(at);
            canvas.translate(at[0], at[1]);
            over.draw(canvas);
        }
        try (FileOutputStream png = new FileOutputStream(new File(OUT, name + "-" + step + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
    }

    private static void texts(View view, StringBuilder out) {
        // Hidden views, and views clipped entirely off screen, contribute nothing, and neither do
        // their children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (!covered((ViewGroup) view, i))
                    texts(((ViewGroup) view).getChildAt(i), out);
    }

    /** Whether a child drawn after child i, with an opaque background, lies over all of it. */
    private static boolean covered(ViewGroup group, int i) {
        Rect under = new Rect(), over = new Rect();
        group.getChildAt(i).getHitRect(under);
        // Later children are drawn on top, and hit rects are in the parent's coordinates. Only a
        // shown sibling with an opaque background that contains the whole rect counts; a
        // translucent or partly overlapping sibling leaves the child visible.
        for (int j = i + 1; j < group.getChildCount(); j++) {
            View view = group.getChildAt(j);
            view.getHitRect(over);
            if (view.isShown() && view.getBackground() != null
                    && view.getBackground().getOpacity() == PixelFormat.OPAQUE && over.contains(under))
                return true;
        }
        return false;
    }
}
