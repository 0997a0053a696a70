/*
 * Holds the title screen's images and state and draws its parts. paintTitle draws the scrolled
 * background, logo, dog and an eye that blinks as advanceFrame steps through blinkPattern, and
 * paintSlots draws the menu tabs and cursor. The constructor sizes the menu to four slots, or five
 * when the save record holds data, and sets state -1 on a first start or 1 with the loading image
 * otherwise. createBuffer builds the tiled backdrop and the password lock, setting state 5, and
 * createCredits builds the credits text box, setting state 6. Each public image field must be
 * assigned before the method that reads it runs.
 */
import app.rng.GameScreen;
import app.rng.MusicPlayer;
import app.rng.Painter;
import app.rng.RecordStorage;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TitleScreen
{
    /**
     * -1 on a first start, 1 otherwise, 5 after createBuffer and 6 after createCredits.
     */
    public byte state;
    /**
     * Horizontal offset added to the background, dog and eye x positions.
     */
    public short scrollX;
    public Image background;
    public Image tile;
    public Image logo2;
    public Image logo1;
    public Image dog;
    public Image cursor;
    public Image dogEye;
    public Image pressAnyKey;
    public Image confirmBox;
    private Graphics bufferGraphics;
    public boolean showSelector;
    public TextBox creditBox;
    /**
     * Row of Layout.slotPositions where the cursor is drawn when showSelector is true.
     */
    public byte cursorSlot;
    public byte selectedIndex;
    public byte scrollLimit;
    public Image menuWords;
    public Image tab;
    /**
     * One x,y pair per menu slot, four or five rows.
     */
    public short[][] position;
    public Image buffer;
    public Image loading;
    public Image scrollCursor;
    public Image mark;
    public Image inputBox;
    public Image wordSheet;
    public Image board;
    public Image messageBack;
    /**
     * Field initializers run before the constructor body, so this image is loaded on every
     * construction.
     */
    public Image splashLogo = Painter.loadImage("my_logo");

    /**
     * Eighteen animation steps walked by index; a 1 shows the dogEye image on that step, and the
     * first nine steps show logo1 instead of logo2.
     */
    public final byte[] blinkPattern = { 0,0,0,0,0,0,0,0,1,1, 0,0,0,0,1,1, 0,0};

    /**
     * Scratch value reassigned for each slot inside paintSlots.
     */
    private byte menuWordFrame;
    /**
     * Current step into blinkPattern, kept between 0 and 17 by advanceFrame.
     */
    public byte index;
    public MessageBox menu;
    /**
     * Created by createBuffer.
     */
    public PasswordLock lock;

    public TitleScreen(boolean firstStart)
    {
        index = 0;
        this.scrollX = 0;
        if (firstStart) {
            this.state = -1;
        }
        else {
            this.loading = Painter.loadImage("loading");
            this.state = 1;
        }
        this.cursorSlot = 0;
        // Four menu slots, plus one when a saved game exists.
        int slot = 4;
        if (hasSavedGame()) {
            slot++;
        }
        this.position = new short[slot][2];

        // Every slot starts at the first Layout.slotPositions entry.
        for (byte i = 0; i < this.position.length; i++) {
            this.position[i][0] = Layout.slotPositions[0][0];
            this.position[i][1] = Layout.slotPositions[0][1];
        }

        this.showSelector = false;
        // -1 means no slot has been chosen yet.
        this.selectedIndex = -1;
    }

    public final void paintTitle(Graphics g)
    {
        Painter.drawImage(g, this.background, this.scrollX, 0);
        // blinkPattern.length / 2 is 9, so steps 0 to 8 draw logo1 at y 10 and steps 9 to 17 draw logo2
        // at y 0.
        if (this.index >= 0 && this.index < this.blinkPattern.length / 2) {
            Painter.drawImage(g, this.logo1, 0, 10);
        }
        else {
            Painter.drawImage(g, this.logo2, 0, 0);
        }
        Painter.drawImage(g, this.dog, this.scrollX + 40, 102);
        // For example, index 8 draws logo1 plus the eye, and index 9 draws logo2 plus the eye.
        if (this.blinkPattern[this.index] == 1) {
            Painter.drawImage(g, this.dogEye, this.scrollX + 72, 160);
        }
    }

    public final void paintSlots(Graphics g)
    {
        // Slots are drawn last to first, so slot 0 lands on top of any overlap.
        byte i = (byte)(this.position.length - 1);
        while (i >= 0) {
            // icon frame depends on the slot count and the sound setting
            if (this.position.length == 5) {
                if (i == 0) {
                    menuWordFrame = 0;
                }
                else if (i == 1) {
                    menuWordFrame = 1;
                }
                else if (i == 2) {
                    if (MusicPlayer.enabled) {
                        menuWordFrame = 4;
                    }
                    else {
                        menuWordFrame = 5;
                    }
                }
                else if (i == 3) {
                    menuWordFrame = 3;
                }
                else if (i == 4) {
                    menuWordFrame = 7;
                }
            } else {
                if (i == 0) {
                    menuWordFrame = 0;
                }
                else if (i == 1) {
                    if (MusicPlayer.enabled) {
                        menuWordFrame = 4;
                    } else {
                        menuWordFrame = 5;
                    }
                }
                else if (i == 2) {
                    menuWordFrame = 3;
                }
                else if (i == 3) {
                    menuWordFrame = 7;
                }
            }

            Painter.drawImage(g, this.tab, this.position[i][0], this.position[i][1]);
            // The label is a 66 x 15 frame of menuWords, placed 3 px right of and 10 px below the
            // tab's origin.
            Painter.drawFrame(g, this.menuWords, this.position[i][0] + 3, this.position[i][1] + 10, this.menuWordFrame, 66, 15);
            i = (byte)(i - 1);
        }
        if (this.showSelector) {
            // The cursor is placed from Layout.slotPositions, not from position, 10 px up and left of the
            // slot point.
            Painter.drawImage(g, this.cursor, Layout.slotPositions[this.cursorSlot][0] - 10, Layout.slotPositions[this.cursorSlot][1] - 10);
        }
    }

    // true when the record store already holds data
    private static boolean hasSavedGame()
    {
        boolean saved = false;
        try
        {
            RecordStorage record;
            // Any exception while opening the store is printed and treated as no saved game.
            if (!(record = new RecordStorage("JDoggyPomeRecord")).isEmpty()) {
                saved = true;
            }
        }
        catch (Exception e)
        {
            System.out.print(e);
        }
        return saved;
    }

    public final void createCredits()
    {
        // Text metrics come from GameScreen, and the box rectangle comes from Layout.boxLayout.
        this.creditBox = new TextBox("Y\u041a\u0430\u0440\u043c\u0430\u043d\u043d\u044b\u0439 \u043f\u0451\u0441\u0438\u043a:||\u0418\u0437\u0434\u0430\u0442\u0435\u043b\u044c:|WAcme Games|Y\u0413\u043b\u0430\u0432\u043d\u044b\u0439 \u0440\u0435\u0434\u0430\u043a\u0442\u043e\u0440:|WAlex Doe|Y\u0418\u0434\u0435\u044f:|WSam Roe, Alex Doe|Y\u041f\u0440\u043e\u0433\u0440\u0430\u043c\u043c\u0438\u0440\u043e\u0432\u0430\u043d\u0438\u0435:|WAlex Doe, Chris Poe, Dana Moe|Y\u0413\u0440\u0430\u0444\u0438\u043a\u0430 \u0438 \u0434\u0438\u0437\u0430\u0439\u043d:|WEli Low, Robin Hale|Y\u041c\u0443\u0437\u044b\u043a\u0430\u043b\u044c\u043d\u043e\u0435 \u043e\u0444\u043e\u0440\u043c\u043b\u0435\u043d\u0438\u0435:|WTune Works||Y\u041f\u0435\u0440\u0435\u0432\u043e\u0434 \u043d\u0430 \u0420\u0423\u0421\u0421\u041a\u0418\u0419:|WSample_User (aka )>Nickname<( ) \u0441\u043f\u0435\u0446\u0438\u0430\u043b\u044c\u043d\u043e \u0434\u043b\u044f forum.example",
            (byte)GameScreen.wideCharWidth, (byte)GameScreen.fontHeight, Layout.boxLayout[0], Layout.boxLayout[1], Layout.boxLayout[2], Layout.boxLayout[3], true);
        // board must be loaded before this call; the left margin shrinks by its width.
        this.creditBox.open((short) (20 - this.board.getWidth()), (short)9,  (short) 20, (short)9);
        this.creditBox.setLayout((short)0, (short)0, (short)198, (short)15, (short)180);

        this.state = 6;
    }

    public final void createBuffer()
    {
        // Fixed 240 x 260 backdrop filled with the tile image, which must be loaded first.
        this.buffer = Image.createImage(240, 260);
        this.bufferGraphics = this.buffer.getGraphics();

        // One extra column and row cover the edge when the size is not a multiple of the tile
        // size; a 32 px tile gives 240 / 32 + 1 = 8 columns, covering 256 px. The counts are
        // bytes, so the tile must be at least 2 px wide and 3 px tall to keep them in range.
        byte tilesX = (byte)(240 / this.tile.getWidth() + (byte)1);
        byte tilesY = (byte)(260 / this.tile.getHeight() + (byte)1);

        for (byte u = 0; u < tilesX; u = (byte)(u + 1)) {
            for (byte v = 0; v < tilesY; v ++) {
                this.bufferGraphics.drawImage(tile, u * this.tile.getWidth(), v * this.tile.getHeight(), 0);
            }
        }

        this.lock = new PasswordLock();
        this.state = 5;
    }

    public final void advanceFrame()
    {
        this.index = (byte)(this.index + 1);
        // Wraps index to 0 after step 17, keeping blinkPattern reads in bounds.
        if (this.index >= this.blinkPattern.length) {
            this.index = 0;
        }
    }
}
