import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;

import app.rng.GameScreen;
import app.rng.MusicPlayer;
import app.rng.Painter;
import app.rng.RecordStorage;

/**
 * The house and the town around it. MainCanvas loads it step by step (mode 0), then drives it
 * indoors (mode 1) and outdoors (mode 2): it reads and writes the fields below every frame, and
 * handleKeys gets the keys. phase is the sub-state of a mode; each menu or list lives in the field
 * MainCanvas updates for its phase.
 */
public final class HouseScene {
    /** The indoor and the outdoor help box are each shown once. */
    public static boolean indoorHelpPending = true;
    public static boolean outdoorHelpPending = true;

    /**
     * Copies of each furniture kind in a new game, and where the first copy of a kind stands:
     * grid column, grid row and facing.
     */
    private static final byte[] furnitureCopies = {2, 2, 2, 2, 2, 2, 2, 2, 1, 2};
    private static final byte[][] furnitureStart = {
            {0, 0, 0}, {3, 0, 0}, {6, 0, 0}, {10, 0, 0}, {10, 2, 0},
            {10, 5, 0}, {0, 5, 0}, {11, 10, 0}, {0, 8, 0}, {6, 10, 0}};

    /**
     * Town places: road cells (column, row) of the doors of home, the hospital (building 7), the
     * furniture store (8) and the clothing store (9). The pet starts a walk on homeStart.
     */
    private static final byte[][] placeDoors = {{0, 0}, {9, 4}, {0, 7}, {8, 8}};
    private static final byte[] homeStart = {1, 0};

    /** Game menu labels from the "menuwords" sheet: sound on (off is 5), help and exit. */
    private static final byte[] menuLabels = {4, 3, 7};

    public byte mode;
    public byte phase;
    public byte loadStep;
    public boolean resumed;
    public boolean tiredShown;
    public boolean menuHelpOpen;

    // pictures MainCanvas loads for the house
    public Image loadingImage;
    public Image floorTileImage;
    public Image wallImage;
    public Image groundImage;
    public Image skyImage;
    public Image handImage;
    public Image duckImage;
    public Image boardImage;
    public Image boardScrollImage;
    public Image tempImage;
    public Image doorImage;
    public Image windowImage;
    public Image petHeadImage;
    public Image petBodyImage;
    public Image accessoryImage;
    public Image headItemImage;
    public Image maskImage;
    public Image optionRectImage;
    public Image menuBackImage;
    public Image menuItemImage;
    public Image menuWordsImage;
    public Image menuCursorImage;
    public Image mainIcons;
    public Image dogIcons;
    public Image roomIcons;
    public Image furnitureIcons;
    public Image softKeyImage;
    public Image mainTab;
    public Image dogTab;
    public Image roomTab;
    public Image furnitureTab;
    public Image listIcons;
    public Image listNames;
    public Image listHighlight;
    public Image listPanel;
    public Image listSlotImage;
    public Image scrollBarImage;
    public Image scrollThumbImage;
    public Image messageBackImage;
    public Image emotionsImage;
    public Image dateImage;
    public Image situationImage;
    public Image numberFont;
    public Image moneyDigits;
    public Image cloudSpinner;
    public Image feedSpinner;
    public Image wordSheet;
    public Image messImage;
    public Image puddleImage;
    public Image sleepImage;
    /** Spinner of the running loading dialog. */
    public Image dialogSpinner;
    /** Preview of the selected list entry, loaded by an ImageLoader on previewLoader. */
    public Image previewImage;
    public Thread previewLoader;

    public LayerManager layers;
    public TileGrid collision;
    public PetSprite hand;
    public CursorSprite duck;
    public MotionActor pet;
    public ActorSprite[] items;
    public ActorSprite doorSprite;
    public ActorSprite windowSprite;
    public BattleMenu softKeyLabel;
    public TextBox helpBox;
    public MessageBox dialog;

    // rows and lists, one per phase
    public ItemRow mainRow;
    public ItemRow furnitureRow;
    public ItemRow dogRow;
    public ItemRow roomRow;
    public LevelScreen dressList;
    public LevelScreen atticList;
    public LevelScreen floorList;
    public LevelScreen wallList;
    public LevelScreen styleList;
    public LevelScreen hospitalList;
    public LevelScreen furnitureShop;
    public LevelScreen roomShop;
    public LevelScreen accessoryShop;
    public LevelScreen headShop;

    // new game: furniture and birthday
    public byte[] copiesPerKind;
    public byte[][] startPlaces;
    public short[] birthday;
    public byte[] birthdayDigits;

    // saved game, read by restoreSave for loading steps 1 to 5
    public byte[][] savedItems;
    public byte savedCleanliness;
    public byte savedAccessoryOn;
    public byte savedHeadOn;
    public byte savedMood;
    public byte savedDirt;
    public byte savedFullness;
    public byte savedStamina;
    public byte savedBladder;
    public byte savedWander;
    public boolean[] savedIllnesses;
    public short[] savedBirthday;
    public byte[] savedBirthdayDigits;

    /** Floor (kind 13) and wall (kind 12) styles of the room. */
    public byte floorStyle;
    public byte wallStyle;
    /** The player's energy, 0 to 100. */
    public short energy;
    /** The player's money. */
    public int money;

    // clock, read by MainCanvas at the end of every frame, and its per-second counters
    public Calendar clock;
    public short year;
    public byte month;
    public byte day;
    public byte hour;
    public byte minute;
    public byte second;
    public byte lastSecond;
    public byte skyIndex;
    public short energySeconds;
    public short cleanlinessSeconds;
    public short bladderSeconds;
    public short moodSeconds;
    public short fullnessSeconds;
    public short wanderSeconds;
    public short dirtSeconds;
    public byte outdoorSeconds;

