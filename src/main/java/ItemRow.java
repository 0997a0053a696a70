/*
 * Manages a row of up to six items that slide into place, let one be highlighted, and slide back
 * out, drawing each with an icon frame and an overlay frame. The constructor lays the items out
 * and, when instant is set, snaps them to their targets. Each update call then advances state
 * through 0 (slide in), 1 (interactive, with the selected overlay blinking), 2 (frozen), 3 (slide
 * home) and 4 (idle). paintItems draws the result offset by the focus point, while the selection
 * methods and beginExit change the shared selected and state fields between updates.
 */
import app.rng.Painter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemRow
{
    /**
     * Layout and selection mode. Below 10, items are spread to the right of startX; 10 or more
     * gives a fixed three-item row centred on startX. Only 0 enables select().
     */
    private byte kind;

    /**
     * Row stage, 0 to 4, read by update(). paintItems shows the tag only in stage 1.
     */
    public byte state;

    private short startX;
    private short startY;

    /**
     * Number of live items. All loops run over this count, so it must not exceed 6, the array
     * size, or 3 when kind is 10 or more, since only three items are built then.
     */
    private byte count;
    private Item[] items;
    /**
     * When true, the constructor skips the slide-in and starts in stage 1.
     */
    private boolean instant;
    /**
     * Index of the highlighted item, or -1 for none. Kind 0 starts at -1.
     */
    public byte selected;
    /**
     * Counts update calls in stage 1 to pace the overlay blink.
     */
    private byte animTick;

    public ItemRow(byte kind, short startX, short startY, byte count, boolean instant)
    {
        this.items = new Item[6];
        this.kind = kind;
        this.startX = startX;
        this.startY = startY;
        this.count = count;
        this.instant = instant;
        this.state = 0;
        if (this.kind < 10) {
            for (byte i = 0; i < count; i = (byte)(i + 1)) {
                // Slot i sits i * 24 px right of startX; for example, count 3 gives targets
                // startX, startX + 24 and startX + 48.
                this.items[i] = new Item(this, this.startX, this.startY, (short)(this.startX + i * 24), this.startY, i);
            }
        }
        else {
            // Three fixed slots 24 px apart with the middle one at startX; count is not consulted
            // here.
            this.items[0] = new Item(this, this.startX, this.startY, (short)(this.startX - 24), this.startY, (byte)0);
            this.items[1] = new Item(this, this.startX, this.startY, this.startX, this.startY, (byte)1);
            this.items[2] = new Item(this, this.startX, this.startY, (short)(this.startX + 24), this.startY, (byte)2);
        }
        this.selected = 0;
        if (this.kind == 0) {
            this.selected = -1;
        }
        // Must run after the items exist, since it writes their positions.
        this.resetPositions();
    }

    public final void paintItems(Graphics canvas, Image iconImage, Image overlayImage, Image tagImage, short focusX, short focusY)
    {
        // Drawn from the last item down, so item 0 is painted last and appears on top of any
        // overlap.
        for (byte p = (byte)(this.count - 1); p >= 0; p = (byte)(p - 1))
        {
            Item item = this.items[p];
            // Item state picks the frames: 0 shows icon frame 0 with the animated overlay frame, 1
            // shows icon frame 1 with the base overlay, and 2 shows icon frame 0 with the base
            // overlay.
            switch (item.state)
            {
                case 0:
                    Painter.drawFrame(canvas, iconImage, item.x - focusX, item.y - focusY, 0, 20, 20);
                    Painter.drawFrame(canvas, overlayImage, item.x - focusX, item.y - focusY, item.frame, 20, 20);
                    break;
                case 1:
                    Painter.drawFrame(canvas, iconImage, item.x - focusX, item.y - focusY, 1, 20, 20);
                    Painter.drawFrame(canvas, overlayImage, item.x - focusX, item.y - focusY, item.baseFrame, 20, 20);
                    break;
                case 2:
                    Painter.drawFrame(canvas, iconImage, item.x - focusX, item.y - focusY, 0, 20, 20);
                    Painter.drawFrame(canvas, overlayImage, item.x - focusX, item.y - focusY, item.baseFrame, 20, 20);
            }
        }
        if ((this.state == 1) && (this.selected >= 0)) {
            // The tag uses the selected index as its frame and is placed from the item's target, 4
            // px right and 13 px above it, so it does not follow the item's current position.
            Painter.drawFrame(canvas, tagImage, this.items[this.selected].targetX + 4 - focusX, this.items[this.selected].targetY - 15 + 2 - focusY, this.selected, 32, 15);
        }
    }

    public final void select()
    {
        // Only kind 0 rows support confirming. The chosen item is set to state 1 and the selection
        // cleared, after which selectPrev does nothing and selectNext would pick item 0.
        if ((this.kind != 0) || (this.selected == -1)) {
            return;
        }
        this.items[this.selected].state = 1;
        this.selected = -1;
    }

    public final void selectPrev()
    {
        if (this.selected > 0) {
            this.selected = ((byte)(this.selected - 1));
        }
    }

    public final void selectNext()
    {
        // From -1 this moves to 0, and it stops at count - 1.
        if (this.selected < this.count - 1) {
            this.selected = ((byte)(this.selected + 1));
        }
    }

    public final void update()
    {
        switch (this.state)
        {
            // Each coordinate moves 8 px per call toward its target, so an item 48 px away arrives
            // after six calls. The stage ends once no item's x is still below its target.
            case 0:
            {
                boolean justComplete = true;
                for (byte i = 0; i < this.count; i = (byte)(i + 1))
                {
                    Item item = this.items[i];
                    if (item.x < item.targetX) {
                        item.x =((short)(item.x + 8));
                    } else if (item.x > item.targetX) {
                        item.x =((short)(item.x - 8));
                    }
                    if (item.y < item.targetY) {
                        item.y =((short)(item.y + 8));
                    } else if (item.y > item.targetY) {
                        item.y =(short)(item.y - 8);
                    }
                    if (this.items[i].x < this.items[i].targetX) {
                        justComplete = false;
                    }
                }
                if (justComplete)
                {
                    this.state = 1;
                }
                break;
            }
            case 1:
                for (byte i = 0; i < this.count; i = (byte)(i + 1))
                {
                    // Every item is dimmed to state 1, then the selected one is set back to state
                    // 0 so that it alone shows the animated overlay.
                    this.items[i].state = 1;
                    if (this.selected >= 0)
                    {
                        this.items[this.selected].state = 0;
                        // animTick is reset on the first pass through the loop, so the frame
                        // toggles at most once per call. Starting from 0, the first toggle comes
                        // on the fourth call and then on every third call, switching between
                        // baseFrame and baseFrame + 1.
                        if (this.animTick >= 3)
                        {
                            this.animTick = 0;
                            if (this.items[this.selected].frame == this.items[this.selected].baseFrame) {
                                this.items[this.selected].frame = ((byte)(this.items[this.selected].baseFrame + 1));
                            } else {
                                this.items[this.selected].frame = this.items[this.selected].baseFrame;
                            }
                        }
                    }
                }
                this.animTick = ((byte)(this.animTick + 1));
                break;
            // Like stage 1, but the other items are set to state 2 and nothing blinks.
            case 2:
                for (byte i = 0; i < this.count; i = (byte)(i + 1))
                {
                    this.items[i].state = 2;
                    if (this.selected >= 0) {
                        this.items[this.selected].state = 0;
                    }
                }
                break;
            // Mirror of stage 0 toward the home position. Stage 4 leaves the row still, since
            // update does nothing there.
            case 3:
            {
                boolean justComplete = true;
                for (byte i = 0; i < this.count; i = (byte)(i + 1))
                {
                    Item item = this.items[i];
                    if (item.x > item.homeX) {
                        item.x =((short)(item.x - 8));
                    } else if (item.x < item.homeX) {
                        item.x =((short)(item.x + 8));
                    }
                    if (item.y > item.homeY) {
                        item.y =((short)(item.y - 8));
                    } else if (item.y < item.homeY) {
                        item.y =(short)(item.y + 8);
                    }
                    if (this.items[i].x > this.items[i].homeX) {
                        justComplete = false;
                    }
                }
                if (justComplete)
                {
                    this.state = 4;
                    break;
                }
                break;
            }
            case 4:
                break;
        }
    }

    /**
     * Starts the slide home from whatever stage the row is in; the argument is not read.
     */
    public final void beginExit(byte by)
    {
        this.state = 3;
    }

    private void resetPositions()
    {
        // Snapping to the targets and jumping to stage 1 skips the slide-in entirely.
        if (this.instant)
        {
            for (byte i = 0; i < this.count; i = (byte)(i + 1))
            {
                this.items[i].x = this.items[i].targetX;
                this.items[i].y = this.items[i].targetY;
            }
            this.state = 1;
        }
    }
}
