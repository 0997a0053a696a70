import app.rng.FontMetrics;
import app.rng.Painter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The selection list with a preview, hint text and scrollbar. kinds, subtypes, enabled, hints,
 * prices and costs are parallel arrays indexed by slot.
 */
public final class LevelScreen
{
    /**The number of slots*/
    private byte count;

    /**The currently selected slot index*/
    public byte selected;

    /**The PetSlot object for each entry*/
    private  PetSlot[] slots;

    /**The subtype of each entry*/
    private byte[] subtypes;

    /**Whether or not each entry is currently enabled*/
    private boolean[] enabled;

    /**The cost of each entry*/
    private byte[] costs;

    /**Preview position and size*/
    private short[] anchors;

    /**The hint text to be displayed when an entry has been selected*/
    private String[] hints;

    /**Scroll offset and number of visible slots*/
    private byte scrollOffset;
    private byte visibleCount;

    /**Additional menu information*/
    private byte windowEnd;
    private byte scaledY;
    private byte thumbStep;

    /**The centre of the preview image*/
    private short pivotX;
    private short pivotY;

    /**The X and Y pixel position of the slider*/
    private short sliderX;
    private short sliderY;
    private short thumbY;

    /**Whether the list is longer than the panel and needs a scrollbar*/
    private boolean scrolling;

    /**Frames the hint text has overflowed, capped at 16 before it scrolls*/
    private byte lineCount;
    private boolean lineOverflow;
    private short scrollPixels;

    /**The tick index of the size changing animation for the text box*/
    private short progress;
    public short maxProgress;

    /**The current visual phase of the selection state*/
    public byte phase;

    /**The width of the text box*/
    private short panelWidth;
    /**The top left corner of the text box*/
    private short baseX;
    public short baseY;

    /**The score shown for each entry*/
    private short[] prices;
    private byte[] kinds;

    public LevelScreen(byte[] kinds, byte[] subtypes, boolean[] enabled, String[] hints, short[] prices, 
            short x, short y, short width, short height, byte[] costs)
    {
        phase = 0;
        /**
         * The left corner coordinate of the large text box.
         * Other elements on screen are placed relative to it
         */
        baseX = 3;
        /**
         * The top corner coordinate of the large text box.
         * Other elements on screen are placed relative to it
         */
        baseY = 15;
        /* The width of the text box. */
        panelWidth = 231;
        /* The progress counter for the text box size change animation */
        progress = 0;
        /* The maximum size for the text box. */
        maxProgress = 214;

        /*
         * anchors holds the preview position and size
         */
        pivotX = (short) (baseX + 60);
        pivotY = (short) (baseY + 78);
        anchors = new short[4];
        anchors[0] = pivotX;
        anchors[1] = (short) (pivotY + 2);
        anchors[2] =  100;
        anchors[3] =  100;
        scrolling = false;

        this.costs = costs;
        /* Number of slots. */
        this.count = (byte) this.costs.length;
        
        /* the X position of each PetSlot (all the same) */
        short initialPetAreaX = (short) (baseX + 115);
        /* the Y position of the first PetSlot area */
        short initialPetAreaY = (short) (baseY + 26);

        /** The X position of the top left corner of the slider pip */
        sliderX = (short) (this.baseX + 222);
        /** The Y position of the top left corner of the slider pip */
        sliderY = (short) (this.baseY + 28);
        /** The initial Y position of the slider thumb */
        thumbY = (short) (this.baseY + 41);

        this.kinds = kinds;
        this.subtypes = subtypes;
        this.enabled = enabled;
        this.hints = hints;
        this.prices = prices;
        this.slots = new PetSlot[this.count];

        // Until a slot overflows the panel, every slot is visible and windowEnd is count - 1.
        visibleCount = this.count;
        windowEnd = (byte) (scrollOffset + visibleCount - 1);
        for (byte index = 0; index < this.count; index++)
        {
            /**
             * Slots are stacked 26 pixels apart; once one falls below the
             * panel the list becomes scrollable
             */
            this.slots[index] = new PetSlot(this,
                                            this.kinds[index], this.subtypes[index],
                                            initialPetAreaX,
                                            (short) (initialPetAreaY + index * 26),
                                            (byte) 104, (byte) 24, index, this.costs[index]);

            // The panel bottom is at 15 + 214 = 229 and slots start at y 41, so slot 8 (y 249) is
            // the first to trip this. visibleCount then becomes 7, because slot 7 straddles the
            // edge and PetSlot.paint skips it.
            if (!this.scrolling
                && initialPetAreaY + index * 26 >= baseY + this.maxProgress)
            {
                this.scrolling = true;
                this.visibleCount = (byte) (index - 1);
                this.scrollOffset = 0;
                this.windowEnd = (byte) (this.scrollOffset + this.visibleCount - 1);
                // This spreads the track over the hidden rows. With 10 slots, 142 / 3 = 47 pixels
                // per scroll step. The divisor is never zero, since visibleCount is below count
                // here.
                this.thumbStep = (byte) (142 / (this.count - this.visibleCount));
            }
        }
    }

