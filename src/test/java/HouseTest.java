import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The birthday entry and the first minutes in the house; one new game, methods in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HouseTest {
    @BeforeClass
    public static void startGame() {
        Game.start();
        Game.toMenu();
    }

    @Test
    public void a_birthdayEntryFillsDeletesAndConfirms() {
        Game.tap(Game.FIRE, () -> Game.title().state == 5);
        PasswordLock lock = Game.title().lock;
        Game.tap('*');
        assertFalse("confirming with no digit does nothing", lock.unlocked);
        Game.type("2026");
        assertEquals(2026, lock.year);
        Game.waitFor("the cursor to move on after a pause", () -> lock.cursor == 4);
        Game.tap('#', () -> lock.cursor == 3);
        assertEquals(3, lock.cursor);
        assertEquals(-1, lock.digits[3]);
        assertEquals("the year follows the places", 2020, lock.year);
        Game.type("50412");
        assertEquals(2025, lock.year);
        assertEquals(4, lock.month);
        assertEquals(12, lock.day);
        Game.tap('#', () -> lock.cursor == 6);
        Game.tap('*', () -> lock.unlocked);
        Game.waitFor("the house to load", () -> Game.house() != null && Game.house().mode == 1);
        assertArrayEquals("an empty place reads 0", new short[]{2025, 4, 0}, Game.house().pet.birthday);
        assertEquals(lock.digits, Game.house().pet.birthdayDigits);
    }

    @Test
    public void b_helpBoxShowsOnceScrollsAndCloses() {
        HouseScene house = Game.house();
        Game.waitFor("the help box", () -> house.helpBox != null && house.helpBox.state == 1);
        TextBox help = house.helpBox;
        Game.tap(Game.DOWN, () -> (byte) Game.get(TextBox.class, help, "scrollIndex") == 1);
        assertEquals((byte) 1, Game.get(TextBox.class, help, "scrollIndex"));
        Game.tap(Game.SOFT_RIGHT, () -> help.state != 1);
        Game.waitFor("the help box to close", () -> house.helpBox == null);
        assertFalse(HouseScene.indoorHelpPending);
        assertEquals("no menu opened under the help box", 0, house.phase);
    }

    @Test
    public void c_petWalksAroundTheRoomByItself() {
        MotionActor pet = Game.house().pet;
        // restCounter is the pet's chance, in percent, to try a turn instead of its usual rolls;
        // at 100 and more it never picks a walk. At its lowest the walk comes up in a few rolls.
        pet.restCounter = Byte.MIN_VALUE;
        short x = pet.posX;
        short y = pet.posY;
        // Against a wall the pet may idle a while before it turns.
        Game.waitFor("the pet to move", () -> pet.posX != x || pet.posY != y, 60000);
    }

    @Test
    public void d_handMovesAndFireCallsThePet() {
        HouseScene house = Game.house();
        int x = house.hand.getX();
        Game.hold(Game.RIGHT, 400);
        assertTrue(house.hand.getX() > x);
        MotionActor pet = house.pet;
        int[] spot = freeSpot(house);
        Game.moveHandTo(() -> spot, 3);
        // The pet gives up a call it cannot reach in time (effect 1); a player then calls again.
        byte effect = -1;
        for (int tries = 0; tries < 4 && effect != 4; tries++) {
            Game.waitFor("no effect showing", () -> effect(pet) == -1);
            Game.tap(Game.FIRE, () -> pet.targetX != -1 || effect(pet) != -1);
            assertEquals("the hand called the pet", 0, house.phase);
            Game.waitFor("the pet to arrive or give up", () -> pet.targetX == -1 && effect(pet) != -1);
            effect = effect(pet);
        }
        assertEquals("the pet arrived and shows its effect", 4, effect);
    }

    // the centre of a free floor cell near the middle of the room that no sprite covers
    private static int[] freeSpot(HouseScene house) {
        for (int ring = 0; ring < 6; ring++) {
            for (int x = 5 - ring; x <= 6 + ring; x++) {
                for (int y = 5 - ring; y <= 6 + ring; y++) {
                    short[] point = TileGrid.gridToScreen((byte) x, (byte) y);
                    int px = point[0] + 20;
                    boolean covered = house.collision.isOccupied((byte) x, (byte) y) || inside(house.doorSprite, px, point[1]);
                    for (ActorSprite item : house.items) {
                        covered = covered || item.yOffset == 0 && inside(item, px, point[1]);
                    }
                    if (!covered) {
                        return new int[]{px, point[1]};
                    }
                }
            }
        }
        throw new AssertionError("no free floor");
    }

    private static boolean inside(javax.microedition.lcdui.game.Sprite sprite, int x, int y) {
        return x >= sprite.getX() - 12 && x < sprite.getX() + sprite.getWidth() + 12
                && y >= sprite.getY() - 12 && y < sprite.getY() + sprite.getHeight() + 12;
    }

    private static byte effect(MotionActor pet) {
        return (byte) Game.get(MotionActor.class, pet, "effectFrame");
    }
}
