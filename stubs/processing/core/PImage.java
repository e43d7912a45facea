/*
 * Stand-in for Processing for Android's image, which no registry serves: it keeps the size of the
 * decoded picture; the stand-in renderer draws nothing.
 */
package processing.core;

import android.graphics.Bitmap;

public class PImage {
    public int width, height;

    PImage(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }
}
