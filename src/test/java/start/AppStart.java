/*
 * Starts the app from its launcher intent, or from the activity that resolves a text share, and
 * then follows a chain of at most -Dscreens screens (default 4). show() creates each screen from
 * its intent and advances the paused main looper one simulated second at a time, for up to 12
 * seconds, until the screen starts another activity. It then hands that intent back to the loop.
 * Each print lists the visible non-empty texts and draws the decor view to a numbered PNG. The
 * shot counter is shared by every print, so the numbering runs through the whole run.
 */
package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (see README): starts the app from its manifest's launcher activity, as
 * Android does, follows the screens it opens, prints what each shows and draws it to
 * target/screens/. With -Dlink=URL the link is first shared to the app (SEND text/plain), the way
 * another app shares one; with -Dtap=TEXT the view showing TEXT is tapped on a screen that waits for
 * it. It creates no app class itself.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * Raised once per print, including the extra print made before each tap.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest's launcher activity, as Android resolves it.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        String link = System.getProperty("link", "");
        if (!link.isEmpty()) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, link)
                    .setPackage(context.getPackageName());
            // The component is set explicitly because show() loads the screen's class by name from
            // it.
            intent.setComponent(context.getPackageManager().resolveActivity(intent, 0).activityInfo.getComponentName());
        }
        // The loop also stops early when a screen starts nothing that show() can load.
        int screens = Integer.getInteger("screens", 4);
        for (int i = 0; i < screens && intent != null; i++) {
            intent = show(intent);
        }
    }

    /** Runs one screen for a while, prints and draws it, and returns the intent it started, if any. */
    private Intent show(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Window focus is given as the system gives it once a screen is shown.
        controller.windowFocusChanged(true);
        Activity activity = controller.get();
        Intent next = null;
        String tap = System.getProperty("tap", "");
        for (int second = 0; second < 12 && next == null; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(activity).getNextStartedActivity();
            // A view is searched for only when a tap text is set and no next screen has started;
            // while the text stays visible, it is tapped again each second.
            View button = tap.isEmpty() || next != null ? null : find(activity.getWindow().getDecorView(), tap);
            if (button != null) {
                print(activity);
                System.out.println("   tap: " + tap);
                button.performClick();
            }
        }
        print(activity);
        // An intent without a component cannot be loaded by class name in show(), so the chain
        // ends here.
        if (next != null && next.getComponent() == null) {
            next = null;
        }
        return next;
    }

    private void print(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        System.out.println("== screen " + (++shot) + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        System.out.println(texts);
        // Sizes are kept at least 1 because createBitmap rejects a width or height of zero.
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // For example, the third print of MainActivity writes "3-MainActivity.png".
        File file = new File(dir, shot + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   drawn to " + file.getPath());
    }

    private View find(View view, String text) {
        // A hidden view ends the search for its whole subtree, so text under it is never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match of the full text counts; the search is depth-first and returns the
        // first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped; each line reads like "   [TextView] Hello".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("   [").append(view.getClass().getSimpleName()).append("] ")
                    .append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
