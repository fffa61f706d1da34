/*
 * Animates a column of 20-pixel tiles, enough to cover the screen height plus two. Each tile
 * cycles through frames 0 to 2. Once lifetime drops below zero, update removes the animator from
 * BulletSpawner.effects.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public final class TileAnimator {

    public int offsetX;

    public int lifetime;

    RotatedSprite sprite;

    private static Image tileImage = GameImages.effectImage;

    int tileCount;

    int[] frames;

    int tileSize;

    public TileAnimator(int x) {
        sprite = null;
        tileSize = 20;
        Random random = new Random();
        offsetX = x - 10;
        lifetime = 3;
        // For example, a height of 320 gives 16 + 2 = 18 tiles.
        tileCount = GameCanvas.screenHeight / tileSize + 2;
        frames = new int[tileCount];
        sprite = new RotatedSprite(tileImage, 40, 32);
        for (int i = 0; i < tileCount; i++) {
            // Start frames are staggered 0, 1, 2, 0, … so neighbouring tiles differ.
            frames[i] = i % 3;
        }
    }

    public final void update() {
        if (lifetime < 0) {
            // Frames still advance in the tick in which the animator is removed.
            BulletSpawner.effects.removeElement(this);
        }
        // advance each tile's frame (0..2) every other tick
        if (GameCanvas.frameCounter % 2 == 0) {
            for (int i = 0; i < tileCount; i++) {
                frames[i] = frames[i] + 1;
                if (frames[i] > 2) {
                    frames[i] = 0;
                }
            }
        }
    }
}
