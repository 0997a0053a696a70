import app.rng.Painter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapMarker
{
    public byte frame;
    public short x;
    public short y;

    public MapMarker(byte frameNum, short x, short y)
    {
        this.frame = frameNum;
        this.x = x;
        this.y = y;
    }

    public final void drawAt(Graphics canvas, Image image, short u, short v)
    {
        // u and v are the view origin; subtracting them gives screen coordinates for a 12 x 12
        // frame.
        Painter.drawFrame(canvas, image, this.x - u, this.y - v, this.frame, 12, 12);
    }
}
