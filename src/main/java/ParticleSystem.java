import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Small flying bits (BattleScreen.weather, also the login animation): drops and debris that move
 * by their speed and fall, smoke puffs that rise, and short lightning trails.
 * Types: 2/3 debris, 6 water, 14 lava, 19 smoke; a trail (spawnTrail, or spawn with type 1) joins
 * two points for a few frames.
 */
public final class ParticleSystem {
    /** Each entry: x, y, vx (or end x), vy (or end y), type, age, trail flag. */
    private final Vector items = new Vector();

    public final void spawn(int x, int y, int vx, int vy, int type) {
        // Type 1 marks the entry as a trail, so vx and vy are read as the end point.
        this.items.addElement(new int[] { x, y, vx, vy, type, 0, type == 1 ? 1 : 0 });
    }

    public final void spawnParticle(int x, int y, byte type) {
        // Starts with an upward speed of 1, which the per-frame gravity reverses on the next
        // frame.
        spawn(x, y, 0, -1, type);
    }

    public final void spawnTrail(int x1, int y1, int x2, int y2, int type) {
        this.items.addElement(new int[] { x1, y1, x2, y2, type, 0, 1 });
    }

    public final void updateParticles() {
        // Walks backwards, so removing an entry does not skip the one after it.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            int[] p = (int[]) this.items.elementAt(i);
            // Trails last 6 frames, smoke 12, and everything else 30.
            if (++p[5] > (p[6] == 1 ? 6 : p[4] == 19 ? 12 : 30)) {
                this.items.removeElementAt(i);
            } else if (p[6] == 0) {
                p[0] += p[2];
                p[1] += p[3];
                // Smoke is not pulled down. Every other type gains 1 px per frame of downward
                // speed.
                if (p[4] != 19) {
                    p[3]++;
                }
            }
        }
    }

    public final void renderParticles(Graphics g) {
        for (int i = 0; i < this.items.size(); i++) {
            int[] p = (int[]) this.items.elementAt(i);
            if (p[6] == 1) {
                g.setColor(0xFFFFA0);
                // A bolt with a kink half way, redrawn at a new offset each frame.
                int mx = (p[0] + p[2]) / 2 + GeneralUtils.randomRange(-8, 8);
                int my = (p[1] + p[3]) / 2;
                g.drawLine(p[0], p[1], mx, my);
                g.drawLine(mx, my, p[2], p[3]);
            } else {
                g.setColor(p[4] == 6 ? 0x3080F0 : p[4] == 14 ? 0xFF5010 : p[4] == 19 ? 0xC0C0C0 : 0x806040);
                // Smoke grows with age, reaching 2 + 12 / 2 = 8 px on its last frame. Other types
                // stay 3 px.
                int size = p[4] == 19 ? 2 + p[5] / 2 : 3;
                g.fillRect(p[0] - size / 2, p[1] - size / 2, size, size);
            }
        }
    }
}
