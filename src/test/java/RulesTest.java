/*
 * Checks the rules of PasswordLock, TileGrid, TextBox, MessageBox, LevelScreen, ItemRow and Enemy
 * by building them directly, with no emulator running. Hidden fields and methods are reached by
 * reflection through the field and get helpers. Drawn stands in for the screen: it records each
 * piece of text and its x, so the rendering rules can be checked. The tests do not depend on one
 * another, though the menu test leaves GameScreen.wideCharWidth set to 10.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules the jobs rest on, in the classes that need no running emulator. */
public class RulesTest {
    @Test
    public void birthdayDigitsFillPlacesAndReadAsYearMonthDay() {
        PasswordLock lock = new PasswordLock();
        // Tracing the presses: 1 fills place 0 and the cursor stays there. 9 passes the filled
        // place and fills place 1. Then 9, 9, 0, 7, 3 and 1 fill places 2 to 7, and 5 and 4 both
        // overwrite place 7.
        lock.pressDigit((byte) 1);
        assertEquals("the first digit stays under the cursor", 0, lock.cursor);
        lock.pressDigit((byte) 9);
        assertEquals("a filled place is passed first", 1, lock.cursor);
        for (byte d : new byte[]{9, 9, 0, 7, 3, 1, 5, 4}) {
            lock.pressDigit(d);
        }
        assertEquals("the cursor never passes the eighth place", 7, lock.cursor);
        assertArrayEquals(new byte[]{1, 9, 9, 9, 0, 7, 3, 4}, lock.digits);
        // Places 0 to 3 read as the year, 4 and 5 as the month, and 6 and 7 as the day. The day is
        // not checked against the month, so 34 is kept.
        assertEquals(1999, lock.year);
        assertEquals(7, lock.month);
        assertEquals(34, lock.day);

        PasswordLock partial = new PasswordLock();
        partial.pressDigit((byte) 2);
        partial.pressDigit((byte) 5);
        // Digits 2 and 5 with six empty places read as year 2500 and month 0.
        assertEquals("empty places count as 0", 2500, partial.year);
        assertEquals(0, partial.month);
    }

    @Test
    public void gridAndScreenPointsConvertBothWays() {
        // Cell (2, 3) has its point at (100, 170), and that point maps back to the same cell.
        assertArrayEquals(new short[]{100, 170}, TileGrid.gridToScreen((byte) 2, (byte) 3));
        assertArrayEquals(new byte[]{2, 3}, TileGrid.screenToGrid((short) 100, (short) 170));
        assertArrayEquals("a point inside the cell maps to it", new byte[]{2, 3}, TileGrid.screenToGrid((short) 120, (short) 168));
        assertEquals("left of the grid is marked -1", -1, TileGrid.screenToGrid((short) -10, (short) 160)[0]);
    }

