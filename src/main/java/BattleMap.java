import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a game level map, which contains sprites (physical objects with pixel data)
 * and provides collision detection, terrain destruction, and rendering.
 */
public final class BattleMap {
    // Map dimensions
    public static int mapWidth, mapHeight;
    // All sprites placed in this map
    public static Vector sprites = new Vector();
    // Level data entries
    public static Vector levels = new Vector();
    public static boolean ready = false;
    public static boolean effectPending = false;
    /**
     * Set by updateScene from the level's effect code. drawEffect passes it to
     * Background.drawEffect, where 0, 1 and 2 draw a liquid.
     */
    private static byte effectType;
    // The level ID this map represents
    public int stateId;
    // The background scene for this level
    private static Background activeScene;
    // Sprite currently being iterated (used in collision methods)
    private TerrainPiece currentSprite;
    public static byte spawnMode;
    public static String[] labelTable;
    public static String[] nameTable;
    // Image loading tracking
    private int expectedImages = 0;
    /**
     * Replies counted since loadLevel. onImageLoaded clears the loading dialog when this reaches
     * expectedImages.
     */
    private int loadedImages = 0;
    // Cache of recently loaded images to avoid requesting them again
    private static Vector imageCache = new Vector();
    // Sprite IDs that cannot be carved
    public static short[] blockedIds;
    // Records of carve hits that modified a sprite
    public Vector hitMarks = new Vector();
    // The maps (valuesdata, GameCanvas.parseData): how many, their names and their thumbnails in
    // the map archive (RoomScreen.loadMapImages)
    public static int stageCount;
    public static String[] stageNames;
    public static String[] stageFiles;
    // Set while packet -92 replaces sprite pixels
    public static boolean loadingImages;

    /**
     * Loads a map level identified by 'stateId'.
     * Parses the level's binary data and creates sprite objects for each listed sprite.
     */
    public final void loadLevel(int stateId) {
        // Cleared before parsing so an effect chosen for the previous level is not spawned while
        // this one loads; updateScene sets it again when the level asks for an effect.
        effectPending = false;
        // Kept so updateScene can find this level's frame by the same ID. Sprites are appended to
        // the static list, which this method never clears.
        this.stateId = stateId;
        byte[] scene = null;
        // There is no break, so when several frames share this level ID the last one in the list
        // supplies the data. If none matches, scene stays null and the readShort call below fails
        // on it.
        for (int i = 0; i < levels.size(); i++)
        {
            LevelData frame;
            if ((frame = (LevelData) levels.elementAt(i)).levelId == stateId)
            {
                scene = frame.pixels;
            }
        }
        expectedImages = 0;
        loadedImages = 0;
        // Parse map dimensions from the first 4 bytes
        mapWidth = GeneralUtils.readShort(0, scene);
        // After the header pos is 5, where the first sprite entry begins.
        int pos = 2;
        mapHeight = GeneralUtils.readShort(2, scene);
        pos += 2;
        // Determine how many sprites the map contains
        int numSprites;
        // The count and the ID bytes below are unsigned, as the image replies (126) read the ID.
        int[] spriteIds = new int[numSprites = scene[4] & 0xFF];
        pos++;
        // Hashtable keys must be objects, so IDs are stored as decimal strings. Only the keys are
        // read here.
        Hashtable ids = new Hashtable();
        // Create Sprite objects for each entry
        for (int i = 0; i < numSprites; i++)
        {
            // Each entry is 5 bytes: one ID byte, x as a short at +1, y as a short at +3. For
            // example, the second entry starts at 5 + 5 = 10, with x at 11 and y at 13.
            spriteIds[i] = scene[pos] & 0xFF;
            // A cached image goes to the sprite right away and adds nothing to the reply count.
            if (hasCachedImage(spriteIds[i]))
            {
                // The last argument makes the sprite destructible unless its ID is blocked;
                // carveAt skips sprites that are not destructible.
                TerrainPiece s = new TerrainPiece(
                        spriteIds[i],
                        GeneralUtils.readShort(pos + 1, scene),
                        GeneralUtils.readShort(pos + 3, scene),
                        getCachedImage(spriteIds[i]),
                        !isBlocked(spriteIds[i]));
                sprites.addElement(s);
            }
            else
            {
                // Without a cached image the sprite starts with no image; onImageLoaded gives it
                // one when the requested image arrives.
                TerrainPiece s = new TerrainPiece(
                        spriteIds[i],
                        GeneralUtils.readShort(pos + 1, scene),
                        GeneralUtils.readShort(pos + 3, scene),
                        null,
                        !isBlocked(spriteIds[i]));
                sprites.addElement(s);
                // Only one request is sent per distinct ID, even when several sprites in the map
                // use the same image.
                if (!ids.containsKey(String.valueOf(spriteIds[i])))
                {
                    GameSender.getInstance().sendByteIntInt((byte) 2, spriteIds[i], -1);
                }
                ids.put(
                        String.valueOf(spriteIds[i]),
                        new ImageCacheEntry(null, spriteIds[i]));
            }
            pos += 5;
        }
        // One reply is expected for each distinct uncached ID, and onImageLoaded counts replies
        // against this number. Sprites that were already cached add nothing to it.
        expectedImages = ids.size();
        // The flag is cleared before sending, so onImageLoaded cannot send code 0 again for this
        // load.
        if (MainMenuScreen.forceRedraw)
        {
            MainMenuScreen.forceRedraw = false;
            GameSender.getInstance().sendByteCode((byte) 0);
        }
        // When every image came from the cache no reply will arrive, so the loading dialog is
        // cleared right away.
        if (expectedImages == 0)
        {
            GameCanvas.clearDialog();
        }
    }

