public final class Item
{
	public short homeX;
	public short homeY;
	public short y;
	public byte state;
	public short x;
	public short targetX;
	public short targetY;
	public byte baseFrame;
	public byte frame;
	private byte kind;

	public Item(ItemRow parent, short homeX, short homeY, short targetX, short targetY, byte kind)
	{
		this.homeX = homeX;
		this.homeY = homeY;
		this.targetX = targetX;
		this.targetY = targetY;
		this.kind = kind;
		state = 1;
		x = homeX;
		y = homeY;
		// baseFrame is kind doubled, so kind 3 gives 6. The frame starts at that value.
		baseFrame = (byte)(this.kind << 1);
		frame = baseFrame;
	}
}
