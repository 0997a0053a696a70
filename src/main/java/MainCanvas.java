/*
 * Runs the whole game from one canvas: update advances and draws either the title scene or the
 * house scene each frame, and render, despite its name, draws nothing and turns the pressed keys
 * into changes of the same scene state. At most one of titleScene and houseScene is set at a time:
 * the constructor starts with the title, startHouse swaps it for a house scene, and exitHouse
 * swaps back. Heavy assets are loaded a few per frame through numbered steps, so no single frame
 * does all the loading, and image references are set to null, followed by System.gc calls, once
 * they have been drawn or are no longer needed. Music goes through playTrack, whose mute flag lets
 * a looping track be requested on every frame but started only once.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.rng.GameScreen;
import app.rng.MusicPlayer;
import app.rng.Painter;

/**
 * Relies on fields inherited from GameScreen: screenGraphics, graphics, keyStates, currentKey,
 * originY, fontHeight and wideCharWidth. update and render are the two per-frame entry points
 * defined here.
 */
public final class MainCanvas extends GameScreen {
    /**
     * Six file names handed to the MusicPlayer once. playTrack itself ignores any track number
     * above 3.
     */
    private static final String[] midiNames = {"0.mid", "1.mid", "2.mid", "3.mid", "4.mid", "5.mid"};
    /**
     * The indoor help text, shown once when a new game starts and again from the game menu.
     */
    static final String houseHelp = "Y*\u0417\u0430 \u043c\u0438\u043d\u0443\u0442\u0443 \u044d\u043d\u0435\u0440\u0433\u0438\u044f \u0432\u043e\u0441\u0441\u0442\u0430\u043d\u0430\u0432\u043b\u0438\u0432\u0430\u0435\u0442\u044c\u0441\u044f \u043d\u0430 1 \u0435\u0434\u0438\u043d\u0438\u0446\u0443*|Y\u041e\u0441\u043d\u043e\u0432\u044b \u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u044f:|Y\u0414\u0435\u0439\u0441\u0442\u0432\u0438\u044f \u0441 \u043f\u0440\u0435\u0434\u043c\u0435\u0442\u0430\u043c\u0438 \u043c\u0435\u0431\u0435\u043b\u0438:|W-\u0414\u0432\u0438\u0433\u0430\u0442\u044c: \u043f\u0435\u0440\u0435\u043c\u0435\u0449\u0435\u043d\u0438\u0435 \u043c\u0435\u0431\u0435\u043b\u0438; \u043f\u0440\u0430\u0432\u0430\u044f \u0441\u043e\u0444\u0442 \u043a\u043b\u0430\u0432\u0438\u0448\u0430 - \u043f\u043e\u0432\u043e\u0440\u043e\u0442.|-\u0427\u0435\u0440\u0434\u0430\u043a: \u0441\u043f\u0440\u044f\u0442\u0430\u0442\u044c \u043c\u0435\u0431\u0435\u043b\u044c \u043d\u0430 \u0445\u0440\u0430\u043d\u0435\u043d\u0438\u0435 \u0438\u0437 \u0434\u043e\u043c\u0430 \u043d\u0430 \u0447\u0435\u0440\u0434\u0430\u043a.|-\u0421\u0442\u0438\u043b\u044c: \u0441\u043c\u0435\u043d\u0430 \u0441\u0442\u0438\u043b\u044f \u043c\u0435\u0431\u0435\u043b\u0438 \u043d\u0430 \u0434\u0440\u0443\u0433\u043e\u0439.|Y\u041c\u0435\u043d\u044e \"\u041f\u0451\u0441\"|W-\u041a\u043e\u0440\u043c\u0438\u0442\u044c: \u043a\u043e\u0440\u043c\u043b\u0435\u043d\u0438\u0435 \u043f\u0438\u0442\u043e\u043c\u0446\u0430, \u043f\u043e\u0442\u0435\u0440\u044f \u044d\u043d\u0435\u0440\u0433\u0438\u0438 10 \u0435\u0434\u0438\u043d\u0438\u0446.|-\u041a\u0443\u043f\u0430\u0442\u044c: \u043a\u0443\u043f\u0430\u043d\u0438\u0435 \u043f\u0438\u0442\u043e\u043c\u0446\u0430, \u043f\u043e\u0442\u0435\u0440\u044f \u044d\u043d\u0435\u0440\u0433\u0438\u0438 15 \u0435\u0434\u0438\u043d\u0438\u0446.|-\u0418\u0433\u0440\u0430\u0442\u044c: \u043f\u0451\u0441\u0438\u043a \u0433\u043e\u043d\u044f\u0435\u0442\u0441\u044f \u0437\u0430 \u0443\u0442\u043a\u043e\u0439 \u043d\u0430 \u0440\u0430\u0434\u0438\u043e-\u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0438, \u043a\u043e\u0442\u043e\u0440\u043e\u0439 \u0443\u043f\u0440\u0430\u0432\u043b\u044f\u0435\u0448\u044c \u0442\u044b \u043f\u0440\u0438 \u043f\u043e\u043c\u043e\u0449\u0438 \u0434\u0436\u043e\u0439\u0441\u0442\u0438\u043a\u0430. \u0427\u0435\u043c \u0434\u043e\u043b\u044c\u0448\u0435 \u043f\u0438\u0442\u043e\u043c\u0435\u0446 \u0433\u043e\u043d\u044f\u0435\u0442\u0441\u044f \u0437\u0430 \u0443\u0442\u043a\u043e\u0439, \u0442\u0435\u043c \u0431\u043e\u043b\u044c\u0448\u0435 \u0440\u0430\u0434\u043e\u0441\u0442\u0438 \u043f\u043e\u043b\u0443\u0447\u0430\u0435\u0442. \u041f\u043e\u0442\u0435\u0440\u044f \u044d\u043d\u0435\u0440\u0433\u0438\u0438 10 \u0435\u0434\u0438\u043d\u0438\u0446.|W-\u041e\u0434\u0435\u0442\u044c: \u043e\u0434\u0435\u0442\u044c \u043d\u0430 \u043f\u0451\u0441\u0438\u043a\u0430 \u043e\u0434\u0435\u0436\u0434\u0443 \u0438\u043c\u0435\u044e\u0449\u0443\u044e\u0441\u044f \u0443 \u0442\u0435\u0431\u044f \u0432 \u0433\u0430\u0440\u0434\u0435\u0440\u043e\u0431\u0435.|-\u0421\u043d\u044f\u0442\u044c: \u0441\u043d\u044f\u0442\u044c \u0438 \u043f\u043e\u043b\u043e\u0436\u0438\u0442\u044c \u0432 \u0433\u0430\u0440\u0434\u0435\u0440\u043e\u0431 \u0442\u043e\u0442 \u0438\u043b\u0438 \u0438\u043d\u043e\u0439 \u0430\u043a\u0441\u0435\u0441\u0441\u0443\u0430\u0440 \u0434\u043b\u044f \u043f\u0438\u0442\u043e\u043c\u0446\u0430.|Y\u041c\u0435\u043d\u044e \"\u0421\u0442\u0438\u043b\u044c\"|W-\u041f\u043e\u043b: \u0441\u043c\u0435\u043d\u0430 \u0441\u0442\u0438\u043b\u044f \u043f\u043e\u043b\u043e\u0432.|-\u0421\u0442\u0435\u043d\u044b: \u0441\u043c\u0435\u043d\u0430 \u043e\u0431\u043e\u0435\u0432.|-\u0427\u0435\u0440\u0434\u0430\u043a: \u0441\u043f\u0443\u0441\u0442\u0438\u0442\u044c \u0432\u0435\u0449\u0438 \u043d\u0430\u0445\u043e\u0434\u044f\u0449\u0438\u0435\u0441\u044f \u043d\u0430 \u0447\u0435\u0440\u0434\u0430\u043a\u0435.|-\u0423\u0431\u043e\u0440\u043a\u0430: \u0443\u0431\u043e\u0440\u043a\u0430 \u0432 \u0434\u043e\u043c\u0435, \u043f\u043e\u0442\u0435\u0440\u044f \u044d\u043d\u0435\u0440\u0433\u0438\u0438 20 \u0435\u0434\u0438\u043d\u0438\u0446.|Y\"\u0418\u043d\u0444\u043e\":|W\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0438 \u043e \u043f\u0438\u0442\u043e\u043c\u0446\u0435.";
    /**
     * Non-null while the title is active. update and render test it before houseScene, and
     * startHouse and exitHouse replace it with houseScene or back.
     */
    private static TitleScreen titleScene;
    /**
     * Set by startHouse and cleared by exitHouse. It holds the images, pet, grid, clock fields and
     * counters that the per-frame code below reads and writes directly.
     */
    private static HouseScene houseScene;
    public static MusicPlayer soundPlayer;
    private static Image topBarImage;
    /**
     * The last track below 3 passed to playTrack. A different track number clears mute so the new
     * track starts. It begins at 0, the default for a byte field, so the first playTrack(0, -1) on
     * the title plays at once.
     */
    private static byte lastStage;
    /**
     * Set after a looping track has been started, so that repeated per-frame calls to playTrack do
     * not restart it. It is cleared by a track change, a non-looping play, stopSound, startHouse,
     * exitHouse and toggleSound, and any of these lets the next looping request play again.
     */
    public static boolean mute;
    private static Image blowBarImage;
    /**
     * Counts update calls since the last forced garbage collection; it is reset at 150.
     */
    private static short loopCount;