    @Test
    public void textBoxScrollsOnlyWhenOpenAndWithinItsLines() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            text.append("line|");
        }
        // The '|' character separates lines, giving 12 lines in a box of 10 rows.
        TextBox box = new TextBox(text.toString(), (byte) 10, (byte) 10, (short) 0, (short) 0, (short) 100, (short) 100, true);
        // While the box is still sliding in, scrolling is ignored.
        box.scrollDown();
        assertEquals("no scrolling while sliding in", 0, scroll(box));
        box.finishOpening();
        // Five presses stop at the limit, 3, so the rest are ignored.
        for (int i = 0; i < 5; i++) {
            box.scrollDown();
        }
        assertEquals("12 lines in 10 rows scroll 3 times", 3, scroll(box));
        box.scrollUp();
        assertEquals(2, scroll(box));

        // Two lines fit in the rows, so scrolling down changes nothing.
        TextBox shortText = new TextBox("one|two", (byte) 10, (byte) 10, (short) 0, (short) 0, (short) 100, (short) 100, true);
        shortText.finishOpening();
        shortText.scrollDown();
        assertEquals(0, scroll(shortText));

        // After the box is forced into the closing state and given a new slide by open, a single
        // update must take it to the closed state.
        box.state = box.stateClosing;
        box.open((short) -180, (short) 9, (short) 20, (short) 9);
        box.update();
        assertEquals("closing reaches the closed state", box.stateClosed, box.state);

        StringBuilder coloured = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            coloured.append("Yline|");
        }
        // In this 50-wide box the leading 'Y' on each line is a colour letter that takes no cell,
        // so the scroll limit matches the wide box.
        TextBox narrow = new TextBox(coloured.toString(), (byte) 10, (byte) 10, (short) 0, (short) 0, (short) 50, (short) 100, false);
        narrow.finishOpening();
        for (int i = 0; i < 5; i++) {
            narrow.scrollDown();
        }
        assertEquals("colour letters take no cell", 3, scroll(narrow));
        narrow.open((short) -180, (short) 9, (short) 20, (short) 9);
        narrow.finishOpening();
        narrow.state = narrow.stateClosing;
        narrow.update();
        assertEquals("a box that does not slide closes at once", narrow.stateClosed, narrow.state);

        Drawn drawn = new Drawn();
        // Ten lines in ten rows: the last row touches the bottom edge and must still be drawn.
        TextBox full = new TextBox("1|2|3|4|5|6|7|8|9|0", (byte) 10, (byte) 10, (short) 0, (short) 0, (short) 100, (short) 100, true);
        full.finishOpening();
        full.render(drawn, null, null, null);
        assertEquals("the row on the bottom edge is drawn", "1234567890", drawn.text.toString());
    }

    /** Records what is drawn: each character or string, and the x it starts at. */
    static class Drawn extends javax.microedition.lcdui.Graphics {
        final StringBuilder text = new StringBuilder();
        final java.util.List<Integer> xs = new java.util.ArrayList<>();

        @Override
        public void drawChar(char c, int x, int y, int anchor) {
            text.append(c);
            xs.add(x);
        }

        @Override
        public void drawString(String s, int x, int y, int anchor) {
            text.append(s);
            xs.add(x);
        }

        /**
         * Images, fills and colours are ignored, so only text and its x are recorded.
         */
        @Override
        public void drawImage(javax.microedition.lcdui.Image image, int x, int y, int anchor) {
        }

        @Override
        public void fillRect(int x, int y, int width, int height) {
        }

        @Override
        public void setColor(int rgb) {
        }
    }

    private static byte scroll(TextBox box) throws Exception {
        // The scroll position is held in the field scrollIndex, read by reflection.
        return field(TextBox.class, "scrollIndex").getByte(box);
    }

    @Test
    public void messageBoxesTimeOutButMenusDoNot() {
        // A banner made with a last argument of 24 reports its end on the 24th tick and on every
        // tick after.
        MessageBox banner = new MessageBox("found", (byte) 12, (byte) 24);
        for (int i = 0; i < 23; i++) {
            assertFalse(banner.tick());
        }
        assertTrue("a banner ends on its 24th tick", banner.tick());
        assertTrue("and stays ended", banner.tick());

        // A menu with options never times out, and its selection stays between 0 and 1.
        MessageBox menu = new MessageBox("title", new String[]{"yes", "no"}, (byte) 12);
        for (int i = 0; i < 100; i++) {
            assertFalse(menu.tick());
        }
        menu.selectNext();
        menu.selectNext();
        assertEquals("two options only", 1, menu.selection);
        menu.selectPrevious();
        menu.selectPrevious();
        assertEquals(0, menu.selection);

        // With each character 10 wide on a 200-wide image, "yes" is drawn at 105 and "no" at 110.
        // The 5-pixel shift is half of the one character that "no" lacks.
        app.rng.GameScreen.wideCharWidth = 10;
        Drawn drawn = new Drawn();
        menu.render(drawn, new javax.microedition.lcdui.Image() {
            @Override
            public int getWidth() {
                return 200;
            }

            @Override
            public int getHeight() {
                return 90;
            }
        }, null);
        assertEquals("each option is centred by its own length", java.util.Arrays.asList(95, 105, 110), drawn.xs);
    }

    @Test
    public void aHintOfMoreThan127CharactersIsDrawn() throws Exception {
        LevelScreen list = new LevelScreen(new byte[]{1}, new byte[]{1}, new boolean[]{true}, new String[]{""}, null,
                (short) 3, (short) 15, (short) 231, (short) 214, new byte[]{20});
        // drawText is reached by reflection, because it is not called here through any public
        // path.
        java.lang.reflect.Method drawText = LevelScreen.class.getDeclaredMethod("drawText", javax.microedition.lcdui.Graphics.class, String.class);
        drawText.setAccessible(true);
        StringBuilder hint = new StringBuilder();
        // A 130-character hint is longer than a byte can count. Drawn records one call for each
        // character, so 52 calls means four full lines of 13.
        for (int i = 0; i < 13; i++) {
            hint.append("abcdefghij");
        }
        Drawn drawn = new Drawn();
        drawText.invoke(list, drawn, hint.toString());
        assertEquals("the four lines of 13 that fit the hint area", 52, drawn.xs.size());
    }

    @Test
    public void itemRowsSlideOutSelectWithinTheirItemsAndSlideHome() throws Exception {
        // A 5-item row slides out: 12 updates until it leaves state 0, because its last item moves
        // 96 pixels, from 4 to 100, at 8 a frame.
        ItemRow dog = new ItemRow((byte) 1, (short) 4, (short) 212, (byte) 5, false);
        Item last = ((Item[]) field(ItemRow.class, "items").get(dog))[4];
        int updates = 0;
        while (dog.state == 0) {
            dog.update();
            updates++;
        }
        assertEquals("96 pixels at 8 a frame", 12, updates);
        assertEquals(100, last.x);
        dog.selectNext();
        assertEquals(1, dog.selected);
        // selectNext stops at the last item, 4, so the extra presses do nothing.
        for (int i = 0; i < 6; i++) {
            dog.selectNext();
        }
        assertEquals(4, dog.selected);
        // beginExit slides the items home to x 4 and ends in state 4.
        dog.beginExit((byte) 0);
        while (dog.state == 3) {
            dog.update();
        }
        assertEquals(4, dog.state);
        assertEquals(4, last.x);

        // A row made with a last argument of true stands at once, with nothing selected.
        // selectPrev leaves it at -1, and select clears any choice back to -1.
        ItemRow main = new ItemRow((byte) 0, (short) 4, (short) 236, (byte) 3, true);
        assertEquals("the main row stands at once", 1, main.state);
        assertEquals(-1, main.selected);
        main.selectPrev();
        assertEquals(-1, main.selected);
        main.selectNext();
        main.select();
        assertEquals("select leaves the main row unselected", -1, main.selected);

        // A 3-item row centred on x 100 spreads its targets so the first lands at 76 and the last
        // at 124, 24 on either side.
        Item[] furniture = (Item[]) field(ItemRow.class, "items").get(new ItemRow((byte) 10, (short) 100, (short) 50, (byte) 3, false));
        assertEquals(76, furniture[0].targetX);
        assertEquals(124, furniture[2].targetX);
    }

    @Test
    public void aFoundItemIsPickedUpWhenOneOfItsCornersIsInsideThePet() {
        // The pickup counts only the item's corners that lie strictly inside the pet's box. The
        // first box reaches past the top-left corner, and the second starts inside the item and
        // covers its bottom-right corner. The third starts exactly on the right edge, and the
        // fourth lies wholly inside the item, so neither contains a corner.
        Enemy item = new Enemy((byte) 0, (byte) 0, (byte) 0);
        short x = (short) get(item, "x");
        short y = (short) get(item, "y");
        assertTrue(item.overlaps((short) (x - 30), (short) (y - 30), (byte) 40, (byte) 40));
        assertTrue(item.overlaps((short) (x + 5), (short) (y + 5), (byte) 40, (byte) 40));
        assertFalse("a corner on the edge is not inside", item.overlaps((short) (x + 10), y, (byte) 40, (byte) 40));
        assertFalse("a box inside the item touches no corner", item.overlaps((short) (x + 2), (short) (y + 2), (byte) 5, (byte) 5));
        assertEquals(5, item.points);
    }

    /**
     * Wraps reflection failures unchecked so get can be used inside expressions.
     */
    private static Object get(Object owner, String name) {
        try {
            return field(owner.getClass(), name).get(owner);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static java.lang.reflect.Field field(Class<?> type, String name) throws Exception {
        // setAccessible lets non-public fields be read and written.
        java.lang.reflect.Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
