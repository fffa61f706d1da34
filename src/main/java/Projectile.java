import javax.microedition.lcdui.Image;

/**
 * One projectile of a volley. The client computes no flight: the projectile steps along the path
 * the server sent in packet 22/84, one point per frame, and explodes at the path's last point,
 * where it carves the terrain and reports itself to BulletSpawner.removeBullet.
 */
public final class Projectile {
    /**
     * Incremented for every projectile built. Ids count up from 0 and are never reset here.
     */
    public static int nextId;
    /** Type 49 guide lines: x and y growth per frame (packet 22/84). */
    public static int roundStarted;
    public static int roundEnded;
    /** Per-character values of packet 64, shown by CharacterScreen. */
    public static byte[] cachedData;
    public static Image sprite = Background.blank(12, 12);
    public static Image rocketImage = Background.blank(15, 15);
    /** Five 32x32 frames of a fading puff, shown while a projectile waits at its target. */
    public static Image noEffectImage = Background.blank(32, 32 * 5);

    public byte type;
    public int id;
    public byte group;
    public int power;
    public short[] pathX;
    public short[] pathY;
    /** Type 48: further blast points along the path. */
    public short[] hitX;
    public short[] hitY;
    /** Index of the current point; it never passes the last one. */
    public int pathIndex;
    public int posX;
    public int posY;
    /** Heading at launch and along the flight, as GeneralUtils.angleOf gives it. */
    public int angle;
    public int lastAngle;
    public int frame;
    public int variant;
    public int frameState;
    /** Frames since launch; the type 15 beam narrows by it. */
    public int counter;
    public int spareIndex;
    public RotatedSprite animation;
    public Image spriteImage;
    public Image overlayImage;
    public boolean reachedTarget;
    public boolean ownerLinked;
    /** Type 49 reached its target point; BulletSpawner.draw grows the guide lines, then explodes it. */
    public boolean levelDone;
    public boolean markerFlag;
    public int targetX;
    public int targetY;
    public int pendingX;
    public int pendingY;
    public int pendingDx;
    public int pendingDy;
    public int pixelColor = 0xFF4020;
    /**
     * Guards explode, so carving and removeBullet happen once per projectile.
     */
    private boolean exploded;

    public Projectile(byte type, short[] pathX, short[] pathY, byte group) {
        this(type, pathX, pathY, group, 0);
    }

    /**
     * hitY must be at least as long as hitX, because explode reads hitY[i] for every index of
     * hitX.
     */
    public Projectile(byte type, short[] pathX, short[] pathY, byte group, short[] hitX, short[] hitY) {
        this(type, pathX, pathY, group, 0);
        this.hitX = hitX;
        this.hitY = hitY;
    }

    /**
     * pathX and pathY must be non-empty and of equal length. Type 37 draws the rocket overlay,
     * while 15 and 31 get no sprite.
     */
    public Projectile(byte type, short[] pathX, short[] pathY, byte group, int power) {
        this.type = type;
        this.id = nextId++;
        this.pathX = pathX;
        this.pathY = pathY;
        this.group = group;
        this.power = power;
        this.posX = pathX[0];
        this.posY = pathY[0];
        // A one-point path has no direction, so it starts at 270.
        this.angle = pathX.length > 1 ? GeneralUtils.angleOf(pathX[1] - pathX[0], pathY[1] - pathY[0]) : 270;
        this.lastAngle = this.angle;
        if (type == 37) {
            this.overlayImage = rocketImage;
        } else if (type != 15 && type != 31) {
            this.spriteImage = sprite;
        }
    }

