/*
 * JUnit tests that drive one running game through its town scenes in a fixed order. The game is
 * started once, and the house scene and its pet are kept in static fields that every test shares,
 * so the pet, money and open scene carry over from one test to the next. Most tests first call
 * standOn to put the pet on a chosen cell with nothing pending. They then press keys through Game
 * and wait on conditions before checking the scene's fields.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The town: out, walking, found items, the places, tired and home; methods in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TownTest {
    /**
     * Shared by all tests and set once in startGame, so each test sees what the earlier ones left
     * behind.
     */
    private static HouseScene house;
    private static MotionActor pet;

    @BeforeClass
    public static void startGame() {
        Game.start();
        house = Game.newGame();
        pet = house.pet;
    }

    /**
     * Index 0 is the column and index 1 the row, as onRoad and standOn use them.
     */
    private static byte[] petCell() {
        return pet.getTile();
    }

    private static boolean onRoad() {
        byte[] cell = petCell();
        // The layout is indexed row first; a value of 2 is what these tests count as road.
        return AudioPlayer.sceneLayout[cell[1]][cell[0]] == 2;
    }

    // the pet stands still on the road cell, as if it had walked there; no found item lies
    // about to interrupt with its message
    private static void standOn(int column, int row) {
        // Empties the scene's found-item array in place, so the same array the scene reads now has
        // no items.
        java.util.Arrays.fill((Enemy[]) Game.get(HouseScene.class, house, "foundItems"), null);
        Game.waitFor("no message", () -> house.dialog == null);
        // Drops any walk target and resets motion, so the pet stays on the cell set next.
        pet.clearTarget();
        pet.setMotion((byte) 0, (byte) 100);
        pet.setTilePosition((byte) column, (byte) row);
    }

    @Test
    public void a_theDoorLeadsToTheTownWithItsHelpOnce() {
        Game.moveHandTo(() -> new int[]{house.doorSprite.getX() + 20, house.doorSprite.getY() + 40}, 3);
        // Waits only until the transition starts, which lets the next line see the first state, 1.
        Game.tap(Game.FIRE, () -> house.transitionState != 0);
        assertEquals("the screen closes cell by cell", 1, house.transitionState);
        Game.waitFor("the town", () -> house.mode == 2 && house.transitionState == 0);
        // The help flag is static on HouseScene and is cleared once the box closes.
        assertTrue(HouseScene.outdoorHelpPending);
        assertNotNull(house.helpBox);
        Game.waitFor("the town help box open", () -> house.helpBox.state == 1);
        TextBox help = house.helpBox;
        // The condition reads the box held in help rather than the scene's field.
        Game.tap(Game.FIRE, () -> help.state != 1);
        Game.waitFor("the help box to close", () -> !HouseScene.outdoorHelpPending);
        assertTrue("the pet starts on the road by home", petCell()[0] <= 2 && petCell()[1] <= 2);
    }

    @Test
    public void b_arrowsWalkThePetAlongTheRoadsOnly() {
        standOn(1, 0);
        Game.display().keyPressed(Game.RIGHT);
        // Holds right for 60 steps of 50 ms, about three seconds, and checks the cell at every
        // step.
        for (int i = 0; i < 60; i++) {
            Game.sleep(50);
            assertTrue("never off the road", onRoad());
        }
        Game.display().keyReleased(Game.RIGHT);
        // Starting at column 1, row 0, holding right ends at row 3 or below, so the walk follows
        // the road.
        assertTrue("down the road of column 1", petCell()[1] >= 3);
        // A step 40 units to the right is refused by the collision map.
        assertFalse(pet.tryMove((short) (pet.posX + 40), pet.posY, house.collision, (byte) 2));
        short viewY = (Short) Game.get(HouseScene.class, house, "viewY");
        assertTrue("the camera follows", viewY > 0);
    }

    @Test
    public void c_walkingOverAFoundItemPaysItsReward() {
        standOn(1, 4);
        int money = house.money;
        Enemy[] found = (Enemy[]) Game.get(HouseScene.class, house, "foundItems");
        // Places an item in slot 0 while the pet stands on column 1, row 4.
        found[0] = new Enemy((byte) 4, (byte) 1, (byte) 4);
        // the item is taken off the street before its reward and message are set
        Game.waitFor("the pick-up", () -> found[0] == null && house.dialog != null);
        // The reward here is 50.
        assertEquals(money + 50, house.money);
        assertEquals(MessageBox.TYPE_BANNER, house.dialog.mode);
        assertEquals((byte) 4, Game.get(MotionActor.class, pet, "effectFrame"));
        Game.waitFor("the banner to end", () -> house.dialog == null);
    }

    @Test
    public void d_hospitalCuresForMoneyAndLevel() {
        standOn(9, 4);
        pet.illnesses[1] = true;
        // Ten is too little for the cure, so the first FIRE leaves the illness in place.
        house.money = 10;
        Game.tap(Game.FIRE, () -> house.phase == 10);
        Game.waitFor("the hospital list", () -> house.phase == 10 && house.hospitalList.phase == 1);
        LevelScreen hospital = house.hospitalList;
        // Entry 1 of the list is the cure for illness 1, which was set above.
        Game.tap(Game.DOWN, () -> hospital.selected == 1);
        Game.tap(Game.FIRE);
        assertTrue("too little money", pet.illnesses[1]);
        house.money = 100;
        Game.tap(Game.FIRE, () -> !pet.illnesses[1]);
        assertFalse(pet.illnesses[1]);
        // Only the listed cost is taken from the 100.
        assertEquals(100 - hospital.getCost(), house.money);
        Game.tap(Game.SOFT_RIGHT, () -> hospital.phase != 1);
        Game.waitFor("the list to close", () -> house.phase == 0);
    }

    @Test
    public void e_storesSellStylesThePetIsOldEnoughFor() {
        // owned is indexed by category, then style. Buying style 2 of category 0 takes 500 down to
        // 460.
        boolean[][] owned = (boolean[][]) Game.get(HouseScene.class, house, "owned");
        standOn(0, 7);
        house.money = 500;
        Game.tap(Game.FIRE, () -> house.phase == 13);
        Game.waitFor("the furniture store", () -> house.phase == 13 && house.furnitureShop.phase == 1);
        Game.tap(Game.DOWN, () -> house.furnitureShop.selected == 1);
        Game.tap(Game.FIRE, () -> owned[0][2]);
        assertTrue(owned[0][2]);
        assertEquals(460, house.money);
        // RIGHT moves on to the next store. The furniture store is set to null once the floors and
        // walls store opens.
        Game.tap(Game.RIGHT, () -> house.phase == 14);
        Game.waitFor("floors and walls", () -> house.phase == 14 && house.roomShop.phase == 1 && house.furnitureShop == null);
        LevelScreen floors = house.roomShop;
        Game.tap(Game.SOFT_RIGHT, () -> floors.phase != 1);
        Game.waitFor("the store to close", () -> house.phase == 0);

        Calendar today = Calendar.getInstance();
        short[] birthday = pet.birthday;
        birthday[0] = (short) today.get(Calendar.YEAR);
        // Calendar months count from 0, hence the +1. A birthday of today gives a newborn, level-1
        // pet.
        birthday[1] = (short) (today.get(Calendar.MONTH) + 1);
        birthday[2] = (short) today.get(Calendar.DAY_OF_MONTH);
        standOn(8, 8);
        Game.tap(Game.FIRE, () -> house.phase == 17);
        Game.waitFor("the clothing store", () -> house.phase == 17 && house.accessoryShop.phase == 1);
        LevelScreen clothes = house.accessoryShop;
        Game.tap(Game.DOWN, () -> clothes.selected == 1);
        Game.tap(Game.FIRE);
        assertFalse("a level-1 pet can't wear style 2", owned[10][2]);
        Game.tap(Game.UP, () -> clothes.selected == 0);
        // Entry 0 buys style 1, which a level-1 pet may wear.
        Game.tap(Game.FIRE, () -> owned[10][1]);
        assertTrue(owned[10][1]);
        Game.tap(Game.SOFT_RIGHT, () -> clothes.phase != 1);
        Game.waitFor("the store to close", () -> house.phase == 0);
    }

    @Test
    public void f_tiredThePetGoesHomeAfterTheSituation() {
        standOn(4, 4);
        // With energy at 0, a banner shows first, then the situation view in phase 12.
        house.energy = 0;
        Game.waitFor("the tired banner", () -> house.dialog != null && house.dialog.mode == MessageBox.TYPE_BANNER);
        Game.waitFor("the situation view", () -> house.phase == 12);
        Game.tap(Game.FIRE, () -> house.phase != 12);
        Game.waitFor("home, the screen opening", () -> house.mode == 1 && house.transitionState == 2);
        // After the tired walk home, the pet stands on column 11, row 8.
        assertTrue("by the door", pet.isAt((byte) 11, (byte) 8));
        Game.waitFor("the screen to open", () -> house.transitionState == 0);
        assertEquals(0, house.phase);
    }

    @Test
    public void g_theHomeMarkerLeadsHome() {
        Game.moveHandTo(() -> new int[]{house.doorSprite.getX() + 20, house.doorSprite.getY() + 40}, 3);
        Game.tap(Game.FIRE, () -> house.transitionState != 0);
        Game.waitFor("the town", () -> house.mode == 2 && house.transitionState == 0);
        // The home marker is at column 0, row 0, and FIRE there starts the transition home.
        standOn(0, 0);
        Game.tap(Game.FIRE, () -> house.transitionState != 0);
        Game.waitFor("home", () -> house.mode == 1 && house.transitionState == 0);
    }
}
