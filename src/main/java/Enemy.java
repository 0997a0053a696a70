/*
 * Places an item at a grid cell with a small random offset and looks up its point value and
 * message by type. It can test whether its 10×10 box touches a rectangle, and it draws itself
 * relative to a camera offset. The type must be 0 to 7, because every lookup table has eight
 * entries.
 */
import app.rng.Painter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Enemy
{
	public byte	 binType;
	private static short[] POINTS	 = { 5, 8, 10, 15, 50, 100, 300, 500 };
	/**
	 * Indexed by binType, like POINTS. Each entry begins and ends with a space so it can be joined
	 * between other text.
	 */
	private static String[] MESSAGES = {
		" \u043a\u043e\u043c \u0431\u0443\u043c\u0430\u0433\u0438. \u041f\u0440\u0435\u043c\u0438\u044f \u0437\u0430 \u0443\u0431\u043e\u0440\u043a\u0443 ",
		" \u043f\u0438\u0449\u0435\u0432\u044b\u0435 \u043e\u0442\u0445\u043e\u0434\u044b. \u0412\u043e\u0437\u043d\u0430\u0433\u0440\u0430\u0436\u0434\u0435\u043d\u0438\u0435 \u0437\u0430 \u0443\u0431\u043e\u0440\u043a\u0443 ",
			" \u0431\u0430\u043d\u043a\u0443 \u0438\u0437 \u043f\u043e\u0434 \u043a\u043e\u043b\u044b. \u0417\u0430 \u0443\u0431\u043e\u0440\u043a\u0443 ",
			" \u0431/\u0443 \u043e\u0431\u0443\u0432\u044c. \u0417\u0430 \u0443\u0431\u043e\u0440\u043a\u0443 ",
			" \u0447\u0430\u0441\u044b. \u041f\u0440\u0435\u043c\u0438\u044f \u0437\u0430 \u0432\u043e\u0437\u0432\u0440\u0430\u0442 \u0443\u0442\u0435\u0440\u044f\u043d\u043d\u043e\u0433\u043e \u0438\u043c\u0443\u0449\u0435\u0441\u0442\u0432\u0430 ",
			" \u043c\u043e\u0431\u0438\u043b\u044c\u043d\u044b\u0439. \u041f\u0440\u0435\u043c\u0438\u044f \u0437\u0430 \u043d\u0430\u0445\u043e\u0434\u043a\u0443 \u0438 \u0432\u043e\u0437\u0432\u0440\u0430\u0442 \u0438\u043c\u0443\u0449\u0435\u0441\u0442\u0432\u0430 ",
		" \u043a\u043e\u0436\u0430\u043d\u043d\u0443\u044e \u0441\u0443\u043c\u043a\u0443. \u0417\u0430 \u043d\u0430\u0445\u043e\u0434\u043a\u0443 \u0443\u0442\u0435\u0440\u044f\u043d\u043d\u043e\u0433\u043e - \u043f\u0440\u0435\u043c\u0438\u044f ",
		" \u0441\u043e\u043a\u0440\u043e\u0432\u0438\u0449\u0435. \u0417\u0430 \u043d\u0430\u0445\u043e\u0434\u043a\u0443 "
	};
	private short x, y;

	public Enemy(byte type, byte col, byte row)
	{
		binType = type;
		short[] iso = TileGrid.gridToScreen(col, row);
		// The item is placed 8 pixels right of and 3 pixels above the cell's grid point. A random
		// amount from Layout.scatter is then added on each axis, less 5, which shifts the jitter
		// range down by 5 pixels.
		x = (short)(iso[0] + 8 + Painter.randomInt(Layout.scatter[0]) - 5);
		y = (short)(iso[1] - 3 + Painter.randomInt(Layout.scatter[1]) - 5);
		// An ArrayIndexOutOfBoundsException is thrown here for any type outside 0 to 7.
		points  = POINTS[binType];
		message = MESSAGES[binType];
	}

	public short points;
	public String message;
	/**
	 * Maps types 0 to 7 to the descending values 10, 9, 8, 7, 4, 3, 2, 1. The values 5 and 6 are
	 * skipped.
	 */
	public static final byte[] ICON_INDEX = { 10, 9, 8, 7, 4, 3, 2, 1 };

	public final boolean overlaps(short px, short py, byte pw, byte ph)
	{
		boolean hit = false;
		// Checks each corner of the 10×10 box at (x, y) against the rectangle. All comparisons are
		// strict, so a corner lying on the rectangle's edge is not a hit. For example, with px 15
		// and pw 10, an x of 20 falls inside, but 15 or 25 does not. A box that covers the whole
		// rectangle, with no corner inside it, also returns false.
		if (x + 10 > px && x + 10 < px + pw && y + 10 > py && y + 10 < py + ph) hit = true;
		else if (x > px && x < px + pw && y + 10 > py && y + 10 < py + ph)		hit = true;
		else if (x + 10 > px && x + 10 < px + pw && y > py && y < py + ph)		hit = true;
		else if (x > px && x < px + pw && y > py && y < py + ph)				hit = true;
		return hit;
	}

	public final void draw(Graphics g, Image tileSheet, short mx, short my)
	{
        // Subtracts the camera offset (mx, my) so the item scrolls with the view. The type is used
        // as the frame index into the 10×10 tile sheet.
        Painter.drawFrame(g, tileSheet, x - mx, y - my, binType, 10, 10);
	}
}
