/*
 * Cursor sprite with four headings, drawn from 13 by 14 frames where two base frames are mirrored
 * for the other two headings. enter places it at (232,262) with heading 2 and inserts it at
 * LayerManager index 2; showAtLayer can later only move it to a smaller index. canMoveTo judges a
 * candidate screen position by probing two points offset for the current heading and testing the
 * grid cells under them.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class CursorSprite extends Sprite
{
    /**State of the cursor*/
    public byte state;

    public byte moveStep;

    /**The direction of the cursor*/
    public byte heading;

    public byte moveCount;

    /**Frame offset added to the heading frame*/
    public byte frameOffset;

    /**The layer index of the sprite*/
    public byte layerIndex;

    public short speed;

    public CursorSprite(Image image)
    {
        super(image, 13, 14);
        // Stays -1 until enter sets it to 0.
        this.state = -1;

        /**
         * Reference pixel at the centre of the frame
         */
        super.defineReferencePixel(this.getWidth() / 2, this.getHeight() / 2);
    }
    
    /**
     * Cycles heading 0, 1, 2, 3 and back to 0; any other value is left unchanged.
     */
    public final void rotate()
    {
        if (this.heading == 0)
        {
            setHeading((byte) 1);
            return;
        }
        if (this.heading == 1)
        {
            setHeading((byte) 2);
            return;
        }
        if (this.heading == 2)
        {
            setHeading((byte) 3);
            return;
        }
        if (this.heading == 3)
        {
            setHeading((byte) 0);
            return;
        }
        return;
    }

    /**
     * Rejects positions outside 0 to 480 by 0 to 282, then maps both probe points to cells. The
     * cell range is checked before isSolid so the tile array is never indexed out of range; this
     * also catches the X of -1 that screenToGrid returns when either diagonal sum is negative.
     */
    public final boolean canMoveTo(short candidateX, short candidateY, TileGrid grid)
    {
        if (candidateX < 0 || candidateX > 480 || candidateY < 0 || candidateY > 282)
        {
            return false;
        }

        // The heading 0 offsets act as the default and are replaced for headings 1 to 3.
        short x1 = (short) (candidateX + Layout.HEADING0_PROBE1[0]);
        short y1 = (short) (candidateY + Layout.HEADING0_PROBE1[1]);
        short x2 = (short) (candidateX + Layout.HEADING0_PROBE2[0]);
        short y2 = (short) (candidateY + Layout.HEADING0_PROBE2[1]);

        if (this.heading == 1)
        {
            x1 = (short) (candidateX + Layout.HEADING1_PROBE1[0]);
            y1 = (short) (candidateY + Layout.HEADING1_PROBE1[1]);
            x2 = (short) (candidateX + Layout.HEADING1_PROBE2[0]);
            y2 = (short) (candidateY + Layout.HEADING1_PROBE2[1]);
        }
        else if (this.heading == 2)
        {
            x1 = (short) (candidateX + Layout.HEADING2_PROBE1[0]);
            y1 = (short) (candidateY + Layout.HEADING2_PROBE1[1]);
            x2 = (short) (candidateX + Layout.HEADING2_PROBE2[0]);
            y2 = (short) (candidateY + Layout.HEADING2_PROBE2[1]);
        }
        else if (this.heading == 3)
        {
            x1 = (short) (candidateX + Layout.HEADING3_PROBE1[0]);
            y1 = (short) (candidateY + Layout.HEADING3_PROBE1[1]);
            x2 = (short) (candidateX + Layout.HEADING3_PROBE2[0]);
            y2 = (short) (candidateY + Layout.HEADING3_PROBE2[1]);
        }

        byte[] grid1 = TileGrid.screenToGrid(x1, y1);
        byte[] grid2 = TileGrid.screenToGrid(x2, y2);

        if (grid1[0] < 0 || grid1[0] >= 12 || grid1[1] < 0 || grid1[1] >= 12
            || grid2[0] < 0 || grid2[0] >= 12 || grid2[1] < 0 || grid2[1] >= 12)
        {
            return false;
        }

        if (grid.isSolid(grid1[0], grid1[1]) || grid.isSolid(grid2[0], grid2[1]))
        {
            return false;
        }

        return true;
    }

    public final void enter(LayerManager layerManager)
    {
        state = 0;
        super.setPosition(232,262);
        setHeading((byte) 2);
        layerManager.insert(this, 2);
        this.layerIndex = 2;
    }

    /**
     * Headings 0 and 3 use frame 0 and headings 1 and 2 use frame 2, each plus frameOffset, with 2
     * and 3 mirrored. For example, frameOffset 1 and heading 2 show frame 3 mirrored. Other values
     * are stored but change no frame.
     */
    public final void setHeading(byte direction)
    {
        this.heading = direction;
        if (this.heading == 0)
        {
            super.setFrame(0 + this.frameOffset);
            super.setTransform(Sprite.TRANS_NONE);
            return;
        }
        if (this.heading == 1)
        {
            super.setFrame(2 + this.frameOffset);
            super.setTransform(Sprite.TRANS_NONE);
            return;
        }
        if (this.heading == 2)
        {
            super.setFrame(2 + this.frameOffset);
            super.setTransform(Sprite.TRANS_MIRROR);
            return;
        }
        if (this.heading == 3)
        {
            super.setFrame(0 + this.frameOffset);
            super.setTransform(Sprite.TRANS_MIRROR);
            return;
        }
        return;
    }

    /**
     * Shows a sprite at scene layer
     * @param layerManager The LayerManager object
     * @param layer The drawing layer priority (sprite depth)
     */
    public final void showAtLayer(LayerManager layerManager, int layer)
    {
        // A larger index is drawn further back, so this only ever brings the cursor forward;
        // LayerManager.insert removes the sprite first if it is already present.
        if (this.layerIndex <= layer)
        {
            return;
        }
        layerManager.insert(this, layer);
        this.layerIndex = (byte) layer;
    }

}
