/*
 * Stand-in for Processing for Android's constants, which no registry serves: only the ones that
 * SoundBow uses.
 */
package processing.core;

import android.content.pm.ActivityInfo;

public interface PConstants {
    int RGB = 1;
    int HSB = 3;
    int CORNER = 0;
    int CENTER = 3;
    int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
}
