import javax.microedition.lcdui.Image;

/**
 * A terrain piece of the battle map with its pixels, and the blast masks that BattleMap.carveAt
 * cuts with: black mask pixels clear the terrain, red ones scorch what is still opaque.
 */
public final class TerrainPiece {
    /** Off: pieces are drawn from their pixels with drawRGB; on: from images rebuilt after a carve. */
    public static boolean rgbDisabled;
    /** Blast masks, small to large; built on first use. */
    public static Image[] maskImages;
    public static int maskIndex;
    public static int maskWidth;
    public static int maskHeight;
    public static int[] maskPixels;
    /**
     * Masks are 2r + 1 px square: 21, 33, 49 and 69 px.
     */
    private static final int[] MASK_RADII = { 10, 16, 24, 34 };

    public int id;
    public int x;
    public int y;
    public int width;
    public int height;
    public int[] pixels;
    public Image image;
    public boolean dirty;
    public boolean destructible;

    public TerrainPiece(int id, int x, int y, Image img, boolean destructible) {
        this.id = id;
        this.x = x;
        this.y = y;
        this.destructible = destructible;
        if (img != null) {
            setImage(img);
        }
    }

    /** Takes the piece's size and pixels from the image. */
    public final void setImage(Image img) {
        this.image = img;
        this.width = img.getWidth();
        this.height = img.getHeight();
        // Each call gives a new pixel array sized to the new image.
        this.pixels = new int[this.width * this.height];
        img.getRGB(this.pixels, 0, this.width, 0, 0, this.width, this.height);
    }

    /** ARGB at a point of the piece; 0 while its image has not arrived. */
    public final int pixelAt(int px, int py) {
        // Row-major with no bounds check, so px must be 0..width-1 and py must be 0..height-1.
        // Example: (3, 2) in a 10-wide piece reads index 23.
        return this.pixels == null ? 0 : this.pixels[py * this.width + px];
    }

    /** Mask for a shot type: spread and cluster pieces cut small holes, bombs large ones. */
    public static int maskIndexOf(byte type) {
        // Masks are built on the first call. maskWidthOf and maskHeightOf call this first, so
        // maskImages is set before they read it.
        if (maskImages == null) {
            maskImages = new Image[MASK_RADII.length];
            for (int i = 0; i < MASK_RADII.length; i++) {
                maskImages[i] = makeMask(MASK_RADII[i]);
            }
        }
        switch (type) {
            case 2: case 9: case 12: case 18: case 24: case 27: case 29:
                return 0;
            case 5: case 7: case 8: case 23: case 36:
                return 2;
            case 16: case 28: case 57:
                return 3;
            // Types not listed get mask 1, radius 16.
            default:
                return 1;
        }
    }

    public static int maskWidthOf(byte type) {
        int i = maskIndexOf(type);
        return maskImages[i].getWidth();
    }

    public static int maskHeightOf(byte type) {
        int i = maskIndexOf(type);
        return maskImages[i].getHeight();
    }

    /** A disc of radius r: black inside, a 2 px red rim that scorches the hole's edge. */
    private static Image makeMask(int r) {
        // Example, r = 10: 21 px square centred at (10, 10). Black where d ≤ 64, red where 64 < d
        // ≤ 100, and the corners are left at 0.
        int size = 2 * r + 1;
        int[] argb = new int[size * size];
        for (int py = 0; py < size; py++) {
            for (int px = 0; px < size; px++) {
                int d = (px - r) * (px - r) + (py - r) * (py - r);
                if (d <= (r - 2) * (r - 2)) {
                    argb[py * size + px] = 0xFF000000;
                } else if (d <= r * r) {
                    argb[py * size + px] = 0xFFFF0000;
                }
            }
        }
        // Alpha is processed, so the 0 pixels outside the disc are fully transparent.
        return Image.createRGBImage(argb, size, size, true);
    }
}
