/*
 * Drives GameCanvas through the Phone helper as a player would: it presses keys, paints frames by
 * hand, and reads state fields, screen pixels and the red menu flag. Most tests start from
 * Phone.menu or Phone.play. A few run runLoop on a thread of their own and end it through the exit
 * command, so the join returns. Phone.boot starts the emulator once, so record stores can carry
 * over between tests; the menu-order test deletes the save first.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * One test for each thing the game does, each driving GameCanvas as a player would.
 */
public class GamePlayTest
{
	@Test
	public void startShowsLogoThenSplashThenMainMenu() throws Exception
	{
		Phone.boot();
		assertNotNull("GameMIDlet shows a GameCanvas", Phone.started);
		final GameCanvas game = new GameCanvas();
		// The real loop runs here while the test also paints, checking the white logo, then the
		// splash once showLogo clears, then the main menu after a key press. Top 24 is the flag of
		// the first menu entry.
		Thread loop = new Thread() { public void run() { game.runLoop(); } };
		loop.start();
		Thread.sleep(200);
		Phone.paint(game, 1);
		assertEquals("logo on white", 0xffffff, Phone.pixel(2, 2));
		while (game.showLogo) Thread.sleep(50);
		Phone.paint(game, 1);
		assertEquals("splash", 0x1e5a28, Phone.pixel(2, 2));
		Phone.press(game, Canvas.RIGHT);
		Phone.paint(game, 1);
		assertEquals("menu background", 0x143c1e, Phone.pixel(2, 2));
		assertTrue(Phone.flagAt(24));
		// The exit command ends runLoop, and join waits at most two seconds for it.
		game.handleCommand("退出游戏");
		loop.join(2000);
	}

	@Test
	public void mainMenuWrapsAndSkipsLoadWithoutSave() throws Exception
	{
		// With no save the load entry (1) is skipped, and each flag top is 24 + 21 * entry. DOWN
		// from entry 0 lands on 2, UP from 0 wraps to 6, and DOWN from 6 wraps back to 0.
		new SaveManager().resetSave(null);
		GameCanvas game = Phone.menu();
		int[] keys = { Canvas.DOWN, Canvas.UP, Canvas.UP, Canvas.DOWN, Canvas.UP, Canvas.UP };
		int[] flags = { 2, 0, 6, 0, 6, 5 };
		for (int i = 0; i < keys.length; i++)
		{
			Phone.press(game, keys[i]);
			Phone.paint(game, 1);
			assertTrue("entry " + flags[i], Phone.flagAt(24 + 21 * flags[i]));
		}
	}

	@Test
	public void newGameLoadsStageOneAndPlays() throws Exception
	{
		GameCanvas game = Phone.menu();
		// FIRE on the first entry starts loading (state 1). After ten more frames it is still
		// loading, and the next frame reaches play (state 3) at stage 1 with three lives and three
		// health.
		Phone.press(game, Canvas.FIRE);
		assertEquals("loading", 1, game.state);
		Phone.paint(game, 10);
		assertEquals(1, game.state);
		Phone.paint(game, 1);
		assertEquals("play", 3, game.state);
		assertEquals(1, game.stage);
		assertEquals(3, game.lives);
		assertEquals(3, game.player.health);
		assertTrue(game.obstacles.entries.size() > 0);
		assertNotNull(Phone.enemy(game, 9));
	}

	@Test
	public void heroineRunsJumpsShootsGetsHurtAndPicksFruit() throws Exception
	{
		GameCanvas game = Phone.play();
		Player tia = game.player;
		Phone.press(game, Canvas.UP);
		Phone.paint(game, 4);
		assertTrue("jumps", tia.posY < 170);
		Phone.paint(game, 20);
		assertEquals("lands", 170, tia.posY);
		assertEquals(4, tia.state);

		int x = tia.posX;
		// RIGHT is held across five frames by a separate press and release, unlike Phone.press,
		// which releases at once.
		game.keyPressed(game.getKeyCode(Canvas.RIGHT));
		Phone.paint(game, 5);
		game.keyReleased(game.getKeyCode(Canvas.RIGHT));
		assertTrue("runs", tia.posX > x);

		Obstacle enemy = Phone.enemy(game, 2);
		// The kind-2 enemy starts with 2 hp. Placed 25 units ahead and facing right, one shot from
		// '5' must leave it at 1.
		enemy.posX = tia.posX + 25;
		enemy.faceRight();
		int hp = enemy.hp;
		Phone.press(game, '5');
		Phone.paint(game, 8);
		assertEquals("hit by the shot", hp - 1, enemy.hp);

		// After 25 frames the enemy is moved onto the heroine. One frame of contact takes her
		// health from 3 to 2 and paints the red flash.
		Phone.paint(game, 25);
		enemy.posX = tia.posX;
		Phone.paint(game, 1);
		assertEquals("hurt", 2, tia.health);
		assertEquals("the screen flashes", 0xff0000, Phone.pixel(100, 100));

		int points = game.score;
		// A fruit (type 1) placed at her own position is touched on the next frame and adds 10
		// points.
		game.items.addItem(tia.posX, tia.posY, 1);
		Phone.paint(game, 1);
		assertEquals(points + 10, game.score);
	}

