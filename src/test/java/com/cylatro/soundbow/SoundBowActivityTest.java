/*
 * Builds SoundBowActivity under Robolectric with a chosen amount of free external storage, drives
 * it with synthetic touches and back-key events, and moves its frame loop on by idling the main
 * looper at 30 frames a second. Tests check both the activity's fields and the Pd messages the
 * stub logs under PureDataP5Android.TAG. Every helper uses app, so each test calls start first.
 * Calling ShadowLog.clear() just before an action narrows pd() and triggers() to what that action
 * sent.
 */
package com.cylatro.soundbow;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.jalvotec.android.processing.PureDataP5Android;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class SoundBowActivityTest {
    ActivityController<SoundBowActivity> controller;
    SoundBowActivity app;

    void start(int freeMegabytes) {
        // With 4096-byte blocks, 256 blocks make one megabyte: start(500) registers 128000 blocks
        // before setup, so the activity sees them from its first frame.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), freeMegabytes * 256, freeMegabytes * 256, freeMegabytes * 256);
        controller = Robolectric.buildActivity(SoundBowActivity.class).setup();
        app = controller.get();
        // Runs 100 ms of frames so that setup and the first draws have happened before any test
        // input.
        frames(3);
    }

    void frames(int n) {
        // n * 1000 / 30 in long arithmetic truncates: frames(1) idles 33 ms and frames(3) idles
        // 100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(n * 1000L / 30));
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        app.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** Touches down at the first point, moves through the others a frame apart and lets go. */
    void drag(int y, int... xs) {
        touch(MotionEvent.ACTION_DOWN, xs[0], y);
        frames(1);
        for (int i = 1; i < xs.length; i++) {
            touch(MotionEvent.ACTION_MOVE, xs[i], y);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, xs[xs.length - 1], y);
    }

    List<String> triggers() {
        List<String> triggers = new ArrayList<>();
        // Keeps only the note messages and drops scale, recording and startup messages.
        for (String message : pd()) if (message.startsWith("trigger")) triggers.add(message);
        return triggers;
    }

    List<String> pd() {
        List<String> messages = new ArrayList<>();
        // Returns every message logged under the tag since the last ShadowLog.clear(), in logging
        // order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(PureDataP5Android.TAG)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void startOpensThePatchAndBuildsTheSketch() {
        start(500);
        List<String> pd = pd();
        // Startup is expected to open the unpacked patch first and start audio second, before any
        // scale message.
        assertTrue(pd.toString(), pd.get(0).startsWith("opened ") && pd.get(0).endsWith("/files/bow.pd"));
        assertEquals("audio started: 44100 Hz, 0 in, 2 out", pd.get(1));
        assertTrue(pd.contains("scale 0.0"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SoundBow").isDirectory());
        assertTrue((app.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, app.getRequestedOrientation());
        assertEquals(1280, app.width);
        assertEquals(640, app.bar);
        assertEquals(9, app.wallArray.length);
        assertEquals(6, app.wireArray.length);
        assertEquals(100, app.myGui.btn7.width);
        assertEquals(600, app.myGui.introImage.width);
        assertTrue(app.myGui.fadeOut < 255);
    }

    @Test
    public void drawingTheSecondWireAcrossAWallTriggersItsNote() {
        start(500);
        drag(300, 300, 310, 400);
        assertEquals("the first wire is silent while recording", List.of(), triggers());
        assertTrue(app.wireArray[0].playing);
        touch(MotionEvent.ACTION_DOWN, 600, 200);
        frames(1);
        touch(MotionEvent.ACTION_MOVE, 610, 200);
        frames(1);
        // Clearing here limits the trigger check to the 610→700 move, which is expected to cross a
        // wall while the first wire loops.
        ShadowLog.clear();
        touch(MotionEvent.ACTION_MOVE, 700, 200);
        frames(1);
        assertTrue(app.wireArray[1].recording);
        assertTrue(pd().toString(), triggers().contains("trigger 5.0"));
        assertTrue(app.wallArray[4].flash > 0);
        touch(MotionEvent.ACTION_UP, 700, 200);
        frames(1);
        assertTrue(app.wireArray[0].playing && app.wireArray[1].playing);
    }

    @Test
    public void aReleasedWireLoopsAlongItsPathAndTriggersAtEachWall() {
        start(500);
        drag(300, 200, 300, 400);
        ShadowLog.clear();
        int[] xs = new int[4];
        for (int i = 0; i < xs.length; i++) {
            frames(1);
            xs[i] = app.wireArray[0].currentX;
        }
        // Samples the wire's x once per frame after release: it steps through the recorded points
        // 200, 300, 400 and then wraps back to 200, sending a note at each wall it reaches.
        assertArrayEquals(new int[] {200, 300, 400, 200}, xs);
        assertEquals(List.of("trigger 2.0", "trigger 3.0", "trigger 2.0"), triggers());

        // a path that dips below the bar still moves on and loops
        touch(MotionEvent.ACTION_DOWN, 300, 300);
        frames(1);
        // The y of 700 lies below the 640 bar. The expected x values show that this point still
        // counts as part of the path.
        touch(MotionEvent.ACTION_MOVE, 400, 700);
        frames(1);
        touch(MotionEvent.ACTION_MOVE, 500, 300);
        frames(1);
        touch(MotionEvent.ACTION_UP, 500, 300);
        for (int i = 0; i < xs.length; i++) {
            frames(1);
            xs[i] = app.wireArray[1].currentX;
        }
        assertArrayEquals(new int[] {300, 400, 500, 300}, xs);
    }

    @Test
    public void aDraggedWallMovesWithinTheScreenAndWiresPlayAtItsNewPlace() {
        start(500);
        // A drag at y 660, below the bar, grabs a wall. Dragging it far left is expected to stop
        // it at boxX 0, and dragging it to 600 is expected to leave its xArray entry at 573.
        drag(660, 380, 5, 5);
        assertEquals(0, app.wallArray[2].boxX);
        drag(660, 20, 600, 600);
        assertEquals(573, app.xArray[2]);
        ShadowLog.clear();
        drag(300, 560, 640);
        frames(3);
        // Only the first trigger is checked: after the wall moves, the wire should meet note 3
        // first and never notes 4 or 5.
        assertEquals(List.of("trigger 3.0"), triggers().subList(0, 1));
        assertFalse(triggers().contains("trigger 4.0") || triggers().contains("trigger 5.0"));
    }

    @Test
    public void eachScaleButtonSendsItsScale() {
        start(500);
        // ys is indexed by scale. Pressing 2, 1 and then 0 changes the scale every time, so each
        // tap should send exactly one scale message.
        int[] ys = {35, 85, 135};
        for (int scale : new int[] {2, 1, 0}) {
            ShadowLog.clear();
            tap(1240, ys[scale]);
            assertEquals(scale, app.scaling);
            assertEquals(List.of("scale " + scale + ".0"), pd());
        }
        assertTrue(app.myGui.scale1Pressed && app.myGui.scale2Pressed && app.myGui.scale3Pressed);
    }

    @Test
    public void clearReplacesTheWiresAndSilencesThem() {
        start(500);
        drag(300, 200, 300);
        Wire[] wires = app.wireArray;
        tap(1240, 625);
        frames(1);
        // Clearing is expected to put in a new array of wires rather than reset the old one.
        assertNotSame(wires, app.wireArray);
        assertEquals(0, app.counter);
        ShadowLog.clear();
        frames(10);
        assertEquals(List.of(), triggers());
    }

    @Test
    public void resetPutsTheWallsBackAndPointsTheWiresAtThem() {
        start(500);
        drag(660, 380, 600, 600);
        tap(1240, 690);
        frames(2);
        assertEquals(355, app.wallArray[2].boxX);
        assertEquals(328, app.xArray[2]);
        // assertSame checks that each wire holds the activity's own xArray object, not an equal
        // copy.
        for (Wire wire : app.wireArray) assertSame(app.xArray, wire.wallXs);
    }

    @Test
    public void recordWritesADatedWavWhileTheCardHasRoom() {
        start(500);
        tap(1240, 360);
        frames(1);
        // The start message is the second to last one logged. Its file name must be one four-digit
        // group followed by five two-digit groups.
        assertTrue(pd().toString(), pd().get(pd().size() - 2).matches("startrec " + Environment.getExternalStorageDirectory() + "/SoundBow/SoundBow_\\d{4}(_\\d\\d){5}\\.wav"));
        assertEquals(100, app.bgR);
        ShadowLog.clear();
        tap(1240, 360);
        assertEquals("stoprec bang", pd().get(0));
        assertEquals(255, app.myGui.endrec);
        frames(1);
        assertEquals(0, app.bgR);

        tap(1240, 360);
        // Shrinks free space to one megabyte while recording, so the next frames are expected to
        // stop the recording and raise the full-card warning without a tap.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 256, 256, 256);
        ShadowLog.clear();
        frames(2);
        assertTrue(pd().contains("stoprec bang"));
        assertTrue(app.myGui.sdFull > 200);
    }

    @Test
    public void recordOnAFullCardOnlyWarns() {
        // 50 MB is expected to count as too little to start a recording.
        start(50);
        tap(1240, 360);
        assertFalse(pd().toString(), pd().toString().contains("startrec"));
        assertEquals(255, app.myGui.sdFull);
    }

    @Test
    public void backAsksBeforeClosingAndPauseFinishes() {
        start(500);
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Close SoundBow?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(app.isFinishing());
        // The test expects a pause alone, with no dialog involved, to finish the activity.
        controller.pause();
        assertTrue(app.isFinishing());
    }

    @Test
    public void wiresStartOnlyAboveTheBarAndLeftOfTheStripAndTheCounterWraps() {
        start(500);
        // x 1215 lies in the button strip and y 650 below the bar, so neither tap should start a
        // wire.
        tap(1215, 300);
        tap(300, 650);
        assertEquals(0, app.counter);
        tap(100, 100);
        frames(2);
        for (int i = 0; i < 5; i++) tap(100, 100);
        assertEquals(1, app.counter);
        assertNull(app.wireArray[5].touchPosX);
    }
}
