/*
 * Drives the application lifecycle and switches screens; each request method replaces the current
 * displayable with a new screen object. It keeps the running GameScreen so that pause and destroy
 * can stop its thread and a resume can restart it.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Mutants extends MIDlet {

private GameScreen game = null;
public boolean sound_yes = false;
public int start_level = 1;

public void startApp() {
	Displayable current = Display.getDisplay(this).getCurrent();

	// A null current displayable marks the first launch; otherwise this call is a resume.
	if (current == null)
	{
		WelcomeScr wel = new WelcomeScr(this);
		Display.getDisplay(this).setCurrent(wel);
		wel.start();
	}
	else
	{
		Display.getDisplay(this).setCurrent(current);
		if (game != null && current == game)
		{
			game.start();
		}
	}
}

public void pauseApp() 
{if (game != null) game.stop();
	
}
public void destroyApp(boolean unconditional)
{
if (game != null) game.stop();
}

void exitRequested() 
{
	destroyApp(false);
	notifyDestroyed();
}

void splashScreenDoneRequest() 
{
       
	Display.getDisplay(this).setCurrent(new StartScreen(this));

}
  /**
   * Clearing game means a later resume will not restart a game the player has quit.
   */
  void gameScreenQuitRequest() {		game = null;Display.getDisplay(this).setCurrent(new StartScreen(this));}
  void instructionsScreenBackRequest() {Display.getDisplay(this).setCurrent(new StartScreen(this));  }
  void gameOverBackRequest() {Display.getDisplay(this).setCurrent(new StartScreen(this));}
  void startScreenNewGameRequest() {game = new GameScreen(this); game.start();Display.getDisplay(this).setCurrent(game);}
  void startScreenInstructionsRequest(){Display.getDisplay(this).setCurrent(new InstructionsScreen(this));}
  void recordScreenRequest(){Display.getDisplay(this).setCurrent(new RecordScreen(this));}
  void startScreenExitRequest(){	destroyApp(false);notifyDestroyed();}
}
