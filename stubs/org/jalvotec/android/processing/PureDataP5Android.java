/*
 * Stand-in for the PureDataP5Android wrapper of libpd, which no registry serves and which runs only
 * as Android native code. The Pd audio engine is not rebuilt: the patch is unpacked and opened, and
 * each message for it is logged as "receiver value" under the tag PureData.
 */
package org.jalvotec.android.processing;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import processing.core.PApplet;

public class PureDataP5Android {
    public static final String TAG = "PureData";
    private final PApplet parent;
    private final int sampleRate, inChannels, outChannels;

    public PureDataP5Android(PApplet parent, int sampleRate, int inChannels, int outChannels) {
        this.parent = parent;
        this.sampleRate = sampleRate;
        this.inChannels = inChannels;
        this.outChannels = outChannels;
    }

    /** Unzips the raw resource into the app's files folder and opens the patch name from there. */
    public void unpackAndOpenPatch(int rawId, String name) {
        File dir = parent.getFilesDir();
        try (ZipInputStream zip = new ZipInputStream(parent.getResources().openRawResource(rawId))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(dir, entry.getName());
                file.getParentFile().mkdirs();
                if (!entry.isDirectory()) {
                    try (FileOutputStream out = new FileOutputStream(file)) {
                        zip.transferTo(out);
                    }
                }
            }
            File file = new File(dir, name);
            Files.readAllBytes(file.toPath()); // a missing patch fails here, as it would in Pd
            Log.i(TAG, "opened " + file);
        } catch (IOException e) {
            Log.e(TAG, "cannot open patch " + name + ": " + e);
        }
    }

    public void start() {
        Log.i(TAG, "audio started: " + sampleRate + " Hz, " + inChannels + " in, " + outChannels + " out");
    }

    public void sendFloat(String receiver, float value) {
        Log.i(TAG, receiver + " " + value);
    }

    public void sendBang(String receiver) {
        Log.i(TAG, receiver + " bang");
    }

    public void sendSymbol(String receiver, String symbol) {
        Log.i(TAG, receiver + " " + symbol);
    }
}
