/**
 * A 12 by 12 board of tile types plus a separate walkability map, both indexed [x][y].
 */
public final class TileGrid
{
    /**The two dimensional array of each tile*/
    private byte[][] tileTypes;
    public boolean[][] walkable;

    /**Set to 100 on reset*/
    public byte cleanliness;

    public TileGrid()
    {
        this.reset();
    }

    /**
     * Converts grid coordinates to screen coordinates.
     * @param gridX The X grid coordinate.
     * @param gridY The Y grid coordinate.
     * @return A short array containing [screenX, screenY].
     */
    public static short[] gridToScreen(byte gridX, byte gridY)
    {
        short[] coords = new short[2];
        // Isometric projection with grid 0,0 at screen 0,160. A step in x moves 20 right and 10
        // up; a step in y moves 20 right and 10 down. For example, 2,3 maps to 100,170.
        coords[0] = (short) ((gridX + gridY) * 20);
        coords[1] = (short) (160 + (gridY - gridX) * 10);
        return coords;
    }

    /**
     * Converts screen coordinates to grid coordinates.
     * @param screenX The X screen coordinate.
     * @param screenY The Y screen coordinate.
     * @return Byte array of values containing [gridX, gridY].
     */
    public static byte[] screenToGrid(short screenX, short screenY)
    {
        // This inverts gridToScreen in hundredths to keep precision in integer maths. For 100,170
        // the sums are 250-50=200 and 250+50=300, giving 2,3.
        short sumX = (short) (screenX * 100 / 40 - (screenY - 160) * 100 / 20);
        short sumY = (short) (screenX * 100 / 40 + (screenY - 160) * 100 / 20);
        byte[] result = new byte[2];
        result[0] = (byte) ((screenX * 100 / 40 - (screenY - 160) * 100 / 20) / 100);
        result[1] = (byte) ((screenX * 100 / 40 + (screenY - 160) * 100 / 20) / 100);
        // Integer division truncates toward zero, so sums from -99 to -1 would come out as tile 0.
        // Only result[0] is forced to -1 to mark them. Results above 11 are not caught here.
        if (sumX < 0 || sumY < 0)
        {
            result[0] = -1;
        }
        return result;
    }
    
    /**
     * Checks if the tile at the specified grid coordinates is solid.
     * @param gridX The X grid coordinate.
     * @param gridY The Y grid coordinate.
     * @return True if the tile is solid, false otherwise.
     */
    public final boolean isSolid(byte gridX, byte gridY)
    {
        // No bounds check: both coordinates must be 0 to 11. A tile type of 1 counts as solid.
        return this.tileTypes[gridX][gridY] == 1;
    }
    
    /**
     * Checks if the tile at the specified grid coordinates is not empty.
     * @param gridX The X grid coordinate.
     * @param gridY The Y grid coordinate.
     * @return True if the tile is not type 0, false otherwise.
     */
    public final boolean isOccupied(byte gridX, byte gridY)
    {
        // Type 0 is empty; any other type counts as occupied.
        return this.tileTypes[gridX][gridY] != 0;
    }

    public final boolean isWalkable(byte x, byte y)
    {
        return walkable[x][y];
    }
    
    public final void markUnwalkable(byte startX, byte startY, byte width, byte height)
    {
        // The rectangle must lie within 0 to 11 on both axes, or the array access throws.
        for (byte k = startX; k < startX + width; k++)
        {
            for (byte l = startY; l < startY + height; l++)
            {
                walkable[k][l] = false;
            }
        }
        return;
    }

    public final void clearTiles(byte startGridX, byte startGridY, byte width, byte height)
    {
        for (byte k = startGridX; k < startGridX + width; k++)
        {
            for (byte l = startGridY; l < startGridY + height; l++)
            {
                this.tileTypes[k][l] = 0;
            }
        }
    }
    
    /**
     * Fills a rectangular area in the grid with a specific tile type.
     * @param startGridX The starting X grid coordinate.
     * @param startGridY The starting Y grid coordinate.
     * @param width The width of the area to fill.
     * @param height The height of the area to fill.
     * @param tileType The tile type to fill.
     */
    public final void fillTiles(byte startGridX, byte startGridY, byte width, byte height, byte tileType)
    {
        for (byte k = startGridX; k < startGridX + width; k++)
        {
            for (byte l = startGridY; l < startGridY + height; l++)
            {
                this.tileTypes[k][l] = tileType;
            }
        }
    }
    
    public final void reset()
    {
        // Fresh arrays start with every tile at type 0 and every walkable flag false.
        this.tileTypes = new byte[12][12];
        this.walkable = new boolean[12][12];
        this.cleanliness = 100;
    }
}
