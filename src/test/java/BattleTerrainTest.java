import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Terrain carving (BattleMap.carveAt with TerrainPiece masks) and a fighter falling onto the ground. */
public class BattleTerrainTest {

    /** A headless MicroEmulator device that makes real images, and a 200x200 map whose ground starts at y 100. */
    static void battle() throws Exception {
        // The device must exist before any image or font is made.
        HostDevice.install();
        GeneralUtils.initTables();
        BattleScreen.battleMap = new BattleMap();
        BattleScreen.eventQueue = new Vector();
        BattleScreen.effectList = new Vector();
        BattleScreen.weather = new ParticleSystem();
        // Two 100 px pieces side by side cover x 0 to 199 and y 100 to 149. Only the left one is
        // destructible.
        BattleMap.mapWidth = 200;
        BattleMap.mapHeight = 200;
        BattleMap.sprites.removeAllElements();
        BattleMap.sprites.addElement(ground(0, true));
        BattleMap.sprites.addElement(ground(100, false));
        // Two empty fighter slots, and the turn at index 0.
        PlayerTable.players = new BattlePlayer[2];
        PlayerTable.currentIndex = 0;
    }

    /** A 100x50 opaque piece at (x, 100). */
    private static TerrainPiece ground(int x, boolean destructible) {
        TerrainPiece c = new TerrainPiece(x, x, 100, null, destructible);
        c.width = 100;
        c.height = 50;
        c.pixels = new int[100 * 50];
        for (int i = 0; i < c.pixels.length; i++) {
            // Alpha 0xFF: every pixel of the piece is opaque.
            c.pixels[i] = 0xFF40A040;
        }
        return c;
    }

    @Before
    public void setUp() throws Exception {
        battle();
    }

    @Test
    public void theRoomAndBattleImagesLoadInAThreadTheMidletDidNotStart() throws Exception {
        // The game's own threads carry no MIDlet context in the host, as this test's thread.
        assertNotNull(RoomScreen.chatIcon);
        assertNotNull(GameHarness.get(BattleScreen.class, null, "windImage"));
    }

    @Test
    public void aBlastClearsAHoleWithAScorchedRimOnlyInDestructiblePieces() {
        BattleMap map = BattleScreen.battleMap;
        // Row 113 lies inside the radius of 16 around y 100, and row 117 lies outside it. Piece
        // point (65, 0) is map point (65, 100), 15 px from the centre, so it falls in the rim.
        map.carveAt(50, 100, (byte) 0);
        assertFalse(map.isSolid(50, 100));
        assertFalse(map.isSolid(50, 113));
        // The mask for type 0 has radius 16; its 2 px rim turns the ground black but keeps it.
        assertEquals(0xFF000000, BattleMap.getSprite(0).pixelAt(65, 0));
        assertTrue(map.isSolid(50, 117));
        assertTrue(map.isSolid(10, 100));
        HitMark mark = (HitMark) map.hitMarks.elementAt(0);
        assertEquals(50, mark.x);
        assertEquals(0, mark.count);
        assertEquals(1, map.hitMarks.size());

        // The right piece is not destructible. Nothing is carved there and no hit mark is added.
        map.carveAt(150, 100, (byte) 0);
        assertTrue(map.isSolid(150, 100));
        assertEquals(1, map.hitMarks.size());
    }

    @Test
    public void aFighterFallsOntoTheGroundAndIntoTheHoleABlastLeaves() {
        BattlePlayer p = new BattlePlayer(7, (byte) 0, (short) 30, (short) 20, true, 2, (byte) 0, null, (short) 100);
        PlayerTable.players[0] = p;
        // Falls from y 20. The bound of 100 updates stops the loop if alive never turns false.
        for (int i = 0; i < 100 && p.alive; i++) {
            p.update();
        }
        assertFalse(p.alive);
        assertEquals(99, p.posY);
        assertEquals(30, p.posX);

        // A blast right under it: knocked away from the blast and down into the crater.
        BattleScreen.battleMap.carveAt(36, 100, (byte) 0);
        assertTrue(p.airborne);
        // i == 0 forces at least one update, because alive is already false before it.
        for (int i = 0; i < 100 && (p.alive || i == 0); i++) {
            p.update();
        }
        assertFalse(p.alive);
        assertTrue(p.posY > 99);
        assertTrue(p.posX < 30);
        assertTrue(BattleScreen.battleMap.isSolid(p.posX, p.posY + 1));
        assertFalse(BattleScreen.battleMap.isSolid(p.posX, p.posY));
    }

    @Test
    public void aLevelOf130PiecesWithIdsAbove127LoadsThemAndTheirImage() {
        // Five header bytes, then five bytes per piece.
        byte[] level = new byte[5 + 130 * 5];
        level[1] = level[3] = (byte) 200; // 200 x 200
        level[4] = (byte) 130;
        for (int i = 0; i < 130; i++) {
            // 200 does not fit a signed byte, so the id must be read unsigned for the piece to get
            // id 200.
            level[5 + 5 * i] = (byte) 200; // piece id 200 at (0, 0)
        }
        BattleMap.levels.addElement(new LevelData(level, (byte) 99, new short[] {0, -1, -1, -1, -1}));
        BattleMap.sprites.removeAllElements();
        BattleMap.blockedIds = new short[0];
        // A connection that drops every packet sent while loading.
        GameSender.getInstance().connection = new GameConnection() {
            public void handle(Packet p) {}
            public void send(Packet p) {}
            public void sendMessage(Packet p) {}
        };
        BattleScreen.battleMap.loadLevel(99);
        assertEquals(130, BattleMap.sprites.size());
        // All 130 pieces share id 200, so one loaded image must reach every piece up to the last,
        // index 129.
        BattleScreen.battleMap.onImageLoaded(200, javax.microedition.lcdui.Image.createImage(4, 4)); // 126 [2, 200]
        assertNotNull(BattleMap.getSprite(129).image);
    }
}
