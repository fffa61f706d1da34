import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of equal frames read left to right, then downwards; each is drawn through drawRegion, so
 * a transform can mirror or turn it.
 */
public final class RotatedSprite {
    private final Image image;
    private final int frameWidth;
    private final int frameHeight;
    private final int columns;

    public RotatedSprite(Image image, int frameWidth, int frameHeight) {
        this.image = image;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        // At least 1 column, so the % and / in drawRotatedFrame never divide by zero. Example: a
        // 60-wide sheet of 15-wide frames has 4 columns. A null image draws nothing.
        this.columns = image == null ? 1 : Math.max(1, image.getWidth() / frameWidth);
    }

    public final void drawRotatedFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
        // Example with 4 columns: frame 5 is column 1, row 1, at (frameWidth, frameHeight).
        int sx = frame % this.columns * this.frameWidth;
        int sy = frame / this.columns * this.frameHeight;
        // Frames past the last row are skipped, because drawRegion would throw for a region
        // outside the image.
        if (this.image != null && sy + this.frameHeight <= this.image.getHeight()) {
            g.drawRegion(this.image, sx, sy, this.frameWidth, this.frameHeight, transform, x, y, anchor);
        }
    }

    /** Frame of a sheet whose row 'variant' holds 'perRow' frames, centred on x, y. */
    public final void draw(int frame, int x, int y, Graphics g, int variant, int perRow) {
        // Example: variant 2 with perRow 3 and frame 1 draws sheet frame 7.
        drawRotatedFrame(variant * perRow + frame, x, y, 0, Graphics.HCENTER | Graphics.VCENTER, g);
    }
}
