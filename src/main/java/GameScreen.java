/*
 * Runs the playing field: a worker thread ticks the player, balls and gates about every 130 ms and
 * repaints synchronously, while key callbacks set the player's direction. Game state lives in
 * static fields that Ball and Gate read and write directly, such as the player position, the view
 * origin, the map, crashed and carrying. A level ends when the player is back on the top row
 * carrying the egg; paint then shows the level score and loads the next level, and the loop idles
 * until key 1 resumes play. A crash costs a life and restarts the level, and at zero lives paint
 * shows the game-over screen and stops the thread.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*********************************************************************************
 * This class extends FullCanvas and implements Runnable. It models the part of
 * the game where all the action takes place.
 *********************************************************************************/
public class GameScreen extends FullCanvas implements Runnable
{

   /**
    * This is the target frame length in milliseconds; run sleeps off whatever part of it tick and
    * painting did not use.
    */
   private static int MILLIS_PER_TICK = 130;
   private final static Font GAMEFONT = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   static int level;
   static int lives; 
   /**
    * Holds the imgPlayer index last drawn: 0 after a crash, 1 or 2 while moving without the egg, 3
    * or 4 while moving with it. It stays unchanged while the player stands still.
    */
   static int player_pos; 
   static boolean erase; 
   static boolean crashed;
   /**
    * pl_xa and pl_ya are true while pl_x or pl_y is on a cell boundary, and move_player starts a
    * step into a new cell only when both are true.
    */
   static boolean pl_xa;
   static boolean pl_ya;
   /**
    * True while the player carries the egg. It is set at the egg cell and cleared by a gate or a
    * level reset.
    */
   static boolean carrying;
   /**
    * Toggled on every moving frame to alternate between the two sprites of a pair.
    */
   static boolean left;
   /**
    * Holds the top-left visible cell. The view spans 10 by 5 cells of 10 pixels each, so sprites
    * are placed at (pos - screen * 2) * 5.
    */
   static int screen_x;
   static int screen_y;
   /**
    * The player position is in half-cell units (cell = pl_x / 2, 5 pixels per unit), and pl_y runs
    * from 0 on the top row to 18.
    */
   static int pl_x;
   static int pl_y;
   /**
    * Holds the half-cell column where pressing down at pl_y 16 picks up the egg.
    */
   static int egg_x;
   /**
    * Holds the code of the last pressed key, so releasing an earlier key does not stop the current
    * move.
    */
   static int key;
   /**
    * 0 means playing, 1 means the level is finished and the score screen is next, and 2 means the
    * score is shown and the game waits for key 1.
    */
   static int end_level;
   static int score;
   static int score_level;
   private final Vector balls = new Vector();
   private final Vector gates = new Vector();
   /**
    * Holds the current level grid, indexed as row * 19 + column.
    */
   static char[] map;
   /**
    * Marks the start of the current attempt; it feeds both the seconds display and the level
    * bonus.
    */
   static long time;
   static String levStr;
   /**
    * Holds 'L', 'R', 'U' or 'D' while moving, or 'O' while standing still.
    */
   static char direction;
   static Image wallImg;
   static Image eggImg;
   static Image start1Img;
   static Image start2Img;
   static Image[] imgPlayer;
   //the main midlet object
   private final Mutants parent;
   //the animation thread
   private volatile Thread animationThread = null;

   public GameScreen(Mutants parent)
   {
      this.parent = parent;
      level = parent.start_level;
      level_values();
      score = 0;
      score_level = 0;
      lives = 3;
      end_level = 0;

      imgPlayer = new Image[5];

      // A load failure is caught and ignored, leaving the images not yet loaded null.
      try
      {
         for (int i = 0; i <= 4; i++)
         {
            imgPlayer[i] = Image.createImage("/pl" + i + ".png");
         }
         wallImg = Image.createImage("/wall.png");
         eggImg = Image.createImage("/walls.png");
         start1Img = Image.createImage("/walle1.png");
         start2Img = Image.createImage("/walle2.png");

      }
      catch (IOException e)
      {
      }
      time = System.currentTimeMillis();
   }

   synchronized void start()
   {
      // Each start creates a new thread, and run keeps looping only while its thread is the one
      // stored here.
      animationThread = new Thread(this);
      animationThread.start();
   }

