/*
 * Manages the projectiles of one shot. spawnBullets turns a numeric shot type into one or more
 * Projectile objects built from rows of the pathX/pathY tables. update advances those projectiles
 * each tick, starts a new volley once the previous one has cleared, fires delayed burst shots, and
 * consumes static request flags set by showCursor, startCharge, releaseAt, setAim, triggerSpecial,
 * triggerPulse and triggerBurst. draw renders each projectile with whichever image or animation it
 * carries. removeBullet is called as projectiles end: it records impact slots, counts cooldown
 * down and, when the volley is spent, calls reset and sends a packet of the recorded end points.
 * Because many fields are static, the request flags, slot arrays and effects are shared by every
 * instance.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BulletSpawner
{
  /**
   * Read once when the class is initialised, so it keeps whatever BattleScreen.guiImage referenced
   * at that moment; later reassignments of that field are not seen here.
   */
  private static Image flashImage = BattleScreen.guiImage;
  public Vector bullets = new Vector();
  /**
   * Volleys still to fire: update starts a volley only while this is positive and subtracts one
   * per volley.
   */
  byte shotsLeft = 0;
  int targetX;
  int targetY;
  public static int shotCounter;
  byte shotType;
  byte shotGroup;
  /**
   * Counts down once per non-idle update; at 0 a burst shot fires and the countdown reloads from
   * burstInterval.
   */
  private byte burstDelay = -1;
  private byte burstInterval = -1;
  /**
   * Copied from cooldown at volley start and reduced by each burst shot; bursting stops once it is
   * 1 or less.
   */
  private int burstRemaining = 1;
  private int holdTimer = 0;
  private int pulseTimer = 0;
  /**
   * True when no burst is pending; only then may update start a new volley.
   */
  private boolean idle = true;
  public static boolean active = false;
  private static boolean cursorVisible;
  private static boolean cursorShown;
  private static boolean chargeActive;
  public static boolean effectsActive;
  private static boolean pendingRelease;
  private static boolean pendingAim;
  private static boolean pendingPulse;
  private static boolean pendingSpecial;
  private static boolean pendingBurst;
  /**
   * Set per shot type when a volley starts, raised by type 20 spawns and lowered by one in
   * removeBullet per ended projectile; the volley ends when it reaches 0 with no shots left.
   */
  public int cooldown;
  /**
   * Sizes the four slot arrays; bulletCount, zeroed at each volley start, is the next slot index
   * and has to stay below this.
   */
  private static int maxSlots = 20;
  public static int bulletCount = 0;

  /**
   * Impact start and end points, one slot per recorded removal; -1 in all four marks a miss or an
   * unused slot.
   */
  private static int[] slotStartX = new int[maxSlots];
  private static int[] slotStartY = new int[maxSlots];
  private static int[] slotEndX = new int[maxSlots];
  private static int[] slotEndY = new int[maxSlots];
  /**
   * Pixels cursorX moves per update, and also the starting cursorY for shot type 4.
   */
  private static int cursorStep = 20;
  public static int cursorX;
  public static int cursorY;
  private static int chargeX;
  private static int chargeY;
  /**
   * Shared TileAnimator list that update advances, draw renders and reset ages by one lifetime
   * step.
   */
  public static Vector effects = new Vector();
  public static boolean fireLocked = false;
  private static int aimX;
  private static int aimY;
  int shotIndex;
  /**
   * For shot type 19, removeBullet always resets the target to this point.
   */
  static int homeX;
  static int homeY;
  public static int lastWave;
  public static boolean sparkActive;
  // Each spark is an int[] {startX, startY, centerX, centerY}: a bolt from the start to the centre.
  public static Vector sparks = new Vector();
  /**
   * One row per projectile; each Projectile receives a whole row. Within this class, pathEndX and
   * pathEndY are read only for shot type 48.
   */
  short[][] pathX;
  short[][] pathY;
  short[][] pathEndX;
  short[][] pathEndY;
  /**
   * Next unused row. Sequential types advance it, while fixed-row types read rows 0 or 1 onward
   * and leave it unchanged.
   */
  int pathIndex = 0;
  public static byte spawnKind;
  /**
   * When set, burst shots wait until the shooter is horizontally near the next path start instead
   * of counting down burstDelay.
   */
  static boolean followTarget;
  public byte side;
  int power;
  /**
   * Set by reset; while true, type 18 spawns nothing.
   */
  boolean paused;

  /**
   * Leaves no shots pending. shotType, shotsLeft and the path tables must be assigned before
   * update can fire anything.
   */
  public BulletSpawner()
  {
    active = false;
    this.cooldown = 0;
    this.shotsLeft = 0;
  }

  /**
   * Sequential types (for example 0, 1, 10, 19 and 32) read row pathIndex and the rows after it,
   * then advance pathIndex by the number used, so repeated calls walk down the table. Fixed types
   * always read the same rows. Only some types pass power to the Projectile, and a type with no
   * case adds nothing.
   */
  private void spawnBullets(byte type) {
    switch (type)
    {
    case 0:
    case 49:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup, this.power));

      this.pathIndex += 1;
      break;
    case 1:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup, this.power));

      this.pathIndex += 1;
      break;
    case 2:
      int count = this.side == 0 ? 3 : 7;
      // Spawns 3 projectiles for side 0 and 7 otherwise; pathIndex moves past the rows used.
      for (int i = 0; i < count; this.bullets.addElement(new Projectile(type, this.pathX[(i + this.pathIndex)], this.pathY[(i + this.pathIndex)], this.shotGroup, this.power)), i++);

      this.pathIndex += count;
      break;
    case 3:
      // Spawned from update once the cursor passes near the target; it also clears
      // BattleScreen.pauseFlag.
      this.bullets.addElement(new Projectile(type, this.pathX[1], this.pathY[1], this.shotGroup));

      BattleScreen.pauseFlag = false; break;
    case 4:
      this.bullets.addElement(new Projectile(type, this.pathX[0], this.pathY[0], this.shotGroup)); break;
    case 5: case 36:
      this.bullets.addElement(new Projectile(type, this.pathX[0], this.pathY[0], this.shotGroup)); break;
    case 6:
      for (int i = 0; i < 3; i++) {
        this.bullets.addElement(new Projectile(type, this.pathX[i], this.pathY[i], this.shotGroup, this.power));
      }
      break;
    case 7: case 31:
      this.bullets.addElement(new Projectile(type, this.pathX[0], this.pathY[0], this.shotGroup)); break;
    case 8:
      this.bullets.addElement(new Projectile(type, this.pathX[0], this.pathY[0], this.shotGroup)); break;
    case 9:
      for (int i = 0; i < 4; i++) {
        this.bullets.addElement(new Projectile(type, this.pathX[(i + this.pathIndex)], this.pathY[(i + this.pathIndex)], this.shotGroup, this.power));
      }
      this.pathIndex += 4;
      break;
    case 10:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup, this.power));

      this.pathIndex += 1;
      break;
    case 11:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup, this.power));

      this.pathIndex += 1;
      break;
    case 12:
      for (int i = 1; i <= 6; i++) {
        this.bullets.addElement(new Projectile(type, this.pathX[i], this.pathY[i], this.shotGroup));
      }
      break;
    case 13:
    case 17:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup, this.power));

      this.pathIndex += 1;
      break;
    case 14:
    case 40:
      this.bullets.addElement(new Projectile(type, this.pathX[0], this.pathY[0], this.shotGroup)); break;
    case 15:
      this.bullets.addElement(new Projectile(type, this.pathX[1], this.pathY[1], this.shotGroup)); break;
    case 16:
      this.bullets.addElement(new Projectile((byte)16, this.pathX[0], this.pathY[0], this.shotGroup)); break;
    case 18:
      // After reset sets paused, this case adds nothing.
      if (!this.paused) {
        for (int i = 0; i < 3; i++) {
          this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup, this.power));

          this.pathIndex += 1;
        }
      }
      break;
    case 19:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup, this.power));

      this.pathIndex += 1;
      break;
    case 20:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup));

      // Each such projectile raises cooldown by one, offsetting the decrement removeBullet applies
      // when that projectile ends.
      this.cooldown += 1;
      this.pathIndex += 1;
      break;
    case 21:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup, this.power));

      this.pathIndex += 1;
      break;
    case 22:
      // Reads row pathIndex without advancing it, so repeated type 22 spawns reuse the same row.
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup));

      break;
    case 23:
      this.bullets.addElement(new Projectile(type, this.pathX[0], this.pathY[0], this.shotGroup)); break;
    case 24:
      for (int i = 1; i <= 7; i++) {
        this.bullets.addElement(new Projectile(type, this.pathX[i], this.pathY[i], this.shotGroup));
      }
      break;
    case 25:
      this.bullets.addElement(new Projectile(type, this.pathX[0], this.pathY[0], this.shotGroup)); break;
    case 26:
      this.bullets.addElement(new Projectile(type, this.pathX[0], this.pathY[0], this.shotGroup)); break;
    case 27:
      for (int i = 1; i <= 4; i++) {
        this.bullets.addElement(new Projectile(type, this.pathX[i], this.pathY[i], this.shotGroup));
      }
      break;
    case 28:
      this.bullets.addElement(new Projectile(type, this.pathX[0], this.pathY[0], this.shotGroup)); break;
    case 29:
      for (int i = 1; i <= 13; i++) {
        this.bullets.addElement(new Projectile(type, this.pathX[i], this.pathY[i], this.shotGroup));
      }
      break;
    case 30:
      this.bullets.addElement(new Projectile(type, this.pathX[0], this.pathY[0], this.shotGroup));

      break;
    case 32: case 34: case 35: case 37: case 41: case 42: case 45: case 50: case 51: case 52: case 54: case 55: case 57:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup));

      this.pathIndex += 1;
      break;
    case 33: case 44: case 47:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup));

      this.pathIndex += 1;
      break;
    case 43:
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup));

      this.pathIndex += 1;
      break;
    case 48:
      // The only type that also passes its end rows to the Projectile.
      this.bullets.addElement(new Projectile(type, this.pathX[this.pathIndex], this.pathY[this.pathIndex], this.shotGroup, this.pathEndX[this.pathIndex], this.pathEndY[this.pathIndex]));

      this.pathIndex += 1;
      break;
    case 56:
      for (int i = 0; i < 3; i++) {
        this.bullets.addElement(new Projectile(type, this.pathX[(i + this.pathIndex)], this.pathY[(i + this.pathIndex)], this.shotGroup));
      }

      this.pathIndex += 3;
    }
  }

  /**
   * Runs once per tick. It updates projectiles, then either fires a pending burst shot or starts a
   * new volley, then handles the cursor, charge, effects, queued requests and sparks in that fixed
   * order. Any exception in the body ends the shot through reset.
   */
  public final void update()
  {
    try
    {
      // bullets.size() is read again on every pass.
      for (int i = 0; i < this.bullets.size(); i++) {
        ((Projectile)this.bullets.elementAt(i)).update();
      }

      if (!this.idle) {
        if (!followTarget) {
          // Worked example for type 11: burstInterval 5 and cooldown 5 give burstRemaining 5. A
          // shot fires every 5 ticks as burstRemaining goes 5→4→3→2→1, so four burst shots follow
          // the first spawn, five projectiles in all, matching cooldown.
          this.burstDelay = ((byte)(this.burstDelay - 1));
          if ((this.burstDelay == 0) && (this.burstRemaining > 0)) {
            spawnBullets(this.shotType);
            this.burstDelay = this.burstInterval;
            this.burstRemaining -= 1;
            if (this.burstRemaining <= 1)
              this.idle = true;
          }
        }
        else
        {
          // fire once the shooter is horizontally within 10 pixels of the next path start
          BattlePlayer player = PlayerTable.players[this.shotGroup];
          if ((this.pathX[this.pathIndex][0] <= player.posX + 10) && (this.pathX[this.pathIndex][0] >= player.posX - 10)) {
            spawnBullets(this.shotType);
            // burstDelay plays no part in this mode; each tick the shooter stays in range fires
            // another shot.
            this.burstRemaining -= 1;
            if (this.burstRemaining <= 1)
              this.idle = true;
          }
        }
      }
      else if ((this.bullets.size() == 0) && (this.cooldown <= 0) && (this.shotsLeft > 0) && (!fireLocked))
      {
        // A new volley starts only when the previous projectiles are gone, cooldown is 0 or less,
        // shots remain and fireLocked is clear.
        System.out.println(new StringBuffer().append("CReateBullet nShoot: ").append(this.shotsLeft).toString());
        // Set idle first; the burst types switch it back to false below.
        this.idle = true;
        // Clear the impact slots that removeBullet fills during this volley.
        bulletCount = 0;
        for (int i = 0; i < maxSlots; i++) {
          slotStartX[i] = -1;
          slotStartY[i] = -1;
          slotEndX[i] = -1;
          slotEndY[i] = -1;
        }
        spawnBullets(this.shotType);

        // Selects the spawned projectile the camera follows; types 2 and 6 follow the second one.
        int index = 0;
        switch (this.shotType)
        {
        case 0:
        case 32:
        case 40:
        case 41:
        case 48:
        case 49:
          // For most types cooldown equals the number of projectiles that must end before the
          // volley is over. For example, type 9 spawns 4 and sets 4, and type 6 spawns 3 and sets
          // 3.
          this.cooldown = 1;
          break;
        case 1:
          this.burstInterval = 5;
          this.idle = false;
          // Side 0 gives burstRemaining 2, so one burst shot follows and 2 projectiles result; any
          // other side gives 6, so five burst shots follow.
          this.cooldown = this.side == 0 ? 2 : 6;
          break;
        case 2:
          // Matches the projectile counts spawned for type 2: 3 for side 0 and 7 for side 1.
          index = 1;
          if (this.side == 0)
            this.cooldown = 3;
          if (this.side == 1)
            this.cooldown = 7;
          break;
        case 4:
          // Type 4 places the cursor at x 400, y cursorStep, and keeps it hidden.
          cursorVisible = false;
          cursorShown = false;
          cursorX = 400;
          cursorY = cursorStep;
          this.cooldown = 2;
          break;
        case 5:
        case 36:
          this.cooldown = 1;
          break;
        case 6:
          index = 1;
          this.cooldown = 3;
          break;
        case 7:
        case 31:
          this.cooldown = 1;
          break;
        case 8:
          this.cooldown = 1;
          break;
        case 9:
          this.cooldown = 4;
          break;
        case 10:
          // For sides other than 0 and 1, cooldown and idle keep their previous values.
          if ((this.side != 0) && (this.side != 1)) {
            break;
          }
          this.burstInterval = 3;
          this.idle = false;
          this.cooldown = 3;
          break;
        case 11:
          this.burstInterval = 5;
          this.idle = false;
          this.cooldown = 5;
          break;
        case 13:
          this.cooldown = 1;
          break;
        case 14:
          this.cooldown = 2;
          break;
        case 16:
          this.cooldown = 7;
          break;
        case 17:
          this.cooldown = 1;
          break;
        case 19:
          this.cooldown = 1;
          break;
        case 21:
          this.cooldown = 1;
          break;
        case 22:
          this.cooldown = 1;
          break;
        case 23:
          this.cooldown = 8;
          break;
        case 25:
          this.cooldown = 1;
          break;
        case 26:
          this.cooldown = 5;
          break;
        case 28:
          this.cooldown = 14;
          break;
        case 30:
          this.cooldown = 1;
          break;
        case 33:
          this.burstInterval = 5;
          this.idle = false;
          this.cooldown = 5;
          break;
        case 34:
          // Falls through into case 35, which assigns the same value.
          this.cooldown = 1;
        case 35:
          this.cooldown = 1;
          break;
        case 37:
          this.cooldown = 1;
          break;
        case 42:
          this.cooldown = 1;
          break;
        case 43:
          this.burstInterval = 11;
          this.idle = false;
          this.cooldown = 10;
          break;
        case 44:
          this.burstInterval = 3;
          this.idle = false;
          this.cooldown = 15;
          break;
        case 45:
          this.cooldown = 1;
          break;
        case 47:
          this.burstInterval = 2;
          this.idle = false;
          this.cooldown = 5;
          break;
        case 50:
          this.cooldown = 1;
          break;
        case 51:
          this.cooldown = 1;
          break;
        case 52:
          this.cooldown = 1;
          break;
        case 54:
          this.cooldown = 1;
          break;
        case 55:
          this.cooldown = 1;
          break;
        case 56:
          this.cooldown = 3;
          break;
        case 57:
          this.cooldown = 1;
          break;
        default:
          break;
        } if (this.shotType != 43) {
          // Not done for type 43. For the others, elementAt throws if index is past the spawned
          // list, and the catch below then resets the shot.
          BattleScreen.camera.setTarget((Projectile)this.bullets.elementAt(index));
        }
        // Ties the number of burst shots to cooldown, as in the type 11 example above.
        this.burstRemaining = this.cooldown;
        this.burstDelay = this.burstInterval;
        this.shotsLeft = ((byte)(this.shotsLeft - 1));
        // Returns to 0 when it equals the reduced shotsLeft. For example, shotsLeft 2 and
        // shotIndex 0 become 1 and 1 after one volley, so shotIndex goes back to 0.
        this.shotIndex += 1;
        if (this.shotIndex == this.shotsLeft) {
          this.shotIndex = 0;
        }

      }

      // Started by showCursor. The cursor moves right cursorStep pixels per tick; the first time
      // it comes within 165 pixels of targetX it spawns type 3 once and the camera follows that
      // projectile. It hides once it passes the map width.
      if (cursorVisible) {
        cursorX += cursorStep;
        if ((!cursorShown) && (cursorX >= this.targetX - 165)) {
          spawnBullets((byte)3);
          BattleScreen.camera.setTarget((Projectile)this.bullets.elementAt(0));
          cursorShown = true;
        }
        if (cursorX >= BattleMap.mapWidth)
          cursorVisible = false;
      }
      if (chargeActive) {
        // Counts ticks after startCharge: at 10 the camera drags to the charge column, and at 20 a
        // type 15 projectile spawns. draw shows the beam on ticks 6 to 19.
        this.holdTimer += 1;
        if (this.holdTimer == 10) {
          BattleScreen.camera.startDrag(chargeX, 100);
        }
        if (this.holdTimer == 20) {
          this.holdTimer = 0;
          chargeActive = false;
          spawnBullets((byte)15);
          Camera.drawMode = 6;
          BattleScreen.camera.target = ((Projectile)this.bullets.elementAt(0));
        }
      }
      // effectsActive mirrors whether the list is non-empty, and draw and reset use it.
      if (effects.size() != 0) {
        effectsActive = true;
        for (int i = 0; i < effects.size(); i++) {
          ((TileAnimator)effects.elementAt(i)).update();
        }
      } else {
        effectsActive = false;
      }if (pendingRelease) {
        // Each queued flag is cleared before its spawn, so a request is served once even if the
        // spawn throws.
        pendingRelease = false;
        spawnBullets((byte)18);
        BattleScreen.camera.setTarget((Projectile)this.bullets.elementAt(0));
      }
      if (pendingAim) {
        pendingAim = false;
        spawnBullets((byte)20);
        // The camera follows the newest projectile only when both aim coordinates are above -500.
        if ((aimX > -500) && (aimY > -500)) {
          BattleScreen.camera.setTarget((Projectile)this.bullets.elementAt(this.bullets.size() - 1));
        }
      }
      if (pendingPulse) {
        // The type 24 spawn comes 20 ticks after triggerPulse.
        this.pulseTimer += 1;
        if (this.pulseTimer == 20) {
          this.pulseTimer = 0;
          pendingPulse = false;
          spawnBullets((byte)24);
          Camera.drawMode = 7;
          BattleScreen.camera.target = ((Projectile)this.bullets.elementAt(0));
        }
      }
      if (pendingSpecial) {
        pendingSpecial = false;
        spawnBullets((byte)27);
        BattleScreen.camera.setTarget((Projectile)this.bullets.elementAt(0));
      }
      if (pendingBurst) {
        pendingBurst = false;
        spawnBullets((byte)29);
        BattleScreen.camera.setFocus((Projectile)this.bullets.elementAt(0));
      }

      // Every third frame, takes one queued spark: it spawns a weather bolt and three particles
      // scattered up to ±35 by ±10 pixels and ±30 by ±10 pixels around the centre. The flag clears
      // once the queue is empty.
      if ((sparkActive) && (GameCanvas.frameCounter % 3 == 0))
        if (sparks.size() != 0) {
          int[] spark = (int[])sparks.elementAt(0);
          BattleScreen.weather.spawn(spark[0], spark[1], spark[2], spark[3], 1);
          int x = spark[2] + GeneralUtils.randomRange(-35, 35);
          int y = spark[3] + GeneralUtils.randomRange(-10, 10);
          new Particle(spark[2], spark[3], (byte)9);
          new Particle(x, y, (byte)9);
          new Particle(x + GeneralUtils.randomRange(-30, 30), y + GeneralUtils.randomRange(-10, 10), (byte)9);

          sparks.removeElement(spark);
        }
        else
        {
          sparkActive = false;
        }
    }
    catch (Exception ex)
    {
      // Any failure in the tick, such as elementAt on an empty list, ends the shot.
      reset();
    }
  }

  /**
   * Projectiles that are owner-linked or of type 31 are skipped. Otherwise a projectile that
   * reached its target first gets an animated overlay, then is drawn with the first of overlay
   * image, animation or sprite it has, and with a vertical beam if it has none.
   */
  public final void draw(Graphics graphics)
  {
    for (int index = 0; index < this.bullets.size(); index++) {
      Projectile p = (Projectile)this.bullets.elementAt(index);
      Graphics target = graphics;
      if ((p.ownerLinked) || (p.type == 31)) {
        continue;
      }
      if (p.reachedTarget) {
        // Cycles 0 to 4 once per draw, choosing a 32×32 frame at source y 32*spareIndex; for
        // example, 3 gives y 96.
        p.spareIndex += 1;
        if (p.spareIndex == 5) {
          p.spareIndex = 0;
        }
        target.drawRegion(Projectile.noEffectImage, 0, 32 * p.spareIndex, 32, 32, 0, p.posX, p.posY, 3);
      }

      if (p.overlayImage != null) {
        GameCanvas.drawRotatedImage(p.overlayImage, p.lastAngle, target, p.posX, p.posY, true);
      }
      else if (p.animation != null) {
        if ((p.type == 2) || (p.type == 11))
        {
          if (p.type == 2) {
            p.animation.draw(p.frame, p.posX, p.posY, target, p.variant, 2);
          }
          else if (p.type == 11)
            p.animation.draw(p.frame, p.posX, p.posY, target, p.variant, 4);
        }
        else {
          p.animation.drawRotatedFrame(p.frame, p.posX, p.posY, p.frameState, 3, target);
        }
      }
      else if (p.spriteImage != null) {
        if (((p.type >= 0) && (p.type <= 8)) || (p.type == 49)) {
          // Sprite sheets for these types are vertical strips of square frames as wide as the
          // image; variant picks the frame. For example, width 16 and variant 2 give source y 32.
          target.drawRegion(p.spriteImage, 0, p.variant * p.spriteImage.getWidth(), p.spriteImage.getWidth(), p.spriteImage.getWidth(), 0, p.posX, p.posY, 3);
        }
        else
           {
          target.drawImage(p.spriteImage, p.posX, p.posY, 3);
        }
      }
      else
      {
        // vertical beam that narrows as its counter advances
        int beamX = p.posX - 10;
        // The beam runs from y -500 down to posY+20; for posY 100 the height is 620. Its widths
        // narrow as counter grows, 20 then 14, 8 and 4, and nothing is drawn from counter 23 on.
        if (p.counter < 15) {
          target.setColor(16771821);
          target.fillRect(beamX, -500, 20, p.posY + 20 - -500);
          target.setColor(16756407);
          target.fillRect(beamX + 2, -500, 16, p.posY + 20 - -500);
          target.setColor(16737907);
          target.fillRect(beamX + 5, -500, 10, p.posY + 20 - -500);
          target.setColor(15745615);
          target.fillRect(beamX + 8, -500, 4, p.posY + 20 - -500);
        }
        if ((p.counter >= 15) && (p.counter < 17)) {
          target.setColor(16771821);
          target.fillRect(beamX + 3, -500, 14, p.posY + 20 - -500);
          target.setColor(16737907);
          target.fillRect(beamX + 5, -500, 10, p.posY + 20 - -500);
          target.setColor(15745615);
          target.fillRect(beamX + 8, -500, 4, p.posY + 20 - -500);
        }
        if ((p.counter >= 17) && (p.counter < 20)) {
          target.setColor(16771821);
          target.fillRect(beamX + 6, -500, 8, p.posY + 20 - -500);
          target.setColor(15745615);
          target.fillRect(beamX + 8, -500, 4, p.posY + 20 - -500);
        }
        if ((p.counter >= 20) && (p.counter < 23)) {
          target.setColor(16771821);
          target.fillRect(beamX + 8, -500, 4, p.posY + 20 - -500);
        }
      }

      // Type 49 after levelDone traces two growing lines while the camera drags along their tip.
      // The first runs from the path start toward the target; the second runs from the target
      // toward the final path point, where the projectile is snapped into place and explodes.
      if ((p.type == 49) && (p.levelDone)) {
        int color = BattleScreen.shotManager.side == 1 ? 718162 : p.pixelColor;

        if (!p.markerFlag) {
          // Per-frame growth comes from Projectile.roundStarted and Projectile.roundEnded.
          p.pendingX += Projectile.roundStarted;
          p.pendingY += Projectile.roundEnded;
          BattleScreen.camera.startDrag(p.pathX[0] + p.pendingX, p.pathY[0] + p.pendingY);
          // Once the tip rises above targetY, the offsets are clamped so the first line ends
          // exactly at the target, and the second phase begins.
          if (p.pathY[0] + p.pendingY < p.targetY) {
            p.pendingY = (p.targetY - p.pathY[0]);
            p.pendingX = (p.targetX - p.pathX[0]);
            p.markerFlag = true;
          }
        }
        else
        {
          p.pendingDx += Projectile.roundStarted;
          p.pendingDy += Projectile.roundEnded;
          BattleScreen.camera.startDrag(p.targetX + p.pendingDx, p.targetY - p.pendingDy);
          // The second phase ends when its tip reaches the y of the last path row.
          if (p.targetY - p.pendingDy >= p.pathY[(p.pathY.length - 1)]) {
            p.posX = p.pathX[(p.pathX.length - 1)];
            p.posY = p.pathY[(p.pathY.length - 1)];
            p.explode();
          }
        }
        // Only the line drawing depends on state 2; the growth and explosion above run in any
        // state.
        if (BattleScreen.state == 2) {
          target.setColor(color);
          target.drawLine(p.pathX[0], p.pathY[0], p.pathX[0] + p.pendingX, p.pathY[0] + p.pendingY);

          target.setColor(color);
          target.drawLine(p.targetX, p.targetY, p.targetX + p.pendingDx, p.targetY - p.pendingDy);
        }
      }
    }
    if (cursorVisible) {
      // frameCounter % 3 makes the cursor bob by 0 to 2 pixels.
      graphics.drawImage(flashImage, cursorX, cursorY + GameCanvas.frameCounter % 3, 3);
    }

    // A 4-pixel column from y -100 down to chargeY, shown on charge ticks 6 to 19.
    if ((chargeActive) && (this.holdTimer > 5) && (this.holdTimer < 20)) {
      graphics.setColor(16771821);
      graphics.fillRect(chargeX - 2, -100, 4, chargeY + 100);
    }

    if (effectsActive)
      for (int i = 0; i < effects.size(); i++) {
        TileAnimator effect = (TileAnimator)effects.elementAt(i);
        if (effect.sprite != null)
          for (int j = 0; j < effect.tileCount; j++)
            effect.sprite.drawRotatedFrame(effect.frames[j], effect.offsetX, GameCanvas.screenHeight + Camera.cameraY - j * effect.tileSize, 0, 3, graphics);
      }
  }

  /**
   * Called as a projectile ends; hit tells whether tx, ty, endX and endY hold an impact. It
   * removes the projectile, moves the camera, records a slot, updates the target and cooldown, and
   * when cooldown reaches 0 with no shots left it ends the volley and reports the impacts.
   */
  public final void removeBullet(Projectile bullet, boolean hit, int tx, int ty, int endX, int endY, byte team)
  {
    this.bullets.removeElement(bullet);

    // Type 45 ends the shot at once, with no slot and no packet.
    if (bullet.type == 45) {
      reset();
      return;
    }

    // The camera moves to the remaining first projectile unless it is type 19 or 43; type 29 uses
    // setFocus instead.
    if ((this.bullets.size() > 0) && 
      (((Projectile)this.bullets.elementAt(0)).type != 19) && 
      (((Projectile)this.bullets.elementAt(0)).type != 43)) {
      Projectile next = (Projectile)this.bullets.elementAt(0);
      if (next.type == 29)
        BattleScreen.camera.setFocus(next);
      else {
        BattleScreen.camera.setTarget(next);
      }
    }

    // Records a slot for non-special types, and for every type when shotType is 14.
    if ((!Projectile.isSpecialType(bullet.type)) || (this.shotType == 14)) {
      int slot = bulletCount++;
      if (hit) {
        slotStartX[slot] = tx;
        slotStartY[slot] = ty;
        slotEndX[slot] = endX;
        slotEndY[slot] = endY;
      } else {
        slotStartX[slot] = -1;
        slotStartY[slot] = -1;
        slotEndX[slot] = -1;
        slotEndY[slot] = -1;
      }
    }

    if (Projectile.isSpecialType(bullet.type))
    {
      // A special hit becomes the new target. A miss sets cooldown to 1 so the decrement below
      // brings it to 0.
      if (hit) {
        this.targetX = tx;
        this.targetY = ty;
      } else {
        this.cooldown = 1;
      }
    }

    if (this.shotType == 19) {
      this.targetX = homeX;
      this.targetY = homeY;
    }

    this.cooldown -= 1;
    // Ends the volley. While fireLocked is set, update starts no volley, and this class only ever
    // sets it.
    if ((this.cooldown == 0) && (this.shotsLeft == 0)) {
      if (team == BattleScreen.currentTeam) {
        fireLocked = true;
      }
      if (this.shotsLeft == 0) {
        reset();
      }
      // report the impact points of this volley
      // Narrowed to a byte for the message count byte; it is 20 or less whenever the slot writes
      // above succeeded.
      byte count = (byte)bulletCount;
      // Message 79 carries a count byte, then the end x and y as ints per slot; missed slots send
      // -1, -1. Write exceptions are ignored and the message is still sent.
      Packet message = new Packet((byte)79);
      try {
        message.out.writeByte(count);
        for (int i = 0; i < count; i++) {
          new StringBuffer("x= ").append(slotEndX[i]);
          message.out.writeInt(slotEndX[i]);
          message.out.writeInt(slotEndY[i]);
        }
      } catch (Exception e) {}
      GameSender.getInstance().connection.sendMessage(message);
      message.close();

      // Hit marks are sent only when there are any.
      if (BattleScreen.battleMap.hitMarks.size() != 0)
        GameSender.getInstance().sendItemList(BattleScreen.battleMap.hitMarks);
    }
  }

  /**
   * effectsActive keeps its value until the next update recomputes it.
   */
  public static void clearEffects() {
    effects.removeAllElements();
  }

  /**
   * Ends the shot. Clearing cooldown and shotsLeft stops new volleys, and paused blocks type 18
   * spawns. When effects are active, each effect loses one lifetime step per reset. The bullets
   * list is left as it is.
   */
  private void reset() {
    active = false;
    this.cooldown = 0;
    this.shotsLeft = 0;
    this.paused = true;
    BattlePlayer.busy = false;
    if (effectsActive) {
      for (int i = 0; i < effects.size(); i++)
        ((TileAnimator)effects.elementAt(i)).lifetime -= 1;
    }
    GameCanvas.syncPending = true;
    GameCanvas.releaseCounter = 0;
    BattlePlayer.ready = true;
  }

  /**
   * Places the cursor 400 pixels left of and 320 pixels above the given point. update then moves
   * it right and spawns type 3 near targetX.
   */
  public static void showCursor(int x, int y) {
    cursorVisible = true;
    cursorX = (x - 400);
    cursorY = (y - 320);
    BattleScreen.camera.startDrag(x - 180, y - 320);
    BattleScreen.pauseFlag = false;
  }

  /**
   * update spawns type 15 twenty ticks after this.
   */
  public static void startCharge(int x, int y) {
    chargeActive = true;
    chargeX = x;
    chargeY = y;
    BattleScreen.camera.startDrag(x, y);
  }

  public static void addEffect(int type) {
    effects.addElement(new TileAnimator(type));
  }

  /**
   * Queues a type 18 spawn for the next update, which then follows the first projectile.
   */
  public final void releaseAt(int x, int y) {
    pendingRelease = true;
    GeneralUtils.angleOf(this.targetX - x, this.targetY - y);
  }

  /**
   * Queues a type 20 spawn; the stored coordinates only decide whether the camera follows it.
   */
  public static void setAim(int x, int y) {
    pendingAim = true;
    aimX = x;
    aimY = y;
  }

  /**
   * Sets the target 500 pixels above y and spawns type 12, rows 1 to 6, right away instead of
   * through update.
   */
  public final void setOrigin(int x, int y) {
    this.targetX = x;
    this.targetY = (y - 500);
    spawnBullets((byte)12);
  }

  /**
   * Queues a type 27 spawn for the next update.
   */
  public static void triggerSpecial() {
    pendingSpecial = true;
    if (shotCounter < 90) {
      int counter = shotCounter;
    }
  }

  /**
   * Queues a type 24 spawn that update fires after 20 ticks.
   */
  public static void triggerPulse() {
    pendingPulse = true;
  }

  /**
   * Queues a type 29 spawn; the camera uses setFocus on it.
   */
  public static void triggerBurst() {
    pendingBurst = true;
  }
}
