/*
 * Models a timed obstacle at a fixed half-cell spot that alternates between shown and hidden.
 * GameScreen calls tick every frame and draw while painting. While the gate is shown, a player
 * standing exactly on it loses the egg through GameScreen.carrying.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Gate
{
    private static Image GateImg;


    private boolean status;
    private long time;
    private int x;
    private int y;
    private int gate_off;

    private static final Random random = new Random();

    static
    {
        try
        {
            GateImg = Image.createImage("/gate.png");
        }
        catch (IOException e)
        {
            GateImg = null;
        }
    }

    public Gate(int startX, int startY, int offset)
    {
        this.x = startX;
        this.y = startY;
        this.gate_off = offset;
        // Values below 10 are half of rand(20)'s range, so a gate starts shown or hidden with
        // equal odds.
        int roll = rand(20);
        if (roll < 10)
        {
            this.status = true;
        }
        else
        {
            this.status = false;
        }
        time = System.currentTimeMillis();
    }

       public void tick()
    {
        if ((status) && (x == GameScreen.pl_x && y == GameScreen.pl_y))
        {

            GameScreen.carrying = false;
        }

        // A gate stays shown for 6000 - gate_off ms and hidden for gate_off ms; for example, an
        // offset of 2000 gives 4 s shown and 2 s hidden.
        if ((status) && (System.currentTimeMillis() - time > 6000 - gate_off))
        {
            status = false;
            time = System.currentTimeMillis();
        }
        else if ((!status) && (System.currentTimeMillis() - time > gate_off))
        {
            status = true;
            time = System.currentTimeMillis();
        }

    }

    public void draw(Graphics g)
    {
        if (status)
        {

            g.drawImage(GateImg, (x - GameScreen.screen_x * 2) * 5, (y - GameScreen.screen_y * 2) * 5, Graphics.TOP | Graphics.LEFT);
        }
    }

    static int rand(int scale)
    {
        return (random.nextInt() << 1 >>> 1) % scale;
    }


}
