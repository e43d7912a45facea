/*
 * Models one draggable wall: a vertical line with a round handle near the bottom of the screen.
 * Each frame, update() rebuilds the handle box from _x + length. It runs the hover and press tests
 * only while no wall in the shared others array is locked, and moves a pressed handle with the
 * touch. release() unlocks the wall, and getNewX() reports the handle's left x. The others array
 * must be fully filled before any update, since each entry is read.
 */
package com.cylatro.soundbow;

import processing.core.PApplet;

public class Wall {
    SoundBowActivity parent;
    int size;
    int _x;
    int boxX;
    int boxY;
    boolean over;
    boolean press;
    boolean locked = false;
    boolean otherslocked = false;
    Wall[] others;
    int length;
    boolean dragged = false;
    float flash;

    Wall(SoundBowActivity p, int x, int w, int s, Wall others_[]) {
        parent = p;
        _x = x;
        length = w;
        size = s;
        boxX = length - size/2; 
        // With size 55 the handle's top sits 82.5 above the bottom edge, truncated to int, so
        // height 1080 gives 997.
        boxY = (int) (parent.height - size * 1.5f);
        others = others_;
    }

    void update() 
    {
        boxX = _x + length; 
        boxY = (int) (parent.height - size * 1.5f);
        // The loop includes this wall too. Once it locks, its own hover and press checks are
        // skipped and press stays true until release().
        for (int i=0; i<others.length; i++) {
            if(others[i].locked) {
                otherslocked = true;
                break;
            } else {
                otherslocked = false;
            }
        }
        if(!otherslocked) {
            isOver();
            isPressed();
        }
        if(press) {
            // Centres the handle on the touch and keeps it on screen. With width 1800 and mouseX
            // 1790 the value is 1763, clamped to 1744.
            length = lock(parent.mouseX-size/2, 0, parent.width-size-1);
        }
    }

    void isOver() {

        if (overRect(boxX, boxY, size, size)) {
            over = true;
        } else {
            over = false;
        }
    }

    void isPressed() {
        // && binds before ||, so a locked wall counts as pressed even when the touch is elsewhere.
        if(over && parent.mousePressed || locked) {
            press = true;
            locked = true;            
        } else {
            press = false;
        }
    }

    void release() {
        locked = false;
        press=false;
        getNewX(boxX);
    }

    void display(int myCol) {
        parent.strokeWeight(1);
        parent.stroke(120);
        parent.line(boxX+size/2, 0, boxX+size/2, boxY);
        parent.noStroke();
        parent.fill(255, 30);
        parent.ellipse(boxX+size/2, boxY+size/2, size, size);

        // Hue spreads by index over the nine walls: index 4 gives 4/9 × 255 ≈ 113.
        parent.fill(myCol/PApplet.parseFloat(parent.NUMBER_OF_WALLS)*255, 150, 255);
        parent.ellipse(boxX+size/2, boxY+size/2, size/3, size/3);
        if(over && press) {
            parent.colorMode(PApplet.RGB);
            parent.noStroke();
            parent.fill(14, 190, 206, 50);
            parent.ellipse(boxX+size/2, boxY+size/2, size+20, size+20);
            parent.ellipse(boxX+size/2, boxY+size/2, size+30, size+30);
        }
        // flash drops by 10 per frame and sets the alpha of the full-height magenta line.
        flash -=10;
        parent.strokeWeight(3);
        parent.stroke(255, 0, 255, flash);
        parent.line(boxX+size/2-1, 0, boxX+size/2, parent.height);
    }

    boolean overRect(int x, int y, int width, int height) {
        if(parent.mouseX >= boxX && parent.mouseX <= boxX+width && parent.mouseY >= boxY&& parent.mouseY <= boxY+height) {
            return true;
        } else {
            return false;
        }
    }

    int lock(int val, int minv, int maxv) { 
        return SoundBowActivity.min(SoundBowActivity.max(val, minv), maxv);
    }

    /**
     * Returns the handle's current left x; the argument does not affect the result.
     */
    int getNewX(int x) {
        return boxX;
    }
}
