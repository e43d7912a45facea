/*
 * Sends the current scale to the Pd patch on construction, and sends trigger() values as
 * "trigger". Scaling values 0, 1 and 2 each send the same message once; any other value sends
 * nothing.
 */
package com.cylatro.soundbow;

public class Sound {
    int _trigger;
    SoundBowActivity parent;

    Sound(SoundBowActivity p) {
        parent = p;
        parent.pd.sendFloat("scale", parent.scaling);
    }

    //----------------------------- PUREDATA --------------------------------

    void trigger(int p) {
        _trigger = p;
        if (parent.scaling == 0) {
            parent.pd.sendFloat("trigger", _trigger);
        }
        if (parent.scaling == 1) {
            parent.pd.sendFloat("trigger", _trigger);
        }
        else if (parent.scaling == 2) {
            parent.pd.sendFloat("trigger", _trigger);
        } 
    }
}
