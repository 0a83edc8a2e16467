import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the real device (MicroEmulator, no window) with GameMIDlet once, then drives canvases
 * as a player would. A canvas made here is not the current one, so no runLoop paints it: the
 * test alone calls paint.
 */
class Phone
{
	static GameCanvas started;
	static Image screen;

	static synchronized void boot() throws Exception
	{
		if (started != null) return;
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "GameMIDlet" });
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		Displayable current = null;
		for (int i = 0; i < 200 && current == null; i++)
		{
			Thread.sleep(10);
			current = display.getCurrent();
		}
		started = (GameCanvas) current;
		screen = Image.createImage(176, 220);
	}

	/** A canvas made as GameMIDlet makes it, on the main menu. */
	static GameCanvas menu() throws Exception
	{
		boot();
		GameCanvas game = new GameCanvas();
		paint(game, 1);
		press(game, Canvas.FIRE);
		paint(game, 1);
		return game;
	}

	/** A new game of stage 1, loaded and in play. */
	static GameCanvas play() throws Exception
	{
		GameCanvas game = menu();
		press(game, Canvas.FIRE);
		paintUntil(game, 3);
		return game;
	}

	static void paint(GameCanvas game, int frames)
	{
		for (int i = 0; i < frames; i++) game.paint(screen.getGraphics());
	}

	static void paintUntil(GameCanvas game, int state)
	{
		for (int i = 0; i < 100 && game.state != state; i++) paint(game, 1);
		if (game.state != state) throw new AssertionError("state " + game.state + ", not " + state);
	}

	/** Presses and releases a game action (UP, FIRE...), a digit or a soft key (-6, -7). */
	static void press(GameCanvas game, int key)
	{
		int code = (key > 0 && key < 9) ? game.getKeyCode(key) : key;
		game.keyPressed(code);
		game.keyReleased(code);
	}

	static int pixel(int x, int y)
	{
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** The menu flag (red) at the given top. */
	static boolean flagAt(int top)
	{
		return pixel(38, top + 5) == 0xe62828;
	}

	static Obstacle enemy(GameCanvas game, int kind)
	{
		for (int i = 0; i < game.obstacles.entries.size(); i++)
		{
			Obstacle o = (Obstacle) game.obstacles.entries.elementAt(i);
			if (o.kind == kind) return o;
		}
		return null;
	}
}
