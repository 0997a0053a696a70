import app.rng.Painter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapMarker
{
    public byte frame;
    public short x;
    public short y;

    public MapMarker(byte frame, short x, short y)
    {
        this.frame = frame;
        this.x = x;
        this.y = y;
    }

    public final void drawAt(Graphics canvas, Image image, short viewX, short viewY)
    {
        // viewX and viewY are the view origin; subtracting them gives screen coordinates for a 12 x 12
        // frame.
        Painter.drawFrame(canvas, image, this.x - viewX, this.y - viewY, this.frame, 12, 12);
    }
}