    public short menuOffsetX;
    // screen transition
    public byte transitionState;
    public byte nextMode;
    public byte direction;
    public byte step;
    public boolean[][] blockedCells;

    /** Styles owned, by kind 0 to 13 and style 1 to 5. */
    private boolean[][] owned;
    private long savedTime;
    private short viewX;
    private short viewY;
    /** The furniture item the player works on in phases 1, 2 and 15. */
    private ActorSprite heldItem;
    private byte menuIndex;
    /** World points of the puddles, empty slots null. */
    private short[][] puddles;
    private Enemy[] foundItems;
    private MapMarker[] markers;
    private Image markerImage;
    private byte blinkTick;

    public HouseScene(boolean resume, short[] values, byte[] digits) {
        resumed = resume;
        birthday = values;
        birthdayDigits = digits;
        energy = 100;
        money = 100;
        floorStyle = 1;
        wallStyle = 1;
        owned = new boolean[14][6];
        for (byte kind = 0; kind < owned.length; kind++) {
            owned[kind][1] = kind != 10 && kind != 11;
        }
        loadingImage = Painter.loadImage("loading");
        layers = new LayerManager();
        GameScreen.createBackBuffer((short) 480, (short) 282);
        copiesPerKind = furnitureCopies;
        startPlaces = furnitureStart;
        byte count = 0;
        for (byte kind = 0; kind < copiesPerKind.length; kind++) {
            count += copiesPerKind[kind];
        }
        items = new ActorSprite[count];
        blockedCells = new boolean[4][4];
        puddles = new short[3][];
        menuOffsetX = 240;
    }

