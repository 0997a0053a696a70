import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
    The actor argument is not used.
*/
public final class GameSprite
    extends Sprite
{
    public GameSprite(MotionActor actor, Image image, byte frameWidth, byte frameHeight)
    {
        super(image, frameWidth, frameHeight);
    }
}
