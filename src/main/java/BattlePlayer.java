import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A fighter on the battle map. Every fighter falls onto the terrain, replays the walks (-91) and
 * flights (93) the server sends, and is drawn with its costume, health bar and damage numbers.
 * The local fighter also takes the keys on its turn: 4/6 walk (spending charge, 0-60), 2/8 aim,
 * holding 5 charges the power (0-30) and releasing it sends the shot (GameSender.sendShot); the
 * server answers with the path (22/84), which fire() hands to BulletSpawner.
 * posY is the lowest pixel of the body: the fighter stands when the pixel below it is solid.
 */
public class BattlePlayer {
    /** A volley is being shown; no position is sent meanwhile (GameSender.sendShortPair). */
    public static boolean busy;
    /** The fighter whose turn it is has settled (set here), or the last volley ended (BulletSpawner). */
    public static boolean ready;
    /** The local fighter may act; cleared when it shoots or when bosses join mid-turn. */
    public static boolean active;
    /** The local shot is sent; the fighter takes no more keys until the next turn (24). */
    public static boolean waiting;
    /** Set while the local fighter's shot plays; BattleScreen.tick clears it once the volley settled. */
    public static boolean turnLock;
    /** A super effect of the last shot stands on the map. */
    public static boolean specialActive;
    /** The shot values of packet 64. */
    public static short[] shotPowers;
    /**
     * Character data (RMS "playerdata2", sync step 3): byte n, then per character byte lowest
     * aim, byte highest aim (degrees above the horizon) and byte spin (1: a second gauge for spin).
     */
    public static byte[] playerData;
    private static byte[] aimLow;
    private static byte[] aimHigh;
    private static byte[] spins;

    public int playerId;
    public byte slot;
    public String name;
    public byte charType;
    public Costume costume;
    public Image image;
    public int stage;
    public int tag;
    /** -1 once the player has left the room (ServerLoader.removeFromRoom): the name is no longer shown. */
    public int seat;
    public boolean isRemote;
    public boolean isLeftTeam;

    public int posX;
    public int posY;
    public int homeX;
    public int homeY;
    public int lastX;
    public int lastY;
    public int prevX;
    /** Top of the ground under the fighter. */
    public int groundY;
    /** 2 faces right, 0 left (also the drawRegion transform of the body). */
    public int facing;
    private int fallSpeed;
    private int knockX;
    /** Walk from the server (-91): one point per frame. */
    public int[] moveX;
    public int[] moveY;
    public int moveIndex;
    /** Flight from the server (93) from startX/startY to flyX/flyY, moveSpeed pixels a frame. */
    public boolean moveRequested;
    public int startX;
    public int startY;
    public int flyX;
    public int flyY;
    public int moveDir;
    public int moveSpeed;
    /** 1 while walking. */
    public int moveState;

    /** 0 standing, 3 charging a shot, 5 dead or gone; a phase of 8 outlasts the turn switch. */
    public int phase;
    public boolean dead;
    /** Last effect the server applied (26). */
    public int status;
    /** Item in effect this turn; 30 takes no blast damage (BattleMap.carveAt). */
    public int action;
    /** A pose shown for 20 frames (skills, 95/96); when it ends the network thread goes on. */
    public int animation;
    private int animTimer;
    private int flashTimer;
    /** The network thread waits for this walk (-91) or for this fighter to land (bosses, 89). */
    private boolean walkRelease;
    boolean releaseOnLand;

    public int health;
    /** Full and shown health of the bar; the shown one follows health. */
    public int frameA;
    public int frameB;
    public int energy;
    /** Last change of health, shown over the fighter while damageTimer runs (negative: a gain). */
    public int damage;
    private int damageTimer;
    /** Frames of burning left. */
    public int penalty;
    public boolean burning;
    public boolean shielded;
    public int score;
    public int mark;

    /** Aim in degrees: 0 right, 90 up, 180 left. */
    public int angle;
    public byte powerLevel;
    public int powerValue;
    public boolean hasSpin;
    public byte spinLevel;
    public int spinValue;
    private boolean spinStage;
    public int charge;
    public boolean firing;