	@Test
	public void holeCostsATryAndTheLastTryAsksToPlayAgain() throws Exception
	{
		GameCanvas game = Phone.play();
		Phone.paint(game, 1);
		// x 450 lies over a hole, and falling in leads to state 7 and lives dropping from 3 to 2.
		// Once play (state 3) returns and 22 frames pass, she is active again, on the ground at
		// 170 and left of 445.
		game.player.posX = 450;
		Phone.paintUntil(game, 7);
		assertEquals(2, game.lives);
		Phone.paintUntil(game, 3);
		Phone.paint(game, 22);
		assertTrue("back in play", game.player.active);
		assertTrue(game.player.posY == 170 && game.player.posX < 445);

		// With one life left, the hole leads to the play-again dialog. After 21 frames FIRE
		// answers yes, and lives is 1 again.
		game.lives = 1;
		game.player.posX = 450;
		Phone.paintUntil(game, 7);
		Phone.paint(game, 21);
		Phone.press(game, Canvas.FIRE);
		assertEquals("yes gives a try back", 1, game.lives);
		Phone.paintUntil(game, 3);

		Phone.paint(game, 22);
		game.player.posX = 450;
		game.score = 7777;
		Phone.paintUntil(game, 7);
		Phone.paint(game, 21);
		// -7 answers no. The state goes to 0, and score 7777 becomes the highest stored score.
		Phone.press(game, -7);
		assertEquals("no returns to the menu", 0, game.state);
		assertEquals(7777, new HighScores().getScores()[0]);
	}

	@Test
	public void lastEnemyWinsTheStage() throws Exception
	{
		GameCanvas game = Phone.play();
		for (int stage = 2; stage <= 3; stage++)
		{
			// Zeroing the kind-9 enemy's hp gives the win state 5 on the next frame. After 27
			// frames FIRE accepts the next stage, and play resumes at stage 2, then 3. Winning
			// stage 3 reaches state 8 and then 0 with no key pressed.
			Phone.enemy(game, 9).hp = 0;
			Phone.paint(game, 1);
			assertEquals("win", 5, game.state);
			Phone.paint(game, 27);
			Phone.press(game, Canvas.FIRE);
			Phone.paintUntil(game, 3);
			assertEquals(stage, game.stage);
		}
		Phone.enemy(game, 9).hp = 0;
		Phone.paint(game, 1);
		assertEquals(5, game.state);
		Phone.paintUntil(game, 8);
		Phone.paintUntil(game, 0);
	}

	@Test
	public void saveThenLoadAfterARestart() throws Exception
	{
		GameCanvas game = Phone.play();
		game.stage = 2;
		game.lives = 2;
		game.score = 60;
		// '#' saves straight from play. That save is then deleted, so the second save, made
		// through the game menu (-6, DOWN, FIRE), is checked on its own.
		Phone.press(game, '#');
		assertTrue(new SaveManager().hasSave());
		new SaveManager().resetSave(game);

		Phone.press(game, '#');
		Phone.press(game, -6);
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.FIRE);
		assertTrue("saved from the game menu", new SaveManager().hasSave());