   synchronized void stop()
   {
      // Clearing this field ends run's loop at its next check, and the ball and gate lists are
      // emptied as well.
      animationThread = null;
      balls.removeAllElements();
      gates.removeAllElements();
   }


   public void run()
   {
      Thread currentThread = Thread.currentThread();
      try
      {
         while (currentThread == animationThread)
         {
            long startTime = System.currentTimeMillis();

            // Simulation is skipped while lives is 5 or once the score screen is up (end_level 2).
            // The loop still paces itself, so key 1 can resume play.
            if (lives != 5 && end_level <= 1)
            {
               tick();
               repaint(0, 0, getWidth(), getHeight());
               // serviceRepaints blocks until paint has run, so paint's end-of-level and game-over
               // changes take effect before the next tick.
               serviceRepaints();
               if (crashed)
               {
                  // wait needs the monitor, and the 800 ms pause keeps the crash sprite on screen
                  // before the level restarts.
                  synchronized (this)
                  {
                     wait(800);
                  }
                  lives--;
                  // Both lists are emptied first because level_values only adds balls and gates.
                  balls.removeAllElements();
                  gates.removeAllElements();
                  level_values();
                  time = System.currentTimeMillis();
               }
            }
            long timeTaken = System.currentTimeMillis() - startTime;
            // Pads the frame to 130 ms: 30 ms of work gives a 100 ms wait, and a slower frame
            // starts the next one at once.
            if (timeTaken < MILLIS_PER_TICK)
            {
               synchronized (this)
               {
                  wait(MILLIS_PER_TICK - timeTaken);
               }
            }
         }
      }
      catch (InterruptedException e)
      {
      }
   }

   private synchronized void tick()
   {
      // Stops the player at the bottom row (pl_y 18) and the top row (pl_y 0), so move_player
      // never looks at a map row outside the grid.
      if ((pl_y == 18) && (direction == 'D'))
      {
         direction = 'O';
      }
      if ((pl_y == 0) && (direction == 'U'))
      {
         direction = 'O';
      }
      if (direction != 'O')
      {
         move_player();
      }
      for (int i = 0; i < balls.size(); i++)
      {
         Ball ball = (Ball) balls.elementAt(i);
         ball.tick();
      }
      for (int i = 0; i < gates.size(); i++)
      {
         Gate gate = (Gate) gates.elementAt(i);
         gate.tick();
      }
      if (System.currentTimeMillis() - time > 45000)
      {
      }

   }

   public void paint(Graphics g)
   {
      if (lives == 0)
      {
         drawGameOver(g);
      }
      else if (end_level == 1)
      {
         drawEndLevel(g);
      }
      else
      {
         drawWorld(g);
      }
      // This check runs after drawing, so the frame in which the player reaches the top with the
      // egg is drawn normally and the score screen follows on the next paint.
      if ((pl_y == 0) && (carrying == true))
      {
         carrying = false;
         end_level = 1;
      }
   }

   private synchronized void drawWorld(Graphics g)
   {
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, getWidth(), getHeight());

      // Only the 10 by 5 cells in view are drawn, and spaces or other characters stay black.
      for (int x = screen_x; x < screen_x + 10; x++)
      {
         for (int y = screen_y; y < screen_y + 5; y++)
         {
            switch (map[y * 19 + x])
            {
               case '#':
                  g.drawImage(wallImg, (x - screen_x) * 10, (y - screen_y) * 10, Graphics.TOP | Graphics.LEFT);
                  break;
               case 'S':
                  // The egg tile is hidden once the player carries the egg.
                  if (carrying == false)
                  {
                     g.drawImage(eggImg, (x - screen_x) * 10, (y - screen_y) * 10, Graphics.TOP | Graphics.LEFT);
                  }
                  break;
               case '1':
                  g.drawImage(start1Img, (x - screen_x) * 10, (y - screen_y) * 10, Graphics.TOP | Graphics.LEFT);
                  break;
               case '2':
                  g.drawImage(start2Img, (x - screen_x) * 10, (y - screen_y) * 10, Graphics.TOP | Graphics.LEFT);
                  break;
            }
         }
      }

