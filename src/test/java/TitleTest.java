/*
 * Plays the title scene the way a player does, on one MIDlet that starts once: the sound prompt,
 * splash, press-any-key, menu, cursor, sound toggle, credits and Exit. The methods run in name
 * order and each one relies on where the previous one left the title. No save is made, so the menu
 * shows four slots, and d ends by destroying the MIDlet and its game loop.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.rng.MusicPlayer;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The title scene as a player goes through it; the methods run in name order on one MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TitleTest {
    @BeforeClass
    public static void startGame() {
        Game.start();
    }

    @Test
    public void a_soundPromptLeadsThroughSplashAndLoadingToTheMenu() {
        Game.waitFor("the sound prompt", () -> Game.title() != null && Game.title().state == -1);
        // '*' at the sound prompt answers yes and turns music on.
        Game.tap('*', () -> Game.title().state != -1);
        assertTrue(MusicPlayer.enabled);
        Game.waitFor("the press-any-key screen", () -> Game.title().state == 2);
        // The splash logo is released once it has been shown.
        assertNull("the splash logo is released", Game.title().splashLogo);
        Game.tap(Game.FIRE, () -> Game.title().state != 2);
        Game.waitFor("the menu", () -> Game.title().state == 4 && Game.title().showSelector);
        assertEquals("no save: four slots", 4, Game.title().position.length);
    }

    @Test
    public void b_menuCursorWrapsAndTheSoundSlotToggles() throws Exception {
        // Up from slot 0 wraps round to the last slot, 3.
        Game.tap(Game.UP, () -> Game.title().cursorSlot == 3);
        assertEquals(3, Game.title().cursorSlot);
        // While the MIDlet is paused, key presses are dropped. startApp resumes it and keys work
        // again.
        MIDletBridge.getMIDletAccess().pauseApp();
        Game.sleep(200);
        Game.tap(Game.DOWN);
        assertEquals("a paused game takes no keys", 3, Game.title().cursorSlot);
        MIDletBridge.getMIDletAccess().startApp();
        Game.tap(Game.DOWN, () -> Game.title().cursorSlot == 0);
        Game.tap(Game.DOWN, () -> Game.title().cursorSlot == 1);
        assertEquals(1, Game.title().cursorSlot);
        // Slot 1 flips the sound each time it is chosen.
        Game.tap(Game.FIRE, () -> !MusicPlayer.enabled);
        assertFalse(MusicPlayer.enabled);
        Game.tap(Game.FIRE, () -> MusicPlayer.enabled);
        assertTrue(MusicPlayer.enabled);
    }

    @Test
    public void c_creditsScrollAndCloseBackToTheMenu() {
        Game.tap(Game.DOWN, () -> Game.title().cursorSlot == 2);
        Game.tap(Game.FIRE, () -> Game.title().state == 6);
        Game.waitFor("the credits box open", () -> Game.title().state == 6 && Game.title().creditBox.state == 1);
        TextBox credits = Game.title().creditBox;
        Game.tap(Game.DOWN, () -> (byte) Game.get(TextBox.class, credits, "scrollIndex") == 1);
        assertEquals((byte) 1, Game.get(TextBox.class, credits, "scrollIndex"));
        Game.tap(Game.UP, () -> (byte) Game.get(TextBox.class, credits, "scrollIndex") == 0);
        assertEquals((byte) 0, Game.get(TextBox.class, credits, "scrollIndex"));
        Game.tap(Game.FIRE, () -> credits.state != 1);
        Game.waitFor("the menu again", () -> Game.title().state == 4 && Game.title().creditBox == null);
    }

    @Test
    public void d_exitSlotQuitsTheMidlet() {
        Game.tap(Game.DOWN, () -> Game.title().cursorSlot == 3);
        assertEquals(3, Game.title().cursorSlot);
        // The loop thread is taken before Exit, because Exit clears m_MainCanvas. Exit then
        // destroys the MIDlet, after which the thread must stop.
        Thread loop = (Thread) Game.get(app.rng.GameScreen.class, Game.get(JDoggyPome.class, null, "m_MainCanvas"), "thread");
        Game.tap(Game.FIRE, () -> Game.get(JDoggyPome.class, null, "m_MainCanvas") == null);
        Game.waitFor("the MIDlet to be destroyed", () -> MIDletBridge.getMIDletContext(JDoggyPome.instance) == null);
        Game.waitFor("the game loop to end", () -> !loop.isAlive());
    }
}
