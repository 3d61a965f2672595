package com.valmelia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valmelia.fragment.CategoryTabStrip;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * What a person does on a screen, as one step of the start run:
 * server:on|off, launch, tap:N (item N of the grid shown), click:id (a finger on its middle), type:id:text, link:address
 * (a link of the page followed), loaded (the page finishes loading), js:method:arg... (the page
 * calls the bridge), tab:K:N (tab N of the K-th tab strip), frame:text (the camera sees a QR code
 * of text), back, wait:ms.
 */
public class Steps {

    public static void run(Drive drive, String step) throws Exception {
        String[] p = step.split(":", 2);
        String arg = p.length > 1 ? p[1] : "";
        // top is taken before the step runs. It is null with no activity, and steps that use it
        // then throw.
        Activity top = drive.top();
        switch (p[0]) {
            case "server":
                Drive.server(arg.equals("on"));
                break;
            case "launch":
                drive.launch();
                // 8000 ms of real time is enough for the splash to pass.
                drive.run(8000);
                break;
            case "tap":
                AdapterView<?> grid = find(top.getWindow().getDecorView(), AdapterView.class, 0);
                // The grid is given time to lay out before an item view is asked of its adapter.
                // The argument is used as both the view's and the click's position.
                drive.run(300);
                grid.performItemClick(grid.getAdapter().getView(Integer.parseInt(arg), null, grid), Integer.parseInt(arg), 0);
                break;
            case "click":
                // Real touch events are sent, so the view's own enabled state and listeners decide
                // what happens.
                tap(top, view(top, arg));
                break;
            // The argument is split once, so "type:name:a:b" puts "a:b" into the field called
            // name.
            case "type":
                ((EditText) view(top, arg.split(":", 2)[0])).setText(arg.split(":", 2)[1]);
                break;
            case "link":
                WebView web = find(top.getWindow().getDecorView(), WebView.class, 0);
                // Only the client is asked. The WebView itself loads nothing unless the client
                // does.
                shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg);
                break;
            case "loaded":
                loaded(drive, find(top.getWindow().getDecorView(), WebView.class, 0));
                break;
            case "js":
                // The argument is split at every colon, so no argument can hold one, and every
                // parameter must be a String. For example, "js:f:a:b" calls f(String, String) with
                // "a" and "b" on the bridge named "android".
                String[] a = arg.split(":");
                Object bridge = shadowOf(find(top.getWindow().getDecorView(), WebView.class, 0)).getJavascriptInterface("android");
                Class<?>[] types = new Class<?>[a.length - 1];
                Arrays.fill(types, String.class);
                Method m = bridge.getClass().getMethod(a[0], types);
                System.out.println("bridge " + a[0] + " -> " + m.invoke(bridge, (Object[]) Arrays.copyOfRange(a, 1, a.length)));
                break;
            case "tab":
                // K counts the shown strips from 0. N picks the N-th child of the strip's first
                // child.
                CategoryTabStrip strip = find(top.getWindow().getDecorView(), CategoryTabStrip.class, Integer.parseInt(arg.split(":")[0]));
                ((ViewGroup) strip.getChildAt(0)).getChildAt(Integer.parseInt(arg.split(":")[1])).performClick();
                break;
            case "frame":
                // The top activity must have a field named camera holding an open Camera. Its
                // preview size sets the size of the frame.
                java.lang.reflect.Field f = top.getClass().getDeclaredField("camera");
                f.setAccessible(true);
                Camera camera = (Camera) f.get(top);
                Camera.Size size = camera.getParameters().getPreviewSize();
                shadowOf(camera).invokePreviewCallback(qrFrame(arg, size.width, size.height));
                break;
            case "back":
                // A key down followed by a key up, as one press of back.
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                drive.run(Long.parseLong(arg));
                break;
            default:
                // Unknown step names, including the empty one, throw.
                throw new IllegalArgumentException(step);
        }
    }

    /** The page the WebView asked for loads: the page's title from the server, then the client's callbacks. */
    public static void loaded(Drive drive, WebView web) throws Exception {
        String url = shadowOf(web).getLastLoadedUrl();
        drive.loaded(web);
        // Only http and https addresses are fetched. The title is the text between the first
        // <title> and </title>, and 7 is the length of "<title>".
        if (url.startsWith("http")) {
            try (InputStream in = new URL(url).openStream()) {
                String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                int from = page.indexOf("<title>"), to = page.indexOf("</title>");
                if (from >= 0 && to > from) {
                    shadowOf(web).getWebChromeClient().onReceivedTitle(web, page.substring(from + 7, to));
                }
            }
        }
    }

    /** A camera preview frame (NV21) that holds a QR code of text. */
    public static byte[] qrFrame(String text, int width, int height) throws Exception {
        // ASCII text needs no hint. Any other text is encoded as UTF-8, which the library's
        // default encoding cannot hold.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height,
                text.chars().allMatch(c -> c < 128) ? java.util.Map.of() : java.util.Map.of(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        // An NV21 frame is width*height bytes of luma plus half that again of chroma, so 640x480
        // needs 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the picture is grey. The luma plane is overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                frame[y * width + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return frame;
    }

    /** A finger's tap on the middle of a view, dispatched from the window's top, as a screen gets it. */
    public static void tap(Activity top, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // This is the middle in window coordinates: a view at (20,100) sized 200x40 gives
        // (120,120).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up share the same time and point, so the touch is a tap with no movement.
        top.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        top.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static View view(Activity top, String idName) {
        // The id is looked up by resource name in the app's package, and a name that is not found
        // gives identifier 0.
        return top.findViewById(top.getResources().getIdentifier(idName, "id", top.getPackageName()));
    }

    /** The k-th view of a type that is shown and not scrolled off screen, depth first. */
    @SuppressWarnings("unchecked")
    public static <T> T find(View root, Class<T> type, int k) {
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>();
        todo.add(root);
        while (!todo.isEmpty()) {
            View v = todo.pollFirst();
            // Views with width 0 have not been laid out yet and count as visible. k is counted
            // down only after all the other tests pass.
            if (type.isInstance(v) && v.isShown() && (v.getWidth() == 0 || v.getGlobalVisibleRect(new android.graphics.Rect())) && k-- == 0) {
                return (T) v;
            }
            if (v instanceof ViewGroup) {
                // Children are added to the front in reverse, so the first child is visited next
                // and the search is depth first.
                for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                    todo.addFirst(((ViewGroup) v).getChildAt(i));
                }
            }
        }
        // By now k has been counted down, so asking for #2 when one view matched reports "#1".
        throw new AssertionError("no shown " + type.getSimpleName() + " #" + k);
    }
}
