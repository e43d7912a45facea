/*
 * Runs the sketch as a full-screen Android activity. setup starts the Pd audio patch and builds
 * nine walls, six wires and the GUI once, and draw repaints each frame. Touch handlers drive it
 * through shared state. mousePressed records into the next wire. mouseReleased plays that wire,
 * settles the walls into xArray, hit-tests the buttons, and starts or stops the wav recording. It
 * also sets the clearWires and resetWalls flags, which the next draw consumes. Every wire holds
 * xArray by reference, so wall positions written into it reach the wires directly.
 */
package com.cylatro.soundbow;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;
import java.util.Calendar;

import org.jalvotec.android.processing.PureDataP5Android;

import processing.core.PApplet;

public class SoundBowActivity extends PApplet {
    /*********************************************************
    ////////////////////////// GLOBALS /////////////////////////
    *********************************************************/

    // objects, globals and arrays
    PureDataP5Android pd;
    /**
     * X positions of the walls, shared by reference with every Wire. If this array is replaced,
     * each wire's wallXs must be reassigned.
     */
    int xArray[];
    Wall wallArray[];
    Wire wireArray[];
    GUI myGui;
    
    final int MAX_NUMBER_OF_WIRES = 6;
    final int NUMBER_OF_WALLS = 9;
    /**
     * bar is the y below which touches do not reach the wires (displayHeight - 80). counter counts
     * recorded wires and picks the one to record or play.
     */
    int bar, counter;   // where to cut the gui
    /**
     * Selected scale, 0 to 2, sent to Pd as "scale".
     */
    int scaling = 0;
    /**
     * Set by button releases; the next draw handles the flag and then clears it.
     */
    boolean clearWires = false;
    boolean resetWalls = false;
    boolean RECORDING = false;
    boolean initialized = false;
    int bgR, bgG, bgB;
    // storage
    double megaAvailable;
    Calendar c = Calendar.getInstance();
    int years, months, days, hours, minutes, seconds;
    /**
     * Recording starts only above this value and is stopped once free space falls below it.
     */
    int recordLimit = 100; // storage limit in MB

    /////////////////////////////////////////////////////////////////

    /******** DEFAULT FUNCTIONS OVERRIDES ****************/
    protected void onResume() {
        orientation(LANDSCAPE);
        super.onResume();
    }

    protected void onPause() {
        // Ends the activity each time it is paused.
        super.finish();
        super.onPause();
    }
    