    /**
     * Applies level-specific background settings based on the current level ID.
     * Creates the background, adjusts its layer values and base line, and selects the particle effect.
     */
    public final void updateScene() {
        // The base line is set from the image heights on every call, and later the level's baseLineOffset
        // is added to it. Calling this twice does not add the offset twice because the base is
        // recomputed first.
        Background.baseLine = mapHeight - (Background.upperImage.getHeight() + Background.lowerImage.getHeight()) + 37;
        // For map height 600 with images 60 and 40 px tall, the base line is 600 - 100 + 37 = 537.
        // In state 2 only the base line is set; the scene, layer values and effect stay as they
        // were.
        if (BattleScreen.state != 2)
        {
            for (int i = 0; i < levels.size(); i++)
            {
                LevelData frame;
                if (stateId == (frame = (LevelData) levels.elementAt(i)).levelId)
                {
                    activeScene = new Background((byte) frame.backgroundType);
                    // -1 in any of these fields means unset and keeps the value the new Background
                    // gave.
                    if (frame.backgroundLayerHeight != -1)
                    {
                        activeScene.layerHeight = frame.backgroundLayerHeight;
                    }
                    if (frame.backgroundLayerOffset != -1)
                    {
                        // Stored values are biased by 100, so a stored 130 gives a layer offset of
                        // 30. The value -1 means unset and leaves the default in place.
                        activeScene.layerOffset = frame.backgroundLayerOffset - 100;
                    }
                    if (frame.baseLineOffset != -1)
                    {
                        Background.baseLine += frame.baseLineOffset;
                    }
                    if (frame.effectCode != -1)
                    {
                        effectType = (byte) frame.effectCode;
                        effectPending = true;
                    }
                    // Only the first frame with a matching ID is applied, which differs from
                    // loadLevel, where the last match supplies the map data.
                    return;
                }
            }
        }
    }

    /** Clears all level frame data from memory. */
    public static void clearLevels() {
        // Only the level frames are dropped; the sprites and the image cache are kept.
        levels.removeAllElements();
    }

