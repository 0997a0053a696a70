/*
 * Animates a character built from four stacked sprites (main, body, optional head and optional
 * accessory), driven by per-motion frame tables read from resource files. loadMotions fills the
 * tables and creates the sprites. update is the per-tick driver: every second call it advances the
 * frame and ends or loops the motion, then moves a floating effect, applies walk, run, facing and
 * turn motions, and re-places every layer with per-frame offsets, mirrored for directions 2 and 3.
 * Walking checks grid cells through tryMove, and a blocked step asks MoveChooser for the next
 * motion. The frame and offset tables are static, so all instances share them, and each
 * constructor refills them.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

import app.rng.Painter;

public final class MotionActor
{
    /**
     * Starts at 60. checkTouch shows effect 0 when mood is 70 or more and effect 4 otherwise.
     */
    public byte mood;
    public byte fullness;

    /**
     * The head layer is shown, painted and added to the LayerManager only while this is positive.
     * setHead sets it.
     */
    public byte headOn;
    public ItemSprite headSprite;

    /**
     * Head sprite frame index per [motion][frame]. Like the other static tables, it is shared by
     * every actor and reallocated by each constructor.
     */
    private static byte[][] headFrames;
    /**
     * Head frame size taken from the motion files, where the last head layer read wins. It sizes
     * the head sprite and its mirrored placement.
     */
    private byte headHeight;
    private byte headWidth;

    /**
     * Head position relative to posX/posY per [motion][frame], used as is for directions 0 and 1.
     */
    private static byte[][] headOffsetX;
    private static byte[][] headOffsetY;

    private GameSprite mainSprite;
    private static byte[][] mainFrames;
    private byte mainHeight;
    private byte mainWidth;
    private static byte[][] mainOffsetX;
    private static byte[][] mainOffsetY;
    /**
     * Per motion, up to four layer type codes (0 main, 1 body, 2 head, 3 accessory) in file order.
     * addLayers appends them in this order and paint draws them in reverse. Slots a file does not
     * fill stay 0, the main code.
     */
    private byte[][] layerOrder;

    /**
     * Index 0..38 of the current motion into every per-motion table.
     */
    public byte motion;
    /**
     * One resource file is read per motion, motion0 through motion38.
     */
    private static byte motionCount = 39;
    public byte[] birthdayDigits;
    /**
     * LayerManager index recorded by addLayers (its last appended layer) or by insertLayers (its
     * first inserted layer). It starts at 100, so only calls whose index is at least 100, such as
     * update passing this value itself, get past the addLayers guard at first.
     */
    private byte layerIndex;

    /**
     * Written by setMotion when a facing or turn motion starts. update compares it with direction
     * to decide whether the layers must be added again.
     */
    public byte lastDirection;
    /**
     * Motion at the end of the previous update. A change triggers addLayers.
     */
    private byte lastDrawMotion;

    /**
     * Counts down once per frame advance, and a motion can only finish when it wraps. Example:
     * setMotion(8, 6) on a 4-frame motion wraps after 4 advances with hold 2, then wraps again
     * after 8 advances with hold -2 and finishes. The hold is thus rounded up to whole loops.
     */
    private byte motionHold;
    /**
     * Running step per move (4, 2), against the walking step (2, 1). In moveStep, direction 0 goes
     * left-down, 1 left-up, 2 right-up and 3 right-down on screen.
     */
    public byte moveStepX;
    public byte moveStepY;
    public byte bladder;
    /**
     * Four flags. isIll reports whether any of them is set.
     */
    public boolean[] illnesses;
    /**
     * Counts wraps of motions 14 and 30. Every fifth wrap lowers wander by one, stopping at 0.
     */
    private byte wanderStep;
    public byte wander;
    /**
     * Rises by one on each wrap of a motion below 35, capped at 127. update resets it to 0 while a
     * turn motion 35-38 runs.
     */
    public byte restCounter;

    /**
     * The step sizes and table allocations must come before loadMotions, which writes into every
     * per-motion array by index and creates the sprites. Every later call depends on those sprites
     * existing. The needs start at 60, no target is set (-1), head and accessory are off, and no
     * effect is running.
     */
    public MotionActor(Image mainImage, Image bodyImage, Image headImage, Image accessoryImage, LayerManager manager, byte tileX, byte tileY, short[] birthday, byte[] birthdayDigits)
    {
        walkStepX = 2;
        walkStepY = 1;
        moveStepX = 4;
        moveStepY = 2;
        frameCounts = new byte[motionCount];
        mainFrames = new byte[motionCount][];
        mainOffsetX = new byte[motionCount][];
        mainOffsetY = new byte[motionCount][];
        bodyOffsetX = new byte[motionCount][];
        bodyOffsetY = new byte[motionCount][];
        headOffsetX = new byte[motionCount][];
        headOffsetY = new byte[motionCount][];
        accessoryOffsetX = new byte[motionCount][];
        accessoryOffsetY = new byte[motionCount][];
        bodyFrames = new byte[motionCount][];
        headFrames = new byte[motionCount][];
        accessoryFrames = new byte[motionCount][];
        // Per instance, with four slots per motion, one for each layer type.
        layerOrder = new byte[motionCount][4];
        loadMotions(mainImage, bodyImage, headImage, accessoryImage);
        layerIndex = 100;
        direction = 0;
        illnesses = new boolean[4];
        mood = 60;
        facing = 0;
        fullness = 60;
        stamina = 60;
        bladder = 0;
        // -1 means no target. setTarget treats any negative x the same way.
        targetX = targetY = -1;
        headOn = accessoryOn = 0;
        this.birthday = birthday;
        // -1 means no effect is running. paintEffect draws nothing and update skips the effect
        // movement.
        effectFrame = (byte)-1;
        this.birthdayDigits = birthdayDigits;
    }

    // Motions 31-34 set the facing direction, 35-38 turn the actor around.

    private byte frameIndex;

    /**
     * Compares the grid cell under the actor's foot point, from getTile, with the given cell.
     */
    public final boolean isAt(byte x, byte y)
    {
        boolean result = false;
        byte[] tile;
        if(((tile = getTile())[0] == x) && (tile[1] == y))
            result = true;
        return result;
    }

    /**
     * Swaps the accessory image using the frame size read from the motion files, then restarts the
     * idle motion for the current facing. That is motion 0 for directions 0 and 3 and motion 18
     * for directions 1 and 2, each with hold 1. Any other direction value leaves the motion as it
     * is.
     */
    public final void setAccessory(Image image, byte on)
    {
        accessoryOn = on;
        if(on > 0)
        {
            accessorySprite.setImage(image, accessoryWidth, accessoryHeight);
            accessorySprite.setVisible(true);
        }
        else
            accessorySprite.setVisible(false);

        if((direction == 0) || (direction == 3))
            setMotion((byte)0, (byte)1);
        else
            if((direction == 1) || (direction == 2))
                setMotion((byte)18, (byte)1);
    }

    /**
     * Same flow as setAccessory, for the head layer.
     */
    public final void setHead(Image image, byte on)
    {
        headOn = on;
        if(on > 0)
        {
            headSprite.setImage(image, headWidth, headHeight);
            headSprite.setVisible(true);
        }
        else
            headSprite.setVisible(false);

        if((direction == 0) || (direction == 3))
            setMotion((byte)0, (byte)1);
        else
            if((direction == 1) || (direction == 2))
                setMotion((byte)18, (byte)1);
    }

    public byte walkStepX;
    public byte walkStepY;
    /**
     * A screen point the actor reacts to when it lies inside the actor's box. -1 means none.
     */
    public short targetX;
    public short targetY;
    /**
     * Counts frame advances up to 127. setTarget and clearTarget reset it.
     */
    private byte idleTimer;

    // Reacts when the target point lies inside the actor, or after waiting too long.
    private boolean checkTouch()
    {
        // The bounds test is strict on all four sides. Example: with posX 100 and width 40,
        // targetX 120 is inside, while 100 and 140 are not.
        boolean touched = false;
        if((targetX > posX) && (targetX < posX + width) && (targetY > posY) && (targetY < posY + height))
        {
            // A touch plays motion 8 (directions 0 and 3) or 25 (directions 1 and 2) with hold 6.
            if((direction == 0) || (direction == 3))
                setMotion((byte)8, (byte)6);
            else
                if((direction == 1) || (direction == 2))
                    setMotion((byte)25, (byte)6);
            touched = true;
        }
        if(touched)
        {
            clearTarget();
            if(mood >= 70)
                setEffect((byte)0);
            else
                setEffect((byte)4);
            return true;
        }
        // This branch does not look at targetX, so it also fires with no target once idleTimer
        // reaches 80. It then shows effect 1 and starts counting again from 0.
        if(idleTimer >= 80)
        {
            setEffect((byte)1);
            clearTarget();
            idleTimer = 0;
            return true;
        }
        return false;
    }

    /**
     * Unlike setTarget with a negative x, this also restarts idleTimer.
     */
    public final void clearTarget()
    {
        targetX = -1;
        targetY = -1;
        idleTimer = 0;
    }

    /**
     * Uses pixel-level collision against each of the four layers and stops at the first hit. MIDP
     * Sprite collision counts only visible sprites, so hidden head or accessory layers never
     * register.
     */
    public final boolean collidesAny(Sprite sprite)
    {
        boolean hit = false;
        if(sprite.collidesWith(mainSprite, true))
            hit = true;
        else
            if(sprite.collidesWith(bodySprite, true))
                hit = true;
            else
                if(sprite.collidesWith(headSprite, true))
                    hit = true;
                else
                    if(sprite.collidesWith(accessorySprite, true))
                        hit = true;

        return hit;
    }

    /**
     * Only the main and body layers count here, so the head and accessory are ignored.
     */
    public final boolean collidesBody(Sprite sprite)
    {
        boolean hit = false;
        if(sprite.collidesWith(mainSprite, true))
            hit = true;
        else
            if(sprite.collidesWith(bodySprite, true))
                hit = true;
        return hit;
    }

    /**
     * Draws the layers at their offsets from the origin, so the caller's Graphics translation
     * chooses where the actor appears. The real position is restored afterwards.
     */
    public final void paint(Graphics g)
    {
        short savedX = posX;
        short savedY = posY;

        // This repositions every sprite through setPosition, mirroring included, before anything
        // is painted.
        setPosition((short)0, (short)0);

        // Walks the layer order backwards, so the first layer in layerOrder is drawn last and ends
        // on top. That matches LayerManager, where a lower index is drawn above a higher one.
        for(byte layer = (byte)(layerOrder[motion].length - 1); layer >= 0; layer--)
        {
            if(layerOrder[motion][layer] == 0)
            {
                mainSprite.paint(g);
            }
            else
                if(layerOrder[motion][layer] == 1)
                {
                    bodySprite.paint(g);
                }
                else
                    if(layerOrder[motion][layer] == 2)
                    {
                        if(headOn > 0)
                            headSprite.paint(g);
                    }
                    else
                    {
                        // Codes outside 0-3 are skipped.
                        if(layerOrder[motion][layer] != 3)
                            continue;
                        if(accessoryOn > 0)
                        {
                            accessorySprite.paint(g);
                        }
                    }
        }
        // Without this restore the sprites would stay at the origin offsets in the LayerManager.
        setPosition(savedX, savedY);
    }

    /**
     * The effect frame is drawn at effectX/effectY, which update computes, shifted by the caller's
     * view offset.
     */
    public final void paintEffect(Graphics graphics, Image image, short offsetX, short offsetY)
    {
        if(effectFrame == -1)
            return;
        Painter.drawFrame(graphics, image, effectX - offsetX, effectY - offsetY, effectFrame, 20, 18);
    }

    /**
     * Effect index set by setEffect, or -1. update clears it after 18 calls.
     */
    private byte effectFrame;
    /**
     * Number of update calls since the effect started. It picks the effect's vertical lift.
     */
    private byte effectStep;
    private short effectX;
    private short effectY;
    /**
     * Makes the frame advance on every second update call.
     */
    private byte tickCounter;
    /**
     * 0 to 3. Directions 0 and 1 draw unmirrored and directions 2 and 3 mirrored.
     */
    public byte direction;
    public byte dirt;
    /**
     * Actor box size, read from each motion file header, where the last file read wins. It is used
     * by the touch test, the foot point and mirrored placement.
     */
    public byte height;
    public byte width;
    public BaseSprite accessorySprite;
    private static byte[][] accessoryFrames;
    private byte accessoryHeight;
    private byte accessoryWidth;
    private static byte[][] accessoryOffsetX;
    private static byte[][] accessoryOffsetY;
    public byte stamina;
    public short[] birthday;
    public byte accessoryOn;
    private FrameSprite bodySprite;
    private static byte[][] bodyFrames;
    private byte bodyHeight;
    private byte bodyWidth;
    private static byte[][] bodyOffsetX;
    private static byte[][] bodyOffsetY;

    /**
     * Frame count per motion, read from the files. It sizes each motion's tables and bounds
     * frameIndex.
     */
    private static byte[] frameCounts;

    /**
     * True on the last frame or later. Example: with 4 frames, frameIndex 3 returns true.
     */
    public final boolean isFrameEnd()
    {
        if(frameIndex >= frameCounts[motion] - 1)
            return true;
        return false;
    }

    public byte facing;

    // Checks the two foot points of the actor at the given position against the grid.
    public final boolean tryMove(short x, short y, TileGrid g, byte mode)
    {
        // Offsets of the two foot points relative to the proposed top-left position. Direction 0's
        // pair is the default, so any direction outside 1..3 also uses it.
        short from0x = (short)(x + Layout.dir0From[0]);
        short from0y = (short)(y + Layout.dir0From[1]);
        short to0x = (short)(x + Layout.dir0To[0]);
        short to0y = (short)(y + Layout.dir0To[1]);
        if(direction == 1)
        {
            from0x = (short)(x + Layout.dir1From[0]);
            from0y = (short)(y + Layout.dir1From[1]);
            to0x = (short)(x + Layout.dir1To[0]);
            to0y = (short)(y + Layout.dir1To[1]);
        }
        else if(direction == 2)
        {
            from0x = (short)(x + Layout.dir2From[0]);
            from0y = (short)(y + Layout.dir2From[1]);
            to0x = (short)(x + Layout.dir2To[0]);
            to0y = (short)(y + Layout.dir2To[1]);
        }
        else if(direction == 3)
        {
            from0x = (short)(x + Layout.dir3From[0]);
            from0y = (short)(y + Layout.dir3From[1]);
            to0x = (short)(x + Layout.dir3To[0]);
            to0y = (short)(y + Layout.dir3To[1]);
        }
        // Index 0 of each result is the column and index 1 the row, as the sceneLayout lookup
        // below shows.
        byte[] from = TileGrid.screenToGrid(from0x, from0y);
        byte[] to = TileGrid.screenToGrid(to0x, to0y);
        // Both points must lie in the 12 by 12 grid. Mode 1 needs both cells non-solid in g. Mode
        // 2 needs both cells of AudioPlayer.sceneLayout, indexed row then column, to equal 2. Any
        // other mode never allows the move.
        if((mode == 1) && ((from[0] >= 0) && (from[0] < 12)) && ((from[1] >= 0) && (from[1] < 12)) && ((to[0] >= 0) && (to[0] < 12)) && ((to[1] >= 0) && (to[1] < 12))
            && !(g.isSolid(from[0], from[1]))
            && !(g.isSolid(to[0], to[1])))
        {
            // An allowed move also runs the touch and timeout checks, which can replace the motion
            // and clear the target before true is returned.
            if(checkTouch() || checkTouch())
                clearTarget();
            return true;
        }
        if((mode == 2) && ((from[0] >= 0) && (from[0] < 12)) && ((from[1] >= 0) && (from[1] < 12)) && ((to[0] >= 0) && (to[0] < 12)) && ((to[1] >= 0) && (to[1] < 12))
            && (AudioPlayer.sceneLayout[from[1]][from[0]] == 2) && (AudioPlayer.sceneLayout[to[1]][to[0]] == 2))
        {
            if(checkTouch() || checkTouch())
                clearTarget();
            return true;
        }
        return false;
    }

    /**
     * Same checks as tryMove, with the heading passed in instead of taken from the actor, so a
     * heading can be tested without changing direction. A successful test still runs checkTouch.
     */
    public final boolean tryMoveDir(short x, short y, TileGrid g, byte mode, byte dir)
    {
        short from0x = (short)(x + Layout.dir0From[0]);
        short from0y = (short)(y + Layout.dir0From[1]);
        short to0x = (short)(x + Layout.dir0To[0]);
        short to0y = (short)(y + Layout.dir0To[1]);
        if(dir == 1)
        {
            from0x = (short)(x + Layout.dir1From[0]);
            from0y = (short)(y + Layout.dir1From[1]);
            to0x = (short)(x + Layout.dir1To[0]);
            to0y = (short)(y + Layout.dir1To[1]);
        }
        else if(dir == 2)
        {
            from0x = (short)(x + Layout.dir2From[0]);
            from0y = (short)(y + Layout.dir2From[1]);
            to0x = (short)(x + Layout.dir2To[0]);
            to0y = (short)(y + Layout.dir2To[1]);
        }
        else if(dir == 3)
        {
            from0x = (short)(x + Layout.dir3From[0]);
            from0y = (short)(y + Layout.dir3From[1]);
            to0x = (short)(x + Layout.dir3To[0]);
            to0y = (short)(y + Layout.dir3To[1]);
        }
        byte[] from = TileGrid.screenToGrid(from0x, from0y);
        byte[] to = TileGrid.screenToGrid(to0x, to0y);
        if((mode == 1) && ((from[0] >= 0) && (from[0] < 12)) && ((from[1] >= 0) && (from[1] < 12)) && ((to[0] >= 0) && (to[0] < 12)) && ((to[1] >= 0) && (to[1] < 12))
            && !(g.isSolid(from[0], from[1]))
            && !(g.isSolid(to[0], to[1])))
        {
            if(checkTouch() || checkTouch())
                clearTarget();
            return true;
        }
        if((mode == 2) && ((from[0] >= 0) && (from[0] < 12)) && ((from[1] >= 0) && (from[1] < 12)) && ((to[0] >= 0) && (to[0] < 12)) && ((to[1] >= 0) && (to[1] < 12))
            && (AudioPlayer.sceneLayout[from[1]][from[0]] == 2) && (AudioPlayer.sceneLayout[to[1]][to[0]] == 2))
        {
            if(checkTouch() || checkTouch())
                clearTarget();
            return true;
        }
        return false;
    }

    /**
     * The foot point is the horizontal centre, 6 pixels above the box bottom. Example: posX 100,
     * width 40, posY 50, height 30 gives the screen point (120, 74).
     */
    public final byte[] getTile()
    {
        byte[] tile;
        return tile = TileGrid.screenToGrid((short)(posX + width / 2), (short)(posY + height - 6));
    }

    // run == 0 walks, otherwise runs; when blocked a new action is chosen.
    private void moveStep(TileGrid g, byte run, byte mode)
    {
        // Each case proposes the next top-left position and keeps it only if tryMove allows it.
        // The sprites are moved later by update's setPosition. When blocked, the position stays
        // and the motion is replaced.
        switch(direction)
        {
        case 0:
            if(run == 0)
            {
                if(tryMove((short)(posX - walkStepX), (short)(posY + walkStepY), g, mode))
                {
                    posX -= walkStepX;
                    posY += walkStepY;
                }
                else
                {
                    // The result holds the new motion first and its hold second.
                    byte[] action = MoveChooser.chooseAction(this, g, mode);
                    setMotion(action[0], action[1]);
                    return;
                }
            }
            else
                if(tryMove((short)(posX - moveStepX), (short)(posY + moveStepY), g, mode))
                {
                    posX -= moveStepX;
                    posY += moveStepY;
                }
                else
                {
                    byte[] action = MoveChooser.chooseAction(this, g, mode);
                    setMotion(action[0], action[1]);
                    return;
                }
            break;
        case 1:
            if(run == 0)
            {
                if(tryMove((short)(posX - walkStepX), (short)(posY - walkStepY), g, mode))
                {
                    posX -= walkStepX;
                    posY -= walkStepY;
                }
                else
                {
                    byte[] action = MoveChooser.chooseAction(this, g, mode);
                    setMotion(action[0], action[1]);
                    return;
                }
            }
            else
                if(tryMove((short)(posX - moveStepX), (short)(posY - moveStepY), g, mode))
                {
                    posX -= moveStepX;
                    posY -= moveStepY;
                }
                else
                {
                    byte[] action = MoveChooser.chooseAction(this, g, mode);
                    setMotion(action[0], action[1]);
                    return;
                }
            break;
        case 2:
            if(run == 0)
            {
                if(tryMove((short)(posX + walkStepX), (short)(posY - walkStepY), g, mode))
                {
                    posX += walkStepX;
                    posY -= walkStepY;
                }
                else
                {
                    byte[] action = MoveChooser.chooseAction(this, g, mode);
                    setMotion(action[0], action[1]);
                    return;
                }
            }
            else
                if(tryMove((short)(posX + moveStepX), (short)(posY - moveStepY), g, mode))
                {
                    posX += moveStepX;
                    posY -= moveStepY;
                }
                else
                {
                    byte[] action = MoveChooser.chooseAction(this, g, mode);
                    setMotion(action[0], action[1]);
                    return;
                }
            break;
        case 3:
            if(run == 0)
            {
                if(tryMove((short)(posX + walkStepX), (short)(posY + walkStepY), g, mode))
                {
                    posX += walkStepX;
                    posY += walkStepY;
                }
                else
                {
                    byte[] action = MoveChooser.chooseAction(this, g, mode);
                    setMotion(action[0], action[1]);
                    return;
                }
            }
            else
                if(tryMove((short)(posX + moveStepX), (short)(posY + moveStepY), g, mode))
                {
                    posX += moveStepX;
                    posY += moveStepY;
                }
                else
                {
                    byte[] action = MoveChooser.chooseAction(this, g, mode);
                    setMotion(action[0], action[1]);
                }
        }
    }

    /**
     * Returns true on any frame advance where a looping or turn motion wraps with its hold used
     * up. Order matters: frame advance, effect, frame selection and movement, layer re-adding,
     * mirroring, then placement with the new frame's offsets.
     */
    public final boolean update(TileGrid g, LayerManager manager, byte mode)
    {
        boolean finished = false;
        tickCounter++;
        if(tickCounter >= 2)
        {
            tickCounter = 0;
            frameIndex++;
            motionHold--;
            if(idleTimer < 127)
                idleTimer++;
            // Motions below 35 loop over their frame tables.
            if(motion < 35)
            {
                if(frameIndex > frameCounts[motion] - 1)
                {
                    frameIndex = 0;
                    if(restCounter < 127)
                        restCounter++;
                    if(motionHold <= 0)
                    {
                        // On finishing, motions other than 4 and 23 rest on their last frame. Hold
                        // stays at or below 0, so each later advance wraps, finishes again and
                        // returns true until setMotion is called.
                        if((motion != 4) && (motion != 23))
                            frameIndex = (byte)(frameCounts[motion] - 1);
                        motionHold = 0;
                        finished = true;
                    }
                    if((motion == 14) || (motion == 30))
                    {
                        // With a target set, motions 14 and 30 get hold 0, so they finish at their
                        // next wrap.
                        if(targetX != -1)
                            motionHold = 0;
                        wanderStep++;
                        if(wanderStep >= 5)
                        {
                            wanderStep = 0;
                            wander--;
                            if(wander < 0)
                                wander = 0;
                        }
                    }
                }
            }
            else if((motion == 35) || (motion == 36) || (motion == 37) || (motion == 38))
                if(frameIndex > 1)
                {
                    // Turn motions only step between frame indexes 0 and 1. When the hold runs out
                    // the index stays at 1, the half where the turn is complete.
                    frameIndex = 0;
                    if(motionHold <= 0)
                    {
                        frameIndex = 1;
                        motionHold = 0;
                        finished = true;
                    }
                }
        }
        // The effect follows the actor's horizontal centre and rises and falls by update call:
        // steps 0-1 at posY, 2-3 at posY-2, 4-5 at posY-6, 6-7 at posY-4, 8-9 at posY-2, and then
        // posY again.
        if(effectFrame != -1)
        {
            switch(effectStep)
            {
            case 0:
            case 1:
                effectX = (short)(posX + width / 2);
                effectY = posY;
                break;
            case 2:
            case 3:
                effectX = (short)(posX + width / 2);
                effectY = (short)(posY - 2);
                break;
            case 4:
            case 5:
                effectX = (short)(posX + width / 2);
                effectY = (short)(posY - 6);
                break;
            case 6:
            case 7:
                effectX = (short)(posX + width / 2);
                effectY = (short)(posY - 4);
                break;
            case 8:
            case 9:
                effectX = (short)(posX + width / 2);
                effectY = (short)(posY - 2);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                effectX = (short)(posX + width / 2);
                effectY = posY;
            }

            effectStep++;
            // Runs 18 update calls, not 18 frame advances.
            if(effectStep >= 18)
            {
                effectFrame = (byte)-1;
                effectStep = 0;
            }
        }

        if(motion >= 0)
        {
            if(motion < 35)
            {
                // Turn motions use frame 0 of their tables. Their frameIndex only decides which
                // half of the turn is applied below.
                mainSprite.setFrame(mainFrames[motion][frameIndex]);
                bodySprite.setFrame(bodyFrames[motion][frameIndex]);
                headSprite.setFrame(headFrames[motion][frameIndex]);
                accessorySprite.setFrame(accessoryFrames[motion][frameIndex]);
            }
            else
            {
                mainSprite.setFrame(mainFrames[motion][0]);
                bodySprite.setFrame(bodyFrames[motion][0]);
                headSprite.setFrame(headFrames[motion][0]);
                accessorySprite.setFrame(accessoryFrames[motion][0]);
            }
            // Motions 3 and 22 walk and 4 and 23 run. Facing motions 31-34 set direction directly:
            // 31 to 1, 32 to 0, 33 to 2 and 34 to 3.
            if((motion != 3) && (motion != 22))
            {
                if((motion != 4) && (motion != 23))
                {
                    if(motion == 31)
                        direction = (byte)1;
                    else if(motion == 32)
                        direction = (byte)0;
                    else if(motion == 33)
                        direction = (byte)2;
                    else if(motion == 34)
                        direction = (byte)3;
                    else if(motion == 35)
                    {
                        // A turn mirrors or unmirrors main and head on index 0 and body and
                        // accessory on index 1, where direction also changes. Between the two
                        // steps the layers face opposite ways. Motions 35 and 36 mirror toward
                        // directions 3 and 2, while 37 and 38 unmirror toward 0 and 1.
                        if(frameIndex == 0)
                        {
                            mainSprite.setTransform(2);
                            headSprite.setTransform(2);
                        }
                        else if(frameIndex == 1)
                        {
                            bodySprite.setTransform(2);
                            accessorySprite.setTransform(2);
                            direction = (byte)3;
                        }
                    }
                    else if(motion == 36)
                    {
                        if(frameIndex == 0)
                        {
                            mainSprite.setTransform(2);
                            headSprite.setTransform(2);
                        }
                        else if(frameIndex == 1)
                        {
                            bodySprite.setTransform(2);
                            accessorySprite.setTransform(2);
                            direction = (byte)2;
                        }
                    }
                    else if(motion == 37)
                    {
                        if(frameIndex == 0)
                        {
                            mainSprite.setTransform(0);
                            headSprite.setTransform(0);
                        }
                        else if(frameIndex == 1)
                        {
                            bodySprite.setTransform(0);
                            accessorySprite.setTransform(0);
                            direction = (byte)0;
                        }
                    }
                    else if(motion == 38)
                    {
                        if(frameIndex == 0)
                        {
                            mainSprite.setTransform(0);
                            headSprite.setTransform(0);
                        }
                        else if(frameIndex == 1)
                        {
                            bodySprite.setTransform(0);
                            accessorySprite.setTransform(0);
                            direction = (byte)1;
                        }
                    }
                }
                else
                {
                    moveStep(g, (byte)1, mode);
                }
            }
            else
            {
                moveStep(g, (byte)0, mode);
            }
        }
        // Each motion can have its own layer order, so a change appends the layers again. Passing
        // layerIndex itself lets the addLayers guard pass.
        if((lastDrawMotion != motion) || (lastDirection != direction))
            addLayers(manager, layerIndex);
        // lastDirection is not updated here. Only setMotion writes it.
        lastDrawMotion = motion;
        // For non-turn motions every layer's transform follows direction. Transform 2 is the MIDP
        // horizontal mirror. Turn motions keep the transforms their two steps set.
        if(motion < 35)
            if((direction == 0) || (direction == 1))
            {
                mainSprite.setTransform(0);
                bodySprite.setTransform(0);
                headSprite.setTransform(0);
                accessorySprite.setTransform(0);
            }
            else
            {
                mainSprite.setTransform(2);
                bodySprite.setTransform(2);
                headSprite.setTransform(2);
                accessorySprite.setTransform(2);
            }
        else
            restCounter = 0;
        // Applies the offsets of the frame chosen above, and the mirrored placement for directions
        // 2 and 3.
        setPosition(posX, posY);
        return finished;
    }

    /**
     * Each file holds the box width and height (two bytes each, through Painter.readShort) and a
     * one-byte frame count. Each frame then has a layer count byte, and each layer a type byte
     * followed, for types 0-3, by width, height, offset x and offset y (two bytes each) and a
     * sprite frame byte. Every value is narrowed to byte.
     */
    private void loadMotions(Image mainImage, Image bodyImage, Image headImage, Image accessoryImage)
    {
        for(byte i = (byte)0; i < motionCount; i++)
        {
            InputStream is = getClass().getResourceAsStream(new StringBuffer().append("/motions/motion").append(i).append(".j2frame").toString());
            DataInputStream ds = new DataInputStream(is);
            // the layer order is taken from the first frame only
            int orderRead = 0;
            // An IOException is printed and loading moves on to the next motion, keeping whatever
            // of this one was already read.
            try
            {
                byte[] buffer;
                (buffer = (new byte[2]))[0] = ds.readByte();
                buffer[1] = ds.readByte();
                // Overwritten by every file, so the last file read sets the box size.
                width = (byte)Painter.readShort(buffer);
                buffer[0] = ds.readByte();
                buffer[1] = ds.readByte();
                height = (byte)Painter.readShort(buffer);
                frameCounts[i] = ds.readByte();
                mainOffsetX[i] = new byte[frameCounts[i]];
                mainOffsetY[i] = new byte[frameCounts[i]];
                bodyOffsetX[i] = new byte[frameCounts[i]];
                bodyOffsetY[i] = new byte[frameCounts[i]];
                headOffsetX[i] = new byte[frameCounts[i]];
                headOffsetY[i] = new byte[frameCounts[i]];
                accessoryOffsetX[i] = new byte[frameCounts[i]];
                accessoryOffsetY[i] = new byte[frameCounts[i]];
                mainFrames[i] = new byte[frameCounts[i]];
                bodyFrames[i] = new byte[frameCounts[i]];
                headFrames[i] = new byte[frameCounts[i]];
                accessoryFrames[i] = new byte[frameCounts[i]];
                for(byte frame = (byte)0; frame < frameCounts[i]; frame++)
                {
                    byte layerCount = ds.readByte();
                    for(byte layer = (byte)0; layer < layerCount; layer++)
                    {
                        byte layerType = ds.readByte();
                        if(orderRead == 0)
                            layerOrder[i][layer] = layerType;
                        if(layerType == 0)
                        {
                            buffer[0] = ds.readByte();
                            buffer[1] = ds.readByte();
                            mainWidth = (byte)Painter.readShort(buffer);
                            buffer[0] = ds.readByte();
                            buffer[1] = ds.readByte();
                            mainHeight = (byte)Painter.readShort(buffer);
                            buffer[0] = ds.readByte();
                            buffer[1] = ds.readByte();
                            mainOffsetX[i][frame] = (byte)Painter.readShort(buffer);
                            buffer[0] = ds.readByte();
                            buffer[1] = ds.readByte();
                            mainOffsetY[i][frame] = (byte)Painter.readShort(buffer);
                            mainFrames[i][frame] = ds.readByte();
                        }
                        else
                            if(layerType == 1)
                            {
                                buffer[0] = ds.readByte();
                                buffer[1] = ds.readByte();
                                bodyWidth = (byte)Painter.readShort(buffer);
                                buffer[0] = ds.readByte();
                                buffer[1] = ds.readByte();
                                bodyHeight = (byte)Painter.readShort(buffer);
                                buffer[0] = ds.readByte();
                                buffer[1] = ds.readByte();
                                bodyOffsetX[i][frame] = (byte)Painter.readShort(buffer);
                                buffer[0] = ds.readByte();
                                buffer[1] = ds.readByte();
                                bodyOffsetY[i][frame] = (byte)Painter.readShort(buffer);
                                bodyFrames[i][frame] = ds.readByte();
                            }
                            else
                                if(layerType == 2)
                                {
                                    buffer[0] = ds.readByte();
                                    buffer[1] = ds.readByte();
                                    headWidth = (byte)Painter.readShort(buffer);
                                    buffer[0] = ds.readByte();
                                    buffer[1] = ds.readByte();
                                    headHeight = (byte)Painter.readShort(buffer);
                                    buffer[0] = ds.readByte();
                                    buffer[1] = ds.readByte();
                                    headOffsetX[i][frame] = (byte)Painter.readShort(buffer);
                                    buffer[0] = ds.readByte();
                                    buffer[1] = ds.readByte();
                                    headOffsetY[i][frame] = (byte)Painter.readShort(buffer);
                                    headFrames[i][frame] = ds.readByte();
                                }
                                else
                                    if(layerType != 3)
                                        continue;
                                    else
                                    {
                                        buffer[0] = ds.readByte();
                                        buffer[1] = ds.readByte();
                                        accessoryWidth = (byte)Painter.readShort(buffer);
                                        buffer[0] = ds.readByte();
                                        buffer[1] = ds.readByte();
                                        accessoryHeight = (byte)Painter.readShort(buffer);
                                        buffer[0] = ds.readByte();
                                        buffer[1] = ds.readByte();
                                        accessoryOffsetX[i][frame] = (byte)Painter.readShort(buffer);
                                        buffer[0] = ds.readByte();
                                        buffer[1] = ds.readByte();
                                        accessoryOffsetY[i][frame] = (byte)Painter.readShort(buffer);
                                        accessoryFrames[i][frame] = ds.readByte();
                                    }
                    }
                    // From here on, later frames no longer change this motion's layer order.
                    orderRead = 1;
                }
            }
            catch(IOException io)
            {
                System.out.println(io.toString());
            }
            finally
            {
                try
                {
                    // Errors while closing are ignored.
                    ds.close();
                }
                catch(IOException io)
                {
                }
            }
        }
        // Every actor starts on motion 0, frame 0.
        motion = 0;
        frameIndex = 0;
        // Sprites are created only on the first load. A later load only swaps the image and frame
        // size.
        if(mainSprite == null)
        {
            mainSprite = new GameSprite(this, mainImage, mainWidth, mainHeight);
        }
        else
            mainSprite.setImage(mainImage, mainWidth, mainHeight);
        if(bodySprite == null)
        {
            bodySprite = new FrameSprite(this, bodyImage, bodyWidth, bodyHeight);
        }
        else
            bodySprite.setImage(bodyImage, bodyWidth, bodyHeight);
        if(headSprite == null)
        {
            headSprite = new ItemSprite(this, headImage, headWidth, headHeight);
        }
        else
            headSprite.setImage(headImage, headWidth, headHeight);
        if(accessorySprite == null)
        {
            accessorySprite = new BaseSprite(this, accessoryImage, accessoryWidth, accessoryHeight);
        }
        else
            accessorySprite.setImage(accessoryImage, accessoryWidth, accessoryHeight);

        // The head and accessory stay hidden until their flags are set.
        if(headOn == 0)
            headSprite.setVisible(false);

        if(accessoryOn == 0)
            accessorySprite.setVisible(false);
    }

    /**
     * A negative x clears the target without resetting idleTimer, unlike clearTarget.
     */
    public final void setTarget(short x, short y)
    {
        if(x >= 0)
        {
            targetX = x;
            targetY = y;
            idleTimer = 0;
        }
        else
        {
            targetX = -1;
            targetY = -1;
        }
    }

    /**
     * Motions 31-38 also record the current direction.
     */
    public final void setMotion(byte newMotion, byte hold)
    {
        // For motions 31-38, the direction before the change is saved in lastDirection.
        if((newMotion >= 31) && (newMotion <= 38))
            lastDirection = direction;

        motion = newMotion;
        motionHold = hold;
        // Every motion starts from its first frame.
        frameIndex = 0;
    }

    /**
     * Restarts the effect from its first step even if one is already running.
     */
    public final void setEffect(byte effect)
    {
        effectFrame = effect;
        effectStep = 0;
    }

    /**
     * Inverse of getTile's vertical offset: posY is chosen so that posY + height - 6 equals the
     * cell's screen y. Example: height 30 and cell y 80 give posY 56. posX takes the cell's x
     * directly.
     */
    public final void setTilePosition(byte tileX, byte tileY)
    {
        short screen[];
        setPosition((screen = TileGrid.gridToScreen(tileX, tileY))[0], (short)(screen[1] + 6 - height));
    }

    // Places all layers; directions 2 and 3 mirror the offsets horizontally.
    private void setPosition(short x, short y)
    {
        // All four layers are first placed unmirrored. The mirrored block below overwrites them
        // for directions 2 and 3.
        posX = x;
        posY = y;
        // Turn motions 35-38 take the frame 0 offsets whatever frameIndex is.
        if(motion < 35)
        {
            mainSprite.setPosition(posX + (int)mainOffsetX[motion][frameIndex], posY + (int)mainOffsetY[motion][frameIndex]);
            bodySprite.setPosition(posX + (int)bodyOffsetX[motion][frameIndex], posY + (int)bodyOffsetY[motion][frameIndex]);
            headSprite.setPosition(posX + (int)headOffsetX[motion][frameIndex], posY + (int)headOffsetY[motion][frameIndex]);
            accessorySprite.setPosition(posX + (int)accessoryOffsetX[motion][frameIndex], posY + (int)accessoryOffsetY[motion][frameIndex]);
        }
        else
        {
            mainSprite.setPosition(posX + (int)mainOffsetX[motion][0], posY + (int)mainOffsetY[motion][0]);
            bodySprite.setPosition(posX + (int)bodyOffsetX[motion][0], posY + (int)bodyOffsetY[motion][0]);
            headSprite.setPosition(posX + (int)headOffsetX[motion][0], posY + (int)headOffsetY[motion][0]);
            accessorySprite.setPosition(posX + (int)accessoryOffsetX[motion][0], posY + (int)accessoryOffsetY[motion][0]);
        }
        if((direction == 2) || (direction == 3))
            if(motion < 35)
            {
                // Mirrored placement reflects each layer's box inside the actor's width: x = posX
                // + width - offset - layer width. With width 40, offset 5 and layer width 20, the
                // layer sits at posX + 5 unmirrored and at posX + 15 mirrored. The body layer uses
                // bodyWidth as its width, the same first value passed to FrameSprite.
                mainSprite.setPosition(posX + width - (int)mainOffsetX[motion][frameIndex] - (int)mainWidth, posY + (int)mainOffsetY[motion][frameIndex]);
                bodySprite.setPosition(posX + width - (int)bodyOffsetX[motion][frameIndex] - (int)bodyWidth, posY + (int)bodyOffsetY[motion][frameIndex]);
                headSprite.setPosition(posX + width - (int)headOffsetX[motion][frameIndex] - (int)headWidth, posY + (int)headOffsetY[motion][frameIndex]);
                accessorySprite.setPosition(posX + width - (int)accessoryOffsetX[motion][frameIndex] - (int)accessoryWidth, posY + (int)accessoryOffsetY[motion][frameIndex]);
            }
            else
            {
                mainSprite.setPosition(posX + width - (int)mainOffsetX[motion][0] - (int)mainWidth, posY + (int)mainOffsetY[motion][0]);
                bodySprite.setPosition(posX + width - (int)bodyOffsetX[motion][0] - (int)bodyWidth, posY + (int)bodyOffsetY[motion][0]);
                headSprite.setPosition(posX + width - (int)headOffsetX[motion][0] - (int)headWidth, posY + (int)headOffsetY[motion][0]);
                accessorySprite.setPosition(posX + width - (int)accessoryOffsetX[motion][0] - (int)accessoryWidth, posY + (int)accessoryOffsetY[motion][0]);
            }
    }

    public final void setVisible(boolean visible)
    {
        // Main and body follow the flag unconditionally.
        mainSprite.setVisible(visible);
        bodySprite.setVisible(visible);
        // Head and accessory are always hidden with the rest, and only made visible while their on
        // flags are positive.
        if(!visible || (headOn > 0))
            headSprite.setVisible(visible);
        if(!visible || (accessoryOn > 0))
            accessorySprite.setVisible(visible);
    }

    /**
     * Top-left of the actor box in screen coordinates. Every layer is placed relative to it.
     */
    public short posX;
    public short posY;

    /**
     * Returns true as soon as any illness flag is set.
     */
    public final boolean isIll()
    {
        boolean found = false;
        for(byte b = (byte)0; b < illnesses.length; b++)
            if(illnesses[b])
            {
                return true;
            }
        return found;
    }

    /**
     * Appends this actor's layers in layerOrder order, skipping the head and accessory while they
     * are off. It does nothing when the stored layerIndex is above index. MIDP LayerManager
     * removes a layer that is already present before appending it again.
     */
    public final void addLayers(LayerManager manager, int index)
    {
        if(layerIndex > index)
            return;
        for(byte layer = (byte)0; layer < layerOrder[motion].length; layer++)
        {
            if(layerOrder[motion][layer] == 0)
            {
                manager.append(mainSprite);
            }
            else if(layerOrder[motion][layer] == 1)
            {
                manager.append(bodySprite);
            }
            else if(layerOrder[motion][layer] == 2)
            {
                if(headOn > 0)
                    manager.append(headSprite);
            }
            else if(layerOrder[motion][layer] == 3)
            {
                if(accessoryOn > 0)
                {
                    manager.append(accessorySprite);
                }
            }
        }
        // Afterwards layerIndex holds the index of the last layer in the manager.
        layerIndex = (byte)(manager.getSize() - 1);
    }

    /**
     * Inserting at the same index in reverse order leaves the layers in layerOrder order from
     * index upward. Example: order main, body, head, accessory at index 5 ends with main at 5,
     * body at 6, head at 7 and accessory at 8. It runs only when the stored layerIndex is above
     * index.
     */
    public final void insertLayers(LayerManager manager, int index)
    {
        if(layerIndex <= index)
            return;
        for(byte layer = (byte)(layerOrder[motion].length - 1); layer >= 0; layer--)
        {
            if(layerOrder[motion][layer] == 0)
            {
                manager.insert(mainSprite, index);
            }
            else if(layerOrder[motion][layer] == 1)
            {
                manager.insert(bodySprite, index);
            }
            else if(layerOrder[motion][layer] == 2)
            {
                if(headOn > 0)
                    manager.insert(headSprite, index);
            }
            else if(layerOrder[motion][layer] == 3)
            {
                if(accessoryOn > 0)
                {
                    manager.insert(accessorySprite, index);
                }
            }
        }
        // Unlike addLayers, this records the position of the first layer.
        layerIndex = (byte)index;
    }

}
