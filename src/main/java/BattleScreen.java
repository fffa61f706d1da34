/*
 * Runs the battle view. A static initializer loads the GUI images once, and start() allocates the
 * per-battle state: PlayerTable arrays, bullet spawner, particle lists, timer, camera and an
 * optional SnowEffect. After that, each frame tick() advances camera, shots, players, ground
 * spots, particles and chat lines, and paint() draws them in layers under the HUD. handleInput()
 * takes one branch per frame, chosen by camera draw mode, chat text, status text and item menu.
 * Static callbacks such as addEvent and markDead change shared state, then waitForUpdate() can
 * park the caller on PacketHandler.lock until releaseWaiters() notifies it. start() must run
 * before tick() and paint(), which dereference what it creates.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Nearly all battle state is static, so it is shared with PlayerTable, Camera and GameCanvas and
 * outlives any one instance; the instance fields hold only the item menu flag, chat queue,
 * floating labels and effect counters used by input, tick and paint.
 */
public final class BattleScreen extends BaseScreen {
    public static Image           guiImage;
    public static Image           modeImage;
    public static Image           lock2Image;
    public static Image           lockImage;
    public static Image           hongTamImage;
    public static Image           itemImage;
    public static Image           logoGameImage;
    public static Image           logo2Image;
    public static Image           quanhamImage;
    public static Image           menuBgImage;
    public static Image           trsImage;
    public static Image           iconImage;
    public static Image           chatImage;
    public static Image           transparentImage;
    public static Image           arrowMenuImage;
    public static Image           highlightCap;
    /**
     * Nine slots, of which the static initializer fills indices 0 to 4 from the on, off, r2,
     * arrowup and tile1 images.
     */
    public static Image[]         buttonImages;
    /**
     * The msg0 and msg1 images, at indices 0 and 1.
     */
    public static Image[]         msgImages;
    /**
     * FloatingLabel objects: tick makes one more hidden label visible every 10 frames and updates
     * all of them each frame, and paint draws them right after the map sprites.
     */
    public final Vector damageTexts;
    /**
     * State 2 runs without a map scene: start skips battleMap.updateScene, resets Background and
     * creates no hazard, and paint fills the view with one flat color instead of
     * BattleMap.drawScene; states 0 and 1 only mark Background.loaded.
     */
    public static byte            state = 0;
    /**
     * While set, each paint draws a filled circle centred on the screen that grows by 60 px per
     * frame; when arcOffset passes screenWidth + 100, paint sprays seven type 7 particles on the
     * buildShotPath points around effectX, effectY and clears the flag.
     */
    public static boolean         flashActive;
    /**
     * hitEffectActive, burstActive, smokeActive and pulseActive each make paint spawn one particle
     * on every even count of effectTimer until it reaches 10, 30, 60 and 60. The four share that
     * one counter, so with two running at once each frame adds two counts, and the first to finish
     * resets it to 0 for the other.
     */
    public static boolean         hitEffectActive;
    public static boolean         burstActive;
    public static boolean         smokeActive;
    public static boolean         pulseActive;
    /**
     * Spot objects: addEvent appends, finishEvent marks one exploding and carves the map, tick
     * drops falling spots onto solid ground and removes exploding ones after a particle burst, and
     * paint draws each entry with the spark image.
     */
    public static Vector eventQueue;
    /**
     * Must be assigned before start when state is not 2, since start calls its updateScene and
     * reads its stateId; tick and finishEvent use its isSolid and carveAt.
     */
    public static BattleMap battleMap;
    /**
     * Created by start; the players themselves live in PlayerTable's static arrays, which start
     * reallocates at PlayerTable.playerTotal length.
     */
    public static PlayerTable teamManager;
    /**
     * Created by start; tick eases it toward a target chosen by Camera.drawMode, and clearBattle
     * drops it.
     */
    public static Camera camera;
    /**
     * Updated in tick before the players and drawn in paint; its first bullet becomes the camera
     * target when the user recentres while BulletSpawner.active is set.
     */
    public static BulletSpawner shotManager;
    /**
     * Particle objects, each advanced once per tick and painted after the shots.
     */
    public static Vector effectList;
    /**
     * Its updateParticles runs in tick and renderParticles in paint; start replaces it, and
     * clearBattle leaves it in place.
     */
    public static ParticleSystem weather;
    /**
     * Created by start with startValue from its first argument; waitForUpdate adds 2 to its value
     * on every call, showTurnMessage stops it, and paint does not draw it in aiMode.
     */
    public static CountdownTimer turnTimer;
    /**
     * aimX and aimY hold the raw aim vector passed to setAngle, from which windAngle and windPower
     * are derived.
     */
    public static int             aimX;
    /**
     * Turns on the scripted trainingStep checks in tick, lets a menu confirm call selectMove with
     * true and skip the usual checks, stops tick from sending packet 23 when a turn ends, hides
     * the turn timer and leaves the resume entry out of the action menu.
     */
    public static boolean         aiMode;
    /** Set by SetMode*Action and ResetModeAction; nothing in the battle reads it. */
    public static byte            battleMode;
    /** Flipped by ToggleFlagAction; nothing in the battle reads it. */
    public static boolean         flagEnabled;
    /**
     * Counts tick calls and wraps to 0 after passing 10000; paint uses it to blink the shake
     * border, two frames on and two off.
     */
    public static int             frameCounter;
    /**
     * Built from bar.png; paint's HUD draws frames 0 to 5 of it for the charge, power, energy and
     * spin bars.
     */
    public static RotatedSprite   healthBar;
    /**
     * When set, paint covers the whole view with TiledBackground tiles above the map and damage
     * labels but below the spots and players; start clears it.
     */
    public static boolean         pauseFlag;
    /**
     * Empty means no status. Non-empty text is drawn large near the top with the damage line below
     * it, and while it is set, any tap above the bottom bar or a 5, 12 or 13 key in handleInput
     * calls releaseWaiters. showTurnMessage sets it; start clears it.
     */
    public static String          statusText;
    /**
     * Index into PlayerTable.players of the player whose turn is shown; input, the item grid, the
     * HUD and hideOthers all read that slot.
     */
    public static byte            currentTeam;
    public static boolean         battleStarted;
    /**
     * Current scripted step, checked by tick only in aiMode; values outside 0 to 3, such as -1,
     * match no step.
     */
    public static int             trainingStep;
    /**
     * When set, paint covers the view with a solid fill and then draws only the current team's
     * player; setAiming sets it from the aiming flag and start clears it.
     */
    public static boolean         hideOthers;
    /**
     * nutAX to nutCY are screen coordinates of the three nut buttons, recomputed by paint each
     * frame on pointer devices after the translation is reset.
     */
    public static int             nutAX;
    public static int             nutAY;
    public static int             nutBX;
    public static int             nutBY;
    public static int             nutCX;
    public static int             nutCY;
    /**
     * windAngle and windPower come from setAngle; paint prints both around the wind image, and
     * when windPower is 0 the pulsing arc is not drawn.
     */
    public static int             windAngle;
    public static int             windPower;
    /**
     * One byte per item slot; in RoomScreen.mode 7 a slot can be confirmed only when its byte is
     * non-zero, and drawItemBar passes the array to ItemEntry.paintGrid only in that mode.
     */
    public static byte[]          itemFlags;
    /**
     * Counts paint frames for the four particle spray effects; see hitEffectActive for how they
     * share it.
     */
    private int                   effectTimer;
    /**
     * Centre of the particle burst that ends the flash effect.
     */
    public static int             effectX;
    public static int             effectY;
    /**
     * Centre of the hit effect; its particles land within 20 px of it on each axis.
     */
    public static int             effectCenterY;
    public static int             effectCenterX;
    /**
     * Centres of the burst, smoke and pulse sprays, each of which scatters particles up to 50 px
     * around its point on each axis.
     */
    public static int             burstX;
    public static int             burstY;
    public static int             smokeX;
    public static int             smokeY;
    public static int             pulseX;
    public static int             pulseY;
    private static Image          angleImage;
    private static Image          nutImageA;
    private static Image          nutImageB;
    private static Image          nutImageC;
    /**
     * Drawn under and over the pulsing wind arc; if loading throws IOException the static
     * initializer leaves them null.
     */
    private static Image          windImageA;
    private static Image          windImageB;
    /**
     * Loaded from arrow.png and drawn four times, mirrored and rotated, as the pan arrows while
     * Camera.drawMode is 0.
     */
    private static Image          windImage;
    private static int            aimY;
    /**
     * Vertical offset of the damage line under the status text; it starts at -100, above the view,
     * is set to half the view height by showTurnMessage, then moved up by tick.
     */
    private int                   textY;
    private boolean               messageShowing;
    /**
     * Damage total shown after the damage label while statusText is set.
     */
    private int                   amount;
    /**
     * Set to 3 by start; the resume entry appears in the action menu only while it is above 0.
     */
    int                  turnsLeft;
    /**
     * True while the item grid is open; wakeUp sets it, and a confirmed move, key 13 or a tap on
     * the top-left menu button clears it.
     */
    private boolean               menuOpen;
    /**
     * Index into the current player's itemSlots; it is static and start does not reset it, so the
     * last choice is still selected the next time the grid opens, even in a later battle.
     */
    private static int            selectedItem;
    /**
     * Chat lines; drawMessage shows only the head, and tick removes it when messageTimer runs out.
     */
    private Vector messageQueue;
    /**
     * Frames left for the head message; 0 means idle, and addMessage starts it only when idle.
     */
    private int                   messageTimer;
    /**
     * Frames each message stays on screen, 40 as set by the constructor.
     */
    private int                   messageDuration;
    private SnowEffect            hazard;
    /**
     * Frames before another chat send is allowed; while above 0, entered text is cleared without
     * being sent.
     */
    private int                   chatCooldown;
    /**
     * Set when the on-screen chat button opens the chat box, so the next pass that finds text
     * sends it without a select key.
     */
    private boolean               chatPending;
    /**
     * Counts frames between reveals of hidden damage labels.
     */
    private int                   damageTimer;
    /**
     * glowStep moves one step per paint and turns around past 5 and below 0, so the arc is drawn
     * with steps 0 up to 6 and back down to -1, and its diameter, 30 - 2 * step, swings from 30
     * down to 18 and up to 32.
     */
    private int                   glowStep;
    private boolean               glowDown;
    /**
     * arcSize and arcOffset drive the flash circle, gaining 60 and 30 px per paint, and both go
     * back to 0 when the flash ends.
     */
    private int                   arcSize;
    private int                   arcOffset;
    
