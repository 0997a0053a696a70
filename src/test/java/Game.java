import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Runs the MIDlet in MicroEmulator's headless mode inside the test JVM (one MIDlet per JVM) and
 * drives it by key presses, as a player would.
 */
final class Game {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    static void start() {
        new Thread(() -> org.microemu.app.Headless.main(new String[]{"--appclassloader", "system",
                "--resizableDevice", "240", "320", "--rms", "memory", "JDoggyPome"})).start();
        waitFor("the MIDlet shows its canvas", () -> display() != null && display().getCurrent() != null);
    }

    static DisplayAccess display() {
        MIDletAccess access = MIDletBridge.getMIDletAccess();
        return access == null ? null : access.getDisplayAccess();
    }

    /** Presses and releases a key, long enough for one frame (66 ms) to see it. */
    static void tap(int key) {
        display().keyPressed(key);
        sleep(150);
        display().keyReleased(key);
        sleep(80);
    }

    /**
     * Taps the key until done holds, at most three times: the game clears all keys after a frame
     * has handled them, so a press that comes in during that frame is lost, as it is for a player.
     */
    static void tap(int key, BooleanSupplier done) {
        for (int tries = 0; tries < 3; tries++) {
            tap(key);
            if (within(done, 1000)) {
                return;
            }
        }
        throw new AssertionError("three presses of key " + key + " had no effect");
    }

    static void hold(int key, long ms) {
        display().keyPressed(key);
        sleep(ms);
        display().keyReleased(key);
        sleep(80);
    }

    /** Types digits into the birthday entry, each until the entry has taken it. */
    static void type(String digits) {
        StringBuffer entered = title().lock.entered;
        for (char c : digits.toCharArray()) {
            int length = entered.length();
            tap(c, () -> entered.length() > length);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        waitFor(what, condition, 20000);
    }

    static void waitFor(String what, BooleanSupplier condition, long ms) {
        assertTrue("timed out waiting until " + what, within(condition, ms));
    }

    static boolean within(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            sleep(20);
        }
        return true;
    }

    static TitleScreen title() {
        return (TitleScreen) get(MainCanvas.class, null, "titleScene");
    }

    static HouseScene house() {
        return (HouseScene) get(MainCanvas.class, null, "houseScene");
    }

    /** A private field of the program, read for checks or set to arrange a case. */
    static Object get(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static void set(Class<?> type, Object owner, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** From the sound prompt (music off) to the title menu with its cursor shown. */
    static void toMenu() {
        waitFor("the sound prompt", () -> title() != null && title().state == -1);
        tap('#', () -> title().state != -1);
        waitFor("the press-any-key screen", () -> title().state == 2);
        tap(FIRE, () -> title().state != 2);
        waitFor("the menu", () -> title().state == 4 && title().showSelector);
    }

    /** New game with the birthday 2026-01-01, up to the indoor help box, which is closed. */
    static HouseScene newGame() {
        toMenu();
        tap(FIRE, () -> title().state == 5);
        type("20260101");
        tap('*', () -> title().lock.unlocked);
        waitFor("the house", () -> house() != null && house().mode == 1);
        if (HouseScene.indoorHelpPending) {
            TextBox help = house().helpBox;
            tap(FIRE, () -> help.state != 1);
            waitFor("the help box to close", () -> house().helpBox == null);
        }
        return house();
    }

    /**
     * Moves the hand with the arrows until its centre is within tolerance of the point the
     * supplier gives (read again on each step, so it may move).
     */
    static void moveHandTo(java.util.function.Supplier<int[]> point, int tolerance) {
        PetSprite hand = house().hand;
        for (int i = 0; i < 60; i++) {
            int dx = point.get()[0] - (hand.getX() + 10);
            int dy = point.get()[1] - (hand.getY() + 10);
            if (Math.abs(dx) <= tolerance && Math.abs(dy) <= tolerance) {
                return;
            }
            boolean across = Math.abs(dx) > tolerance;
            int key = across ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP);
            hold(key, Math.min(400, Math.abs(across ? dx : dy) / 4 * 66 + 30));
        }
        throw new AssertionError("the hand did not reach its point");
    }

    /** A pixel of the phone's screen (0xRRGGBB). */
    static int screenPixel(int x, int y) {
        org.microemu.device.MutableImage screen = org.microemu.device.DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        return ((java.awt.image.BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage) screen).getImage()).getRGB(x, y) & 0xffffff;
    }

    /** A pixel of an image (0xRRGGBB). */
    static int pixel(javax.microedition.lcdui.Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** Where a layer stands in the house's LayerManager, -1 when it is not there. */
    static int layerIndex(javax.microedition.lcdui.game.Layer layer) {
        for (int i = 0; i < house().layers.getSize(); i++) {
            if (house().layers.getLayerAt(i) == layer) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Left soft, fire on the main row's entry (0 Dog, 1 Room, 2 Info), then, once the sub-row
     * (Dog 4, Room 5) has slid out, fire on its entry at index.
     */
    static void rowAction(int entry, int index) {
        tap(SOFT_LEFT, () -> house().phase == 3);
        for (int i = 0; i < entry; i++) {
            int next = i + 1;
            tap(RIGHT, () -> house().mainRow.selected == next);
        }
        tap(FIRE, () -> house().phase != 3);
        if (entry == 2) {
            return;
        }
        waitFor("the sub-row", () -> house().phase == 4 + entry && (entry == 0 ? house().dogRow : house().roomRow).state == 1);
        ItemRow row = entry == 0 ? house().dogRow : house().roomRow;
        for (int i = 0; i < index; i++) {
            int next = i + 1;
            tap(RIGHT, () -> row.selected == next);
        }
        tap(FIRE, () -> house().phase != 4 + entry);
    }
}
