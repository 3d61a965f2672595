package com.valmelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Runs the app as the system would under Robolectric: the stand-in server on loopback, each
 * activity that the app starts built and resumed on top, each finished one taken off, the main
 * looper run in step with the real clock. Shared by the start run and the tests.
 */
public class Drive {

    /**
     * The stack runs from bottom to top, so the last controller is the one on screen.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /**
     * These are the controllers that start has paused. They are kept so that none is paused twice
     * and only these are resumed.
     */
    private final java.util.Set<ActivityController<? extends Activity>> paused = new java.util.HashSet<>();

    public static void server(boolean on) throws Exception {
        if (on) {
            // The data folder defaults to stubs/server/data and can be changed with -Ddata.
            StubServer.start(StubServer.PORT, new File(System.getProperty("data", "stubs/server/data")));
        } else {
            StubServer.stop();
        }
    }

    /** Starts the activity the intent names, on top of the stack. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T start(Intent intent) throws Exception {
        // The intent must name a component; follow skips intents without one.
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // add is true only the first time, so the activity below is paused once however many are
        // started over it.
        if (!stack.isEmpty() && paused.add(stack.get(stack.size() - 1))) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        // setup takes the new activity through create, start and resume, so it is on screen when
        // this returns.
        controller.setup();
        return controller.get();
    }

    /** The launcher activity of the manifest. */
    public Activity launch() throws Exception {
        Intent it = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(it);
    }

    /** Lets ms of real time pass, running the main looper and following activities. */
    public void run(long ms) throws Exception {
        // Each turn advances the looper clock by 20 ms and sleeps 20 ms of real time, so the two
        // clocks stay together. For example, run(1000) makes about 50 turns, and run(0) still
        // makes one.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            frame();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // This runs whatever is now due, then picks up any activities that it started or finished.
        shadowOf(Looper.getMainLooper()).idle();
        follow();
    }

    /** Waits until the condition holds, or fails after ten seconds. */
    public void until(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out on " + top());
            }
            run(20);
        }
    }

    public void follow() throws Exception {
        Intent next;
        // Intents without a component, such as ones addressed only by action, are taken off the
        // queue but not started.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                start(next);
            }
        }
        // The stack is walked from the top down, so removing index i does not shift the entries
        // still to be checked.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                // A controller paused by start is already paused, so only the others get pause
                // before stop and destroy.
                stack.remove(i);
                (paused.remove(c) ? c : c.pause()).stop().destroy();
                // Only when the removed one was on top, and the one under it had been paused by
                // start, is that one resumed.
                if (i == stack.size() && i > 0 && paused.remove(stack.get(i - 1))) {
                    stack.get(i - 1).resume();
                }
            }
        }
    }

    /** Draws a frame of the top screen, as the display would, so scrolls and animations go on. */
    private void frame() {
        if (top() != null) {
            View decor = top().getWindow().getDecorView();
            // createBitmap rejects a width or height of 0, which a view has before layout, so each
            // side is at least 1 pixel.
            decor.draw(new Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Loads the page that the top activity's WebView last asked for, as a browser would report it. */
    public void loaded(WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).pushEntryToHistory(url);
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        // started comes before finished, in the order a browser reports them.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** Saves what the top activity shows as target/screens/name.png. */
    public File shot(String name) throws Exception {
        // This needs an activity on top and throws on an empty stack; AppStart checks for that
        // first. The bitmap has the same 1-pixel floor as frame.
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The folder is -Dshots.dir, or target/screens by default, and is made if missing. A
        // picture of the same name is overwritten.
        File file = new File(System.getProperty("shots.dir", "target/screens"), name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