    static {
        // Runs once at class load: every GUI image except the wind and arrow images comes from the
        // single /gui/gui archive, and the resulting static fields are shared by all instances.
        BattleScreen.buttonImages = new Image[9];
        BattleScreen.msgImages = new Image[2];
        final ImageArchive archive = new ImageArchive("/gui/gui");
        BattleScreen.guiImage = archive.getImage("fighter.png");
        BattleScreen.modeImage = archive.getImage("mode.png");
        BattleScreen.lock2Image = archive.getImage("lock2.png");
        BattleScreen.lockImage = archive.getImage("lock.png");
        BattleScreen.hongTamImage = archive.getImage("hongTam.png");
        BattleScreen.highlightCap = archive.getImage("popupRound.png");
        BattleScreen.itemImage = archive.getImage("item.png");
        archive.getImage("fighter.png");
        BattleScreen.logoGameImage = archive.getImage("logoGame.png");
        BattleScreen.buttonImages[0] = archive.getImage("on.png");
        BattleScreen.buttonImages[1] = archive.getImage("off.png");
        BattleScreen.buttonImages[2] = archive.getImage("r2.png");
        BattleScreen.buttonImages[3] = archive.getImage("arrowup.png");
        BattleScreen.buttonImages[4] = archive.getImage("tile1.png");
        BattleScreen.quanhamImage = archive.getImage("quanham.png");
        BattleScreen.menuBgImage = archive.getImage("menubg.png");
        archive.getImage("curMapPos.png");
        final Image roomImage = RoomScreen.chatIcon;
        archive.getImage("arrowRed.png");
        archive.getImage("stat.png");
        BattleScreen.trsImage = archive.getImage("trs.png");
        BattleScreen.iconImage = archive.getImage("icon.png");
        BattleScreen.angleImage = archive.getImage("angle.png");
        BattleScreen.healthBar = new RotatedSprite(archive.getImage("bar.png"), 53, 12);
        BattleScreen.chatImage = archive.getImage("chat.png");
        BattleScreen.transparentImage = archive.getImage("transparent.png");
        BattleScreen.msgImages[0] = archive.getImage("msg0.png");
        BattleScreen.msgImages[1] = archive.getImage("msg1.png");
        BattleScreen.logo2Image = archive.getImage("logo_2.png");
        BattleScreen.arrowMenuImage = archive.getImage("arrowMenu.png");
        BattleScreen.nutImageA = archive.getImage("nut2.png");
        BattleScreen.nutImageB = archive.getImage("nut1.png");
        BattleScreen.nutImageC = archive.getImage("nut3.png");
        // The wind images come from classpath resources; if the first throws, the second is not
        // attempted and both fields stay null.
        try {
            BattleScreen.windImageA = Image.createImage(BattleScreen.class.getResourceAsStream("/wind.png"));
            BattleScreen.windImageB = Image.createImage(BattleScreen.class.getResourceAsStream("/wind2.png"));
        } catch (IOException e) {}
        // eventQueue exists from class load; start replaces it with a new empty Vector and sets
        // pauseFlag and statusText again.
        BattleScreen.eventQueue = new Vector();
        BattleScreen.frameCounter = 0;
        BattleScreen.pauseFlag = false;
        BattleScreen.statusText = "";
        try {
            BattleScreen.windImage = Image.createImage(BattleScreen.class.getResourceAsStream("/arrow.png"));
        } catch (IOException ex) {}
        // Eight flags, one per item grid cell; handleInput keeps tap selections within 0 to 7 to
        // match.
        BattleScreen.itemFlags = new byte[8];
    }
    
    /**
     * textY starts at -100, above the view, until showTurnMessage places the damage line;
     * messageDuration of 40 sets how many frames each chat line stays.
     */
    public BattleScreen() {
        this.damageTexts = new Vector();
        this.effectTimer = 0;
        this.textY = -100;
        this.messageQueue = new Vector();
        this.messageDuration = 40;
        this.chatCooldown = 0;
    }
    
    /**
     * Drops the per-battle objects. weather, eventQueue, battleMap and the PlayerTable arrays are
     * left as they are, and tick or paint would throw NullPointerException on camera or
     * shotManager until start runs again.
     */
    public static void clearBattle() {
        if (BattleScreen.teamManager != null) {
            BattleScreen.teamManager = null;
        }
        if (BattleScreen.camera != null) {
            BattleScreen.camera = null;
        }
        if (BattleScreen.shotManager != null) {
            BattleScreen.shotManager = null;
        }
        if (BattleScreen.effectList != null) {
            BattleScreen.effectList = null;
        }
        if (BattleScreen.turnTimer != null) {
            BattleScreen.turnTimer = null;
        }
    }
    
    /**
     * Empties BattleMap.sprites and calls System.gc(), which the VM may treat only as a hint.
     */
    public static void clearCache() {
        BattleMap.sprites.removeAllElements();
        System.gc();
    }
    
    /**
     * Resets flags, refreshes the map scene, allocates every PlayerTable array at playerTotal
     * length, creates the per-battle objects, picks a hazard from Background.backgroundType,
     * places the players and focuses the camera. PlayerTable.playerTotal, state, currentTeam and,
     * unless state is 2, battleMap must be set before the call.
     */
    public final void start(final byte initialTurnValue, final short[] leftStartsX, final short[] rightStartsX, final short[] startYs) {
        BattleScreen.pauseFlag = false;
        this.messageShowing = false;
        BattleScreen.statusText = "";
        this.turnsLeft = 3;
        BattleScreen.battleStarted = true;
        // State 2 has no scene, so the map is refreshed only for the other states.
        if (BattleScreen.state != 2) {
            BattleScreen.battleMap.updateScene();
        }
        // States 0 and 1 only mark the background loaded; state 2 resets it.
        switch (BattleScreen.state) {
            case 0: {
                if (!Background.loaded) {
                    Background.loaded = true;
                    break;
                }
                break;
            }
            case 1: {
                if (!Background.loaded) {
                    Background.loaded = true;
                    break;
                }
                break;
            }
            case 2: {
                Background.reset();
                break;
            }
        }
        // The new arrays drop any players from the previous battle; initPlayers fills them further
        // down, so nothing may index players between here and that call.
        BattleScreen.teamManager = new PlayerTable();
        PlayerTable.players = new BattlePlayer[PlayerTable.playerTotal];
        PlayerTable.pendingSlots = new int[PlayerTable.playerTotal];
        PlayerTable.targetSlots = new int[PlayerTable.playerTotal];
        PlayerTable.slotMap = new int[PlayerTable.playerTotal];
        PlayerTable.playerX = new short[PlayerTable.playerTotal];
        PlayerTable.playerY = new short[PlayerTable.playerTotal];
        // specialActive is a static flag on BattlePlayer, so it is cleared here for the new
        // battle.
        BattlePlayer.specialActive = false;
        BattleScreen.shotManager = new BulletSpawner();
        BattleScreen.effectList = new Vector();
        BattleScreen.weather = new ParticleSystem();
        BattleScreen.eventQueue = new Vector();
        BattleScreen.turnTimer = new CountdownTimer();
        BattleScreen.camera = new Camera();
        // The first argument seeds the timer's startValue; waitForUpdate later adds to value, not
        // startValue.
        BattleScreen.turnTimer.startValue = initialTurnValue;
        this.hazard = null;
        // Background type 2 gets a SnowEffect started with init(0); type 10 gets one whose baseY
        // depends on the map's stateId, started with init(1). Any other type leaves hazard null,
        // and tick and paint then skip it.
        if (BattleScreen.state != 2) {
            if (Background.backgroundType == 2) {
                (this.hazard = new SnowEffect()).init(0);
            }
            if (Background.backgroundType == 10) {
                this.hazard = new SnowEffect();
                // A stateId other than 34, 35, 38 or 39 keeps the SnowEffect's own baseY.
                if (BattleScreen.battleMap.stateId == 34) {
                    this.hazard.baseY = 35;
                }
                if (BattleScreen.battleMap.stateId == 35) {
                    this.hazard.baseY = 30;
                }
                if (BattleScreen.battleMap.stateId == 38) {
                    this.hazard.baseY = 80;
                }
                if (BattleScreen.battleMap.stateId == 39) {
                    this.hazard.baseY = 0;
                }
                this.hazard.init(1);
            }
        }
        // Runs after every array above is allocated, with the three start-position arrays handed
        // straight through.
        BattleScreen.teamManager.initPlayers(leftStartsX, rightStartsX, startYs);
        // The camera starts on the player at currentTeam.
        BattleScreen.camera.moveTo(BattleScreen.currentTeam);
        BattleScreen.hideOthers = false;
        // Projectile ids restart at 200 each battle.
        Projectile.nextId = 200;
    }
    
