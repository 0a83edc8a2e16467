/*
 * Keeps short screen-space animations as five-int arrays {x, y, type, facing, frame}. spawn
 * appends one at frame 0, and each render call draws its current 30x30 cell and then advances it.
 * An animation is dropped once all four of its frames have shown. shift moves every x by the same
 * amount. save writes the count followed by five ints per animation, and load reads them back in
 * that order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 短动画层：屏幕坐标，每个动画播完即移除。
 * Type 6 is the heroine's death, type 7 the full energy bar. y is the bottom edge.
 */
public class Backdrop
{
	private final int cellWidth = 30;
	private final int cellHeight = 30;
	private final int frameCount = 4;

	private Vector animations;
	private Image dieImage;
	private Image fullImage;

	public Backdrop()
	{
		animations = new Vector();
		dieImage = GameUtil.loadImage("/images/die.png");
		fullImage = GameUtil.loadImage("/images/full.png");
	}

	public final void spawn(int x, int y, int type, int facing)
	{
		// { x, y, type, facing, frame }
		animations.addElement(new int[] { x, y, type, facing, 0 });
	}

	public final void render(Graphics g)
	{
		for (int i = 0; i < animations.size(); )
		{
			int[] a = (int[]) animations.elementAt(i);
			// Any type other than 6 draws from the full sheet. The cell's source x is frame *
			// cellWidth, so frame 2 reads from x 60.
			Image img = (a[2] == 6) ? dieImage : fullImage;
			if (a[3] == 1)
				GameUtil.drawFlippedImage(g, img, a[0], a[1] - cellHeight, 
						a[4] * cellWidth, 0, cellWidth, cellHeight);
			else
				GameUtil.drawClippedImage(g, img, a[0], a[1] - cellHeight, 
						a[4] * cellWidth, 0, cellWidth, cellHeight);
			// The frame advances after drawing, so frames 0 to 3 each show once and the fourth
			// render removes the animation. On removal i stays put, because the next element moves
			// down into slot i.
			a[4]++;
			if (a[4] >= frameCount) animations.removeElementAt(i);
			else i++;
		}
	}

	/**
	 * Empties the layer for a new level or a revival.
	 */
	public final void clear()
	{
		animations.removeAllElements();
	}

	public final void shift(int dx)
	{
		for (int i = 0; i < animations.size(); i++)
		{
			((int[]) animations.elementAt(i))[0] += dx;
		}
	}

	public final void save(DataOutputStream output)
	{
		try
		{
			output.writeInt(animations.size());
			for (int i = 0; i < animations.size(); i++)
			{
				int[] a = (int[]) animations.elementAt(i);
				for (int k = 0; k < a.length; k++) output.writeInt(a[k]);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void load(DataInputStream input)
	{
		animations.removeAllElements();
		try
		{
			int n = input.readInt();
			for (int i = 0; i < n; i++)
			{
				// Five matches the array spawn builds, so each record read here lines up with one
				// written by save.
				int[] a = new int[5];
				for (int k = 0; k < a.length; k++) a[k] = input.readInt();
				animations.addElement(a);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
