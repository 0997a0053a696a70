public final class Item
{
	public short originX;
	public short originY;
	public short startY;
	public byte frames;
	public short startX;
	public short width;
	public short height;
	public byte speed;
	public byte frameTimer;
	private byte kind;

	public Item(ItemRow parent, short ox, short oy, short w, short h, byte kind)
	{
		originX = ox;
		originY = oy;
		width = w;
		height = h;
		this.kind = kind;
		frames = 1;
		startX = ox;
		startY = oy;
		// Speed is kind doubled, so kind 3 gives 6. The frame timer starts at that value.
		speed = (byte)(this.kind << 1);
		frameTimer = speed;
	}
}
