/*
 * Drives the whole client through a battle, one test per stage. NAME_ASCENDING ordering makes each
 * test start from the state the one before it left: a started battle, a moved fighter, a shot that
 * carves and hits, turns passing, chat and an item on the local turn, a skipped turn, the result
 * with its rewards and prize grid, leaving, then training. me and bot read the two fighters by
 * BattleScreen.currentTeam, and myTurn gates every input step. fireAtTheOpponent picks its aim
 * with missBy before setting the fighter's firing flag. Every wait goes through GameHarness.await
 * with a label and a timeout.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A battle against the stand-in opponent in a room, and training against the computer, run from
 * the main menu against the stand-in.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleJobsTest {
    /**
     * PlayerTable holds two fighters here and currentTeam indexes the local one, so bot() is the
     * other index, 1 − currentTeam.
     */
    static BattlePlayer me() {
        return PlayerTable.players[BattleScreen.currentTeam];
    }

    static BattlePlayer bot() {
        return PlayerTable.players[1 - BattleScreen.currentTeam];
    }

    /**
     * Holds only when the fight screen shows, the current player is local and locked, battle input
     * is active, no shot answer is awaited, and no volley is flying. alive must also be false,
     * which BattleTerrainTest shows happens once a fighter has come to rest, so a fall is waited
     * out too.
     */
    static boolean myTurn() {
        return GameCanvas.renderer == GameCanvas.fightScreen && PlayerTable.isCurrentLocal() && me().locked
                && BattlePlayer.active && !BattlePlayer.waiting && !BulletSpawner.active && !me().alive;
    }

    /** In the room as its owner with the stand-in opponent, then Start. */
    static void startABattle() throws Exception {
        RoomJobsTest.openBoard(2, 0);
        GameHarness.await("the room", () -> GameCanvas.renderer == GameCanvas.roomLobbyScreen && GameCanvas.activeDialog == null, 5000);
        // The invite goes through the player list: its left command acts there, the dialog it
        // raises is dismissed, and the right command returns to the room. The opponent's arrival
        // is seen as a non-empty chat line in slot 1.
        GameHarness.run(GameCanvas.roomLobbyScreen.leftCommand);
        GameHarness.run(GameHarness.menuItem(InvitePlayerMenuAction.class));
        GameHarness.await("the invite list", () -> GameCanvas.renderer == GameCanvas.playerListScreen && GameCanvas.activeDialog == null, 5000);
        GameHarness.run(GameCanvas.playerListScreen.leftCommand);
        GameHarness.dismissDialog();
        GameHarness.run(GameCanvas.playerListScreen.rightCommand);
        GameHarness.await("the opponent", () -> GameCanvas.roomLobbyScreen.getSlotChat(1).length() > 0, 5000);
        GameHarness.run(GameCanvas.roomLobbyScreen.centerCommand); // items: the first slot gets item 0
        // The picker counts as open while the room's left command is null. The second centre press
        // closes it, and the left command must be back before the room menu can be opened for
        // Start.
        GameHarness.await("the picker", () -> GameCanvas.roomLobbyScreen.leftCommand == null, 5000);
        GameHarness.run(GameCanvas.roomLobbyScreen.centerCommand);
        GameHarness.await("the picker closed", () -> GameCanvas.roomLobbyScreen.leftCommand != null, 5000);
        GameHarness.run(GameCanvas.roomLobbyScreen.leftCommand);
        GameHarness.run(GameHarness.menuItem(RoomStartAction.class)); // 71
        // The longer timeout covers the start request, the battle load and the first turn, all of
        // which must arrive before myTurn holds.
        GameHarness.await("the battle", BattleJobsTest::myTurn, 10000);
    }

    /**
     * How far from the opponent's feet a shot lands, flown as the stand-in flies it (its rule is the
     * client's aim guide, AimSettings, with the wind) over the client's terrain. A shot the stand-in
     * stops at the opponent's body may burst in the air, where it carves nothing: it does not count.
     */
    static long missBy(BattlePlayer p, int angle, int power) {
        // The flight starts 12 px above the feet, with y growing downwards, so vy is negated and a
        // rising angle climbs. For example, angle 45 gives vx = 0.707·v and vy = −0.707·v.
        double x = p.posX, y = p.posY - 12, v = power * AimSettings.trajectoryScale;
        double vx = v * Math.cos(Math.toRadians(angle)), vy = -v * Math.sin(Math.toRadians(angle));
        for (int frame = 0; frame < 400; frame++) {
            // Each frame first adds wind (scaled by BattleScreen.aimX / 64) and gravity to the
            // velocity, then walks that frame's move.
            vx += AimSettings.wind * BattleScreen.aimX / 64;
            vy += AimSettings.gravity;
            // The move is split into n sub-steps, n being the larger velocity component rounded
            // up, so no step exceeds one pixel and no wall or body is jumped over. For example, vx
            // 3.2 and vy −1.5 give n = 4.
            int n = (int) Math.ceil(Math.max(Math.abs(vx), Math.abs(vy)));
            for (int k = 1; k <= n; k++) {
                int px = (int) Math.round(x + vx * k / n), py = (int) Math.round(y + vy * k / n);
                // Leaving the map sideways or through the bottom, or touching solid ground, ends
                // the flight. Points above the top (py < 0) skip the isSolid test, so a lob may
                // rise off the map. The squared distance to the bot's feet is computed in long.
                if (px < 0 || px >= BattleMap.mapWidth || py >= BattleMap.mapHeight || py >= 0 && BattleScreen.battleMap.isSolid(px, py)) {
                    return (long) (px - bot().posX) * (px - bot().posX) + (long) (py - bot().posY) * (py - bot().posY);
                }
                // The bot's body is taken as posX ± 8 and posY − 24 to posY, a 17 × 25 box. A
                // point inside it scores the largest value, so the search never prefers it.
                if (Math.abs(px - bot().posX) <= 8 && py <= bot().posY && py >= bot().posY - 24) {
                    return Long.MAX_VALUE;
                }
            }
            x += vx;
            y += vy;
        }
        // A shell still flying after 400 frames counts as the worst miss.
        return Long.MAX_VALUE;
    }

    /** Aims at the opponent by the aim guide, as a player would, and fires. */
    static void fireAtTheOpponent() throws Exception {
        BattlePlayer p = me();
        int angle = 0, power = 0;
        long best = Long.MAX_VALUE;
        // Tries elevations 15 to 85 with powers 1 to 30, 71 × 30 = 2130 flights, mirroring the
        // angle to 180 − e when the bot stands to the left.
        for (int e = 15; e <= 85; e++) {
            for (int pw = 1; pw <= 30; pw++) {
                int a = bot().posX >= p.posX ? e : 180 - e;
                long miss = missBy(p, a, pw);
                // The first pair is taken while power is still 0, so an aim exists even if every
                // flight scores Long.MAX_VALUE. After that, only a strictly smaller miss replaces
                // it, so ties keep the lowest elevation, then the lowest power.
                if (power == 0 || miss < best) {
                    angle = a;
                    power = pw;
                    best = miss;
                }
            }
        }
        // The aim goes straight into the fighter with spin 1; the wait ends once the volley is
        // flying.
        p.angle = angle;
        p.powerLevel = (byte) power;
        p.spinLevel = 1;
        p.firing = true; // as if 5 was held up to this power and let go: the shot (22) goes
        GameHarness.await("the shot", () -> BulletSpawner.active, 5000);
    }

    @Test
    public void a_theOwnerStartsTheBattle() throws Exception {
        GameHarness.toMainMenu("fighter", "secret");
        GameHarness.await("the game constants", () -> GameCanvas.roomListScreen != null, 5000);
        GameHarness.pick(0);
        GameHarness.pick(0);
        GameHarness.pick(0);
        GameHarness.await("the room list", () -> GameCanvas.renderer == GameCanvas.roomListScreen && GameCanvas.activeDialog == null, 5000);
        startABattle();
        // The room owner plays team 0, and the opponent starts at health 100, the value the later
        // tests compare against.
        assertEquals(0, BattleScreen.currentTeam);
        assertEquals("M\u00e1y", bot().name);
        assertEquals(100, bot().health);
        GameHarness.paint(GameCanvas.fightScreen); // the aim, angle and chat display
        assertEquals(30, BattleScreen.turnTimer.startValue); // the turn's seconds, counted down
        assertTrue(BattleScreen.turnTimer.value > 0);
    }

    @Test
    public void b_moving() throws Exception {
        int x = me().posX;
        // Direction flag 6 stays set across frames, so the fighter keeps walking until it is at
        // least 6 px further right. Clearing it ends the walk, and pendingActionValue back at 0 is
        // the sign the position went out.
        GameCanvas.keyPressedFlag[6] = true;
        GameHarness.await("a few steps", () -> me().posX >= x + 6, 5000);
        GameCanvas.keyPressedFlag[6] = false;
        GameHarness.await("the position sent (53)", () -> me().pendingActionValue == 0, 5000);
    }

    @Test
    public void c_aimFireCarveAndHit() throws Exception {
        fireAtTheOpponent();
        GameHarness.await("the blast", () -> BattleScreen.battleMap.hitMarks.size() > 0, 10000);
        // The first hit mark is the blast centre. The map must be empty there, showing that the
        // blast carved the terrain.
        HitMark mark = (HitMark) BattleScreen.battleMap.hitMarks.elementAt(0);
        assertFalse(BattleScreen.battleMap.isSolid(mark.x, mark.y));
        GameHarness.await("the damage", () -> bot().health < 100, 10000);
    }

    @Test
    public void d_turnsPassToTheOpponentAndBack() throws Exception {
        // Index 1 is the opponent. The timeouts cover the turn change, its shot and the flight
        // before control returns.
        GameHarness.await("the opponent's turn", () -> PlayerTable.currentIndex == 1, 15000);
        GameHarness.await("the opponent's shot", () -> BulletSpawner.active, 10000);
        GameHarness.await("my turn again", BattleJobsTest::myTurn, 20000);
    }

    @Test
    public void e1_aChatLineSentOnMyTurnIsNoShot() throws Exception {
        GameHarness.key(-6, 12); // the battle menu
        GameHarness.await("the battle menu", () -> GameCanvas.subMenu.ready, 5000);
        int angle = me().angle;
        // Stops only on the OpenChatAction row. The assertion after the loop shows the Down
        // presses moved the menu and left the fighter's angle alone.
        while (!(((MenuItem) GameCanvas.subMenu.items.elementAt(GameCanvas.subMenu.cursor)).action instanceof OpenChatAction)) {
            GameCanvas.instance.keyPressed(-2); // Down, held over frames, moves the menu
            GameHarness.frames(3);
            GameCanvas.instance.keyReleased(-2);
        }
        assertEquals("the aim as it was", angle, me().angle);
        GameCanvas.instance.keyPressed(-5); // picks the chat row; the text box takes the release
        GameHarness.await("the text box", () -> !GameCanvas.subMenu.ready, 5000);
        GameHarness.frames(3);
        // The chat box is the TextBox now current on the MIDlet's display. The test fills it and
        // fires its OK command through a TextInputHandler bound to RoomScreen.chatBox, as a device
        // would.
        javax.microedition.lcdui.TextBox box = (javax.microedition.lcdui.TextBox) javax.microedition.lcdui.Display.getDisplay(zing4u.instance).getCurrent();
        box.setString("hi");
        new TextInputHandler(RoomScreen.chatBox, box).commandAction(new javax.microedition.lcdui.Command("OK", javax.microedition.lcdui.Command.OK, 1), box);
        GameCanvas.instance.keyPressed(-5); // the select key, held for a few frames: 9
        GameHarness.await("the line sent", () -> RoomScreen.chatBox.text.equals(""), 5000);
        GameHarness.frames(3);
        GameCanvas.instance.keyReleased(-5);
        GameHarness.frames(3);
        // messageQueue is private, so it is read by reflection. A non-empty queue shows the line
        // reached the battle's chat, and the turn going on with firing off shows the held select
        // key fired nothing.
        assertTrue(((java.util.Vector) GameHarness.get(BattleScreen.class, GameCanvas.fightScreen, "messageQueue")).size() > 0);
        assertTrue("no shot (22): the turn goes on", myTurn() && !me().firing);
    }

    /** The battle's action menu (left soft key) and its item with this action. */
    static MenuItem actionMenu(Class<?> action) throws Exception {
        // Key 12 is held to open the menu. ready is cleared once the item is found, so the next
        // call's await waits for a fresh opening.
        GameCanvas.keyHeld[12] = true;
        GameHarness.await("the action menu", () -> GameCanvas.subMenu.ready, 5000);
        for (Object o : GameCanvas.subMenu.items) {
            if (action.isInstance(((MenuItem) o).action)) {
                GameCanvas.subMenu.ready = false;
                return (MenuItem) o;
            }
        }
        throw new AssertionError("no item " + action.getName());
    }

    @Test
    public void e_useAnItem() throws Exception {
        int slot = 0;
        // Finds the first slot holding an item; empty slots are negative.
        while (me().itemSlots[slot] < 0) {
            slot++;
        }
        int item = me().itemSlots[slot];
        GameHarness.run(actionMenu(StartIfEnabledAction.class)); // the item bar
        // selectedItem is a private static of BattleScreen, so reflection sets it, with a null
        // target, to put the bar's cursor on that slot.
        java.lang.reflect.Field f = BattleScreen.class.getDeclaredField("selectedItem");
        f.setAccessible(true);
        f.setInt(null, slot);
        // Setting status to −1 means the wait can only pass once the item's id is applied. The
        // used slot must then read −1.
        me().status = -1;
        GameCanvas.keyHeld[5] = true; // 26
        GameHarness.await("the item in effect", () -> me().status == item, 5000);
        assertEquals(-1, me().itemSlots[slot]);
    }

    @Test
    public void f_skipATurn() throws Exception {
        GameHarness.run(actionMenu(ResumeAction.class)); // 49
        GameHarness.await("the opponent's turn", () -> PlayerTable.currentIndex == 1, 5000);
    }

    @Test
    public void g_resultAndRewards() throws Exception {
        int money = zing4u.session.coinBalance;
        // phase is reset so that the loop runs until the result sets it to 5. Each pass either
        // sees the end or plays one local turn, and the 60 s wait covers the opponent's turns in
        // between.
        GameCanvas.roomLobbyScreen.phase = 0;
        while (GameCanvas.roomLobbyScreen.phase != 5) {
            GameHarness.await("my turn or the end", () -> myTurn() || GameCanvas.roomLobbyScreen.phase == 5, 60000);
            if (GameCanvas.roomLobbyScreen.phase != 5) { // 50 sets 5
                fireAtTheOpponent();
                GameHarness.await("the volley", () -> !BulletSpawner.active, 20000);
            }
        }
        GameHarness.await("the winnings", () -> zing4u.session.coinBalance != money, 10000); // 52
        // Only the size of the coin change is checked against the room's stake, so the test holds
        // whichever side won.
        assertEquals(GameCanvas.roomLobbyScreen.cost, Math.abs(zing4u.session.coinBalance - money)); // the bet
        // grid pins the prize screen instance, so every wait below checks that same object.
        PrizeGridScreen grid = GameCanvas.prizeGridScreen;
        GameHarness.await("back in the room, the prize grid", () -> GameCanvas.renderer == grid, 10000); // 75, -17 [-1]
        GameHarness.dismissDialog(); // small screens also show the grid's text in a box
        GameHarness.run(grid.leftCommand); // a slot: -17 [slot]
        // The chosen cell's flipped flag turns true once its content is known. locked with a
        // centre command marks the whole grid as shown.
        GameHarness.await("its prize", () -> grid.slots[grid.selected].flipped, 5000);
        GameHarness.run(grid.rightCommand); // Xong: -17 [-2]
        GameHarness.await("all shown", () -> grid.locked && grid.centerCommand != null, 5000);
        GameHarness.run(grid.centerCommand); // back to the room
        assertSame(GameCanvas.roomLobbyScreen, GameCanvas.renderer);
    }

    @Test
    public void h_leaveTheBattle() throws Exception {
        // The room menu's start item begins a second battle. The leave item's dialog is accepted
        // with its left command, and the client must end up on the room list with no dialog.
        GameHarness.run(GameCanvas.roomLobbyScreen.leftCommand);
        GameHarness.run(GameHarness.menuItem(RoomStartAction.class));
        GameHarness.await("the battle", BattleJobsTest::myTurn, 10000);
        GameHarness.run(actionMenu(LeaveBattleAction.class));
        GameHarness.run(GameCanvas.activeDialog.leftCommand); // 15, then -28
        GameHarness.await("the room list", () -> GameCanvas.renderer == GameCanvas.roomListScreen && GameCanvas.activeDialog == null, 5000);
    }

    @Test
    public void i_trainingAgainstTheComputer() throws Exception {
        GameHarness.run(GameCanvas.roomListScreen.rightCommand); // back to the main menu
        // isOpening is private to MainMenuScreen. Waiting for it to turn false lets the menu
        // settle before its commands are used.
        GameHarness.await("the menu at rest", () -> !(Boolean) GameHarness.get(MainMenuScreen.class, GameCanvas.mainMenuScreen, "isOpening"), 5000);
        GameHarness.run(GameCanvas.mainMenuScreen.rightCommand); // up from the versus modes
        GameHarness.pick(4); // training: -6
        // the lesson, not the loading message 20 puts up and 24 takes down (needsRefresh)
        GameHarness.await("the first lesson", () -> GameCanvas.renderer == GameCanvas.fightScreen && BattleScreen.aiMode
                && !PacketHandler.needsRefresh && BattleScreen.trainingStep == -1 && GameCanvas.activeDialog != null, 10000);
        GameHarness.dismissDialog();
        GameCanvas.keyPressedFlag[6] = true; // walk
        GameHarness.await("the second lesson", () -> GameCanvas.activeDialog != null, 10000);
        GameCanvas.keyPressedFlag[6] = false;
        GameHarness.dismissDialog();
        // At most three shots. The loop stops early on a lesson dialog, or once the bot is already
        // below y 514, the depth the next wait calls down in the pit.
        for (int shot = 0; shot < 3; shot++) {
            GameHarness.await("my turn", () -> myTurn() || GameCanvas.activeDialog != null, 20000);
            if (GameCanvas.activeDialog != null || bot().posY > 514) {
                break;
            }
            fireAtTheOpponent();
            GameHarness.await("the volley", () -> !BulletSpawner.active, 20000);
        }
        GameHarness.await("the opponent down in the pit", () -> bot().posY > 514 && GameCanvas.activeDialog != null, 20000);
        GameHarness.dismissDialog();
        GameHarness.await("the last lesson", () -> GameCanvas.activeDialog != null, 10000);
        GameHarness.dismissDialog(); // 83 [1]
        // aiMode back to false shows the training mode ended on the return to the main menu.
        GameHarness.await("the main menu", () -> GameCanvas.renderer == GameCanvas.mainMenuScreen && !BattleScreen.aiMode, 5000);
    }
}
