/*
 * Splash screen drawn by a background thread that repaints about every 250 ms. For the first 500
 * ms it shows upImg centred on black, then the logo, with the mutants image drawn over it from one
 * second on. Once ScrTime has passed, the loop calls stop(), which clears the thread reference to
 * end the loop, drops the static images and tells the parent the splash is done. start() must be
 * called to run it.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WelcomeScr extends FullCanvas implements Runnable {
    static Image logoImg, mutantsImg, upImg;
    /**
     * Volatile so the loop in run() sees the null written by stop() from another call.
     */
    private volatile Thread animationThread = null;
    private boolean animate = true;
    private final Mutants parent;
    private static int MILLIS_PER_TICK = 250;
    private long startTime, startScrTime, ScrTime;

    public WelcomeScr(Mutants parent) {
        this.parent = parent;
        logoImg = createImage("/logo.png");
        mutantsImg = createImage("/mutants.png");
        upImg = createImage("/upmobile.png");
        ScrTime = 2000;
        // Timing counts from construction, not from start().
        startScrTime = System.currentTimeMillis();
    }

    synchronized void start() {
        animationThread = new Thread(this);
        animationThread.start();
    }

    synchronized void stop() {
        animationThread = null;
        upImg = null;
        logoImg = null;
        mutantsImg = null;
        parent.splashScreenDoneRequest();
    }

    public void run() {
        Thread currentThread = Thread.currentThread();
        try {
            while (currentThread == animationThread) {
                startTime = System.currentTimeMillis();
                if (startTime >= startScrTime + ScrTime) {
                    // After stop() the loop still repaints once; paint copes because every image
                    // draw checks for null.
                    stop();
                }
                repaint(0, 0, getWidth(), getHeight());
                serviceRepaints();
                long timeTaken = System.currentTimeMillis() - startTime;
                // Waits out the rest of the tick; e.g. a 40 ms frame waits 210 ms. The wait needs
                // this object's monitor, hence the synchronized block.
                if (timeTaken < WelcomeScr.MILLIS_PER_TICK) {
                    synchronized (this) {
                        wait(WelcomeScr.MILLIS_PER_TICK - timeTaken);
                    }
                }
            }
        } catch (InterruptedException ex) {
        }
    }

    private synchronized void tick() {
    }

    public void paint(Graphics g) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - startScrTime < 500) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (upImg != null) {
                g.drawImage(upImg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            if (logoImg != null) {
                g.drawImage(logoImg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            }
            // Uses the loop's startTime rather than nowTime, so the image appears at the first
            // tick past one second.
            if (startTime >= startScrTime + 1000) {
                if (mutantsImg != null) {
                    g.drawImage(mutantsImg, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }

    /**
     * Returns null if the resource cannot be read; paint then skips that image.
     */
    private Image createImage(String filename) {
        Image image = null;
        try {
            image = Image.createImage(filename);
        } catch (IOException e) {
        }

        return image;
    }
}
