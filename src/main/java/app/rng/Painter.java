/*
 * Static drawing helpers that add a camera offset, set by GameScreen through setViewport, to game
 * coordinates and restore a clip of the full game area after each clipped draw. The sprite-sheet
 * helpers pick a frame, tile or region by clipping to the target rectangle and shifting the whole
 * image so the wanted part falls inside it. The class also loads PNG resources, draws zero-padded
 * numbers from a digit strip, and offers a shared random generator and a little-endian short
 * reader.
 */
package app.rng;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 基础绘制工具函数
 * 
 *   offsetX, offsetY做为camera，需要注意的是考虑画布大小和屏幕大小的不同
 *   
 */
public final class Painter {
	private static int clipHeight;
	private static int clipWidth;

	private static int offsetX;
	private static int offsetY;

	private static Random random = new Random();

	
	/**
	 * 从 /images/ 目录加载png图片，找不到时返回null
	 */
	public static Image loadImage(String imageName) {
		Image image = null;
		String name = new StringBuffer().append("/images/").append(imageName).append(".png").toString();
		try {
			image = Image.createImage(name);
		} catch (Exception e) {
			System.out.print(new StringBuffer().append("image file ").append(name).append(" not found!").toString());
		}
		return image;
	}

	public static void drawChar(Graphics g, char ch, int x, int y) {
		g.drawChar(ch, x + offsetX, y + offsetY, 0);
	}

	/**
	 *  图像被分为多个帧，每个帧包含相同尺寸的图像，可通过设定frameIndex，选取对应帧
	 *	x, y 指定显示向左上角位置坐标。 
	 */
	public static void drawFrame(Graphics g, Image image, int x, int y, int frameIndex, int frameWidth, int frameHeight) {
		// The value -1000 means centre on that axis: with displayWidth 240 and frameWidth 40, x
		// becomes 100 before the offset is added.
		if (x == -1000) {
			x = (GameScreen.displayWidth - frameWidth) / 2;
		}
		if (y == -1000) {
			y = (GameScreen.displayHeight - frameHeight) / 2;
		}
		x += offsetX;
		y += offsetY;
		g.setClip(x, y, frameWidth, frameHeight);
		// Frame 2 of 16-pixel frames is drawn with the image at x - 32, so pixels 32..47 of the
		// strip land inside the clip.
		g.drawImage(image, x - frameIndex * frameWidth, y, 0);
		g.setClip(0, 0, clipWidth, clipHeight);
	}

	/**
	 *  将大图分为多个均等区域，即为 "瓦片" ，可通过设定 tileIndex 选取对应的瓦片
	 */
	public static void drawTile(Graphics g, Image image, int x, int y, int totalRow, int tileIndex, int tileWidth,
			int tileHeight) {
		// totalRow is the number of tiles per row: tileIndex 5 with 4 per row gives row 1 and
		// column 1, so the image shifts up one tileHeight and left one tileWidth.
		int row = tileIndex / totalRow;
		int col = tileIndex % totalRow;
		row *= tileHeight;
		col *= tileWidth;
		g.setClip(x + offsetX, y + offsetY, tileWidth, tileHeight);
		g.drawImage(image, x + offsetX - col, y + offsetY - row, 0);
		g.setClip(0, 0, clipWidth, clipHeight);
	}

	public static void drawRegion(Graphics g, Image image, int x, int y, int x2, int y2, int width, int height) {
		g.setClip(x + offsetX, y + offsetY, width, height);
		// x2 and y2 give the top-left corner of the source region inside the image.
		g.drawImage(image, x + offsetX - x2, y + offsetY - y2, 0);
		g.setClip(0, 0, clipWidth, clipHeight);
	}

	/**
	 * Unlike drawFrame, no camera offset is added, so x and y here are canvas coordinates; frameIndex
	 * picks the frame.
	 */
	public static void drawImageAt(Graphics g, Image image, int x, int y, int frameIndex, int width, int height) {
		if (x == -1000) {
			x = (GameScreen.displayWidth - width) / 2;
		}
		if (y == -1000) {
			y = (GameScreen.displayHeight - height) / 2;
		}
		g.setClip(x, y, width, height);
		g.drawImage(image, x - frameIndex * width, y, 0);
		g.setClip(0, 0, clipWidth, clipHeight);
	}

	public static void drawImage(Graphics g, Image image, int x, int y) {
		if (x == -1000) {
			x = (GameScreen.displayWidth - image.getWidth()) / 2;
		}
		if (y == -1000) {
			y = (GameScreen.displayHeight - image.getHeight()) / 2;
		}
		g.drawImage(image, x + offsetX, y + offsetY, 0);
	}

	public static void drawNumber(Graphics g, Image image, int number, int x, int y, int space, int maxDigits, int anchor, int digitWidth, int digitHeight) {
		if (maxDigits < 0 || number < 0)
			return;

		String numberBuffer = new StringBuffer().append("").append(number).toString();
		String strbuf = "";

		int numLength = numberBuffer.length();
		// Leading zeros pad the number to maxDigits, so 42 with maxDigits 4 becomes "0042", and
		// each character selects the matching frame of the digit image.
		for (int i = numLength; i < maxDigits; i++) {
			strbuf = new StringBuffer().append(strbuf).append('0').toString();
		}

		strbuf = new StringBuffer().append(strbuf).append(number).toString();
		if (x == -1000) {
			x = (GameScreen.displayWidth - maxDigits * space) / 2;
		}

		for (int i = 0; i < maxDigits; i++) {
			drawFrame(g, image, x + i * space, y, Integer.parseInt(new StringBuffer().append("").append(strbuf.charAt(i)).toString()), digitWidth,
					digitHeight);
		}
	}

	public static void drawCenteredText(Graphics g, String text, int maxWidth, int maxHeight, byte align, Image shadowImage) {
		int x = 0;
		int y = 0;
		int color = g.getColor();

		// obtain total width / height
		int textWidth = GameScreen.font.stringWidth(text);
		// Centres a single line of the default font within the display area, and drawText then
		// adds the offset.
		x = (GameScreen.displayWidth - textWidth) / 2;

		int textHeight = GameScreen.font.getHeight();
		y = (GameScreen.displayHeight - textHeight) / 2;

		g.setColor(color);
		drawText(g, text, x, y);
	}

	public static void drawText(Graphics g, String text, int x, int y) {
		g.drawString(text, x + offsetX, y + offsetY, 0);
	}

	public static void fillRect(Graphics g, int x, int y, int width, int height) {
		g.fillRect(x + offsetX, y + offsetY, width, height);
	}

	public static int randomInt(int maxValue) {
		if (maxValue == 0)
			return 0;
		// The result lies in 0..|maxValue|-1 because the remainder is always smaller in size than
		// maxValue, and zero returns early to avoid division by zero.
		return Math.abs(random.nextInt() % maxValue);
	}

	/**
	 * 视图区域设置
	 * 主要是对offset和clip的设置
	 */
	public static void setViewport(int offX, int offY, int clipX, int clipY) {
		offsetX = offX;
		offsetY = offY;
		clipWidth = clipX;
		clipHeight = clipY;
	}

	/**
	 * 前两个字节按小端序转换为16位整数
	 */
	public static short readShort(byte[] buffer) {
		int c1 = buffer[0];
		int c2 = buffer[1];
		if (c1 < 0)
			c1 += 256;
		if (c2 < 0)
			c2 += 256;
		// Negative bytes are first lifted into 0..255, so the bytes {-1, 1} give 255 + 256 = 511.
		return (short) (c1 + (c2 << 8));
	}
}
