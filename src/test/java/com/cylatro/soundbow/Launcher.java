/*
 * Reads the path that main stores in a system property, runs the single JUnit method under
 * Robolectric, and plays each script line as one command against one SoundBowActivity. The
 * activity is built lazily by the first command other than storage, so a storage line placed first
 * sets the free space the app sees at startup. Any bad line becomes an IllegalArgumentException
 * naming its 1-based line number. main prints only the message for those and a full trace for any
 * other failure, then exits with 0 or 1.
 */
package com.cylatro.soundbow;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.jalvotec.android.processing.PureDataP5Android;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The start: runs SoundBow under Robolectric, its host here, and plays the touch script named on
 * the command line (see README). Not a test: it asserts nothing and surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    ActivityController<SoundBowActivity> controller;
    SoundBowActivity app;

    public static void main(String[] args) {
        // JUnitCore creates the class itself and passes no arguments, so the script path travels
        // through a system property. Without an argument, args[0] throws before any test runs.
        System.setProperty("soundbow.script", args[0]);
        Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures()) {
            // Script errors come wrapped by run as IllegalArgumentException, so their message
            // already names the line and a stack trace would only add noise.
            System.err.println(failure.getException() instanceof IllegalArgumentException ? failure.getMessage() : failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws IOException {
        // ShadowLog writes lines as "level/tag: message", so only lines under the PureData tag,
        // which are the messages sent to Pd, reach the console.
        ShadowLog.stream = new PrintStream(System.out, true) {
            @Override
            public void println(String line) {
                if (line.contains("/" + PureDataP5Android.TAG + ": ")) super.println(line);
            }
        };
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("soundbow.script")));
        for (int n = 1; n <= lines.size(); n++) {
            // A blank line trims and splits to a single empty word, which the next check skips.
            String[] words = lines.get(n - 1).trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) continue;
            try {
                play(words);
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                throw new IllegalArgumentException("line " + n + " (" + lines.get(n - 1).trim() + "): " + e.getMessage());
            }
        }
    }

    void play(String[] words) {
        if (words[0].equals("storage")) {
            // Converts megabytes to blocks in long arithmetic before narrowing to int. With
            // Robolectric's 4096-byte blocks, "storage 500" gives 128000 blocks, used for total,
            // free and available alike.
            int blocks = (int) (Long.parseLong(words[1]) * 1048576 / ShadowStatFs.BLOCK_SIZE);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
            return;
        }
        if (app == null) {
            controller = Robolectric.buildActivity(SoundBowActivity.class).setup();
            app = controller.get();
        }
        switch (words[0]) {
            case "down": touch(MotionEvent.ACTION_DOWN, words); break;
            case "move": touch(MotionEvent.ACTION_MOVE, words); break;
            case "up": touch(MotionEvent.ACTION_UP, words); break;
            case "frames":
                // Frames are counted at 30 per second with integer division: "frames 30" idles
                // 1000 ms and "frames 1" idles 33 ms. A status line follows each advance.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Integer.parseInt(words[1]) * 1000L / 30));
                System.out.println(status());
                break;
            case "back":
                app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                // The title is printed only if the back key left a dialog showing.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog != null && dialog.isShowing()) System.out.println("dialog: " + shadowOf(dialog).getTitle());
                break;
            case "yes": case "no":
                // Clicks a button on the most recent dialog, then idles the main looper so the
                // work the click posted runs before the next line.
                ShadowAlertDialog.getLatestAlertDialog().getButton(words[0].equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                break;
            // This only signals that the user is leaving; the activity is not paused here.
            case "home": controller.userLeaving(); break;
            default: throw new IllegalArgumentException("unknown command");
        }
    }

    void touch(int action, String[] words) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are equal, and the meta state is 0.
        app.dispatchTouchEvent(MotionEvent.obtain(now, now, action, Integer.parseInt(words[1]), Integer.parseInt(words[2]), 0));
    }

    String status() {
        StringBuilder line = new StringBuilder("scaling " + app.scaling + ", RECORDING " + app.RECORDING
                + ", background " + app.bgR + "," + app.bgG + "," + app.bgB
                + ", endrec " + app.myGui.endrec + ", sdFull " + app.myGui.sdFull + ", walls");
        for (Wall wall : app.wallArray) line.append(" ").append(wall.boxX);
        line.append(", wires");
        for (Wire wire : app.wireArray) {
            // A recording wire is reported as recording even if it is also playing. Only a playing
            // wire shows its current position.
            line.append(wire.recording ? " recording" : wire.playing ? " playing@" + wire.currentX + "," + wire.currentY : " idle");
        }
        return line.toString();
    }
}
