import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows GameCanvas and runs its loop on a thread of its own until the player exits.
 */
public class GameMIDlet extends MIDlet implements Runnable
{
	private GameCanvas canvas;

	protected void startApp()
	{
		// startApp runs again after every pause; only the first one creates the game.
		if (canvas != null) return;
		canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		new Thread(this).start();
	}

	public void run()
	{
		canvas.runLoop();
		notifyDestroyed();
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}
}
