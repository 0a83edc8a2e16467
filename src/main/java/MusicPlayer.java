/**
 * 背景音乐。Every call catches and prints, since the phone may have no audio device.
 */
public class MusicPlayer
{
	/**
	 * The player is null until load succeeds. Calls made before then fail inside their own try and
	 * are only printed.
	 */
	private javax.microedition.media.Player player;

	public final void load(String path)
	{
		try
		{
			player = javax.microedition.media.Manager.createPlayer(
					getClass().getResourceAsStream(path), "audio/midi");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * count goes straight to setLoopCount, where -1 loops without end.
	 */
	public final void setLoop(int count)
	{
		try
		{
			player.setLoopCount(count);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final boolean isPlaying()
	{
		try
		{
			// Returns false in every state other than STARTED, and also when the call throws.
			return player.getState() == javax.microedition.media.Player.STARTED;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	public final void play()
	{
		try
		{
			player.start();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void pause()
	{
		try
		{
			player.stop();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
