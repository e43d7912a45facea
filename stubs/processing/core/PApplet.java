/*
 * Stand-in for Processing for Android's PApplet (the API in which the sketch is the Activity), which
 * no registry serves. It runs the sketch: a frame loop on the main looper calls setup() once and
 * then draw(), and the content view hands touches and keys to the sketch. The renderer is not
 * rebuilt: the drawing calls draw nothing.
 */
package processing.core;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

public class PApplet extends Activity implements PConstants {
    public int displayWidth, displayHeight, width, height;
    public int mouseX, mouseY, pmouseX, pmouseY;
    public boolean mousePressed;
    private float frameRate = 60;
    private boolean setupDone;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Frames here run on the main looper, so they advance only when a test idles that looper.
     * Processing runs draw() on its own thread.
     */
    private final Runnable frame = new Runnable() {
        public void run() {
            if (!setupDone) {
                setup();
                setupDone = true;
            }
            draw();
            pmouseX = mouseX;
            pmouseY = mouseY;
            handler.postDelayed(this, Math.round(1000 / frameRate));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;
        width = sketchWidth();
        height = sketchHeight();
        View surface = new View(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                mouseX = (int) event.getX();
                mouseY = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mousePressed = true;
                    mousePressed();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mousePressed = false;
                    mouseReleased();
                }
                return true;
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                return surfaceKeyDown(keyCode, event);
            }

            @Override
            public boolean onKeyUp(int keyCode, KeyEvent event) {
                return surfaceKeyUp(keyCode, event);
            }
        };
        surface.setFocusableInTouchMode(true);
        setContentView(surface);
        surface.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(frame);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(frame);
        super.onPause();
    }

    public void setup() {
    }

    public void draw() {
    }

    public void mousePressed() {
    }

    public void mouseReleased() {
    }

    /** Takes the key; closes nothing. */
    public boolean surfaceKeyDown(int keyCode, KeyEvent event) {
        return true;
    }

    public boolean surfaceKeyUp(int keyCode, KeyEvent event) {
        return true;
    }

    public int sketchWidth() {
        return displayWidth;
    }

    public int sketchHeight() {
        return displayHeight;
    }

    public String sketchRenderer() {
        return null;
    }

    public void orientation(int which) {
        setRequestedOrientation(which);
    }

    public void frameRate(float fps) {
        frameRate = fps;
    }

    public PImage loadImage(String filename) {
        try (InputStream in = getAssets().open(filename)) {
            return new PImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            throw new RuntimeException("cannot load " + filename, e);
        }
    }

    /**
     * The load here is synchronous. Processing's requestImage loads in the background and reports
     * width 0 until the image is ready.
     */
    public PImage requestImage(String filename) {
        return loadImage(filename);
    }

    public static String nf(int num, int digits) {
        return String.format("%0" + digits + "d", num);
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static int max(int a, int b) {
        return Math.max(a, b);
    }

    public static float parseFloat(int what) {
        return what;
    }

    // The renderer's calls: they draw nothing.
    public void background(float... color) {
    }

    public void colorMode(int mode, float... max) {
    }

    public void fill(float... color) {
    }

    public void noFill() {
    }

    public void stroke(float... color) {
    }

    public void noStroke() {
    }

    public void strokeWeight(float weight) {
    }

    public void tint(float... color) {
    }

    public void imageMode(int mode) {
    }

    public void rect(float a, float b, float c, float d) {
    }

    public void ellipse(float a, float b, float c, float d) {
    }

    public void line(float x1, float y1, float x2, float y2) {
    }

    public void image(PImage image, float... place) {
    }
}
