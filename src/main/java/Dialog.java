import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 是/否 对话框。"01" asks after a won stage whether to go on to the next one, "07" after the last
 * life whether to play again. While it asks (state 1) it takes every key.
 */
public class Dialog
{
	private GameCanvas game;
	private String code;
	private int state;
	private final Font font = GameUtil.smallFont;

	public Dialog(GameCanvas game)
	{
		this.game = game;
	}

	public final void open(String code)
	{
		this.code = code;
		state = 1;
	}

	public final void close()
	{
		code = null;
		state = 0;
	}

	public final boolean isOpen()
	{
		return state != 0;
	}

	public final String getCode()
	{
		return code;
	}

	public final int getState()
	{
		return state;
	}

	public final boolean canDismiss()
	{
		return state != 1;
	}

	public final void handleKey(int key)
	{
		if (!isOpen()) return;
		// 左软键/确定键：是，右软键：否
		if (key == Canvas.FIRE || key == -6) game.handleDialogYes();
		else if (key == -7) game.handleDialogNo();
	}

	public final void draw(Graphics g)
	{
		String question = "01".equals(code) ? "是否进入下一关?" : "是否再来一局?";
		g.setColor(0x000000);
		g.fillRect(0, 0, game.screenWidth, game.screenHeight);
		g.setColor(0xffffff);
		g.setFont(font);
		g.drawString(question, (game.screenWidth - font.stringWidth(question)) / 2, 100, 0);
		g.drawString("是", 4, game.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("否", game.screenWidth - 4, game.screenHeight - 4, 
				Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * During play: the left soft key's label.
	 */
	public final void drawOverlay(Graphics g)
	{
		g.setColor(0xffffff);
		g.setFont(font);
		g.drawString("菜单", 4, game.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
	}
}
