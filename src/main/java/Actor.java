import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Base of everything that moves in a level. posX is the left edge and posY the bottom edge in
 * level coordinates, so sprites draw at posY - height. facing is 1 for left and 2 for right.
 */
public class Actor
{
	public static GameCanvas canvas;
	public static Stage stage;

	public int posX;
	public int posY;
	public int width;
	public int height;
	public int state;
	public int facing = 2;
	public int frame;
	public boolean active = true;
	public boolean hurt;
	public int hurtTimer;

	public static void register(GameCanvas game)
	{
		canvas = game;
	}

	public final void moveX(int dx)
	{
		posX += dx;
	}

	public final void moveY(int dy)
	{
		posY += dy;
	}

	public final void nextFrame()
	{
		frame++;
	}

	public final void resetFrame()
	{
		frame = 0;
	}

	/**
	 * Steps the frame through 0 to last and wraps back to 0.
	 */
	public final void animate(int last)
	{
		frame++;
		if (frame > last) frame = 0;
	}

	public final void die()
	{
		active = false;
	}

	public final void faceLeft()
	{
		facing = 1;
	}

	public final void faceRight()
	{
		facing = 2;
	}

	/**
	 * True when the two boxes overlap.
	 */
	public final boolean collidesWith(Actor a)
	{
		return posX < a.posX + a.width && a.posX < posX + width
				&& posY - height < a.posY && a.posY - a.height < posY;
	}

	public void saveState(DataOutputStream output)
	{
		try
		{
			output.writeInt(posX);
			output.writeInt(posY);
			output.writeInt(width);
			output.writeInt(height);
			output.writeInt(state);
			output.writeInt(facing);
			output.writeInt(frame);
			output.writeBoolean(active);
			output.writeBoolean(hurt);
			output.writeInt(hurtTimer);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void loadState(DataInputStream input)
	{
		try
		{
			posX = input.readInt();
			posY = input.readInt();
			width = input.readInt();
			height = input.readInt();
			state = input.readInt();
			facing = input.readInt();
			frame = input.readInt();
			active = input.readBoolean();
			hurt = input.readBoolean();
			hurtTimer = input.readInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
