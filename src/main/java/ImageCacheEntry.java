import javax.microedition.lcdui.Image;

/**
 * Cache entry linking an image with its ID, used by BattleMap.
 */
public final class ImageCacheEntry
{
    public Image image;
    /**
     * IconCache.register files the image under this id.
     */
    public int imageId;
    /**
     * The image may be null for a pending request, as when loadLevel marks IDs it has requested.
     */
    public ImageCacheEntry (Image img, int id) { image = img; imageId = id; }
}
