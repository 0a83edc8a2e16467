import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 子弹和落石
 */
public class EffectManager
{
	private Vector projectiles;
	private GameCanvas game;

	public EffectManager(GameCanvas game)
	{
		this.game = game;
		projectiles = new Vector();
		ProjectileSprite.loadImages();
	}

	public final void add(ProjectileSprite p)
	{
		projectiles.addElement(p);
	}

	/**
	 * Empties the list for a new level or a revival.
	 */
	public final void clear()
	{
		projectiles.removeAllElements();
	}

	/**
	 * Moves and draws each projectile once, then checks its hits: player shots (kinds 1 and 3)
	 * against the enemies, rocks against the player. Inactive ones are dropped.
	 */
	public final void render(Graphics g, Player player)
	{
		for (int i = 0; i < projectiles.size(); )
		{
			ProjectileSprite p = (ProjectileSprite) projectiles.elementAt(i);
			if (p.active)
			{
				p.drawProjectile(g, player);
				if (p.state == 1 || p.state == 3) p.checkHits(game.obstacles.entries);
				else p.checkPlayerHit(player);
			}
			if (p.active) i++;
			else projectiles.removeElementAt(i);
		}
	}

	public final void shift(int dx)
	{
		for (int i = 0; i < projectiles.size(); i++)
		{
			((ProjectileSprite) projectiles.elementAt(i)).moveX(dx);
		}
	}

	public final void save(DataOutputStream output)
	{
		try
		{
			output.writeInt(projectiles.size());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < projectiles.size(); i++)
		{
			((ProjectileSprite) projectiles.elementAt(i)).saveState(output);
		}
	}

	public final void load(DataInputStream input)
	{
		projectiles.removeAllElements();
		int n = 0;
		try
		{
			n = input.readInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < n; i++)
		{
			ProjectileSprite p = new ProjectileSprite();
			p.loadState(input);
			projectiles.addElement(p);
		}
	}
}
