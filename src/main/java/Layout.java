/**
 * Fixed screen and world positions shared by the scenes. World points are in the 480 by 282 house
 * and town plane (TileGrid.gridToScreen); screen points are in the 240 by 260 play area.
 */
public final class Layout {
    /**
     * Probe points of the pet, from its top-left corner (a 40 by 40 box). The first point is the
     * tile reference point getTile uses (the box centre, 6 pixels above the bottom), the second
     * lies 8 by 4 pixels ahead of it in the walking direction: 0 left-down, 1 left-up, 2 right-up,
     * 3 right-down.
     */
    public static final byte[] dir0From = {20, 34};
    public static final byte[] dir0To = {12, 38};
    public static final byte[] dir1From = {20, 34};
    public static final byte[] dir1To = {12, 30};
    public static final byte[] dir2From = {20, 34};
    public static final byte[] dir2To = {28, 30};
    public static final byte[] dir3From = {20, 34};
    public static final byte[] dir3To = {28, 38};

    /**
     * Probe points of the 13 by 14 duck, from its top-left corner: the middle of its bottom edge
     * and the bottom corner it heads for. Headings step 0 (-4, +2), 1 (-4, -2), 2 (+4, -2) and 3
     * (+4, +2).
     */
    public static final byte[] HEADING0_PROBE1 = {6, 12};
    public static final byte[] HEADING0_PROBE2 = {2, 14};
    public static final byte[] HEADING1_PROBE1 = {6, 12};
    public static final byte[] HEADING1_PROBE2 = {2, 10};
    public static final byte[] HEADING2_PROBE1 = {6, 12};
    public static final byte[] HEADING2_PROBE2 = {10, 10};
    public static final byte[] HEADING3_PROBE1 = {6, 12};
    public static final byte[] HEADING3_PROBE2 = {10, 14};

    /**
     * Hint text of a LevelScreen list: x, y (from the panel corner), width and height. It fills
     * the column under the preview and its price, left of the slots at x 118.
     */
    public static final short[] HINT_AREA = {6, 140, 104, 66};

    /**
     * Ranges of the random offset that keeps found items in the town from lying exactly on the
     * cell point.
     */
    public static final byte[] scatter = {10, 10};

    /**
     * Resting points of the five title menu slots (72 by 30 each), centred and 24 pixels apart.
     * Every slot starts at the first point and unfolds downward.
     */
    public static final short[][] slotPositions = {{84, 120}, {84, 144}, {84, 168}, {84, 192}, {84, 216}};

    /**
     * Text area of the "board" box (200 by 200, resting at 20, 9): x, y, width and height, left of
     * the scroll mark at x 198.
     */
    public static final short[] boxLayout = {28, 17, 168, 184};
}