      for (int i = 0; i < balls.size(); i++)
      {
         Ball ball = (Ball) balls.elementAt(i);
         ball.draw(g);
      }
      // Sprite choice: a crash shows index 0, and moving picks 1 or 3 and adds 1 on every other
      // frame, so carrying gives 3, 4, 3 and so on. Standing still keeps the last index.
      if (crashed)
      {
         player_pos = 0;
      }
      else if (direction != 'O')
      {
         if (carrying)
         {
            player_pos = 3;
         }
         else
         {
            player_pos = 1;
         }
         if (left)
         {
            left = false;
         }
         else
         {
            left = true;
            player_pos++;
         }
      }

      Image player = imgPlayer[player_pos];
      g.drawImage(player, (pl_x-screen_x*2)*5, (pl_y-screen_y*2)*5, Graphics.TOP|Graphics.LEFT);

      // Gates are drawn after the player, so a shown gate covers the player's sprite.
      for (int i = 0; i < gates.size(); i++)
      {
         Gate gate = (Gate) gates.elementAt(i);
         gate.draw(g);
      }

      // Clears the status strip below the 50-pixel play area, still in black.
      g.fillRect(0, 50, getWidth(), getHeight());
      g.setColor(128, 64, 0);
      g.drawLine(0, 51, getWidth(), 51);

      for (int i = 0; i < lives; i++)
      {
         // Draws one icon per remaining life, 10 pixels apart.
         g.drawImage(imgPlayer[1], 10 * i, 52, Graphics.TOP | Graphics.LEFT);
      }

      g.setFont(GAMEFONT);
      // Counts whole seconds since time, the same count drawEndLevel uses for scoring.
      final int sec = (int) (System.currentTimeMillis() - time) / 1000;