    /** Still animating (falling, walking or flying); the turn waits for it (BattleScreen.tick). */
    public boolean alive;
    public boolean tracked;
    public boolean idle;
    public boolean airborne;
    public boolean wasHit;
    public boolean blocked;
    public boolean confirmed;
    public boolean flagged;
    public boolean hidden;
    /** May shoot this turn. */
    public boolean fired;
    public int weapon;
    /** Has the turn. */
    public boolean locked;
    public boolean synced;
    public boolean canSpecial;
    public boolean healthFull;
    public boolean ammoFull;
    /** Battle items (ids; negative: empty or used) and the item chosen this turn. */
    public int[] itemSlots;
    public int selectedMove = -1;
    public int targetIndex = -1;
    /** -1 once the turn timer ran out. */
    public int turnState;
    /** Walk key held (4 or 6) and pixels walked since the position was last sent. */
    public int pendingAction;
    public int pendingActionValue;

    public BattlePlayer(int playerId, byte slot, short x, short y, boolean isRemote, int facing, byte charType, Costume costume, short hp) {
        this.playerId = playerId;
        this.slot = slot;
        this.seat = slot;
        this.posX = this.homeX = this.lastX = this.prevX = x;
        this.posY = this.homeY = this.lastY = y;
        this.groundY = y + 1;
        this.isRemote = isRemote;
        this.facing = facing;
        // Even slots are the left team.
        this.isLeftTeam = slot % 2 == 0;
        this.charType = charType;
        this.costume = costume;
        this.health = this.frameA = this.frameB = hp;
        // Both sides start at 45 degrees of elevation.
        this.angle = facing == 2 ? 45 : 135;
        // Before loadPlayerData runs, no character has spin.
        this.hasSpin = spins != null && charType >= 0 && charType < spins.length && spins[charType] != 0;
        // Fighters are placed above the ground and drop onto it.
        this.airborne = true;
        this.alive = true;
    }

    public static void loadPlayerData() {
        // The count is capped by the header byte and by whole 3-byte records. A 10-byte array
        // gives at most 3 characters, and a negative header byte gives 0.
        int n = Math.max(0, Math.min(playerData[0], (playerData.length - 1) / 3));
        aimLow = new byte[n];
        aimHigh = new byte[n];
        spins = new byte[n];
        for (int i = 0; i < n; i++) {
            aimLow[i] = playerData[1 + 3 * i];
            aimHigh[i] = playerData[2 + 3 * i];
            spins[i] = playerData[3 + 3 * i];
        }
    }

    /** Body in pose row 'pose' (of 10) with its feet at x, y; without a costume, the bare body. */
    public static void drawCharacter(byte charType, int pose, int x, int y, int transform, Costume c, Graphics g) {
        if (c != null) {
            c.draw(g, transform, pose, x, y);
        } else if (charType >= 0 && charType < Costume.frames.length && Costume.frames[charType] != null) {
            Image sheet = Costume.frames[charType];
            // The sheet holds 10 pose rows stacked from top to bottom.
            int h = sheet.getHeight() / 10;
            g.drawRegion(sheet, 0, pose * h, sheet.getWidth(), h, transform, x, y, Graphics.HCENTER | Graphics.BOTTOM);
        }
    }

    /** Lets the network thread go on after a short wait (GameCanvas counts 20 frames). */
    private static void release() {
        GameCanvas.releaseCounter = 0;
        GameCanvas.syncPending = true;
    }