    /**
     * Draw the appropriate level screen depending on the current state
     * @param gra The Graphics object with which to draw on
     * @param preview The preview image of the selected entry
     * @param placeholder The image that's drawn if preview is null
     * @param labels The slot label image
     * @param icons The slot icon image
     * @param highlight The selected slot highlight image
     * @param panel The large text box to explain pets & tiles
     * @param scrollBar The bar which the scrollbar thumb slides on
     * @param scrollThumb The thumb of the scrollbar
     * @param slotImage The PetSlot area image
     * @param digits The image of the score numbers
     * @param disabledImage The image shown when the entry is not enabled
     */
    public final void paint(Graphics gra, Image preview, Image placeholder, Image labels, Image icons, Image highlight, Image panel, Image scrollBar, Image scrollThumb, Image slotImage, Image digits, Image disabledImage)
    {
        // The panel is drawn in every phase, with progress as its size argument. Everything else
        // is drawn only in phase 1.
        Painter.drawRegion(gra, panel, this.baseX, this.baseY, 0, 0, this.panelWidth, this.progress);
        if (this.phase == 1)
        {
            byte index = this.kinds[this.selected];
            byte subtype = this.subtypes[this.selected];
            boolean isEnabled = enabled[this.selected];
            
            // Draw the preview for the selected entry
            if (preview != null && isEnabled)
            {
                switch (index)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                    case 6:
                    case 7:
                        {
                            short frameWidth = (short) preview.getWidth();
                            short frameHeight = (short) preview.getHeight();
                            // For these kinds the preview holds two frames side by side, so one
                            // frame is half the image width. An 80-pixel image gives 40-pixel
                            // frames drawn from pivotX - 20.
                            short halfWidth = (short) (frameWidth / 2);
                            Painter.drawFrame(gra, preview,
                            		          this.pivotX - halfWidth / 2, this.pivotY
                                                  - frameHeight / 2, 0, halfWidth,
                                              frameHeight);
                            break;
                        }
                    case 4:
                    case 9:
                        {
                            short frameWidth = (short) preview.getWidth();
                            short frameHeight = (short) preview.getHeight();
                            Painter.drawFrame(gra, preview, this.pivotX - frameWidth / 2, this.pivotY
                                    - frameHeight / 2, 0, frameWidth, frameHeight);
                            break;
                        }
                    case 8:
                        {
                            preview.getWidth();
                            short frameHeight = (short) preview.getHeight();
                            // Kind 8 always draws a 100 by 100 region starting 50 pixels left of
                            // the pivot, whatever the image width.
                            Painter.drawRegion(gra, preview, this.pivotX - 50, this.pivotY
                                    - frameHeight / 2, 9, 0, 100, 100);
                            break;
                        }
                    case 10:
                        {
                            // Kind 10 previews hold six frames across; kind 11 previews hold five.
                            short frameWidth = (short) (preview.getWidth() / 6);
                            short frameHeight = (short) preview.getHeight();
                            Painter.drawFrame(gra, preview, this.pivotX - frameWidth / 2, this.pivotY
                                    - frameHeight / 2, 0, frameWidth, frameHeight);
                            break;
                        }
                    case 11:
                        {
                            short frameWidth = (short) (preview.getWidth() / 5);
                            short frameHeight = (short) preview.getHeight();
                            // Subtypes 1 and 2 pass 0 and subtypes 3 to 5 pass 4 in the same
                            // argument. Any other subtype draws no preview.
                            if (subtype == 1)
                            {
                                Painter.drawFrame(gra, preview, this.pivotX - frameWidth / 2, this.pivotY
                                        - frameHeight / 2, 0,
                                        frameWidth, frameHeight);
                                break;
                            }
                            if (subtype == 2)
                            {
                                Painter.drawFrame(gra, preview, this.pivotX - frameWidth / 2, this.pivotY
                                        - frameHeight / 2, 0,
                                        frameWidth, frameHeight);
                                break;
                            }
                            if (subtype == 3)
                            {
                                Painter.drawFrame(gra, preview, this.pivotX - frameWidth / 2, this.pivotY
                                        - frameHeight / 2, 4,
                                        frameWidth, frameHeight);
                                break;
                            }
                            if (subtype == 4)
                            {
                                Painter.drawFrame(gra, preview, this.pivotX - frameWidth / 2, this.pivotY
                                        - frameHeight / 2, 4,
                                        frameWidth, frameHeight);
                                break;
                            }
                            if (subtype == 5)
                            {
                                Painter.drawFrame(gra, preview, this.pivotX - frameWidth / 2, this.pivotY
                                        - frameHeight / 2, 4,
                                        frameWidth, frameHeight);
                                break;
                            }
                            break;
                        }
                    case 12:
                    case 13:
                        {
                            short frameWidth = (short) preview.getWidth();
                            short frameHeight = (short) preview.getHeight();
                            Painter.drawFrame(gra, preview, this.pivotX - frameWidth / 2, this.pivotY
                                    - frameHeight / 2, 0, frameWidth,
                                    frameHeight);
                            break;
                        }
                    case 14:
                        {
                            short frameWidth = (short) preview.getWidth();
                            short frameHeight = (short) preview.getHeight();
                            Painter.drawFrame(gra, preview, this.pivotX - frameWidth / 2, this.pivotY
                                    - frameHeight / 2, 0, frameWidth,
                                    frameHeight);
                            break;
                        }
                    default:
                        break;
                }
                // The hint is shown only when a preview exists and the entry is enabled.
                this.drawText(gra, this.hints[this.selected]);
            }
            else if (preview == null) // no preview image loaded
            {
                // With no preview, only the 20 by 20 placeholder is drawn, centred on the pivot,
                // and no hint.
                Painter.drawFrame(gra, placeholder, this.pivotX - 10, this.pivotY - 10, 10, 20, 20);
            }
            else if (!isEnabled) // pet level too low
            {
                this.drawText(gra, "Уровень Вашего питомца слишком низок для использования этого.");
                Painter.drawImage(gra, disabledImage, this.pivotX - disabledImage.getWidth() / 2, this.pivotY
                        - disabledImage.getHeight() / 2);
            }
            // The digit sheet is drawn at 5 by 9 per cell. The number starts 5 pixels right of the
            // first cell and is sized by its decimal length.
            if (isEnabled && this.prices != null)
            {
                Painter.drawFrame(gra, digits, this.baseX + 80, this.baseY + 116, 10, 5,
                        9);
                Painter.drawNumber(gra, digits, this.prices[this.selected], this.baseX + 80 + 5, this.baseY + 116, 5,
                        String.valueOf(this.prices[this.selected]).length(), 0, 5, 9);
            }
            // Slots are painted last to first, so where they overlap the earlier slot ends up on
            // top.
            for (byte slotIndex = (byte) (this.slots.length - 1); slotIndex >= 0; slotIndex--)
            {
                if (this.slots[slotIndex] != null)
                {
                    this.slots[slotIndex].paint(gra, labels, icons, highlight, slotImage);
                }
            }
            if (scrolling)
            {
                // The thumb moves one thumbStep per scroll step. With 10 slots that gives offsets
                // 0, 47, 94 and 141.
                thumbY = (short)(baseY + 41 + scaledY * thumbStep);
                // pin the thumb to the bottom on the last entry
                if (selected == count - 1)
                {
                    // The last entry pins the thumb to offset 142, because the integer thumbStep
                    // leaves a remainder short of the track end.
                    thumbY = (short)(baseY + 41 + 150 - 8);
                }
                Painter.drawImage(gra, scrollBar, sliderX, sliderY);
                Painter.drawImage(gra, scrollThumb, baseX + 222, thumbY);
            }
        }
    }
    
    /**
     * Draw the hint for the large text box
     * @param gra The graphics object to draw with
     * @param text The hint text for the corresponding object
     */
    private void drawText(Graphics gra, String text)
    {
        // Text wraps per character with no word breaks. Only lines lying wholly inside the hint
        // area's height are drawn, shifted up by scrollPixels.
        short x = (short) (this.baseX + Layout.HINT_AREA[0]);
        short y = (short) (this.baseY + Layout.HINT_AREA[1]);
        for (short charIndex = 0; charIndex < text.length(); charIndex++)
        {
            if (y - this.scrollPixels >= this.baseY + Layout.HINT_AREA[1]
                    && y - this.scrollPixels + FontMetrics.FONT_SIZE_WIDE <= this.baseY + Layout.HINT_AREA[1] + Layout.HINT_AREA[3])
            {
                Painter.drawChar(gra, text.charAt(charIndex), x, y - this.scrollPixels);
            }
            x += FontMetrics.FONT_WIDTH_REGULAR;
            if (x + FontMetrics.FONT_WIDTH_REGULAR > this.baseX + Layout.HINT_AREA[0] + Layout.HINT_AREA[2])
            {
                x = (short) (this.baseX + Layout.HINT_AREA[0]);
                y += FontMetrics.FONT_SIZE_WIDE;
                if (y + FontMetrics.FONT_SIZE_WIDE > this.baseY + Layout.HINT_AREA[1] + Layout.HINT_AREA[3])
                {
                    // This stays set until resetLine, so a long hint keeps counting toward
                    // scrolling on every call.
                    this.lineOverflow = true;
                }
            }
        }
        // lineCount is a delay in calls before scrolling starts. It is capped at 16 so the byte
        // never overflows.
        if (this.lineOverflow)
        {
            this.lineCount++;
        }
        if (this.lineCount >= 16)
        {
            this.lineCount = 16;
            // The text scrolls 4 pixels per call. Once it has moved past its full height,
            // scrollPixels turns negative so the text re-enters from below.
            this.scrollPixels += 4;
            if (this.scrollPixels >= y - Layout.HINT_AREA[1])
            {
                this.scrollPixels = (short) -(y - Layout.HINT_AREA[1]);
            }
        }
    }

    public final boolean isEnabled()
    {
        return this.enabled[this.selected];
    }
    
    public final byte getCost()
    {
        return this.costs[this.selected];
    }
    
    /**
     * Returns the kind and subtype of the selected entry. The select methods join these as
     * "kind-subtype", for example "11-3", when calling loadPreview.
     */
    public final byte[] currentCode()
    {
        byte[] code = new byte[2];
        code[0] = this.kinds[this.selected];
        code[1] = this.subtypes[this.selected];
        return code;
    }
    
    /**
     * Runs on every selection change so the new hint starts unscrolled and with a fresh delay.
     */
    private void resetLine()
    {
        this.lineOverflow = false;
        this.lineCount = 0;
        this.scrollPixels = 0;
    }
    
    /**
     * Advances the open/close animation of the text box
     */
    public final void updateProgress()
    {
        switch (this.phase)
        {
            case 0: // opening
                // At 32 per tick, opening to 214 takes 7 ticks: 32, 64 and so on up to 192, then
                // 224 clamped to 214. Closing takes 7 ticks too, ending at 0 and phase 3.
                this.progress += 32;
                if (this.progress >= this.maxProgress)
                {
                    this.progress = this.maxProgress;
                }
                if (this.progress == this.maxProgress)
                {
                    this.setPhase((byte) 1);
                }
                break;
            case 1: // open
                break;
            case 2: // closing
                this.progress -= 32;
                if (this.progress <= 0)
                {
                    this.progress = 0;
                }
                if (this.progress == 0)
                {
                    this.setPhase((byte) 3);
                }
                break;
            default:
                break;
        }
    }
    
    public final void selectNext(HouseScene house)
    {
        // Selection stops at the ends and does not wrap.
        if (this.selected < this.count - 1)
        {
            this.selected++;
            // When the selection passes the last visible row, every slot moves up slotHeight + 2 =
            // 26 pixels, the same spacing the constructor used. scaledY counts scroll steps for
            // the thumb.
            if (this.selected > this.windowEnd)
            {
                this.scrollOffset++;
                this.scaledY++;
                for (byte slotIndex = 0; slotIndex < this.slots.length; slotIndex++)
            	{
            		this.slots[slotIndex].slotY -= (byte) (this.slots[slotIndex].slotHeight + 2);
            	}
            }
            // Without scrolling, windowEnd stays count - 1, so the shift above never triggers.
            this.windowEnd = (byte) (this.scrollOffset + this.visibleCount - 1);
            byte[] code = currentCode();
            house.loadPreview(code[0]+"-"+code[1]);
            resetLine();
        }
    }
    
    public final void selectPrevious(HouseScene house)
    {
        if (this.selected > 0)
        {
            this.selected--;
            // This mirrors selectNext: stepping above the first visible row moves every slot down
            // 26 pixels.
            if (this.selected < this.scrollOffset)
            {
                this.scrollOffset--;
                this.scaledY--;
            	for (byte slotIndex = 0; slotIndex < this.slots.length; slotIndex++)
            	{
            		this.slots[slotIndex].slotY += (byte) (this.slots[slotIndex].slotHeight + 2);
            	}
            }
            this.windowEnd = (byte) (this.scrollOffset + this.visibleCount - 1);
            byte[] code = currentCode();
            house.loadPreview(code[0]+"-"+code[1]);
            resetLine();
        }
    }

	/**
	 * Only phase 1 touches progress, snapping it to full size. Phase 2 closes the panel through
	 * updateProgress and ends in phase 3.
	 */
	public final void setPhase(byte phase)
	{
	    this.phase = phase;
	    if (phase == 1) // fully open
	    {
	        this.progress = this.maxProgress;
	    }
	}
}