    public final void update() {
        ++this.counter;
        // Two frames each: counter 1, 2, 3, 4, 5 gives 0, 1, 1, 0, 0. It keeps counting after
        // arrival.
        this.frame = this.counter / 2 % 2;
        if (this.levelDone || this.exploded) {
            return;
        }
        if (this.pathIndex < this.pathX.length - 1) {
            ++this.pathIndex;
            int nx = this.pathX[this.pathIndex];
            int ny = this.pathY[this.pathIndex];
            // A repeated point keeps the old heading, so angleOf is never given 0, 0.
            if (nx != this.posX || ny != this.posY) {
                this.lastAngle = GeneralUtils.angleOf(nx - this.posX, ny - this.posY);
            }
            this.posX = nx;
            this.posY = ny;
            // The last point of a type 49 path is the blast; the one before it is the target the
            // guide lines start from.
            if (this.type == 49 && roundStarted != 0 && this.pathIndex == this.pathX.length - 2) {
                this.targetX = nx;
                this.targetY = ny;
                this.levelDone = true;
                this.reachedTarget = true;
            }
            return;
        }
        // The beam (type 15) stays for its 20 frames.
        if (this.type != 15 || this.counter >= 20) {
            explode();
        }
    }

    /**
     * Carves the terrain at the end point (and at the type 48 hit points), shows the blast, starts
     * a follow-up for the types that have one, and hands the projectile back to BulletSpawner.
     * A point outside the map is a miss.
     */
    public final void explode() {
        if (this.exploded) {
            return;
        }
        this.exploded = true;
        // Only x is bounded on both sides. A point above the map (negative y) still counts as a
        // hit.
        boolean hit = this.posX >= 0 && this.posX < BattleMap.mapWidth && this.posY < BattleMap.mapHeight;
        if (hit) {
            // Type 48's extra points are carved before the end point.
            for (int i = 0; this.hitX != null && i < this.hitX.length; i++) {
                BattleScreen.battleMap.carveAt(this.hitX[i], this.hitY[i], this.type);
                new Particle(this.hitX[i], this.hitY[i], (byte) 0);
            }
            BattleScreen.battleMap.carveAt(this.posX, this.posY, this.type);
            new Particle(this.posX, this.posY, (byte) 0);
            BattleMap.spawnEffect(this.posX, this.posY, (byte) 2);
            Camera.tick = 1;
            // These cases must stay in step with isSpecialType.
            switch (this.type) {
                case 4:
                    BulletSpawner.showCursor(this.posX, this.posY);
                    break;
                case 14:
                    BulletSpawner.startCharge(this.posX, this.posY);
                    break;
                case 16:
                    BattleScreen.shotManager.setOrigin(this.posX, this.posY);
                    break;
                case 19:
                    BulletSpawner.setAim(this.posX, this.posY);
                    break;
                case 23:
                    BulletSpawner.triggerPulse();
                    break;
                case 26:
                    BulletSpawner.triggerSpecial();
                    break;
                case 28:
                    BulletSpawner.triggerBurst();
                    break;
            }
        }
        // Runs on a hit or a miss, so BulletSpawner always gets the projectile back.
        BattleScreen.shotManager.removeBullet(this, hit, this.posX, this.posY, this.posX, this.posY, this.group);
    }

    /** Types whose blast starts a follow-up volley (see explode). */
    public static boolean isSpecialType(byte type) {
        return type == 4 || type == 14 || type == 16 || type == 19 || type == 23 || type == 26 || type == 28;
    }

    /** The first solid point on the line from (x0, y0) to (x1, y1), or null. */
    public static int[] traceLine(int x0, int y0, int x1, int y1) {
        // Steps along the longer axis, so each step moves at most one pixel per axis. Example:
        // (0,0) to (10,4) gives 10 steps, and step 5 is (5,2). Both ends are tested.
        int steps = Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0));
        for (int i = 0; i <= steps; i++) {
            int x = steps == 0 ? x0 : x0 + (x1 - x0) * i / steps;
            int y = steps == 0 ? y0 : y0 + (y1 - y0) * i / steps;
            if (BattleScreen.battleMap.isSolid(x, y)) {
                return new int[] { x, y };
            }
        }
        return null;
    }
}
