/*
 * End-to-end checks that launch the MIDlet headless in MicroEmulator with an in-memory record
 * store, then drive it through the menu's commandAction and the game canvas's key events. Results
 * are read from the screen shown, from GameScreen's statics, or from pixels painted into an
 * off-screen image. waitFor polls a condition every 5 ms until a deadline and fails on timeout;
 * shown builds on it to wait for a screen class, and menu, select and newGame build on shown.
 * After each test the MIDlet is exited unless a test already ended it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * What a player does, each through the MIDlet as the emulator starts it.
 */
public class MutantsTest {

	private Mutants midlet;

	/**
	 * A condition that is already true returns at once; the assertion fails only once the deadline
	 * has passed with the condition still false.
	 */
	static void waitFor(BooleanSupplier done, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(5);
		}
	}

	static Mutants launch() throws InterruptedException {
		// The system class loader makes the cast below and the GameScreen statics the tests read
		// refer to the same classes as the running game.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Mutants"});
		Mutants midlet = (Mutants) MIDletBridge.getCurrentMIDlet();
		waitFor(() -> Display.getDisplay(midlet).getCurrent() != null, 2000);
		return midlet;
	}

	@Before
	public void start() throws InterruptedException {
		midlet = launch();
	}

	@After
	public void exit() {
		// exitEndsTheMidlet has already ended the MIDlet, and its context is null then.
		if (MIDletBridge.getMIDletContext(midlet) != null) {
			midlet.exitRequested();
		}
	}

	private Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	private <T> T shown(Class<T> screen) throws InterruptedException {
		waitFor(() -> screen.isInstance(current()), 3000);
		return screen.cast(current());
	}

	private StartScreen menu() throws InterruptedException {
		return shown(StartScreen.class);
	}

	/**
	 * Matches by prefix because some labels carry a value, such as "Start Level 3"; if several
	 * match, the last one stays selected. Firing SELECT_COMMAND acts like the phone's select key.
	 */
	private void select(String label) throws InterruptedException {
		StartScreen menu = menu();
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getString(i).startsWith(label)) {
				menu.setSelectedIndex(i, true);
			}
		}
		menu.commandAction(List.SELECT_COMMAND, menu);
	}

	private GameScreen newGame() throws InterruptedException {
		select("New Game");
		return shown(GameScreen.class);
	}

	private static int pixel(Image image, int x, int y) {
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		// Drops the alpha byte so results compare with plain 0xRRGGBB colours.
		return rgb[0] & 0xffffff;
	}

	@Test
	public void launchShowsTheSplashForTwoSecondsThenTheMenu() throws InterruptedException {
		assertTrue(current() instanceof WelcomeScr);
		// Still the splash after 1.5 s; menu() then waits up to 3 s more for the menu.
		Thread.sleep(1500);
		assertTrue(current() instanceof WelcomeScr);
		menu();
	}

	@Test
	public void startLevelCyclesAndNewGameStartsThere() throws InterruptedException {
		// Two selects move the start level from 1 to 3; after the game, one more select shows
		// level 1.
		select("Start Level");
		select("Start Level");
		assertEquals("Start Level 3", menu().getString(1));
		GameScreen game = newGame();
		// The map holds level 3's layout, and the player and the egg both start at x 16.
		assertEquals(game.load_screen(3), new String(GameScreen.map));
		assertEquals(16, GameScreen.pl_x);
		assertEquals(16, GameScreen.egg_x);
		game.keyPressed(Canvas.KEY_NUM1);
		select("Start Level");
		assertEquals("Start Level 1", menu().getString(1));
	}

	@Test
	public void newGameShowsTheMapThePlayerAndTheLives() throws InterruptedException {
		GameScreen game = newGame();
		assertEquals(1, GameScreen.level);
		assertEquals(3, GameScreen.lives);
		Image frame = Image.createImage(game.getWidth(), game.getHeight());
		game.paint(frame.getGraphics());
		assertEquals(0x806040, pixel(frame, 1, 1)); // wall.png in cell 0,0
		assertEquals(0x00dc00, pixel(frame, 11, 1)); // pl1.png in cell 1,0
		assertEquals(0x00dc00, pixel(frame, 21, 53)); // the third life in the status bar
	}

	@Test
	public void directionKeysMoveThePlayerUntilAWallAndScrollTheView() throws InterruptedException {
		GameScreen game = newGame();
		// Down brings the player into row 1 (pl_y 2); Right then runs it along that row.
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		waitFor(() -> GameScreen.pl_y == 2, 1000);
		game.keyPressed(game.getKeyCode(Canvas.RIGHT));
		waitFor(() -> GameScreen.pl_x == 14, 3000);
		// The pause shows the player has stopped, not just reached x 14; screen_x 2 means the view
		// scrolled with it.
		Thread.sleep(300);
		assertEquals(14, GameScreen.pl_x); // the wall in cell 8 of row 1 stops it
		assertEquals(2, GameScreen.pl_y);
		assertEquals(2, GameScreen.screen_x);
	}

	@Test
	public void carryingTheEggToTheTopRowEndsTheLevel() throws InterruptedException {
		GameScreen game = newGame();
		// Places the player on the egg; pressing and releasing Down picks it up at once.
		GameScreen.pl_x = GameScreen.egg_x;
		GameScreen.pl_y = 16;
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		game.keyReleased(game.getKeyCode(Canvas.DOWN));
		assertTrue(GameScreen.carrying);
		// Moving the carrier into the top row lets the game loop end the level.
		GameScreen.pl_x = 2;
		GameScreen.pl_y = 0;
		waitFor(() -> GameScreen.level == 2 && GameScreen.pl_x == 32, 1000); // level 2's start
		assertEquals(2, GameScreen.end_level);
		assertTrue(GameScreen.score > 900);
		assertEquals(game.load_screen(2), new String(GameScreen.map));
		// Key 1 clears end_level, which was 2 while the level's end was shown.
		game.keyPressed(Canvas.KEY_NUM1);
		assertEquals(0, GameScreen.end_level);
	}

	@Test
	public void aTouchCostsALifeAndTheLastOneSavesTheTopScore() throws InterruptedException {
		GameScreen game = newGame();
		GameScreen.pl_x = 14;
		GameScreen.pl_y = 2;
		GameScreen.crashed = true; // what a ball's touch sets
		waitFor(() -> GameScreen.lives == 2 && GameScreen.pl_x == 2, 2000); // back at the entrance
		// A score above the saved top means losing the last life must store it; the store is
		// polled until it does.
		GameScreen.score = new Records().top_score(0) + 500;
		GameScreen.lives = 1;
		GameScreen.crashed = true;
		waitFor(() -> new Records().top_score(0) == GameScreen.score, 2000);
		assertEquals(0, GameScreen.lives);
		game.keyPressed(Canvas.KEY_NUM1);
		menu();
	}

	@Test
	public void key1LeavesTheGameForTheMenu() throws InterruptedException {
		GameScreen game = newGame();
		game.keyPressed(Canvas.KEY_NUM1);
		menu();
		// Once the menu is back, keys no longer move the player, so pl_y stays 0.
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		Thread.sleep(400);
		assertEquals(0, GameScreen.pl_y);
	}

	@Test
	public void instructionsGoBackToTheMenu() throws InterruptedException {
		select("Instructions");
		InstructionsScreen screen = shown(InstructionsScreen.class);
		screen.commandAction(null, screen);
		menu();
	}

	@Test
	public void topScoreShowsTheSavedScore() throws InterruptedException {
		Records records = new Records();
		// 420 is saved only if it beats the current top, so the screen is compared with a fresh
		// read.
		records.top_score(420);
		select("Top Score");
		RecordScreen screen = shown(RecordScreen.class);
		assertEquals("" + records.top_score(0), ((StringItem) screen.get(0)).getText());
		screen.commandAction(null, screen);
		menu();
	}

	@Test
	public void exitEndsTheMidlet() throws InterruptedException {
		select("Exit");
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}

	@Test
	public void pauseStopsTheGameAndResumeRestartsIt() throws Exception {
		GameScreen game = newGame();
		MIDletAccess phone = MIDletBridge.getMIDletAccess(midlet);
		phone.pauseApp();
		game.keyPressed(game.getKeyCode(Canvas.DOWN));
		Thread.sleep(400);
		assertEquals(0, GameScreen.pl_y);
		// No key is pressed after resuming, so the Down pressed while paused is what moves the
		// player.
		phone.startApp();
		assertSame(game, current());
		waitFor(() -> GameScreen.pl_y > 0, 1000);
	}
}
