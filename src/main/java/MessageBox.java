/*
 * Holds one pop-up message chosen by setMessageType and draws it when GameCanvas paints with a
 * message showing. Each type maps to a fixed pair of lines drawn in red inside a white box sized
 * from the first line; the save type shows an image instead.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageBox
{
	public static final byte typeLevelCompleted = 1;
	
	public static final byte typeSave = 2;
	
	public static final byte typeGameOver = 3;
	
	public static final byte typeFail = 4;
	
	public static final byte typeSuccess = 5;
	
	public static final byte typeDamage = 6;
	
	/**
	 * Stays 0 until setMessageType is called, and paintMessage has no case for 0, so nothing is
	 * drawn before then.
	 */
	private byte messageType;
	
	/**
	 * Row of messages to show; setMessageType resets it to 0, and each type defines a single row.
	 */
	private byte lineIndex;
	
	private String[][] messages;

	private Font font = GameUtil.smallFont;
	
	private GameCanvas game;

	private Image saveImage;

	// 构造函数，载入保存提示图片
	public MessageBox(GameCanvas game)
	{
		this.game = game;
		
		// Loaded once here, because the canvas creates its MessageBox only on the first load.
		saveImage = GameUtil.loadImage("/images/save.png");
	}

	public void setMessageType(byte type)
	{
		messageType = type;
		lineIndex = 0;

		// 	消息提示的类型，这些类型又关联到一些具体的文案
		switch (messageType)
		{
			// 通关
			case typeLevelCompleted: 
				messages = new String[][] {{"恭喜过关", "按任意键继续"}};
				break;
				
			case typeGameOver:
				messages = new String[][] {{"游戏结束", "按任意键返回"}};
				break;
				
			// 敌人占领阵地，游戏结束
			case typeFail: 
				messages = new String[][] {{"敌人占领阵地", "游戏结束"}};
				break;
				
			case typeSuccess:
				messages = new String[][]{
						{"成功守住阵地", "援救部队赶到"}
				};
				break;
				
			case typeDamage: 
				messages = new String[][]{{"敌人登陆成功", "失去一条生命"}}; 
				break;
			// Save
			case typeSave: 
				messages = new String[][] {{"保存进度成功", "按任意键返回"}};
				break;
		}
	}

	public void paintMessage(Graphics g)
	{
		switch (messageType)
		{
			case typeLevelCompleted:
				// 绘制
				int x = (game.screenWidth - 
						font.stringWidth(messages[lineIndex][0])) / 2 ;
				// 白框宽度
				int width = font.stringWidth(messages[lineIndex][0]) + 10;
				int y = 100;

				// The box starts 5 px left of and above the text and is 10 px wider than the first
				// line, so a 60 px line gets a 70 px box; its height is 30 plus one line height.
				fillBox(g, x - 5, y - 5, width, 30 + font.getHeight());
				g.setColor(0xff0000);
				g.setFont(font);
				drawTextLines(g, messages[lineIndex], 0, messages[lineIndex].length, 0, y);
			
			break;
			
			case typeGameOver:
				x = (game.screenWidth - 
						font.stringWidth(messages[lineIndex][0])) / 2 ;
				// 白框宽度
				width = font.stringWidth(messages[lineIndex][0]) + 10;
				y = 100;

				fillBox(g, x - 5, y - 5, width, 30 + font.getHeight());
				g.setColor(0xff0000);
				g.setFont(font);
				drawTextLines(g, messages[lineIndex], 0, messages[lineIndex].length, 0, y);
			break;
			
			case typeFail:
				System.out.println("fail");
				
				x = (game.screenWidth - 
						font.stringWidth(messages[lineIndex][0])) / 2 ;
				// 白框宽度
				width = font.stringWidth(messages[lineIndex][0]) + 10;
				y = 100;

				fillBox(g, x - 5, y - 5, width, 30 + font.getHeight());
				g.setColor(0xff0000);
				g.setFont(font);
				drawTextLines(g, messages[lineIndex], 0, messages[lineIndex].length, 0, y);
			break;
			
			case typeSuccess:
				x = (game.screenWidth - 
						font.stringWidth(messages[lineIndex][0])) / 2 ;
				// 白框宽度
				width = font.stringWidth(messages[lineIndex][0]) + 10;
				y = 100;

				fillBox(g, x - 5, y - 5, width, 30 + font.getHeight());
				g.setColor(0xff0000);
				g.setFont(font);
				drawTextLines(g, messages[lineIndex], 0, messages[lineIndex].length, 0, y);
				break;
				
			case typeDamage:
				// 绘制
				x = (game.screenWidth - 
						font.stringWidth(messages[lineIndex][0])) / 2 ;
				// 白框宽度
				width = font.stringWidth(messages[lineIndex][0]) + 10;
				y = 100;

				fillBox(g, x - 5, y - 5, width, 30 + font.getHeight());
				// This case sets no colour itself, but drawTextLines sets red before drawing.
				drawTextLines(g, messages[lineIndex], 0, messages[lineIndex].length, 0, y);
				break;
				
			// 保存
			case typeSave:
				// Only the image is drawn, at y 40; the text stored for this type is not painted.
				g.drawImage(saveImage, (game.screenWidth - saveImage.getWidth()) / 2, 40, 0);
			break;
		}
	}
	
	private void fillBox(Graphics g, int x, int y, int width, int height)
	{
		g.setColor(0xffffff);
		g.fillRect(x, y, width, height);
	}
	
	/**
	 * x enters as the index of the line whose width sets the shared left edge; lines containing
	 * "T" lose their first character and are centered on their own, and indices past end or the
	 * array length are skipped.
	 */
	public final void drawTextLines(Graphics g, String[] text, int begin, int end, int x, int y)
	{
		// x 先作为对齐行的下标，再换算为左边距
		x = (game.screenWidth - font.stringWidth(text[x])) / 2;
		int dy = font.getHeight();

		g.setColor(0xff0000);
		g.setFont(font);
		for (int i = begin; i < end && i < text.length; i++)
		{
			if (text[i].indexOf("T") != -1)
			{
				String t = text[i];
				t = t.substring(1, t.length());
				g.drawString(t, 
						(game.screenWidth - font.stringWidth(t)) / 2, 
						y + (i - begin) * dy, 0);
		
			}
			else g.drawString(text[i], x, y + (i - begin) * dy, 0);
		}
	}
}
