/*
 * Moves and turns objects on a 12 by 12 isometric tile grid. Each kind takes a footprint from a
 * shared table, and setFacing swaps its width and height for facings 1 and 3 while choosing the
 * frame and mirror transform. step and advance change the cell or facing, keep the footprint
 * inside the grid and then call placeAt, which maps the cell through TileGrid.gridToScreen. The
 * grid fields must be set before placeAt is called, because placeAt positions the sprite but does
 * not store the cell.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ActorSprite extends Sprite
{
    public byte rank;
    /**The X and Y coordinates of the actor*/
    public byte gridX;
    public byte gridY;
    /**The height and width of the box which defines the boundaries of the tiles*/
    public byte footprintHeight;
    public byte footprintWidth;
    /**Y offset for drawing*/
    public byte yOffset;
    /**Drawing order*/
    public byte zOrder;
    /**The value which defines what this sprite is*/
    public byte kind;
    /**
     * Set only by the kind-based constructor, and only for kind 8.
     */
    public boolean special;

    /**The direction the sprite is facing*/
    public byte facing;
    
    /**
     * Footprint per kind as {width, height} in tiles for facings 0 and 2; facings 1 and 3 read the
     * pair swapped. The ten rows cover kinds 0 to 9.
     */
    private static byte[][] footprints = 
    {
            {2,3},
            {2,1},
            {3,2},
            {1,1},
            {2,2},
            {2,1},
            {2,1},
            {1,1},
            {3,3},
            {1,1},
    };

    /**
     * Single-frame sprite at a fixed screen position; mirrored value 1 applies transform 2, which
     * is Sprite.TRANS_MIRROR, and cell -100,-100 lies outside the 12 by 12 grid.
     */
    public ActorSprite(Image image, int x, int y, byte mirrored)
    {
        super(image);
        super.setPosition(x, y);

        if (mirrored == 1)
        {
            super.setTransform(2);
        }

        this.gridX = -100;
        this.gridY = -100;
        this.yOffset = -8;
    }
    
    public ActorSprite(byte kind, byte rank, byte facing, byte startX, byte startY, byte frameWidth, byte frameHeight, byte yOffset, Image image, byte zOrder)
    {
        super(image, frameWidth, frameHeight);
        this.kind = kind;
        this.zOrder = zOrder;
        this.rank = rank;
        this.yOffset = yOffset;

        gridX = startX;
        gridY = startY;

        if (kind == 8)
        {
            special = true;
        }
        // setFacing must run before placeAt because it fills footprintHeight, which placeAt needs
        // for the vertical lift.
        setFacing(facing);
        placeAt(startX, startY);
    }
    
    /**
     * Turns a quarter turn through facings 0, 1, 2, 3 and back to 0. The swapped footprint can
     * stick past the far edge, so the overhang is subtracted: gridX 10 with a new width of 3 gives
     * leftRight 12 - 10 - 3 = -1 and gridX 9.
     */
    public final void advance()
    {
        facing++;
        
        if (facing > 3)
        {
            facing = 0 ;
        }
        setFacing(facing);
        byte leftRight = (byte) (12 - gridX - footprintWidth);
        byte topBottom = (byte) (12 - gridY - footprintHeight);
        
        if (leftRight < 0)
        {
            gridX += leftRight;
        }
        if (topBottom < 0)
        {
            gridY += topBottom;
        }
        placeAt(gridX, gridY);
    }
    
    /**
     * 0 decreases gridY, 1 increases it, 2 decreases gridX and 3 increases it. The low side clamps
     * to 0 and the high side to 12 minus the footprint, so gridY 10 with height 2 stays at 10 when
     * stepping down.
     */
    public final void step(byte direction)
    {
        switch (direction)
        {
            case 0:
            {
                gridY--;
                if (gridY < 0)
                {
                    gridY = 0;
                }
                break;
            } 
            case 1:
            {
                gridY++;
                if (gridY + footprintHeight >= 12)
                {
                    gridY = (byte)(12 - footprintHeight);
                }
                break;
            }
            case 2:
            {
                gridX--;
                if (gridX < 0)
                {
                    gridX = 0;
                }
                break;
            }
            case 3:
            {
                gridX++;
                if (gridX + footprintWidth >= 12)
                {
                    gridX = (byte)(12 - footprintWidth);
                }
                break;
            }
        }
        placeAt(gridX, gridY);
    }
    
    /**
     * Example: cell (2,3) maps to screen (100,170); a 40 pixel tall frame with footprintHeight 2
     * gives yAdjust 40 - 20 = 20, so the sprite is drawn at y 150.
     */
    public final void placeAt(byte gridX, byte gridY)
    {
        short[] coords = TileGrid.gridToScreen(gridX, gridY);
        // lift the sprite so its base sits on the footprint
        byte yAdjust = (byte) (getHeight() - footprintHeight * 20 / 2);
        super.setPosition(coords[0], coords[1] - yAdjust);
    }
    
    /**
     * Kinds 0 to 3 and 5 to 7 show frame 0 for facings 0 and 3 and frame 1 otherwise, while other
     * kinds keep their frame. Footprint and transform change only for facings 0 to 3.
     */
    public final void setFacing(byte direction)
    {
        switch (this.kind)
        {
            case 0:
                if (direction == 0 || direction == 3)
                {
                    super.setFrame(0);
                }
                else 
                {
                    super.setFrame(1);
                } 
                break;
            case 1:
                if (direction == 0 || direction == 3)
                {
                    super.setFrame(0);
                }
                else 
                {
                    super.setFrame(1);
                } 
                break;
            case 2:
                if (direction == 0 || direction == 3)
                {
                    super.setFrame(0);
                }
                else 
                {
                    super.setFrame(1);
                } 
                break;
            case 3:
                if (direction == 0 || direction == 3)
                {
                    super.setFrame(0);
                }
                else 
                {
                    super.setFrame(1);
                } 
                break;
            case 5:
                if (direction == 0 || direction == 3)
                {
                    super.setFrame(0);
                }
                else 
                {
                    super.setFrame(1);
                } 
                break;
            case 6:
                if (direction == 0 || direction == 3)
                {
                    super.setFrame(0);
                }
                else 
                {
                    super.setFrame(1);
                } 
                break;
            case 7:
                if (direction == 0 || direction == 3)
                {
                    super.setFrame(0);
                }
                else 
                {
                    super.setFrame(1);
                } 
                break;
            default:
                break;
        }
        this.facing = direction;
        
        if (this.facing == 0 || this.facing == 2)
        {
            this.footprintWidth = ActorSprite.footprints[this.kind][0];
            this.footprintHeight = ActorSprite.footprints[this.kind][1];
            super.setTransform(TRANS_NONE);
        }
        else if (this.facing == 1 || this.facing == 3)
        {
            this.footprintWidth = ActorSprite.footprints[this.kind][1];
            this.footprintHeight = ActorSprite.footprints[this.kind][0];
            super.setTransform(TRANS_MIRROR);
        }
    }
}
