/*
 * Drives one new game through the house's menus with simulated key taps on a running emulator, and
 * after each tap waits on game state rather than a fixed delay. All methods share the static house
 * and run in name order, so each one starts where the previous one left the game. Tests a to f
 * return to phase 0 each time. Test g exits with a save to the title menu, and h and i go on from
 * there. The saved array carries values read in g just before the exit, so that i can compare them
 * with the house that Continue restores.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.rng.MusicPlayer;
import java.util.Calendar;
import javax.microedition.lcdui.game.Sprite;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import javax.microedition.rms.RecordStore;

/** The house's own menus, the save and Continue; one game, methods in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HouseMenuTest {
    /**
     * The scene made once by startGame; after g exits, Game.house() is null and this reference no
     * longer belongs to the live game.
     */
    private static HouseScene house;
    /** What the save held: first item's cell, item count, fullness, birth year. */
    private static int[] saved;

    @BeforeClass
    public static void startGame() {
        Game.start();
        house = Game.newGame();
    }

    /**
     * Runs entry index of row 0, the pet's own actions: 0 feeds, 2 plays, 3 dresses and 4
     * undresses, as the tests below use them.
     */
    private static void dogAction(int index) {
        Game.rowAction(0, index);
    }

    @Test
    public void a_mainRowSelectsMovesAndLeaves() {
        // The left soft key opens the main row in phase 3 with its first entry selected.
        Game.tap(Game.SOFT_LEFT, () -> house.phase == 3);
        assertEquals(3, house.phase);
        assertEquals(0, house.mainRow.selected);
        Game.tap(Game.RIGHT, () -> house.mainRow.selected == 1);
        Game.tap(Game.RIGHT, () -> house.mainRow.selected == 2);
        // No condition is given because nothing should change: the third Right meets the last
        // entry, 2.
        Game.tap(Game.RIGHT);
        assertEquals("the row does not wrap", 2, house.mainRow.selected);
        Game.tap(Game.LEFT, () -> house.mainRow.selected == 1);
        assertEquals(1, house.mainRow.selected);
        // The right soft key closes the row, and closing also clears the selection to -1.
        Game.tap(Game.SOFT_RIGHT, () -> house.phase == 0);
        assertEquals(0, house.phase);
        assertEquals(-1, house.mainRow.selected);
    }

    @Test
    public void b_feedHidesThePetUntilTheSpinnerEnds() {
        Sprite body = (Sprite) Game.get(MotionActor.class, house.pet, "mainSprite");
        // Energy and fullness are taken before feeding so the changes can be checked against them.
        short energy = house.energy;
        byte fullness = house.pet.fullness;
        dogAction(0);
        assertEquals(6, house.phase);
        assertEquals(MessageBox.TYPE_LOADING, house.dialog.mode);
        assertEquals(house.feedSpinner, house.dialogSpinner);
        assertFalse(body.isVisible());
        // Energy drops by 10, within 1. Fullness rises by 30 but stops at 100, so 80 would become
        // 100, not 110.
        assertEquals(energy - 10, house.energy, 1);
        assertEquals(Math.min(100, fullness + 30), house.pet.fullness);
        // Both conditions are needed: phase 0 alone can come before the dialog is released.
        Game.waitFor("the spinner to end", () -> house.phase == 0 && house.dialog == null);
        assertTrue(body.isVisible());
        assertNull(house.dogRow);
    }

    @Test
    public void c_playSendsTheDuckThatTheArrowsSteerAndThePetChases() {
        // the pet starts where it comes home from town, far from where the duck comes in
        house.pet.setTilePosition((byte) 11, (byte) 8);
        // Play enters phase 16, and the duck is in state 1 and on the layer manager.
        dogAction(2);
        assertEquals(16, house.phase);
        assertEquals(1, house.duck.state);
        assertTrue(house.layers.getSize() > 0 && Game.layerIndex(house.duck) >= 0);
        // the duck holds still (about 130 frames), so only the arrow turns it
        house.duck.moveStep = Byte.MIN_VALUE;
        Game.tap(Game.UP, () -> house.duck.heading == 1);
        assertEquals(1, house.duck.heading);
        // A targetX of 0 or more means the pet has taken the duck as its target.
        Game.waitFor("the pet to chase the duck", () -> house.pet.targetX >= 0);
        // Setting the duck 14 and 20 pixels off the pet's position puts it where the pet catches
        // it, which moves the duck to state 2.
        house.duck.setPosition(house.pet.posX + 14, house.pet.posY + 20);
        Game.waitFor("the catch", () -> house.duck.state == 2);
        // The round ends only once the duck is also off the layers, not just back in phase 0.
        Game.waitFor("the duck to float away", () -> house.phase == 0 && Game.layerIndex(house.duck) < 0);
    }

    @Test
    public void d_dressPutsOnOwnedClothesAndUndressTakesThemOff() {
        // The owned table is written through reflection so the wardrobe has entries. Going by the
        // asserts below, the first entry puts on accessory 2 and the second puts on head item 3.
        boolean[][] owned = (boolean[][]) Game.get(HouseScene.class, house, "owned");
        owned[10][2] = true;
        owned[11][3] = true;
        dogAction(3);
        // Keys are pressed only after the list reaches phase 1.
        Game.waitFor("the wardrobe", () -> house.phase == 7 && house.dressList.phase == 1);
        Game.tap(Game.FIRE, () -> house.pet.accessoryOn == 2);
        assertEquals(2, house.pet.accessoryOn);
        Game.waitFor("the wardrobe to close", () -> house.phase == 0);
        dogAction(3);
        Game.waitFor("the wardrobe", () -> house.phase == 7 && house.dressList.phase == 1);
        Game.tap(Game.DOWN, () -> house.dressList.selected == 1);
        // A width of 100 shows the preview has switched to the head item.
        Game.waitFor("the preview of the head item", () -> house.previewImage != null && house.previewImage.getWidth() == 100);
        Game.tap(Game.FIRE, () -> house.pet.headOn == 3);
        assertEquals(3, house.pet.headOn);
        assertTrue(house.pet.headSprite.isVisible());
        Game.waitFor("the wardrobe to close", () -> house.phase == 0);
        // Feeding again hides the clothes together with the pet's body, and they come back when
        // the spinner ends.
        dogAction(0);
        assertFalse("the clothes hide with the pet", house.pet.headSprite.isVisible() || house.pet.accessorySprite.isVisible());
        Game.waitFor("the spinner to end", () -> house.phase == 0 && house.dialog == null);
        assertTrue(house.pet.headSprite.isVisible() && house.pet.accessorySprite.isVisible());
        // Undress takes both items off at once and hides the head sprite.
        dogAction(4);
        assertEquals(0, house.pet.headOn);
        assertEquals(0, house.pet.accessoryOn);
        assertFalse(house.pet.headSprite.isVisible());
    }

    @Test
    public void e_listsScrollAndRefuseEntriesAboveThePetsLevel() {
        boolean[][] owned = (boolean[][]) Game.get(HouseScene.class, house, "owned");
        // Styles 1 to 5 of both kinds make the ten wardrobe entries that the scroll check needs.
        for (int style = 1; style <= 5; style++) {
            owned[10][style] = true;
            owned[11][style] = true;
        }
        Calendar today = Calendar.getInstance();
        short[] birthday = house.pet.birthday;
        // A birthday of today makes the pet new-born, so it is at level 1 and the higher entries
        // are refused.
        birthday[0] = (short) today.get(Calendar.YEAR);
        birthday[1] = (short) (today.get(Calendar.MONTH) + 1);
        birthday[2] = (short) today.get(Calendar.DAY_OF_MONTH);
        dogAction(3);
        Game.waitFor("the wardrobe", () -> house.phase == 7 && house.dressList.phase == 1);
        LevelScreen list = house.dressList;
        // Seven Downs reach index 7, the eighth entry. The final value is copied per pass because
        // the lambda needs an effectively final variable.
        for (int i = 0; i < 7; i++) {
            int next = i + 1;
            Game.tap(Game.DOWN, () -> list.selected == next);
        }
        assertEquals(7, list.selected);
        assertEquals("ten entries: the eighth scrolls the list", (byte) 1, Game.get(LevelScreen.class, list, "scrollOffset"));
        assertFalse("a new-born pet is level 1", list.isEnabled());
        // Fire on a refused entry leaves the wardrobe open in phase 7.
        Game.tap(Game.FIRE);
        assertEquals(7, house.phase);
        for (int i = 0; i < 7; i++) {
            int next = 6 - i;
            Game.tap(Game.UP, () -> list.selected == next);
        }
        assertEquals((byte) 0, Game.get(LevelScreen.class, list, "scrollOffset"));
        assertTrue(list.isEnabled());
        // The right soft key starts closing the list. The scene drops the list only after it has
        // finished closing.
        Game.tap(Game.SOFT_RIGHT, () -> list.phase != 1);
        Game.waitFor("the list to close", () -> house.phase == 0 && house.dressList == null);
    }

    @Test
    public void f_infoShowsTheSituationUntilAKey() {
        // Row 2, entry 0 shows the situation screen in phase 12, which any key closes; '1' is used
        // here.
        Game.rowAction(2, 0);
        assertEquals(12, house.phase);
        Game.tap('1', () -> house.phase == 0);
        assertEquals(0, house.phase);
    }

    @Test
    public void g_gameMenuSoundHelpAndExitWithSave() {
        // The right soft key in phase 0 opens the game menu, phase 20. Its first entry toggles
        // sound, 1 opens help and 2 exits.
        Game.tap(Game.SOFT_RIGHT, () -> house.phase != 0);
        Game.waitFor("the game menu", () -> house.phase == 20);
        boolean sound = MusicPlayer.enabled;
        Game.tap(Game.FIRE, () -> MusicPlayer.enabled != sound);
        assertEquals(!sound, MusicPlayer.enabled);
        Game.tap(Game.DOWN, () -> (byte) Game.get(HouseScene.class, house, "menuIndex") == 1);
        Game.tap(Game.FIRE, () -> house.menuHelpOpen);
        assertTrue(house.menuHelpOpen);
        assertNotNull(house.helpBox);
        TextBox help = house.helpBox;
        Game.tap(Game.FIRE, () -> help.state != 1);
        Game.waitFor("the help box to close", () -> !house.menuHelpOpen && house.helpBox == null);
        // Energy is set to 42 just before the save, so the limit can be checked in i.
        house.energy = 42;
        saved = new int[]{house.items[0].gridX, house.items[0].gridY, house.items.length, house.pet.fullness, house.pet.birthday[0]};
        Game.tap(Game.DOWN, () -> (byte) Game.get(HouseScene.class, house, "menuIndex") == 2);
        // Exiting writes the save and drops the house before the title returns.
        Game.tap(Game.FIRE, () -> Game.house() == null);
        Game.waitFor("the title", () -> Game.title() != null && Game.title().state == 2);
        Game.tap(Game.FIRE, () -> Game.title().state != 2);
        Game.waitFor("the title menu", () -> Game.title().state == 4 && Game.title().showSelector);
        assertNull(Game.house());
        // The title gains a fifth slot, Continue, once a save exists.
        assertEquals("a save adds Continue", 5, Game.title().position.length);
    }

    @Test
    public void h_newGameAsksBeforeOverwritingTheSave() {
        // With a save, the first slot asks before overwriting. Choosing option 1 closes the
        // question and stays on the title menu.
        Game.tap(Game.FIRE, () -> Game.title().menu != null);
        assertNotNull("the overwrite question", Game.title().menu);
        Game.tap(Game.DOWN, () -> Game.title().menu.selection == 1);
        Game.tap(Game.FIRE, () -> Game.title().menu == null);
        assertNull(Game.title().menu);
        assertEquals("Back keeps the menu", 4, Game.title().state);
    }

    @Test
    public void i_continueRestoresTheSavedHouseAndTheTimeSince() throws Exception {
        // Ages the save by 123 minutes. The last 8 bytes of record 1 are read most significant
        // first as a time in milliseconds, (2 * 60 + 3) * 60000 = 7,380,000 is subtracted, and the
        // bytes are written back from the last one down.
        RecordStore store = RecordStore.openRecordStore("JDoggyPomeRecord", false);
        byte[] record = store.getRecord(1);
        long time = 0;
        for (int i = record.length - 8; i < record.length; i++) {
            time = time << 8 | (record[i] & 0xff);
        }
        time -= (2 * 60 + 3) * 60000L;
        for (int i = record.length - 1; i >= record.length - 8; i--, time >>= 8) {
            record[i] = (byte) time;
        }
        store.setRecord(1, record, 0, record.length);
        store.closeRecordStore();
        // With a save, slot 1 is Continue.
        Game.tap(Game.DOWN, () -> Game.title().cursorSlot == 1);
        Game.tap(Game.FIRE, () -> Game.house() != null);
        Game.waitFor("the saved house", () -> Game.house() != null && Game.house().mode == 1);
        HouseScene restored = Game.house();
        assertTrue(restored.resumed);
        // Energy was saved at 42, and the 123 minutes away raise it to the cap of 100.
        assertEquals("123 minutes of energy, at most 100", 100, restored.energy);
        assertEquals(saved[0], restored.items[0].gridX);
        assertEquals(saved[1], restored.items[0].gridY);
        assertEquals(saved[2], restored.items.length);
        // Two hours away take 10 off the saved fullness, with a floor of 0.
        assertEquals("two hours less fullness", Math.max(0, saved[3] - 10), restored.pet.fullness);
        assertEquals(saved[4], restored.pet.birthday[0]);
        // Ownership set in e survives the save and load.
        assertTrue(((boolean[][]) Game.get(HouseScene.class, restored, "owned"))[11][5]);
        assertNull("no help box on Continue", restored.helpBox);
    }
}
