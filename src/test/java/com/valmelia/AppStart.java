package com.valmelia;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the launcher activity with the stand-in server on, lets the splash run, and
 * saves a PNG of each screen under target/screens. -Dsteps="..." then drives the screens (see
 * README); each step is followed by a picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    Drive drive = new Drive();

    int shots;

    @After
    public void stop() throws Exception {
        // The server is stopped after each run so that the next run can start it again on the same
        // port.
        Drive.server(false);
    }

    @Test
    public void start() throws Exception {
        // The server is on unless -Dserver=off is given.
        Drive.server(!"off".equals(System.getProperty("server")));
        drive.launch();
        // At most eight pictures, one second apart, are taken while WelcomeActivity is on top, so
        // the splash is both shown and left behind.
        for (int i = 0; i < 8 && drive.top().getClass().getSimpleName().equals("WelcomeActivity"); i++) {
            shot();
            drive.run(1000);
        }
        shot();
        String steps = System.getProperty("steps", "");
        // An empty steps property means no steps. Splitting it would give one empty step, and
        // Steps.run throws on that.
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            Steps.run(drive, step.trim());
            drive.run(500);
            shot();
        }
    }

    void shot() throws Exception {
        Activity top = drive.top();
        // Pictures are numbered in the order taken, as in "01-WelcomeActivity". The number goes up
        // even when no activity is on top and no picture is saved.
        String name = String.format("%02d-%s", ++shots, top == null ? "none" : top.getClass().getSimpleName());
        if (top != null) {
            System.out.println("screen " + drive.shot(name));
        }
    }
}
