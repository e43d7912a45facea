/*
 * Draws the on-screen controls and status pictures of the parent sketch, and sets the background
 * color that the sketch clears to. The parent's release handler arms each button flash by setting
 * its alpha field to 255 and its Pressed flag. On each draw frame the alpha then drops by 15 and a
 * ring widens until the flag clears. The saved and storage-full pictures fade the same way, by 3
 * per frame from 255. Tint and fill carry over from one call to the next, so the order in which
 * draw calls these methods shapes what appears.
 */
package com.cylatro.soundbow;

import processing.core.PConstants;
import processing.core.PImage;

public class GUI {
    // flash
    float fadeOut = 255;
    /**
     * Flash opacities. The parent sets one to 255 on a button release, and the matching Pressed
     * flag below stays set until the value falls below 1.
     */
    float clearAlpha = 0;
    float resetAlpha = 0;
    float recAlpha= 0;
    float scale1Alpha= 0;
    float scale2Alpha= 0;
    float scale3Alpha= 0;
    boolean clearPressed= false;
    boolean resetPressed= false;
    boolean recPressed= false;
    boolean scale1Pressed= false;
    boolean scale2Pressed= false;
    boolean scale3Pressed= false;
    // fuctions trigger
    int _trigger;
    // SD card
    int sdFull = 0;
    // calling Activity parent;
    SoundBowActivity parent;
    // Image
    PImage introImage, recImage, sdFullImage;
    PImage btn1, btn2, btn3, btn4, btn5, btn6, btn7;
    PImage savedImage;
    /**
     * Opacity of the saved picture; the parent sets it to 255 when a recording stops.
     */
    int endrec;

    GUI(SoundBowActivity p) {
        parent = p;
        introImage = null;
        recImage = null;
        sdFullImage = null;
        btn1 = null;
        btn2 = null;
        btn3 = null;
        btn4 = null;
        btn5 = null;
        btn6 = null;
        btn7 = null;
        // requestImage loads in the background, so early frames may draw these pictures before
        // they finish loading. loadImage below blocks until each button picture is read.
        introImage = parent.requestImage("intro.png");
        recImage = parent.requestImage("rec.png");
        savedImage = parent.requestImage("saved.png");
        sdFullImage = parent.requestImage("sdCardFull.png");
        btn1 = parent.loadImage("btn_1.png");
        btn2 = parent.loadImage("btn_2.png");
        btn3 = parent.loadImage("btn_3.png");
        btn4 = parent.loadImage("btn_4.png");
        btn5 = parent.loadImage("btn_5.png");
        btn6 = parent.loadImage("btn_6.png");
        btn7 = parent.loadImage("btn_7.png");
    }

    /**
     * Lowers the opacity by 1.5 before drawing. From 255 the picture shows for 170 calls, about
     * 5.7 s at the parent's 30 frames per second, and is then skipped.
     */
    public void introImage () {
        fadeOut -= 1.5;
        if(fadeOut > 0) {
            parent.imageMode(PConstants.CENTER);
            parent.tint(255, fadeOut); // fadeout: 0-255
            parent.image(introImage, parent.width / 2, parent.height / 2 );
        }
    }

    /**
     * Lays faint white (alpha 10) behind the button column, from 80 pixels left of the right edge.
     * It leaves that fill set for displayScales().
     */
    public void bar () {
        parent.noStroke();
        parent.fill(255, 10);
        parent.rect(parent.width - 80, 0, parent.width, parent.height);
    }

    public void scaleButtons () {
        parent.noStroke();
        parent.imageMode(PConstants.CENTER);
        // This tint also applies to every later image call until it is changed.
        parent.tint(255, 150);
        parent.image(btn1, parent.width - 40, 35, 50, 50);
        parent.image(btn2, parent.width - 40, 85, 50, 50);
        parent.image(btn3, parent.width - 40, 135, 50, 50);
        // flash scales
        if(scale1Pressed) {
            scale1Alpha -= 15;
            parent.noFill();
            parent.stroke(255, scale1Alpha);
            parent.ellipse(parent.width - 40, 35, 50 + (255-scale1Alpha)/2,50 + (255-scale1Alpha)/2);
            if(scale1Alpha < 1) scale1Pressed = false;
        }
        if(scale2Pressed) {
            scale2Alpha -= 15;
            parent.noFill();
            parent.stroke(255, scale2Alpha);
            parent.ellipse(parent.width - 40, 85, 50 + (255-scale2Alpha)/2,50 + (255-scale2Alpha)/2);
            if(scale2Alpha < 1) scale2Pressed = false;
        }
        if(scale3Pressed) {
            scale3Alpha -= 15;
            parent.noFill();
            parent.stroke(255, scale3Alpha);
            parent.ellipse(parent.width - 40, 135, 50 + (255-scale3Alpha)/2, 50 + (255-scale3Alpha)/2);
            if(scale3Alpha < 1) scale3Pressed = false;
        }
    }

