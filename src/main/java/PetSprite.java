/*
 * Animated 20 by 20 pet sprite whose animation number also sets its state. Each nextFrame call
 * shows the current frame of the selected sequence and moves on every third call. When a sequence
 * ends it falls back to animation 0 unless the state is 2. moveDirection shifts the sprite 4
 * pixels and keeps it inside a 480 by 282 area, but does nothing while the state is 1, 4, 5 or 10.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class PetSprite extends Sprite
{
    /**The internal game loop tick*/
    private byte m_FrameTick;

    /**
     * Animation frames
     */
    private byte m_FrameIndex;
    private byte[][] m_Animations;
    private byte m_Animation;

    /**
     * State of the animation
     */
    public byte m_State;

    public PetSprite(Image image, int x, int y)
    {
        super(image, 20, 20);
        // Each row is the frame sequence of one animation, selected by m_Animation. Rows holding a
        // single frame stay on it.
        this.m_Animations = new byte[][] {
                new byte[] { 0 },
                new byte[] { 1, 2, 3, 1, 2, 3 },
                new byte[] { 4, 5 },
                new byte[] { 6, 7 },
                new byte[] { 8, 9, 8, 9, 8, 9 },
                new byte[] { 10, 11 },
                new byte[] { 12 },
              };
        this.m_Animation = 0;
        this.m_FrameIndex = 0;
        this.m_State = 0;
        // The sprite sits at 0,0 when this runs, so the box is at (8,8) and sized 4 by 4, the
        // centre of the frame.
        super.defineCollisionRectangle(this.getX() + this.getWidth() / 2 - 2, this.getY() + this.getHeight() / 2 - 2, 4, 4);
    }
    
    /**
     * Direction 0 is up, 1 down, 2 left and 3 right; any other value returns without moving. Only
     * the edge crossed in the chosen direction is clamped.
     */
    public final void moveDirection(byte direction, short gridWidth, short gridOffset, short gridLineWidth, short screenWidth)
    {
        if ((this.m_State == 1) || (this.m_State == 4) || (this.m_State == 5) || (this.m_State == 10)) {
            return;
        }
        switch (direction)
        {
            case 0:
                super.move(0, -4);
                if (super.getY() < 0)
                {
                    super.setPosition(super.getX(), 0);
                    return;
                }

                break;
            case 1:
                super.move(0, 4);
                if (super.getY() + super.getHeight() > 282)
                {
                    super.setPosition(super.getX(), 282 - super.getHeight());
                    return;
                }

                break;
            case 2:
                super.move(-4, 0);
                if (super.getX() < 0)
                {
                    super.setPosition(0, super.getY());
                    return;
                }

                break;
            case 3:
                super.move(4, 0);
                if (super.getX() + super.getWidth() > 480)
                {
                    super.setPosition(480 - super.getWidth(), super.getY());
                    return;
                }
                break;
            default:
                return;
        }
    }

    public final void nextFrame()
    {
        // Resets an index that a switch to a shorter sequence left past the end, before it is
        // used.
        if (this.m_FrameIndex >= this.m_Animations[this.m_Animation].length)
        {
            this.m_FrameIndex = 0;
        }
        super.setFrame(this.m_Animations[this.m_Animation][this.m_FrameIndex]);
        // Example for animation 2, {4, 5}: frame 4 shows for three calls, then frame 5 for three,
        // and then the index wraps. Because its state is 2 it loops, while animation 4 would drop
        // to animation 0 and show frame 0 on the next call.
        if (this.m_Animations[this.m_Animation].length > 1)
        {
            byte frameCount = (byte) this.m_Animations[this.m_Animation].length;
            this.m_FrameTick++;
            if (this.m_FrameTick >= 3)
            {
                this.m_FrameTick = 0;
                this.m_FrameIndex++;
                if (this.m_FrameIndex >= frameCount)
                {
                    this.m_FrameIndex = 0;
                    if (this.m_State != 2)
                    {
                        this.setAnimation((byte) 0);
                    }
                }
            }
        }
    }

    /**
     * Animations 0 to 6 set m_State to the same number; any other value changes the sequence but
     * leaves the state as it was.
     */
    public final void setAnimation(byte animation)
    {
        this.m_Animation = animation;
        switch (animation)
        {
            case 0:
                this.m_State = 0;
                return;
            case 1:
                this.m_State = 1;
                return;
            case 2:
                this.m_State = 2;
                return;
            case 3:
                this.m_State = 3;
                return;
            case 4:
                this.m_State = 4;
                return;
            case 5:
                this.m_State = 5;
                return;
            case 6:
                this.m_State = 6;
                return;
            default:
                return;
        }
    }

}
