/*
 * A frame-based Sprite cut from one image into cells of the given size.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BaseSprite extends Sprite
{
    public BaseSprite(MotionActor motionActor, Image image, byte frameWidth, byte frameHeight)
    {
        super(image, frameWidth, frameHeight);
    }
}