    public void update() {
        this.lastX = this.posX;
        this.lastY = this.posY;
        if (this.flashTimer > 0) {
            --this.flashTimer;
        }
        if (this.damageTimer > 0) {
            --this.damageTimer;
        }
        if (this.frameB != this.health) {
            // The shown health closes an eighth of the gap each frame, but at least 1, and never
            // overshoots. Going from 100 down to 20 it drops 10, then 8, 7, and so on.
            int step = Math.max(1, Math.abs(this.health - this.frameB) / 8);
            this.frameB += this.frameB < this.health ? Math.min(step, this.health - this.frameB) : -Math.min(step, this.frameB - this.health);
        }
        // A pose lasts 20 frames; at its end the network thread is let go.
        if (this.animation != 0 && ++this.animTimer >= 20) {
            this.animation = 0;
            this.animTimer = 0;
            release();
        }
        // burning is a one-frame trigger that restarts the 60-frame burn.
        if (this.burning) {
            this.burning = false;
            this.penalty = 60;
        }
        // The decrement happens before the test, so 60 frames of burning give 10 particles (at 54,
        // 48, ... 0).
        if (this.penalty > 0 && --this.penalty % 6 == 0) {
            new Particle(this.posX, this.posY - 10, (byte) 14);
        }
        // ammoFull is a one-frame trigger that refills the walk charge.
        if (this.ammoFull) {
            this.ammoFull = false;
            this.charge = 0;
        }
        BattleMap map = BattleScreen.battleMap;
        if (this.moveRequested) {
            flyStep();
        } else if (this.moveX != null) {
            if (this.moveIndex < this.moveX.length) {
                if (this.moveIndex == 0) {
                    // -91 made the network thread wait only when the fighter was not settled.
                    this.walkRelease = !ready;
                }
                if (this.moveX[this.moveIndex] != this.posX) {
                    this.facing = this.moveX[this.moveIndex] > this.posX ? 2 : 0;
                }
                this.posX = this.moveX[this.moveIndex];
                this.posY = this.moveY[this.moveIndex++];
                this.moveState = 1;
            } else {
                this.moveX = null;
                this.moveY = null;
                this.moveState = 0;
                this.homeX = this.posX;
                this.homeY = this.posY;
                if (this.walkRelease) {
                    this.walkRelease = false;
                    release();
                }
            }
        } else if (this.airborne) {
            fall(map);
        } else if (this.posY < BattleMap.mapHeight && !map.isSolid(this.posX, this.posY + 1)) {
            this.airborne = true;
        } else if (this.posY < this.groundY - 1) {
            // The ground was moved under an anchored fighter (BattleMap.carveAt, status 16).
            this.posY = this.groundY - 1;
        }
        // This is recomputed every frame: the fighter counts as alive while a flight, walk or fall
        // is still running.
        this.alive = this.moveRequested || this.moveX != null || this.airborne;
        this.tracked = this.phase != 5;
        // Only the fighter holding the turn raises ready, and only once it has come to rest.
        if (this == PlayerTable.getCurrentPlayer() && this.locked && !this.alive) {
            ready = true;
        }
    }

    private void fall(BattleMap map) {
        // The fall speed grows by one pixel per frame up to 12. Each pixel is tested on its own,
        // so even at full speed the fighter cannot pass through one-pixel ground.
        if (this.fallSpeed < 12) {
            ++this.fallSpeed;
        }
        for (int i = 0; i < this.fallSpeed; i++) {
            if (map.isSolid(this.posX, this.posY + 1)) {
                this.airborne = false;
                this.wasHit = false;
                this.fallSpeed = 0;
                this.knockX = 0;
                this.homeY = this.posY;
                this.groundY = this.posY + 1;
                this.homeX = this.posX;
                if (this.releaseOnLand) {
                    this.releaseOnLand = false;
                    release();
                }
                return;
            }
            ++this.posY;
            // Knockback only moves the fighter into open pixels; a wall stops it sideways but not
            // downward.
            if (this.knockX != 0 && !map.isSolid(this.posX + this.knockX, this.posY)) {
                this.posX += this.knockX;
            }
        }
        // The knockback shrinks by 1 every third frame, so 3 dies out after about 9 frames.
        if (this.knockX != 0 && GameCanvas.frameCounter % 3 == 0) {
            this.knockX -= this.knockX > 0 ? 1 : -1;
        }
        // Below the map the fall stops; the server reports the death (59).
        if (this.posY >= BattleMap.mapHeight) {
            this.airborne = false;
            this.fallSpeed = 0;
        }
    }

    private void flyStep() {
        this.posX += this.moveDir == 1 ? this.moveSpeed : -this.moveSpeed;
        // An overshoot snaps to the exact target, and the fighter then falls from there.
        if (this.moveDir == 1 ? this.posX >= this.flyX : this.posX <= this.flyX) {
            this.posX = this.flyX;
            this.posY = this.flyY;
            this.moveRequested = false;
            this.airborne = true;
            release();
            return;
        }
        int dx = this.flyX - this.startX;
        int done = this.posX - this.startX;
        // A straight line to the target, raised by an arc a quarter of the distance high.
        this.posY = this.startY + (this.flyY - this.startY) * done / dx - done * (dx - done) / Math.abs(dx);
    }

