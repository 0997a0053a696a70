/*
 * Builds a Sprite from a sheet cut into frames of fw by fh pixels.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ItemSprite extends Sprite
{
	public ItemSprite(MotionActor actor, Image sheet, byte fw, byte fh)
	{
		super(sheet, fw, fh);
	}
}
