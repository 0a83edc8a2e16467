/*
 * Static drawing helpers for a 176 by 220 screen: loading images from resources, centering blocks
 * of text, drawing part of an image through a clip, drawing it mirrored column by column, and a
 * random integer in a range. Lines containing "T" are marked lines: width measurement skips them,
 * and drawTextBlock drops their first character and centers them alone.
 */
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUtil
{
	public static final Font smallFont = Font.getFont(Font.FACE_SYSTEM, 
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	public static final String contactInfo[] = 
	{
		"发行商:示例科技", 
		"客服电话:", 
		"020-00000000", 
		"客服邮箱:", 
		"game@publisher.example",
		"网址:wap.publisher.example"
	};
	
	public static Image loadImage(String path)
	{
		Image im = null;

		// 去掉 "/images" 前缀
		if (path.indexOf("/images") != -1) path = path.substring(7);
		
		try
		{
			im = Image.createImage(path);
		}
		catch (Exception e)
		{
			System.out.println("path" + path);
			im = null;
			e.printStackTrace();
		}
		return im;
	}
	
	public static final void drawCenteredText(Graphics g, String[] str, int y)
	{
		int iHeight = smallFont.getHeight();
		
		int index = 0;
		
		g.setColor(0xff0000);
		
		g.setFont(smallFont);

		// Every line shares one left edge, taken from the widest line without "T", so the block is
		// centered as a whole.
		int iSmallLeft = (176 - 
				maxTextWidth(str, 0, str.length, smallFont)) / 2;
		for (int i = index; i < str.length; i++)
		{
			g.drawString(str[i], iSmallLeft, 
					y + (i - index) * iHeight, 0);
		}
	}
	
	public static final void drawTextBlock(Graphics g, String[] str, 
			int iBegin, int iEnd, int iTop)
	{  
		int iSmallLeft = (176 - 
				maxTextWidth(str, iBegin, iEnd, smallFont)) / 2;
		// Spreads the lines evenly between iTop and 220 - iTop: iTop 20 and five lines give (220 -
		// 40) / 5 = 36 px per line. iEnd must exceed iBegin.
		int iLineHeight = (220 - iTop * 2) / (iEnd - iBegin);
		
		g.setColor(0xff0000);
		
		g.setColor(0xfffffff);
		
		g.setFont(smallFont);
		
		for (int i = iBegin, y = 0; i < iEnd && i < str.length; i++, y++)
		{
			// 含"T"的行去掉首字符后单独居中
			if (str[i].indexOf("T") != -1)
			{
				String line = str[i].substring(1, str[i].length());
				g.drawString(line, 
						(176 - smallFont.stringWidth(line)) / 2, 
						iTop + y * iLineHeight, 
						0);
			}
			else
			{
				g.drawString(str[i], iSmallLeft, iTop + y * iLineHeight, 
					0);
			}
		}
	}
	
	public static final void drawClippedImage(Graphics g, Image img, 
			int x, int y, int left, int top, int width, int height)
	{
		// The clip limits drawing to a width by height window at (x, y), and the image is shifted
		// by left and top so that region lands there; top 52 shows rows 52 onward.
		g.setClip(x, y, width, height);
		g.drawImage(img, x - left, y - top, 0);
		g.setClip(0, 0, 176, 220);
	}
	
	/**
	 * 水平翻转绘制图片的一个区域
	 * @param g
	 * @param img 图片
	 * @param x 绘制起点x
	 * @param y 绘制起点y
	 * @param left 区域在图片中的x偏移
	 * @param top 区域在图片中的y偏移
	 * @param width 区域宽度
	 * @param height 区域高度
	 */
	public static final void drawFlippedImage(Graphics g, Image img, 
			int x, int y, int left, int top, int width, int height)
	{
		// Each pass clips to the one-pixel column x + i and places the image so source column left
		// + width - 1 - i falls there; with width 4, column 0 shows left + 3.
		for (int i = 0; i < width; i++)
		{
			g.setClip(x + i, y, 1, height);
			g.drawImage(img, x + i - left - width + i + 1, y - top, 0);
		}
		
		g.setClip(0, 0, 176, 220);
	}
	
	private static final Random random = new Random();
	
	public static final int randomInt(int from, int to)
	{
		// to - from must not be zero; from 2 to 5 takes the remainder mod 3 (-2 to 2), whose
		// absolute value plus 2 gives 2 to 4.
		return Math.abs(random.nextInt() % (to - from)) + from;
	}

	/**
	 * 求最大的字串宽度
	 * @param str 字串数组
	 * @param from 起点
	 * @param to 终点
	 * @param font 字体
	 * @return 最大宽度（不计含"T"的行）
	 */
	private static final int maxTextWidth(String[] str, int from, int to, 
			Font font)
	{
		int iMaxLen = 0;
		
		for (int i = from; i < to && i < str.length; i++)
		{
			if (str[i].indexOf("T") == -1 
					&& iMaxLen < font.stringWidth(str[i]))
				iMaxLen = font.stringWidth(str[i]);
		}
		
		return iMaxLen;
	}
}
