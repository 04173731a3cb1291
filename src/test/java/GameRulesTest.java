/*
 * Checks the game's rules by setting GameScreen's static fields directly and calling its methods,
 * or ticking a Gate or Ball, on one MIDlet and one GameScreen shared by the whole class. Each test
 * then reads the statics back. Since those statics carry over from test to test, each test first
 * sets the level, position or flags it relies on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that play rests on, on a game screen that is built but not started.
 */
public class GameRulesTest {

	/**
	 * Kept only so the class can exit the MIDlet once all tests have run.
	 */
	private static Mutants midlet;
	private static GameScreen game;

	@BeforeClass
	public static void start() throws InterruptedException {
		midlet = MutantsTest.launch();
		game = new GameScreen(midlet);
	}

	@AfterClass
	public static void exit() {
		midlet.exitRequested();
	}

	@Test
	public void topScoreSavesOnlyAHigherScoreAndReturnsTheOldTop() {
		Records records = new Records();
		// Reading first makes the checks relative to whatever top score the store already holds:
		// with top T, T+10 is saved and returns T, T+5 is lower and returns T+10, and 0 reads
		// T+10.
		int top = records.top_score(0);
		assertEquals(top, records.top_score(top + 10));
		assertEquals(top + 10, records.top_score(top + 5));
		assertEquals(top + 10, records.top_score(0));
	}

	/**
	 * Sets the level, clears the score and backdates the level's start, then draws the end of
	 * level off screen; that draw advances the level by one and leaves the bonus in score. The
	 * extra half second keeps the elapsed time between seconds and seconds+1 despite the delay
	 * before the call.
	 */
	private static int bonus(int level, int seconds) {
		GameScreen.level = level;
		GameScreen.score = 0;
		GameScreen.time = System.currentTimeMillis() - seconds * 1000L - 500;
		game.drawEndLevel(Image.createImage(100, 65).getGraphics());
		assertEquals(level + 1, GameScreen.level);
		return GameScreen.score;
	}

	@Test
	public void endOfLevelBonusFallsWithTimeAndGrowsFromLevel4() {
		// At level 1 the bonus is 925 after 15 s and 320 after 40 s, none after 250 s; at 40 s it
		// is 640 at level 4 and 1280 at level 7.
		assertEquals(925, bonus(1, 15));
		assertEquals(320, bonus(1, 40));
		assertEquals(640, bonus(4, 40));
		assertEquals(1280, bonus(7, 40));
		assertEquals(0, bonus(1, 250));
	}

	@Test
	public void wallsStopTheMoves() {
		GameScreen.level = 1;
		game.level_values();
		// Positions count in half cells, so pl_x 2 is cell 1.
		GameScreen.pl_x = 2; // cell 1 of row 3: walls on the left and below
		GameScreen.pl_y = 6;
		GameScreen.direction = 'L';
		// Each move is blocked, so both coordinates keep their values.
		game.move_player();
		GameScreen.direction = 'D';
		game.move_player();
		assertEquals(2, GameScreen.pl_x);
		assertEquals(6, GameScreen.pl_y);
	}

	@Test
	public void aShownGateDropsTheEggOnlyUnderThePlayer() throws InterruptedException {
		GameScreen.pl_x = 4;
		GameScreen.pl_y = 8;
		GameScreen.carrying = true;
		// Hidden for 0 ms, so shown by the second tick at the latest.
		Gate beside = new Gate(6, 8, 0);
		Gate under = new Gate(4, 8, 0);
		// The 5 ms sleeps let the gate's 0 ms hidden time pass before it ticks.
		for (int i = 0; i < 2; i++) {
			Thread.sleep(5);
			beside.tick();
		}
		// The gate at x 6 is one cell off the player, so the egg stays carried.
		assertTrue(GameScreen.carrying);
		for (int i = 0; i < 2; i++) {
			Thread.sleep(5);
			under.tick();
		}
		assertFalse(GameScreen.carrying);
	}

	@Test
	public void ballsStayOutOfTheTopRow() {
		GameScreen.level = 2;
		game.level_values(); // the player stands in the top row's opening, cell 16
		// Starts the ball directly below the player; reaching the top row would set crashed.
		Ball ball = new Ball(32, 2, 0);
		for (int i = 0; i < 300; i++) {
			ball.tick();
		}
		assertFalse(GameScreen.crashed);
	}

	@Test
	public void aBallHitsAPlayerWithinOneHalfCell() {
		GameScreen.level = 2;
		game.level_values();
		GameScreen.pl_x = 14; // row 1 is open from cell 7 to 9
		GameScreen.pl_y = 2;
		// Two cells away does not crash, while the same cell does.
		new Ball(18, 2, 2).tick();
		assertFalse(GameScreen.crashed);
		new Ball(14, 2, 2).tick();
		assertTrue(GameScreen.crashed);
	}
}
