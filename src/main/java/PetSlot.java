import app.rng.Painter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One row of the LevelScreen list. It is moved by LevelScreen through slotY when the list scrolls.
 */
public final class PetSlot
{
    /**The height of the slot*/
    public byte slotHeight;

    /**The X position of the top left corner of the slot*/
    private short slotX;
    /**The Y position of the top left corner of the slot*/
    public short slotY;

    /**The position of this slot in the list*/
    private byte index;

    /**The level screen instance*/
    private final LevelScreen screen;

    /**Indices that select the slot's icon and label frames*/
    private byte kind;
    private byte variant;

    /**
     * LevelScreen passes the entry's kind as variant and its subtype as kind.
     */
    public PetSlot(LevelScreen screen, byte variant, byte kind, short positionX, short positionY, byte width, byte height, byte index,
            byte costs)
    {
        this.screen = screen;
        this.slotX = positionX;
        this.slotY = positionY;
        // LevelScreen scrolls by slotHeight + 2, so this must stay in step with the 26-pixel
        // spacing it uses.
        this.slotHeight = 24;
        this.index = index;
        this.variant = variant;
        this.kind = kind;
    }

    /**
     * Draw the slot background, its highlight when selected, its icon and its label
     * @param gra The Graphics object to draw with
     * @param labels The slot label image
     * @param icons The slot icon image
     * @param highlight The selected slot highlight image
     * @param slotImage The PetSlot area image
     */
    public final void paint(Graphics gra, Image labels, Image icons, Image highlight, Image slotImage)
    {
        // Drawn only when wholly inside the panel. With baseY 15 and maxProgress 214, slotY must
        // be 16 to 204.
        if(this.slotY + this.slotHeight < this.screen.baseY + this.screen.maxProgress && this.slotY > this.screen.baseY)
        {
            if(this.screen.selected == this.index)
            {
                // The highlight goes down first, so the slot image is drawn over it.
                Painter.drawImage(gra, highlight, this.slotX, this.slotY);
                gra.setColor(255,255,255);
            }
            Painter.drawImage(gra, slotImage, this.slotX, this.slotY);
            Painter.drawFrame(gra, icons, this.slotX + 4, this.slotY + 4, this.variant, 16, 16);
            // Five labels per variant, and subtypes start at 1. Variant 11 with subtype 3 uses
            // label frame 57.
            Painter.drawTile(gra, labels, this.slotX + 8 + 16, this.slotY + 4, 5, (byte)(this.variant * 5 + this.kind - 1), 76, 16);
        }
    }
}
