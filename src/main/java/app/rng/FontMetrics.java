package app.rng;

/**
 * Sizes of the emulator's default font (Font.getDefaultFont) as the list hint text steps through
 * it.
 */
public final class FontMetrics {
    /** Line height: the y advance of a hint line. */
    public static final byte FONT_SIZE_WIDE = 15;
    /** Advance of one hint character: the width of a lower-case letter, 8 of the 7 to 11 pixels. */
    public static final byte FONT_WIDTH_REGULAR = 8;
}
