import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 道具：type 1 果子加10分，type 2 肉加2点血，type 3 钻石加50分。
 */
public class Pickup extends Actor
{
	/**
	 * Three 16x16 cells, one for each type.
	 */
	private static Image image;

	public static void init(GameCanvas game)
	{
		register(game);
		if (image == null) image = GameUtil.loadImage("/images/item.png");
	}

	public Pickup()
	{
	}

	public Pickup(int x, int y, int type)
	{
		posX = x;
		posY = y;
		state = type;
		width = 16;
		height = 16;
	}

	/**
	 * Draws the pickup standing on posY; a touch by the heroine applies it and removes it.
	 */
	public final void render(Graphics g)
	{
		GameUtil.drawClippedImage(g, image, stage.toScreenX(posX), posY - height, 
				16 * (state - 1), 0, width, height);

		Player p = canvas.player;
		if (p.active && collidesWith(p))
		{
			switch (state)
			{
				case 1: canvas.score += 10; break;
				case 2: p.health += 2; break;
				case 3: canvas.score += 50; break;
			}
			active = false;
		}
	}

	public final void save(DataOutputStream output)
	{
		saveState(output);
	}

	public final void load(DataInputStream input)
	{
		loadState(input);
	}
}