      g.setColor(255, 128, 64);
      g.drawString(level + "", 32, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
      g.drawString(score + "", 80, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
      g.drawString(sec + "", getWidth(), getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
   }

   public void keyReleased(int keyCode)
   {
      // Only releasing the key that set the current direction stops the player.
      if (key == keyCode)
      {
         direction = 'O';
      }
   }

   public void keyPressed(int keyCode)
   {
      key = keyCode;
      switch (getGameAction(keyCode))
      {
         case LEFT:
         {
            direction = 'L';
            break;
         }
         case RIGHT:
         {
            direction = 'R';
            break;
         }
         case UP:
         {
            direction = 'U';
            break;
         }
         case DOWN:
         {
            // Pressing down on the egg spot (pl_x equal to egg_x, pl_y 16) picks up the egg, and
            // the down move still follows.
            if ((pl_x == egg_x) && (pl_y == 16) && (carrying == false))
            {
               carrying = true;
            }
            direction = 'D';
            break;
         }
      }
      // Key 1 either resumes play after the score screen, restarting the timer, or stops the game
      // and returns to the start screen.
      if (keyCode == FullCanvas.KEY_NUM1)
      {
         if (end_level == 2)
         {
            end_level = 0;
            time = System.currentTimeMillis();
         }
         else
         {
            stop();
            parent.gameScreenQuitRequest();
         }
      }
   }

   void drawGameOver(Graphics g)
   {
      // stop ends the animation thread, so this screen stays until key 1 quits. A score above the
      // value top_score returns is shown as the new top score.
      Records record = new Records();
      stop();
      int top = record.top_score(score);
      g.setFont(GAMEFONT);
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, getWidth(), getHeight());

      if (score > top)
      {
         g.setColor(255, 0, 0);
         g.drawString("New Record!", 20, 40, Graphics.TOP | Graphics.LEFT);
         top = score;
      }

      g.setColor(255, 128, 64);
      g.drawString("Game Over", getWidth() / 2, 4, Graphics.TOP | Graphics.HCENTER);
      g.drawString("Your Score: " + score, 7, 21, Graphics.TOP | Graphics.LEFT);
      g.drawString("Top Score : " + top, 7, 31, Graphics.TOP | Graphics.LEFT);

      g.setColor(0xffffff);
      g.drawString("Press <1>", getWidth() / 2, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
   }

   void drawEndLevel(Graphics g)
   {
      g.setFont(GAMEFONT);
      g.setColor(0, 0, 0);
      g.fillRect(0, 0, getWidth(), getHeight());

      g.setColor(255, 128, 64);
      final int sec;
      player_pos = 1;
      // Setting end_level to 2 makes run stop ticking and lets key 1 resume play.
      end_level = 2;
      sec = (int) (System.currentTimeMillis() - time) / 1000;
      // The bonus is (200 - sec) times 5 under 21 s, 4 for 21-30 s, 2 for 31-50 s and 1 after
      // that. Levels 4-6 double it, level 7 and up quadruple it, and a negative result becomes 0.
      // For example, 25 s on level 5 gives 175 * 4 * 2 = 1400.
      if (sec < 21)
      {
         score_level = (200 - sec) * 5;
      }
      else if (sec < 31)
      {
         score_level = (200 - sec) * 4;
      }
      else if (sec < 51)
      {
         score_level = (200 - sec) * 2;
      }
      else
      {
         score_level = 200 - sec;
      }
      if (level > 3 && level < 7)
      {
         score_level = score_level * 2;
      }
      else if (level > 6)
      {
         score_level = score_level * 4;
      }
      if (score_level < 0)
      {
         score_level = 0;
      }
      score = score + score_level;
      g.drawString("End of Level " + level, getWidth() / 2, 5, Graphics.TOP | Graphics.HCENTER);
      g.drawString("Time: " + sec, 10, 22, Graphics.TOP | Graphics.LEFT);
      g.drawString("Score:+" + score_level, 10, 34, Graphics.TOP | Graphics.LEFT);
      g.setColor(0xffffff);
      g.drawString("Press <1>", getWidth() / 2, getHeight(), Graphics.HCENTER | Graphics.BOTTOM);
      // The next level is loaded while the score screen shows, and level_values also clears
      // carrying and crashed.
      level++;
      balls.removeAllElements();
      gates.removeAllElements();
      level_values();
   }

   public String load_screen(int room)
   {
      // Levels cycle through three layouts: 2, 5 and 8 share one, 3, 6 and 9 another, and every
      // other level uses the default. Each string is read as rows of 19 characters.
      switch(room)
      {
         case 2:
         case 5:
         case 8:
         {
            levStr = "################ ###     #   #       ## ###   # 1 2 ### ##   # ###   #     #### #     # ##1 2###   # ##1 2       #1 2     # # ### # ## ##1 2 # #   # # ##     #     #     ##1S2###############";
            break;
         }
         case 3:
         case 6:
         case 9:
         {
            levStr = "######## ########### #               ##   1 2#1 21 2### #1 2## #   #     # ## #     #   # # # ##   ######### # 1 2# #   #   #   #   ## ###   #   ##### ##     #   #       ########1S2#########";
            break;
         }
         default:
         {
            levStr = "# ##################       #   #     ## # 1 2   1 2 ### ##   # ##1 2   #   ##1 2#   # # ### # ##     # #       # ## #1 2#   ### #   ## #   # 1 2   ### ##   #   #   #     ################1S2#";
            break;
         }
      }
      return levStr;
   }

   public void move_player()
   {
      // Integer halving gives the map cell that holds the player.
      int cellX = pl_x / 2;
      int cellY = pl_y / 2;

      switch (direction)
      {
         case 'R': //RIGHT
         {
            // Moving right, an aligned player starts a half step only if y is aligned and the next
            // cell is a space. A player already mid-cell finishes the step without a test.
            if (pl_xa)
            {
               if (pl_ya && (map[cellY * 19 + cellX + 1] == ' '))
               {
                  // The view scrolls one cell when pl_x is 12 to 20 before a right step, and
                  // moving left scrolls back when pl_x is 13 to 21. So stepping right from 12 and
                  // back left from 13 restores screen_x.
                  if ((pl_x>11) && (pl_x<21)) screen_x++;
                  pl_x++;
                  // pl_xa is true inside this branch, so this sets it to false.
                  if (pl_xa)
                  {
                     pl_xa = false;
                  }
                  else
                  {
                     pl_xa = true;
                  }
               }
            }
            else
            {
               pl_xa = true;
               if ((pl_x>11) && (pl_x<21)) screen_x++;
               pl_x++;
            }
            break;
         }
         case 'U': //UP
         {
            if (!pl_ya)
            {
               // Vertical scrolling pairs the same way: up scrolls when pl_y is 7 to 11 and down
               // when pl_y is 6 to 10, so every down scroll has a matching up scroll.
               if (pl_y > 6 && pl_y < 12)
               {
                  screen_y--;
               }
               pl_y--;
               pl_ya = true;
            }
            else if (pl_xa && (map[(cellY - 1) * 19 + cellX] == ' '))
            {
               if (pl_y > 6 && pl_y < 12)
               {
                  screen_y--;
               }
               pl_y--;
               if (pl_ya)
               {
                  pl_ya = false;
               }
               else
               {
                  pl_ya = true;
               }
            }
            break;
         }
         case 'L': //LEFT
         {
            if (!pl_xa)
            {
               if (pl_x > 12 && pl_x < 22)
               {
                  screen_x--;
               }
               pl_x--;
               pl_xa = true;
            }
            else if (pl_ya && (map[cellY * 19 + cellX - 1] == ' '))
            {
               if (pl_x > 12 && pl_x < 22)
               {
                  screen_x--;
               }
               if (pl_xa)
               {
                  pl_xa = false;
               }
               else
               {
                  pl_xa = true;
               }
               pl_x--;
            }
            break;
         }
         case 'D': //DOWN
         {
            if (!pl_ya)
            {
               if (pl_y > 5 && pl_y < 11)
               {
                  screen_y++;
               }
               pl_y++;
               pl_ya = true;
            }
            else if (pl_xa && (map[(cellY + 1) * 19 + cellX] == ' '))
            {
               if (pl_y > 5 && pl_y < 11)
               {
                  screen_y++;
               }
               pl_y++;
               if (pl_ya)
               {
                  pl_ya = false;
               }
               else
               {
                  pl_ya = true;
               }
            }
            break;
         }
      }
   }

   public void level_values()
   {
      // Resets per-attempt player state; it runs at construction, after a crash and after a
      // finished level.
      player_pos = 1;
      pl_xa = true;
      pl_ya = true;
      left = true;
      carrying = false;
      crashed = false;
      direction = 'O';

      // Balls and gates are added without clearing, so callers must empty both lists first.
      map = load_screen(level).toCharArray();
      switch (level)
      {
         case 2:
         case 5:
         case 8:
         {
            pl_x = 32;
            pl_y = 0;
            egg_x = 4;
            screen_x = 9;
            screen_y = 0;
            // Gate takes x and y in half-cell units and the millisecond offset that sets how long
            // it stays hidden.
            gates.addElement(new Gate(2, 12, 4000));
            gates.addElement(new Gate(18, 10, 2000));
            gates.addElement(new Gate(10, 14, 3000));
            gates.addElement(new Gate(22, 4, 4000));
            gates.addElement(new Gate(30, 8, 2000));
            balls.addElement(new Ball(12, 12, 2));
            // Levels above 3 add one more ball, and levels above 6 add two more on top of the
            // layout's first ball.
            if (level > 3)
            {
               balls.addElement(new Ball(22, 6, 1));
            }
            if (level > 6)
            {
               balls.addElement(new Ball(32, 6, 2));
               balls.addElement(new Ball(14, 2, 3));
            }
            break;
         }
         case 3:
         case 6:
         case 9:
         {
            pl_x = 16;
            pl_y = 0;
            egg_x = 16;
            screen_x = 4;
            screen_y = 0;
            gates.addElement(new Gate(2, 6, 4000));
            gates.addElement(new Gate(10, 4, 2000));
            gates.addElement(new Gate(18, 4, 3000));
            gates.addElement(new Gate(24, 4, 4000));
            gates.addElement(new Gate(34, 10, 2000));
            balls.addElement(new Ball(30, 16, 2));
            if (level > 3)
            {
               balls.addElement(new Ball(26, 2, 2));
            }
            if (level > 6)
            {
               balls.addElement(new Ball(2, 8, 1));
               balls.addElement(new Ball(14, 8, 2));
            }
            break;
         }
         default:
         {
            pl_x = 2;
            pl_y = 0;
            egg_x = 32;
            screen_x = 0;
            screen_y = 0;
            gates.addElement(new Gate(4, 8, 4000));
            gates.addElement(new Gate(10, 4, 2000));
            gates.addElement(new Gate(8, 12, 3000));
            gates.addElement(new Gate(18, 6, 4000));
            gates.addElement(new Gate(22, 4, 2000));
            gates.addElement(new Gate(18, 14, 3000));
            balls.addElement(new Ball(20, 16, 3));
            if (level > 3)
            {
               balls.addElement(new Ball(4, 8, 0));
            }
            if (level > 6)
            {
               balls.addElement(new Ball(10, 16, 3));
               balls.addElement(new Ball(20, 4, 0));
            }
            break;
         }
      }
   }
}
