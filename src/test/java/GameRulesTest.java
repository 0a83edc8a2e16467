/*
 * Checks single rules against a game in play: ground, hole and wall-top collision, the game-over
 * box, camera limits, zero-padded numbers, randomInt's range, the save record's round trip,
 * high-score order and the full-energy special attack. Each test sets fields directly and reads
 * back fields, pixels or bytes.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The rules that play rests on.
 */
public class GameRulesTest
{
	@Test
	public void groundHoleAndWallTop() throws Exception
	{
		GameCanvas game = Phone.play();
		Stage stage = game.level;
		Player p = game.player;
		p.posX = 20;
		p.posY = 176;
		// resolveGroundCollision returns false when it finds footing and moves posY onto it: 176
		// becomes 170 at x 20, and 115 becomes 109 on the wall top at x 460. It returns true over
		// the hole at 450 and 460, and in open air at 20, 100.
		assertFalse("ground holds", stage.resolveGroundCollision(p));
		assertEquals(170, p.posY);
		p.posX = 450;
		assertTrue("hole", stage.resolveGroundCollision(p));
		p.posX = 460;
		assertTrue("between two hole rows 29 apart", stage.resolveGroundCollision(p));
		p.posY = 115;
		assertFalse("wall top at 455, 126 holds", stage.resolveGroundCollision(p));
		assertEquals(109, p.posY);
		p.posX = 20;
		p.posY = 100;
		assertTrue("nothing in the air", stage.resolveGroundCollision(p));
	}

	@Test
	public void gameOverMessageDrawsItsBox() throws Exception
	{
		GameCanvas game = Phone.play();
		MessageBox box = new MessageBox(game);
		box.setMessageType(MessageBox.typeGameOver);
		// The fill uses the default black, so the white pixel at 88, 96 can only come from the
		// drawn box.
		Phone.screen.getGraphics().fillRect(0, 0, 176, 220);
		box.paintMessage(Phone.screen.getGraphics());
		assertEquals(0xffffff, Phone.pixel(88, 96));
	}

	@Test
	public void cameraStaysInsideTheLevel() throws Exception
	{
		GameCanvas game = Phone.play();
		game.player.posX = 10;
		Phone.paint(game, 1);
		assertEquals(0, game.level.cameraX);
		// At x 10 the camera stays at 0. Far right, at 2470, it stops at 2324 rather than
		// following her. posY 100 keeps her in the air.
		game.player.posX = 2470;
		game.player.posY = 100;
		Phone.paint(game, 10);
		assertEquals(2324, game.level.cameraX);
	}

	@Test
	public void numbersAreZeroPaddedToTheirDigits() throws Exception
	{
		Phone.play();
		// n takes 0, then 99999. With four digits asked for, there is ink at x 10 and x 37 but
		// none at x 38, so exactly four digit cells are drawn, even for a five-digit number.
		for (int n = 0; n < 100000; n += 99999)
		{
			Phone.screen.getGraphics().fillRect(0, 0, 176, 220);
			Stage.drawNumber(Phone.screen.getGraphics(), n, 4, 10, 10);
			assertEquals("first digit of " + n, 0xffffff, Phone.pixel(10, 12));
			assertEquals("fourth digit", 0xffffff, Phone.pixel(37, 12));
			assertEquals("no fifth", 0, Phone.pixel(38, 12));
		}
	}

	@Test
	public void randomIntStaysInItsRange() throws Exception
	{
		Phone.boot();
		boolean[] seen = new boolean[5];
		for (int i = 0; i < 1000; i++)
		{
			// The upper bound is exclusive: 2, 5 gives 2 to 4, and 1000 draws must hit each of
			// them.
			int r = GameUtil.randomInt(2, 5);
			assertTrue(r + " in 2..4", r >= 2 && r < 5);
			seen[r] = true;
		}
		assertTrue(seen[2] && seen[3] && seen[4]);
	}

	@Test
	public void saveStateRoundTrips() throws Exception
	{
		GameCanvas game = Phone.play();
		game.stage = 2;
		game.lives = 4;
		game.score = 130;
		game.energy = 77;
		game.player.posX = 300;
		game.player.health = 1;
		game.level.cameraX = 210;
		// A dead enemy and an extra diamond are part of the saved state. Loading into a second
		// game and saving again must give the same bytes, so load reads every field save writes,
		// in the same order.
		Phone.enemy(game, 1).hp = 0;
		game.items.addItem(500, 170, 3);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		game.saveState(new DataOutputStream(bytes));
		int enemies = game.obstacles.entries.size();

		GameCanvas other = Phone.play();
		other.loadState(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(2, other.stage);
		assertEquals(4, other.lives);
		assertEquals(130, other.score);
		assertEquals(77, other.energy);
		assertEquals(300, other.player.posX);
		assertEquals(1, other.player.health);
		assertEquals(210, other.level.cameraX);
		assertEquals(enemies, other.obstacles.entries.size());
		assertEquals(0, Phone.enemy(other, 1).hp);
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		other.saveState(new DataOutputStream(again));
		assertArrayEquals("the same record", bytes.toByteArray(), again.toByteArray());
	}

	@Test
	public void highScoresKeepHighestFirst() throws Exception
	{
		Phone.boot();
		HighScores scores = new HighScores();
		// save sorts the array it is given in place before writing, so getScores returns it
		// highest first.
		scores.save(new int[] { 5, 50, 10, 0, 30 });
		assertArrayEquals(new int[] { 50, 30, 10, 5, 0 }, scores.getScores());
	}

	@Test
	public void specialAttackNeedsAFullEnergyBar() throws Exception
	{
		GameCanvas game = Phone.play();
		Phone.paint(game, 1);
		// At energy 100, '9' does nothing and the bar grows by one in a frame. At 300, after 20
		// frames, the attack fires and the bar drops below 10 within 7 frames.
		game.energy = 100;
		game.keyPressed('9');
		Phone.paint(game, 1);
		assertEquals("no attack", 4, game.player.state);
		assertEquals(101, game.energy);

		game.energy = 300;
		Phone.paint(game, 20);
		game.keyPressed('9');
		Phone.paint(game, 7);
		assertTrue("the bar is spent", game.energy < 10);
	}
}
