/*
 * Moves one roaming enemy over the shared GameScreen map in half-cell steps and draws it with a
 * two-frame animation. GameScreen calls tick every frame and draw while painting. tick reads
 * GameScreen.map and the player position, and sets GameScreen.crashed on contact. Positions are in
 * half-cell units, so x / 2 and y / 2 give the map cell, and each unit is 5 pixels on screen.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Ball
{
    private static final int DIRECTIONS = 4;
    /**
     * The two animation frames are loaded once and shared by every ball; the whole array becomes
     * null if either image fails to load.
     */
    private static Image[] BallImg = new Image[2];

    private int status;

    private int x;
    private int y;
    /**
     * direction: 0 up, 1 down, 2 left, 3 right.
     */
    private int direction;
    /**
     * b_xa and b_ya are true while x or y sits on a cell boundary (an even value). A step into a
     * new cell starts only when both are true, so a ball turns only on whole cells.
     */
    private boolean b_xa;
    private boolean b_ya;
    private int frame;

    private static final Random random = new Random();

    static
    {
        try
        {
            for (int i = 0; i < 2; i++)
            {
                BallImg[i] = Image.createImage("/buba" + i + ".png");
            }
        }
        catch (IOException e)
        {
            BallImg = null;
        }
    }


    public Ball(int startX, int startY, int startDir)
    {
        this.x = startX;
        this.y = startY;
        this.direction = startDir;
        b_xa = true;
        b_ya = true;
        frame = 0;

    }

    public void tick()
    {
        // Integer halving maps a half-cell position to its map cell, and map rows are 19
        // characters wide.
        int cellX = x / 2;
        int cellY = y / 2;

        switch (direction)
        {
            case 0: //UP
                {
                    // Mid-step, the ball finishes the half step it has already begun, without a
                    // wall test, and is marked aligned again.
                    if (!b_ya)
                    {
                        y--;
                        b_ya = true;
                    }
                    else if (b_xa && (GameScreen.map[(cellY - 1) * 19 + cellX] == ' ') && cellY > 1)
                    {
                        // Vertical steps are also bounded, so a ball never starts a step above
                        // cell row 1 or below cell row 8.
                        y--;
                        b_ya = false;
                        // After a step starts, one roll in four (value 3 of 0..3) picks a fresh
                        // random direction, which may be the current one. A sideways pick made
                        // mid-step fails its alignment test on the next tick and is rolled again.
                        if (rand(DIRECTIONS) == DIRECTIONS - 1)
                        {
                            direction = rand(DIRECTIONS);
                        }
                    }
                    else
                    {
                        // If the next cell is a wall, the row limit is reached or the other axis
                        // is mid-step, the ball stays put this tick and rolls a new direction.
                        direction = rand(DIRECTIONS);
                    }
                    break;
                }
            case 1: //DOWN
                {
                    if (!b_ya)
                    {
                        y++;
                        b_ya = true;
                    }
                    else if (b_xa && (GameScreen.map[(cellY + 1) * 19 + cellX] == ' ') && cellY < 8)
                    {
                        y++;
                        b_ya = false;
                        if (rand(DIRECTIONS) == DIRECTIONS - 1)
                        {
                            direction = rand(DIRECTIONS);
                        }
                    }
                    else
                    {
                        direction = rand(DIRECTIONS);
                    }
                    break;
                }
            case 2: //LEFT
                {
                    if (!b_xa)
                    {
                        x--;
                        b_xa = true;
                    }
                    else if (b_ya && (GameScreen.map[cellY * 19 + cellX - 1] == ' '))
                    {
                        b_xa = false;
                        x--;
                        if (rand(DIRECTIONS) == DIRECTIONS - 1)
                        {
                            direction = rand(DIRECTIONS);
                        }
                    }
                    else
                    {
                        direction = rand(DIRECTIONS);
                    }
                    break;
                }
            case 3: //RIGHT
                {
                    if (!b_xa)
                    {
                        b_xa = true;
                        x++;
                    }
                    else if (b_ya && (GameScreen.map[cellY * 19 + cellX + 1] == ' '))
                    {
                        x++;
                        b_xa = false;
                        if (rand(DIRECTIONS) == DIRECTIONS - 1)
                        {
                            direction = rand(DIRECTIONS);
                        }
                    }
                    else
                    {
                        direction = rand(DIRECTIONS);
                    }
                    break;
                }
        }

        // Contact means the player is within one half-cell unit on both axes. For example, a ball
        // at (12,12) hits a player at (13,11) but not one at (14,12).
        if (GameScreen.pl_x > x - 2 && GameScreen.pl_x < x + 2 && GameScreen.pl_y > y - 2 && GameScreen.pl_y < y + 2)
        {
            GameScreen.crashed = true;
        }
    }

    public void draw(Graphics g)
    {
        // Half-cell units are converted to pixels relative to the view; screen_x counts whole
        // cells, hence the factor 2. Each draw call flips the frame, so the sprite alternates on
        // every paint.
        g.drawImage(BallImg[frame], (x - GameScreen.screen_x * 2) * 5, (y - GameScreen.screen_y * 2) * 5, Graphics.TOP | Graphics.LEFT);
        if (frame == 0)
        {
            frame = 1;
        }
        else
        {
            frame = 0;
        }
    }

    static int rand(int scale)
    {
        // Shifting left and then unsigned right clears the sign bit, so the modulo works on a
        // non-negative int and the result is 0..scale-1. For example, -5 becomes 2147483643, and %
        // 4 gives 3.
        return (random.nextInt() << 1 >>> 1) % scale;
    }
}
