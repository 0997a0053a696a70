/*
 * Draws a cursor at a fixed position and size, using one frame of a sheet. The frame is chosen
 * through setFrame or the public frame field.
 */
import app.rng.Painter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BattleMenu
{
	private short cursorX = 206, cursorY = 236;
	private byte cursorWidth = 30;
	private byte cursorHeight = 20;

	public byte frame = 0;
	
	public final void draw(Graphics g, Image sheet)
	{
        Painter.drawFrame(g, sheet, cursorX, cursorY, frame, cursorWidth, cursorHeight);
	}
	
	public final void setFrame(byte frame)
	{
		this.frame = frame;
	}
}
