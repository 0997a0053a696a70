public final class Item
{
	public short homeX;
	public short homeY;
	public short y;
	public byte state;
	public short x;
	public short targetX;
	public short targetY;
	public byte altFrame;
	public byte frame;
	private byte kind;

	public Item(ItemRow parent, short ox, short oy, short w, short h, byte kind)
	{
		homeX = ox;
		homeY = oy;
		targetX = w;
		targetY = h;
		this.kind = kind;
		state = 1;
		x = ox;
		y = oy;
		// altFrame is kind doubled, so kind 3 gives 6. The frame starts at that value.
		altFrame = (byte)(this.kind << 1);
		frame = altFrame;
	}
}