    /**
     * Loads the top and bottom bar images, builds the music player with the six names and starts
     * in the title scene. The sizes given to the base class are 240 by 320 and 240 by 260, and
     * update draws the lower bar at originY + 260, directly under a 260-pixel area.
     */
    public MainCanvas() {
        super(true, false, 240, 320, 240, 260);
        topBarImage = Painter.loadImage("bar-top");
        blowBarImage = Painter.loadImage("bar-blow");
        soundPlayer = new MusicPlayer(midiNames);
        // Only this constructor passes true to TitleScreen; exitHouse builds the title with false.
        titleScene = new TitleScreen(true);
    }

    /**
     * Runs one frame. The title branch first steps its state machine, then repaints everything
     * into screenGraphics. The house branch steps the current mode, the clock counters, dialogs
     * and the screen transition, and ends with house.paint. Both branches then draw the bars when
     * originY is positive, and every 150th call runs System.gc.
     */
    public final void update() {
        if (titleScene != null) {
            TitleScreen title = titleScene;
            Graphics g = screenGraphics;
            // Title states run 0 splash, 1 image loading, 2 waiting for any key, 3 scrolling and 4
            // slot menu. State 5 is date entry and state 6 is credits, which returns to 4. State
            // -1 has no step here: it is only drawn below and read in render, which moves it to 0.
            switch (title.state) {
                case 0:
                    // The splash lasts 24 frames. index counts from 1 to 24, then the loading
                    // image is read and state 1 starts with index 0.
                    title.index++;
                    if (title.index >= 24) {
                        title.loading = Painter.loadImage("loading");
                        title.index = 0;
                        title.state = 1;
                    }
                    break;
                case 1:
                    // one group of title images per frame while the loading animation runs
                    switch (title.index) {
                        case 0:
                            // The splash logo is dropped as soon as loading begins, because only
                            // state 0 draws it.
                            title.splashLogo = null;
                            title.background = Painter.loadImage("title_back");
                            // scrollLimit is how much wider the background is than the 240-pixel
                            // screen, and state 3 scrolls by that amount. A 340-pixel background
                            // gives 100.
                            title.scrollLimit = (byte) (title.background.getWidth() - 240);
                            break;
                        case 1:
                            title.dog = Painter.loadImage("title-dog01");
                            title.mark = Painter.loadImage("mark");
                            break;
                        case 2:
                            title.dogEye = Painter.loadImage("title-dog01-eye");
                            title.messageBack = Painter.loadImage("messagereck");
                            break;
                        case 3:
                            title.logo1 = Painter.loadImage("title-logo-1");
                            title.inputBox = Painter.loadImage("input");
                            title.confirmBox = Painter.loadImage("input2");
                            break;
                        case 4:
                            title.logo2 = Painter.loadImage("title-logo-2");
                            title.wordSheet = Painter.loadImage("words");
                            break;
                        case 5:
                            title.tab = Painter.loadImage("menureck");
                            title.board = Painter.loadImage("board");
                            title.scrollCursor = Painter.loadImage("boardscrollcursor");
                            break;
                        case 6:
                            title.menuWords = Painter.loadImage("menuwords");
                            title.pressAnyKey = Painter.loadImage("press_any_key");
                            break;
                        case 7:
                            title.cursor = Painter.loadImage("menucursor");
                            title.tile = Painter.loadImage("goout");
                            break;
                        // Indexes 8 and 9 load nothing, so the loading animation stays up for two
                        // more frames after the last group.
                        default:
                            break;
                    }
                    title.index++;
                    // Ten frames in all: eight frames load image groups, then state 2 starts with
                    // index 0.
                    if (title.index >= 10) {
                        title.index = 0;
                        title.state = 2;
                    }
                    break;
                case 2:
                    // Called on every frame. playTrack starts track 0 once, and later calls do
                    // nothing while mute stays set and the track number stays the same.
                    playTrack((byte) 0, (byte) -1);
                    title.advanceFrame();
                    break;
                case 3:
                    // Scrolls left 8 pixels a frame. With scrollLimit 100 and scrollX starting at
                    // 0, the 13th frame reaches -104, which is clamped to -100, and state 4
                    // begins.
                    title.scrollX -= 8;
                    if (title.scrollX <= -title.scrollLimit) {
                        title.scrollX = (short) -title.scrollLimit;
                        title.state = 4;
                    }
                    title.advanceFrame();
                    break;
                case 4:
                    playTrack((byte) 0, (byte) -1);
                    title.advanceFrame();
                    if (!title.showSelector) {
                        // slide the menu slots down to their resting rows
                        boolean arrived = true;
                        for (byte slot = 0; slot < title.position.length; slot++) {
                            // A slot that overshoots its row in one 8-pixel step is snapped back
                            // to the row on the next frame. arrived stays true only in a frame
                            // where no slot moved. Example: a slot at 196 with a target row of 200
                            // goes to 204, and on the next frame it is set to 200.
                            if (title.position[slot][1] < Layout.slotPositions[slot][1]) {
                                title.position[slot][1] += 8;
                                arrived = false;
                            } else {
                                title.position[slot][1] = Layout.slotPositions[slot][1];
                            }
                        }
                        // render ignores every key in state 4 until this becomes true.
                        title.showSelector = arrived;
                    }
                    break;
                case 5: {
                    playTrack((byte) 0, (byte) -1);
                    // Until the entry is confirmed, each frame animates the cursor and commits
                    // digits; after that, ticks only count toward starting the house.
                    PasswordLock lock = title.lock;
                    if (!lock.unlocked) {
                        lock.tick++;
                        // blink flips every 4 ticks, so the cursor overlay is on for 4 frames and
                        // off for 4.
                        if (lock.tick % 4 == 0) {
                            if (lock.blink) {
                                lock.blink = false;
                            } else {
                                lock.blink = true;
                            }
                        }
                        // Every 12 ticks the cursor moves on, but only when the place under it
                        // already holds a digit; -1 marks an empty place. A digit typed in render
                        // is therefore passed at the next 12-tick boundary.
                        if (lock.tick >= 12) {
                            lock.tick = 0;
                            if (lock.digits[lock.cursor] >= 0) {
                                lock.nextDigit();
                            }
                        }
                        break;
                    }
                    // tick was set back to 0 by render when the entry was confirmed. At tick 16
                    // the draw code below switches the music and shows the mark, and at tick 40
                    // the house starts with the year, month and day read from the digits, plus the
                    // raw digits.
                    lock.tick++;
                    if (lock.tick >= 40) {
                        startHouse(new short[]{lock.year, lock.month, lock.day}, false, lock.digits);
                    }
                    break;
                }
                case 6:
                    playTrack((byte) 0, (byte) -1);
                    title.advanceFrame();
                    // The credits box animates every frame. Once it reports its closed state it is
                    // released and the slot menu comes back.
                    title.creditBox.update();
                    if (title.creditBox.state == title.creditBox.stateClosed) {
                        title.creditBox = null;
                        title.state = 4;
                    }
                    break;
                default:
                    break;
            }

            // Banner and loading boxes close themselves once tick returns true. A banner box can
            // be ticked by both checks in one frame, and a loading box is ticked only in the
            // second. Menu-type boxes are closed by key handling in render instead.
            if (title.menu != null) {
                if (title.menu.mode == MessageBox.TYPE_BANNER && title.menu.tick()) {
                    title.menu = null;
                }
                if (title.menu != null) {
                    if (title.menu.mode == MessageBox.TYPE_BANNER && title.menu.tick()) {
                        title.menu = null;
                    } else if (title.menu.mode == MessageBox.TYPE_LOADING && title.menu.tick()) {
                        title.menu = null;
                    }
                }
            }

            // Every title frame starts from a full black 240 by 320 screen, and each state draws
            // over it.
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 240, 320);
            switch (title.state) {
                // Sound question: the prompt text plus the V and X labels just above the 260-pixel
                // line, with X pushed in from the right edge by one wide character. render maps
                // star or left soft to sound on, and pound or right soft to sound off; both go to
                // state 0.
                case -1:
                    g.setColor(241, 156, 73);
                    Painter.drawCenteredText(g, "Включить звук?", -1000, -1000, (byte) -1, null);
                    Painter.drawText(g, "V", 1, 259 - fontHeight);
                    Painter.drawText(g, "X", 239 - wideCharWidth, 259 - fontHeight);
                    break;
                case 0:
                    // The splash paints white over the whole screen, and the logo is drawn only
                    // while it is set.
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 0, 240, 320);
                    if (title.splashLogo != null) {
                        Painter.drawImage(g, title.splashLogo, -1000, -1000);
                    }
                    break;
                case 1: {
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 0, 240, 260);
                    // The loading image holds two frames side by side, which is why the width is
                    // halved. The frame shown alternates with index.
                    byte frame = (byte) (title.index % 2);
                    if (title.loading != null) {
                        Painter.drawFrame(g, title.loading, -1000, -1000, frame, title.loading.getWidth() / 2, title.loading.getHeight());
                    }
                    break;
                }
                case 2:
                    title.paintTitle(g);
                    // The prompt image shows only while index is in the first half of
                    // blinkPattern.length, which makes it blink.
                    if (title.index >= 0 && title.index < title.blinkPattern.length / 2) {
                        Painter.drawImage(g, title.pressAnyKey, -1000, 192);
                    }
                    break;
                case 3:
                    title.paintTitle(g);
                    break;
                case 4:
                    title.paintTitle(g);
                    // The slot menu is drawn over the scrolled title in state 4 and under the
                    // credits box in state 6.
                    title.paintSlots(g);
                    break;
                case 5: {
                    PasswordLock lock = title.lock;
                    // title.buffer serves as the whole backdrop in this state; paintTitle is not
                    // called here.
                    Painter.drawImage(g, title.buffer, 0, 0);
                    if (!lock.unlocked) {
                        // While typing, the input box shows one 9-pixel tile per place starting at
                        // x 52, and each place's value picks the tile. When blink is on, one more
                        // tile is drawn over the place under the cursor.
                        Painter.drawImage(g, title.inputBox, 31, 93);
                        for (byte i = 0; i < lock.digits.length; i++) {
                            Painter.drawTile(g, title.wordSheet, 52 + i * 9, 123, 10, lock.digits[i], 9, 13);
                        }
                        if (lock.blink) {
                            Painter.drawTile(g, title.wordSheet, 52 + lock.cursor * 9, 123, 10, 36, 9, 13);
                        }
                        break;
                    }
                    // After confirmation, the same digits move to the confirm box row at y 98, and
                    // the year, month and day read from them are drawn on the row at y 163.
                    Painter.drawImage(g, title.confirmBox, 34, 75);
                    for (byte i = 0; i < lock.digits.length; i++) {
                        Painter.drawTile(g, title.wordSheet, 109 + i * 9, 98, 10, lock.digits[i], 9, 13);
                    }
                    // Result numbers: the year is four digits wide, the month and day are two digits
                    // each, and tile 37 separates them. Positions: 109 + 4 * 9 = 145 for the first
                    // separator, 154 + 2 * 9 = 172 for the second.
                    Painter.drawNumber(g, title.wordSheet, lock.year, 109, 163, 9, 4, 0, 9, 13);
                    Painter.drawTile(g, title.wordSheet, 145, 163, 10, 37, 9, 13);
                    Painter.drawNumber(g, title.wordSheet, lock.month, 154, 163, 9, 2, 0, 9, 13);
                    Painter.drawTile(g, title.wordSheet, 172, 163, 10, 37, 9, 13);
                    Painter.drawNumber(g, title.wordSheet, lock.day, 181, 163, 9, 2, 0, 9, 13);
                    // tick equals 16 on exactly one frame, so track 3 starts once with one loop.
                    // mute is then forced on so the per-frame playTrack(0, -1) in update does not
                    // restart the title track; lastStage is still 0 because track 3 never changes
                    // it. The mark is drawn from then until the house starts at tick 40.
                    if (lock.tick >= 16) {
                        if (lock.tick == 16) {
                            stopSound();
                            playTrack((byte) 3, (byte) 1);
                            mute = true;
                        }
                        Painter.drawImage(g, title.mark, 27, 144);
                    }
                    break;
                }
                case 6:
                    title.paintTitle(g);
                    title.paintSlots(g);
                    title.creditBox.render(g, title.board, null, title.scrollCursor);
                    break;
                default:
                    break;
            }

            // Drawn last, so a message or menu box sits over every title state.
            if (title.menu != null) {
                title.menu.render(g, title.messageBack, null);
            }
        } else if (houseScene != null) {
            HouseScene house = houseScene;
            Graphics g = screenGraphics;
            // Mode 0 loads the house over eleven frames, mode 1 is indoor play and mode 2 is
            // outdoor play; setMode switches between them.
            switch (house.mode) {
                case 0:
                    // loading runs one step per frame
                    switch (house.loadStep) {
                        case 0:
                            // Runs before every step that reads the saved fields on a resumed
                            // game.
                            if (house.resumed) {
                                house.restoreSave();
                            }
                            break;
                        case 1:
                            // Image names are the prefixes 13- and 12- followed by the style
                            // numbers, so floorStyle 2 loads 13-2.
                            house.floorTileImage = Painter.loadImage(new StringBuffer().append("13-").append(house.floorStyle).toString());
                            house.wallImage = Painter.loadImage(new StringBuffer().append("12-").append(house.wallStyle).toString());
                            // One grid is kept for the life of the scene and reset if it already
                            // exists.
                            if (house.collision == null) {
                                house.collision = new TileGrid();
                            } else {
                                house.collision.reset();
                            }

                            // Sky by hour: 6 to 15 uses sky-1, 16 to 18 uses sky-2, and 19 to 23
                            // or 0 to 5 uses sky-3. skyIndex records which one was chosen.
                            if (house.hour >= 6 && house.hour < 16) {
                                house.skyImage = Painter.loadImage("sky-1");
                                house.skyIndex = 0;
                            } else if (house.hour >= 16 && house.hour < 19) {
                                house.skyImage = Painter.loadImage("sky-2");
                                house.skyIndex = 1;
                            } else if (house.hour >= 19 && house.hour <= 24 || house.hour >= 0 && house.hour < 6) {
                                house.skyImage = Painter.loadImage("sky-3");
                                house.skyIndex = 2;
                            }

                            house.groundImage = Painter.loadImage("insideg");
                            // The scene is drawn into graphics, not screenGraphics. The four
                            // images are released right after and loaded again when the transition
                            // below redraws the house.
                            house.drawScene(graphics, house.skyImage);
                            house.skyImage = null;
                            house.groundImage = null;
                            house.floorTileImage = null;
                            house.wallImage = null;
                            if (house.resumed) {
                                // The saved cleanliness is written onto the grid only after the
                                // grid was created or reset earlier in this step.
                                house.collision.cleanliness = house.savedCleanliness;
                            }

                            // Each loading step ends by collecting what it released before the
                            // next frame loads more.
                            System.gc();
                            break;
                        case 2:
                            house.handImage = Painter.loadImage("cursor");
                            // The cursor image, not a pet image, builds the PetSprite kept in
                            // hand. It is 20 by 20, starts at 120, 130 and follows the duck during
                            // duck play.
                            house.hand = new PetSprite(house.handImage, 20, 20);
                            house.layers.insert(house.hand, 0);
                            house.hand.setPosition(120, 130);
                            house.duckImage = Painter.loadImage("duck");
                            // The duck is built here but not added to the layers; the duck play
                            // code removes it from the layers when a chase ends.
                            house.duck = new CursorSprite(house.duckImage);
                            house.boardImage = Painter.loadImage("board");
                            house.boardScrollImage = Painter.loadImage("boardscrollcursor");
                            System.gc();
                            break;
                        case 3:
                            if (house.resumed) {
                                // Each saved row describes one item slot, and a first column of
                                // -100 leaves items[index] empty. The image name joins columns 1
                                // and 2 with a dash, so kind 5 with style 3 loads 5-3.
                                for (byte index = 0; index < house.savedItems.length; index++) {
                                    if (house.savedItems[index][0] != -100) {
                                        house.tempImage = Painter.loadImage(new StringBuffer().append(house.savedItems[index][1]).append("-").append(house.savedItems[index][2]).toString());
                                        // Kinds 4, 8 and 9 use the full image width as the sprite
                                        // width, and every other kind uses half of it. New games
                                        // below apply the same rule.
                                        if (house.savedItems[index][1] != 4 && house.savedItems[index][1] != 8 && house.savedItems[index][1] != 9) {
                                            // Columns 3, 5, 6 and 4 fill the constructor places
                                            // that a new game fills with startPlaces columns 2, 0
                                            // and 1 and the 0 or -1 flag. Column 0 goes into the
                                            // last argument, where a new game passes the slot
                                            // index.
                                            house.items[index] = new ActorSprite(house.savedItems[index][1], house.savedItems[index][2], house.savedItems[index][3], house.savedItems[index][5], house.savedItems[index][6], (byte) (house.tempImage.getWidth() / 2), (byte) house.tempImage.getHeight(), house.savedItems[index][4], house.tempImage, house.savedItems[index][0]);
                                        } else {
                                            house.items[index] = new ActorSprite(house.savedItems[index][1], house.savedItems[index][2], house.savedItems[index][3], house.savedItems[index][5], house.savedItems[index][6], (byte) house.tempImage.getWidth(), (byte) house.tempImage.getHeight(), house.savedItems[index][4], house.tempImage, house.savedItems[index][0]);
                                        }

                                        // Only items with yOffset 0 are entered into the grid with
                                        // addTile.
                                        if (house.items[index].yOffset == 0) {
                                            house.addTile(house.items[index]);
                                        }

                                        house.tempImage = null;
                                    }
                                }

                                // The saved rows are no longer needed once every item is rebuilt.
                                house.savedItems = null;
                            } else {
                                // index runs across all kinds, so items needs at least as many
                                // slots as the sum of copiesPerKind. For example, copiesPerKind
                                // {2, 1} fills slots 0 and 1 with kind 0 and slot 2 with kind 1.
                                byte index = 0;

                                for (byte kind = 0; kind < house.copiesPerKind.length; kind++) {
                                    for (byte copy = 0; copy < house.copiesPerKind[kind]; copy++) {
                                        // Every new item uses style 1, and each copy loads its own
                                        // image.
                                        house.tempImage = Painter.loadImage(new StringBuffer().append(kind).append("-1").toString());
                                        // Only the first copy of a kind that has a startPlaces row
                                        // is placed, flagged 0 and added to the grid. Every other
                                        // copy gets position 0, 0 and flag -1 and is not passed to
                                        // addTile here.
                                        if (copy == 0 && house.startPlaces.length > kind) {
                                            if (kind != 4 && kind != 8 && kind != 9) {
                                                house.items[index] = new ActorSprite(kind, (byte) 1, house.startPlaces[kind][2], house.startPlaces[kind][0], house.startPlaces[kind][1], (byte) (house.tempImage.getWidth() / 2), (byte) house.tempImage.getHeight(), (byte) 0, house.tempImage, index);
                                            } else {
                                                house.items[index] = new ActorSprite(kind, (byte) 1, house.startPlaces[kind][2], house.startPlaces[kind][0], house.startPlaces[kind][1], (byte) house.tempImage.getWidth(), (byte) house.tempImage.getHeight(), (byte) 0, house.tempImage, index);
                                            }

                                            house.addTile(house.items[index]);
                                        } else if (kind != 4 && kind != 8 && kind != 9) {
                                            house.items[index] = new ActorSprite(kind, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) (house.tempImage.getWidth() / 2), (byte) house.tempImage.getHeight(), (byte) -1, house.tempImage, index);
                                        } else {
                                            house.items[index] = new ActorSprite(kind, (byte) 1, (byte) 0, (byte) 0, (byte) 0, (byte) house.tempImage.getWidth(), (byte) house.tempImage.getHeight(), (byte) -1, house.tempImage, index);
                                        }

                                        index++;
                                        house.tempImage = null;
                                    }
                                }
                            }

                            System.gc();
                            break;
                        case 4:
                            house.doorImage = Painter.loadImage("door");
                            house.windowImage = Painter.loadImage("window");
                            // The door and window sit at fixed coordinates and are appended after
                            // the items and the pet.
                            house.doorSprite = new ActorSprite(house.doorImage, 420, 80, (byte) 1);
                            house.windowSprite = new ActorSprite(house.windowImage, 157, 33, (byte) 0);
                            house.layers.append(house.windowSprite);
                            house.layers.append(house.doorSprite);
                            // Writes a fixed block of values into the collision grid each time
                            // this step runs.
                            house.collision.fillTiles((byte) 11, (byte) 8, (byte) 1, (byte) 1, (byte) 2);
                            house.doorImage = null;
                            house.windowImage = null;
                            System.gc();
                            break;
                        case 5: {
                            house.petHeadImage = Painter.loadImage("head");
                            house.petBodyImage = Painter.loadImage("body");
                            if (house.resumed) {
                                // A saved 0 means nothing is worn. The image still loads variant
                                // 1, but headOn and accessoryOn keep 0 and the matching sprite is
                                // hidden below. Example: savedHeadOn 0 loads 11-1 and hides
                                // headSprite, while savedHeadOn 3 loads 11-3 and shows it.
                                byte accessoryVariant = house.savedAccessoryOn;
                                byte headVariant = house.savedHeadOn;
                                if (house.savedAccessoryOn == 0) {
                                    accessoryVariant = 1;
                                }

                                if (house.savedHeadOn == 0) {
                                    headVariant = 1;
                                }

                                house.accessoryImage = Painter.loadImage(new StringBuffer().append("10-").append(accessoryVariant).toString());
                                house.headItemImage = Painter.loadImage(new StringBuffer().append("11-").append(headVariant).toString());
                                house.pet = new MotionActor(house.petHeadImage, house.petBodyImage, house.headItemImage, house.accessoryImage, house.layers, (byte) 0, (byte) 0, house.savedBirthday, house.savedBirthdayDigits);
                                // The constructor receives only images, layers and the birthday,
                                // so each saved stat is copied onto the pet afterwards.
                                house.pet.headOn = house.savedHeadOn;
                                house.pet.accessoryOn = house.savedAccessoryOn;
                                house.pet.mood = house.savedMood;
                                house.pet.dirt = house.savedDirt;
                                house.pet.fullness = house.savedFullness;
                                house.pet.stamina = house.savedStamina;
                                house.pet.bladder = house.savedBladder;
                                house.pet.wander = house.savedWander;
                                house.pet.illnesses = house.savedIllnesses;
                                // A value of 0 or below hides the sprite; anything above shows it.
                                if (house.pet.accessoryOn <= 0) {
                                    house.pet.accessorySprite.setVisible(false);
                                } else {
                                    house.pet.accessorySprite.setVisible(true);
                                }

                                if (house.pet.headOn <= 0) {
                                    house.pet.headSprite.setVisible(false);
                                } else {
                                    house.pet.headSprite.setVisible(true);
                                }

                                house.savedBirthday = null;
                                house.savedBirthdayDigits = null;
                            } else {
                                house.accessoryImage = Painter.loadImage("10-1");
                                house.headItemImage = Painter.loadImage("11-1");
                                house.pet = new MotionActor(house.petHeadImage, house.petBodyImage, house.headItemImage, house.accessoryImage, house.layers, (byte) 0, (byte) 0, house.birthday, house.birthdayDigits);
                                house.birthdayDigits = null;
                            }

                            // These references were needed only to build the pet, so the scene
                            // drops them.
                            house.petHeadImage = null;
                            house.petBodyImage = null;
                            house.accessoryImage = null;
                            house.headItemImage = null;
                            house.birthday = null;
                            // The pet is placed on a tile from randomFreeCell. Its layers go in at
                            // index 1, above the cursor sprite inserted at index 0 in step 2.
                            byte[] tile = house.randomFreeCell();
                            house.pet.setTilePosition(tile[0], tile[1]);
                            house.pet.insertLayers(house.layers, 1);
                            System.gc();
                            break;
                        }
                        case 6:
                            house.maskImage = Painter.loadImage("mask");
                            house.optionRectImage = Painter.loadImage("optionreck");
                            house.mainRow = new ItemRow((byte) 0, (short) 4, (short) 236, (byte) 3, true);
                            house.menuBackImage = Painter.loadImage("game_menu");
                            house.menuItemImage = Painter.loadImage("menureck");
                            house.menuWordsImage = Painter.loadImage("menuwords");
                            house.menuCursorImage = Painter.loadImage("menucursor");
                            break;
                        case 7:
                            house.mainIcons = Painter.loadImage("priicon");
                            house.dogIcons = Painter.loadImage("dogicon");
                            house.roomIcons = Painter.loadImage("roomicon");
                            house.furnitureIcons = Painter.loadImage("furniicon");
                            house.softKeyImage = Painter.loadImage("rbutton");
                            house.mainTab = Painter.loadImage("tab0");
                            house.dogTab = Painter.loadImage("tab1");
                            house.roomTab = Painter.loadImage("tab2");
                            house.furnitureTab = Painter.loadImage("tab3");
                            house.softKeyLabel = new BattleMenu();
                            break;
                        case 8:
                            house.listIcons = Painter.loadImage("itemicon");
                            house.listNames = Painter.loadImage("itemnames");
                            house.listHighlight = Painter.loadImage("underimg");
                            house.listPanel = Painter.loadImage("itemreck");
                            house.listSlotImage = Painter.loadImage("itemwindow");
                            house.scrollBarImage = Painter.loadImage("scrollbar");
                            house.scrollThumbImage = Painter.loadImage("scrollcursor");
                            break;
                        case 9:
                            house.messageBackImage = Painter.loadImage("messagereck");
                            house.emotionsImage = Painter.loadImage("emotions");
                            house.dateImage = Painter.loadImage("date");
                            house.situationImage = Painter.loadImage("situation");
                            house.numberFont = Painter.loadImage("rnum");
                            house.moneyDigits = Painter.loadImage("wnum");
                            house.cloudSpinner = Painter.loadImage("cloud");
                            house.feedSpinner = Painter.loadImage("un");
                            house.wordSheet = Painter.loadImage("words");
                            house.messImage = Painter.loadImage("mess");
                            house.puddleImage = Painter.loadImage("piss");
                            house.sleepImage = Painter.loadImage("z");
                            break;
                        case 10:
                            // When resumed both help boxes are suppressed. Otherwise the indoor
                            // help box is shown once, and indoorHelpPending is cleared when it
                            // finishes.
                            if (house.resumed) {
                                // Only a resumed game calls advanceTime, just before the help
                                // flags are cleared.
                                house.advanceTime();
                                HouseScene.indoorHelpPending = false;
                                HouseScene.outdoorHelpPending = false;
                            }

                            System.gc();
                            if (HouseScene.indoorHelpPending) {
                                // The box is sized from Layout.boxLayout and the font metrics.
                                // Mode 1 updates it while indoorHelpPending holds and drops it
                                // once it closes.
                                house.helpBox = new TextBox(houseHelp, (byte) wideCharWidth, (byte) fontHeight, Layout.boxLayout[0], Layout.boxLayout[1], Layout.boxLayout[2], Layout.boxLayout[3], true);
                                house.helpBox.open((short) (20 - house.boardImage.getWidth()), (short) 9, (short) 20, (short) 9);
                                house.helpBox.setLayout((short) 0, (short) 0, (short) 198, (short) 15, (short) 180);
                                house.helpBox.finishOpening();
                            }
                            break;
                        default:
                            break;
                    }

                    // Steps 0 to 10 run on eleven successive frames. After step 10 the scene
                    // enters mode 1 and the loading image is released.
                    house.loadStep++;
                    if (house.loadStep >= 11) {
                        house.loadStep = 0;
                        house.setMode((byte) 1);
                        house.loadingImage = null;
                    }
                    break;
                case 1:
                    if (HouseScene.indoorHelpPending) {
                        house.helpBox.update();
                        if (house.helpBox.state == house.helpBox.stateClosed) {
                            house.helpBox = null;
                            HouseScene.indoorHelpPending = false;
                        }
                    }

                    // tiredShown is cleared on every indoor frame and nowhere in mode 2, so the
                    // outdoor tired message can appear at most once per trip outside.
                    house.tiredShown = false;
                    // Track 1 is requested every indoor frame and starts only when mute is clear
                    // or the track changed.
                    playTrack((byte) 1, (byte) -1);
                    house.updateCamera();
                    house.updatePlayer();
                    // Each phase that shows a row or list advances it, and the null checks skip a
                    // row that has not been built.
                    switch (house.phase) {
                        case 1:
                            if (house.furnitureRow != null) {
                                house.furnitureRow.update();
                            }
                            break;
                        case 3:
                            if (house.mainRow != null) {
                                house.mainRow.update();
                            }
                            break;
                        case 4:
                            if (house.dogRow != null) {
                                house.dogRow.update();
                            }
                            break;
                        case 5:
                            if (house.roomRow != null) {
                                house.roomRow.update();
                            }
                            break;
                        case 7:
                            if (house.dressList != null) {
                                house.dressList.updateProgress();
                            }
                            break;
                        case 8:
                            if (house.atticList != null) {
                                house.atticList.updateProgress();
                            }
                            break;
                        case 9:
                            if (house.floorList != null) {
                                house.floorList.updateProgress();
                            }
                            break;
                        case 11:
                            if (house.wallList != null) {
                                house.wallList.updateProgress();
                            }
                            break;
                        case 15:
                            if (house.styleList != null) {
                                house.styleList.updateProgress();
                            }
                            break;
                        default:
                            break;
                    }

                    // Interaction, movement and object updates run before the duck, the menu slide
                    // and the random events of this frame.
                    house.handleInteraction();
                    house.handleMovement();
                    house.updateObjects();
                    if (house.phase == 16) {
                        // playing with the radio-controlled duck
                        if (house.duck != null) {
                            // The cursor sprite follows the duck on every frame the duck exists.
                            house.hand.setPosition(house.duck.getX(), house.duck.getY());
                            // Only a running duck, state 1, is chased; the pet aims at the duck's
                            // centre.
                            if (house.duck.state == 1) {
                                house.pet.setTarget((short) (house.duck.getX() + house.duck.getWidth() / 2), (short) (house.duck.getY() + house.duck.getHeight() / 2));
                                if (house.pet.collidesBody(house.duck)) {
                                    // A lower duck speed gives a better reward. At 0 the pet gains
                                    // 3 stamina and 1 mood, plus a 20% chance of 1 more mood. From
                                    // 1 to 119 it has a 20% chance of 1 stamina and 1 mood. At 120
                                    // or more only the catch itself happens.
                                    if (house.duck.speed <= 0) {
                                        house.pet.setEffect((byte) 0);
                                        house.pet.stamina += 3;
                                        house.pet.mood++;
                                        if (Painter.randomInt(100) < 20) {
                                            house.pet.mood++;
                                        }
                                    } else if (house.duck.speed < 120) {
                                        house.pet.setEffect((byte) 3);
                                        if (Painter.randomInt(100) < 20) {
                                            house.pet.stamina++;
                                            house.pet.mood++;
                                        }
                                    }

                                    // Both stats are capped at 100 after the reward.
                                    if (house.pet.stamina >= 100) {
                                        house.pet.stamina = 100;
                                    }

                                    if (house.pet.mood >= 100) {
                                        house.pet.mood = 100;
                                    }

                                    // The chase ends: the pet stops targeting the duck and plays
                                    // motion 16. Setting state 2 lets the switch below start the
                                    // float-away in this same frame.
                                    house.pet.clearTarget();
                                    house.pet.setMotion((byte) 16, (byte) 4);
                                    house.duck.state = 2;
                                }
                            }

                            CursorSprite duck = house.duck;
                            TileGrid grid = house.collision;
                            boolean finished = false;
                            switch (duck.state) {
                                case 1:
                                    // The duck moves on every second frame, and steering,
                                    // animation and speed all change only on those frames.
                                    duck.moveStep++;
                                    if (duck.moveStep >= 2) {
                                        duck.moveStep = 0;
                                        short x = (short) duck.getX();
                                        short y = (short) duck.getY();
                                        // The four headings move diagonally, 4 pixels across and 2
                                        // up or down: 0 is left-down, 1 left-up, 2 right-up and 3
                                        // right-down. When the target spot is blocked, the duck
                                        // stays put and turns, with even odds, to one of the two
                                        // headings that do not reverse it.
                                        switch (duck.heading) {
                                            case 0:
                                                if (duck.canMoveTo((short) (x - 4), (short) (y + 2), grid)) {
                                                    duck.move(-4, 2);
                                                } else if (Painter.randomInt(100) < 50) {
                                                    duck.setHeading((byte) 3);
                                                } else {
                                                    duck.setHeading((byte) 1);
                                                }
                                                break;
                                            case 1:
                                                if (duck.canMoveTo((short) (x - 4), (short) (y - 2), grid)) {
                                                    duck.move(-4, -2);
                                                } else if (Painter.randomInt(100) < 50) {
                                                    duck.setHeading((byte) 2);
                                                } else {
                                                    duck.setHeading((byte) 0);
                                                }
                                                break;
                                            case 2: {
                                                boolean canMove = duck.canMoveTo((short) (x + 4), (short) (y - 2), grid);
                                                System.out.println(canMove);
                                                if (canMove) {
                                                    duck.move(4, -2);
                                                } else if (Painter.randomInt(100) < 50) {
                                                    duck.setHeading((byte) 3);
                                                } else {
                                                    duck.setHeading((byte) 1);
                                                }
                                                break;
                                            }
                                            case 3:
                                                if (duck.canMoveTo((short) (x + 4), (short) (y + 2), grid)) {
                                                    duck.move(4, 2);
                                                } else if (Painter.randomInt(100) < 50) {
                                                    duck.setHeading((byte) 0);
                                                } else {
                                                    duck.setHeading((byte) 2);
                                                }
                                                break;
                                            default:
                                                break;
                                        }

                                        // frameOffset alternates 0 and 1. Headings 0 and 3 use
                                        // frames 0 and 1, and headings 1 and 2 use frames 2 and 3.
                                        duck.frameOffset++;
                                        if (duck.frameOffset > 1) {
                                            duck.frameOffset = 0;
                                        }

                                        // speed drops by one per move and stops at 0. For example,
                                        // a duck with speed 130 falls below 120 after 11 moves,
                                        // which is 22 frames.
                                        duck.speed--;
                                        if (duck.speed < 0) {
                                            duck.speed = 0;
                                        }

                                        if (duck.heading == 0) {
                                            duck.setFrame(duck.frameOffset);
                                        } else if (duck.heading == 1) {
                                            duck.setFrame(2 + duck.frameOffset);
                                        } else if (duck.heading == 2) {
                                            duck.setFrame(2 + duck.frameOffset);
                                        } else if (duck.heading == 3) {
                                            duck.setFrame(duck.frameOffset);
                                        }
                                    }
                                    break;
                                case 2:
                                    // caught: the duck spins and floats away
                                    switch (duck.moveCount) {
                                        case 0:
                                            duck.setHeading((byte) 0);
                                            break;
                                        case 2:
                                            duck.setHeading((byte) 1);
                                            break;
                                        case 4:
                                            duck.setHeading((byte) 2);
                                            break;
                                        case 8:
                                            duck.setHeading((byte) 3);
                                            break;
                                        case 10:
                                            duck.setHeading((byte) 0);
                                            break;
                                        case 12:
                                            duck.setHeading((byte) 1);
                                            break;
                                        case 14:
                                            duck.setHeading((byte) 2);
                                            break;
                                        case 16:
                                            duck.setHeading((byte) 3);
                                            finished = true;
                                            break;
                                        default:
                                            break;
                                    }

                                    // moveCount rises by one each frame while the duck floats up
                                    // one pixel. Counting from 0, it turns at 0, 2, 4, 8, 10, 12,
                                    // 14 and 16, and reaching 16 ends the chase, so it rises 17
                                    // pixels in all.
                                    duck.moveCount++;
                                    duck.move(0, -1);
                                    break;
                                default:
                                    break;
                            }

                            // On finishing, the duck leaves the layers, is marked -1 and play
                            // returns to phase 0.
                            if (finished) {
                                house.layers.remove(house.duck);
                                house.duck.state = -1;
                                house.setPhase((byte) 0);
                            }
                        }

                        // Layer order is refreshed on every phase 16 frame, whether or not a duck
                        // exists.
                        house.arrangeLayers();
                    } else if (house.phase == 21) {
                        // Phase 21 slides the game menu in 8 pixels a frame until its left edge
                        // reaches 240 minus its width, then switches to phase 20. For example,
                        // with a 150-pixel menu the offset stops at 90.
                        house.menuOffsetX -= 8;
                        if (house.menuOffsetX < 240 - house.menuBackImage.getWidth()) {
                            house.menuOffsetX = (short) (240 - house.menuBackImage.getWidth());
                            house.setPhase((byte) 20);
                        }
                    } else if (house.phase == 22) {
                        // Phase 22 slides the menu back out until the offset passes 240, then
                        // returns to phase 0.
                        house.menuOffsetX += 8;
                        if (house.menuOffsetX > 240) {
                            house.menuOffsetX = 240;
                            house.setPhase((byte) 0);
                        }
                    } else if (house.phase == 20 && house.menuHelpOpen) {
                        house.helpBox.update();
                        if (house.helpBox.state == house.helpBox.stateClosed) {
                            house.helpBox = null;
                            house.menuHelpOpen = false;
                        }
                    }

                    // rare random events depending on the pet's condition
                    if (house.pet.isIll() && Painter.randomInt(500) < 1) {
                        if (Painter.randomInt(500) < 1) {
                            house.addHealth((short) -1);
                        }

                        house.pet.setEffect((byte) 2);
                    }

                    // A hungry pet with fullness below 5 loses health at 1 in 5000 per frame. Only
                    // below 1 can that same frame also set illness 0, with a further 1 in 5000
                    // chance.
                    if (house.pet.fullness < 5 && Painter.randomInt(5000) < 1) {
                        house.addHealth((short) -1);
                        if (house.pet.fullness < 1 && Painter.randomInt(5000) < 1) {
                            house.pet.illnesses[0] = true;
                        }
                    }

                    // The illness chance grows as stamina falls. At stamina 2 it is 3 in 5000,
                    // checked only on frames where the health loss already happened.
                    if (house.pet.stamina < 5 && Painter.randomInt(5000) < 1) {
                        house.addHealth((short) -1);
                        if (house.pet.stamina < 5 && Painter.randomInt(5000) < 5 - house.pet.stamina) {
                            house.pet.illnesses[2] = true;
                        }
                    }

                    // Above 95 dirt, a 5 in 5000 gate leads to two separate 5 in 5000 draws, one
                    // for illness 1 and one for a health loss.
                    if (house.pet.dirt > 95 && Painter.randomInt(5000) < 5) {
                        if (Painter.randomInt(5000) < 5) {
                            house.pet.illnesses[1] = true;
                        }

                        if (Painter.randomInt(5000) < 5) {
                            house.addHealth((short) -1);
                        }
                    }

                    // Mood drops by 5 with a chance of (5 - cleanliness) in 5000. At cleanliness 0
                    // that is 1 in 1000 per frame, and at 5 or more it never happens.
                    if (house.collision.cleanliness < 5 && Painter.randomInt(5000) < 5 - house.collision.cleanliness) {
                        house.addMood((short) -5);
                    }

                    // A pet wearing nothing first passes a 1 in 100 gate, then gets illness 3 at 1
                    // in 40000 in months 5 to 8, or 1 in 10000 in other months.
                    if (house.pet.headOn <= 0 && house.pet.accessoryOn <= 0 && Painter.randomInt(100) < 1) {
                        if (house.month < 9 && house.month > 4) {
                            if (Painter.randomInt(40000) < 1) {
                                house.pet.illnesses[3] = true;
                            }
                        } else if (Painter.randomInt(10000) < 1) {
                            house.pet.illnesses[3] = true;
                        }
                    }
                    break;
                case 2:
                    // The outdoor help box updates only while outdoorHelpPending holds; closing it
                    // clears the flag for good.
                    if (HouseScene.outdoorHelpPending) {
                        house.helpBox.update();
                        if (house.helpBox.state == house.helpBox.stateClosed) {
                            house.helpBox = null;
                            HouseScene.outdoorHelpPending = false;
                        }
                    }

                    // Track 2 is requested every outdoor frame. Unlike mode 1, this mode calls
                    // house.render here.
                    playTrack((byte) 2, (byte) -1);
                    house.updateCamera();
                    house.updateObjects();
                    house.render();
                    switch (house.phase) {
                        case 10:
                            if (house.hospitalList != null) {
                                house.hospitalList.updateProgress();
                            }
                            break;
                        case 13:
                            if (house.furnitureShop != null) {
                                house.furnitureShop.updateProgress();
                            }
                            break;
                        case 14:
                            if (house.roomShop != null) {
                                house.roomShop.updateProgress();
                            }
                            break;
                        case 17:
                            if (house.accessoryShop != null) {
                                house.accessoryShop.updateProgress();
                            }
                            break;
                        case 18:
                            if (house.headShop != null) {
                                house.headShop.updateProgress();
                            }
                            break;
                        default:
                            break;
                    }

                    house.handleInteraction();
                    // The tired message appears only in phase 0 with no other dialog open and
                    // energy at 0. Setting tiredShown keeps it from being created again until play
                    // returns indoors.
                    if (!house.tiredShown && house.dialog == null && house.phase == 0 && house.energy <= 0) {
                        house.dialog = new MessageBox("Усталость, возвращаемся домой.", (byte) 12, (byte) 24);
                        house.tiredShown = true;
                    }

                    house.handleMovement();
                    break;
                default:
                    break;
            }

            // Calendar fields 1, 2, 5, 11, 12 and 13 are year, zero-based month, day of month,
            // 24-hour hour, minute and second. The +1 makes the month run from 1 to 12.
            house.clock = Calendar.getInstance();
            house.year = (short) house.clock.get(1);
            house.month = (byte) (house.clock.get(2) + 1);
            house.day = (byte) house.clock.get(5);
            house.hour = (byte) house.clock.get(11);
            house.minute = (byte) house.clock.get(12);
            house.second = (byte) house.clock.get(13);
            // once per real second
            if (house.second != house.lastSecond) {
                // This counts changes in the seconds field rather than elapsed time, so any
                // stretch without frames adds at most one second.
                house.energySeconds++;
                house.cleanlinessSeconds++;
                house.bladderSeconds++;
                house.moodSeconds++;
                house.fullnessSeconds++;
                house.wanderSeconds++;
                house.dirtSeconds++;
                // Energy regains 1 per minute, indoors and outdoors.
                if (house.energySeconds >= 60) {
                    house.addEnergy((short) 1);
                    house.energySeconds = 0;
                }

                // Once an hour, cleanliness and fullness fall by 5, mood rises by 5, dirt changes
                // by -1, and bladder and wander rise by 5, capped at 100.
                if (house.cleanlinessSeconds >= 3600) {
                    house.addCleanliness((short) -5);
                    house.cleanlinessSeconds = 0;
                }

                if (house.bladderSeconds >= 3600) {
                    // The sum is clamped to 0..100 in a short before it is stored back into the
                    // byte.
                    short flagsValue = (short) (house.pet.bladder + 5);
                    if (flagsValue > 100) {
                        flagsValue = 100;
                    } else if (flagsValue < 0) {
                        flagsValue = 0;
                    }

                    house.pet.bladder = (byte) flagsValue;
                    house.bladderSeconds = 0;
                }

                if (house.moodSeconds >= 3600) {
                    house.addMood((short) 5);
                    house.moodSeconds = 0;
                }

                if (house.fullnessSeconds >= 3600) {
                    house.addFullness((short) -5);
                    house.fullnessSeconds = 0;
                }

                if (house.wanderSeconds >= 3600) {
                    house.pet.wander += 5;
                    if (house.pet.wander >= 100) {
                        house.pet.wander = 100;
                    }

                    house.wanderSeconds = 0;
                }

                if (house.dirtSeconds >= 3600) {
                    house.addDirt((short) -1);
                    house.dirtSeconds = 0;
                }

                // Outdoors, 5 energy is taken each minute, so with the 1 per minute regained above
                // the net loss is about 4 per minute. For example, 20 energy lasts about 5 minutes
                // outside.
                if (house.mode == 2) {
                    house.outdoorSeconds++;
                    if (house.outdoorSeconds >= 60) {
                        house.outdoorSeconds = 0;
                        house.energy -= 5;
                        if (house.energy <= 0) {
                            house.energy = 0;
                        }
                    }
                }

                // Energy never stays below 0, whichever change pushed it there.
                if (house.energy <= 0) {
                    house.energy = 0;
                }

                house.lastSecond = house.second;
            }

            if (house.dialog != null) {
                // When the tired message was shown, its banner closing calls enterSituation. The
                // second check can tick the same banner again in this frame and makes the same
                // call if it closes.
                if (house.tiredShown && house.dialog.mode == MessageBox.TYPE_BANNER && house.dialog.tick()) {
                    house.dialog = null;
                    house.enterSituation();
                }

                if (house.dialog != null) {
                    if (house.dialog.mode == MessageBox.TYPE_BANNER && house.dialog.tick()) {
                        house.dialog = null;
                        if (house.tiredShown) {
                            house.enterSituation();
                        }
                    } else if (house.dialog.mode == MessageBox.TYPE_LOADING && house.dialog.tick()) {
                        // When a loading dialog closes, the pet becomes visible again and stops
                        // any chase. It faces 0 and takes motion 18 unless its direction is 0 or
                        // 3, in which case it takes motion 0, and play returns to phase 0.
                        house.pet.facing = 0;
                        house.pet.setVisible(true);
                        house.pet.clearTarget();
                        int motion;
                        if (house.pet.direction != 0 && house.pet.direction != 3) {
                            motion = 18;
                        } else {
                            motion = 0;
                        }

                        house.pet.setMotion((byte) motion, (byte) 4);
                        house.dialog = null;
                        house.dialogSpinner = null;
                        house.setPhase((byte) 0);
                    }
                }
            }

            // screen transition: cells are covered one by one, then uncovered
            Graphics buffer = graphics;
            // direction and step serve as row and column counters over blockedCells. State 1
            // covers one cell per frame, swaps the scene once every row is covered, then state 2
            // uncovers in the same order. With 3 rows of 4 cells this takes 12 frames to cover,
            // one to swap, 12 to uncover and one to finish.
            switch (house.transitionState) {
                case 1:
                    // Sky and ground are reloaded because the redraws below need them, and they
                    // are released again right after.
                    if (house.direction >= house.blockedCells.length) {
                        house.direction = 0;
                        if (house.hour >= 6 && house.hour < 16) {
                            house.skyImage = Painter.loadImage("sky-1");
                            house.skyIndex = 0;
                        } else if (house.hour >= 16 && house.hour < 19) {
                            house.skyImage = Painter.loadImage("sky-2");
                            house.skyIndex = 1;
                        } else if (house.hour >= 19 && house.hour < 24 || house.hour >= 0 && house.hour < 6) {
                            house.skyImage = Painter.loadImage("sky-3");
                            house.skyIndex = 2;
                        }

                        house.groundImage = Painter.loadImage("insideg");
                        // nextMode 2 goes outdoors; any other value returns indoors, redraws the
                        // house and calls prepareHouse.
                        if (house.nextMode == 2) {
                            house.setMode((byte) 2);
                            house.renderBackground(buffer);
                            house.skyImage = null;
                            house.floorTileImage = null;
                            house.wallImage = null;
                            house.groundImage = null;
                            // A new outdoor help box is built on every trip outside, but mode 2
                            // only updates it while outdoorHelpPending is still set.
                            house.helpBox = new TextBox("Y\u041f\u0443\u0442\u0435\u0448\u0435\u0441\u0442\u0432\u0438\u0435 \u0437\u0430 \u043f\u0440\u0435\u0434\u0435\u043b\u044b \u0434\u043e\u043c\u0430:|W\u0421\u0442\u0440\u0435\u043b\u043a\u0438 \u0434\u0436\u043e\u0439\u0441\u0438\u043a\u0430 (\u0438\u043b\u0438 \u043a\u043d\u043e\u043f\u043a\u0438 2, 4, 6, 8) - \u0443\u043f\u0440\u0430\u0432\u043b\u0435\u043d\u0438\u0435 \u0434\u0432\u0438\u0436\u0435\u043d\u0438\u0435\u043c \u043f\u0438\u0442\u043e\u043c\u0446\u0430. \u041f\u0440\u0438 \u0441\u0432\u043e\u0431\u043e\u0434\u043d\u043e\u0439 \u043f\u0440\u043e\u0433\u0443\u043b\u043a\u0435, \u043e\u0442\u043d\u043e\u0448\u0435\u043d\u0438\u0435 \u043f\u0438\u0442\u043e\u043c\u0446\u0430 \u043a \u0412\u0430\u043c \u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0441\u044f \u0431\u043e\u043b\u0435\u0435 \u0434\u0440\u0443\u0436\u0435\u043b\u044e\u0431\u043d\u044b\u043c, \u043d\u043e \u0441\u043e \u0432\u0440\u0435\u043c\u0435\u043d\u0435\u043c \u043e\u043d \u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u044c\u0441\u044f \u043d\u0435 \u0443\u043f\u0440\u0430\u0432\u043b\u044f\u0435\u043c\u044b\u043c, \u043f\u043e\u044d\u0442\u043e\u043c\u0443 \u043b\u0443\u0447\u0448\u0435 \u043d\u0435 \u043e\u0442\u043f\u0443\u0441\u043a\u0430\u0442\u044c \u043d\u0430 \u0434\u043e\u043b\u0433\u043e \u043f\u0438\u0442\u043e\u043c\u0446\u0430 \u0438 \u043d\u0435 \u0437\u0430\u0431\u044b\u0432\u0430\u0442\u044c \u043f\u0440\u043e \u043d\u0435\u0433\u043e \u043d\u0430 \u043f\u0440\u043e\u0433\u0443\u043b\u043a\u0435.|(\u0411\u043e\u043b\u044c\u043d\u0438\u0446\u0430)\u0417\u0434\u0435\u0441\u044c \u043c\u043e\u0436\u043d\u043e \u043e\u0431\u0440\u0430\u0442\u0438\u0442\u044c\u0441\u044f \u043a \u0432\u0440\u0430\u0447\u0443 \u0438 \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u0443\u0441\u043b\u0443\u0433\u0438 \u0432\u0435\u0442\u0435\u0440\u0438\u043d\u0430\u0440\u0430.|(\u041c\u0435\u0431\u0435\u043b\u044c\u043d\u044b\u0439 \u043c\u0430\u0433\u0430\u0437\u0438\u043d)\u0417\u0434\u0435\u0441\u044c \u043c\u043e\u0436\u043d\u043e \u043a\u0443\u043f\u0438\u0442\u044c \u043f\u0440\u0435\u0434\u043c\u0435\u0442\u044b \u0438\u043d\u0442\u0435\u0440\u044c\u0435\u0440\u0430.|(\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u043e\u0434\u0435\u0436\u0434\u044b \u0434\u043b\u044f \u0436\u0438\u0432\u043e\u0442\u043d\u044b\u0445)\u0417\u0434\u0435\u0441\u044c \u043c\u043e\u0436\u043d\u043e \u043a\u0443\u043f\u0438\u0442\u044c \u0430\u043a\u0441\u0435\u0441\u0441\u0443\u0430\u0440\u044b \u0434\u043b\u044f \u043f\u0438\u0442\u043e\u043c\u0446\u0430.|\u0422\u0430\u043a\u0436\u0435 \u0432 \u0433\u043e\u0440\u043e\u0434\u0435 \u043c\u043e\u0436\u043d\u043e \u043d\u0430\u0439\u0442\u0438 \u043c\u0443\u0441\u043e\u0440 \u0438 \u043f\u043e\u0442\u0435\u0440\u044f\u043d\u043d\u044b\u0435 \u043f\u0440\u0435\u0434\u043c\u0435\u0442\u044b, \u0437\u0430 \u0432\u043e\u0437\u0440\u0430\u0442 \u0432\u0435\u0449\u0435\u0439 \u0438 \u0443\u0445\u043e\u0434 \u0437\u0430 \u043f\u0440\u0438\u0440\u043e\u0434\u043e\u0439 \u043c\u043e\u0436\u043d\u043e \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u043f\u0440\u0435\u043c\u0438\u044e!", (byte) wideCharWidth, (byte) fontHeight, Layout.boxLayout[0], Layout.boxLayout[1], Layout.boxLayout[2], Layout.boxLayout[3], true);
                            house.helpBox.open((short) (20 - house.boardImage.getWidth()), (short) 9, (short) 20, (short) 9);
                            house.helpBox.setLayout((short) 0, (short) 0, (short) 198, (short) 15, (short) 180);
                            house.helpBox.finishOpening();
                        } else {
                            house.setMode((byte) 1);
                            house.drawScene(buffer, house.skyImage);
                            house.prepareHouse();
                            house.skyImage = null;
                            house.floorTileImage = null;
                            house.wallImage = null;
                            house.groundImage = null;
                        }

                        house.transitionState = 2;
                        break;
                    }

                    // Marks the current cell covered, then moves along the row and on to the next
                    // row at its end.
                    house.blockedCells[house.direction][house.step] = true;
                    house.step++;
                    if (house.step >= house.blockedCells[house.direction].length) {
                        house.step = 0;
                        house.direction++;
                    }
                    break;
                case 2:
                    // Once every cell is uncovered, counters and phase go back to 0 and the
                    // transition ends.
                    if (house.direction >= house.blockedCells.length) {
                        house.direction = 0;
                        house.setPhase((byte) 0);
                        house.transitionState = 0;
                        break;
                    }

                    house.blockedCells[house.direction][house.step] = false;
                    house.step++;
                    if (house.step >= house.blockedCells[house.direction].length) {
                        house.step = 0;
                        house.direction++;
                    }
                    break;
                default:
                    break;
            }

            house.updateBlink();
            // Money is clamped to 0..999999 every frame, after all changes made during the frame.
            if (house.money < 0) {
                house.money = 0;
            } else if (house.money >= 999999) {
                house.money = 999999;
            }

            // Painting comes last, so it shows every state change made in this frame.
            house.paint(g);
        }

        // The bars go above and below the 260-pixel play area only when originY is positive and
        // both images loaded.
        if (originY > 0) {
            Graphics g = screenGraphics;
            if (topBarImage != null && blowBarImage != null) {
                g.drawImage(topBarImage, 0, 0, 0);
                g.drawImage(blowBarImage, 0, originY + 260, 0);
            }
        }

        // Forces a collection every 150 frames, on top of the ones after each loading step.
        ++loopCount;
        if (loopCount >= 150) {
            System.gc();
            loopCount = 0;
        }

    }

    /**
     * Handles input only. For the title it reads keyStates and currentKey, changes the title
     * state, lock or boxes, and clears the keys on every title path. The house scene receives the
     * raw key array through handleKeys, and keys are not cleared here for it.
     */
    public final void render() {
        if (titleScene != null) {
            TitleScreen title = titleScene;
            boolean[] keys = keyStates;
            // A menu box with selectedIndex 0 takes all keys first. Up and down move its
            // selection, and key 5 closes it, calling createBuffer only when the first option was
            // chosen.
            if (title.menu != null && title.menu.mode == MessageBox.TYPE_MENU && title.selectedIndex == 0) {
                if (!keys[KEY_UP] && !keys[2]) {
                    if (!keys[KEY_DOWN] && !keys[8]) {
                        if (keys[5]) {
                            if (title.menu.selection == 0) {
                                title.createBuffer();
                            }

                            title.menu = null;
                        }

                        // This return skips the state checks below, while the up and down paths
                        // reach clearKeys at the end instead.
                        clearKeys();
                        return;
                    }

                    title.menu.selectNext();
                } else {
                    title.menu.selectPrevious();
                }
            } else if (title.state == 2) {
                // Any key at all leaves the press-any-key screen and starts the scroll.
                if (currentKey != -1) {
                    title.state = 3;
                }
            } else if (title.state == -1) {
                // Star or left soft turns music on, pound or right soft turns it off; either
                // choice moves on to the splash.
                if (!keys[KEY_STAR] && !keys[KEY_LEFT_SOFT]) {
                    if (keys[KEY_POUND] || keys[KEY_RIGHT_SOFT]) {
                        MusicPlayer.enabled = false;
                        title.state = 0;
                    }
                } else {
                    MusicPlayer.enabled = true;
                    title.state = 0;
                }
            } else if (title.state == 4) {
                if (!title.showSelector) {
                    return;
                }

                // Keys 2 and 8 act as up and down alongside the direction keys, and key 5 selects.
                if (!keys[2] && !keys[KEY_UP]) {
                    if (!keys[8] && !keys[KEY_DOWN]) {
                        if (keys[5]) {
                            // five slots when a saved game exists, four otherwise
                            if (title.position.length == 5) {
                                // With a save present, slot 0 does not start at once: it opens a
                                // two-option box, and the menu handling above then calls
                                // createBuffer if the first option is chosen.
                                if (title.cursorSlot == 0) {
                                    if (title.position.length == 5) {
                                        String[] options = {"Подтвердить", "Назад"};
                                        title.menu = new MessageBox("Старое сохранение удалиться", options, (byte) 12);
                                        title.selectedIndex = 0;
                                    } else {
                                        title.createBuffer();
                                    }
                                } else if (title.cursorSlot == 1) {
                                    // Slot 1 resumes the saved game; with null values and digits
                                    // the house reads its own saved state.
                                    startHouse(null, true, null);
                                } else if (title.cursorSlot == 2) {
                                    toggleSound();
                                } else if (title.cursorSlot == 3) {
                                    title.createCredits();
                                } else if (title.cursorSlot == 4) {
                                    // Slot 4 asks the application instance to exit.
                                    JDoggyPome.instance.exit();
                                }
                            } else if (title.cursorSlot == 0) {
                                // Without a save there is no resume slot, so each action sits one
                                // slot earlier and slot 0 goes straight to createBuffer.
                                title.createBuffer();
                            } else if (title.cursorSlot == 1) {
                                toggleSound();
                            } else if (title.cursorSlot == 2) {
                                title.createCredits();
                            } else if (title.cursorSlot == 3) {
                                JDoggyPome.instance.exit();
                            }
                        }
                    } else {
                        // The cursor wraps at both ends; with five slots, moving down from slot 4
                        // goes to 0 and moving up from 0 goes to 4.
                        ++title.cursorSlot;
                        if (title.cursorSlot >= title.position.length) {
                            title.cursorSlot = 0;
                        }
                    }
                } else {
                    --title.cursorSlot;
                    if (title.cursorSlot < 0) {
                        title.cursorSlot = (byte) (title.position.length - 1);
                    }
                }
            } else if (title.state == 5) {
                PasswordLock lock = title.lock;
                if (!lock.unlocked) {
                    if (!keys[KEY_STAR] && !keys[KEY_LEFT_SOFT]) {
                        if (!keys[KEY_POUND] && !keys[KEY_RIGHT_SOFT]) {
                            // keyStates indexes 0 to 9 are read as the digit keys. Only the lowest
                            // pressed digit is taken per call; it is appended to entered and
                            // passed to pressDigit.
                            for (byte digit = 0; digit < 10; digit++) {
                                if (keys[digit]) {
                                    lock.entered.append(digit);
                                    lock.pressDigit(digit);
                                    break;
                                }
                            }
                        } else {
                            // Deletion steps the cursor back, stopping at 0, and empties that
                            // place and every later one. Example: cursor 3 becomes 2, and places 2
                            // through 7 become -1.
                            lock.cursor--;
                            if (lock.cursor < 0) {
                                lock.cursor = 0;
                            }

                            for (byte i = 0; i < 8; i++) {
                                if (i >= lock.cursor) {
                                    lock.digits[i] = -1;
                                }
                            }

                            lock.lastPressed = -1;
                            // the year, month and day follow the places as they now stand
                            lock.readDate();
                        }
                    } else {
                        // Confirming needs at least one place filled. Then unlocked is set and
                        // tick restarts for the countdown in update.
                        boolean hasDigit = false;
                        for (byte i = 0; i < lock.digits.length; i++) {
                            if (lock.digits[i] != -1) {
                                hasDigit = true;
                                break;
                            }
                        }

                        if (hasDigit) {
                            lock.unlocked = true;
                            lock.tick = 0;
                        }
                    }
                }
            } else if (title.state == 6) {
                if (!keys[2] && !keys[KEY_UP]) {
                    if (!keys[8] && !keys[KEY_DOWN]) {
                        // Key 5, pound or right soft starts closing the credits; update returns to
                        // the slot menu once it is closed.
                        if (keys[5] || keys[KEY_POUND] || keys[KEY_RIGHT_SOFT]) {
                            title.creditBox.state = title.creditBox.stateClosing;
                        }
                    } else {
                        title.creditBox.scrollDown();
                    }
                } else {
                    title.creditBox.scrollUp();
                }
            }

            clearKeys();
            return;
        }

        if (houseScene != null) {
            // House input is handled entirely by the scene.
            houseScene.handleKeys(keyStates);
        }

    }

    /**
     * Starts a track only when needed. Example: update calls playTrack(1, -1) every indoor frame.
     * The first such call changes lastStage from 0 to 1, which clears mute, so the track plays and
     * mute is set. Later calls find mute set and do nothing. A call with loops other than -1
     * always plays and leaves mute clear.
     */
    public static void playTrack(byte track, byte loops) {
        // Tracks above 3 are ignored entirely and leave mute and lastStage unchanged.
        if (track > 3) {
            return;
        }

        // Track 3 never updates lastStage, so playing it does not count as a change back to the
        // title, indoor or outdoor track.
        if (track < 3 && lastStage != track) {
            mute = false;
            lastStage = track;
        }

        // In effect, a looping request (-1) plays only while mute is clear, and any other loop
        // count plays unconditionally.
        if (loops == -1 && (!mute || loops == -1)) {
            if (loops == -1 && !mute) {
                soundPlayer.play(track, loops);
            }
        } else {
            soundPlayer.play(track, loops);
        }

        // After this call mute is true exactly when a looping request was made, whether or not it
        // actually started playback.
        if (loops == -1) {
            mute = true;
        } else {
            mute = false;
        }

    }

    /**
     * Clearing mute lets the next looping request start its track again.
     */
    public static void stopSound() {
        mute = false;
        MusicPlayer.stop();
    }

    /**
     * Stops music and drops the title before building the house, so the title's images can be
     * collected first. values holds year, month and day from date entry, or null when resuming.
     */
    public static void startHouse(short[] values, boolean resume, byte[] digits) {
        mute = false;
        MusicPlayer.stop();
        titleScene = null;
        System.gc();
        houseScene = new HouseScene(resume, values, digits);
    }

    /**
     * Releases the house's images, layers, items and pet, then builds a fresh title with false.
     * houseScene must be set when this is called, since its fields are cleared before the null
     * check that never comes.
     */
    public static void exitHouse() {
        mute = false;
        MusicPlayer.stop();
        HouseScene house;
        (house = houseScene).maskImage = null;
        house.optionRectImage = null;
        house.menuBackImage = null;
        house.menuItemImage = null;
        house.menuWordsImage = null;
        house.menuCursorImage = null;
        house.mainIcons = null;
        house.dogIcons = null;
        house.roomIcons = null;
        house.furnitureIcons = null;
        house.softKeyImage = null;
        house.mainTab = null;
        house.dogTab = null;
        house.roomTab = null;
        house.furnitureTab = null;
        house.softKeyLabel = null;
        house.listIcons = null;
        house.listNames = null;
        house.listHighlight = null;
        house.listPanel = null;
        house.listSlotImage = null;
        house.scrollBarImage = null;
        house.scrollThumbImage = null;
        house.messageBackImage = null;
        house.emotionsImage = null;
        house.dateImage = null;
        house.situationImage = null;
        house.numberFont = null;
        house.moneyDigits = null;
        house.cloudSpinner = null;
        house.feedSpinner = null;
        house.wordSheet = null;
        house.messImage = null;
        house.puddleImage = null;
        house.sleepImage = null;
        house.layers = null;

        // Clears each item slot while keeping the array itself.
        for (byte index = 0; index < house.items.length; index++) {
            house.items[index] = null;
        }

        house.pet = null;
        house.duckImage = null;
        house.boardImage = null;
        house.boardScrollImage = null;
        house.skyImage = null;
        houseScene = null;
        System.gc();
        titleScene = new TitleScreen(false);
    }

    /**
     * Stops the music and flips whether playback is enabled. mute ends up clear either way, so the
     * next looping request restarts its track when sound is on.
     */
    public static void toggleSound() {
        mute = false;
        MusicPlayer.stop();
        soundPlayer.toggleEnabled();
        if (!MusicPlayer.enabled) {
            mute = false;
        }

    }
}
