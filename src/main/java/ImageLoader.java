import app.rng.Painter;

public final class ImageLoader implements Runnable
{
	private final HouseScene owner;
	private String path;

	public ImageLoader(HouseScene owner, String path)
	{
		this.owner = owner;
		this.path  = path;
	}

	public final void run()
	{
		// Releases the old image before loading so both aren't held at once. Clearing previewLoader
		// afterwards signals that the load finished.
		owner.previewImage = null;
        owner.previewImage = Painter.loadImage(path);
		owner.previewLoader = null;
	}
}
