/*
 * Drives one shared game through the house's furniture and room menus by simulated key presses,
 * checking the scene's fields, collision grid and drawn pixels after each step. The class-level
 * setup starts the emulator once and takes the first house item as the bed that most tests move.
 * Because the tests run in name order on that one game, each one begins from the state the
 * previous one left, such as the bed's cell, facing and rank.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.rng.GameScreen;
import app.rng.Painter;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Furniture, the room menu and the pet's life in the house; one game, methods in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FurnitureTest {
    /**
     * The scene that newGame returns once the indoor help box is closed.
     */
    private static HouseScene house;
    private static ActorSprite bed;

    @BeforeClass
    public static void startGame() {
        Game.start();
        house = Game.newGame();
        bed = house.items[0];
    }

    // the hand on the item, fire, then the furniture row's entry at index once it has slid out
    private static void furnitureAction(ActorSprite item, int index) {
        // Aims at the item's centre to within 3 pixels.
        Game.moveHandTo(() -> new int[]{item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 2}, 3);
        Game.tap(Game.FIRE, () -> house.phase == 1);
        Game.waitFor("the furniture row", () -> house.phase == 1 && house.furnitureRow.state == 1);
        for (int i = 0; i < index; i++) {
            // A per-iteration copy, since the lambda can only capture an effectively final value.
            int next = i + 1;
            Game.tap(Game.RIGHT, () -> house.furnitureRow.selected == next);
        }
        // Leaving phase 1 is the only sign that the chosen entry was taken.
        Game.tap(Game.FIRE, () -> house.phase != 1);
    }

    private static void roomAction(int index) {
        Game.rowAction(1, index);
    }

    @Test
    public void a_moveFollowsTheArrowsAndPlacesOnlyOnFreeCells() {
        furnitureAction(bed, 0);
        assertEquals(2, house.phase);
        // Cell (0, 0) is free here, so the bed's own cells are not counted as blocking its move.
        assertFalse("the item's cells are free while it moves", house.collision.isOccupied((byte) 0, (byte) 0));
        Game.tap(Game.RIGHT, () -> bed.gridX == 1);
        Game.tap(Game.RIGHT, () -> bed.gridX == 2);
        assertEquals(2, bed.gridX);
        // At column 2 the move stays in phase 2, so that cell is refused.
        Game.tap(Game.FIRE);
        assertEquals("the next item stands on column 3", 2, house.phase);
        Game.tap(Game.LEFT, () -> bed.gridX == 1);
        Game.tap(Game.FIRE, () -> house.phase == 0);
        assertEquals(0, house.phase);
        // After one step back to column 1, the place is taken and cell (2, 2) is now occupied.
        assertTrue(house.collision.isOccupied((byte) 2, (byte) 2));
        assertFalse(house.collision.isOccupied((byte) 0, (byte) 0));
    }

    @Test
    public void b_rotatingAtTheGridEdgePullsTheItemBackIn() {
        furnitureAction(bed, 0);
        for (int i = 0; i < 4; i++) {
            int y = bed.gridY;
            // Each press must change gridY, so these four presses all move the bed.
            Game.tap(Game.DOWN, () -> bed.gridY != y);
        }
        for (int i = 0; i < 12; i++) {
            int x = bed.gridX;
            // The x >= 10 case counts a press as done without a move, so the loop runs on at the
            // edge without failing.
            Game.tap(Game.RIGHT, () -> bed.gridX != x || x >= 10);
        }
        assertEquals("a 2-wide item stops at column 10", 10, bed.gridX);
        Game.tap(Game.SOFT_RIGHT, () -> bed.facing == 1);
        assertEquals(1, bed.facing);
        assertEquals(3, bed.footprintWidth);
        // Worked case: 2 wide at column 10 covers columns 10 and 11; 3 wide it would reach 12, so
        // it is pulled back to 9 and covers 9 to 11.
        assertEquals("turned 3 wide, it moves back to column 9", 9, bed.gridX);
        // At most 8 steps down, looking for a row where the turned footprint fits before placing.
        for (int i = 0; i < 8 && !placeable(); i++) {
            Game.tap(Game.DOWN);
        }
        Game.tap(Game.FIRE, () -> house.phase == 0);
        assertEquals(0, house.phase);
    }

    private static boolean placeable() {
        // Checks each cell of the footprint rectangle; one occupied cell makes the spot unusable.
        for (int x = bed.gridX; x < bed.gridX + bed.footprintWidth; x++) {
            for (int y = bed.gridY; y < bed.gridY + bed.footprintHeight; y++) {
                if (house.collision.isOccupied((byte) x, (byte) y)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Test
    public void c_styleChangesTheItemsLook() {
        ((boolean[][]) Game.get(HouseScene.class, house, "owned"))[0][3] = true;
        furnitureAction(bed, 2);
        Game.waitFor("the style list", () -> house.phase == 15 && house.styleList.phase == 1);
        Game.tap(Game.DOWN, () -> house.styleList.selected == 1);
        // Once owned[0][3] is set, entry 1 of the style list gives rank 3.
        Game.tap(Game.FIRE, () -> bed.rank == 3);
        assertEquals(3, bed.rank);
        Game.waitFor("the list to close", () -> house.phase == 0);
    }

    @Test
    public void d_atticTakesTheItemOutAndTheRoomMenuBringsItBack() {
        byte x = bed.gridX;
        byte y = bed.gridY;
        furnitureAction(bed, 1);
        // Stored in the attic, the item has yOffset -1 and leaves the layer list, so it is neither
        // drawn nor blocking.
        assertEquals(-1, bed.yOffset);
        assertEquals(-1, Game.layerIndex(bed));
        assertFalse(house.collision.isOccupied(x, y));
        assertEquals(0, house.phase);
        roomAction(2);
        Game.waitFor("the attic list", () -> house.phase == 8 && house.atticList.phase == 1);
        // Firing on the list's entry sends the stored item back into the placing phase.
        Game.tap(Game.FIRE, () -> house.phase == 2);
        assertEquals("the stored item comes down to be placed", 2, house.phase);
        assertEquals(0, bed.yOffset);
        assertTrue(Game.layerIndex(bed) >= 0);
        Game.tap(Game.FIRE, () -> house.phase == 0);
        assertEquals(0, house.phase);
        assertTrue(house.collision.isOccupied(bed.gridX, bed.gridY));
    }

    @Test
    public void e_floorAndWallStylesRedrawTheBackdrop() {
        boolean[][] owned = (boolean[][]) Game.get(HouseScene.class, house, "owned");
        owned[13][3] = true;
        owned[12][2] = true;
        roomAction(0);
        Game.waitFor("the floor list", () -> house.phase == 9 && house.floorList.phase == 1);
        Game.tap(Game.DOWN, () -> house.floorList.selected == 1);
        Game.tap(Game.FIRE, () -> house.floorStyle == 3);
        assertEquals(3, house.floorStyle);
        // The floor is checked by its drawn pixel: the back buffer at (220, 160) must match the
        // first pixel of the chosen floor image.
        assertEquals(Game.pixel(Painter.loadImage("13-3"), 0, 0), Game.pixel(GameScreen.backBuffer, 220, 160));
        Game.waitFor("the list to close", () -> house.phase == 0);
        roomAction(1);
        Game.waitFor("the wall list", () -> house.phase == 11 && house.wallList.phase == 1);
        Game.tap(Game.DOWN, () -> house.wallList.selected == 1);
        Game.tap(Game.FIRE, () -> house.wallStyle == 2);
        assertEquals(2, house.wallStyle);
        assertEquals(Game.pixel(Painter.loadImage("12-2"), 0, 0), Game.pixel(GameScreen.backBuffer, 10, 110));
        Game.waitFor("the list to close", () -> house.phase == 0);
    }

    @Test
    public void f_thePetsBladderLeavesAPuddleThatCleaningRemoves() {
        MotionActor pet = house.pet;
        byte clean = house.collision.cleanliness;
        pet.bladder = 80;
        pet.setMotion((byte) 6, (byte) 8);
        short[][] puddles = (short[][]) Game.get(HouseScene.class, house, "puddles");
        Game.waitFor("a puddle", () -> puddles[0] != null);
        assertEquals(0, pet.bladder);
        // A puddle costs 10 cleanliness.
        assertEquals(clean - 10, house.collision.cleanliness);
        short energy = house.energy;
        roomAction(3);
        assertEquals(6, house.phase);
        assertEquals(house.cloudSpinner, house.dialogSpinner);
        assertEquals(100, house.collision.cleanliness);
        assertNull(puddles[0]);
        // Cleaning costs 20 energy, with a tolerance of 1.
        assertEquals(energy - 20, house.energy, 1);
        Game.waitFor("the spinner to end", () -> house.phase == 0);
    }

    @Test
    public void g_aSleepingPetShowsZ() {
        MotionActor pet = house.pet;
        // Hand on the pet, to within 8 pixels.
        Game.moveHandTo(() -> new int[]{pet.posX + pet.width / 2, pet.posY + pet.height / 2}, 8);
        pet.setMotion((byte) 14, (byte) 20);
        Game.sleep(300);
        short viewX = (Short) Game.get(HouseScene.class, house, "viewX");
        short viewY = (Short) Game.get(HouseScene.class, house, "viewY");
        int z = Game.pixel(house.sleepImage, 0, 0);
        // The Z is expected 2 pixels right of the pet's box and 2 above it; subtracting the view
        // moves it from world to play-area coordinates, and adding originY moves it onto the
        // screen.
        assertEquals(z, Game.screenPixel(pet.posX + pet.width + 2 - viewX, pet.posY - 2 - viewY + GameScreen.originY));
    }
}