    /** The local fighter's keys and touch buttons on its own turn (BattleScreen, camera mode 1). */
    public final void handleInput() {
        // Input is refused while the fighter is still falling or walking (alive), while a volley
        // plays, and once the shot is sent.
        if (this != PlayerTable.getCurrentPlayer() || this.isRemote || !this.locked || !active || waiting || turnLock
                || BulletSpawner.active || this.phase == 5 || this.blocked || this.alive) {
            return;
        }
        if (this.turnState == -1) {
            // Time is up: a gauge being charged goes off as it stands.
            if (this.firing) {
                // When time runs out, the gauges go off at their current levels. A spin gauge that
                // was never started sends 0.
                this.powerValue = this.powerLevel;
                this.spinValue = this.spinLevel;
                shoot();
            }
            return;
        }
        boolean touch = GameCanvas.hasPointerEvents && GameCanvas.pointerDown;
        boolean fireKey = GameCanvas.keyPressedFlag[5] || touch && GameCanvas.isPointerInRect(BattleScreen.nutCX - 10, BattleScreen.nutCY - 10, 40, 40);
        if (this.firing) {
            if (fireKey) {
                // While 5 is held, the active gauge rises by 1 per frame up to 30. The first gauge
                // is power; for spin characters the second is spin.
                if (!this.spinStage) {
                    this.powerLevel = (byte) Math.min(30, this.powerLevel + 1);
                } else {
                    this.spinLevel = (byte) Math.min(30, this.spinLevel + 1);
                }
            } else if (!this.spinStage) {
                this.powerValue = this.powerLevel;
                // Without spin the release shoots at once; with spin it switches to the second
                // gauge.
                this.spinStage = this.hasSpin;
                if (!this.hasSpin) {
                    shoot();
                }
            } else if (this.spinLevel > 0) {
                this.spinValue = this.spinLevel;
                shoot();
            }
            return;
        }
        boolean left = GameCanvas.keyPressedFlag[4] || touch && GameCanvas.isPointerInRect(BattleScreen.nutAX - 10, BattleScreen.nutAY - 10, 40, 40);
        boolean right = GameCanvas.keyPressedFlag[6] || touch && GameCanvas.isPointerInRect(BattleScreen.nutBX - 10, BattleScreen.nutBY - 10, 40, 40);
        if (GameCanvas.keyPressedFlag[2]) {
            setElevation(elevation() + 1);
        }
        if (GameCanvas.keyPressedFlag[8]) {
            setElevation(elevation() - 1);
        }
        // Touches in the top 50 pixels, and touches on the buttons, do not aim. The angle is
        // measured from a point 12 pixels above the feet, in map coordinates.
        if (touch && !left && !right && !fireKey && GameCanvas.pointerY > 50) {
            // Dragging on the map aims at the finger.
            int a = GeneralUtils.angleOf(GameCanvas.pointerX + Camera.cameraX - this.posX, this.posY - 12 - GameCanvas.pointerY - Camera.cameraY);
            // Only the upper half-circle (0-180) is taken as aim.
            if (a <= 180) {
                this.facing = a > 90 ? 0 : 2;
                this.angle = a;
                // This clamps the touched angle into the character's aim range.
                setElevation(elevation());
            }
        }
        if (left || right) {
            walk(right ? 2 : 0);
        } else if (this.pendingActionValue > 0) {
            sendPosition();
        }
        // Charging only starts while the fighter may shoot this turn, and it starts from empty
        // gauges.
        if (fireKey && this.fired) {
            this.firing = true;
            this.spinStage = false;
            this.phase = 3;
            this.powerLevel = 0;
            this.spinLevel = 0;
            this.spinValue = 0;
        }
    }

    private int elevation() {
        // Elevation is counted from the side the fighter faces, so 135 facing left reads as 45.
        // Keys 2 and 8 therefore raise and lower the aim whichever way it faces.
        return this.facing == 2 ? this.angle : 180 - this.angle;
    }