		GameCanvas restarted = Phone.menu();
		// On a new canvas the load entry sits one DOWN from the first. Loading restores stage,
		// lives and score, and then deletes the record.
		Phone.press(restarted, Canvas.DOWN);
		Phone.press(restarted, Canvas.FIRE);
		Phone.paintUntil(restarted, 3);
		assertEquals(2, restarted.stage);
		assertEquals(2, restarted.lives);
		assertEquals(60, restarted.score);
		assertFalse("the save is used up", new SaveManager().hasSave());
	}

	@Test
	public void gameMenuContinuesOpensSettingsAndHelpAndLeaves() throws Exception
	{
		final GameCanvas game = Phone.play();
		// -6 opens the game menu, whose flag starts at top 40 with entries 21 apart, and FIRE on
		// entry 0 continues play. Two DOWNs reach settings and one more reaches help. Each is left
		// with -7, which lands back on entry 3 at top 103.
		Phone.press(game, -6);
		Phone.paint(game, 1);
		assertTrue("game menu", Phone.flagAt(40));
		Phone.press(game, Canvas.FIRE);
		assertEquals("continue", 3, game.state);

		Phone.press(game, -6);
		for (int i = 0; i < 2; i++) Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.FIRE);
		Phone.paint(game, 1);
		assertTrue("settings", Phone.flagAt(77));
		Phone.press(game, -7);
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.FIRE);
		Phone.paint(game, 1);
		assertTrue("help", Phone.flagAt(55));
		Phone.press(game, -7);
		Phone.paint(game, 1);
		assertTrue("back in the game menu", Phone.flagAt(40 + 21 * 3));

		// Entry 4 returns to the main menu. From a new game, five DOWNs and FIRE must pick exit,
		// and runLoop must return true within three seconds.
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.FIRE);
		Phone.paint(game, 1);
		assertTrue("main menu", Phone.flagAt(24));

		Phone.press(game, Canvas.FIRE);
		Phone.paintUntil(game, 3);
		final boolean[] returned = new boolean[1];
		Thread loop = new Thread() { public void run() { returned[0] = game.runLoop(); } };
		loop.start();
		Phone.press(game, -6);
		for (int i = 0; i < 5; i++) Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.FIRE);
		loop.join(3000);
		assertTrue("exit ends runLoop", returned[0]);
	}

	@Test
	public void soundSettingTurnsTheMusicFlag() throws Exception
	{
		GameCanvas game = Phone.menu();
		// musicPlaying is private, so it is read by reflection. Five UPs wrap round to the
		// settings entry, where DOWN then FIRE turns the flag off and a second pass turns it on
		// again.
		Field music = GameCanvas.class.getDeclaredField("musicPlaying");
		music.setAccessible(true);
		for (int i = 0; i < 5; i++) Phone.press(game, Canvas.UP);
		Phone.press(game, Canvas.FIRE);
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.FIRE);
		assertFalse("off", music.getBoolean(game));
		Phone.press(game, Canvas.FIRE);
		Phone.press(game, Canvas.DOWN);
		Phone.press(game, Canvas.FIRE);
		assertTrue("on", music.getBoolean(game));
	}

	@Test
	public void helpScoresAndInfoOpenAndGoBack() throws Exception
	{
		GameCanvas game = Phone.menu();
		// Four UPs from entry 0 reach help at top 24 + 21 * 3 = 87. FIRE shows the topics (flag at
		// 55), a second FIRE opens a page, and two -7 presses go back. Entries 4 and 5 each open
		// and are left with -7.
		for (int i = 0; i < 4; i++) Phone.press(game, Canvas.UP);
		Phone.press(game, Canvas.FIRE);
		Phone.paint(game, 1);
		assertTrue("help topics", Phone.flagAt(55));
		Phone.press(game, Canvas.FIRE);
		Phone.paint(game, 1);
		assertFalse("a help page", Phone.flagAt(55));
		Phone.press(game, -7);
		Phone.press(game, -7);
		Phone.paint(game, 1);
		assertTrue(Phone.flagAt(24 + 21 * 3));

		for (int entry = 4; entry <= 5; entry++)
		{
			Phone.press(game, Canvas.DOWN);
			Phone.press(game, Canvas.FIRE);
			Phone.paint(game, 1);
			assertFalse("scores or info", Phone.flagAt(24 + 21 * entry));
			Phone.press(game, -7);
			Phone.paint(game, 1);
			assertTrue(Phone.flagAt(24 + 21 * entry));
		}
	}

	@Test
	public void playGoesOnAfterAPause() throws Exception
	{
		final GameCanvas game = Phone.play();
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// setCurrent makes this canvas the one shown, so runLoop paints it. hideNotify and
		// showNotify pause the game, which then waits in state 0 until FIRE. Rising energy shows
		// frames are drawn again. The last line puts the first canvas back for later tests.
		display.setCurrent(game);
		Thread loop = new Thread() { public void run() { game.runLoop(); } };
		loop.start();
		Thread.sleep(1500);
		game.hideNotify();
		Thread.sleep(1000);
		game.showNotify();
		assertEquals("the game menu", 0, game.state);
		Phone.press(game, Canvas.FIRE);
		Thread.sleep(100);
		int energy = game.energy;
		Thread.sleep(500);
		assertTrue("frames are drawn again", game.energy > energy);
		game.handleCommand("退出游戏");
		loop.join(2000);
		display.setCurrent(Phone.started);
	}
}