    /**
     * Marks the selected scale (parent.scaling 0, 1 or 2) with a disc over its button, using the
     * fill that is current at the time.
     */
    public void displayScales() {   
        parent.noStroke();
        if(parent.scaling == 0) {
            parent.ellipse(parent.width - 40, 35, 50,50);       
        }
        if(parent.scaling == 1) {
            parent.ellipse(parent.width - 40, 85, 50,50);       
        }
        if(parent.scaling == 2) {
            parent.ellipse(parent.width - 40, 135, 50,50);
        }
    }

    /**
     * Sets the background for the parent's next clear: dark red while recording, black otherwise.
     * The rec picture is laid over only while free space is above the limit. If space equals the
     * limit exactly, neither inner branch runs and the color stays as it was.
     */
    public void displayRec() {
        if (parent.RECORDING) {
            if (parent.megaAvailable > parent.recordLimit) {
                parent.bgR = 100;
                parent.bgG = 10;
                parent.bgB = 10;
                parent.tint(255, 150);
                parent.imageMode(PConstants.CORNER);
                parent.image(recImage, 0, 0);
            }
            if (parent.megaAvailable < parent.recordLimit) {
                parent.bgR = 100;
                parent.bgG = 10;
                parent.bgB = 10;
            }
        } else {
            parent.bgR = 0;
            parent.bgG = 0;
            parent.bgB = 0;
        }
    }

    /**
     * Draws at opacity endrec on every call and then lowers it by 3, so a fade from 255 lasts 85
     * frames.
     */
    public void endRec() {
        parent.imageMode(PConstants.CENTER);
        parent.tint(255, endrec);
        parent.image(savedImage, parent.width / 2, parent.height / 2);
        endrec -= 3;
    }

    public void sdCardFull() {
        parent.imageMode(PConstants.CENTER);
        parent.tint(255, sdFull);
        parent.image(sdFullImage, parent.width / 2, parent.height / 2);
        sdFull -= 3;
    }

    /**
     * Paints the background color over the full width from y = parent.bar down. draw calls it
     * after the wires and before the walls, so wire drawing in that band is hidden while the walls
     * stay on top.
     */
    public void mask() {
        parent.noStroke();
        parent.fill(parent.bgR, parent.bgG, parent.bgB);
        parent.rect(0, parent.bar, parent.width, parent.height);
    }

    /**
     * Its release area in the parent is right of width-60 and below height-80.
     */
    public void resetButton () {
        parent.noStroke();
        parent.tint(255, 150);
        parent.imageMode(PConstants.CENTER);
        parent.image(btn4, parent.width - 40, parent.height - 60, 50, 50);
        if (resetPressed) {
            resetAlpha -= 15;
            parent.noFill();
            parent.stroke(255, resetAlpha);
            parent.ellipse(parent.width - 40, parent.height - 60, 50 + (255-resetAlpha)/2, 50 + (255-resetAlpha)/2);
            if (resetAlpha < 1) resetPressed = false;
        }
    }

    /**
     * Shows btn6 when idle and btn7 while recording. The parent toggles recording on a release
     * within 30 pixels of mid-height.
     */
    public void recButton () {
        parent.noStroke();
        parent.tint(255, 150);
        parent.imageMode(PConstants.CENTER);
        if (!parent.RECORDING)    parent.image(btn6, parent.width - 40, parent.height / 2, 50, 50);
        if (parent.RECORDING)  parent.image(btn7, parent.width - 40, parent.height / 2, 50, 50);
        if(recPressed) {
            recAlpha -= 15;
            parent.noFill();
            parent.stroke(255, recAlpha);
            parent.ellipse(parent.width - 40, parent.height / 2, 50 + (255-recAlpha)/2,50 + (255-recAlpha)/2);
            if (recAlpha < 1) recPressed = false;
        }
    }

    /**
     * Drawn at height-110; its release band in the parent runs from height-110 to height-80.
     */
    public void clearButton () {
        parent.noStroke();
        parent.imageMode(PConstants.CENTER);
        parent.tint(255, 150);
        parent.image(btn5, parent.width - 40, parent.height - 110, 50, 50);
        if(clearPressed) {
            clearAlpha -= 15;
            parent.noFill();
            parent.stroke(255, clearAlpha);
            parent.ellipse(parent.width - 40, parent.height - 110, 50 + (255-clearAlpha)/2, 50 + (255-clearAlpha)/2);
            if (clearAlpha < 1) clearPressed = false;
        }
    }
}
