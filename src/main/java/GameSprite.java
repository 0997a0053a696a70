import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
    The actor argument is not used.
*/
public final class GameSprite
    extends Sprite
{
    public GameSprite(MotionActor baseEnemy, Image image, byte i, byte i2)
    {
        // i and i2 are the frame width and height passed to Sprite.
        super(image, i, i2);
    }
}
