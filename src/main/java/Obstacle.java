import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 丛林怪物。Kinds 1 to 3 walk, kind 4 flies and drops rocks, kind 5 and the spikes 6 to 8 stand
 * still, kind 9 is the level's last enemy. A row whose right bound is 0 stands still; the others
 * walk back and forth between left and right.
 */
public class Obstacle extends Actor
{
	private static final int[] kindWidth = { 0, 24, 24, 24, 24, 30, 11, 11, 11, 40 };
	private static final int[] kindHeight = { 0, 24, 24, 24, 20, 30, 12, 12, 12, 50 };
	private static final int[] kindHp = { 0, 1, 2, 3, 2, 3, 1, 1, 1, 10 };

	/**
	 * One sheet: row kind - 1 holds that kind's two frames, in 40x50 cells.
	 */
	private static Image image;

	public int kind;
	public int hp;
	private int left;
	private int right;
	private int timer;

	public static void init()
	{
		if (image == null) image = GameUtil.loadImage("/images/monster.png");
	}

	public Obstacle()
	{
	}

	public Obstacle(int y, int kind, int left, int right)
	{
		this.kind = kind;
		this.left = left;
		this.right = right;
		posX = left;
		posY = y;
		width = kindWidth[kind];
		height = kindHeight[kind];
		hp = kindHp[kind];
		// The last enemy walks on the enemies' ground line, where the heroine's shots reach it.
		if (kind == 9) posY = canvas.oy;
	}

	public final void update()
	{
		if (hp <= 0)
		{
			die();
			if (kind == 9) canvas.showWin();
			// 打怪物有机会掉果子、肉、钻石
			else if (GameUtil.randomInt(0, 3) == 0)
				canvas.items.addItem(posX, posY, GameUtil.randomInt(1, 4));
			return;
		}

		if (right != 0)
		{
			if (facing == 2)
			{
				moveX(2);
				if (posX >= right) faceLeft();
			}
			else
			{
				moveX(-2);
				if (posX <= left) faceRight();
			}
			animate(1);
		}

		// 飞行怪物落石
		timer++;
		if (kind == 4 && timer % 30 == 0 && stage.visible(this))
		{
			ProjectileSprite rock = new ProjectileSprite();
			rock.state = (timer % 60 == 0) ? 4 : 2;
			rock.posX = posX;
			rock.posY = posY + 15;
			rock.width = 22;
			rock.height = 15;
			canvas.effects.add(rock);
		}

		Player p = canvas.player;
		if (p.blinkTimer <= 0 && collidesWith(p)) p.takeDamage();
	}

	public final void draw(Graphics g)
	{
		if (!stage.visible(this)) return;
		if (facing == 1)
			GameUtil.drawFlippedImage(g, image, stage.toScreenX(posX), posY - height, 
					40 * frame, 50 * (kind - 1), width, height);
		else
			GameUtil.drawClippedImage(g, image, stage.toScreenX(posX), posY - height, 
					40 * frame, 50 * (kind - 1), width, height);
	}

	public final void save(DataOutputStream output)
	{
		saveState(output);
		try
		{
			output.writeInt(kind);
			output.writeInt(hp);
			output.writeInt(left);
			output.writeInt(right);
			output.writeInt(timer);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void load(DataInputStream input)
	{
		loadState(input);
		try
		{
			kind = input.readInt();
			hp = input.readInt();
			left = input.readInt();
			right = input.readInt();
			timer = input.readInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