    @Override
    public void onUserLeaveHint() {
        // Tells the patch to stop recording, then ends the process.
        pd.sendBang("stoprec");
        System.exit(0);
        super.onUserLeaveHint();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Resets the wire counter and the black background on every call. The rest runs only once,
     * guarded by initialized.
     */
    public void setup() {

        counter = 0;
        bgR=0;
        bgG=0;
        bgB=0;

        // check available storage
        checkStorage();

        // this only executes at first create
        if(!initialized) {
            pd = new PureDataP5Android(this, 44100, 0, 2);
            pd.unpackAndOpenPatch(R.raw.patch,"bow.pd");
            pd.start();
            // GUI fade and flash timings count frames, so their length in seconds follows this
            // rate.
            frameRate(30);
            background(0);
            colorMode(HSB, 255);
            // Touches below this line do not reach the wires, and mask() paints from here down.
            bar = displayHeight - 80;
            // filesystem creating dir
            String state = Environment.getExternalStorageState();
            state.equals(Environment.MEDIA_MOUNTED);
            // mouseReleased() builds its "startrec" file path inside this folder.
            File direct = new File(Environment.getExternalStorageDirectory() + "/SoundBow");
            if(!direct.exists())
            {
                if(direct.mkdir()) {}           
            }
            // walls
            wallArray = new Wall[NUMBER_OF_WALLS];
            xArray = new int[NUMBER_OF_WALLS];

            for(int i = 0; i < wallArray.length; i++) {
                // Each wall's length starts at the centre of its ninth of the width, while xArray
                // gets the ninth's left edge. For width 1800, walls 0 and 1 get 100 and 300, and
                // xArray gets 0 and 200. Every wall receives the same wallArray so it can see
                // whether another wall is locked.
                wallArray[i] = new Wall(this, 0, width*i/NUMBER_OF_WALLS + width/NUMBER_OF_WALLS/2, 55, wallArray);
                xArray[i] = (width*i/NUMBER_OF_WALLS);
            }
            // INPUT
            wireArray = new Wire[MAX_NUMBER_OF_WIRES];
            for(int i = 0; i < wireArray.length; i++) {
                wireArray[i] = new Wire(this,  xArray, 55);
            }
            // GUI
            myGui = new GUI(this);
            initialized = true;
        }
    }

    public void draw() {
        colorMode(RGB);        
        background(bgR, bgG, bgB);

        // Wires update only while no clear or reset is pending.
        if(!clearWires && !resetWalls) {
            for (int i = 0; i < wireArray.length; i++) {
                if(wallArray[i] != null) wireArray[i].update();
            }
        }
        if (clearWires) {
            // New wires take the current xArray. counter returns to 0, so the next press records
            // wire 0.
            wireArray = new Wire[MAX_NUMBER_OF_WIRES];
            for(int i = 0; i < wireArray.length; i++) {
                wireArray[i] = new Wire(this,  xArray, 55);
            }
            counter = 0;
            clearWires = false;
        }
        // Rebuilds the walls, then fills xArray from each handle x before any update. With width
        // 1800, wall 0 has length 100 and size 55, so getNewX gives 100 - 27 = 73.
        if (resetWalls) {
            wallArray = new Wall[NUMBER_OF_WALLS];
            xArray = new int[NUMBER_OF_WALLS];
            for(int i = 0; i < NUMBER_OF_WALLS; i++) {
                wallArray[i] = new Wall(this, 0, width*i/NUMBER_OF_WALLS + width/NUMBER_OF_WALLS/2, 55, wallArray);
                xArray[i] = (width*i/NUMBER_OF_WALLS);
            }
            for(int i = 0; i < NUMBER_OF_WALLS; i++) {
                if(wallArray[i] != null) {
                    wallArray[i].release();
                }
                xArray[i] = wallArray[i].getNewX(i);
            }
            // The wires still hold the previous xArray, so each is pointed at the new one.
            for(int i = 0; i < wireArray.length; i++) {
                wireArray[i].wallXs = xArray;
            }
            resetWalls = false;
        }
        // mask
        myGui.mask();
        // walls
        for(int i = 0; i < 8; i++) {
            colorMode(HSB, 255);
            stroke(200,0,150);
            if(wallArray[i] != null) {
                wallArray[i].update();
                wallArray[i].display(i);
            }
        }
        
        // GUI
        myGui.bar();
        myGui.introImage();
        myGui.displayScales();
        myGui.scaleButtons();
        myGui.clearButton();
        myGui.resetButton();
        myGui.recButton();
        myGui.displayRec();
        myGui.endRec();
        myGui.sdCardFull();
            
        // check storage for Recording
        if (RECORDING) {
            if (megaAvailable < recordLimit) {
                myGui.sdFull = 255;
                pd.sendBang("stoprec");
                RECORDING = false;
            }
            checkStorage();
        }
    }
    /*********************************************************
    ////////////////////////// WIRE /////////////////////////
    *********************************************************/

    public void mousePressed() {
        // Only touches above the bar and left of the button column record. counter runs 1 to 5,
        // then wraps from 6 back to 1, so successive presses record wires 0 to 4 in turn.
        if(mouseY<bar && mouseX<width-70) {
            counter++;
            if (counter >= MAX_NUMBER_OF_WIRES) {
                counter = 1;
            }
            if(wireArray[counter-1]!=null)   wireArray[counter-1].recordIt();
        } 
    }

    public void checkStorage() {
        // get Storage available
        try { 
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // Dividing bytes by 1048576 gives MB: 262144 free blocks of 4096 bytes give 1024.0. If
            // StatFs rejects the path, the exception is swallowed and megaAvailable keeps its last
            // value, 0 before any success.
            megaAvailable = (double) availableBlocks * blockSize / 1048576;
        } 
        catch (IllegalArgumentException e) {}
    }

    public void mouseReleased() {
        // play the current wire on release
        if(mouseY<bar && mouseX<width-70) {
            // Calls playIt() on the last recorded wire once per pass, so counter times in all.
            for(int i = 0; i < counter; i++) {
                if(counter > 0 && wireArray[counter-1]!=null)   wireArray[counter-1].playIt();
            }
        }

        // walls updates
        for(int i = 0; i < 8; i++) {
            if(wallArray[i] != null) {
                wallArray[i].release();
            }
            xArray[i] = wallArray[i].getNewX(i);
        }

        // scale 1
        if (mouseX > width-60-25 && mouseY<60) {
            myGui.scale1Alpha = 255;
            myGui.scale1Pressed = true;
            scaling = 0; 
        }
        // scale 2
        if (mouseX > width-60-25 && mouseY<60+50 && mouseY>60) {
            myGui.scale2Alpha = 255;
            myGui.scale2Pressed = true;
            scaling = 1;
        }
        // scale 3
        if (mouseX > width-60-25 && mouseY<60+100 && mouseY>60+50 ) {
            myGui.scale3Alpha = 255;
            myGui.scale3Pressed = true;
            scaling = 2;
        }
        // clear wires
        if (mouseX > width-60 && mouseY>height-60-50 && mouseY<height-60-20) {
            myGui.clearAlpha = 255;
            myGui.clearPressed = true;
            clearWires = true;
        }
        // reset walls
        if (mouseX > width-60 && mouseY>height-60-20) {
            myGui.resetAlpha = 255;
            myGui.resetPressed = true;
            resetWalls = true;
        }
        // rec
        if (mouseX > width-60 && mouseY>height/2-30 && mouseY<height/2+30) {
            myGui.recAlpha = 255;
            myGui.recPressed = true;
            // The toggle happens before the space check. Starting a recording with space below the
            // limit leaves RECORDING true and shows only the storage-full picture; the next draw
            // then turns it off.
            RECORDING = !RECORDING;
            if (RECORDING) {
                if(megaAvailable > recordLimit) {
                    // current time for the file name
                    c = Calendar.getInstance();
                    years = c.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, hence the +1. nf pads each part to two digits,
                    // so 7 becomes "07".
                    months = c.get(Calendar.MONTH) + 1;
                    days = c.get(Calendar.DAY_OF_MONTH);
                    hours = c.get(Calendar.HOUR_OF_DAY);
                    minutes = c.get(Calendar.MINUTE);
                    seconds = c.get(Calendar.SECOND);
                    // SOUND .wav
                    pd.sendSymbol("startrec", Environment.getExternalStorageDirectory() + "/SoundBow/SoundBow_"+years+"_"+nf(months,2)+"_"+nf(days,2)+"_"+nf(hours,2)+"_"+nf(minutes,2)+"_"+nf(seconds,2)+".wav");
                }
                if(megaAvailable < recordLimit) {
                    myGui.sdFull = 255;
                }
            }
            if (!RECORDING) {
                if(megaAvailable > recordLimit ) {
                    pd.sendBang("stoprec");
                    myGui.endrec = 255;
                }
                if(megaAvailable < recordLimit ) {
                    myGui.sdFull = 255;
                }
            }
        }
        // sends the new float scaling to pd
        pd.sendFloat("scale", scaling);
    }

    public boolean surfaceKeyDown(int keyCode, KeyEvent event) {
        // The back key opens a confirmation dialog; Yes stops any recording in Pd and ends the
        // process. After the dialog is shown the method returns false. Other keys go to the
        // default handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Close SoundBow?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {
                        pd.sendBang("stoprec");
                        System.exit(0);
                    }
                })
                .setNegativeButton("No", null)
                .show();
        }
        else {
            return super.surfaceKeyDown(keyCode, event);
        }
        return false;
    }

    public boolean surfaceKeyUp(int keyCode, KeyEvent event) {
        return super.surfaceKeyUp(keyCode, event);
    }
    
    @Override
     public int sketchWidth() { return displayWidth; }
 
  @Override
     public int sketchHeight() { return displayHeight; }
     
  /**
   * Sizes the sketch to the full display and draws it with Processing's OpenGL 3D renderer.
   */
  @Override public String sketchRenderer() { 
         return "processing.opengl.PGraphics3D"; 
     }
    
}