    /**
     * Handles one frame of input. Branches are tried in order and the earlier ones return, so only
     * one acts per frame: pan mode (drawMode 0), open chat text, status text, closed item grid,
     * then the open grid. Most branches call dropKeyPresses so one press is not handled twice.
     */
    public final void handleInput() {
        // A tap on the top-left 50 px square while the grid is open swaps the grid for the action
        // menu; this check comes before the mode checks, so it works in any draw mode.
        if (GameCanvas.pointerReleased && this.menuOpen && GameCanvas.isPointerInRect(0, 0, 50, 50)) {
            this.menuOpen = false;
            this.showActionMenu();
        }
        // Pan mode: keys and edge taps set one-frame nudges of 20 px, which tick adds to the
        // camera position and then zeroes.
        if (Camera.drawMode == 0) {
            if (!BaseScreen.keysLocked) {
                if (GameCanvas.keyPressedFlag[2]) {
                    Camera.anchorY = -20;
                }
                if (GameCanvas.keyPressedFlag[8]) {
                    Camera.anchorY = 20;
                }
                if (GameCanvas.keyPressedFlag[4]) {
                    Camera.anchorX = -20;
                }
                if (GameCanvas.keyPressedFlag[6]) {
                    Camera.anchorX = 20;
                }
            }
            // Pointer panning uses 50 px squares at the middle of the left and right edges and 60
            // px squares at the middle of the top and bottom edges, checked while the pointer is
            // held.
            if (GameCanvas.hasPointerEvents && GameCanvas.pointerDown) {
                if (GameCanvas.isPointerInRect(0, GameCanvas.screenHeight / 2 - 25, 50, 50)) {
                    Camera.anchorX = -20;
                }
                if (GameCanvas.isPointerInRect(GameCanvas.screenWidth - 50, GameCanvas.screenHeight / 2 - 25, 50, 50)) {
                    Camera.anchorX = 20;
                }
                if (GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2 - 30, 0, 60, 60)) {
                    Camera.anchorY = -20;
                }
                if (GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2 - 30, GameCanvas.screenHeight - 60, 60, 60)) {
                    Camera.anchorY = 20;
                }
            }
            // A select or soft key leaves panning: the camera follows the first bullet if shots
            // are in flight, otherwise the current player.
            if (GameCanvas.keyHeld[5] || GameCanvas.keyHeld[12] || GameCanvas.keyHeld[13]) {
                if (BulletSpawner.active && BattleScreen.shotManager.bullets.size() > 0) {
                    BattleScreen.camera.setTarget((Projectile) BattleScreen.shotManager.bullets.elementAt(0));
                }
                else {
                    BattleScreen.camera.moveTo(PlayerTable.currentIndex);
                }
                BaseScreen.dropKeyPresses();
            }
            if (GameCanvas.hasPointerEvents && GameCanvas.pointerReleased && GameCanvas.isPointerInRect(GameCanvas.screenWidth - 50, 0, 50, 50)) {
                if (Camera.drawMode == 0) {
                    if (BulletSpawner.active && BattleScreen.shotManager.bullets.size() > 0) {
                        BattleScreen.camera.setTarget((Projectile) BattleScreen.shotManager.bullets.elementAt(0));
                    }
                    else {
                        BattleScreen.camera.moveTo(PlayerTable.currentIndex);
                    }
                }
                BaseScreen.dropKeyPresses();
            }
            return;
        }
        // Chat box has text: select or key 12 sends it, or chatPending sends it on the next pass
        // after the chat button; key 13 cancels.
        if (!RoomScreen.chatBox.text.equals("")) {
            if (GameCanvas.keyHeld[5] || GameCanvas.keyHeld[12] || this.chatPending) {
                this.chatPending = false;
                if (this.chatCooldown == 0) {
                    final String text = RoomScreen.chatBox.text;
                    GameSender.getInstance().sendText(text);
                    RoomScreen.chatBox.setText("");
                    this.addMessage(zing4u.session.id, text);
                    // The cooldown equals the frames left on the current message. If none was
                    // showing, addMessage has just set messageTimer to 40, so the next send waits
                    // 40 frames; if 15 frames were left on an earlier line, it waits 15.
                    this.chatCooldown = this.messageTimer;
                }
                else {
                    RoomScreen.chatBox.setText("");
                }
                BaseScreen.dropKeyPresses();
                // The fighter reads the held select key, so the press that sent is not a charge.
                GameCanvas.keyPressedFlag[5] = false;
            }
            if (GameCanvas.keyHeld[13]) {
                RoomScreen.chatBox.cancel();
                BaseScreen.dropKeyPresses();
            }
            return;
        }
        // With status text up, a tap anywhere above the bottom bar or key 5, 12 or 13 clears the
        // player slots and wakes a thread parked in waitForUpdate.
        if (GameCanvas.hasPointerEvents && !BattleScreen.statusText.equals("") && GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - BaseScreen.bottomBarHeight)) {
            releaseWaiters();
            BaseScreen.dropKeyPresses();
            return;
        }
        if (!BattleScreen.statusText.equals("") && (GameCanvas.keyHeld[5] || GameCanvas.keyHeld[12] || GameCanvas.keyHeld[13])) {
            releaseWaiters();
            BaseScreen.dropKeyPresses();
            return;
        }
        // Grid closed: key 12 or the top-left button opens the action menu, the next 50 px button
        // opens chat, and key 13 or the top-right button enters pan mode. Only in drawMode 1 does
        // the current player get the rest of the input.
        if (!this.menuOpen) {
            if (GameCanvas.keyHeld[12]) {
                this.showActionMenu();
                BaseScreen.dropKeyPresses();
                return;
            }
            if (GameCanvas.pointerReleased) {
                if (GameCanvas.isPointerInRect(0, 0, 50, 50)) {
                    this.showActionMenu();
                    return;
                }
                if (GameCanvas.isPointerInRect(50, 0, 50, 50)) {
                    this.chatPending = true;
                    RoomScreen.chatBox.open();
                    return;
                }
            }
            if (GameCanvas.keyHeld[13]) {
                Camera.drawMode = 0;
                BaseScreen.dropKeyPresses();
            }
            if (GameCanvas.hasPointerEvents && GameCanvas.pointerReleased && GameCanvas.isPointerInRect(GameCanvas.screenWidth - 50, 0, 50, 50)) {
                Camera.drawMode = 0;
                BaseScreen.dropKeyPresses();
            }
            if (Camera.drawMode == 1) {
                PlayerTable.players[BattleScreen.currentTeam].handleInput();
            }
            return;
        }
        // Grid open: the grid is four cells wide, so up and down move a row and clamp at the ends,
        // while left and right step one cell and wrap. With 8 slots, down from 6 gives 10, clamped
        // to 7; left from 0 wraps to 7.
        final int moveCount = PlayerTable.players[BattleScreen.currentTeam].itemSlots.length;
        if (GameCanvas.keyHeld[2]) {
            if ((BattleScreen.selectedItem -= 4) < 0) {
                BattleScreen.selectedItem = 0;
            }
            BaseScreen.dropKeyPresses();
        }
        if (GameCanvas.keyHeld[8]) {
            if ((BattleScreen.selectedItem += 4) > moveCount - 1) {
                BattleScreen.selectedItem = moveCount - 1;
            }
            BaseScreen.dropKeyPresses();
        }
        if (GameCanvas.keyHeld[4]) {
            if (--BattleScreen.selectedItem < 0) {
                BattleScreen.selectedItem = moveCount - 1;
            }
            BaseScreen.dropKeyPresses();
        }
        if (GameCanvas.keyHeld[6]) {
            if (++BattleScreen.selectedItem > moveCount - 1) {
                BattleScreen.selectedItem = 0;
            }
            BaseScreen.dropKeyPresses();
        }
        if (GameCanvas.keyHeld[5] || GameCanvas.keyHeld[12]) {
            final int[] moves = PlayerTable.players[BattleScreen.currentTeam].itemSlots;
            // In aiMode a confirm goes through with no checks: selectMove gets true as its second
            // argument, choosing slot value 0 adds 30 to player 0's health, and the grid closes.
            if (BattleScreen.aiMode) {
                BaseScreen.dropKeyPresses();
                PlayerTable.players[BattleScreen.currentTeam].selectMove(moves[BattleScreen.selectedItem], true, BattleScreen.selectedItem);
                if (moves[BattleScreen.selectedItem] == 0) {
                    PlayerTable.players[0].health += 30;
                }
                this.menuOpen = false;
                return;
            }
            // Outside aiMode a move is taken only when the player has none selected (-1), the slot
            // holds a non-negative value, the current player is local and, in mode 7, the slot's
            // itemFlags byte is non-zero; otherwise the grid stays open.
            if (PlayerTable.players[BattleScreen.currentTeam].selectedMove == -1 && moves[BattleScreen.selectedItem] >= 0 && moves[BattleScreen.selectedItem] != PlayerTable.players[BattleScreen.currentTeam].selectedMove && PlayerTable.isCurrentLocal() && (RoomScreen.mode != 7 || BattleScreen.itemFlags[BattleScreen.selectedItem] != 0)) {
                PlayerTable.players[BattleScreen.currentTeam].selectMove(moves[BattleScreen.selectedItem], false, BattleScreen.selectedItem);
                this.menuOpen = false;
            }
            BaseScreen.dropKeyPresses();
        }
        // Taps are matched against the 170 by 90 grid panel near the screen centre; a tap outside
        // it does nothing here.
        if (GameCanvas.pointerReleased) {
            final int panelX = GameCanvas.halfWidth - 80;
            final int panelY = GameCanvas.halfHeight - 33;
            if (GameCanvas.isPointerInRect(panelX, panelY, 170, 90)) {
                // item grid is 4 columns of 40px cells; a second tap on the same cell confirms it
                int slotIndex = (GameCanvas.pointerY - panelY) / 40 * 4 + (GameCanvas.pointerX - panelX) / 40;
                // For a tap 85 px right of and 45 px below the panel corner, slotIndex is 45/40*4
                // + 85/40 = 4 + 2 = 6; a tap on a different cell only moves the selection.
                if (slotIndex != BattleScreen.selectedItem) {
                    BattleScreen.selectedItem = slotIndex;
                }
                else {
                    // Setting keyHeld[5] makes the confirm branch fire on a later pass, so a
                    // second tap on the chosen cell behaves like pressing the select key.
                    GameCanvas.keyHeld[5] = true;
                }
                // The result is kept within 0 to 7, the eight cells backed by itemFlags.
                if (BattleScreen.selectedItem < 0) {
                    BattleScreen.selectedItem = 0;
                }
                if (BattleScreen.selectedItem > 7) {
                    BattleScreen.selectedItem = 7;
                }
            }
        }
        // Key 13 closes the grid without choosing.
        if (GameCanvas.keyHeld[13]) {
            this.menuOpen = false;
            BaseScreen.dropKeyPresses();
        }
    }
    
    /**
     * Builds the in-battle action menu and hands it to GameCanvas.subMenu. The SelectionHandler
     * entry is inserted at index 0 after the others, so it comes first. The OpenChatAction,
     * FreeCameraAction and LeaveBattleAction entries are always added, while start, refill and
     * resume are added only for a local current player when their conditions hold. SettingsForm
     * appends its own entries before layout.
     */
    private void showActionMenu() {
        final Vector items = new Vector();
        items.addElement(new MenuItem(Labels2.labelOne(), new OpenChatAction()));
        if (PlayerTable.isCurrentLocal()) {
            items.addElement(new MenuItem(Labels2.labelTwo(), new StartIfEnabledAction(this)));
        }
        if (PlayerTable.isCurrentLocal() && PlayerTable.getCurrentPlayer().canSpecial && !PlayerTable.getCurrentPlayer().healthFull) {
            items.addElement(new MenuItem(Labels2.labelThree(), new RefillAction()));
        }
        items.addElement(new MenuItem(Labels2.labelFour(), new FreeCameraAction()));
        items.insertElementAt(new MenuItem(Labels2.labelNames[0], new SelectionHandler(this)), 0);
        // Resume also requires no shot in flight, the current player ready, turnsLeft above 0 and
        // aiMode off.
        if (PlayerTable.isCurrentLocal() && !BattleScreen.aiMode && !BulletSpawner.active && PlayerTable.players[BattleScreen.currentTeam].ready && this.turnsLeft > 0) {
            items.addElement(new MenuItem(Labels2.labelFive(), new ResumeAction(this)));
        }
        items.addElement(new MenuItem(Labels2.labelSix(), new LeaveBattleAction()));
        SettingsForm.addMenuItems(items);
        GameCanvas.subMenu.layoutItems(items);
    }
    
    /**
     * Queues a spot and then may block in waitForUpdate; if this runs on the thread that would
     * call releaseWaiters, nothing is left to wake it.
     */
    public static void addEvent(final Spot event) {
        BattleScreen.eventQueue.addElement(event);
        waitForUpdate();
    }
    
    /**
     * Only the first event with a matching id is marked exploding and given an effect;
     * waitForUpdate() is called only when no event matches.
     */
    public static void finishEvent(final int id) {
        for (int i = 0; i < BattleScreen.eventQueue.size(); ++i) {
            final Spot event = (Spot) BattleScreen.eventQueue.elementAt(i);
            if (event.id == id) {
                event.exploding = true;
                // Carving happens here, on the calling thread; the particle burst and removal from
                // the queue wait for the next tick.
                BattleScreen.battleMap.carveAt(event.x, event.y, (byte)57);
                return;
            }
        }
        waitForUpdate();
    }
    
    /**
     * On every call, adds 2 to the turn timer, resets GameCanvas.releaseCounter and sets
     * syncPending. It needs turnTimer, so start must have run.
     */
    public static void waitForUpdate() {
        BattleScreen.turnTimer.value += 2;
        GameCanvas.releaseCounter = 0;
        GameCanvas.syncPending = true;
        // while paused, block until the packet handler releases the lock
        if (GameCanvas.renderer == GameCanvas.fightScreen) {
            // wait() needs the monitor held, hence the synchronized block; the thread returns
            // after one notify from releaseWaiters, and an interrupt also ends the wait because
            // the exception is ignored.
            synchronized (PacketHandler.lock) {
                try {
                    PacketHandler.lock.wait();
                }
                catch (InterruptedException e) {}
            }
        }
    }
    
    /**
     * Acts only with a running battle and a current player: it sends an empty packet, shows the
     * alert text, then sends option codes 0 and -1.
     */
    public static void reloadTeam() {
        if (BattleScreen.teamManager != null && PlayerTable.players != null && PlayerTable.players[BattleScreen.currentTeam] != null) {
            GameSender.getInstance().sendEmpty();
            GameCanvas.showAlert(Labels2.alertText());
            GameSender.getInstance().sendOptionCodes((byte)0, (byte)(-1));
        }
    }
    
    /**
     * Nulls each player slot, refreshes the lobby's slot flags and wakes one thread parked in
     * waitForUpdate; afterwards tick and paint skip every player.
     */
    private static void releaseWaiters() {
        for (int i = 0; i < PlayerTable.playerTotal; ++i) {
            if (PlayerTable.players[i] != null) {
                PlayerTable.players[i] = null;
            }
        }
        GameCanvas.roomLobbyScreen.updateSlotFlags();
        synchronized (PacketHandler.lock) {
            PacketHandler.lock.notify();
        }
    }
    
    /** Each frame (GameCanvas runs the renderer's update). */
    public final void update() {
        this.tick();
    }

    /**
     * Advances one frame in a fixed order: scripted aiMode checks, chat timers, camera target and
     * shake, map clamp, shots, map sprites, players, turn-end check, weather and hazard, ground
     * spots, particles, turn timer, rising damage line and floating labels.
     */
    public final void tick() {
        if (BattleScreen.aiMode) {
            // Scripted aiMode steps: each watches for a condition, then sets trainingStep to -1 so
            // its dialog shows only once until the callback sets the next step.
            switch (BattleScreen.trainingStep) {
                case 0: {
                    // Step 0 waits for player 0 to stop being alive.
                    if (!PlayerTable.players[0].alive) {
                        BattleScreen.trainingStep = -1;
                        GameCanvas.showMessageWithCallback(Labels2.dialogText1(), new TrainingStepOneAction());
                        break;
                    }
                    break;
                }
                case 1: {
                    // Step 1 waits for player 0's charge to pass 20.
                    if (PlayerTable.players[0].charge > 20) {
                        BattleScreen.trainingStep = -1;
                        GameCanvas.showMessageWithCallback(Labels2.dialogText2(), new TrainingStepTwoAction());
                        break;
                    }
                    break;
                }
                case 2: {
                    // Step 2 waits for player 1's y to pass 514.
                    if (PlayerTable.players[1].posY > 514) {
                        BattleScreen.trainingStep = -1;
                        GameCanvas.showMessageWithCallback(Labels2.dialogText3(), new TrainingStepThreeAction());
                        break;
                    }
                    break;
                }
                case 3: {
                    // Step 3 ends when the current player's health is exactly 100 or either player
                    // has dropped past the map's bottom edge, then ResetModeAction runs.
                    if (PlayerTable.players[BattleScreen.currentTeam].health == 100 || PlayerTable.players[1].posY > BattleMap.mapHeight || PlayerTable.players[BattleScreen.currentTeam].posY > BattleMap.mapHeight) {
                        BattleScreen.trainingStep = -1;
                        GameCanvas.showMessageWithCallback(Labels2.dialogText4(), new ResetModeAction());
                        break;
                    }
                    break;
                }
            }
        }
        // Counts down one per frame and stops at 0.
        if (this.chatCooldown > 0) {
            --this.chatCooldown;
        }
        RoomScreen.chatBox.update();
        // When the head message's time runs out it is removed, and if more are queued the next
        // gets the full 40 frames; two queued lines therefore show for 40 frames each, and the
        // timer then stays 0.
        if (this.messageTimer > 0) {
            --this.messageTimer;
            if (this.messageTimer == 0) {
                if (this.messageQueue.size() > 0) {
                    this.messageQueue.removeElementAt(0);
                }
                if (this.messageQueue.size() > 0) {
                    this.messageTimer = this.messageDuration;
                }
            }
        }
        int n = 0;
        byte trackedCount = 0;
        final Camera camera = BattleScreen.camera;
        // originX and originY keep the position from before this frame's move; targetX and targetY
        // are zeroed so each mode below sets its own.
        Camera.originX = Camera.cameraX;
        Camera.originY = Camera.cameraY;
        camera.targetX = 0;
        camera.targetY = 0;
        // Each drawMode chooses what the camera tracks, and each passes its own argument to
        // easeToTarget.
        switch (Camera.drawMode) {
            case 0: {
                // Mode 0 applies the pending nudge once and zeroes it, so the view keeps moving
                // only while handleInput keeps setting it.
                Camera.cameraX += Camera.anchorX;
                if (Camera.anchorX != 0) {
                    Camera.anchorX = 0;
                }
                Camera.cameraY += Camera.anchorY;
                if (Camera.anchorY != 0) {
                    Camera.anchorY = 0;
                    break;
                }
                break;
            }
            case 1: {
                // Mode 1 follows player camera.moveX: for facing 0 the view shifts 40 px to the
                // left of centre and for facing 2 to the right, and the player sits 12 px below
                // the middle.
                if (PlayerTable.players[camera.moveX] != null) {
                    if (PlayerTable.players[camera.moveX].facing == 0) {
                        camera.targetX = PlayerTable.players[camera.moveX].posX - 40 - BaseScreen.viewWidth / 2;
                    }
                    else if (PlayerTable.players[camera.moveX].facing == 2) {
                        camera.targetX = PlayerTable.players[camera.moveX].posX + 40 - BaseScreen.viewWidth / 2;
                    }
                    camera.targetY = PlayerTable.players[camera.moveX].posY - BaseScreen.viewHeight / 2 - 12;
                    camera.easeToTarget(3);
                    break;
                }
                break;
            }
            case 2: {
                // Mode 2 follows the projectile's current path point, but holds still for a type
                // 37 projectile aimed straight up (-90 or 270) once its y is -300 or higher.
                if (camera.target.type == 37 && (camera.target.angle == -90 || camera.target.angle == 270) && camera.target.pathY[camera.target.pathIndex] <= -300) {
                    break;
                }
                camera.targetX = camera.target.pathX[camera.target.pathIndex] - BaseScreen.viewWidth / 2;
                camera.targetY = camera.target.pathY[camera.target.pathIndex] - BaseScreen.viewHeight / 2;
                if (camera.target.type != 37) {
                    camera.easeToTarget(2);
                }
                else {
                    camera.easeToTarget(1);
                    break;
                }
                break;
            }
            case 3: {
                // Mode 3 puts BulletSpawner's cursor a quarter of the view from the left edge and
                // at mid height.
                camera.targetX = BulletSpawner.cursorX - BaseScreen.viewWidth / 4;
                camera.targetY = BulletSpawner.cursorY - BaseScreen.viewHeight / 2;
                camera.easeToTarget(2);
                break;
            }
            case 4: {
                // Modes 4 and 5 return to the drag origin with different easing arguments; mode 5
                // is also exempt from the map clamp below.
                camera.targetX = camera.dragOriginX;
                camera.targetY = camera.dragOriginY;
                camera.easeToTarget(2);
                break;
            }
            case 5: {
                camera.targetX = camera.dragOriginX;
                camera.targetY = camera.dragOriginY;
                camera.easeToTarget(3);
                break;
            }
            case 6: {
                // Modes 6 and 7 track the projectile with its point a third of the way down the
                // view.
                camera.targetX = camera.target.pathX[camera.target.pathIndex] - BaseScreen.viewWidth / 2;
                camera.targetY = camera.target.pathY[camera.target.pathIndex] - BaseScreen.viewHeight / 3;
                camera.easeToTarget(1);
                break;
            }
            case 7: {
                camera.targetX = camera.target.pathX[camera.target.pathIndex] - BaseScreen.viewWidth / 2;
                camera.targetY = camera.target.pathY[camera.target.pathIndex] - BaseScreen.viewHeight / 3;
                camera.easeToTarget(1);
                break;
            }
            case 8: {
                // Mode 8 takes x from the current player and y from the projectile.
                camera.targetX = PlayerTable.getCurrentPlayer().posX - BaseScreen.viewWidth / 2;
                camera.targetY = camera.target.pathY[camera.target.pathIndex] - BaseScreen.viewHeight / 2;
                camera.easeToTarget(2);
                break;
            }
        }
        // Shake: tick 1 jitters by up to 5 px, tick 2 by up to 20 px, and tick 3 bounces
        // vertically by speed, losing 1 every second frame. From the values this block resets to,
        // speed 20 and pendingFlags 0, tick 3 lasts 31 frames with speed falling to 4; ticks 1 and
        // 2 last 11 frames.
        if (Camera.tick != 0) {
            if (Camera.tick == 1) {
                Camera.cameraX += GeneralUtils.randomRange(-5, 5);
                Camera.cameraY += GeneralUtils.randomRange(-5, 5);
            }
            else if (Camera.tick == 2) {
                Camera.cameraX += GeneralUtils.randomRange(-20, 20);
                Camera.cameraY += GeneralUtils.randomRange(-20, 20);
            }
            else if (Camera.tick == 3) {
                if (GameCanvas.frameCounter % 3 == 0) {
                    Camera.cameraY += camera.speed;
                }
                else {
                    Camera.cameraY -= camera.speed;
                }
                if (camera.pendingFlags % 2 == 0) {
                    --camera.speed;
                }
                if (camera.speed < 0) {
                    camera.speed = 0;
                }
            }
            ++camera.pendingFlags;
            if (camera.pendingFlags > ((Camera.tick == 3) ? 30 : 10)) {
                camera.speed = 20;
                Camera.tick = 0;
                camera.pendingFlags = 0;
            }
        }
        // Every mode but 5 keeps the view inside the map: y is at least -1000 so there is headroom
        // for high shots, and x ranges from 0 to right - viewWidth. A bottom clamp also resets
        // prevY, so it does not count as movement.
        if (Camera.drawMode != 5) {
            final int maxY = BattleMap.mapHeight;
            final int maxX = BattleMap.mapWidth;
            if (Camera.cameraY < -1000) {
                Camera.cameraY = -1000;
            }
            if (Camera.cameraY > maxY - BaseScreen.viewHeight) {
                Camera.cameraY = maxY - BaseScreen.viewHeight;
                Camera.originY = Camera.cameraY;
            }
            if (Camera.cameraX < 0) {
                Camera.cameraX = 0;
            }
            if (Camera.cameraX > maxX - BaseScreen.viewWidth) {
                Camera.cameraX = maxX - BaseScreen.viewWidth;
            }
        }
        // Shots and map sprites update before players, and players before the turn-end check that
        // reads n.
        BattleScreen.shotManager.update();
        BattleMap.refreshSprites();
        trackedCount = 0;
        n = 0;
        // Tracked players are packed into the front of slotMap, pendingSlots and targetSlots in
        // player order; trackedCount is how many are filled, and slots from it onward keep stale values.
        for (int i = 0; i < PlayerTable.players.length; ++i) {
            if (PlayerTable.players[i] != null) {
                PlayerTable.players[i].update();
                if (PlayerTable.players[i].tracked) {
                    PlayerTable.slotMap[trackedCount] = i;
                    PlayerTable.pendingSlots[trackedCount] = PlayerTable.players[i].posX;
                    PlayerTable.targetSlots[trackedCount] = PlayerTable.players[i].posY;
                    ++trackedCount;
                }
                // n becomes 1 if any player is alive and not in phase 5, the phase markDead sets.
                if (PlayerTable.players[i].alive && PlayerTable.players[i].phase != 5) {
                    n = 1;
                }
            }
        }
        // Every second frame frameCount steps up to 10. frameTick rises while frameCount is 5 or
        // less and falls after that, so from 0 it goes 1, 2, 3, 4, 5, 4, 3, 2, 1; on the tenth
        // step both reset and frameTick rises straight back to 1.
        if (GameCanvas.frameCounter % 2 == 0) {
            if (++PlayerTable.frameCount == 10) {
                PlayerTable.frameTick = 0;
                PlayerTable.frameCount = 0;
            }
            if (PlayerTable.frameCount <= 5) {
                ++PlayerTable.frameTick;
            }
            else {
                --PlayerTable.frameTick;
            }
        }
        // Once a shot has locked firing and no player is left active, the turn is handed back:
        // packet 23 is sent unless in aiMode, and the turn lock, the current player's busy flag
        // and fireLocked are cleared. Any one active player holds this back.
        if (BulletSpawner.fireLocked && n == 0) {
            final GameSender sender = GameSender.getInstance();
            if (!BattleScreen.aiMode) {
                final Packet packet = new Packet((byte)23);
                sender.connection.send(packet);
                packet.close();
            }
            BattlePlayer.turnLock = false;
            PlayerTable.getCurrentPlayer().busy = false;
            BulletSpawner.fireLocked = false;
        }
        BattleScreen.weather.updateParticles();
        if (this.hazard != null) {
            this.hazard.update();
        }
        for (int i = 0; i < BattleScreen.eventQueue.size(); ++i) {
            final Spot bomb = (Spot) BattleScreen.eventQueue.elementAt(i);
            if (bomb != null) {
                // A revealed event shakes the camera, bursts particles along buildShotPath and is
                // removed from the queue; i steps back so the event that slides into index i is
                // still seen.
                if (bomb.exploding) {
                    Camera.tick = 2;
                    final int[][] shotPath = buildShotPath(bomb.x, bomb.y);
                    for (int j = 0; j < 7; ++j) {
                        new Particle(shotPath[0][j], shotPath[1][j], (byte)7);
                    }
                    BattleScreen.eventQueue.removeElement(bomb);
                    --i;
                }
                // After the ground changes, a spot stays put if any of the 14 pixels from x-7 to
                // x+6 on its row is solid; otherwise it starts falling.
                if (bomb.groundChanged) {
                    bomb.falling = true;
                    for (int j = 0; j < 14; ++j) {
                        if (BattleScreen.battleMap.isSolid(bomb.x - 7 + j, bomb.y)) {
                            bomb.falling = false;
                            bomb.fallSpeed = 0;
                            break;
                        }
                    }
                    bomb.groundChanged = false;
                }
                // Fall speed grows by 1 before each move, so from rest a spot drops 1, 2 and 3 px
                // on successive frames, 6 px in total.
                if (bomb.falling) {
                    final int prevX = bomb.x;
                    final int prevY = bomb.y;
                    ++bomb.fallSpeed;
                    bomb.y += bomb.fallSpeed;
                    for (int j = 0; j < 14; ++j) {
                        if (BattleScreen.battleMap.isSolid(bomb.x - 7 + j, bomb.y)) {
                            bomb.falling = false;
                            bomb.fallSpeed = 0;
                            // snap onto the ground along the fall path
                            final int[] traceLine = Projectile.traceLine(prevX, prevY, bomb.x, bomb.y);
                            // When traceLine returns null the spot keeps the y it fell to.
                            if (traceLine != null) {
                                bomb.y = traceLine[1];
                                break;
                            }
                            break;
                        }
                    }
                }
            }
        }
        // Each particle in effectList is advanced one step.
        for (int i = 0; i < BattleScreen.effectList.size(); ++i) {
            ((Particle) BattleScreen.effectList.elementAt(i)).update();
        }
        BattleScreen.turnTimer.tick();
        // frameCounter wraps to 0 once it passes 10000.
        if (++BattleScreen.frameCounter > 10000) {
            BattleScreen.frameCounter = 0;
        }
        // The damage line climbs 1 px per frame: with a 320 px view it starts at 160 and drops
        // below 50 after 111 frames, and then messageShowing ends and textY rests at 145.
        if (this.messageShowing) {
            --this.textY;
            if (this.textY < 50) {
                this.messageShowing = false;
                this.textY = BaseScreen.viewHeight / 2 - 15;
            }
        }
        // While labels exist, every 10th frame reveals the first hidden one, so labels appear one
        // after another 10 frames apart.
        if (this.damageTexts.size() != 0) {
            ++this.damageTimer;
            if (this.damageTimer == 10) {
                n = 0;
                while (n < this.damageTexts.size()) {
                    if (!((FloatingLabel) this.damageTexts.elementAt(n)).visible) {
                        ((FloatingLabel) this.damageTexts.elementAt(n)).visible = true;
                        break;
                    }
                    ++n;
                }
                this.damageTimer = 0;
            }
        }
        // Then every label, hidden or not, is updated.
        n = 0;
        while (n < this.damageTexts.size()) {
            ((FloatingLabel) this.damageTexts.elementAt(n)).update();
            ++n;
        }
    }
    
    /**
     * Finds the first of the lobby's first eight slots whose Cell id matches leadId. When that
     * slot has a player, it adds a chat line under leadId: 25 becomes " +25", -10 becomes " -10"
     * and 0 takes the second branch as " 0", each followed by the unit text. The lobby needs at
     * least eight slots.
     */
    public final void showDamage(final int damage, final int leadId) {
        int slot = -1;
        for (int i = 0; i < 8; ++i) {
            if (((Cell) GameCanvas.roomLobbyScreen.slots.elementAt(i)).id == leadId) {
                slot = i;
                break;
            }
        }
        if (slot >= 0 && PlayerTable.players != null && PlayerTable.players[slot] != null) {
            if (damage > 0) {
                this.addMessage(leadId, new StringBuffer(" +").append(damage).append(Labels2.unitText()).toString());
            }
            else {
                this.addMessage(leadId, new StringBuffer(" ").append(damage).append(Labels2.unitText()).toString());
            }
        }
    }
    
    /**
     * Clears the chat queue, stores the damage total, starts the rising damage line and stops the
     * turn timer. Type 0 shows the turn-end text and unreadies everyone. Other types need a
     * current player: type 1 picks the first prompt and the left side, any other type the second
     * prompt and the right side. statusText is set even when that side is not the current
     * player's, but the method then returns before unreadying or flashing.
     */
    public final void showTurnMessage(final byte msgType, final int damageTotal) {
        this.messageQueue.removeAllElements();
        this.amount = damageTotal;
        this.textY = BaseScreen.viewHeight / 2;
        this.messageShowing = true;
        BattleScreen.turnTimer.running = false;
        if (msgType == 0) {
            BattleScreen.statusText = Labels2.turnEndText();
            for (int i = 0; i < PlayerTable.players.length; ++i) {
                if (PlayerTable.players[i] != null) {
                    PlayerTable.players[i].ready = false;
                }
            }
        }
        else {
            if (PlayerTable.players[BattleScreen.currentTeam] == null) {
                return;
            }
            boolean flag;
            if (msgType == 1) {
                BattleScreen.statusText = Labels2.dialogPrompt1();
                flag = true;
            }
            else {
                BattleScreen.statusText = Labels2.dialogPrompt2();
                flag = false;
            }
            if (flag != PlayerTable.players[BattleScreen.currentTeam].isLeftTeam) {
                return;
            }
            // Every player is unreadied, and living players on the chosen side flash.
            for (int i = 0; i < PlayerTable.players.length; ++i) {
                if (PlayerTable.players[i] != null) {
                    PlayerTable.players[i].ready = false;
                    if (PlayerTable.players[i].health > 0) {
                        if (PlayerTable.players[i].isLeftTeam && flag) {
                            PlayerTable.players[i].startFlash();
                        }
                        else if (!PlayerTable.players[i].isLeftTeam && !flag) {
                            PlayerTable.players[i].startFlash();
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns seven burst points as {xs, ys} around a base point: index 0 at 85 px above; 1 to 3
     * at 70 px above (30 px right, 30 px left, centred); 4 at 35 px above; and 5 and 6 at base
     * height, 10 px right and left. For base (100, 200), point 0 is (100, 115) and point 2 is (70,
     * 130).
     */
    private static int[][] buildShotPath(final int baseX, final int baseY) {
        final int[] xs = new int[7];
        final int[] ys = new int[7];
        int i = 6;
        xs[i] = baseX - 10;
        ys[i] = baseY;
        i = 5;
        xs[i] = baseX + 10;
        ys[i] = baseY;
        i = 4;
        xs[i] = baseX;
        ys[i] = baseY - 35;
        i = 3;
        xs[i] = baseX;
        ys[i] = baseY - 70;
        i = 2;
        xs[i] = baseX - 30;
        ys[i] = baseY - 70;
        i = 1;
        xs[i] = baseX + 30;
        ys[i] = baseY - 70;
        i = 0;
        xs[i] = baseX;
        ys[i] = baseY - 85;
        return new int[][] { xs, ys };
    }
    
    /**
     * Only the current team's change matters: aiming value 1 shows everyone, and any other value
     * hides the other players; calls for other teams only reach waitForUpdate.
     */
    public static void setAiming(final byte team, final byte isAiming) {
        if (isAiming == (byte)1) {
            if (team == BattleScreen.currentTeam) {
                BattleScreen.hideOthers = false;
            }
        }
        else if (team == BattleScreen.currentTeam) {
            BattleScreen.hideOthers = true;
        }
        waitForUpdate();
    }
    
    /**
     * Unblocks that player and moves the camera to it before waiting.
     */
    public static void setAwake(final byte team) {
        PlayerTable.players[team].blocked = false;
        BattleScreen.camera.moveTo(team);
        waitForUpdate();
    }
    
    /**
     * Moves the camera to the given team's player, then waits; nothing else about the player
     * changes here.
     */
    public static void setHealed(final byte team) {
        BattleScreen.camera.moveTo(team);
        waitForUpdate();
    }
    
    /**
     * Guard status 1 clears the player's flagged mark and any other value sets it; paint draws
     * Particle.flagImage 12 px above flagged players.
     */
    public static void setGuard(final byte team, final byte guardStatus) {
        if (guardStatus == (byte)1) {
            PlayerTable.players[team].flagged = false;
        }
        else {
            PlayerTable.players[team].flagged = true;
        }
        waitForUpdate();
    }
    
    /**
     * Sets the player's confirmed flag, then waits.
     */
    public static void markReady(final byte team) {
        PlayerTable.players[team].confirmed = true;
        waitForUpdate();
    }
    
    /**
     * Phase 5 makes tick treat the player as inactive, so once every other player is also
     * inactive, a locked shot hands the turn back.
     */
    public static void markDead(final byte team) {
        PlayerTable.players[team].dead = true;
        PlayerTable.players[team].phase = 5;
        waitForUpdate();
    }
    
    /**
     * Draws back to front in world coordinates set by Camera.applyTranslation: scene, hazard back
     * layer, map sprites, damage labels, pause and hideOthers covers, spots, players, flags,
     * weather, shots, map effect, particles, hazard front, screen effects, shake border, timer and
     * wind. After that come the HUD, status and name text, pan hints, chat and message, several of
     * them drawn after resetting the translation to screen coordinates.
     */
    public final void paint(final Graphics g) {
        Camera.applyTranslation(g);
        if (BattleScreen.state != 2) {
            BattleMap.drawScene(g);
        }
        else {
            // State 2 has no scene, so the view is filled with one flat color at the camera
            // position.
            g.setColor(6483442);
            g.fillRect(Camera.cameraX, Camera.cameraY, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        if (this.hazard != null) {
            this.hazard.paintBack(g);
        }
        BattleMap.drawSprites(g);
        for (int i = 0; i < this.damageTexts.size(); ++i) {
            ((FloatingLabel) this.damageTexts.elementAt(i)).paint(g);
        }
        if (BattleScreen.pauseFlag) {
            TiledBackground.fillTiledRect(g, Camera.cameraX, Camera.cameraY, BaseScreen.viewWidth, BaseScreen.viewHeight);
        }
        if (BattleScreen.hideOthers) {
            g.setColor(16777215);
            g.fillRect(Camera.cameraX, Camera.cameraY, BaseScreen.viewWidth, BaseScreen.viewHeight);
        }
        for (int i = 0; i < BattleScreen.eventQueue.size(); ++i) {
            final Spot spot = (Spot) BattleScreen.eventQueue.elementAt(i);
            if (spot != null) {
                // Spots blink between two 15 px rows of sparkImage, row 0 on every third frame,
                // anchored by their bottom centre (33 is BOTTOM|HCENTER) at the spot.
                g.drawRegion(Particle.sparkImage, 0, ((GameCanvas.frameCounter % 3 == 0) ? 0 : 1) * 15, 28, 15, 0, spot.x, spot.y, 33);
            }
        }
        for (int i = 0; i < PlayerTable.players.length; ++i) {
            // With hideOthers set, only the current team's player is drawn.
            if (PlayerTable.players[i] != null && (!BattleScreen.hideOthers || i == BattleScreen.currentTeam)) {
                PlayerTable.players[i].paint(g);
            }
        }
        for (int i = 0; i < PlayerTable.players.length; ++i) {
            if (PlayerTable.players[i] != null && PlayerTable.players[i].flagged) {
                g.drawImage(Particle.flagImage, PlayerTable.players[i].posX, PlayerTable.players[i].posY - 12, 3);
            }
        }
        BattleScreen.weather.renderParticles(g);
        BattleScreen.shotManager.draw(g);
        if (BattleMap.effectPending) {
            BattleMap.drawEffect(g);
        }
        for (int i = 0; i < BattleScreen.effectList.size(); ++i) {
            ((Particle) BattleScreen.effectList.elementAt(i)).paint(g);
        }
        if (this.hazard != null) {
            this.hazard.paint(g);
        }
        if (BattleScreen.flashActive) {
            g.setColor(16777215);
            // The circle stays centred on the screen: its corner is pulled back by arcOffset while
            // its size grows twice as fast. With a 240 px screen arcOffset goes 30, 60 and so on,
            // and passes 340 at 360, so the flash lasts 12 frames before the burst.
            g.fillArc(Camera.cameraX + GameCanvas.screenWidth / 2 - this.arcOffset, Camera.cameraY + GameCanvas.screenHeight / 2 - this.arcOffset, this.arcSize, this.arcSize, 0, 360);
            this.arcOffset += 30;
            this.arcSize += 60;
            if (this.arcOffset > GameCanvas.screenWidth + 100) {
                this.arcOffset = 0;
                this.arcSize = 0;
                final int[][] shotPath = buildShotPath(BattleScreen.effectX, BattleScreen.effectY);
                for (int i = 0; i < 7; ++i) {
                    new Particle(shotPath[0][i], shotPath[1][i], (byte)7);
                }
                BattleScreen.flashActive = false;
            }
        }
        if (BattleScreen.hitEffectActive) {
            ++this.effectTimer;
            // Even counts spawn a particle: 5 over the 10 counts of the hit effect, 15 for the
            // burst and 30 each for smoke and pulse when each runs alone.
            if (this.effectTimer % 2 == 0) {
                new Particle(BattleScreen.effectCenterX + GeneralUtils.randomRange(-20, 20), BattleScreen.effectCenterY + GeneralUtils.randomRange(-20, 20), (byte)8);
            }
            if (this.effectTimer == 10) {
                this.effectTimer = 0;
                BattleScreen.hitEffectActive = false;
            }
        }
        if (BattleScreen.burstActive) {
            ++this.effectTimer;
            if (this.effectTimer % 2 == 0) {
                new Particle(BattleScreen.burstX + GeneralUtils.randomRange(-50, 50), BattleScreen.burstY + GeneralUtils.randomRange(-50, 50), (byte)14);
            }
            if (this.effectTimer == 30) {
                this.effectTimer = 0;
                BattleScreen.burstActive = false;
            }
        }
        if (BattleScreen.smokeActive) {
            ++this.effectTimer;
            if (this.effectTimer % 2 == 0) {
                new Particle(BattleScreen.smokeX + GeneralUtils.randomRange(-50, 50), BattleScreen.smokeY + GeneralUtils.randomRange(-50, 50), (byte)0);
            }
            if (this.effectTimer == 60) {
                this.effectTimer = 0;
                BattleScreen.smokeActive = false;
            }
        }
        if (BattleScreen.pulseActive) {
            ++this.effectTimer;
            if (this.effectTimer % 2 == 0) {
                new Particle(BattleScreen.pulseX + GeneralUtils.randomRange(-50, 50), BattleScreen.pulseY + GeneralUtils.randomRange(-50, 50), (byte)15);
            }
            if (this.effectTimer == 60) {
                this.effectTimer = 0;
                BattleScreen.pulseActive = false;
            }
        }
        // During a tick 2 shake a 10 px border is drawn round the view, on for two frames and off
        // for two.
        if (Camera.tick == 2 && BattleScreen.frameCounter / 2 % 2 == 0) {
            g.setColor(16711680);
            g.fillRect(Camera.cameraX, Camera.cameraY, BaseScreen.viewWidth, 10);
            g.fillRect(Camera.cameraX, Camera.cameraY + BaseScreen.viewHeight - 10, BaseScreen.viewWidth, 10);
            g.fillRect(Camera.cameraX, Camera.cameraY, 10, BaseScreen.viewHeight);
            g.fillRect(Camera.cameraX + BaseScreen.viewWidth - 10, Camera.cameraY, 10, BaseScreen.viewHeight);
        }
        if (!BattleScreen.aiMode) {
            BattleScreen.turnTimer.paint(g);
        }
        // Wind indicator at the top centre: windImageA under a 40-degree arc centred on windAngle
        // and inset by glowStep, then windImageB on top, with the power above it and the angle
        // label below.
        g.drawImage(BattleScreen.windImageA, GameCanvas.screenWidth / 2 + Camera.cameraX, 20 + Camera.cameraY, 3);
        if (BattleScreen.windPower != 0) {
            g.setColor(1403067);
            g.fillArc(GameCanvas.screenWidth / 2 - 15 + Camera.cameraX + this.glowStep, 5 + Camera.cameraY + this.glowStep, 30 - 2 * this.glowStep, 30 - 2 * this.glowStep, BattleScreen.windAngle - 20, 40);
        }
        // glowStep changes after the arc is drawn, one step per paint.
        if (!this.glowDown) {
            ++this.glowStep;
        }
        else {
            --this.glowStep;
        }
        if (this.glowStep > 5) {
            this.glowDown = true;
        }
        if (this.glowStep < 0) {
            this.glowDown = false;
        }
        g.drawImage(BattleScreen.windImageB, GameCanvas.screenWidth / 2 + Camera.cameraX, 20 + Camera.cameraY, 3);
        Fonts.font.drawText(g, String.valueOf(BattleScreen.windPower), GameCanvas.screenWidth / 2 + Camera.cameraX, 12 + Camera.cameraY, 3);
        Fonts.font.drawText(g, new StringBuffer("G\u00f3c: ").append(BattleScreen.windAngle).toString(), GameCanvas.screenWidth / 2 + Camera.cameraX, 35 + Camera.cameraY, 3);
        // On pointer devices the grid is drawn in screen coordinates after resetting the
        // translation, with a titled panel and the menu icon; otherwise it is drawn in world
        // coordinates offset by the camera.
        if (this.menuOpen) {
            if (GameCanvas.hasPointerEvents) {
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                BaseScreen.drawPanel(g, GameCanvas.halfHeight - 65, 4, 130, Labels2.panelText());
                drawItemBar(g, GameCanvas.halfWidth - 67, GameCanvas.halfHeight - 20);
                g.drawImage(GeneralUtils.menuIcon, 25, 5, 0);
            }
            else {
                drawItemBar(g, Camera.cameraX + (GameCanvas.halfWidth - 27), Camera.cameraY + GameCanvas.halfHeight);
            }
        }
        // With no sub-menu, dialog or grid up, the menu icon, the chat icon (pointer devices only)
        // and the camera icon are drawn; in pan mode the camera icon shows only when frameCounter
        // % 10 is 6 to 9, so it blinks.
        if (!GameCanvas.subMenu.ready && GameCanvas.activeDialog == null && !this.menuOpen) {
            if (!GameCanvas.hasPointerEvents) {
                g.drawImage(GeneralUtils.menuIcon, Camera.cameraX + 2, Camera.cameraY + BaseScreen.viewHeight - 10, 0);
                if (Camera.drawMode == 0) {
                    if (GameCanvas.frameCounter % 10 > 5) {
                        g.drawImage(GeneralUtils.cameraIcon, Camera.cameraX + BaseScreen.viewWidth - 20, Camera.cameraY + BaseScreen.viewHeight - 18, 0);
                    }
                }
                else {
                    g.drawImage(GeneralUtils.cameraIcon, Camera.cameraX + BaseScreen.viewWidth - 20, Camera.cameraY + BaseScreen.viewHeight - 18, 0);
                }
            }
            else {
                g.drawImage(GeneralUtils.menuIcon, Camera.cameraX + 25, Camera.cameraY + 5, 0);
                g.drawImage(RoomScreen.chatIcon, Camera.cameraX + 65, Camera.cameraY + 5, 0);
                if (Camera.drawMode == 0) {
                    if (GameCanvas.frameCounter % 10 > 5) {
                        g.drawImage(GeneralUtils.cameraIcon, Camera.cameraX + BaseScreen.viewWidth - 20, Camera.cameraY + 5, 0);
                    }
                }
                else {
                    g.drawImage(GeneralUtils.cameraIcon, Camera.cameraX + BaseScreen.viewWidth - 20, Camera.cameraY + 5, 0);
                }
            }
        }
        // HUD for a local current player, at the bottom centre of the view: each bar draws a
        // background frame, clips to the filled width, draws the fill frame over it, then restores
        // the view clip. Fill widths are out of 49 px (53 - 4).
        if (PlayerTable.isCurrentLocal() && PlayerTable.getCurrentPlayer() != null) {
            final int hudX = Camera.cameraX + (BaseScreen.viewWidth >> 1);
            int hudY = Camera.cameraY + BaseScreen.viewHeight - 25;
            final int hudWidth = 53;
            hudY += 5;
            byte powerLevel = 0;
            if (PlayerTable.players[BattleScreen.currentTeam].phase == 3) {
                powerLevel = PlayerTable.players[BattleScreen.currentTeam].powerLevel;
            }
            final int charge = PlayerTable.players[BattleScreen.currentTeam].charge;
            final int powerValue = PlayerTable.players[BattleScreen.currentTeam].powerValue;
            BattleScreen.healthBar.drawRotatedFrame(1, hudX - hudWidth - 10, hudY + 5, 0, 0, g);
            BattleScreen.healthBar.drawRotatedFrame(3, hudX + 10, hudY + 5, 0, 0, g);
            // The left bar empties as charge rises, with width (60 - charge) * 49 / 60, so charge
            // 30 leaves 24 px and 60 leaves none.
            g.setClip(hudX + 2 - hudWidth - 10, hudY + 5, (60 - charge) * (hudWidth - 4) / 60, 13);
            BattleScreen.healthBar.drawRotatedFrame(0, hudX - hudWidth - 10, hudY + 5, 0, 0, g);
            // The right bar fills with powerLevel out of 30, only in phase 3: level 15 gives 15 *
            // 49 / 30 = 24 px, and outside phase 3 it is empty.
            g.setClip(hudX + 2 + 10, hudY + 5, powerLevel * (hudWidth - 4) / 30, 13);
            BattleScreen.healthBar.drawRotatedFrame(2, hudX + 10, hudY + 5, 0, 0, g);
            g.setClip(Camera.cameraX, Camera.cameraY, BaseScreen.viewWidth, BaseScreen.viewHeight);
            BattleScreen.healthBar.drawRotatedFrame(5, hudX - hudWidth - 10, hudY - 7, 0, 0, g);
            // The energy bar above is out of 100, so energy 50 gives 24 px.
            g.setClip(hudX + 2 - hudWidth - 10, hudY - 7, PlayerTable.players[BattleScreen.currentTeam].energy * (hudWidth - 4) / 100, 13);
            BattleScreen.healthBar.drawRotatedFrame(4, hudX - hudWidth - 10, hudY - 7, 0, 0, g);
            g.setClip(Camera.cameraX, Camera.cameraY, BaseScreen.viewWidth, BaseScreen.viewHeight);
            // A thin marker line shows powerValue on the same 30-step scale as the right bar.
            if (powerValue > 0) {
                g.setColor(16482175);
                g.drawLine(hudX + 2 + powerValue * (hudWidth - 4) / 30 + 10, hudY + 7, hudX + 2 + powerValue * (hudWidth - 4) / 30 + 10, hudY + 7 + 7);
            }
            // Players with spin get a second right-hand bar 15 px higher, built the same way from
            // spinLevel and spinValue.
            if (PlayerTable.players[BattleScreen.currentTeam].hasSpin) {
                final int spinBarX = Camera.cameraX + (BaseScreen.viewWidth >> 1);
                int spinBarY = Camera.cameraY + BaseScreen.viewHeight - 25 - 15;
                final int spinBarWidth = 53;
                spinBarY += 5;
                byte spinLevel = 0;
                if (PlayerTable.players[BattleScreen.currentTeam].phase == 3) {
                    spinLevel = PlayerTable.players[BattleScreen.currentTeam].spinLevel;
                }
                final int spinValue = PlayerTable.players[BattleScreen.currentTeam].spinValue;
                BattleScreen.healthBar.drawRotatedFrame(3, spinBarX + 10, spinBarY + 8, 0, 0, g);
                g.setClip(spinBarX + 2 + 10, spinBarY + 8, spinLevel * (spinBarWidth - 4) / 30, 13);
                BattleScreen.healthBar.drawRotatedFrame(2, spinBarX + 10, spinBarY + 8, 0, 0, g);
                g.setClip(Camera.cameraX, Camera.cameraY, BaseScreen.viewWidth, BaseScreen.viewHeight);
                if (spinValue > 0) {
                    g.setColor(16482175);
                    g.drawLine(spinBarX + 2 + spinValue * (spinBarWidth - 4) / 30 + 10, spinBarY + 10, spinBarX + 2 + spinValue * (spinBarWidth - 4) / 30 + 10, spinBarY + 8 + 9);
                }
            }
            final int angleX = Camera.cameraX + (BaseScreen.viewWidth >> 1);
            final int angleY = Camera.cameraY + BaseScreen.viewHeight - 25 + 8;
            final int displayAngle = PlayerTable.players[BattleScreen.currentTeam].angle;
            g.drawImage(BattleScreen.angleImage, angleX, angleY + 2, 17);
            // Angles of 90 or more are shown as 180 - angle, so 120 reads 60 while 45 reads 45.
            Fonts.inactiveFont.drawText(g, new StringBuffer().append((displayAngle >= 90) ? (180 - displayAngle) : displayAngle).toString(), angleX, angleY + 4, 2);
            // A 1000 by 1000 clip from the origin lifts the view clip for what follows.
            g.setClip(0, 0, 1000, 1000);
            if (GameCanvas.hasPointerEvents) {
                g.translate(-g.getTranslateX(), -g.getTranslateY());
                // The nut buttons are placed in screen coordinates each frame: A 20 px from the
                // left edge and B 40 px from the right edge, both 24 px above the bottom, and C 20
                // px in from the right, 75 px above the bottom.
                BattleScreen.nutCX = GameCanvas.screenWidth - BattleScreen.nutImageC.getWidth() - 20;
                BattleScreen.nutCY = GameCanvas.screenHeight - 75;
                BattleScreen.nutBX = GameCanvas.screenWidth - 40;
                BattleScreen.nutBY = GameCanvas.screenHeight - 24;
                BattleScreen.nutAX = 20;
                BattleScreen.nutAY = GameCanvas.screenHeight - 24;
                g.drawImage(BattleScreen.nutImageA, BattleScreen.nutAX, BattleScreen.nutAY, 0);
                g.drawImage(BattleScreen.nutImageB, BattleScreen.nutBX, BattleScreen.nutBY, 0);
                g.drawImage(BattleScreen.nutImageC, BattleScreen.nutCX, BattleScreen.nutCY, 0);
            }
        }
        if (!BattleScreen.statusText.equals("")) {
            // The status title sits 80 px down; the damage line below it uses textY, which tick
            // moves.
            Fonts.titleFont.drawText(g, BattleScreen.statusText, Camera.cameraX + BaseScreen.viewWidth / 2, Camera.cameraY + 80, 3);
            Fonts.font.drawText(g, new StringBuffer().append(Labels2.damageLabel()).append(": ").append(this.amount).append(Labels2.unitText()).toString(), Camera.cameraX + BaseScreen.viewWidth / 2, Camera.cameraY + this.textY, 3);
        }
        // The current player's name is drawn at the top right in screen coordinates, 25 px lower
        // on pointer devices, in the active font for left-team players; NpcPlayer names are
        // skipped.
        if (PlayerTable.getCurrentPlayer() != null) {
            final String label = PlayerTable.getCurrentPlayer().name;
            final int labelOffset = GameCanvas.hasPointerEvents ? 25 : 0;
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            if (label != null && !(PlayerTable.getCurrentPlayer() instanceof NpcPlayer)) {
                (PlayerTable.getCurrentPlayer().isLeftTeam ? Fonts.activeFont : Fonts.inactiveFont).drawText(g, label, BaseScreen.viewWidth - 16, labelOffset + 22, 2);
            }
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // In pan mode a hint and four arrows are drawn at the screen edges, each moving 2 px
        // inward when frameCounter % 10 is over 4. The left arrow is unrotated, the right one
        // mirrored, and the top and bottom ones rotated 90 and 270 degrees.
        if (Camera.drawMode == 0) {
            Fonts.font.drawText(g, Labels2.hintText(), GameCanvas.halfWidth, GameCanvas.halfHeight - 15, 2);
            int n = 0;
            if (GameCanvas.frameCounter % 10 > 4) {
                n = 2;
            }
            g.drawImage(BattleScreen.windImage, n, GameCanvas.halfHeight, 6);
            g.drawRegion(BattleScreen.windImage, 0, 0, BattleScreen.windImage.getWidth(), BattleScreen.windImage.getHeight(), 2, GameCanvas.screenWidth - n, GameCanvas.halfHeight, 10);
            g.drawRegion(BattleScreen.windImage, 0, 0, BattleScreen.windImage.getWidth(), BattleScreen.windImage.getHeight(), 5, GameCanvas.halfWidth, n + 25, 17);
            g.drawRegion(BattleScreen.windImage, 0, 0, BattleScreen.windImage.getWidth(), BattleScreen.windImage.getHeight(), 6, GameCanvas.halfWidth, GameCanvas.screenHeight - 30 - n, 33);
        }
        // The chat box is drawn only while it holds text.
        if (!RoomScreen.chatBox.getText().equals("")) {
            RoomScreen.chatBox.paint(g);
        }
        g.setClip(0, 0, BaseScreen.viewWidth, BaseScreen.viewHeight);
        // The chat line is drawn last, with the clip set to the view, before any dialog overlay.
        this.drawMessage(g);
        if (GameCanvas.activeDialog != null) {
            BaseScreen.paintOverlay(g);
        }
    }
    
    /**
     * On devices without a pointer, with no dialog up and outside pan mode, key codes go to the
     * chat box before the base handler, so typing fills chat text that handleInput then sends.
     */
    public final void onKey(final int keyCode) {
        if (GameCanvas.activeDialog == null && Camera.drawMode != 0 && !GameCanvas.hasPointerEvents) {
            RoomScreen.chatBox.handleKey(keyCode);
        }
        super.onKey(keyCode);
    }
    
    /**
     * Stores the aim vector. windAngle comes from angleOf with y negated, then normalised, and
     * windPower is the vector's length: for (3, 4), 25 is passed to GeneralUtils.sqrt.
     */
    public static void setAngle(final int deltaX, final int deltaY) {
        BattleScreen.aimX = deltaX;
        BattleScreen.aimY = deltaY;
        BattleScreen.windAngle = GeneralUtils.normalizeAngle(GeneralUtils.angleOf(BattleScreen.aimX, -BattleScreen.aimY));
        BattleScreen.windPower = GeneralUtils.sqrt(BattleScreen.aimX * BattleScreen.aimX + BattleScreen.aimY * BattleScreen.aimY);
    }
    
    /**
     * Sets the shared current screen and runs the superclass onEnter directly.
     */
    public final void open(final BaseScreen screen) {
        BaseScreen.currentScreen = screen;
        super.onEnter();
    }
    
    public final void onEnter() {
        super.onEnter();
    }
    
    /**
     * On key devices a 36 px strip is filled across the screen behind the grid. The grid gets
     * itemFlags only in mode 7, and the left and right hints sit in the bottom corners, one line
     * height plus 4 px up.
     */
    private static void drawItemBar(final Graphics g, final int xPos, final int yPos) {
        if (!GameCanvas.hasPointerEvents) {
            g.setColor(16767817);
            g.fillRect(Camera.cameraX, yPos - 1, GameCanvas.screenWidth, GameCanvas.hasPointerEvents ? 43 : 36);
        }
        ItemEntry.paintGrid(g, PlayerTable.players[BattleScreen.currentTeam].itemSlots, BattleScreen.selectedItem, xPos, yPos, GameCanvas.hasPointerEvents, (RoomScreen.mode == 7) ? BattleScreen.itemFlags : null);
        Fonts.font.drawText(g, Labels2.leftHint(), Camera.cameraX + 5, Camera.cameraY + GameCanvas.screenHeight - Fonts.metrics.lineHeight - 4, 0);
        Fonts.font.drawText(g, Labels2.rightHint(), Camera.cameraX + GameCanvas.screenWidth - 5, Camera.cameraY + GameCanvas.screenHeight - Fonts.metrics.lineHeight - 4, 1);
    }
    
    /**
     * Prefixes the text with the sender's lobby chat name, or in mode 7 with the name PlayerTable
     * finds for the id. The timer starts only when idle, so a new line never extends the one on
     * screen.
     */
    public final void addMessage(final int fromSlot, final String text) {
        if (RoomScreen.mode != 7) {
            this.messageQueue.addElement(new StringBuffer().append(GameCanvas.roomLobbyScreen.getSlotChat(fromSlot)).append(": ").append(text).toString());
        }
        else {
            this.messageQueue.addElement(new StringBuffer().append(PlayerTable.getNameById(fromSlot)).append(": ").append(text).toString());
        }
        if (this.messageTimer == 0) {
            this.messageTimer = this.messageDuration;
        }
    }
    
    /**
     * The frames the head message has been shown are capped at 10. With a 240 px screen the offset
     * halves from 240 to 120, 60 and so on, and reaches 0 after 8 frames, leaving the text at x =
     * 3, 14 px above the bottom.
     */
    private void drawMessage(final Graphics g) {
        if (this.messageQueue.size() == 0) {
            return;
        }
        final String s = (String) this.messageQueue.elementAt(0);
        int n = this.messageDuration - this.messageTimer;
        if (n > 10) {
            n = 10;
        }
        // the message slides in from the right, halving its offset each frame
        int slideX = GameCanvas.screenWidth;
        for (int i = 0; i < n; ++i) {
            slideX >>= 1;
        }
        Fonts.font.drawText(g, s, slideX + 3, GameCanvas.screenHeight - 14, 0);
    }
    
    /**
     * Opens the item grid of the given screen from outside the class.
     */
    static void wakeUp(final BattleScreen screen) {
        screen.menuOpen = true;
    }
}