    private void setElevation(int e) {
        // Without character data the range is 0-90 degrees.
        int low = aimLow != null && this.charType < aimLow.length ? aimLow[this.charType] : 0;
        int high = aimHigh != null && this.charType < aimHigh.length ? aimHigh[this.charType] : 90;
        e = Math.max(low, Math.min(high, e));
        this.angle = this.facing == 2 ? e : 180 - e;
    }

    /** Two pixels along the ground; climbs steps of up to 5 pixels and walks off ledges. */
    private void walk(int dir) {
        // Turning mirrors the angle (45 becomes 135), so the elevation stays the same.
        if (this.facing != dir) {
            this.facing = dir;
            this.angle = 180 - this.angle;
        }
        // The held key is remembered even when no charge is left.
        this.pendingAction = dir == 2 ? 6 : 4;
        // Charge grows once per frame that actually moved. That allows 60 frames of walking, at
        // most 120 pixels.
        if (this.charge >= 60) {
            return;
        }
        BattleMap map = BattleScreen.battleMap;
        int from = this.posX;
        for (int i = 0; i < 2 && !this.airborne; i++) {
            int nx = this.posX + (dir == 2 ? 1 : -1);
            int ny = this.posY;
            // The fighter climbs while the next column is solid, up to 5 pixels above the feet. If
            // that is still solid, the walk stops.
            while (map.isSolid(nx, ny) && this.posY - ny < 5) {
                --ny;
            }
            if (map.isSolid(nx, ny) || nx < 0 || nx >= BattleMap.mapWidth) {
                break;
            }
            this.posX = nx;
            this.posY = ny;
            this.moveState = 1;
            ++this.pendingActionValue;
            // Stepping off a ledge ends the loop; update() then lets the fighter fall.
            this.airborne = !map.isSolid(nx, ny + 1);
        }
        if (this.posX != from) {
            ++this.charge;
        }
    }

    private void sendPosition() {
        this.homeX = this.posX;
        this.homeY = this.posY;
        this.pendingAction = 0;
        this.pendingActionValue = 0;
        this.moveState = 0;
        GameSender.getInstance().sendShortPair((short) this.posX, (short) this.posY);
    }

    private void shoot() {
        // An unsent walk goes out before the shot, so the server fires from the current position.
        if (this.pendingActionValue > 0) {
            sendPosition();
        }
        this.firing = false;
        this.spinStage = false;
        this.phase = 0;
        this.fired = false;
        this.weapon = this.selectedMove;
        waiting = true;
        active = false;
        GameSender.getInstance().sendShot((short) this.posX, (short) this.posY, (short) this.angle, (byte) this.powerValue, (byte) this.spinValue, (byte) this.selectedMove);
    }

    /** The server's shot (22/84): its paths go to BulletSpawner, which spawns the projectiles. */
    public final void fire(byte shooter, byte index, short x, short y, byte type, short[][] pathsX, short[][] pathsY, byte force, byte extra, short power, short[][] hitsX, short[][] hitsY, short superX, short superY) {
        BulletSpawner s = BattleScreen.shotManager;
        s.pathX = pathsX;
        s.pathY = pathsY;
        s.pathEndX = hitsX;
        s.pathEndY = hitsY;
        s.shotType = type;
        s.shotGroup = index;
        s.power = power;
        s.shotsLeft = force;
        s.side = extra;
        s.pathIndex = 0;
        s.paused = false;
        BulletSpawner.active = true;
        BulletSpawner.homeX = this.homeX;
        BulletSpawner.homeY = this.homeY;
        busy = true;
        // Only the local fighter's own shot locks the turn.
        turnLock = !this.isRemote;
        this.posX = x;
        this.posY = y;
        // The fighter turns toward the first point of the first path.
        if (pathsX.length > 0 && pathsX[0].length > 0 && pathsX[0][0] != x) {
            this.facing = pathsX[0][0] > x ? 2 : 0;
        }
        // A superX of -1 means the shot has no super.
        if (superX != -1) {
            // The super leaves a burning column on the map for three turns.
            specialActive = true;
            BulletSpawner.addEffect(superX);
        }
    }

