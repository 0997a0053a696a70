/*
 * Implements a dialog that works in one of three modes, chosen by its constructor: a two-option
 * menu, a word-wrapped banner, or a blinking loading spinner. tick counts the banner and loading
 * modes down from 24 and reports when they finish. render lays out the current mode centred in a
 * 240×260 area. selection is only meaningful in menu mode.
 */
import app.rng.GameScreen;
import app.rng.Painter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageBox
{
	
	public static final byte
	TYPE_MENU    = 0,
	TYPE_BANNER  = 1,
	TYPE_LOADING = 2;

	public byte       mode;
	private short[]   bounds;
	private String    title;
	private String[]  lines;
	private byte      timer;
	private byte	  blinkState;
	public byte 	  selection;
	private byte	  margin;

	/** Menu mode — title + list of options */
	public MessageBox(String heading, String[] options, byte style)
	{
		title	  = heading;
		lines	  = options;
		mode	  = TYPE_MENU;
		selection = 0;
		margin	  = 12;
	}

	/** Banner mode — a single wrapped message */
	public MessageBox(String message, byte x, byte y)
	{
		title  = message;
		margin = 12;
		timer  = 24;
		mode   = TYPE_BANNER;
	}

	/** Loading animation mode */
	public MessageBox(byte x) { timer = 24; mode = TYPE_LOADING; blinkState = 0; }
	
	/**
	 * selection is held between 0 and 1, so only the first two options can be reached, whatever
	 * the number of lines.
	 */
	public final void selectNext()		{ if (selection < 1) selection++; }
	public final void selectPrevious()	{ if (selection > 0) selection--; }

	public final boolean tick()
	{
		// The menu never finishes. The other modes return true once the timer reaches zero, and
		// they keep returning true on later calls because the timer is reset to 0 each time.
		boolean done = false;
		switch (mode)
		{
			case TYPE_BANNER:  timer--; if (timer <= 0) { timer = 0; done = true; } break;
			case TYPE_LOADING: timer--; if (timer <= 0) { timer = 0; done = true; } break;
		}
		return done;
	}

	public final void render(Graphics g, Image bg, Image spinner)
	{
		Painter.drawImage(g, bg, -1000, -1000);
		
		switch (mode)
		{
			case TYPE_MENU:
			{
				// The background is split into three equal bands. The title is centred in the
				// first band and the options in the bands below it. For example, with a background
				// 90 high and a font 12 high, optH is 30 and boxY is 85. The title is then at y
				// 94, and option i at y 124 + 30i.
				short optH  = (short)(bg.getHeight() / 3);
				short boxY  = (short)((260 - bg.getHeight()) / 2);
				short boxX  = (short)((240 - bg.getWidth()) / 2);
				
				/* Title */
				g.setColor(255, 255, 255);
				Painter.drawText(g, title,
                    (240 - title.length() * GameScreen.wideCharWidth) / 2,
                    boxY + optH - (optH + GameScreen.fontHeight) / 2);
				
				/* Highlight selected option */
				g.setColor(255, 138, 0);
				Painter.fillRect(g, margin + boxX,
                    boxY + (optH * 2) - (optH + GameScreen.fontHeight) / 2 + (selection * optH),
							   bg.getWidth() - (2 * margin), GameScreen.fontHeight);
				
				/* Draw options */
				g.setColor(255, 255, 255);
				for (byte i = 0; i < lines.length; i++)
					Painter.drawText(g, lines[i],
                        (240 - lines[i].length() * GameScreen.wideCharWidth) / 2,
                        boxY + (optH * 2) - (optH + GameScreen.fontHeight) / 2 + (i * optH));
				break;
			}
			case TYPE_BANNER:
			{
				short boxX  = (short)((240 - bg.getWidth()) / 2);
				short boxY  = (short)((260 - bg.getHeight()) / 2);
				// The text area is inset from the background by margin on every side, and it is
				// recomputed on each render.
				bounds		= new short[4];
				bounds[0]	= (short)(margin + boxX);
				bounds[1]	= (short)(margin + boxY);
				bounds[2]	= (short)(bg.getWidth() - (margin << 1));
				bounds[3]	= (short)(bg.getHeight() - (margin << 1));
				
				short cx = bounds[0], cy = bounds[1];
				g.setColor(255, 255, 255);
				
				/* Word-wrap long messages onto multiple lines */
				for (short i = 0; i < title.length(); i++)
				{
                    Painter.drawChar(g, title.charAt(i), cx, cy);
					// After each character the pen moves right. If the next character would cross
					// the right edge, the pen returns to the left edge one line lower. Breaks can
					// fall mid-word, and no bottom limit is checked.
					if ((cx += GameScreen.wideCharWidth) + GameScreen.wideCharWidth > bounds[0] + bounds[2])
                    { cx = bounds[0]; cy += GameScreen.fontHeight; }
				}
				break;
			}
			case TYPE_LOADING:
				// The spinner image holds two frames side by side, so half its width is one frame.
				// That half-width is used both to centre the spinner horizontally and as the frame
				// size.
				Painter.drawFrame(g, spinner, (short)((240 - spinner.getWidth() / 2) / 2),
								  (short)((260 - spinner.getHeight()) / 2),
								  blinkState, spinner.getWidth() / 2, spinner.getHeight());
				// The frame flips on each render where the timer is a multiple of 3. Because only
				// tick changes the timer, the flip rate depends on how often render runs between
				// ticks.
				if (timer % 3 == 0) { if (blinkState == 0) blinkState = 1; else blinkState = 0; }
		}
	}
}
