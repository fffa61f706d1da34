import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A short effect at a point: a ring that grows and fades. It adds itself to
 * BattleScreen.effectList and removes itself there when its time is up.
 * Types: 0 explosion, 1 puff, 2 splash, 6 drop, 7 burst, 8 hit, 9 spark, 14 lava, 15 pulse.
 */
public final class Particle {
    /** Drawn above a guarded fighter. */
    public static Image flagImage = Background.blank(10, 10);
    /** A bomb on the map (packet 109): two 28x15 frames, blinking. */
    public static Image sparkImage = Background.blank(28, 15 * 2);
    /**
     * Indexed by type. The zero entries draw in black.
     */
    private static final int[] COLORS = { 0xFF8020, 0xFFFFFF, 0x3080F0, 0, 0, 0, 0xE0F0FF, 0xFFE040,
            0xFF2020, 0x60E0FF, 0, 0, 0, 0, 0xFF5010, 0xC040F0 };
    private final int x;
    private final int y;
    private final int type;
    private int age;
    private final int life;

    public Particle(int x, int y, byte type) {
        this.x = x;
        this.y = y;
        // Out-of-range types become 0, so COLORS is never indexed out of bounds.
        this.type = type >= 0 && type < COLORS.length ? type : 0;
        // Explosions and bursts last 12 frames, all other types 8.
        this.life = this.type == 0 || this.type == 7 ? 12 : 8;
        BattleScreen.effectList.addElement(this);
    }

    public final void update() {
        if (++this.age >= this.life) {
            BattleScreen.effectList.removeElement(this);
        }
    }

    public final void paint(Graphics g) {
        // The radius grows every frame. For example, at age 4 an explosion is 6 + 12 = 18 and a
        // puff is 3 + 4 = 7.
        int r = (this.type == 0 || this.type == 7 ? 6 : 3) + this.age * (this.type == 0 ? 3 : 1);
        g.setColor(COLORS[this.type]);
        // Filled for the first half of its life, then drawn as an outline only.
        if (this.age < this.life / 2) {
            g.fillArc(this.x - r, this.y - r, 2 * r, 2 * r, 0, 360);
        } else {
            g.drawArc(this.x - r, this.y - r, 2 * r, 2 * r, 0, 360);
        }
    }
}