    public void paint(Graphics g) {
        if (this.hidden && this.isRemote) {
            return;
        }
        int pose;
        if (this.animation != 0) {
            pose = this.animation;
        } else if (this.dead || this.phase == 5) {
            pose = 9;
        } else if (this.wasHit) {
            pose = 8;
        } else if (this.phase == 3) {
            pose = 4 + BattleScreen.frameCounter / 3 % 2;
        } else if (this.moveState == 1 && (this.posX != this.lastX || this.moveX != null)) {
            pose = 2 + BattleScreen.frameCounter / 2 % 2;
        } else {
            pose = BattleScreen.frameCounter / 8 % 2;
        }
        // With flashTimer set to 20, the body is skipped on odd counts, so it blinks for 20
        // frames.
        if (this.flashTimer % 2 == 0) {
            // drawCharacter anchors at the image's bottom edge, and posY is the lowest body pixel,
            // so the image bottom goes at posY + 1.
            drawCharacter(this.charType, pose, this.posX, this.posY + 1, this.facing, this.costume, g);
        }
        if (this.shielded) {
            g.setColor(0x80C0FF);
            g.drawArc(this.posX - 16, this.posY - 28, 32, 32, 0, 360);
        }
        if (this.phase != 5) {
            g.setColor(0x202020);
            g.fillRect(this.posX - 11, this.posY - 37, 22, 4);
            g.setColor(this.isLeftTeam ? 0x30C030 : 0xE03030);
            // The bar is 20 pixels for full health: 150 of 200 gives 15. The max(1, ...) keeps a
            // zero frameA from dividing by zero.
            g.fillRect(this.posX - 10, this.posY - 36, Math.min(20, Math.max(0, this.frameB) * 20 / Math.max(1, this.frameA)), 2);
        }
        if (this.seat != -1 && this.name != null && this != PlayerTable.getCurrentPlayer()) {
            Fonts.font.drawText(g, this.name, this.posX, this.posY - 52, 2);
        }
        if (this.mark > 0) {
            g.setColor(0xFFD020);
            g.fillArc(this.posX + 12, this.posY - 40, 6, 6, 0, 360);
        }
        if (this.damageTimer > 0 && this.damage != 0) {
            // A positive damage is a loss, shown as "-". As damageTimer counts down from 30, the
            // text rises from posY - 30 to posY - 59.
            Fonts.font.drawText(g, (this.damage > 0 ? "-" : "+") + Math.abs(this.damage), this.posX, this.posY - 60 + this.damageTimer, 2);
        }
        if (this.targetIndex >= 0 && this.targetIndex < PlayerTable.players.length && PlayerTable.players[this.targetIndex] != null) {
            BattlePlayer t = PlayerTable.players[this.targetIndex];
            g.drawImage(BattleScreen.hongTamImage, t.posX, t.posY - 12, Graphics.HCENTER | Graphics.VCENTER);
        }
        if (!this.isRemote && this.locked && this == PlayerTable.getCurrentPlayer()) {
            // The sine and cosine are divided by 1024 here, which puts the cross-hair 30 pixels
            // out from 12 pixels above the feet.
            int ax = this.posX + GeneralUtils.cos(this.angle) * 30 / 1024;
            int ay = this.posY - 12 - GeneralUtils.sin(this.angle) * 30 / 1024;
            g.drawImage(BattleScreen.hongTamImage, ax, ay, Graphics.HCENTER | Graphics.VCENTER);
            if (AimSettings.showAimLine && this.firing) {
                drawAimGuide(g);
            }
        }
    }

    /** A dotted estimate of the flight with AimSettings; the real path comes from the server. */
    private void drawAimGuide(Graphics g) {
        // During the spin stage the guide uses the power already fixed, not the running gauge.
        float v = (this.spinStage ? this.powerValue : this.powerLevel) * AimSettings.trajectoryScale;
        float x = this.posX;
        float y = this.posY - 12;
        float vx = v * GeneralUtils.cos(this.angle) / 1024;
        float vy = -v * GeneralUtils.sin(this.angle) / 1024;
        g.setColor(0xFFFFFF);
        for (int i = 0; i < 16; i++) {
            x += vx;
            y += vy;
            vy += AimSettings.gravity;
            vx += AimSettings.wind * BattleScreen.aimX / 64;
            // Only every other step is drawn, which gives 8 dots.
            if (i % 2 == 1) {
                g.fillRect((int) x, (int) y, 2, 2);
            }
        }
    }

