import java.util.Hashtable;
import javax.microedition.lcdui.Image;

/**
 * Item/material icons received from the server (packet 126), kept by icon id.
 */
public final class IconCache {
    private static final Hashtable images = new Hashtable();

    public static boolean isRegistered(int id) {
        return images.containsKey(new Integer(id));
    }

    public static Image getImage(int id) {
        // Returns null for an id that was never registered.
        return (Image) images.get(new Integer(id));
    }

    public static void register(ImageCacheEntry entry) {
        // Hashtable rejects null values, so entry.image must not be null; a second register for an
        // id replaces the first image.
        images.put(new Integer(entry.imageId), entry.image);
    }
}
