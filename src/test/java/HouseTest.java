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
        Game.tap(Game.FIRE);
        Game.waitFor("the birthday entry", () -> Game.title().state == 5);
        PasswordLock lock = Game.title().map;
        Game.tap('*');
        assertFalse("confirming with no digit does nothing", lock.unlocked);
        Game.type("2026");
        assertEquals(3, lock.cursor);
        Game.waitFor("the cursor to move on after a pause", () -> lock.cursor == 4);
        Game.tap('#');
        assertEquals(3, lock.cursor);
        assertEquals(-1, lock.digits[3]);
        Game.type("50412");
        assertEquals(2025, lock.digit1);
        assertEquals(4, lock.digit2);
        assertEquals(12, lock.digit3);
        Game.tap('*');
        assertTrue(lock.unlocked);
        Game.waitFor("the house to load", () -> Game.house() != null && Game.house().mode == 1);
        assertEquals(2025, Game.house().level2.startPos[0]);
        assertEquals(lock.digits, Game.house().level2.tiles);
    }

    @Test
    public void b_helpBoxShowsOnceScrollsAndCloses() {
        HouseScene house = Game.house();
        Game.waitFor("the help box", () -> house.currentMap != null && house.currentMap.state == 1);
        TextBox help = house.currentMap;
        Game.tap(Game.DOWN);
        assertEquals((byte) 1, Game.get(TextBox.class, help, "scrollIndex"));
        Game.tap(Game.SOFT_RIGHT);
        Game.waitFor("the help box to close", () -> house.currentMap == null);
        assertFalse(HouseScene.debugOverlay);
        assertEquals("no menu opened under the help box", 0, house.phase);
    }

    @Test
    public void c_petWalksAroundTheRoomByItself() {
        MotionActor pet = Game.house().level2;
        short x = pet.posX;
        short y = pet.posY;
        Game.waitFor("the pet to move", () -> pet.posX != x || pet.posY != y);
    }

    @Test
    public void d_handMovesAndFireCallsThePet() {
        HouseScene house = Game.house();
        int x = house.cursor3.getX();
        Game.hold(Game.RIGHT, 400);
        assertTrue(house.cursor3.getX() > x);
        MotionActor pet = house.level2;
        Game.moveHandTo(() -> new int[]{pet.posX + pet.width / 2, pet.posY + pet.height / 2}, 8);
        Game.tap(Game.FIRE);
        assertEquals("the hand is on the pet, not on furniture", 0, house.phase);
        Game.waitFor("the pet to arrive and show its effect", () -> pet.targetX == -1
                && (byte) Game.get(MotionActor.class, pet, "effectFrame") == 4);
    }
}
