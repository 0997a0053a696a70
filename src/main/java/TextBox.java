/*
 * Implements a text panel that slides in horizontally, shows wrapped text with vertical scrolling,
 * and can slide back out. open and setLayout set the panel's position and scroll-arrow geometry;
 * without them these fields stay 0. update then moves the panel through states 0, 1, 2 and 3. The
 * constructor counts wrapped lines once to set hasScroll and maxScroll. render repeats the same
 * wrapping so that scrollIndex lines up with the counted lines.
 */
import app.rng.Painter;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextBox
{
	
	/**
	 * State 0, sliding in, has no named constant. stateClosing is only reached by setting state
	 * from outside the class.
	 */
	public final byte
	stateOpen	= 1,
	stateClosing = 2,
	stateClosed	= 3;

	public byte state;
	
	private String text;
	private byte cellWidth;
	private byte cellHeight;
	private short textX;
	private short textY;
	private short boxWidth;
	private short boxHeight;
	private short imageX;
	private short imageY;
	private boolean autoClose;
	private short closeTarget;
	private short openTarget;
	private byte scrollIndex;
	private byte maxScroll;
	private boolean hasScroll;
	
	private short arrowX;
	private short arrowStartY;
	private short arrowEndY;
	private short arrowTravel;
	private short pageX;
	private short pageY;

	public TextBox(String msg, byte cellW, byte cellH, short tx, short ty,
				   short bw, short bh, boolean autoClose)
	{
		text	   = msg;
		cellWidth  = cellW;
		cellHeight = cellH;
		textX	   = tx;
		textY	   = ty;
		boxWidth   = bw;
		boxHeight  = bh;
		this.autoClose = autoClose;
		state	   = 0;
		
		// These give the number of character cells per row and the number of visible rows. A zero
		// cell size would throw ArithmeticException.
		byte usableW = (byte)(bw / cellW);
		byte usableH = (byte)(bh / cellH);
		byte cx = 0, cy = 0;
		
		/* Count the wrapped lines to find out whether the text has to scroll; '|' is a line break, 'Y' and 'W' take no cell */
		for (short i = 0; i < text.length(); i++)
		{
			// A forced break and an automatic wrap both start a new row. Scrolling is needed once
			// the row index reaches the number of visible rows.
			if (text.charAt(i) == '|') { cx = 0; if (++cy >= usableH) hasScroll = true; }
			else if (text.charAt(i) != 'Y' && text.charAt(i) != 'W') { if (++cx >= usableW)  { cx = 0; if (++cy >= usableH) hasScroll = true; } }
		}
		
		// The result is the number of rows past the visible area. For example, 5 visible rows with
		// the last row index at 7 give 3. Text that fits gives zero or a negative value, and
		// scrolling stays off.
		maxScroll   = (byte)(cy - usableH + 1);
		scrollIndex = 0;
	}


	public final void render(Graphics g, Image boxSprite, Image letterSheet, Image barSprite)
	{
		Painter.drawImage(g, boxSprite, imageX, imageY);
		if (state == 1)
		{
			byte usableW = (byte)(boxWidth / cellWidth);
			byte usableH = (byte)(boxHeight / cellHeight);
			byte cx		 = 0, cy = 0;
			
			/* '|' breaks the line, 'Y' and 'W' switch the text colour to yellow and white */
			for (short i = 0; i < text.length(); i++)
			{
				if (text.charAt(i) == '|') { cx = 0; if (++cy >= usableH) hasScroll = true; }
				else if (text.charAt(i) == 'Y') g.setColor(255, 255, 0);
				else if (text.charAt(i) == 'W') g.setColor(255, 255, 255);
				else
				{
					short stx = (short)(textX + cellWidth * cx);
					short sty;
					
					// Each row is shifted up by scrollIndex rows. A character is drawn only when
					// its whole cell lies within the box height. With scrollIndex 2, row 2 is
					// drawn at textY and rows 0 and 1 are hidden.
					if ((sty = (short)(textY + cellHeight * cy - (scrollIndex * cellHeight))) >= textY &&
						sty + cellHeight <= textY + boxHeight)
					{
                        Painter.drawChar(g, text.charAt(i), stx, sty);
					}
					
					// This wraps at the same width as the constructor, so drawn rows match the
					// rows used to compute maxScroll.
					if (++cx >= usableW) { cx = 0; cy++; }
				}
			}
			if (hasScroll)
			{
                short ty = arrowEndY;
                // The arrow moves in equal whole-pixel steps of arrowTravel / maxScroll. With
                // travel 180 and maxScroll 4, each step is 45, so scrollIndex 2 puts the arrow at
                // 15 + 90 = 105. At the last position it is pinned to arrowEndY, which absorbs any
                // remainder lost to integer division.
                if (maxScroll > 0) ty = (short) (arrowStartY + (scrollIndex * (arrowTravel / maxScroll)));
				if (scrollIndex >= maxScroll) ty = arrowEndY;
				if (barSprite != null) Painter.drawImage(g, barSprite, arrowX, ty);
			}
		}
	}

	public final void update()
	{
		switch (state)
		{
			// The panel slides right 16 pixels per call until it reaches openTarget, then it
			// becomes open. From a start of -220 it takes 15 calls to reach 20.
			case 0:
				imageX += 16;
				if (imageX >= openTarget)
				{
					imageX = openTarget;
					state  = stateOpen;
				}
				break;
			case 1: imageX = openTarget; break;
			case 2:
				// Without autoClose the panel closes at once. With autoClose it slides back 16
				// pixels per call to the x where it started.
				if (!autoClose) { state = stateClosed; break; }
				imageX -= 16;
				if (imageX <= closeTarget) { imageX = closeTarget; state = stateClosed; }
				break;
		}
	}

	public final void scrollDown()
	{
		// Scrolling is ignored unless the panel is fully open and its text overflows. The index
		// stays between 0 and maxScroll.
		if (state != stateOpen || !hasScroll) return;
		if (scrollIndex < maxScroll) scrollIndex++;
	}

	public final void scrollUp()
	{
		if (state != stateOpen || !hasScroll) return;
		if (scrollIndex > 0) scrollIndex--;
	}

	public final void open(short startX, short startY, short targetX, short targetY)
	{
		// The closing animation later returns the panel to startX. The panel always opens to x 20
		// at y 9.
		imageX		= startX;
		imageY		= 9;
		closeTarget = startX;
		openTarget  = 20;
	}

	public final void finishOpening()
	{
		// Skips the slide-in by jumping straight to the open position and state.
		imageX = openTarget;
		state  = stateOpen;
	}

	public final void setLayout(short aX, short sY, short eY, short travel, short page)
	{
		pageX	  = 0;
		pageY	  = 0;
		// The scroll arrow is fixed at x 198 and moves between y 15 and 195. arrowTravel is 180,
		// the distance between those two points.
		arrowX	  = 198;
		arrowStartY = 15;
		arrowEndY  = 195;
		arrowTravel = 180;
	}
}