    /**
     * Checks if a sprite ID is in the blocked list (sprites that cannot be carved).
     *
     * @param id sprite ID
     * @return true if the sprite is blocked
     */
    private static boolean isBlocked(int id)
    {
        // This throws if blockedIds has not been assigned before a level loads.
        for (int i = 0; i < blockedIds.length; i++) {
            if (id == blockedIds[i])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Called when an image has been fully loaded. Assigns it to matching sprites
     * and updates the loading progress.
     *
     * @param id    fully loaded image ID
     * @param image the loaded image object
     */
    public final void onImageLoaded(int id, Image image) {
        // Every sprite with this ID gets the image, since one request serves them all.
        for (int i = 0; i < sprites.size(); i++)
        {
            TerrainPiece s;
            if ((s = (TerrainPiece) sprites.elementAt(i)).id == id)
            {
                s.setImage(image);
            }
        }
        // Every call is counted, so an extra or repeated reply can push loadedImages past
        // expectedImages. The equality check then never fires again, and the dialog is cleared
        // only once.
        loadedImages++;
        if (loadedImages == expectedImages)
        {
            GameCanvas.clearDialog();
            if (MainMenuScreen.forceRedraw)
            {
                MainMenuScreen.forceRedraw = false;
                GameSender.getInstance().sendByteCode((byte) 0);
            }
        }
        // Each reply adds an entry, even for an ID already cached. Lookups return the oldest
        // match.
        imageCache.addElement(new ImageCacheEntry(image, id));
        // The cache keeps at most 5 entries in state 2 and 30 otherwise. The oldest entries are
        // removed first, so after a state change the older ones are trimmed on the next load.
        int t = BattleScreen.state == 2 ? 5 : 30;
        if (imageCache.size() >= t)
            while (imageCache.size() > t)
            {
                imageCache.removeElementAt(0);
            }
    }

    /**
     * Checks whether an image with the given ID is already in the local cache.
     *
     * @param id image ID
     * @return true if cached
     */
    private static boolean hasCachedImage(int id) {
        for (int i = 0; i < imageCache.size(); i++)
        {
            if (((ImageCacheEntry) imageCache.elementAt(i)).imageId == id)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Retrieves a cached image by ID. Returns null if not found.
     *
     * @param id image ID
     * @return cached Image or null
     */
    private static Image getCachedImage(int id) {
        for (int i = 0; i < imageCache.size(); i++)
        {
            ImageCacheEntry entry;
            if ((entry = (ImageCacheEntry) imageCache.elementAt(i)).imageId == id)
            {
                return entry.image;
            }
        }
        return null;
    }

    /**
     * Verifies whether a sprite with the given ID has pixel data already loaded.
     *
     * @param id sprite ID
     * @return true if loaded
     */
    public static boolean hasPixels(int id)
    {
        for (int i = 0; i < sprites.size(); i++)
        {
            TerrainPiece s;
            // A sprite with this ID but no pixels yet does not count; the search moves on to other
            // sprites with the same ID.
            if ((s = (TerrainPiece) sprites.elementAt(i)).pixels != null && s.id == id)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the pixel array of the sprite with the given ID.
     *
     * @param id sprite ID
     * @return pixel array, or null if not found
     */
    public static int[] getSpritePixels(int id) {
        for (int i = 0; i < sprites.size(); i++)
        {
            TerrainPiece s;
            if ((s = (TerrainPiece) sprites.elementAt(i)).id == id)
            {
                // Returns the pixels of the first sprite with this ID, which may be null if they
                // are not loaded yet.
                return s.pixels;
            }
        }
        return null;
    }

    /** Adds a sprite to the map's sprite list. */
    public static void addSprite(TerrainPiece sprite) {
        sprites.addElement(sprite);
    }

    /** Returns the sprite at the given index. */
    public static TerrainPiece getSprite(int index) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the list.
        return (TerrainPiece) sprites.elementAt(index);
    }

    /**
     * Tests pixel-level collision between a point (px, py) and any non-transparent
     * pixel of any sprite in the map. Used for ground checks.
     *
     * @param px test x coordinate
     * @param py test y coordinate
     * @return true if any sprite occupies that point
     */
    public final boolean isSolid(int px, int py)
    {
        for (int i = 0; i < sprites.size(); i++)
        {
            // currentSprite is an instance field, so carveAt's sprite loop overwrites it whenever
            // it calls this method.
            currentSprite = (TerrainPiece) sprites.elementAt(i);
            // The bounding box is checked first, so pixelAt only gets coordinates inside the
            // sprite, relative to its top-left corner.
            if (GeneralUtils.pointInRect(px, py, currentSprite.x, currentSprite.y, currentSprite.width, currentSprite.height)
                    && GeneralUtils.hasAlpha(currentSprite.pixelAt(
                    px - currentSprite.x,
                    py - currentSprite.y)))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Spawns a particle effect at the given position.
     * The effect appearance depends on the current effect type and intensity level.
     *
     * @param ax   x position for the effect
     * @param ay   y position for the effect (must be below the effect line)
     * @param type intensity/size variant (0–2)
     * @return true if an effect was spawned or the effect list is already full
     */
    public static boolean spawnEffect(int ax, int ay, byte type)
    {
        // Once the effect list holds more than 3 entries in state 2, or more than 6 in state 1,
        // the method returns true without spawning, so callers treat a full list as handled.
        if (BattleScreen.state == 2)
        {
            if (BattleScreen.effectList.size() > 3) {
                return true;
            }
        } else if (BattleScreen.state == 1 && BattleScreen.effectList.size() > 6)
        {
            return true;
        }
        // The effect decides where the surface is: water 48 px below the base line, the others
        // from effectLine. This matches where Background.drawEffect fills.
        if (effectType == 0)
        {
            // For effect type 0, particles appear only at least 48 pixels below the base line. Any
            // point above that, or a type outside 0 to 2, falls through to return false.
            if (ay >= Background.baseLine + 48)
            {
                switch (type) {
                    case 0:
                        new Particle(ax, ay, (byte) 2);
                        return true;
                    case 1:
                        // Variant 1 places two particles 11 px apart vertically. Variant 2 places
                        // one 10 px above and two 12 px to each side.
                        new Particle(ax, ay - 5, (byte) 2);
                        new Particle(ax, ay + 6, (byte) 2);
                        return true;
                    case 2:
                        new Particle(ax, ay - 10, (byte) 2);
                        new Particle(ax + 12, ay, (byte) 2);
                        new Particle(ax - 12, ay, (byte) 2);
                        return true;
                }
            }
        }
        else if (effectType == 1)
        {
            if (ay >= Background.effectLine)
            {
                switch (type) {
                    case 0:
                        // The vertical speeds are always negative, so the spawned pieces start
                        // moving upward. Larger variants add faster pieces, down to -17.
                        BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-4, 4), GeneralUtils.randomRange(-11, -9), (byte) 6);
                        return true;
                    case 1:
                        BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-4, 4), GeneralUtils.randomRange(-14, -12), (byte) 6);
                        BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-6, 6), GeneralUtils.randomRange(-11, -9), (byte) 6);
                        return true;
                    case 2:
                        BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-4, 4), GeneralUtils.randomRange(-13, -11), (byte) 6);
                        BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-6, 6), GeneralUtils.randomRange(-11, -9), (byte) 6);
                        BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-2, 2), GeneralUtils.randomRange(-17, -15), (byte) 6);
                        return true;
                }
            }
        }
        else if (effectType == 2 && ay >= Background.effectLine)
        {
            // Effect 2 uses the same spread and speeds as effect 1, with kind 14 instead of 6.
            switch (type) {
                case 0:
                    BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-4, 4), GeneralUtils.randomRange(-11, -9), (byte) 14);
                    return true;
                case 1:
                    BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-4, 4), GeneralUtils.randomRange(-14, -12), (byte) 14);
                    BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-6, 6), GeneralUtils.randomRange(-11, -9), (byte) 14);
                    return true;
                case 2:
                    BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-4, 4), GeneralUtils.randomRange(-13, -11), (byte) 14);
                    BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-6, 6), GeneralUtils.randomRange(-11, -9), (byte) 14);
                    BattleScreen.weather.spawn(ax, ay, GeneralUtils.randomRange(-2, 2), GeneralUtils.randomRange(-17, -15), (byte) 14);
                    return true;
            }
        }
        return false;
    }

    /**
     * Destroys terrain at the given point using the specified mask type.
     * Also knocks back players inside the blast area, drops affected players
     * back onto the ground, and enables all pending events.
     *
     * @param ax   explosion center x
     * @param ay   explosion center y
     * @param type mask type
     */
    public final void carveAt(int ax, int ay, byte type)
    {
        // The player hit box uses these mask sizes, while the carving itself uses the actual mask
        // image size read below.
        int bombW = TerrainPiece.maskWidthOf(type);
        int bombH = TerrainPiece.maskHeightOf(type);
        for (int i = 0; i < sprites.size(); i++)
        {
            currentSprite = (TerrainPiece) sprites.elementAt(i);
            // Blocked sprites are never carved. A sprite is also skipped unless its box overlaps
            // the blast box.
            if (currentSprite.destructible && GeneralUtils.rectsOverlap(
                    ax - bombW / 2, ay - bombH / 2, bombW, bombH,
                    currentSprite.x,
                    currentSprite.y,
                    currentSprite.width,
                    currentSprite.height))
            {
                // Red mask pixels blacken opaque sprite pixels, black mask pixels clear them
                TerrainPiece s = (TerrainPiece) sprites.elementAt(i);
                // The mask is stored in shared static fields on TerrainPiece and re-read from its image
                // for every sprite the blast touches.
                TerrainPiece.maskIndex = TerrainPiece.maskIndexOf(type);
                TerrainPiece.maskWidth = TerrainPiece.maskImages[TerrainPiece.maskIndex].getWidth();
                TerrainPiece.maskHeight = TerrainPiece.maskImages[TerrainPiece.maskIndex].getHeight();
                TerrainPiece.maskPixels = new int[TerrainPiece.maskWidth * TerrainPiece.maskHeight];
                TerrainPiece.maskImages[TerrainPiece.maskIndex].getRGB(
                        TerrainPiece.maskPixels, 0, TerrainPiece.maskWidth,
                        0, 0, TerrainPiece.maskWidth, TerrainPiece.maskHeight);
                int spriteX = s.x, spriteY = s.y;
                // The mask's top-left corner sits at the blast centre minus half the mask size.
                // For example, a 20 by 20 mask centred at (100, 50) starts at (90, 40).
                int maskX = ax - TerrainPiece.maskWidth / 2, maskY = ay - TerrainPiece.maskHeight / 2;
                int startMaskX, endMaskX, startMaskY, endMaskY;
                // The start and end values clip the mask's columns and rows to the area that
                // overlaps the sprite. The pointInRect check below still guards each pixel.
                if (maskX < spriteX)
                {
                    // The mask starts left of the sprite, so the columns before the sprite edge
                    // are skipped. With maskX 90, spriteX 100 and a 20 px mask, columns 10 to 19
                    // are used. A sprite 5 px wide cuts that to 10 to 14.
                    startMaskX = spriteX - maskX;
                    endMaskX = TerrainPiece.maskWidth;
                    if (TerrainPiece.maskWidth - startMaskX > s.width)
                    {
                        endMaskX = startMaskX + s.width;
                    }
                }
                else
                {
                    startMaskX = 0;
                    // The mask starts inside the sprite, so the columns stop where the sprite
                    // ends. With spriteX 100, width 30 and maskX 110, the end is 20, capped at the
                    // mask width.
                    endMaskX = startMaskX + s.width - maskX + spriteX;
                    if (endMaskX > TerrainPiece.maskWidth)
                    {
                        endMaskX = TerrainPiece.maskWidth;
                    }
                }
                if (maskY < spriteY)
                {
                    // Rows follow the same rules as the columns above.
                    startMaskY = spriteY - maskY;
                    endMaskY = TerrainPiece.maskHeight;
                    if (TerrainPiece.maskHeight - startMaskY > s.height)
                    {
                        endMaskY = startMaskY + s.height;
                    }
                }
                else
                {
                    startMaskY = 0;
                    endMaskY = startMaskY + s.height - maskY + spriteY;
                    if (endMaskY > TerrainPiece.maskHeight)
                    {
                        endMaskY = TerrainPiece.maskHeight;
                    }
                }
                // This is the mask origin in sprite coordinates: mask column x lands on sprite
                // column spriteMaskX + x.
                int spriteMaskX = ax - s.x - TerrainPiece.maskWidth / 2;
                int spriteMaskY = ay - s.y - TerrainPiece.maskHeight / 2;
                boolean modified = false;
                for (int y = startMaskY; y < endMaskY; y++)
                    for (int x = startMaskX; x < endMaskX; x++)
                    {
                        if (GeneralUtils.pointInRect(spriteMaskX + x, spriteMaskY + y, 0, 0, s.width, s.height))
                        {
                            // -65536 is opaque red (0xFFFF0000), and it only darkens pixels that
                            // are already opaque. -16777216 is opaque black (0xFF000000), and it
                            // clears pixels whatever they held.
                            if (TerrainPiece.maskPixels[y * TerrainPiece.maskWidth + x] == -65536 && GeneralUtils.hasAlpha(s.pixelAt(spriteMaskX + x, spriteMaskY + y))) // red pixel
                            {
                                // The index is row * width + column in the sprite's pixel array.
                                s.pixels[(spriteMaskY + y) * s.width + spriteMaskX + x] = 0xFF000000; // make black
                                modified = true;
                            }
                            else if (TerrainPiece.maskPixels[y * TerrainPiece.maskWidth + x] == -16777216) // black pixel
                            {
                                s.pixels[(spriteMaskY + y) * s.width + spriteMaskX + x] = 0; // make transparent
                                modified = true;
                            }
                        }
                    }
                // The sprite is marked dirty even when no pixel changed, so refreshSprites
                // rebuilds its image anyway.
                s.dirty = true;
                if (modified)
                {
                    // Only a changed sprite gets a hit mark, holding the blast centre and mask
                    // type.
                    HitMark hitMark;
                    (hitMark = new HitMark()).x = ax;
                    hitMark.y = ay;
                    // count holds the sprite's index in the sprite list, so hit marks only refer
                    // to the right sprite while that list keeps its order.
                    hitMark.count = i;
                    hitMark.kind = type;
                    hitMarks.addElement(hitMark);
                }
            }
        }
        // Empty player slots are skipped.
        for (int i = 0; i < PlayerTable.players.length; i++)
        {
            if (PlayerTable.players[i] != null)
            {
                if (GeneralUtils.pointInRect(PlayerTable.players[i].posX, PlayerTable.players[i].posY,
                        ax - bombW / 2, ay - bombH / 2,
                        bombW, bombH))
                {
                    // Players in state 5 or action 30 take no damage here, but they are still set
                    // airborne.
                    if (PlayerTable.players[i].phase != 5 && PlayerTable.players[i].action != 30)
                    {
                        // The argument is 2 when the blast centre is right of the player,
                        // otherwise 0.
                        PlayerTable.players[i].hurt(ax > PlayerTable.players[i].posX ? 2 : 0);
                    }
                    PlayerTable.players[i].idle = false;
                    PlayerTable.players[i].airborne = true;
                    PlayerTable.players[i].wasHit = true;
                }
                // Players with status 16 drop to the first solid pixel under groundY. Past the map
                // bottom the loop stops with groundY at mapHeight + 1.
                if (PlayerTable.players[i].status == 16)
                {
                    // Move down until solid ground or the bottom of the map is reached
                    while (!isSolid(PlayerTable.players[i].posX, PlayerTable.players[i].groundY))
                    {
                        PlayerTable.players[i].groundY++;
                        if (PlayerTable.players[i].groundY > mapHeight)
                        {
                            break;
                        }
                    }
                }
            }
        }
        // After any blast every bomb looks for ground under it again, near the blast or not.
        for (int i = 0; i < BattleScreen.eventQueue.size(); i++)
        {
            Spot event;
            if ((event = (Spot) BattleScreen.eventQueue.elementAt(i)) != null && !event.groundChanged)
            {
                event.groundChanged = true;
            }
        }
    }

    /**
     * Refreshes the scene and sprite images:
     * <ul>
     *   <li>Shifts background layers by the camera movement (unless in state 2 or display mode 3).</li>
     *   <li>For modified sprites, converts pixel data back to a new Image unless RGB drawing is used.</li>
     * </ul>
     */
    public static void refreshSprites() {
        if (activeScene != null)
        {
            Background scene = activeScene;
            if (BattleScreen.state != 2)
            {
                if (Background.displayMode != 3)
                {
                    Background bg = scene;
                    for (int i = 0; i < bg.layerX.length; i++)
                    {
                        // Each layer moves by the camera change scaled by its parallax percentage.
                        // For example, a camera move of 10 with parallax 50 shifts the layer by 5.
                        // Integer division drops fractions on every frame.
                        bg.layerX[i] -= (Camera.cameraX - Camera.originX) * bg.parallax[i]
                                / 100;
                        bg.layerY[i] -= (Camera.cameraY - Camera.originY) * bg.parallax[i]
                                / 100;
                        bg.secondLayerX[i] -= (Camera.cameraX - Camera.originX) * bg.parallax[i]
                                / 100;
                        bg.secondLayerY[i] -= (Camera.cameraY - Camera.originY) * bg.parallax[i]
                                / 100;
                    }
                }
            }
            // The animation steps even in state 2 or display mode 3, when the layers stay still.
            if (scene.animation != null)
            {
                scene.animation.update();
            }
        }
        for (int i = 0; i < sprites.size(); i++)
        {
            TerrainPiece sprite;
            // Null entries are skipped here and in drawSprites.
            if (sprites.elementAt(i) == null) continue;
            if ((sprite = (TerrainPiece) sprites.elementAt(i)).dirty)
            {
                if (TerrainPiece.rgbDisabled)
                {
                    // The image is rebuilt from the pixels only when drawing uses images; in RGB
                    // mode the pixels are drawn directly.
                    sprite.image = Image.createRGBImage(sprite.pixels, sprite.width, sprite.height, true);
                }
                // dirty is cleared in both modes; only image mode needs the rebuild.
                sprite.dirty = false;
            }
        }
    }

    /**
     * Draws all visible sprites onto the given graphics context, either from their
     * pixel data (RGB drawing mode) or from their image.
     *
     * @param graphics graphics context
     */
    public static void drawSprites(Graphics graphics) {
        if (!BattleScreen.hideOthers)
        {
            for (int i = 0; i < sprites.size(); i++)
            {
                if (sprites.elementAt(i) == null) continue;
                // Visibility example: with a 240 px view and the camera at 0, a sprite 40 px wide
                // is drawn for x from -40 to 280.
                TerrainPiece s = (TerrainPiece) sprites.elementAt(i);
                // Visibility is checked against the screen rectangle widened by the sprite's own
                // size on each side.
                if (s.x >= Camera.cameraX - s.width
                        && s.x <= Camera.cameraX + BaseScreen.viewWidth + s.width
                        && s.y >= Camera.cameraY - s.height
                        && s.y <= Camera.cameraY + BaseScreen.viewHeight + s.height)
                        if (!TerrainPiece.rgbDisabled)
                        {
                            // Sprites still waiting for their image or pixels are not drawn, in
                            // either mode.
                            if (s.pixels != null)
                            {
                                graphics.drawRGB(
                                        s.pixels, 0, s.width,
                                        s.x,
                                        s.y,
                                        s.width, s.height, true);
                            }
                        }
                        else if (s.image != null)
                        {
                            graphics.drawImage(s.image, s.x, s.y, 0);
                        }
            }
        }
    }

    /**
     * Draws the level background scene (unless game is in "hide others" mode).
     *
     * @param graphics graphics context
     */
    public static void drawScene(Graphics graphics) {
        if (!BattleScreen.hideOthers)
            if (activeScene != null)
            {
                // drawLayers draws at camera coordinates, so the graphics must already be
                // translated by the camera.
                activeScene.drawLayers(graphics);
            }
    }

    /**
     * Draws particle effects if not in hide mode.
     *
     * @param graphics graphics context
     */
    public static void drawEffect(Graphics graphics) {
        if (!BattleScreen.hideOthers)
        {
            // Drawn whether or not effectPending is set; types other than 0 to 2 draw nothing.
            Background.drawEffect(effectType, graphics);
        }
    }
}
