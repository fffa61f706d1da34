/**
 * Holds battle participants in the static players array, indexed by slot, along with per-slot
 * position and slot-map arrays that must already be allocated. initPlayers fills the first 8
 * slots, or bossSlots in mode 7, from the lobby's slot cells: an NpcPlayer for a visible cell,
 * otherwise a BattlePlayer. It also records the local slot as BattleScreen.currentTeam and resets
 * the slot maps. addBosses then appends NPCs after that count from the lobby's chatMessages and
 * empties it. Lookups by id or tag return the first non-null match, and switchPlayer resets turn
 * state, returns the local player home and moves the camera.
 */
public final class PlayerTable {
    public static int playerTotal;
    public static int bossSlots;
    public static BattlePlayer[] players;
    public static int[] pendingSlots;
    public static int[] targetSlots;
    public static int slotMap[];
    public static byte currentIndex;

    public static short[] playerX;
    public static short[] playerY;
    private int initCount;
    private int totalCount;
    public static int frameCount;
    public static int frameTick;

    public final void initPlayers(short[] ids, short[] vals, short[] xs) {
        initCount = 0;
        totalCount = 0;
        int limit = 8;
        if (RoomScreen.mode == 7) {
            limit = bossSlots;
        }
        for (int i = 0; i < limit; i++) {
            players[i] = null;

            if (ids[i] == -1) {
                initCount += 1;
            } else {
                Cell cell = (Cell) GameCanvas.roomLobbyScreen.slots.elementAt(i);
                StringBuffer debug = new StringBuffer();
                debug.append("IDDB= " + cell.id + " my IDDB= " + zing4u.session.id + " i=" + i);
                boolean isRemote = zing4u.session.id != cell.id;
                if (!cell.visible) {
                    players[i] = new BattlePlayer(cell.id, (byte) i, ids[i], vals[i],
                                             isRemote, (i % 2 == 0)? 2 : 0, cell.direction, cell.upperRoute, xs[i]);
                    players[i].image = cell.image;
                } else {
                    players[i] = new NpcPlayer(cell.id, (byte) i, ids[i], vals[i],
                                               isRemote, (i % 2 == 0)? 2 : 0, cell.direction, xs[i]);
                }
                players[i].name = cell.title;
                players[i].stage = cell.stage;
                if (!isRemote) {
                    players[i].itemSlots = GameCanvas.roomLobbyScreen.copySlotStates();
                    BattleScreen.currentTeam = (byte) i;
                }
                initCount += 1;
            }
        }
        new StringBuffer().append("PLAYER COUNT= " + initCount);
        totalCount = initCount;

        int i = 0;
        while (i < limit) {
            pendingSlots[i] = -1;
            targetSlots[i] = -1;
            slotMap[i] = i++;
        }
    }

    public static String getNameById(int id) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].playerId == id) {
                return players[i].name;
            }
        }
        return "";
    }

    public final void addBosses(short[] ids, short[] vals) {
        StringBuffer debug = new StringBuffer();
        debug.append("BOSS NUMBER SEND= " + ids.length);
        debug = new StringBuffer();
        debug.append("ALL COUNT = " + totalCount);

        for (int i = 0; i < ids.length; i++) {
            players[i + totalCount] = null;

            if (ids[i] != -1) {
                Cell cell = (Cell) GameCanvas.roomLobbyScreen.chatMessages.elementAt(i);
                boolean isRemote = zing4u.session.id != cell.id;
                players[i + totalCount] = new NpcPlayer(cell.id, (byte) 1, ids[i], vals[i],
                                                        isRemote, 2, cell.direction, cell.hp);
                players[i + totalCount].name = cell.title;
                players[i + totalCount].frameA = cell.hp;
                players[i + totalCount].frameB = cell.hp;

                players[i + totalCount].active = false;
                players[i + totalCount].tag = cell.state;
            }
        }

        totalCount += GameCanvas.roomLobbyScreen.chatMessages.size();

        GameCanvas.roomLobbyScreen.chatMessages.removeAllElements();

        for (int i = 0; i < players.length; i++) {
            BattlePlayer p = players[i];
        }
    }

    public static void syncPositions() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                playerX[i] = (short) players[i].posX;
                playerY[i] = (short) players[i].posY;
            } else {
                playerX[i] = playerY[i] = -1;
            }
        }
    }

    public static BattlePlayer getCurrentPlayer() {
        return (players[currentIndex] != null) ?
                players[currentIndex] : null;
    }

    public static BattlePlayer getPlayerById(int id) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].playerId == id) {
                return players[i];
            }
        }
        return null;
    }

    public static BattlePlayer getPlayerByTag(int tag) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null && players[i].tag == tag) {
                return players[i];
            }
        }
        return null;
    }

    public static boolean isCurrentLocal() {
        return currentIndex == BattleScreen.currentTeam;
    }

    public static void switchPlayer(byte index) {
        if (BattleScreen.statusText == "") {
            players[index].locked = true;
            if (players[index].phase != 8) {
                players[index].phase = 0;
                players[index].clearFlags();
            }
            players[index].moveState = 0;
            players[index].targetIndex = -1;
            if (players[index].ready) {
                players[index].ready = false;
            }
            if (players[index].weapon != 15) {
                players[index].fired = true;
            }

            for (int i = 0; i < players.length; i++) {
                if (players[i] != null) {
                    players[i].hidden = false;
                    if (players[i].phase != 5) {
                        players[i].busy = false;
                    }

                    BulletSpawner.bulletCount = 0;

                    if (i == BattleScreen.currentTeam) {
                        BattlePlayer p = players[i];
                        if (p.posX != p.homeX) {
                            p.posX = p.homeX;
                        }
                        if (p.posY != p.homeY) {
                            p.posY = p.homeY;
                        }
                        if (!players[i].synced) {
                            GameSender.getInstance().sendShortPair((short) players[i].posX, (short) players[i].posY);
                            players[i].synced = true;
                        }
                    }
                }
            }

            BattleScreen.turnTimer.reset();
            currentIndex = index;
            BattleScreen.camera.moveTo(index);
        }
    }

    public static void setMoveTarget(int index, short x, short y) {
        BattlePlayer p = players[index];

        p.moveRequested = true;
        p.flyX = x;
        p.flyY = y;
        p.startX = p.posX;
        p.startY = p.posY;
        // A target to the right gives direction 1, an equal or leftward one 0; both move 2 a frame.
        if (p.flyX > p.startX) {
            p.moveDir = 1;
            p.moveSpeed = 2;
        } else {
            p.moveDir = 0;
            p.moveSpeed = 2;
        }
    }

    public static void setPosition(int index, short x, short y) {
        players[index].posX = x;
        players[index].posY = y;
        players[index].lastX = x;
        players[index].prevX = x;
        players[index].lastY = y;

        if (index == BattleScreen.currentTeam) {
            BattlePlayer p = players[index];
            p.setAwake(x, y);
        }
    }
}