    /** The local player picks battle item 'id' from bar slot 'slot'; the slot is used up. */
    public final void selectMove(int id, boolean ai, int slot) {
        this.selectedMove = id;
        this.action = id;
        // The bar slot is emptied before the choice is sent.
        this.itemSlots[slot] = -1;
        GameSender.getInstance().sendByteGuarded((byte) id);
        if (ai) {
            applyEffect((byte) id, true, 0);
        }
    }

    /** The server took item 'id' for the local player (-24). */
    public final void useItem(byte id) {
        this.selectedMove = id;
        this.action = id;
    }

    /** Health and energy from the server (51); the change floats over the fighter. */
    public final void applyHp(int nextHp, byte pixel) {
        // The old health minus the new is positive for a loss and negative for a gain.
        this.damage = this.health - nextHp;
        this.damageTimer = this.damage != 0 ? 30 : 0;
        this.health = nextHp;
        this.energy = pixel;
        // The special becomes available at 100 energy.
        this.canSpecial = this.energy >= 100;
        if (this.damage > 0) {
            startFlash();
        }
    }

    /** An item or effect was used on this fighter (26). */
    public final void applyEffect(byte effect, boolean show, int value) {
        this.status = effect;
        if (show) {
            new Particle(this.posX, this.posY - 12, (byte) 1);
            startFlash();
        }
    }

    /** Caught in a blast on side 'dir' (2: the blast is to the right): knocked the other way. */
    public final void hurt(int dir) {
        // The fighter is pushed 3 pixels away from the blast for each pixel it falls, decaying in
        // fall().
        this.knockX = dir == 2 ? -3 : 3;
        this.wasHit = true;
        startFlash();
    }

    public final void startFlash() {
        this.flashTimer = 20;
    }

    /** A new turn for this fighter (PlayerTable.switchPlayer). */
    public final void clearFlags() {
        this.selectedMove = -1;
        this.action = 0;
        this.powerLevel = 0;
        this.spinLevel = 0;
        this.firing = false;
        this.spinStage = false;
        // Resetting charge gives the new turn a full 60 frames of walking.
        this.charge = 0;
        this.prevX = this.posX;
        this.turnState = 0;
        this.shielded = false;
        if (!this.isRemote) {
            active = true;
        }
    }

    /** The server ended this fighter's turn (100). */
    public final void endTurn() {
        this.locked = false;
        this.firing = false;
        // A dead or gone fighter keeps phase 5.
        if (this.phase != 5) {
            this.phase = 0;
        }
        this.powerLevel = 0;
        release();
    }

    public final void setSkill(byte skill) {
        this.status = skill;
        this.animation = 3;
        new Particle(this.posX, this.posY - 12, (byte) 15);
    }

    public final void setScore(int gained) {
        this.score += gained;
        // A gain is stored as negative damage, so paint() shows it with "+".
        this.damage = -gained;
        this.damageTimer = 30;
    }

    public final void setMark(byte mark) {
        this.mark = mark;
    }

    /** Marks the fighter this one aims at (124); BattleScreen shows it with the cross-hair. */
    public final void setTarget(int target) {
        this.targetIndex = target;
        release();
    }

    /** Turns towards x (the target's) from ownX. */
    public final void aimAt(int x, int ownX) {
        // When x equals ownX, the facing is kept.
        if (x != ownX && (x > ownX ? 2 : 0) != this.facing) {
            this.facing = x > ownX ? 2 : 0;
            this.angle = 180 - this.angle;
        }
    }

    /** The server placed the local fighter (53): that is its new home; any walk or fall stops. */
    public final void setAwake(int x, int y) {
        // Setting groundY one below the feet matches what fall() sets on landing.
        this.groundY = y + 1;
        this.homeX = x;
        this.homeY = y;
        this.moveX = null;
        this.moveRequested = false;
        this.airborne = false;
        this.fallSpeed = 0;
        this.pendingActionValue = 0;
    }
}
