/*
 * Draws an isometric outdoor scene in three passes: ground tiles from sceneLayout, decoration
 * images from sceneItems, and a row of fence posts. Both grids are walked row by row from the top,
 * and each row from its last column back to column 0. Each cell (c, r) is turned into a screen
 * point by TileGrid.gridToScreen, so later cells are painted over earlier ones where they overlap.
 * When decorations are drawn after the ground, they appear on top of it.
 */
import app.rng.Painter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AudioPlayer
{
	/** Ground tile frame for each grid cell. */
    public static final byte[][] sceneLayout =
            {
                    {2,2,0,1,0,1,0,0,0,0,0,1},
                    {1,2,1,0,1,0,0,0,0,0,1,0},
                    {0,2,0,1,0,1,2,1,0,1,0,1},
                    {1,2,1,0,1,0,2,0,1,0,1,0},
                    {0,2,2,2,2,2,2,2,2,2,0,0},
                    {2,2,1,0,1,0,1,0,2,0,0,0},
                    {2,1,0,0,0,1,0,1,2,1,0,0},
                    {2,0,0,0,0,0,1,0,2,0,1,0},
                    {2,2,0,0,0,1,0,1,2,0,0,1},
                    {2,0,0,0,1,0,1,0,2,0,0,0},
                    {2,1,0,1,0,1,0,2,2,0,0,1},
                    {2,2,2,2,2,2,2,2,1,0,1,0}
            };

    /** Decoration image index for each grid cell, -1 for none. */
    private static byte[][] sceneItems =
            {
                    {-1,-1, 1, 2, 3, 0, 6,-1,-1,-1, 2, 2},
                    { 1,-1,-1, 3, 0,-1,-1,-1,-1,-1, 2},
                    { 0,-1,-1,-1, 5,-1,-1, 0, 1, 4,-1,-1},
                    {-1,-1, 0, 2,-1,-1,-1, 3, 2, 0,-1,-1},
                    { 1,-1,-1,-1,-1,-1,-1,-1,-1,-1, 7,-1},
                    {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1},
                    {-1, 1,-1,-1,-1, 4,-1,-1,-1, 0,-1,-1},
                    {-1, 8,-1,-1,-1, 5,-1, 0,-1, 2,-1, 3},
                    {-1,-1,-1,-1,-1,-1, 1, 0,-1, 9,-1,-1},
                    {-1,-1,-1,-1,-1, 0,-1, 0,-1,-1,-1,-1},
                    {-1, 1, 0, 1, 0, 3, 1,-1,-1,-1,-1, 2},
                    {-1,-1,-1,-1,-1,-1,-1,-1,-1, 1, 0, 2}
            };

    public static void drawLayout(Graphics g, Image sprite)
    {
        // Within each row the column counter runs downward, so column 0 is painted last in its
        // row. Using a byte counter keeps the loop correct only while a row holds at most 127
        // cells.
        for (byte r = 0; r < sceneLayout.length; r++)
            for (byte c = (byte)(sceneLayout[r].length - 1); c >= 0; c--)
            {
                byte tile = sceneLayout[r][c];
				short[] iso = TileGrid.gridToScreen(c, r);
                // The cell value is passed to drawImageAt as the tile index, with 40 and 20 as the
                // frame size. The image is raised 10 pixels from the grid point.
                Painter.drawImageAt(g, sprite, iso[0], iso[1] - 10, tile, 40, 20);
            }
    }

    public static void drawItems(Graphics g, Image sprite)
    {
        for (byte r = 0; r < sceneItems.length; r++)
            for (byte c = (byte)(sceneItems[r].length - 1); c >= 0; c--)
            {
                byte tile = sceneItems[r][c];
				short[] iso = TileGrid.gridToScreen(c, r);
				Image fp = null;
                // Cells holding -1 leave fp null. No case in the switch matches -1, so nothing is
                // drawn for them. Any other value loads the image named "outside" followed by that
                // number.
                if(tile != -1) fp = Painter.loadImage("outside" + tile);
				
				switch(tile)
				{
					// Each case places the image's bottom edge a fixed distance below the grid
					// point: 10 pixels for types 0 to 4, 20 for 5 and 6, and 30 for 7 to 9. For
					// example, a 50-pixel-high image of type 0 is drawn at iso y minus 40. Types 6
					// and 7 are also shifted left by 7 and 10 pixels.
					case 0: g.drawImage(fp, iso[0], iso[1] - (fp.getHeight() - 10), 0); break;
					case 1: g.drawImage(fp, iso[0], iso[1] - (fp.getHeight() - 10), 0); break;
					case 2: g.drawImage(fp, iso[0], iso[1] - (fp.getHeight() - 10), 0); break;
					case 3: g.drawImage(fp, iso[0], iso[1] - (fp.getHeight() - 10), 0); break;
					case 4: g.drawImage(fp, iso[0], iso[1] - (fp.getHeight() - 10), 0); break;
					case 5: g.drawImage(fp, iso[0], iso[1] - (fp.getHeight() - 20), 0); break;
					case 6: g.drawImage(fp, iso[0] - 7, iso[1] - (fp.getHeight() - 20), 0); break;
					case 7: g.drawImage(fp, iso[0] - 10, iso[1] - (fp.getHeight() - 30), 0); break;
					case 8: g.drawImage(fp, iso[0], iso[1] - (fp.getHeight() - 30), 0); break;
					case 9: g.drawImage(fp, iso[0], iso[1] - (fp.getHeight() - 30), 0); break;
				}
            }
    }

    public static void drawFence(Graphics g, Image sprite)
    {
        short x = 0, y = 110;
        // There are 24 posts, 20 pixels apart, with x running from 0 to 460. The first 12 use
        // frame 0 and climb 10 pixels each: y goes 110, 100, …, 0. After post 11 the extra step is
        // undone, so post 12 is also drawn at y 0. The last 12 use frame 1 and descend back to 110
        // at post 23, which forms a symmetric peak.
        for (byte i = 0; i < 24; i++, x += 20)
        {
            if (i < 12) { Painter.drawImageAt(g, sprite, x, y, 0, 20, 50); y -= 10; if (i == 11) y += 10; }
            else        { Painter.drawImageAt(g, sprite, x, y, 1, 20, 50); y += 10; }
        }
    }
}
