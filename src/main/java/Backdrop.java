/*
 * Animates a sky backdrop of drifting clouds and two suns, all held in static state. updateClouds
 * and updateSuns advance the positions once per frame, and drawClouds and drawSuns paint from
 * those same arrays. The static initializer borrows the sky and cloud images from RoomScreen. If
 * those are missing, it substitutes blank images of fixed sizes so the update and draw code never
 * meets a null image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Backdrop {

    private static Image skyImage;
    public static Image[] cloudImages;
    private static int[] layerY = { 30, 80, 40, 0 };
    private static int[] layerX;
    private static int[] layerSpeed = { 2, 1, 1, 1 };
    /**
     * sunX and sunY are both horizontal positions: drawSuns paints one sun at (sunX, 20) and a
     * second at (sunY, 50).
     */
    private static int sunX;
    private static int sunY;

    static {
        layerX = new int[] { 0, GameCanvas.halfWidth, 20, GameCanvas.screenWidth / 2 + 10 };
        sunX = 60;
        sunY = 170;
        try {
            skyImage = RoomScreen.skyImage;
            cloudImages = RoomScreen.cloudImages;
        } catch (Exception e) {}
        // Nothing may have loaded the room images yet: blank ones of their size stand in.
        if (skyImage == null) {
            skyImage = Background.blank(1, 1);
        }
        if (cloudImages == null) {
            cloudImages = new Image[] { Background.blank(60, 24), Background.blank(44, 18), Background.blank(32, 12) };
        }
    }

    public static void updateClouds() {
        // Layers 0 and 1 move every frame by their speed, so layer 0 covers 2 px per frame. Once a
        // layer passes the right edge, it restarts one image-width off the left edge.
        for (int i = 0; i < 2; i++) {
            layerX[i] += layerSpeed[i];
            if (layerX[i] > GameCanvas.screenWidth) {
                layerX[i] = -cloudImages[i].getWidth();
            }
        }
        // Layers 2 and 3 both draw cloudImages[2], so both wrap by that image's width. Layer 3
        // moves every frame and layer 2 only on even frames, which makes layer 2 drift at half
        // speed.
        layerX[3] += layerSpeed[3];
        if (layerX[2] > GameCanvas.screenWidth) {
            layerX[2] = -cloudImages[2].getWidth();
        }
        if (layerX[3] > GameCanvas.screenWidth) {
            layerX[3] = -cloudImages[2].getWidth();
        }
        if (GameCanvas.frameCounter % 2 == 0) {
            layerX[2] += layerSpeed[2];
        }
    }

    public static void updateSuns() {
        // sunY moves on every 2nd frame and sunX on every 3rd, so over 6 frames the second sun
        // gains 3 px and the first gains 2 px.
        if (GameCanvas.frameCounter % 2 == 0) {
            sunY++;
        }
        if (GameCanvas.frameCounter % 3 == 0) {
            sunX++;
        }
        if (sunX > GameCanvas.screenWidth) {
            sunX = -Background.sun.getWidth();
        }
        if (sunY > GameCanvas.screenWidth) {
            sunY = -Background.sun.getWidth();
        }
    }

    public static void drawClouds(Graphics g) {
        g.drawImage(skyImage, 30, 40, 0);
        // Clouds are drawn from index 2 down to 0, so layer 0 ends up in front.
        for (int i = 2; i >= 0; i--) {
            g.drawImage(cloudImages[i], layerX[i], layerY[i], 0);
        }
    }

    public static void drawSuns(Graphics g) {
        // Anchor 24 is RIGHT|TOP, so the moon's right edge sits 20 px from the screen's right
        // edge. The layers that follow are painted back to front, ending with cloud layer 0 over
        // both suns.
        g.drawImage(Background.moon, GameCanvas.screenWidth - 20, 20, 24);
        g.drawImage(cloudImages[2], layerX[2], 100, 0);
        g.drawImage(cloudImages[2], layerX[3], 20, 0);
        g.drawImage(cloudImages[1], layerX[1], layerY[1], 0);
        g.drawImage(Background.sun, sunX, 20, 0);
        g.drawImage(Background.sun, sunY, 50, 0);
        g.drawImage(cloudImages[0], layerX[0], layerY[0], 0);
    }
}