    /**
     * Reads the one record of the store into the fields loading steps 1 to 5 read, in the layout
     * save writes.
     */
    public final void restoreSave() {
        RecordStorage store = new RecordStorage("JDoggyPomeRecord");
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.readRecord()));
        store.close();
        try {
            savedItems = new byte[in.readByte()][7];
            for (byte i = 0; i < savedItems.length; i++) {
                in.readFully(savedItems[i]);
            }
            items = new ActorSprite[savedItems.length];
            savedAccessoryOn = in.readByte();
            savedHeadOn = in.readByte();
            savedMood = in.readByte();
            savedDirt = in.readByte();
            savedFullness = in.readByte();
            savedStamina = in.readByte();
            savedBladder = in.readByte();
            savedWander = in.readByte();
            savedIllnesses = new boolean[4];
            for (byte i = 0; i < savedIllnesses.length; i++) {
                savedIllnesses[i] = in.readBoolean();
            }
            savedBirthday = new short[3];
            for (byte i = 0; i < savedBirthday.length; i++) {
                savedBirthday[i] = in.readShort();
            }
            savedBirthdayDigits = new byte[in.readByte()];
            in.readFully(savedBirthdayDigits);
            savedCleanliness = in.readByte();
            floorStyle = in.readByte();
            wallStyle = in.readByte();
            energy = in.readShort();
            money = in.readInt();
            for (byte kind = 0; kind < owned.length; kind++) {
                for (byte style = 1; style < owned[kind].length; style++) {
                    owned[kind][style] = in.readBoolean();
                }
            }
            savedTime = in.readLong();
        } catch (IOException e) {
            System.out.println(e.toString());
        }
    }

    // Writes the house, the pet, the styles, energy, money and the time into the record store.
    private void save() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeByte(items.length);
            for (byte i = 0; i < items.length; i++) {
                ActorSprite a = items[i];
                out.write(new byte[]{a.zOrder, a.kind, a.rank, a.facing, a.yOffset, a.gridX, a.gridY});
            }
            out.writeByte(pet.accessoryOn);
            out.writeByte(pet.headOn);
            out.writeByte(pet.mood);
            out.writeByte(pet.dirt);
            out.writeByte(pet.fullness);
            out.writeByte(pet.stamina);
            out.writeByte(pet.bladder);
            out.writeByte(pet.wander);
            for (byte i = 0; i < pet.illnesses.length; i++) {
                out.writeBoolean(pet.illnesses[i]);
            }
            for (byte i = 0; i < pet.birthday.length; i++) {
                out.writeShort(pet.birthday[i]);
            }
            out.writeByte(pet.birthdayDigits.length);
            out.write(pet.birthdayDigits);
            out.writeByte(collision.cleanliness);
            out.writeByte(floorStyle);
            out.writeByte(wallStyle);
            out.writeShort(energy);
            out.writeInt(money);
            for (byte kind = 0; kind < owned.length; kind++) {
                for (byte style = 1; style < owned[kind].length; style++) {
                    out.writeBoolean(owned[kind][style]);
                }
            }
            out.writeLong(System.currentTimeMillis());
        } catch (IOException e) {
            System.out.println(e.toString());
        }
        RecordStorage store = new RecordStorage("JDoggyPomeRecord");
        store.writeRecord(bytes.toByteArray());
        store.close();
    }

    /**
     * Applies the real time since the save: one energy point per whole minute, and per whole hour
     * the hourly changes MainCanvas makes while the game runs. After 100 hours every value has
     * reached its bound.
     */
    public final void advanceTime() {
        long minutes = (System.currentTimeMillis() - savedTime) / 60000;
        if (minutes <= 0) {
            return;
        }
        addEnergy((short) Math.min(minutes, 100));
        for (long hours = Math.min(minutes / 60, 100); hours > 0; hours--) {
            addCleanliness((short) -5);
            pet.bladder = clamp(pet.bladder + 5);
            addMood((short) 5);
            addFullness((short) -5);
            pet.wander = clamp(pet.wander + 5);
            addDirt((short) -1);
        }
    }

    /**
     * The indoor backdrop: sky, inner ground, the wall pieces along the two back edges and the
     * floor tile on every cell. Missing wall, floor and ground images are loaded here.
     */
    public final void drawScene(Graphics g, Image sky) {
        if (floorTileImage == null) {
            floorTileImage = Painter.loadImage(new StringBuffer().append("13-").append(floorStyle).toString());
        }
        if (wallImage == null) {
            wallImage = Painter.loadImage(new StringBuffer().append("12-").append(wallStyle).toString());
        }
        if (groundImage == null) {
            groundImage = Painter.loadImage("insideg");
        }
        g.setClip(0, 0, 480, 282);
        g.drawImage(sky, 0, 0, 0);
        g.drawImage(groundImage, 0, 0, 0);
        // The pieces climb the left back edge and go down the right one, their feet on the edge
        // (AudioPlayer.drawFence places the fence the same way).
        short x = 0;
        short y = (short) (160 - wallImage.getHeight());
        for (byte i = 0; i < 24; i++, x += 20) {
            g.drawImage(wallImage, x, y, 0);
            if (i < 11) {
                y -= 10;
            } else if (i > 11) {
                y += 10;
            }
        }
        // Cells in the order of AudioPlayer.drawLayout, so later tiles overlap earlier ones.
        for (byte r = 0; r < 12; r++) {
            for (byte c = 11; c >= 0; c--) {
                short[] iso = TileGrid.gridToScreen(c, r);
                g.drawImage(floorTileImage, iso[0], iso[1] - 10, 0);
            }
        }
    }

    // Redraws the indoor backdrop after a floor or wall change.
    private void redrawHouse() {
        drawScene(GameScreen.graphics, Painter.loadImage(new StringBuffer().append("sky-").append(skyIndex + 1).toString()));
        floorTileImage = null;
        wallImage = null;
        groundImage = null;
    }

    public final void addTile(ActorSprite a) {
        collision.fillTiles(a.gridX, a.gridY, a.footprintWidth, a.footprintHeight, (byte) 1);
    }

    /** A random cell that nothing occupies: {column, row}. */
    public final byte[] randomFreeCell() {
        byte[] cell = new byte[2];
        do {
            cell[0] = (byte) Painter.randomInt(12);
            cell[1] = (byte) Painter.randomInt(12);
        } while (collision.isOccupied(cell[0], cell[1]));
        return cell;
    }

    /**
     * Mode 1 puts the furniture, the window, the door and the hand back into layers; mode 2 takes
     * them out and lays out the town: the pet by home, found items on roads, the place markers.
     */
    public final void setMode(byte m) {
        mode = m;
        if (mode == 1) {
            for (byte i = 0; i < items.length; i++) {
                if (items[i].yOffset == 0) {
                    layers.append(items[i]);
                }
            }
            layers.append(windowSprite);
            layers.append(doorSprite);
            layers.insert(hand, 0);
            return;
        }
        for (byte i = 0; i < items.length; i++) {
            layers.remove(items[i]);
        }
        layers.remove(windowSprite);
        layers.remove(doorSprite);
        layers.remove(hand);
        pet.clearTarget();
        pet.setTilePosition(homeStart[0], homeStart[1]);
        foundItems = new Enemy[5];
        for (byte i = 0; i < foundItems.length; i++) {
            byte c;
            byte r;
            do {
                c = (byte) Painter.randomInt(12);
                r = (byte) Painter.randomInt(12);
            } while (AudioPlayer.sceneLayout[r][c] != 2 || c + r < 2);
            foundItems[i] = new Enemy((byte) Painter.randomInt(8), c, r);
        }
        markerImage = Painter.loadImage("marker");
        markers = new MapMarker[placeDoors.length];
        for (byte i = 0; i < markers.length; i++) {
            short[] iso = TileGrid.gridToScreen(placeDoors[i][0], placeDoors[i][1]);
            markers[i] = new MapMarker(i, (short) (iso[0] + 14), (short) (iso[1] - 6));
        }
    }

    /** The town backdrop: sky, ground tiles, fence and decorations. */
    public final void renderBackground(Graphics g) {
        g.setClip(0, 0, 480, 282);
        g.drawImage(skyImage, 0, 0, 0);
        AudioPlayer.drawLayout(g, Painter.loadImage("outsideg"));
        AudioPlayer.drawFence(g, Painter.loadImage("fence"));
        // Painter leaves the clip at the screen size; the decorations need the whole plane.
        g.setClip(0, 0, 480, 282);
        AudioPlayer.drawItems(g, null);
    }

    /** Back home (setMode(1) has put the house layers back): the pet by the door. */
    public final void prepareHouse() {
        pet.clearTarget();
        pet.setTilePosition((byte) 11, (byte) 8);
        foundItems = null;
        markers = null;
        markerImage = null;
    }

    // screen transition to the town (2) or the house (1)
    private void startTransition(byte target) {
        nextMode = target;
        transitionState = 1;
        direction = 0;
        step = 0;
    }

    /** The situation view; closing it outdoors starts the way home. */
    public final void enterSituation() {
        setPhase((byte) 12);
    }

    /** Leaves the current phase, dropping its row or list, and enters p. */
    public final void setPhase(byte p) {
        switch (phase) {
            case 1:
                furnitureRow = null;
                break;
            case 4:
                dogRow = null;
                break;
            case 5:
                roomRow = null;
                break;
            default:
                setList(phase, null);
                break;
        }
        phase = p;
        if (phase == 0 && mainRow != null) {
            mainRow.select();
        }
    }

    // the list MainCanvas updates in phase p
    private LevelScreen getList(byte p) {
        switch (p) {
            case 7:
                return dressList;
            case 8:
                return atticList;
            case 9:
                return floorList;
            case 10:
                return hospitalList;
            case 11:
                return wallList;
            case 13:
                return furnitureShop;
            case 14:
                return roomShop;
            case 15:
                return styleList;
            case 17:
                return accessoryShop;
            case 18:
                return headShop;
            default:
                return null;
        }
    }

    private void setList(byte p, LevelScreen list) {
        switch (p) {
            case 7:
                dressList = list;
                break;
            case 8:
                atticList = list;
                break;
            case 9:
                floorList = list;
                break;
            case 10:
                hospitalList = list;
                break;
            case 11:
                wallList = list;
                break;
            case 13:
                furnitureShop = list;
                break;
            case 14:
                roomShop = list;
                break;
            case 15:
                styleList = list;
                break;
            case 17:
                accessoryShop = list;
                break;
            case 18:
                headShop = list;
                break;
            default:
                break;
        }
    }

    // the item row MainCanvas updates in the current phase
    private ItemRow getRow() {
        switch (phase) {
            case 1:
                return furnitureRow;
            case 3:
                return mainRow;
            case 4:
                return dogRow;
            case 5:
                return roomRow;
            default:
                return null;
        }
    }

    /**
     * Opens a list in phase p. Shops list every style of their kinds with its price; other lists
     * the owned styles (or, with attic, the stored items). Nothing opens for an empty list.
     */
    private void openList(byte p, byte firstKind, byte lastKind, boolean shop, boolean attic) {
        byte n = 0;
        byte[] kinds = new byte[60];
        byte[] styles = new byte[60];
        if (attic) {
            for (byte i = 0; i < items.length; i++) {
                if (items[i].yOffset == -1) {
                    kinds[n] = items[i].kind;
                    styles[n++] = items[i].rank;
                }
            }
        } else {
            for (byte kind = firstKind; kind <= lastKind; kind++) {
                for (byte style = 1; style <= 5; style++) {
                    if (shop || owned[kind][style]) {
                        kinds[n] = kind;
                        styles[n++] = style;
                    }
                }
            }
        }
        if (n == 0) {
            return;
        }
        byte level = petLevel();
        byte[] listKinds = new byte[n];
        byte[] listStyles = new byte[n];
        boolean[] enabled = new boolean[n];
        String[] hints = new String[n];
        short[] prices = shop ? new short[n] : null;
        byte[] costs = new byte[n];
        for (byte i = 0; i < n; i++) {
            listKinds[i] = kinds[i];
            listStyles[i] = styles[i];
            enabled[i] = level >= styles[i];
            hints[i] = "";
            if (shop) {
                costs[i] = (byte) (styles[i] * 20);
                prices[i] = costs[i];
            }
        }
        setPhase(p);
        setList(p, new LevelScreen(listKinds, listStyles, enabled, hints, prices, (short) 3, (short) 15, (short) 231, (short) 214, costs));
        loadPreview(new StringBuffer().append(kinds[0]).append("-").append(styles[0]).toString());
    }

    /** Loads the preview image of a list entry on its own thread. */
    public final void loadPreview(String path) {
        previewLoader = new Thread(new ImageLoader(this, path));
        previewLoader.start();
    }

    /** 1 plus the whole weeks since the pet's birthday, at most 5. */
    private byte petLevel() {
        return (byte) Math.max(1, Math.min(5, 1 + petAgeDays() / 7));
    }

    private long petAgeDays() {
        Calendar birth = Calendar.getInstance();
        birth.set(Calendar.YEAR, pet.birthday[0]);
        birth.set(Calendar.MONTH, pet.birthday[1] - 1);
        birth.set(Calendar.DAY_OF_MONTH, pet.birthday[2]);
        return Math.max(0, (System.currentTimeMillis() - birth.getTime().getTime()) / 86400000L);
    }

    private static byte clamp(int value) {
        return (byte) Math.max(0, Math.min(100, value));
    }

    /** Energy: +1 a minute, -5 a minute outdoors; actions cost it. */
    public final void addEnergy(short delta) {
        energy = clamp(energy + delta);
    }

    public final void addHealth(short delta) {
        pet.stamina = clamp(pet.stamina + delta);
    }

    public final void addMood(short delta) {
        pet.mood = clamp(pet.mood + delta);
    }

    /** Fullness. */
    public final void addFullness(short delta) {
        pet.fullness = clamp(pet.fullness + delta);
    }

    /** Dirt. */
    public final void addDirt(short delta) {
        pet.dirt = clamp(pet.dirt + delta);
    }

    /** How clean the house is. */
    public final void addCleanliness(short delta) {
        collision.cleanliness = clamp(collision.cleanliness + delta);
    }

    /** Keeps the hand (indoors) or the pet (outdoors) in the middle of the view. */
    public final void updateCamera() {
        short x;
        short y;
        if (mode == 1) {
            x = (short) (hand.getX() + 10);
            y = (short) (hand.getY() + 10);
        } else {
            x = (short) (pet.posX + pet.width / 2);
            y = (short) (pet.posY + pet.height / 2);
        }
        viewX = (short) Math.max(0, Math.min(240, x - 120));
        viewY = (short) Math.max(0, Math.min(22, y - 130));
    }

    /**
     * The hand animates; the pet in its bladder stance (motions 6, 20, 21) leaves a puddle on its
     * cell and the house gets dirtier.
     */
    public final void updatePlayer() {
        hand.nextFrame();
        byte motion = pet.motion;
        if ((motion == 6 || motion == 20 || motion == 21) && pet.bladder > 0) {
            for (byte i = 0; i < puddles.length; i++) {
                if (puddles[i] == null) {
                    byte[] tile = pet.getTile();
                    short[] iso = TileGrid.gridToScreen(tile[0], tile[1]);
                    puddles[i] = new short[]{(short) (iso[0] + 10), (short) (iso[1] - 5)};
                    break;
                }
            }
            pet.bladder = 0;
            addCleanliness((short) -10);
        }
    }

    /** The pet lives on: a finished motion is followed by the one MoveChooser picks. */
    public final void updateObjects() {
        if (pet.update(collision, layers, mode)) {
            byte[] action = MoveChooser.chooseAction(pet, collision, mode);
            pet.setMotion(action[0], action[1]);
        }
    }

    /** Keeps the lower of the duck and the pet in front of the other. */
    public final void arrangeLayers() {
        if (duck.state < 0) {
            return;
        }
        if (duck.getY() + duck.getHeight() > pet.posY + pet.height) {
            // The pet's layers go to the back, behind the duck.
            pet.addLayers(layers, layers.getSize());
        } else {
            pet.insertLayers(layers, 1);
        }
    }

    /** The place markers blink. */
    public final void updateBlink() {
        blinkTick++;
        if (blinkTick >= 8) {
            blinkTick = 0;
        }
    }

    /**
     * Ends rows and lists that have slid shut, shows what the hand is over, picks the label of
     * the right soft key and, outdoors, picks up found items the pet walks over.
     */
    public final void handleInteraction() {
        ItemRow row = getRow();
        if (row != null && row.state == 4) {
            setPhase(phase == 1 ? (byte) 0 : (byte) 3);
        }
        LevelScreen list = getList(phase);
        if (list != null && list.phase == 3) {
            setPhase((byte) 0);
        }
        if (mode == 1) {
            if (phase == 0 && hand.m_State != 1) {
                boolean over = hand.collidesWith(doorSprite, false) || pet.collidesAny(hand) || itemUnderHand() != null;
                if (over) {
                    hand.setAnimation((byte) 3);
                } else if (hand.m_State == 3) {
                    hand.setAnimation((byte) 0);
                }
            }
            softKeyLabel.setFrame(phase == 0 ? (byte) 0 : phase == 2 ? (byte) 2 : (byte) 1);
            return;
        }
        softKeyLabel.setFrame((byte) 1);
        for (byte i = 0; i < foundItems.length; i++) {
            Enemy e = foundItems[i];
            if (e != null && dialog == null && e.overlaps(pet.posX, pet.posY, pet.width, pet.height)) {
                foundItems[i] = null;
                money += e.points;
                addDirt((short) 10);
                pet.setEffect(Enemy.ICON_INDEX[e.binType]);
                dialog = new MessageBox(new StringBuffer().append("Вы нашли").append(e.message).append(e.points).toString(), (byte) 12, (byte) 24);
            }
        }
    }

    private ActorSprite itemUnderHand() {
        for (byte i = 0; i < items.length; i++) {
            if (items[i].yOffset == 0 && hand.collidesWith(items[i], false)) {
                return items[i];
            }
        }
        return null;
    }

    /**
     * Held arrows: indoors the hand moves (in phase 2 it follows the item); outdoors they steer
     * the pet, which walks while a key is held.
     */
    public final void handleMovement() {
        if (phase == 2) {
            hand.setPosition(heldItem.getX() + heldItem.getWidth() / 2 - 10, heldItem.getY() + heldItem.getHeight() / 2 - 10);
            return;
        }
        boolean[] keys = GameScreen.keyStates;
        if (phase != 0 || transitionState != 0 || helpOpen()) {
            return;
        }
        byte dir = -1;
        if (keys[GameScreen.KEY_UP] || keys[2]) {
            dir = 0;
        } else if (keys[GameScreen.KEY_DOWN] || keys[8]) {
            dir = 1;
        } else if (keys[GameScreen.KEY_LEFT] || keys[4]) {
            dir = 2;
        } else if (keys[GameScreen.KEY_RIGHT] || keys[6]) {
            dir = 3;
        }
        if (dir < 0) {
            return;
        }
        if (mode == 1) {
            hand.moveDirection(dir, (short) 480, (short) 0, (short) 0, (short) 240);
            return;
        }
        // Up walks right-up, down left-down, left left-up and right right-down.
        byte[] walkDirection = {2, 0, 1, 3};
        pet.clearTarget();
        pet.direction = walkDirection[dir];
        byte walk = pet.direction == 0 || pet.direction == 3 ? (byte) 3 : (byte) 22;
        if (pet.motion != walk) {
            pet.setMotion(walk, (byte) 2);
        }
    }

    private boolean helpOpen() {
        return helpBox != null && (mode == 1 ? indoorHelpPending || menuHelpOpen : outdoorHelpPending);
    }

    /** Menus, rows and lists act once per press; the keys are cleared after each. */
    public final void handleKeys(boolean[] keys) {
        if (mode == 0 || transitionState != 0) {
            return;
        }
        boolean up = keys[GameScreen.KEY_UP] || keys[2];
        boolean down = keys[GameScreen.KEY_DOWN] || keys[8];
        boolean left = keys[GameScreen.KEY_LEFT] || keys[4];
        boolean right = keys[GameScreen.KEY_RIGHT] || keys[6];
        boolean fire = keys[5];
        boolean softLeft = keys[GameScreen.KEY_LEFT_SOFT];
        boolean softRight = keys[GameScreen.KEY_RIGHT_SOFT];
        boolean any = false;
        for (byte i = 0; i < keys.length; i++) {
            any = any || keys[i];
        }
        if (!any) {
            return;
        }
        if (helpOpen()) {
            if (up) {
                helpBox.scrollUp();
            } else if (down) {
                helpBox.scrollDown();
            } else if (fire || softLeft || softRight) {
                helpBox.state = helpBox.stateClosing;
            }
            GameScreen.clearKeys();
            return;
        }
        if (dialog != null || phase == 6) {
            return;
        }
        if (phase == 0 && mode == 1) {
            if (fire) {
                ActorSprite item = itemUnderHand();
                if (hand.collidesWith(doorSprite, false)) {
                    startTransition((byte) 2);
                } else if (item != null) {
                    heldItem = item;
                    setPhase((byte) 1);
                    furnitureRow = new ItemRow((byte) 10, (short) (item.getX() + item.getWidth() / 2 - 10), (short) (item.getY() - 22), (byte) 3, false);
                } else {
                    pet.setTarget((short) (hand.getX() + 10), (short) (hand.getY() + 10));
                    hand.setAnimation((byte) 1);
                }
            } else if (softLeft) {
                setPhase((byte) 3);
                mainRow.selectNext();
            } else if (softRight) {
                menuIndex = 0;
                setPhase((byte) 21);
            } else {
                // held arrows move the hand in handleMovement
                return;
            }
        } else if (phase == 0) {
            if (fire) {
                for (byte i = 0; i < markers.length; i++) {
                    short x = (short) (markers[i].x + 6);
                    short y = (short) (markers[i].y + 6);
                    if (x > pet.posX && x < pet.posX + pet.width && y > pet.posY && y < pet.posY + pet.height) {
                        enterPlace(i);
                        break;
                    }
                }
            } else {
                return;
            }
        } else if (getRow() != null) {
            rowKeys(getRow(), left, right, fire, softRight);
        } else if (getList(phase) != null) {
            listKeys(getList(phase), up, down, left, right, fire, softRight);
        } else if (phase == 2) {
            if (fire) {
                if (fits(heldItem)) {
                    addTile(heldItem);
                    setPhase((byte) 0);
                }
            } else if (softRight) {
                heldItem.advance();
            } else {
                heldItem.step(up ? (byte) 0 : down ? (byte) 1 : left ? (byte) 2 : right ? (byte) 3 : (byte) -1);
            }
        } else if (phase == 12) {
            setPhase((byte) 0);
            if (mode == 2) {
                startTransition((byte) 1);
            }
        } else if (phase == 16) {
            if (duck.state == 1 && (up || down || left || right)) {
                duck.setHeading(up ? (byte) 1 : down ? (byte) 3 : left ? (byte) 0 : (byte) 2);
            }
        } else if (phase == 20) {
            if (up || down) {
                menuIndex = (byte) ((menuIndex + (up ? 2 : 1)) % 3);
            } else if (softRight) {
                setPhase((byte) 22);
            } else if (fire && menuIndex == 0) {
                MainCanvas.toggleSound();
            } else if (fire && menuIndex == 1) {
                helpBox = new TextBox(MainCanvas.houseHelp, (byte) GameScreen.wideCharWidth, (byte) GameScreen.fontHeight, Layout.boxLayout[0], Layout.boxLayout[1], Layout.boxLayout[2], Layout.boxLayout[3], true);
                helpBox.open((short) (20 - boardImage.getWidth()), (short) 9, (short) 20, (short) 9);
                helpBox.setLayout((short) 0, (short) 0, (short) 198, (short) 15, (short) 180);
                helpBox.finishOpening();
                menuHelpOpen = true;
            } else if (fire) {
                save();
                GameScreen.clearKeys();
                MainCanvas.exitHouse();
                return;
            }
        }
        GameScreen.clearKeys();
    }

    // fire on a town marker: home, hospital, furniture store, clothing store
    private void enterPlace(byte place) {
        if (place == 0) {
            startTransition((byte) 1);
        } else if (place == 1) {
            openList((byte) 10, (byte) 14, (byte) 14, true, false);
        } else if (place == 2) {
            openList((byte) 13, (byte) 0, (byte) 9, true, false);
        } else {
            openList((byte) 17, (byte) 10, (byte) 10, true, false);
        }
    }

    private void rowKeys(ItemRow row, boolean left, boolean right, boolean fire, boolean softRight) {
        if (left) {
            row.selectPrev();
        } else if (right) {
            row.selectNext();
        } else if (softRight && phase == 3) {
            setPhase((byte) 0);
        } else if (softRight) {
            row.beginExit((byte) 0);
        } else if (fire && row.state == 1) {
            if (phase == 1) {
                furnitureAction(row.selected);
            } else if (phase == 3) {
                if (row.selected == 0) {
                    setPhase((byte) 4);
                    dogRow = new ItemRow((byte) 1, (short) 4, (short) 212, (byte) 5, false);
                } else if (row.selected == 1) {
                    setPhase((byte) 5);
                    roomRow = new ItemRow((byte) 2, (short) 4, (short) 212, (byte) 4, false);
                } else {
                    setPhase((byte) 12);
                }
            } else if (phase == 4) {
                dogAction(row.selected);
            } else {
                roomAction(row.selected);
            }
        }
    }

    // Move, Attic, Style
    private void furnitureAction(byte action) {
        if (action == 0) {
            collision.clearTiles(heldItem.gridX, heldItem.gridY, heldItem.footprintWidth, heldItem.footprintHeight);
            setPhase((byte) 2);
        } else if (action == 1) {
            heldItem.yOffset = -1;
            layers.remove(heldItem);
            collision.clearTiles(heldItem.gridX, heldItem.gridY, heldItem.footprintWidth, heldItem.footprintHeight);
            setPhase((byte) 0);
        } else {
            openList((byte) 15, heldItem.kind, heldItem.kind, false, false);
        }
    }

    // Feed, Bathe, Play, Dress, Undress
    private void dogAction(byte action) {
        if (action == 0 || action == 1) {
            if (action == 0) {
                addEnergy((short) -10);
                addFullness((short) 30);
                dialogSpinner = feedSpinner;
            } else {
                addEnergy((short) -15);
                pet.dirt = 0;
                dialogSpinner = cloudSpinner;
            }
            pet.setVisible(false);
            dialog = new MessageBox((byte) 0);
            setPhase((byte) 6);
        } else if (action == 2) {
            addEnergy((short) -10);
            setPhase((byte) 16);
            duck.enter(layers);
            duck.moveCount = 0;
            duck.state = 1;
            duck.speed = 150;
            pet.addLayers(layers, layers.getSize());
        } else if (action == 3) {
            openList((byte) 7, (byte) 10, (byte) 11, false, false);
        } else {
            pet.setHead(null, (byte) 0);
            pet.setAccessory(null, (byte) 0);
            setPhase((byte) 0);
        }
    }

    // Floor, Walls, Attic, Cleaning
    private void roomAction(byte action) {
        if (action == 0) {
            openList((byte) 9, (byte) 13, (byte) 13, false, false);
        } else if (action == 1) {
            openList((byte) 11, (byte) 12, (byte) 12, false, false);
        } else if (action == 2) {
            openList((byte) 8, (byte) 0, (byte) 0, false, true);
        } else {
            addEnergy((short) -20);
            collision.cleanliness = 100;
            for (byte i = 0; i < puddles.length; i++) {
                puddles[i] = null;
            }
            dialogSpinner = cloudSpinner;
            dialog = new MessageBox((byte) 0);
            setPhase((byte) 6);
        }
    }

    private void listKeys(LevelScreen list, boolean up, boolean down, boolean left, boolean right, boolean fire, boolean softRight) {
        if (list.phase != 1) {
            return;
        }
        if (up) {
            list.selectPrevious(this);
        } else if (down) {
            list.selectNext(this);
        } else if (softRight) {
            list.setPhase((byte) 2);
        } else if ((left || right) && (phase == 13 || phase == 14)) {
            openList(phase == 13 ? (byte) 14 : (byte) 13, phase == 13 ? (byte) 12 : (byte) 0, phase == 13 ? (byte) 13 : (byte) 9, true, false);
        } else if ((left || right) && (phase == 17 || phase == 18)) {
            byte kind = phase == 17 ? (byte) 11 : (byte) 10;
            openList(phase == 17 ? (byte) 18 : (byte) 17, kind, kind, true, false);
        } else if (fire && list.isEnabled()) {
            byte[] code = list.currentCode();
            listAction(list, code[0], code[1]);
        }
    }

    // fire on an enabled entry of the list of the current phase
    private void listAction(LevelScreen list, byte kind, byte style) {
        if (phase == 10 || phase == 13 || phase == 14 || phase == 17 || phase == 18) {
            if (money < list.getCost() || (phase != 10 && owned[kind][style])) {
                return;
            }
            money -= list.getCost();
            if (phase != 10) {
                owned[kind][style] = true;
            } else if (style <= pet.illnesses.length) {
                pet.illnesses[style - 1] = false;
            } else {
                addHealth((short) 100);
            }
            return;
        }
        if (phase == 7 && kind == 10) {
            pet.setAccessory(Painter.loadImage(new StringBuffer().append("10-").append(style).toString()), style);
        } else if (phase == 7) {
            pet.setHead(Painter.loadImage(new StringBuffer().append("11-").append(style).toString()), style);
        } else if (phase == 8) {
            bringDown(list.selected);
            return;
        } else if (phase == 9) {
            floorStyle = style;
            redrawHouse();
        } else if (phase == 11) {
            wallStyle = style;
            redrawHouse();
        } else {
            heldItem.rank = style;
            heldItem.setImage(Painter.loadImage(new StringBuffer().append(kind).append("-").append(style).toString()), heldItem.getWidth(), heldItem.getHeight());
            heldItem.setFacing(heldItem.facing);
            heldItem.placeAt(heldItem.gridX, heldItem.gridY);
        }
        list.setPhase((byte) 2);
    }

    // The n-th stored item comes down on the first free cell and is then moved like any other.
    private void bringDown(byte n) {
        ActorSprite item = null;
        for (byte i = 0; i < items.length && item == null; i++) {
            if (items[i].yOffset == -1 && n-- == 0) {
                item = items[i];
            }
        }
        for (byte cell = 0; cell < 144; cell++) {
            item.gridX = (byte) (cell % 12);
            item.gridY = (byte) (cell / 12);
            if (fits(item)) {
                item.yOffset = 0;
                item.placeAt(item.gridX, item.gridY);
                setMode((byte) 1);
                heldItem = item;
                setPhase((byte) 2);
                return;
            }
        }
    }

    // true when the item's footprint lies in the grid on cells nothing occupies
    private boolean fits(ActorSprite a) {
        for (byte x = a.gridX; x < a.gridX + a.footprintWidth; x++) {
            for (byte y = a.gridY; y < a.gridY + a.footprintHeight; y++) {
                if (x > 11 || y > 11 || collision.isOccupied(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    // the back buffer at the camera, the puddles (house) or found items and markers (town), then
    // the layers
    private void paintWorld(Graphics g) {
        Painter.drawImage(g, GameScreen.backBuffer, -viewX, -viewY);
        if (mode == 1) {
            for (byte i = 0; i < puddles.length; i++) {
                if (puddles[i] != null) {
                    Painter.drawImage(g, puddleImage, puddles[i][0] - viewX, puddles[i][1] - viewY);
                }
            }
        } else {
            for (byte i = 0; i < foundItems.length; i++) {
                if (foundItems[i] != null) {
                    foundItems[i].draw(g, messImage, viewX, viewY);
                }
            }
            for (byte i = 0; i < markers.length && blinkTick < 4; i++) {
                markers[i].drawAt(g, markerImage, viewX, viewY);
            }
        }
        layers.setViewWindow(viewX, viewY, GameScreen.displayWidth, GameScreen.displayHeight);
        layers.paint(g, GameScreen.originX, GameScreen.originY);
    }

    /** The town frame, drawn before the overlays of paint. */
    public final void render() {
        paintWorld(GameScreen.screenGraphics);
    }

    /**
     * Draws the loading frame (mode 0) or the house frame (mode 1; render draws the town frame),
     * then the pet's effect, rows, lists, the info view, the game menu, the soft-key label, the
     * energy, money and clock display, the help box and the dialog, and last the transition cells.
     */
    public final void paint(Graphics g) {
        if (mode == 0) {
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, 240, 320);
            Painter.drawFrame(g, loadingImage, -1000, -1000, loadStep % 2, loadingImage.getWidth() / 2, loadingImage.getHeight());
        } else {
            if (mode == 1) {
                paintWorld(g);
            }
            pet.paintEffect(g, emotionsImage, viewX, viewY);
            if (pet.motion == 14 || pet.motion == 30) {
                Painter.drawImage(g, sleepImage, pet.posX + pet.width - viewX, pet.posY - sleepImage.getHeight() - viewY);
            }
            if (mode == 1) {
                mainRow.paintItems(g, optionRectImage, mainIcons, mainTab, (short) 0, (short) 0);
            }
            if (furnitureRow != null) {
                furnitureRow.paintItems(g, optionRectImage, furnitureIcons, furnitureTab, viewX, viewY);
            }
            if (dogRow != null) {
                dogRow.paintItems(g, optionRectImage, dogIcons, dogTab, (short) 0, (short) 0);
            }
            if (roomRow != null) {
                roomRow.paintItems(g, optionRectImage, roomIcons, roomTab, (short) 0, (short) 0);
            }
            LevelScreen list = getList(phase);
            if (list != null) {
                list.paint(g, previewImage, handImage, listNames, listIcons, listHighlight, listPanel, scrollBarImage, scrollThumbImage, listSlotImage, moneyDigits, maskImage);
            }
            if (phase == 12) {
                paintSituation(g);
            }
            if (phase >= 20 && phase <= 22) {
                Painter.drawImage(g, menuBackImage, menuOffsetX, 70);
                for (byte i = 0; i < menuLabels.length; i++) {
                    byte label = i == 0 && !MusicPlayer.enabled ? (byte) 5 : menuLabels[i];
                    Painter.drawImage(g, menuItemImage, menuOffsetX + 14, 80 + i * 34);
                    Painter.drawFrame(g, menuWordsImage, menuOffsetX + 17, 90 + i * 34, label, 66, 15);
                }
                if (phase == 20) {
                    Painter.drawImage(g, menuCursorImage, menuOffsetX + 4, 70 + menuIndex * 34);
                }
            }
            softKeyLabel.draw(g, softKeyImage);
            Painter.drawImage(g, dateImage, 0, 0);
            Painter.drawNumber(g, wordSheet, hour, 3, 4, 9, 2, 0, 9, 13);
            Painter.drawTile(g, wordSheet, 21, 4, 10, 37, 9, 13);
            Painter.drawNumber(g, wordSheet, minute, 30, 4, 9, 2, 0, 9, 13);
            Painter.drawNumber(g, wordSheet, energy, 213, 4, 9, 3, 0, 9, 13);
            Painter.drawNumber(g, moneyDigits, money, 210, 20, 5, 6, 0, 5, 9);
            if (helpOpen()) {
                helpBox.render(g, boardImage, null, boardScrollImage);
            }
            if (dialog != null) {
                dialog.render(g, messageBackImage, dialogSpinner);
            }
        }
        g.setColor(0, 0, 0);
        for (byte r = 0; r < blockedCells.length; r++) {
            for (byte c = 0; c < blockedCells[r].length; c++) {
                if (blockedCells[r][c]) {
                    Painter.fillRect(g, c * 60, r * 65, 60, 65);
                }
            }
        }
    }

    // The situation view: the pet, its stats, its age in days, the money and its illnesses.
    private void paintSituation(Graphics g) {
        Painter.drawImage(g, situationImage, 10, 20);
        g.translate(30, 60 + GameScreen.originY);
        pet.paint(g);
        g.translate(-30, -60 - GameScreen.originY);
        byte[] values = {pet.stamina, pet.mood, pet.fullness, pet.dirt, pet.bladder, pet.wander, collision.cleanliness};
        for (byte i = 0; i < values.length; i++) {
            Painter.drawNumber(g, numberFont, values[i], 180, 40 + i * 16, 5, 3, 0, 5, 9);
        }
        Painter.drawNumber(g, numberFont, (int) petAgeDays(), 160, 160, 5, 5, 0, 5, 9);
        Painter.drawNumber(g, moneyDigits, money, 150, 180, 5, 6, 0, 5, 9);
        for (byte i = 0; i < pet.illnesses.length; i++) {
            if (pet.illnesses[i]) {
                Painter.drawFrame(g, emotionsImage, 20 + i * 22, 190, 2, 20, 18);
            }
        }
    }
}
