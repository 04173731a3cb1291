/*
 * Stand-in for the phone's own Nokia UI API class, which no registry serves: a MIDP 2.0 Canvas
 * that takes the whole screen, with only what the game's screens use.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
