/*
 * Parses server packets and applies each one to the game's static screen, battle and session
 * state, or hands it to a listener object. The handle method switches on the packet's command code
 * and reads that command's fields from packet.reader() in a fixed order; reading one field too
 * many or too few shifts every later read. Connection events go straight to the listener, and a
 * single instance is shared through getInstance. Several battle commands block the handling thread
 * on the shared lock monitor until some other thread notifies it. Any exception ends the current
 * packet silently, keeping whatever state was already written.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PacketHandler implements Callback
{
    /**
     * Receiver for events this handler forwards rather than applies itself; nothing in this class
     * assigns it, so it must be non-null before the first callback or forwarding packet arrives.
     */
    ServerLoader listener;
    /**
     * Shared instance, created lazily by getInstance.
     */
    private static PacketHandler instance;
    /**
     * Set when a battle-start packet is handled and cleared by the next turn-switch packet, which
     * also closes the loading message shown at battle start; the dialog therefore stays up until
     * the first turn begins.
     */
    public static boolean needsRefresh;
    // Monitor that packet handling waits on while battle actions are being shown
    public static Object lock;
    
    static {
        PacketHandler.needsRefresh = false;
        PacketHandler.lock = new Object();
    }
    
    /**
     * Creates the handler on the first call and returns that same object on every later call.
     */
    public static PacketHandler getInstance() {
        if (PacketHandler.instance == null) {
            PacketHandler.instance = new PacketHandler();
        }
        return PacketHandler.instance;
    }
    
    /**
     * Once the connection is up, the listener's refresh is called; nothing else happens here.
     */
    public final void onConnected() {
        this.listener.refresh();
    }
    
    /**
     * Asks the listener to resolve the server address and open the connection.
     */
    public final void execute() {
        this.listener.fetchAddressAndConnect();
    }
    
    /**
     * On connection loss, the listener resets its state; packets that were already queued are not
     * touched here.
     */
    public final void onConnectionLost() {
        this.listener.reset();
    }
    
    /**
     * Handles one packet by dispatching on its command byte. A null packet is ignored. Each branch
     * must read exactly the fields the server wrote, in the same order, because all reads share
     * one stream.
     */
    public final void handle(final Packet packet) {
        if (packet == null) {
            return;
        }
        // One try covers the whole switch, so a malformed or short payload, a missing screen, a
        // bad index, or an interrupted wait stops this packet and leaves earlier writes in place.
        try {
        // Codes with no case go to default and are dropped without reading. Codes 21, 42 and 70
        // are dropped the same way.
        switch (packet.command) {
            // Three strings follow: a menu label, then a notice title, then its content. The menu
            // tables are set up in mode 1, the upper-cased label goes into the alternate slot, and
            // the notice screen is created if needed and entered.
            case -100: {
                final String label = packet.reader().readUTF();
                final String noticeTitle = packet.reader().readUTF();
                final String noticeContent = packet.reader().readUTF();
                MainMenuScreen.setupMenuTables(1);
                MainMenuScreen.mainMenuLabels[MainMenuScreen.alternateIndex] = label.toUpperCase();
                if (GameCanvas.noticeScreen == null) {
                    GameCanvas.noticeScreen = new NoticeScreen();
                }
                NoticeScreen.title = noticeTitle;
                NoticeScreen.content = noticeContent;
                GameCanvas.noticeScreen.onEnter();
                break;
            }
            // An action byte picks the payload: 0 uploads sprite pixels, 1 moves players. Any
            // other value reads nothing more.
            case -92: {
                final byte action = packet.reader().readByte();
                if (action == 0) {
                    GameCanvas.showMessage(Labels2.loadingText());
                    // A count of zero or less skips the loop, and the loading flag is raised only
                    // when at least one sprite follows. It is cleared after the loop in every
                    // case, unless an exception leaves the branch first.
                    final byte spriteCount = packet.reader().readByte();
                    if (spriteCount > 0) {
                        BattleMap.loadingImages = true;
                    }
                    for (int i = 0; i < spriteCount; ++i) {
                        final short spriteId = packet.reader().readShort();
                        final int pixelCount = packet.reader().readInt();
                        // Pixels are written into the sprite's existing array, one int each, so
                        // the array must already hold pixelCount entries; a larger count throws
                        // and the handler gives up on the packet.
                        for (int j = 0; j < pixelCount; ++j) {
                            BattleMap.getSprite(spriteId).pixels[j] = packet.reader().readInt();
                        }
                        // createRGBImage is called with processAlpha set to true, so the top byte
                        // of each ARGB int is kept as transparency; for example 0x80FF0000 gives a
                        // half-transparent red pixel.
                        BattleMap.getSprite(spriteId).image = Image.createRGBImage(BattleMap.getSprite(spriteId).pixels,
                                BattleMap.getSprite(spriteId).width, BattleMap.getSprite(spriteId).height, true);
                    }
                    BattleMap.loadingImages = false;
                    GameCanvas.clearDialog();
                }
                // Each of count entries starts with a player index; -1 marks an entry with no
                // coordinates, so nothing more is read for it and the next entry follows at once.
                if (action == 1) {
                    final byte count = packet.reader().readByte();
                    for (int i = 0; i < count; ++i) {
                        final byte index = packet.reader().readByte();
                        if (index != -1) {
                            final short x = packet.reader().readShort();
                            final short y = packet.reader().readShort();
                            // The index is used directly into the player array, so it must be
                            // within range and the slot non-null.
                            PlayerTable.players[index].posX = x;
                            PlayerTable.players[index].posY = y;
                        }
                    }
                }
                break;
            }
            // A movement path: player index, a step count, then that many x,y short pairs. The
            // path arrays are replaced and moveIndex goes back to 0, so the walk starts from the
            // first step.
            case -91: {
                final byte index = packet.reader().readByte();
                final short steps = packet.reader().readShort();
                // steps is a signed short; a negative value throws NegativeArraySizeException and
                // the packet is dropped before any path is stored.
                PlayerTable.players[index].moveX = new int[steps];
                PlayerTable.players[index].moveY = new int[steps];
                PlayerTable.players[index].moveIndex = 0;
                for (int i = 0; i < steps; ++i) {
                    PlayerTable.players[index].moveX[i] = packet.reader().readShort();
                    PlayerTable.players[index].moveY[i] = packet.reader().readShort();
                    new StringBuffer(" Y MOVE = ").append(PlayerTable.players[index].moveY[i]).append(" id= ").append(index);
                }
                // If the moving player is not yet ready, the handling thread blocks on lock and
                // processes no more packets until another thread notifies that monitor.
                if (!((BattlePlayer)PlayerTable.players[index]).ready) {
                    synchronized (PacketHandler.lock) {
                        PacketHandler.lock.wait();
                    }
                }
                break;
            }
            // Room list grouped by area, read until the stream is empty. An areaId of -1 marks a
            // group header that carries only a name. After each header an extra create-area entry
            // is added with slot -1, and the group counter goes up by one.
            case -28: {
                final Vector rooms = new Vector();
                // A leading byte is read and discarded so the entries start in the right place.
                packet.reader().readByte();
                // Starts at -1 so any rooms before the first header get level -1; the first header
                // raises it to 0.
                byte group = -1;
                while (packet.reader().available() > 0) {
                    final PlayerInfo room = new PlayerInfo();
                    room.areaId = packet.reader().readByte();
                    new StringBuffer("id = ").append(room.areaId);
                    // Normal room: slot, map index, two bytes shown as a fraction, then an int
                    // value.
                    if (room.areaId != -1) {
                        room.slot = packet.reader().readByte();
                        room.mapIndex = packet.reader().readByte();
                        // The two bytes are joined with a slash; for example 3 and 8 become "3/8".
                        room.message = new StringBuffer(String.valueOf(packet.reader().readByte())).append("/")
                                .append(packet.reader().readByte()).toString();
                        room.value = packet.reader().readInt();
                        // Map index 100 selects a fixed label instead of a stage name; any other
                        // value indexes stageNames directly and must be in range.
                        final String mapName = room.mapIndex == 100 ? "Ng\u1eabu nhi\u00ean" : BattleMap.stageNames[room.mapIndex];
                        // The room name is "P" + area + "-" + slot + " ", followed by the map name
                        // in brackets only when the screen is wider than 200 pixels. For example
                        // area 2, slot 5 gives "P2-5 (name)" on a 240-wide screen and "P2-5 " on a
                        // 176-wide one.
                        room.name = new StringBuffer("P").append(room.areaId).append("-").append(room.slot).append(" ")
                                .append(GameCanvas.screenWidth > 200 ? new StringBuffer("(").append(mapName).append(")").toString()
                                : "").toString();
                        // Each room is tagged with the current group number, so the screen can
                        // tell which header it belongs to.
                        room.level = group;
                        rooms.addElement(room);
                        continue;
                    }
                    // Header entry: only its name is read and its level stays at its default; then
                    // the counter advances and the create entry gets the new group number.
                    room.name = packet.reader().readUTF();
                    rooms.addElement(room);
                    ++group;
                    // This create entry is made on the client, not read from the stream; slot -1
                    // tells it apart from real rooms.
                    final PlayerInfo createEntry = new PlayerInfo();
                    createEntry.name = "T\u1ea1o khu v\u1ef1c";
                    createEntry.level = group;
                    createEntry.slot = -1;
                    rooms.addElement(createEntry);
                }
                // Once the whole list is built, the waiting dialog is closed, the room screen is
                // created if needed, filled and entered; a battle cache is cleared only if a fight
                // screen has ever been created.
                GameCanvas.clearDialog();
                if (GameCanvas.roomListScreen == null) {
                    GameCanvas.roomListScreen = new RoomListScreen();
                }
                GameCanvas.roomListScreen.setRooms(rooms);
                GameCanvas.roomListScreen.onEnter();
                if (GameCanvas.fightScreen != null) {
                    BattleScreen.clearCache();
                }
                break;
            }
            // Agent string and provider byte; both go into static fields and are also passed to
            // the save helpers under the keys "agent" and "provider".
            case -26: {
                final String agent = packet.reader().readUTF();
                final byte provider = packet.reader().readByte();
                new StringBuffer("agent= ").append(agent).append(" provider= ").append(provider);
                zing4u.providerCode = provider;
                GeneralUtils.saveByte("provider", provider);
                zing4u.message = agent;
                GeneralUtils.saveString("agent", agent);
                break;
            }
            // A prompt id comes first, then the prompt text; the confirm dialog keeps the id in a
            // DeleteItemAction.
            case -25: {
                final int promptId = packet.reader().readInt();
                GameCanvas.showConfirm(packet.reader().readUTF(), new DeleteItemAction(promptId));
                break;
            }
            // Item byte and an int that is stored in the session's timer field.
            case -24: {
                final byte itemId = packet.reader().readByte();
                final int rankPoints = packet.reader().readInt();
                zing4u.session.timer = rankPoints;
                // The item is applied only while the fight screen is being rendered and the
                // current team's player slot exists; otherwise only the timer changes.
                if (GameCanvas.renderer == GameCanvas.fightScreen && PlayerTable.players[BattleScreen.currentTeam] != null) {
                    PlayerTable.players[BattleScreen.currentTeam].useItem(itemId);
                }
                break;
            }
            // Mission list, read until the stream is empty, with seven fields per entry in a fixed
            // order. taskScreen is not created here, so it must already exist.
            case -23: {
                GameCanvas.clearDialog();
                final Vector upgrades = new Vector();
                // available() counts only the bytes left in this packet, so the loop stops exactly
                // at the end of the payload.
                while (packet.reader().available() > 0) {
                    final Mission upgrade = new Mission();
                    upgrade.id = packet.reader().readByte();
                    upgrade.maxLevel = packet.reader().readByte();
                    upgrade.title = packet.reader().readUTF();
                    upgrade.description = packet.reader().readUTF();
                    upgrade.requiredAmount = packet.reader().readInt();
                    upgrade.progressCount = packet.reader().readInt();
                    upgrade.unlocked = packet.reader().readBoolean();
                    new StringBuffer("id = ").append(upgrade.id).append(" level= ").append(upgrade.maxLevel).append(" name= ").append(upgrade.title).append(" require=").append(upgrade.requiredAmount).append(" have= ").append(upgrade.progressCount).append(" reward= ").append(upgrade.description);
                    upgrades.addElement(upgrade);
                }
                // The tasks are set first and the screen is entered afterwards, so it opens with
                // the new list.
                GameCanvas.taskScreen.setTasks(upgrades);
                GameCanvas.taskScreen.onEnter();
                break;
            }
            // Two ints update the coin and luong funds of the clan detail currently shown;
            // detailItem is set by the clan-detail packet, so this needs that packet to have come
            // first.
            case -22: {
                GameCanvas.clanDetailScreen.detailItem.coinFund = packet.reader().readInt();
                GameCanvas.clanDetailScreen.detailItem.luongFund = packet.reader().readInt();
                break;
            }
            // Renames rooms: count entries, each with base byte, name and offset byte.
            case -19: {
                final byte count = packet.reader().readByte();
                for (int i = 0; i < count; ++i) {
                    final byte base = packet.reader().readByte();
                    final String name = packet.reader().readUTF();
                    final byte offset = packet.reader().readByte();
                    // The target index is base + offset + 1; for example base 10 and offset 2
                    // rename room 13.
                    GameCanvas.roomListScreen.setRoomName(base + offset + 1, name);
                }
                break;
            }
            // Crafting: action 0 shows a message with a callback that does nothing; action 1
            // rebuilds the formula list for one category.
            case -18: {
                final byte action = packet.reader().readByte();
                if (action == 0) {
                    GameCanvas.showMessageWithCallback(packet.reader().readUTF(), new CraftMessageNoOpAction());
                }
                // The old formulas are removed before the new ones are added, so the screen never
                // mixes two lists.
                if (action == 1) {
                    GameCanvas.craftingScreen.items.removeAllElements();
                    GameCanvas.clearDialog();
                    final byte category = packet.reader().readByte();
                    final byte formulaCount = packet.reader().readByte();
                    for (int i = 0; i < formulaCount; ++i) {
                        final CraftFormula formula = new CraftFormula();
                        final byte productId = packet.reader().readByte();
                        final String productName = packet.reader().readUTF();
                        final byte productCount = packet.reader().readByte();
                        final byte gunType = packet.reader().readByte();
                        final byte formulaType = packet.reader().readByte();
                        new StringBuffer("id item create= ").append(productId).append(" type Fomula= ")
                                .append(formulaType).append(" gun= ").append(gunType);
                        // The product is copied from the costume table by weapon type, formula
                        // type and product id, then given the server's name.
                        formula.product = Costume.copyPart(gunType, formulaType, productId);
                        formula.product.nameText = productName;
                        formula.productCount = productCount;
                        formula.category = category;
                        // Four parallel arrays of materialCount entries hold each material's
                        // image, amount text, name and id.
                        final byte materialCount = packet.reader().readByte();
                        formula.images = new Image[materialCount];
                        formula.amounts = new String[materialCount];
                        formula.materialNames = new String[materialCount];
                        formula.frameIndices = new int[materialCount];
                        for (int j = 0; j < materialCount; ++j) {
                            final byte materialId = packet.reader().readByte();
                            final String materialName = packet.reader().readUTF();
                            formula.materialNames[j] = materialName;
                            // If the icon is cached it is used at once. If not, it is requested
                            // with code 4, the material id and this formula's index i. The icon
                            // reply with target 4 then finds the formula by that index and fills
                            // every slot whose id matches.
                            if (IconCache.isRegistered(materialId)) {
                                formula.images[j] = IconCache.getImage(materialId);
                            }
                            else {
                                GameSender.getInstance().sendByteIntInt((byte)4, materialId, (byte)i);
                            }
                            // The material id is kept in frameIndices so that a later icon reply
                            // can be matched to this slot.
                            formula.frameIndices[j] = materialId;
                            // Both counts are unsigned bytes, 0 to 255, shown as "have/needed";
                            // for example have 2 and needed 5 gives "2/5".
                            final int needed = packet.reader().readUnsignedByte();
                            final int have = packet.reader().readUnsignedByte();
                            formula.amounts[j] = new StringBuffer(String.valueOf(have)).append("/")
                                    .append(needed).toString();
                            new StringBuffer("Image id= ").append(materialId).append(" numMaterial= ")
                                    .append(formula.amounts[j]);
                        }
                        final byte resultId = packet.reader().readByte();
                        final String resultName = packet.reader().readUTF();
                        final byte resultLevel = packet.reader().readByte();
                        // The result label is the name alone when the level is 0, otherwise the
                        // name, a space and the level; a result at level 3 reads "name 3".
                        final String resultLabel = new StringBuffer(String.valueOf(resultName))
                                .append(resultLevel != 0 ? new StringBuffer(" ").append(resultLevel).toString()
                                : "").toString();
                        final boolean enabled = packet.reader().readBoolean();
                        final boolean done = packet.reader().readBoolean();
                        // A count of note strings follows. The area reserves 18 per note, so 3
                        // notes give a notesHeight of 54.
                        final byte noteCount = packet.reader().readByte();
                        formula.notes = new String[noteCount];
                        for (int j = 0; j < noteCount; ++j) {
                            formula.notes[j] = packet.reader().readUTF();
                        }
                        formula.notesHeight = noteCount * 18;
                        formula.enabled = enabled;
                        formula.result = Costume.copyPart(gunType, formulaType, resultId);
                        formula.result.nameText = resultLabel;
                        formula.done = done;
                        GameCanvas.craftingScreen.addItem(formula);
                    }
                    // The crafting screen opens on top of the inventory or item list only when one
                    // of them is the current screen; otherwise the list is refilled but not shown.
                    if (GameCanvas.renderer == GameCanvas.inventoryScreen) {
                        GameCanvas.craftingScreen.open(GameCanvas.inventoryScreen);
                    }
                    if (GameCanvas.renderer == GameCanvas.itemListScreen) {
                        GameCanvas.craftingScreen.open(GameCanvas.itemListScreen);
                    }
                }
                break;
            }
            // Prize grid: action -1 starts a round with a message, 0 reveals one slot, and -2
            // reveals all 12 slots at once.
            case -17: {
                final byte action = packet.reader().readByte();
                if (action == -1) {
                    // Start messages are ignored while the fight screen is active; only the action
                    // byte has been read by then.
                    if (GameCanvas.renderer == GameCanvas.fightScreen) {
                        break;
                    }
                    final byte iconType = packet.reader().readByte();
                    final String text = packet.reader().readUTF();
                    // On narrow screens the text is also shown in a message box; the grid still
                    // gets it below.
                    if (GameCanvas.screenWidth < 200) {
                        GameCanvas.showMessage(text);
                    }
                    // Text is wrapped 80 pixels narrower than the screen; for example a 240-wide
                    // screen wraps at 160.
                    PrizeGridScreen.labels = Fonts.normal.wrapText(text, GameCanvas.screenWidth - 80);
                    (PrizeGridScreen.overlay = new CountdownTimer()).setStartValue(iconType);
                    PrizeGridScreen.overlay.reset();
                    GameCanvas.prizeGridScreen.onEnter();
                }
                // One slot: index, type, icon id and name. The slot is stored already flipped and
                // alive.
                if (action == 0) {
                    final byte slotIndex = packet.reader().readByte();
                    final ShopSlot slot = new ShopSlot();
                    final byte slotType = packet.reader().readByte();
                    final byte iconId = packet.reader().readByte();
                    final String name = packet.reader().readUTF();
                    slot.index = slotIndex;
                    slot.type = slotType;
                    slot.name = name;
                    slot.iconId = iconId;
                    slot.flipped = true;
                    slot.alive = true;
                    GameCanvas.prizeGridScreen.slots[slotIndex] = slot;
                    new StringBuffer("index= ").append(slotIndex).append("idIcon= ").append(slot.iconId);
                    // Type 2 slots need an icon: code 3 is sent with the icon id and the slot
                    // index, and the icon reply with target 3 finds the slot by that id.
                    if (slot.type == 2) {
                        GameSender.getInstance().sendByteIntInt((byte)3, slot.iconId, slotIndex);
                    }
                }
                // Exactly 12 slots follow. A type of -1 is an empty slot with no further fields
                // and leaves that grid cell as it was.
                if (action == -2) {
                    for (int i = 0; i < 12; ++i) {
                        final ShopSlot slot = new ShopSlot();
                        final byte slotType = packet.reader().readByte();
                        if (slotType != -1) {
                            final byte iconId = packet.reader().readByte();
                            final String name = packet.reader().readUTF();
                            slot.index = i;
                            slot.type = slotType;
                            slot.name = name;
                            slot.iconId = iconId;
                            slot.alive = true;
                            slot.flipped = true;
                            GameCanvas.prizeGridScreen.slots[i] = slot;
                            GameCanvas.prizeGridScreen.slotIds[i] = -1;
                            if (slot.type == 2) {
                                GameSender.getInstance().sendByteIntInt((byte)3, slot.iconId, (byte)i);
                            }
                        }
                    }
                    // After all slots are filled, the grid is locked and its buttons are rebuilt.
                    GameCanvas.prizeGridScreen.locked = true;
                    GameCanvas.prizeGridScreen.rebuildButtons();
                }
                break;
            }
            // Mode -1 replaces menu row 7 with a list of strings. Any other mode carries a page, a
            // caption and a player list read until the stream is empty.
            case -14: {
                final byte mode = packet.reader().readByte();
                if (mode == -1) {
                    final byte count = packet.reader().readByte();
                    MainMenuScreen.menuItemTable[7] = new String[count];
                    for (int i = 0; i < count; ++i) {
                        MainMenuScreen.menuItemTable[7][i] = packet.reader().readUTF();
                    }
                    break;
                }
                // The page and caption come before the list and are passed on with it.
                final byte page = packet.reader().readByte();
                final String caption = packet.reader().readUTF();
                final Vector players = new Vector();
                while (packet.reader().available() > 0) {
                    final Cell cell = new Cell();
                    cell.id = packet.reader().readInt();
                    cell.title = packet.reader().readUTF();
                    cell.direction = packet.reader().readByte();
                    cell.groupId = packet.reader().readShort();
                    cell.score = packet.reader().readUnsignedByte();
                    cell.column = packet.reader().readByte();
                    // updateStage is called once score and column are set, the same order every
                    // player-list branch uses, and before lives is read.
                    cell.updateStage();
                    cell.lives = packet.reader().readUnsignedByte();
                    // Five equipment shorts go into the row chosen by the cell's direction byte,
                    // so direction must be a valid row index.
                    for (int i = 0; i < 5; ++i) {
                        cell.pageScores[cell.direction][i] = packet.reader().readShort();
                    }
                    cell.label = packet.reader().readUTF();
                    new StringBuffer("aa= ").append(cell.label);
                    cell.selected = true;
                    // The upper route is built after the equipment row is complete, so it uses all
                    // five entries.
                    cell.buildUpperRoute();
                    players.addElement(cell);
                }
                // The mode is negated before forwarding; for example mode 3 reaches the listener
                // as -3.
                this.listener.showPlayerList((byte)(-mode), page, players, caption);
                break;
            }
            // Friend list: the screen is created on first use, then a count of entries with six
            // fields each.
            case -12: {
                if (GameCanvas.friendScreen == null) {
                    GameCanvas.friendScreen = new FriendScreen();
                }
                final byte count = packet.reader().readByte();
                final Vector friends = new Vector();
                for (int i = 0; i < count; ++i) {
                    final FriendEntry friend = new FriendEntry();
                    friend.id = packet.reader().readByte();
                    friend.name = packet.reader().readUTF();
                    new StringBuffer("name= ").append(friend.name);
                    friend.money = packet.reader().readInt();
                    friend.cup = packet.reader().readInt();
                    friend.level = packet.reader().readByte();
                    friend.status = packet.reader().readByte();
                    friends.addElement(friend);
                }
                GameCanvas.friendScreen.setItems(friends);
                GameCanvas.friendScreen.onEnter();
                break;
            }
            // Exactly eight item flag bytes, one per battle item slot.
            case -10: {
                for (int i = 0; i < 8; ++i) {
                    BattleScreen.itemFlags[i] = packet.reader().readByte();
                    new StringBuffer("item num= ").append(BattleScreen.itemFlags[i]);
                }
                break;
            }
            // Five ints, one per equipped part of the session's upper route.
            case -7: {
                final Cell session = zing4u.session;
                for (int i = 0; i < 5; ++i) {
                    final int value = packet.reader().readInt();
                    // A missing part skips only the assignment; the int is still read, so the next
                    // value stays lined up with its part.
                    if (session.upperRoute.parts[i] != null) {
                        session.upperRoute.parts[i].value = value;
                    }
                }
                break;
            }
            // Level load: a level byte, then a loading alert. Sprites are cleared so the new level
            // loads its own.
            case -6: {
                final byte turn = packet.reader().readByte();
                GameCanvas.showAlert(Labels2.loadingText());
                BattleMap.sprites.removeAllElements();
                // If a fight is being shown, the lobby becomes the current screen before the new
                // level loads.
                if (GameCanvas.renderer == GameCanvas.fightScreen) {
                    GameCanvas.renderer = GameCanvas.roomLobbyScreen;
                }
                BattleScreen.battleMap.loadLevel(turn);
                // Asks the VM to collect the old level's data; System.gc is only a request.
                System.gc();
                break;
            }
            // Item list read until the stream is empty. The same screen is filled and opened over
            // the main menu.
            case -3: {
                final Vector items = new Vector();
                while (packet.reader().available() > 0) {
                    final byte itemId = packet.reader().readByte();
                    final String name = packet.reader().readUTF();
                    final String description = packet.reader().readUTF();
                    final int sellPrice = packet.reader().readInt();
                    final int weight = packet.reader().readInt();
                    final byte expiryDays = packet.reader().readByte();
                    final byte status = packet.reader().readByte();
                    final Equipment item = new Equipment();
                    item.itemId = itemId;
                    item.nameText = name;
                    item.descriptionText = description;
                    item.sellPrice = sellPrice;
                    // The int read as weight is stored as the luong price.
                    item.luongPrice = weight;
                    item.expiryDays = expiryDays;
                    item.isDisplayed = true;
                    // A cached icon is used directly; otherwise code 1 is sent with the item id
                    // and -1, and the icon reply with target 1 gives it to the item list screen.
                    if (IconCache.isRegistered(itemId)) {
                        item.icon = IconCache.getImage(itemId);
                    }
                    else {
                        GameSender.getInstance().sendByteIntInt((byte)1, itemId, -1);
                    }
                    // Status 0 marks the item as selected; any other status leaves it unselected.
                    if (status == 0) {
                        item.selected = true;
                    }
                    items.addElement(item);
                }
                // The dialog is closed and the screen is created if needed before the items are
                // set and the screen opened.
                GameCanvas.clearDialog();
                if (GameCanvas.itemListScreen == null) {
                    GameCanvas.itemListScreen = new ItemListScreen();
                }
                GameCanvas.itemListScreen.setItems(items);
                GameCanvas.itemListScreen.open(GameCanvas.mainMenuScreen);
                break;
            }
            // A flag byte comes first. If it is non-zero, five levels follow for the session's
            // current direction row, the lower route is rebuilt and that row's flag is set. If it
            // is zero, nothing more is read and the flag is cleared.
            case -2: {
                final byte vip = packet.reader().readByte();
                final Cell session = zing4u.session;
                if (vip != 0) {
                    for (int i = 0; i < 5; ++i) {
                        final short level = packet.reader().readShort();
                        session.pageLevels[session.direction][i] = level;
                    }
                    session.buildLowerRoute();
                    zing4u.flags[session.direction] = true;
                }
                else {
                    // Only the flag changes here; stored levels stay as they were.
                    zing4u.flags[session.direction] = false;
                }
                // Stats are recomputed in both cases so the equipment screen reflects the new
                // flag.
                GameCanvas.equipScreen.computeStats();
                break;
            }
            // Login data. Three requests are sent before any field is read, and a new session Cell
            // replaces the old one. The fields are read in strict order: account, pages, shop,
            // characters, then links.
            case 3: {
                GameSender.getInstance().sendPlatform();
                GameSender.getInstance().sendByteIntAlt((byte)(-1), -1);
                GameSender.getInstance().sendZeroInt();
                // The new Cell is published as the session before its fields are filled; anything
                // reading the session meanwhile sees defaults.
                final Cell player = new Cell();
                zing4u.session = player;
                player.id = packet.reader().readInt();
                new StringBuffer("IDDB= ").append(player.id);
                player.coinBalance = packet.reader().readInt();
                player.luongBalance = packet.reader().readInt();
                player.direction = packet.reader().readByte();
                player.groupId = packet.reader().readShort();
                new StringBuffer("CLAN ID= ").append(player.groupId);
                // One byte between the group id and the page flags is skipped.
                packet.reader().readByte();
                // Ten pages, each starting with a flag. If it is false, five scores follow. If it
                // is true, five levels come before the five scores, so a page takes 11 or 21
                // bytes.
                for (int i = 0; i < 10; ++i) {
                    zing4u.flags[i] = packet.reader().readBoolean();
                    new StringBuffer("vip i = ").append(zing4u.flags[i]);
                    if (!zing4u.flags[i]) {
                        for (int j = 0; j < 5; ++j) {
                            player.pageScores[i][j] = packet.reader().readShort();
                        }
                    }
                    else {
                        for (int j = 0; j < 5; ++j) {
                            player.pageLevels[i][j] = packet.reader().readShort();
                        }
                        for (int j = 0; j < 5; ++j) {
                            player.pageScores[i][j] = packet.reader().readShort();
                        }
                    }
                }
                // Exactly 36 shop entries: a count byte and two int prices each, tagged with their
                // position 0 to 35.
                final Vector items = new Vector();
                for (int k = 0; k < 36; ++k) {
                    final byte count = packet.reader().readByte();
                    final int coins = packet.reader().readInt();
                    final int gold = packet.reader().readInt();
                    new StringBuffer("numI= ").append(count).append("size= 36 xu= ").append(coins).append("luong = ").append(gold);
                    items.addElement(new ItemEntry((byte)k, count, coins, gold));
                }
                ShopScreen.setItems(items);
                // Ten characters. The first three are not in the stream: they are marked owned
                // with zero cost and price. Characters 3 to 9 each read a flag byte and two
                // shorts.
                for (int l = 0; l < 10; ++l) {
                    if (l < 3) {
                        CharacterScreen.ownedFlags[l] = 1;
                        CharacterScreen.costs[l] = 0;
                        CharacterScreen.prices[l] = 0;
                        new StringBuffer("LUONG= ").append(CharacterScreen.prices[l]);
                    }
                    else {
                        CharacterScreen.ownedFlags[l] = packet.reader().readByte();
                        // The cost short is scaled by 1000; for example 5 becomes 5000.
                        CharacterScreen.costs[l] = packet.reader().readShort() * 1000;
                        CharacterScreen.prices[l] = packet.reader().readShort();
                    }
                }
                // Three strings: an event label and two links that the main menu keeps.
                MainMenuScreen.eventLabel = packet.reader().readUTF();
                MainMenuScreen.eventUrl = packet.reader().readUTF();
                MainMenuScreen.groupUrl = packet.reader().readUTF();
                // The tables are set up in mode 0 first, and then the event label is put into the
                // confirm slot.
                MainMenuScreen.setupMenuTables(0);
                MainMenuScreen.mainMenuLabels[MainMenuScreen.confirmIndex] = MainMenuScreen.eventLabel;
                // In normal mode, saved data is loaded and login goes on from there; in debug
                // mode, code 5 is sent with a zero byte instead.
                if (!LoginScreen.debugMode) {
                    GameCanvas.loadSavedData();
                    break;
                }
                GameSender.getInstance().sendBytePairAlt((byte)5, (byte)0);
                break;
            }
            // One string for the listener to display.
            case 4: {
                this.listener.showServerText(packet.reader().readUTF());
                break;
            }
            // Chat line: sender id, name and text, passed to the listener as an Option.
            case 5: {
                System.out.println("CHAT TO");
                final Option option = new Option();
                option.id = packet.reader().readInt();
                option.name = packet.reader().readUTF();
                option.description = packet.reader().readUTF();
                this.listener.addChatMessage(option);
                break;
            }
            // A shorter room list, read until the stream is empty: area id, two skipped bytes and
            // a level per entry. After it is shown, an empty request is sent.
            case 6: {
                final Vector rooms = new Vector();
                while (packet.reader().available() > 0) {
                    final PlayerInfo playerInfo = new PlayerInfo();
                    playerInfo.areaId = packet.reader().readByte();
                    // These two bytes are discarded only to keep the stream aligned.
                    packet.reader().readByte();
                    packet.reader().readByte();
                    playerInfo.level = packet.reader().readByte();
                    rooms.addElement(playerInfo);
                }
                GameCanvas.clearDialog();
                if (GameCanvas.roomListScreen == null) {
                    GameCanvas.roomListScreen = new RoomListScreen();
                }
                GameCanvas.roomListScreen.setRooms(rooms);
                GameCanvas.roomListScreen.onEnter();
                if (GameCanvas.fightScreen != null) {
                    BattleScreen.clearCache();
                }
                GameSender.getInstance().sendEmptyCode();
                break;
            }
            // Board list. When the room lobby is the current screen the packet is dropped without
            // reading.
            case 7: {
                if (GameCanvas.renderer == GameCanvas.roomLobbyScreen) {
                    return;
                }
                // The area byte comes first; then boards are read until the stream is empty.
                final Vector boards = new Vector();
                final byte bossId = packet.reader().readByte();
                while (packet.reader().available() > 0) {
                    final BossEntry boardEntry = new BossEntry();
                    boardEntry.id = packet.reader().readByte();
                    boardEntry.current = packet.reader().readByte();
                    boardEntry.max = packet.reader().readByte();
                    boardEntry.locked = packet.reader().readBoolean();
                    boardEntry.cost = packet.reader().readInt();
                    // This boolean is read only to move past it.
                    packet.reader().readBoolean();
                    boardEntry.name = packet.reader().readUTF();
                    boardEntry.iconRow = packet.reader().readByte();
                    boards.addElement(boardEntry);
                }
                GameCanvas.clearDialog();
                if (GameCanvas.bossScreen == null) {
                    GameCanvas.bossScreen = new BossListScreen();
                }
                // The area id is stored on the screen and the board list is set statically, then
                // the screen is entered.
                GameCanvas.bossScreen.areaId = bossId;
                BossListScreen.setBoards(boards);
                GameCanvas.bossScreen.onEnter();
                if (GameCanvas.fightScreen != null) {
                    BattleScreen.clearCache();
                }
                new StringBuffer("NhanM_BOARDLIST size: ").append(boards.size());
                break;
            }
            // Room slots: owner id, local player id, two skipped bytes, then slot entries until
            // the stream is empty.
            case 8: {
                final int ownerId = packet.reader().readInt();
                final int localId = packet.reader().readInt();
                packet.reader().readByte();
                packet.reader().readByte();
                final Vector players = new Vector();
                while (packet.reader().available() > 0) {
                    final Cell slotCell = new Cell();
                    slotCell.id = packet.reader().readInt();
                    // An id of -1 is an empty slot: no more fields are read for it and its title
                    // becomes an empty string.
                    if (slotCell.id != -1) {
                        slotCell.groupId = packet.reader().readShort();
                        new StringBuffer("clanID= ").append(slotCell.groupId);
                        slotCell.title = packet.reader().readUTF();
                        slotCell.coinBalance = packet.reader().readInt();
                        new StringBuffer("IDDB join = ").append(slotCell.id).append(" name join= ").append(slotCell.title);
                        slotCell.score = packet.reader().readUnsignedByte();
                        slotCell.updateStage();
                        slotCell.direction = packet.reader().readByte();
                        for (int i = 0; i < 5; ++i) {
                            slotCell.pageScores[slotCell.direction][i] = packet.reader().readShort();
                            new StringBuffer("equip= ").append(slotCell.pageScores[slotCell.direction][i]).append("-------------------------------------------------------");
                            slotCell.buildUpperRoute();
                        }
                        // The selected flag comes last in each occupied slot.
                        slotCell.selected = packet.reader().readBoolean();
                    }
                    else {
                        slotCell.title = "";
                    }
                    players.addElement(slotCell);
                    new StringBuffer("PLAYER SIZE===========").append(players.size());
                }
                GameCanvas.clearDialog();
                // Receiving a room turns off AI mode, which the battle-start packet checks.
                BattleScreen.aiMode = false;
                // The owner's cell is marked selected after setRoomSlots; the loop below changes
                // the same Cell objects held in the vector passed to it.
                GameCanvas.roomLobbyScreen.setRoomSlots(ownerId, localId, players);
                for (int i = 0; i < players.size(); ++i) {
                    final Cell cell = (Cell)players.elementAt(i);
                    if (cell.id == ownerId) {
                        cell.selected = true;
                    }
                }
                if (GameCanvas.roomLobbyScreen == null) {
                    GameCanvas.roomLobbyScreen = new RoomScreen();
                }
                // The lobby is entered before its slots are released.
                GameCanvas.roomLobbyScreen.onEnter();
                GameCanvas.roomLobbyScreen.releaseSlots();
                break;
            }
            // An int and a text, passed to the listener's chat display.
            case 9: {
                final int value = packet.reader().readInt();
                final String text = packet.reader().readUTF();
                this.listener.showChat(text, value);
                break;
            }
            // A name string for the listener.
            case 10: {
                final String name = packet.reader().readUTF();
                this.listener.setName(name);
                break;
            }
            // One short is skipped, then an id and a text that tell the listener who is removed
            // from the room.
            case 11: {
                packet.reader().readShort();
                final int value = packet.reader().readInt();
                final String text = packet.reader().readUTF();
                this.listener.removeFromRoom(value, text);
                break;
            }
            // One player joins a slot: slot byte, id, group id, title, score, direction and five
            // equipment shorts. There is no coin or selected field, and the cell is stored
            // unselected.
            case 12: {
                final Cell cell = new Cell();
                final byte slot = packet.reader().readByte();
                cell.id = packet.reader().readInt();
                cell.groupId = packet.reader().readShort();
                cell.title = packet.reader().readUTF();
                cell.score = packet.reader().readUnsignedByte();
                cell.updateStage();
                cell.direction = packet.reader().readByte();
                for (int i = 0; i < 5; ++i) {
                    cell.pageScores[cell.direction][i] = packet.reader().readShort();
                    cell.buildUpperRoute();
                    new StringBuffer("ID EQUIP= ").append(cell.pageScores[i]);
                }
                cell.selected = false;
                GameCanvas.roomLobbyScreen.setSlot(slot, cell);
                new StringBuffer(String.valueOf(cell.title)).append(" v\u1eeba v\u00e0o b\u00e0n.");
                // The group id is sent straight back. Clan info uses this same request when the
                // icon cache has no image for a group.
                GameSender.getInstance().sendShort(cell.groupId);
                new StringBuffer("<< joinBoard ID ").append(cell.id);
                break;
            }
            // A player left: the id that left and the local player's id.
            case 14: {
                final int leftId = packet.reader().readInt();
                final int localId = packet.reader().readInt();
                // The lobby slot is cleared and the local slot marked, whatever screen is showing.
                GameCanvas.roomLobbyScreen.clearSlot(leftId);
                GameCanvas.roomLobbyScreen.markLocalSlot(localId);
                // During a fight, the first player with a matching id is handled: in mode 7 the
                // entry is removed from the table, in other modes it gets phase 5.
                if (GameCanvas.renderer == GameCanvas.fightScreen) {
                    for (int i = 0; i < PlayerTable.players.length; ++i) {
                        final BattlePlayer player = PlayerTable.players[i];
                        if (player != null && leftId == player.playerId) {
                            if (RoomScreen.mode != 7) {
                                PlayerTable.players[i].phase = 5;
                                break;
                            }
                            PlayerTable.players[i] = null;
                            break;
                        }
                    }
                }
                // Outside mode 7 the camera moves to the player whose turn it is.
                if (RoomScreen.mode != 7) {
                    BattleScreen.camera.moveTo(PlayerTable.currentIndex);
                }
                // notifyAll wakes every thread waiting on lock, so a handler blocked on a battle
                // animation can go on.
                synchronized (PacketHandler.lock) {
                    PacketHandler.lock.notifyAll();
                }
                break;
            }
            // An id and a flag for the listener.
            case 16: {
                final int id = packet.reader().readInt();
                final boolean enabled = packet.reader().readBoolean();
                this.listener.setEnabled(id, enabled);
                break;
            }
            // Only a sub-code of 0 carries a message, which the inventory screen shows; any other
            // sub-code reads nothing more.
            case 17: {
                if (packet.reader().readByte() == 0) {
                    final String text = packet.reader().readUTF();
                    GameCanvas.inventoryScreen.showMessage(text);
                    break;
                }
                break;
            }
            // A short is skipped, then the player id whose slot is cleared.
            case 19: {
                packet.reader().readShort();
                final int playerId = packet.reader().readInt();
                GameCanvas.roomLobbyScreen.clearSlot(playerId);
                break;
            }
            // Battle start. The lobby's message list is cleared first because boss entries are
            // later added to that same list. Five AI equipment shorts lead the payload only in AI
            // mode.
            case 20: {
                GameCanvas.roomLobbyScreen.chatMessages.removeAllElements();
                final short[] aiEquip = new short[5];
                if (BattleScreen.aiMode) {
                    for (int i = 0; i < 5; ++i) {
                        aiEquip[i] = packet.reader().readShort();
                    }
                }
                // A byte before the map id and a short after it are read and discarded.
                packet.reader().readByte();
                final byte mapId = packet.reader().readByte();
                packet.reader().readUnsignedShort();
                byte playerCount;
                // Mode 7 sends its own player count; every other mode always has 8 start slots.
                if (RoomScreen.mode == 7) {
                    playerCount = packet.reader().readByte();
                }
                else {
                    playerCount = 8;
                }
                final short[] startX = new short[playerCount];
                final short[] startY = new short[playerCount];
                final short[] startHp = new short[playerCount];
                // Each slot starts with an x; -1 marks an empty slot, whose y becomes -1 and whose
                // HP stays 0, with no further reads.
                for (int i = 0; i < playerCount; ++i) {
                    startX[i] = packet.reader().readShort();
                    if (startX[i] != -1) {
                        startY[i] = packet.reader().readShort();
                        startHp[i] = packet.reader().readShort();
                    }
                    else {
                        startY[i] = -1;
                    }
                    new StringBuffer("X= ").append(startX[i]).append(" Y= ").append(startY[i]);
                }
                // The fight screen is created on first use and reused afterwards.
                if (GameCanvas.fightScreen == null) {
                    GameCanvas.fightScreen = new BattleScreen();
                }
                // Normal battles start on the fight screen with the lobby as parent; AI battles
                // are set up by the main menu with the AI equipment.
                if (!BattleScreen.aiMode) {
                    GameCanvas.fightScreen.start(mapId, startX, startY, startHp);
                    GameCanvas.fightScreen.open(GameCanvas.roomLobbyScreen);
                }
                else {
                    MainMenuScreen.setupBattleScene(mapId, startX, startY, startHp, aiEquip);
                }
                // Each of lobby item slots 4 to 7 that holds a selection uses one of shop items 12
                // to 15; the owned count goes down by one per slot.
                if (GameCanvas.roomLobbyScreen.index[4] >= 0) {
                    --ShopScreen.getItem(12).ownedCount;
                }
                if (GameCanvas.roomLobbyScreen.index[5] >= 0) {
                    --ShopScreen.getItem(13).ownedCount;
                }
                if (GameCanvas.roomLobbyScreen.index[6] >= 0) {
                    --ShopScreen.getItem(14).ownedCount;
                }
                if (GameCanvas.roomLobbyScreen.index[7] >= 0) {
                    --ShopScreen.getItem(15).ownedCount;
                }
                // The menu is turned off, effects are cleared and a loading message is shown; the
                // flag below makes the first turn switch close that message.
                GameCanvas.clearDialog();
                GameCanvas.mainMenu.active = false;
                BulletSpawner.clearEffects();
                GameCanvas.showMessage(Labels2.loadingText());
                PacketHandler.needsRefresh = true;
                break;
            }
            case 21: {
                return;
            }
            // Shot: mode, shooter, player index, bullet type, start x,y and power. Optional fields
            // follow by bullet type, then force, the paths, an optional hit list per path and an
            // optional super point.
            case 22:
            case 84: {
                final byte moveMode = packet.reader().readByte();
                final byte shooter = packet.reader().readByte();
                final byte index = packet.reader().readByte();
                final byte bulletType = packet.reader().readByte();
                final short x = packet.reader().readShort();
                final short y = packet.reader().readShort();
                final short power = packet.reader().readShort();
                byte extra = 0;
                // Types 17 and 19 add one extra byte.
                if (bulletType == 17 || bulletType == 19) {
                    extra = packet.reader().readByte();
                }
                // Types 14 and 40 set the shot counter and then skip one byte.
                if (bulletType == 14 || bulletType == 40) {
                    BulletSpawner.shotCounter = packet.reader().readByte();
                    packet.reader().readByte();
                }
                // Types 44, 45 and 47 set the shot counter from one byte with no skip.
                if (bulletType == 44 || bulletType == 45 || bulletType == 47) {
                    BulletSpawner.shotCounter = packet.reader().readByte();
                    new StringBuffer("ANGLE= ").append(BulletSpawner.shotCounter);
                }
                // Force comes after all the optional fields; the path count is kept in lastWave as
                // well.
                final byte force = packet.reader().readByte();
                final byte pathCount;
                BulletSpawner.lastWave = pathCount = packet.reader().readByte();
                final short[][] pathsX = new short[pathCount][];
                final short[][] pathsY = new short[pathCount][];
                final short[][] hitsX = new short[pathCount][];
                final short[][] hitsY = new short[pathCount][];
                // Each path has its own point count and is read into fresh arrays.
                for (int i = 0; i < pathCount; ++i) {
                    final short pointCount = packet.reader().readShort();
                    final short[] deltaX = new short[pointCount];
                    final short[] deltaY = new short[pointCount];
                    final short[] pointX = new short[pointCount];
                    final short[] pointY = new short[pointCount];
                    // Mode 0 is delta-coded: the first point is two absolute shorts and each later
                    // point adds a signed byte pair to the one before. For example start (100,50)
                    // and deltas (3,-2),(4,-1) give (103,48) and then (107,47).
                    if (moveMode == 0) {
                        for (int j = 0; j < pointCount; ++j) {
                            if (j == 0) {
                                deltaX[j] = packet.reader().readShort();
                                deltaY[j] = packet.reader().readShort();
                                pointX[j] = deltaX[j];
                                pointY[j] = deltaY[j];
                            }
                            else {
                                // For bullet type 49 the last point is instead two absolute shorts
                                // followed by two round bytes, and the point loop ends there.
                                if (j == pointCount - 1 && bulletType == 49) {
                                    try {
                                        pointX[j] = packet.reader().readShort();
                                        pointY[j] = packet.reader().readShort();
                                        if (bulletType == 49) {
                                            Projectile.roundStarted = packet.reader().readByte();
                                            Projectile.roundEnded = packet.reader().readByte();
                                            // A non-zero start value is doubled, and the end value
                                            // with it, until the start's magnitude reaches 15; for
                                            // example 3 and 5 become 6,10 then 12,20 then 24,40.
                                            if (Projectile.roundStarted != 0) {
                                                while (Math.abs(Projectile.roundStarted) < 15) {
                                                    Projectile.roundStarted += Projectile.roundStarted;
                                                    Projectile.roundEnded += Projectile.roundEnded;
                                                }
                                            }
                                        }
                                        break;
                                    }
                                    catch (Exception ex) {
                                        // A failed read here just ends the point loop; the rest of
                                        // the shot is still read from the stream.
                                        break;
                                    }
                                }
                                // Deltas are signed bytes, so each step moves by -128 to 127; the
                                // sum is cast back to short.
                                deltaX[j] = packet.reader().readByte();
                                deltaY[j] = packet.reader().readByte();
                                pointX[j] = (short)(pointX[j - 1] + deltaX[j]);
                                pointY[j] = (short)(pointY[j - 1] + deltaY[j]);
                            }
                            if (bulletType == 17) {
                                new StringBuffer("xPaint= ").append(pointX[j]).append("yPaint= ").append(pointY[j]);
                            }
                        }
                    }
                    // Mode 1 sends every point as two absolute shorts. Any other mode reads no
                    // points and leaves the arrays at zero.
                    if (moveMode == 1) {
                        for (int j = 0; j < pointCount; ++j) {
                            pointX[j] = packet.reader().readShort();
                            pointY[j] = packet.reader().readShort();
                        }
                    }
                    pathsX[i] = pointX;
                    pathsY[i] = pointY;
                    // Only type 48 adds a hit list after each path; for other types hitsX and
                    // hitsY stay null for every path.
                    if (bulletType == 48) {
                        final byte hitCount = packet.reader().readByte();
                        final short[] hitX = new short[hitCount];
                        final short[] hitY = new short[hitCount];
                        for (int j = 0; j < hitCount; ++j) {
                            hitX[j] = packet.reader().readShort();
                            hitY[j] = packet.reader().readShort();
                            new StringBuffer("xHit= ").append(hitX[j]);
                        }
                        hitsX[i] = hitX;
                        hitsY[i] = hitY;
                    }
                }
                // Super type 1 or 2 carries an x,y pair; any other type keeps -1,-1.
                final byte superType = packet.reader().readByte();
                short superX = -1;
                short superY = -1;
                if (superType == 1 || superType == 2) {
                    superX = packet.reader().readShort();
                    superY = packet.reader().readShort();
                    new StringBuffer("xsuper= ").append(superX).append(" ysuper= ").append(superY);
                }
                // Old hit marks are cleared before the shot is fired so only this shot's marks are
                // drawn.
                BattleScreen.battleMap.hitMarks.removeAllElements();
                PlayerTable.players[index].fire(shooter, index, x, y, bulletType, pathsX, pathsY, force, extra, power, hitsX, hitsY, superX, superY);
                // While the fight is on screen, the handler waits on lock until another thread
                // notifies it, keeping later packets from running ahead of the shot animation.
                if (GameCanvas.renderer == GameCanvas.fightScreen) {
                    synchronized (PacketHandler.lock) {
                        PacketHandler.lock.wait();
                    }
                }
                break;
            }
            // Turn switch: the new player index. The waiting flag and the shot index are reset
            // before play goes on.
            case 24: {
                final byte index = packet.reader().readByte();
                BattlePlayer.waiting = false;
                PlayerTable.switchPlayer(index);
                BattleScreen.shotManager.shotIndex = 0;
                // The first turn after battle start closes the loading dialog once and clears the
                // flag.
                if (PacketHandler.needsRefresh) {
                    PacketHandler.needsRefresh = false;
                    GameCanvas.clearDialog();
                    break;
                }
                break;
            }
            // Two wind bytes go to setAngle.
            case 25: {
                final byte windX = packet.reader().readByte();
                final byte windY = packet.reader().readByte();
                BattleScreen.setAngle(windX, windY);
                System.out.println("Nhan Message: CHANGE WIND: " + windX + " : " + windY);
                break;
            }
            // Player index and effect byte; the effect is applied with a true flag and a 0
            // argument.
            case 26: {
                final byte index = packet.reader().readByte();
                final byte effect = packet.reader().readByte();
                PlayerTable.players[index].applyEffect(effect, true, 0);
                break;
            }
            // Inventory changes: count entries, each starting with an action byte. 0 uses up
            // items, 1 adds an item, 2 updates an item's abilities, 3 adds a stacked item.
            case 27: {
                final byte count = packet.reader().readByte();
                for (int i = 0; i < count; ++i) {
                    final byte action = packet.reader().readByte();
                    // A used item lowers the count on both the equipment and the inventory
                    // screens.
                    if (action == 0) {
                        final int itemValue = packet.reader().readInt();
                        final byte amount = packet.reader().readByte();
                        GameCanvas.equipScreen.reduceCount(itemValue, amount);
                        GameCanvas.inventoryScreen.consumeItem(itemValue, amount);
                    }
                    else if (action == 2) {
                        // Ability list, then uses left and expiry. The item is looked up on
                        // whichever of the two screens is current.
                        final int itemValue = packet.reader().readInt();
                        final byte abilityCount = packet.reader().readByte();
                        final byte[] abilities = new byte[abilityCount];
                        for (int j = 0; j < abilityCount; ++j) {
                            abilities[j] = packet.reader().readByte();
                            new StringBuffer("ability= ").append(abilities[j]);
                        }
                        final byte remainingUses = packet.reader().readByte();
                        final byte expiryDays = packet.reader().readByte();
                        Equipment equipmentEntry = null;
                        if (GameCanvas.renderer == GameCanvas.inventoryScreen) {
                            equipmentEntry = GameCanvas.inventoryScreen.findItemById(itemValue);
                        }
                        if (GameCanvas.renderer == GameCanvas.equipScreen) {
                            equipmentEntry = GameCanvas.equipScreen.findEquipById(itemValue);
                        }
                        equipmentEntry.setBonuses(abilities);
                        equipmentEntry.remainingUses = remainingUses;
                        equipmentEntry.expiryDays = expiryDays;
                        if (GameCanvas.renderer == GameCanvas.inventoryScreen) {
                            GameCanvas.inventoryScreen.selectItem();
                        }
                        if (GameCanvas.renderer == GameCanvas.equipScreen) {
                            GameCanvas.equipScreen.updateSelectionText();
                        }
                        // If the session has this item equipped in the same slot, the equipped
                        // copy is updated and the scores cleared so the stats change.
                        final Cell session = zing4u.session;
                        if (session.upperRoute.parts[equipmentEntry.kind] != null && session.upperRoute.parts[equipmentEntry.kind].value == equipmentEntry.value) {
                            session.upperRoute.parts[equipmentEntry.kind].copyFrom(equipmentEntry);
                            session.clearScores();
                        }
                        GameCanvas.equipScreen.computeStats();
                    }
                    else if (action == 1) {
                        // A new plain item: id, name and description, added without stacking.
                        final byte itemId = packet.reader().readByte();
                        final String name = packet.reader().readUTF();
                        final String description = packet.reader().readUTF();
                        final Equipment addedEquip = new Equipment();
                        addedEquip.itemId = itemId;
                        addedEquip.nameText = name;
                        addedEquip.descriptionText = description;
                        addedEquip.isDisplayed = true;
                        EquipmentScreen.addItem(addedEquip, false);
                    }
                    else if (action == 3) {
                        // A stacked item also carries a stack count and is added with stacking on.
                        final byte itemId = packet.reader().readByte();
                        final byte stackCount = packet.reader().readByte();
                        final String name = packet.reader().readUTF();
                        final String description = packet.reader().readUTF();
                        final Equipment stackedEquip = new Equipment();
                        stackedEquip.itemId = itemId;
                        stackedEquip.stackCount = stackCount;
                        stackedEquip.nameText = name;
                        stackedEquip.descriptionText = description;
                        stackedEquip.isDisplayed = true;
                        EquipmentScreen.addItem(stackedEquip, true);
                    }
                }
                // The inventory is rebuilt once, after every change in the packet is applied.
                GameCanvas.inventoryScreen.rebuildItems();
                break;
            }
            // Player list read until the stream is empty; any non-zero flag byte means selected.
            // Equipment ids are stored in the direction's row.
            case 29: {
                final Vector listedCells = new Vector();
                while (packet.reader().available() > 0) {
                    final Cell listedCell = new Cell();
                    listedCell.id = packet.reader().readInt();
                    listedCell.title = packet.reader().readUTF();
                    new StringBuffer("name= ").append(listedCell.title);
                    listedCell.coinBalance = packet.reader().readInt();
                    listedCell.direction = packet.reader().readByte();
                    listedCell.groupId = packet.reader().readShort();
                    listedCell.selected = (packet.reader().readByte() != 0);
                    listedCell.score = packet.reader().readUnsignedByte();
                    listedCell.column = packet.reader().readByte();
                    listedCell.updateStage();
                    final short[] equips = new short[5];
                    for (int i = 0; i < 5; ++i) {
                        equips[i] = packet.reader().readShort();
                        listedCell.pageScores[listedCell.direction][i] = equips[i];
                        new StringBuffer("id EQuip ").append(i).append("= ").append(equips[i]);
                        listedCell.buildUpperRoute();
                    }
                    listedCells.addElement(listedCell);
                }
                // The full list goes to the listener's setItems.
                this.listener.setItems(listedCells);
                break;
            }
            // A state byte for the listener's request result.
            case 32: {
                final byte state = packet.reader().readByte();
                this.listener.showRequestResult(state);
                break;
            }
            // A mode byte for the listener's mode result.
            case 33: {
                final byte mode = packet.reader().readByte();
                this.listener.showModeResult(mode);
                break;
            }
            // Clan info. An id of -1 means not found and shows a message; any other id is followed
            // by the clan fields.
            case 34: {
                if (packet.reader().readInt() != -1) {
                    final String clanName = packet.reader().readUTF();
                    final int coins = packet.reader().readInt();
                    final byte level = packet.reader().readByte();
                    final byte levelPercent = packet.reader().readByte();
                    final int gold = packet.reader().readInt();
                    final int experience = packet.reader().readInt();
                    final int maxExperience = packet.reader().readInt();
                    final int memberCount = packet.reader().readInt();
                    new Cell();
                    // The stats screen gets level, percent, coins as rank, gold as bonus, the
                    // experience pair and the member count.
                    GameCanvas.statsScreen.levelValue = level;
                    GameCanvas.statsScreen.levelPercent = levelPercent;
                    GameCanvas.statsScreen.rank = coins;
                    GameCanvas.statsScreen.bonus = gold;
                    GameCanvas.statsScreen.currentCount = experience;
                    GameCanvas.statsScreen.maxCount = maxExperience;
                    GameCanvas.statsScreen.count = memberCount;
                    GameCanvas.statsScreen.title = packet.reader().readUTF();
                    // The icon comes from the cache when present. Otherwise the group id is sent
                    // and the icon reply stores it later.
                    if (GameCanvas.iconCache.contains(zing4u.session.groupId)) {
                        GameCanvas.statsScreen.icon = GameCanvas.iconCache.getImage(zing4u.session.groupId);
                    }
                    else {
                        GameSender.getInstance().sendShort(zing4u.session.groupId);
                    }
                    // Summary text, for example "<name label>: A. <funds label>: 100<coin
                    // unit>-5<gold unit>. Level:3+40%".
                    final String clanInfo = String.valueOf(Labels2.nameLabel()) + ": " + clanName + ". " + Labels2.fundsLabel() + ": " + coins + Labels2.coinUnit() + "-" + gold + Labels2.goldUnit() + ". Level:" + level + "+" + levelPercent + "%";
                    // In the lobby the summary is shown as a message; anywhere else the stats
                    // screen is opened instead.
                    if (GameCanvas.renderer == GameCanvas.roomLobbyScreen) {
                        GameCanvas.showMessage(clanInfo);
                    }
                    else {
                        GameCanvas.clearDialog();
                        GameCanvas.statsScreen.onEnter();
                    }
                    break;
                }
                GameCanvas.showMessage(Labels2.notFoundText());
                break;
            }
            // Search results read until the stream is empty, id and title only.
            case 36: {
                final Vector searchHits = new Vector();
                while (packet.reader().available() > 0) {
                    final Cell searchHit = new Cell();
                    searchHit.id = packet.reader().readInt();
                    searchHit.title = packet.reader().readUTF();
                    searchHits.addElement(searchHit);
                }
                this.listener.showSearchResults(searchHits);
                break;
            }
            case 42: {
                return;
            }
            // A status string for the listener.
            case 45: {
                this.listener.setStatus(packet.reader().readUTF());
                break;
            }
            // A message string for the listener.
            case 46: {
                this.listener.setMessage(packet.reader().readUTF());
                break;
            }
            // One string is read and discarded.
            case 47: {
                packet.reader().readUTF();
                break;
            }
            case 48: {
                // Java evaluates arguments left to right, so the first string read becomes the
                // first argument.
                this.listener.showDownloadDialog(packet.reader().readUTF(), packet.reader().readUTF());
                break;
            }
            // Battle end: winning team, a skipped byte and the money bonus.
            case 50: {
                final byte team = packet.reader().readByte();
                packet.reader().readByte();
                final int moneyBonus = packet.reader().readInt();
                GameCanvas.fightScreen.showTurnMessage(team, moneyBonus);
                // The lobby's slot flags are updated and its phase set to 5 before any waiting
                // thread is woken.
                GameCanvas.roomLobbyScreen.updateSlotFlags();
                GameCanvas.roomLobbyScreen.phase = 5;
                new StringBuffer("<< team Win ").append(team).append(" moneyBonus ").append(moneyBonus);
                // notifyAll releases any handler thread still waiting on a battle animation.
                synchronized (PacketHandler.lock) {
                    PacketHandler.lock.notifyAll();
                }
                break;
            }
            // HP update: index, an unsigned HP of 0 to 65535, and a pixel byte.
            case 51: {
                final byte index = packet.reader().readByte();
                final int nextHp = packet.reader().readUnsignedShort();
                final byte pixel = packet.reader().readByte();
                // Outside mode 7 the byte is an index into the player table; in mode 7 it is an id
                // looked up with getPlayerById. A missing player is skipped.
                if (RoomScreen.mode != 7) {
                    if (PlayerTable.players[index] != null) {
                        PlayerTable.players[index].applyHp(nextHp, pixel);
                        System.out.println("Nhan Message: UPDATE HP: " + index + " nextHP: " + nextHp + " pixel= " + pixel);
                        break;
                    }
                    break;
                }
                if (PlayerTable.getPlayerById(index) != null) {
                    PlayerTable.getPlayerById(index).applyHp(nextHp, pixel);
                    System.out.println("Nhan Message: UPDATE HP: " + index + " nextHP: " + nextHp + " pixel= " + pixel);
                    break;
                }
                break;
            }
            // Bonus: player id, bonus amount and the new money total.
            case 52: {
                final int playerId = packet.reader().readInt();
                new StringBuffer(String.valueOf(playerId)).append(" whoBonus");
                final int bonus = packet.reader().readInt();
                final int money = packet.reader().readInt();
                // Only the local session's balance is replaced, and only when the id matches it.
                if (playerId == zing4u.session.id) {
                    zing4u.session.coinBalance = money;
                }
                // The bonus is shown as floating text only when the fight screen is current.
                if (GameCanvas.renderer == GameCanvas.fightScreen) {
                    GameCanvas.fightScreen.showDamage(bonus, playerId);
                }
                new StringBuffer("<< BonusMoney ID ").append(playerId).append(" Money ").append(bonus);
                break;
            }
            // Arguments are read left to right, so x is read before y.
            case 53: {
                final byte index = packet.reader().readByte();
                PlayerTable.setPosition(index, packet.reader().readShort(), packet.reader().readShort());
                // Clearing the target stops the player from going on toward an old one.
                PlayerTable.players[index].targetIndex = -1;
                break;
            }
            // One byte names the player marked dead.
            case 59: {
                BattleScreen.markDead(packet.reader().readByte());
                break;
            }
            // SMS prompt: text, message data and destination, kept in an SmsSendAction that runs
            // when the user confirms.
            case 63: {
                final String text = packet.reader().readUTF();
                final String data = packet.reader().readUTF();
                final String to = packet.reader().readUTF();
                GameCanvas.showConfirm(text, new SmsSendAction(data, to));
                new StringBuffer("text: ").append(text).append("    data: ").append(data).append("    to: ")
                        .append(to);
                break;
            }
            // Game tables: map data, shot powers, levels, bonuses, player total, boss maps with
            // their characters, and boss slots. Each block has a byte length first.
            case 64: {
                final byte mapDataLength = packet.reader().readByte();
                final byte[] mapData = new byte[mapDataLength];
                packet.reader().read(mapData, 0, mapDataLength);
                final byte shotCount = packet.reader().readByte();
                final short[] shots = new short[shotCount];
                for (int i = 0; i < shotCount; ++i) {
                    shots[i] = packet.reader().readShort();
                }
                final byte levelsLength = packet.reader().readByte();
                final byte[] levels = new byte[levelsLength];
                packet.reader().read(levels, 0, levelsLength);
                final byte bonusesLength = packet.reader().readByte();
                final byte[] bonuses = new byte[bonusesLength];
                packet.reader().read(bonuses, 0, bonusesLength);
                // Player total and boss slots are read directly into static fields; the byte
                // arrays are stored once everything has been read.
                PlayerTable.playerTotal = packet.reader().readByte();
                final byte bossMapCount = packet.reader().readByte();
                RoomScreen.stageList = new byte[bossMapCount];
                for (int i = 0; i < bossMapCount; ++i) {
                    RoomScreen.stageList[i] = packet.reader().readByte();
                    new StringBuffer("map boss= ").append(RoomScreen.stageList[i]);
                }
                // Boss characters line up with the boss maps: entry i of each describes the same
                // stage.
                RoomScreen.stageCharacters = new byte[bossMapCount];
                for (int i = 0; i < bossMapCount; ++i) {
                    RoomScreen.stageCharacters[i] = packet.reader().readByte();
                }
                PlayerTable.bossSlots = packet.reader().readByte();
                new StringBuffer("NUMB PLAYER= ").append(PlayerTable.bossSlots);
                Projectile.cachedData = mapData;
                BattlePlayer.shotPowers = shots;
                BattlePlayer.shotPowers = shots;
                CharacterScreen.statA = levels;
                CharacterScreen.statB = bonuses;
                // The character and room list screens are rebuilt after the tables are stored.
                GameCanvas.characterScreen = new CharacterScreen();
                GameCanvas.roomListScreen = new RoomListScreen();
                break;
            }
            // Gun change: user id and gun. Only the local session's direction is updated, then the
            // character screen's select handler runs.
            case 69: {
                final int userId = packet.reader().readInt();
                final byte gun = packet.reader().readByte();
                GameCanvas.clearDialog();
                if (userId == zing4u.session.id) {
                    zing4u.session.direction = gun;
                }
                GameCanvas.characterScreen.onSelect();
                new StringBuffer("item gun = ").append(gun).append(" idUser= ").append(userId);
                break;
            }
            case 70: {
                return;
            }
            // An id and a byte for the listener to move that player's slot.
            case 71: {
                final int id = packet.reader().readInt();
                final byte value = packet.reader().readByte();
                this.listener.movePlayerSlot(id, value);
                break;
            }
            // Shop state: count item/amount byte pairs, then two ints passed in the order they are
            // read.
            case 72: {
                final byte count = packet.reader().readByte();
                final byte[] itemIds = new byte[count];
                final byte[] amounts = new byte[count];
                for (int i = 0; i < count; ++i) {
                    itemIds[i] = packet.reader().readByte();
                    amounts[i] = packet.reader().readByte();
                }
                ShopScreen.restoreState(count, itemIds, amounts, packet.reader().readInt(), packet.reader().readInt());
                break;
            }
            // Buying a skill marks character skill + freeCharacterCount as owned; for example
            // skill 2 with a free count of 3 sets index 5.
            case 74: {
                final byte skill = packet.reader().readByte();
                CharacterScreen.ownedFlags[skill + CharacterScreen.freeCharacterCount] = 1;
                GameCanvas.characterScreen.updateCommands();
                GameCanvas.clearDialog();
                break;
            }
            // Return to lobby with an exit code, which is kept as the selected stage.
            case 75: {
                final byte exitCode = packet.reader().readByte();
                GameCanvas.renderer = GameCanvas.roomLobbyScreen;
                GameCanvas.roomLobbyScreen.updateSlotFlags();
                RoomScreen.selectedStage = exitCode;
                // Codes 27 and 100 skip reloading the level; every other code shows a loading
                // alert, clears the sprites and loads that level.
                if (exitCode != 27 && exitCode != 100) {
                    GameCanvas.showAlert(Labels2.loadingText());
                    BattleMap.sprites.removeAllElements();
                    BattleScreen.battleMap.loadLevel(exitCode);
                }
                if (BattleScreen.statusText != "") {
                    GameSender.getInstance().sendByteFlag((byte)(-3));
                    break;
                }
                break;
            }
            // Room header: room number, board id, board name and mode. Other branches check
            // RoomScreen.mode against 7 to pick their layout.
            case 76: {
                RoomScreen.roomNumber = packet.reader().readByte();
                final byte boardId = packet.reader().readByte();
                final String boardName = packet.reader().readUTF();
                RoomScreen.mode = packet.reader().readByte();
                new StringBuffer("boardID= ").append(boardId).append(" boardName= ").append(boardName);
                BossListScreen.setTitle(boardId, boardName);
                break;
            }
            // A leading boolean picks the layout: true is a waiting list of players, false is a
            // confirm prompt.
            case 78: {
                if (packet.reader().readBoolean()) {
                    final byte count = packet.reader().readByte();
                    final Vector waitingList = new Vector();
                    for (int i = 0; i < count; ++i) {
                        final Cell waitingCell = new Cell();
                        waitingCell.title = packet.reader().readUTF();
                        waitingCell.id = packet.reader().readInt();
                        waitingCell.direction = packet.reader().readByte();
                        waitingCell.coinBalance = packet.reader().readInt();
                        waitingCell.score = packet.reader().readUnsignedByte();
                        waitingCell.column = packet.reader().readUnsignedByte();
                        for (int j = 0; j < 5; ++j) {
                            waitingCell.pageScores[waitingCell.direction][j] = packet.reader().readShort();
                        }
                        waitingCell.updateStage();
                        waitingCell.buildUpperRoute();
                        waitingCell.selected = true;
                        waitingList.addElement(waitingCell);
                    }
                    GameCanvas.clearDialog();
                    ServerLoader.showWaitList(waitingList);
                    break;
                }
                // Prompt fields: message, two bytes and a data string. The two bytes and the
                // string go into an ApplyOptionAction; dismissing just closes the dialog.
                final String message = packet.reader().readUTF();
                final byte first = packet.reader().readByte();
                final byte second = packet.reader().readByte();
                final String data = packet.reader().readUTF();
                GameCanvas.showConfirmWithCallbacks(message, new ApplyOptionAction(first, second, data), new DismissDialogAction());
                break;
            }
            // One byte goes to BattleScreen.setHealed.
            case 80: {
                BattleScreen.setHealed(packet.reader().readByte());
                break;
            }
            // Back to the main menu. The cache is cleared, then notify wakes one thread waiting on
            // lock; the other release points use notifyAll.
            case 83: {
                GameCanvas.mainMenuScreen.onEnter();
                BattleScreen.clearCache();
                synchronized (PacketHandler.lock) {
                    PacketHandler.lock.notify();
                }
                break;
            }
            // Install prompt: hint text, label and a count byte.
            case 86: {
                final String hint = packet.reader().readUTF();
                final String label = packet.reader().readUTF();
                final byte count = packet.reader().readByte();
                this.listener.showInstallDialog(hint, label, count);
                break;
            }
            // A new title for the session.
            case 87: {
                final String sessionTitle = packet.reader().readUTF();
                zing4u.session.title = sessionTitle;
                break;
            }
            // Room names: a byte count, then two strings per room; only the first is kept.
            case 88: {
                final String[] roomNameList = new String[packet.reader().readByte()];
                for (int i = 0; i < roomNameList.length; ++i) {
                    final String roomName = packet.reader().readUTF();
                    packet.reader().readUTF();
                    roomNameList[i] = roomName;
                }
                RoomListScreen.roomNames = roomNameList;
                break;
            }
            // Bosses: count, then id, title, HP, direction and position per boss. A state byte
            // follows only in mode 7.
            case 89: {
                final byte bossCount = packet.reader().readByte();
                final short[] bossX = new short[bossCount];
                final short[] bossY = new short[bossCount];
                byte direction = -1;
                for (int i = 0; i < bossCount; ++i) {
                    final Cell bossCell = new Cell();
                    bossCell.id = packet.reader().readInt();
                    bossCell.title = packet.reader().readUTF();
                    bossCell.hp = packet.reader().readInt();
                    bossCell.direction = packet.reader().readByte();
                    direction = bossCell.direction;
                    bossCell.visible = true;
                    bossX[i] = packet.reader().readShort();
                    bossY[i] = packet.reader().readShort();
                    if (RoomScreen.mode == 7) {
                        bossCell.state = packet.reader().readByte();
                    }
                    new StringBuffer("send Boss index= ").append(bossCell.state);
                    // Boss cells are added to the lobby's message list, which the battle-start
                    // packet clears.
                    GameCanvas.roomLobbyScreen.chatMessages.addElement(bossCell);
                }
                // The position arrays are passed together; index i in both belongs to the same
                // boss.
                BattleScreen.teamManager.addBosses(bossX, bossY);
                // Only the last boss's direction is checked; 23 or 24 makes the handler wait on
                // lock.
                if (direction == 23 || direction == 24) {
                    synchronized (PacketHandler.lock) {
                        PacketHandler.lock.wait();
                    }
                }
                break;
            }
            // Login resource sync. A sub-code picks the resource; if the server's version byte
            // differs from the stored one, the new data is read, parsed and saved, and then the
            // next resource is requested.
            case 90: {
                switch (packet.reader().readByte()) {
                    // Sub-code 0 reads nothing more.
                    case 0: {
                        break;
                    }
                    // Icon data: on a version change, a short length and the bytes replace the map
                    // image archive and are saved. Progress moves to 45 of 60 and code 3 is sent.
                    case 1: {
                        final byte version = packet.reader().readByte();
                        if (version != GameCanvas.iconVersion) {
                            final byte[] iconData = new byte[packet.reader().readShort()];
                            packet.reader().read(iconData, 0, iconData.length);
                            RoomScreen.archiveData = iconData;
                            RoomScreen.loadMapImages();
                            GameCanvas.saveByte("iconversion2", version);
                            GameCanvas.saveRecord("icondata2", RoomScreen.archiveData);
                        }
                        LoginScreen.progress = 45;
                        LoginScreen.maxProgress = 60;
                        GameSender.getInstance().sendBytePairAlt((byte)3, GameCanvas.iconVersion);
                        break;
                    }
                    // Values data: on a version change, an updating alert and an unsigned-short
                    // length are used and the data is parsed as type 0. Otherwise a loading alert
                    // is shown and the progress bar hidden.
                    case 2: {
                        LoginScreen.showProgress = true;
                        final byte version = packet.reader().readByte();
                        if (version != GameCanvas.valuesVersion) {
                            GameCanvas.showAlert(Labels2.updatingText());
                            final byte[] valuesData = new byte[packet.reader().readUnsignedShort()];
                            packet.reader().read(valuesData, 0, valuesData.length);
                            GameCanvas.parseData(valuesData, (byte)0);
                            GameCanvas.saveRecord("valuesdata2", valuesData);
                            GameCanvas.saveByte("valuesversion2", version);
                        }
                        else {
                            GameCanvas.showAlert(Labels2.loadingText());
                            LoginScreen.showProgress = false;
                        }
                        // Progress moves to 15 of 30 whichever way the version check went, then
                        // code 1 is sent with the tile version.
                        LoginScreen.progress = 15;
                        LoginScreen.maxProgress = 30;
                        GameSender.getInstance().sendBytePairAlt((byte)1, GameCanvas.tileVersion);
                        break;
                    }
                    // Player data: on a version change, it is read into BattlePlayer's static
                    // buffer, loaded and saved. Progress moves to 60 of 75 and code 4 is sent.
                    case 3: {
                        final byte version = packet.reader().readByte();
                        if (version != GameCanvas.playerVersion) {
                            BattlePlayer.playerData = new byte[packet.reader().readUnsignedShort()];
                            packet.reader().read(BattlePlayer.playerData, 0, BattlePlayer.playerData.length);
                            BattlePlayer.loadPlayerData();
                            GameCanvas.saveByte("playerVersion2", version);
                            GameCanvas.saveRecord("playerdata2", BattlePlayer.playerData);
                        }
                        LoginScreen.progress = 60;
                        LoginScreen.maxProgress = 75;
                        GameSender.getInstance().sendBytePairAlt((byte)4, GameCanvas.equipVersion);
                        break;
                    }
                    // Equipment data uses an int length, unlike the other sub-codes.
                    case 4: {
                        final byte version = packet.reader().readByte();
                        if (version != GameCanvas.equipVersion) {
                            final int equipLength = packet.reader().readInt();
                            // A length below zero or above the bytes left throws, so nothing is
                            // allocated, parsed or saved for it.
                            if (equipLength < 0 || equipLength > packet.reader().available()) {
                                throw new IllegalArgumentException();
                            }
                            final byte[] equipData = new byte[equipLength];
                            packet.reader().read(equipData, 0, equipData.length);
                            GameCanvas.parseData(equipData, (byte)1);
                            GameCanvas.saveByte("equipVersion2", version);
                            GameCanvas.saveRecord("equipdata2", equipData);
                        }
                        LoginScreen.progress = 75;
                        LoginScreen.maxProgress = 90;
                        // Progress moves to 75 of 90 and code 5 is sent.
                        GameSender.getInstance().sendBytePairAlt((byte)5, GameCanvas.equipVersion);
                        break;
                    }
                    // Level data. If its version changed, it is parsed as type 2 and saved, and
                    // one request per level index is sent for that level's large image.
                    case 5: {
                        final byte version = packet.reader().readByte();
                        if (version != GameCanvas.levelVersion) {
                            final byte[] levelData = new byte[packet.reader().readUnsignedShort()];
                            packet.reader().read(levelData, 0, levelData.length);
                            GameCanvas.parseData(levelData, (byte)2);
                            GameCanvas.saveByte("levelCVersion2", version);
                            GameCanvas.saveRecord("levelCData2", levelData);
                            for (int i = 0; i < GameCanvas.levelCount; ++i) {
                                GameSender.getInstance().sendCodeByte((byte)i);
                            }
                            break;
                        }
                        // If the version is the same, each large image is rebuilt from its saved
                        // "bigImage" record and login finishes right away.
                        for (int i = 0; i < GameCanvas.levelCount; ++i) {
                            final byte[] loadRecord = GameCanvas.loadRecord("bigImage" + i);
                            Costume.images[i] = Image.createImage(loadRecord, 0, loadRecord.length);
                        }
                        GameSender.getInstance().sendBytePairAlt((byte)6, (byte)0);
                        GameCanvas.clearDialog();
                        this.listener.finishLogin();
                        break;
                    }
                }
                break;
            }
            // A short count, then that many shorts, stored as the battle map's blocked ids.
            case 92: {
                final short[] lengths = new short[packet.reader().readShort()];
                for (int i = 0; i < lengths.length; ++i) {
                    lengths[i] = packet.reader().readShort();
                }
                BattleMap.blockedIds = lengths;
                break;
            }
            // Move: player index and target x,y. The camera follows the player, and during a fight
            // the handler waits on lock.
            case 93: {
                final byte index = packet.reader().readByte();
                final short targetX = packet.reader().readShort();
                final short targetY = packet.reader().readShort();
                new StringBuffer("FLY  x= ").append(targetX).append(" y= ").append(targetY);
                PlayerTable.setMoveTarget(index, targetX, targetY);
                BattleScreen.camera.moveTo(index);
                if (GameCanvas.renderer == GameCanvas.fightScreen) {
                    synchronized (PacketHandler.lock) {
                        PacketHandler.lock.wait();
                    }
                }
                break;
            }
            // Sends the lobby's index array back in a gun-change request.
            case 94: {
                GameSender.getInstance().sendGunChange(GameCanvas.roomLobbyScreen.index);
                break;
            }
            // A skill for a player; during a fight the handler waits on lock.
            case 95: {
                final byte index = packet.reader().readByte();
                final byte skill = packet.reader().readByte();
                PlayerTable.players[index].setSkill(skill);
                if (GameCanvas.renderer == GameCanvas.fightScreen) {
                    synchronized (PacketHandler.lock) {
                        PacketHandler.lock.wait();
                    }
                }
                break;
            }
            // Attacker and target indexes. The target is set shielded and burning and the
            // attacker's animation set to 3; during a fight the handler waits on lock.
            case 96: {
                final byte index = packet.reader().readByte();
                final byte target = packet.reader().readByte();
                ((BattlePlayer)PlayerTable.players[target]).shielded = true;
                ((BattlePlayer)PlayerTable.players[target]).burning = true;
                PlayerTable.players[index].animation = 3;
                if (GameCanvas.renderer == GameCanvas.fightScreen) {
                    synchronized (PacketHandler.lock) {
                        PacketHandler.lock.wait();
                    }
                }
                break;
            }
            // Experience: amount gained, row and level, then an action byte. Action 0 carries a
            // column byte; action 1 carries level, percent and points.
            case 97: {
                final int gained = packet.reader().readInt();
                zing4u.session.row = packet.reader().readInt();
                zing4u.session.level = packet.reader().readInt();
                final byte action = packet.reader().readByte();
                if (action == 0) {
                    zing4u.session.column = packet.reader().readByte();
                    new StringBuffer("percen 0 = ").append(zing4u.session.column);
                }
                // The gain is shown on the current team's player only while the fight is on
                // screen.
                if (GameCanvas.renderer == GameCanvas.fightScreen && PlayerTable.players[BattleScreen.currentTeam] != null) {
                    PlayerTable.players[BattleScreen.currentTeam].setScore(gained);
                }
                // Action 1's extra fields are read after the score is shown; no read happens
                // between, so the order has no effect on the stream.
                if (action == 1) {
                    final int currentLevel = packet.reader().readUnsignedByte();
                    final byte percent = packet.reader().readByte();
                    final short currentPoints = packet.reader().readShort();
                    zing4u.session.currentScore = currentPoints;
                    new StringBuffer("currLevel= ").append(currentLevel).append(" currPoint= ").append(currentPoints);
                    zing4u.session.score = currentLevel;
                    zing4u.session.column = percent;
                    new StringBuffer("percen 1 = ").append(zing4u.session.column);
                    break;
                }
                break;
            }
            // Full stats refresh: score, column, current points, five initial scores, then row,
            // level and timer.
            case 99: {
                zing4u.session.score = packet.reader().readUnsignedByte();
                zing4u.session.column = packet.reader().readByte();
                // updateStage runs as soon as score and column are set, before the rest is read.
                zing4u.session.updateStage();
                zing4u.session.currentScore = packet.reader().readShort();
                for (int i = 0; i < 5; ++i) {
                    zing4u.session.initialScores[i] = packet.reader().readShort();
                    new StringBuffer("my ability= ").append(zing4u.session.initialScores[i]);
                }
                zing4u.session.row = packet.reader().readInt();
                zing4u.session.level = packet.reader().readInt();
                zing4u.session.timer = packet.reader().readInt();
                // Scores are reset only after every field is stored.
                zing4u.session.resetScores();
                // When the match flag is set, the ability screen opens over the main menu once and
                // the flag is cleared.
                if (MainMenuScreen.matchFlag) {
                    MainMenuScreen.matchFlag = false;
                    GameCanvas.clearDialog();
                    if (GameCanvas.abilityScreen == null) {
                        GameCanvas.abilityScreen = new AbilityScreen();
                    }
                    GameCanvas.abilityScreen.open(GameCanvas.mainMenuScreen);
                    break;
                }
                break;
            }
            // A player ends a turn and the handler always waits on lock, whatever screen is
            // showing.
            case 100: {
                final byte index = packet.reader().readByte();
                PlayerTable.players[index].endTurn();
                synchronized (PacketHandler.lock) {
                    PacketHandler.lock.wait();
                }
                break;
            }
            // Full inventory. The inventory screen is replaced, then count equipment entries are
            // read into parallel arrays. Five equipped values follow at the end.
            case 101: {
                // A new screen each time means no old entries stay after a refresh.
                GameCanvas.inventoryScreen = new InventoryScreen();
                final Vector allEquips = new Vector();
                final Cell self = zing4u.session;
                final byte count = packet.reader().readByte();
                final short[] partIds = new short[count];
                final String[] names = new String[count];
                final int[] values = new int[count];
                final byte[] categories = new byte[count];
                final byte[] kinds = new byte[count];
                final byte[] expiryDays = new byte[count];
                final byte[] remainingUses = new byte[count];
                final byte[] modes = new byte[count];
                final int[] levels = new int[count];
                // Entry field order: value, category, kind, part id, name, ability list, expiry,
                // uses left, mode, level.
                for (int i = 0; i < count; ++i) {
                    values[i] = packet.reader().readInt();
                    categories[i] = packet.reader().readByte();
                    kinds[i] = packet.reader().readByte();
                    partIds[i] = packet.reader().readShort();
                    names[i] = packet.reader().readUTF();
                    final byte abilityCount = packet.reader().readByte();
                    final byte[] abilities = new byte[abilityCount];
                    for (int j = 0; j < abilityCount; ++j) {
                        abilities[j] = packet.reader().readByte();
                    }
                    expiryDays[i] = packet.reader().readByte();
                    remainingUses[i] = packet.reader().readByte();
                    modes[i] = packet.reader().readByte();
                    levels[i] = packet.reader().readUnsignedByte();
                    new StringBuffer("vip I= ").append(modes[i]).append(" level= ").append(levels[i]);
                    final Equipment part;
                    (part = Costume.copyPart(categories[i], kinds[i], partIds[i])).level = levels[i];
                    // The list holds a new Equipment filled from the table part, not the part
                    // itself.
                    final Equipment equipCopy = new Equipment();
                    if (part != null) {
                        part.expiryDays = expiryDays[i];
                        part.nameText = names[i];
                        equipCopy.itemId = part.itemId;
                        equipCopy.kind = part.kind;
                        equipCopy.spriteX = part.spriteX;
                        equipCopy.spriteY = part.spriteY;
                        equipCopy.icon = part.icon;
                        equipCopy.spriteW = part.spriteW;
                        equipCopy.spriteH = part.spriteH;
                        equipCopy.offsetY = part.offsetY;
                        equipCopy.offsetX = part.offsetX;
                        equipCopy.iconIndex = part.iconIndex;
                        equipCopy.kind = part.kind;
                        equipCopy.spriteSheet = categories[i];
                        equipCopy.expiryDays = part.expiryDays;
                        // A non-zero level is appended to the name; for example level 2 gives
                        // "name 2".
                        equipCopy.nameText = new StringBuffer(String.valueOf(part.nameText))
                                .append(part.level != 0 ? new StringBuffer(" ").append(part.level).toString() : "")
                                .toString();
                        equipCopy.value = values[i];
                        equipCopy.requiredLevel = part.requiredLevel;
                        new StringBuffer("tam level= ").append(equipCopy.requiredLevel);
                        equipCopy.remainingUses = remainingUses[i];
                        equipCopy.mode = modes[i];
                        self.buildUpperRoute();
                        equipCopy.clearBonuses();
                        equipCopy.setBonuses(abilities);
                        allEquips.addElement(equipCopy);
                    }
                }
                // Five ints after the entries give the value of each equipped slot. Each is read
                // even when the part is missing, so the stream stays aligned; present slots also
                // store it in positions.
                for (int i = 0; i < 5; ++i) {
                    final int value = packet.reader().readInt();
                    if (self.upperRoute.parts[i] != null) {
                        self.upperRoute.parts[i].value = value;
                        self.positions[i] = value;
                    }
                }
                // The equipment screen is created on first use; the list itself is set statically.
                if (GameCanvas.equipScreen == null) {
                    GameCanvas.equipScreen = new EquipmentScreen();
                }
                EquipmentScreen.setAllEquips(allEquips);
                break;
            }
            // Action 0 saves the current equipment and returns to the menu, action 1 reloads it,
            // and action 2 sends a full 10 by 5 equipment table.
            case 102: {
                final byte action = packet.reader().readByte();
                if (action == 0) {
                    GameCanvas.clearDialog();
                    GameCanvas.equipScreen.captureEquipment();
                    GameCanvas.mainMenuScreen.onEnter();
                }
                if (action == 1) {
                    GameCanvas.equipScreen.refreshEquipment();
                    GameCanvas.mainMenuScreen.onEnter();
                    GameCanvas.clearDialog();
                }
                if (action == 2) {
                    final Cell self = zing4u.session;
                    for (int i = 0; i < 10; ++i) {
                        for (int j = 0; j < 5; ++j) {
                            self.pageScores[i][j] = packet.reader().readShort();
                            if (i == 0) {
                                new StringBuffer("my equip= ").append(self.pageScores[i][j]);
                            }
                        }
                    }
                    // The equipment screen opens over the main menu unless the inventory is the
                    // current screen.
                    if (GameCanvas.renderer != GameCanvas.inventoryScreen) {
                        GameCanvas.equipScreen.loadSlotItems();
                        GameCanvas.equipScreen.open(GameCanvas.mainMenuScreen);
                        break;
                    }
                    break;
                }
                break;
            }
            // Equipment shop: a short count, then eight fields per entry.
            case 103: {
                final Vector shopParts = new Vector();
                final short count = packet.reader().readShort();
                for (int i = 0; i < count; ++i) {
                    final byte category = packet.reader().readByte();
                    final byte kind = packet.reader().readByte();
                    final short partId = packet.reader().readShort();
                    final String name = packet.reader().readUTF();
                    final int sellPrice = packet.reader().readInt();
                    final int weight = packet.reader().readInt();
                    final byte expiryDays = packet.reader().readByte();
                    final byte rarity = packet.reader().readByte();
                    final Equipment shopPart;
                    // Fields go onto the part returned by findPart; a part it can't find is
                    // skipped, but its fields are still read so the stream stays aligned.
                    if ((shopPart = Costume.findPart(category, kind, partId)) != null) {
                        shopPart.expiryDays = expiryDays;
                        shopPart.nameText = name;
                        shopPart.sellPrice = sellPrice;
                        shopPart.luongPrice = weight;
                        shopPart.requiredLevel = rarity;
                        shopPart.spriteSheet = category;
                        shopPart.isMarked = false;
                        // price holds the entry's position in the stream, counting skipped
                        // entries.
                        shopPart.price = i;
                        shopParts.addElement(shopPart);
                    }
                }
                // The shop screen is created on first use, then filled and shown through the main
                // menu's help panel.
                if (GameCanvas.equipmentShopScreen == null) {
                    GameCanvas.equipmentShopScreen = new EquipmentShopScreen();
                }
                GameCanvas.equipmentShopScreen.setItems(shopParts);
                GameCanvas.mainMenuScreen.showHelpPanel();
                GameCanvas.clearDialog();
                break;
            }
            // Action 0 adds a new equipment item, action 1 shows a message in the inventory, and
            // action 2 replaces the 10 by 5 equipment table.
            case 104: {
                final byte action = packet.reader().readByte();
                if (action == 0) {
                    final int value = packet.reader().readInt();
                    final byte category = packet.reader().readByte();
                    final byte kind = packet.reader().readByte();
                    final short partId = packet.reader().readShort();
                    final String name = packet.reader().readUTF();
                    final byte bonusCount = packet.reader().readByte();
                    final byte[] bonuses = new byte[bonusCount];
                    for (int i = 0; i < bonusCount; ++i) {
                        bonuses[i] = packet.reader().readByte();
                        new StringBuffer("ability = ").append(bonuses[i]);
                    }
                    final byte expiryDays = packet.reader().readByte();
                    final byte mode = packet.reader().readByte();
                    final int level = packet.reader().readUnsignedByte();
                    // The bonuses are put on the table part first and then copied below, so the
                    // new item gets them.
                    final Equipment basePart = Costume.findPart(category, kind, partId);
                    Equipment newEquip = null;
                    if (basePart != null) {
                        basePart.setBonuses(bonuses);
                        newEquip = new Equipment();
                        final Cell self = zing4u.session;
                        newEquip.itemId = basePart.itemId;
                        newEquip.kind = basePart.kind;
                        newEquip.iconIndex = basePart.iconIndex;
                        newEquip.spriteSheet = basePart.spriteSheet;
                        newEquip.spriteY = basePart.spriteY;
                        newEquip.spriteX = basePart.spriteX;
                        newEquip.icon = basePart.icon;
                        newEquip.spriteW = basePart.spriteW;
                        newEquip.spriteH = basePart.spriteH;
                        newEquip.offsetY = basePart.offsetY;
                        newEquip.offsetX = basePart.offsetX;
                        newEquip.expiryDays = expiryDays;
                        // A non-zero level is appended to the name; for example level 4 gives
                        // "name 4".
                        newEquip.nameText = new StringBuffer(String.valueOf(name))
                                .append(level != 0
                                ? new StringBuffer(" ").append(level).toString() : "").toString();
                        newEquip.value = value;
                        newEquip.requiredLevel = basePart.requiredLevel;
                        newEquip.mode = mode;
                        // New items always start with 3 uses.
                        newEquip.remainingUses = 3;
                        for (int i = 0; i < 5; ++i) {
                            newEquip.totals[i] = basePart.totals[i];
                            newEquip.flatBonuses[i] = basePart.flatBonuses[i];
                            newEquip.percentBonuses[i] = basePart.percentBonuses[i];
                        }
                        // If the same item is equipped in this slot, its value is updated to match
                        // the new one.
                        if (self.upperRoute.parts[newEquip.kind] != null && self.upperRoute.parts[newEquip.kind].itemId == newEquip.itemId) {
                            self.upperRoute.parts[newEquip.kind].value = value;
                        }
                        GameCanvas.equipScreen.addEquipment(newEquip);
                    }
                }
                if (action == 1) {
                    final String itemMessage = packet.reader().readUTF();
                    GameCanvas.inventoryScreen.showConfirm(itemMessage);
                }
                if (action == 2) {
                    final Cell self = zing4u.session;
                    for (int i = 0; i < 10; ++i) {
                        for (int j = 0; j < 5; ++j) {
                            self.pageScores[i][j] = packet.reader().readShort();
                        }
                    }
                    break;
                }
                break;
            }
            case 105: {
                final int coins = packet.reader().readInt();
                final int gold = packet.reader().readInt();
                zing4u.session.coinBalance = coins;
                zing4u.session.luongBalance = gold;
                new StringBuffer("xu= ").append(coins).append(" luong= ").append(gold);
                break;
            }
            // Two bytes: the first read is passed as the second argument and the second read as
            // the first, because the second read happens inside the call.
            case 106: {
                final byte value = packet.reader().readByte();
                BattleScreen.setAiming(packet.reader().readByte(), value);
                break;
            }
            // Same argument order as aiming: the second byte comes first.
            case 107: {
                final byte value = packet.reader().readByte();
                BattleScreen.setGuard(packet.reader().readByte(), value);
                break;
            }
            // One byte goes to BattleScreen.markReady.
            case 108: {
                BattleScreen.markReady(packet.reader().readByte());
                break;
            }
            // Map event: action 0 adds an event at an x,y of two ints, action 1 finishes the event
            // with that id.
            case 109: {
                final byte action = packet.reader().readByte();
                final byte eventId = packet.reader().readByte();
                if (action == 0) {
                    final int bombX = packet.reader().readInt();
                    final int bombY = packet.reader().readInt();
                    new StringBuffer("bomb x= ").append(bombX).append(" bomb y= ").append(bombY);
                    BattleScreen.addEvent(new Spot(eventId, bombX, bombY));
                }
                if (action == 1) {
                    BattleScreen.finishEvent(eventId);
                    break;
                }
                break;
            }
            // Wheel: exactly ten rewards of type, amount and value, then the selected index. The
            // handler always waits on lock afterwards.
            case 110: {
                final Vector rewards = new Vector();
                for (int i = 0; i < 10; ++i) {
                    final byte type = packet.reader().readByte();
                    final byte amount = packet.reader().readByte();
                    final int value = packet.reader().readInt();
                    rewards.addElement(new Reward(type, amount, value));
                }
                final byte selected = packet.reader().readByte();
                GameCanvas.clearDialog();
                GameCanvas.wheelScreen.setRewards(rewards, selected);
                synchronized (PacketHandler.lock) {
                    PacketHandler.lock.wait();
                }
                break;
            }
            // Owned counts for shop items 12 to 15, the same items the battle-start packet counts
            // down.
            case 112: {
                ShopScreen.getItem(12).ownedCount = packet.reader().readByte();
                ShopScreen.getItem(13).ownedCount = packet.reader().readByte();
                ShopScreen.getItem(14).ownedCount = packet.reader().readByte();
                ShopScreen.getItem(15).ownedCount = packet.reader().readByte();
                break;
            }
            // One mark byte for one player.
            case 113: {
                final byte index = packet.reader().readByte();
                final byte mark = packet.reader().readByte();
                PlayerTable.players[index].setMark(mark);
                break;
            }
            // Clan icon: group id, a short length and the image bytes.
            case 115: {
                final short groupId = packet.reader().readShort();
                final short length = packet.reader().readShort();
                final byte[] imageData = new byte[length];
                packet.reader().read(imageData, 0, length);
                final Image image = Image.createImage(imageData, 0, length);
                final ClanEntry cachedImage = new ClanEntry();
                cachedImage.clanId = groupId;
                cachedImage.icon = image;
                // The icon is cached only the first time its id is seen; the loader's setImage is
                // called either way.
                if (!GameCanvas.iconCache.contains(cachedImage.clanId)) {
                    GameCanvas.iconCache.add(cachedImage);
                }
                ServerLoader.setImage(groupId, image);
                break;
            }
            // Clan list page: page number, then entries read until the stream is empty. The list
            // screen opens over the current screen before it is filled.
            case 116: {
                GameCanvas.clearDialog();
                final byte page = packet.reader().readByte();
                final Vector pageItems = new Vector();
                while (packet.reader().available() > 0) {
                    final ClanEntry pageItem = new ClanEntry();
                    pageItem.clanId = packet.reader().readShort();
                    pageItem.name = packet.reader().readUTF();
                    pageItem.clanLevel = (byte)packet.reader().readUnsignedByte();
                    pageItem.levelPercent = (byte)packet.reader().readUnsignedByte();
                    pageItem.imageName = packet.reader().readUTF();
                    pageItem.coinFund = packet.reader().readInt();
                    pageItem.luongFund = packet.reader().readInt();
                    pageItem.cups = packet.reader().readInt();
                    new StringBuffer("money2= ").append(pageItem.luongFund).append(" cup= ").append(pageItem.cups);
                    pageItem.requiredLevel = packet.reader().readByte();
                    pageItem.price = packet.reader().readByte();
                    pageItem.description = packet.reader().readUTF();
                    pageItems.addElement(pageItem);
                }
                GameCanvas.clanListScreen.open(GameCanvas.renderer);
                GameCanvas.clanListScreen.setItems(page, pageItems);
                break;
            }
            // Clan detail: the same fields as a list entry plus experience and effect text, then
            // count pairs of line text and value.
            case 117: {
                GameCanvas.clearDialog();
                final ClanEntry itemDetail = new ClanEntry();
                itemDetail.clanId = packet.reader().readShort();
                itemDetail.name = packet.reader().readUTF();
                itemDetail.clanLevel = (byte)packet.reader().readUnsignedByte();
                itemDetail.levelPercent = (byte)packet.reader().readUnsignedByte();
                itemDetail.imageName = packet.reader().readUTF();
                itemDetail.coinFund = packet.reader().readInt();
                itemDetail.luongFund = packet.reader().readInt();
                itemDetail.cups = packet.reader().readInt();
                itemDetail.exp = packet.reader().readInt();
                itemDetail.nextLevelExp = packet.reader().readInt();
                itemDetail.requiredLevel = packet.reader().readByte();
                itemDetail.price = packet.reader().readByte();
                itemDetail.description = packet.reader().readUTF();
                itemDetail.effectText = packet.reader().readUTF();
                // The count gives the length of both effect arrays, so each line and value share
                // an index.
                final byte memberTotal = packet.reader().readByte();
                itemDetail.effectLines = new String[memberTotal];
                itemDetail.effectValues = new int[memberTotal];
                for (int i = 0; i < memberTotal; ++i) {
                    itemDetail.effectLines[i] = packet.reader().readUTF();
                    itemDetail.effectValues[i] = packet.reader().readInt();
                }
                GameCanvas.clanDetailScreen.detailItem = itemDetail;
                GameCanvas.clanDetailScreen.open(GameCanvas.renderer);
                break;
            }
            // Team page: page number and a skipped string, then members read until the stream is
            // empty, each with two closing strings.
            case 118: {
                final byte page = packet.reader().readByte();
                final Vector teamCells = new Vector();
                packet.reader().readUTF();
                while (packet.reader().available() > 0) {
                    final Cell member = new Cell();
                    member.id = packet.reader().readInt();
                    member.title = packet.reader().readUTF();
                    new StringBuffer("name= ").append(member.title);
                    member.coinBalance = packet.reader().readInt();
                    member.direction = packet.reader().readByte();
                    member.selected = (packet.reader().readByte() != 0);
                    member.score = packet.reader().readUnsignedByte();
                    member.column = packet.reader().readByte();
                    member.lives = packet.reader().readUnsignedByte();
                    member.timer = packet.reader().readInt();
                    member.updateStage();
                    final short[] equips = new short[5];
                    for (int i = 0; i < 5; ++i) {
                        equips[i] = packet.reader().readShort();
                        member.pageScores[member.direction][i] = equips[i];
                        member.buildUpperRoute();
                    }
                    member.nameText = packet.reader().readUTF();
                    member.detailText = packet.reader().readUTF();
                    teamCells.addElement(member);
                }
                this.listener.setTeamItems(page, teamCells);
                break;
            }
            // Reward text: a skipped byte, the player index, then a reward type that sets which
            // fields follow.
            case 119: {
                packet.reader().readByte();
                final byte index = packet.reader().readByte();
                final byte rewardType = packet.reader().readByte();
                // The nickname comes from the player table, so the index must point at a non-null
                // player.
                final String nick = PlayerTable.players[index].name;
                // Type 0 is an unsigned coin amount; for example 50 shows "name: +50" followed by
                // the coin unit.
                if (rewardType == 0) {
                    final int coins = packet.reader().readUnsignedShort();
                    final String text = String.valueOf(nick) + ": +" + coins + Labels2.coinUnit();
                    GameCanvas.fightScreen.damageTexts.addElement(new FloatingLabel(text, null));
                }
                // Type 1 is an item index into ItemEntry.names and an amount, shown as "+amount x
                // name".
                if (rewardType == 1) {
                    final byte itemIndex = packet.reader().readByte();
                    final byte amount = packet.reader().readByte();
                    final String text = String.valueOf(nick) + " : +" + amount + "x " + ItemEntry.names[itemIndex];
                    GameCanvas.fightScreen.damageTexts.addElement(new FloatingLabel(text, null));
                }
                // Type 2 looks up a part by category, kind and id, which are read left to right,
                // then a text; the part goes along with the label.
                if (rewardType == 2) {
                    final Equipment rewardPart = Costume.findPart(packet.reader().readByte(), packet.reader().readByte(), packet.reader().readShort());
                    final String text = String.valueOf(nick) + " : +" + packet.reader().readUTF();
                    GameCanvas.fightScreen.damageTexts.addElement(new FloatingLabel(text, rewardPart));
                }
                // Type 3 is an experience byte shown with an "xp" suffix.
                if (rewardType == 3) {
                    final byte experience = packet.reader().readByte();
                    final String text = String.valueOf(nick) + " : +" + experience + "xp";
                    GameCanvas.fightScreen.damageTexts.addElement(new FloatingLabel(text, null));
                }
                // Type 4 is free text shown after a plus sign.
                if (rewardType == 4) {
                    final String reward = packet.reader().readUTF();
                    GameCanvas.fightScreen.damageTexts.addElement(new FloatingLabel("+ " + reward, null));
                    break;
                }
                break;
            }
            // Large image download: index, an unsigned short length and the bytes. The data is
            // saved under "bigImage" plus the index, the same name the login step loads when
            // versions match.
            case 120: {
                final byte imageIndex = packet.reader().readByte();
                final int length = packet.reader().readUnsignedShort();
                final byte[] imageData = new byte[length];
                packet.reader().read(imageData, 0, length);
                GameCanvas.saveRecord("bigImage" + imageIndex, imageData);
                Costume.images[imageIndex] = Image.createImage(imageData, 0, length);
                new StringBuffer("idIMg= ").append(imageIndex).append(" nBig= ").append(GameCanvas.levelCount);
                // The progress limit becomes 90 plus the index; for example index 4 gives 94.
                LoginScreen.maxProgress = imageIndex + 90;
                // Index 9 ends the download: the progress bar is hidden, code 6 is sent and login
                // finishes.
                if (imageIndex == 9) {
                    LoginScreen.showProgress = false;
                    GameSender.getInstance().sendBytePairAlt((byte)6, (byte)0);
                    GameCanvas.clearDialog();
                    this.listener.finishLogin();
                    break;
                }
                break;
            }
            // Flag, content and number, given to the listener, which sends only when the flag
            // allows.
            case 121: {
                final boolean enabled = packet.reader().readBoolean();
                final String content = packet.reader().readUTF();
                final String sms = packet.reader().readUTF();
                new StringBuffer("conten= ").append(content).append(" sms= ").append(sms);
                this.listener.sendSmsIfEnabled(content, enabled, sms);
                break;
            }
            // Action 0 lists entries of three strings until the stream is empty, and action 2
            // sends an SMS with the text and number read.
            case 122: {
                final Vector entryList = new Vector();
                final byte action = packet.reader().readByte();
                if (action == 0) {
                    while (packet.reader().available() > 0) {
                        final Entry entry = new Entry();
                        entry.name = packet.reader().readUTF();
                        entry.detail = packet.reader().readUTF();
                        entry.owner = packet.reader().readUTF();
                        entryList.addElement(entry);
                        new StringBuffer("id= ").append(entry.name).append(" content=").append(entry.detail);
                    }
                    this.listener.showEntryList(entryList);
                }
                if (action == 2) {
                    final String smsText = packet.reader().readUTF();
                    final String smsNumber = packet.reader().readUTF();
                    this.listener.sendSms(smsText, smsNumber);
                    break;
                }
                break;
            }
            // Team chat: the sender's name gets the team suffix, and the text follows.
            case 123: {
                System.out.println("CHAT TO TEAM");
                final Option teamChat = new Option();
                teamChat.name = String.valueOf(packet.reader().readUTF()) + " " + Labels2.teamSuffix();
                teamChat.description = packet.reader().readUTF();
                this.listener.addChatMessage(teamChat);
                break;
            }
            // Sets a player's target and aims using the target's x and the player's own x; during
            // a fight the handler waits on lock.
            case 124: {
                final byte index = packet.reader().readByte();
                final byte target = packet.reader().readByte();
                PlayerTable.players[index].setTarget((int)target);
                PlayerTable.players[index].aimAt(PlayerTable.players[target].posX, PlayerTable.players[index].posX);
                if (GameCanvas.renderer == GameCanvas.fightScreen) {
                    synchronized (PacketHandler.lock) {
                        PacketHandler.lock.wait();
                    }
                }
                break;
            }
            // Material items when the sub-code is 0: count entries of id, short amount, name and
            // detail, added to the full equipment list.
            case 125: {
                if (packet.reader().readByte() == 0) {
                    final byte count = packet.reader().readByte();
                    for (int i = 0; i < count; ++i) {
                        final byte itemId = packet.reader().readByte();
                        final short amount = packet.reader().readShort();
                        final String name = packet.reader().readUTF();
                        final String detail = packet.reader().readUTF();
                        new StringBuffer("id= ").append(itemId).append("numb= ").append(amount).append("nName= ").append(name).append(" mDetail= ").append(detail);
                        final Equipment materialItem = new Equipment();
                        materialItem.itemId = itemId;
                        materialItem.nameText = name;
                        materialItem.descriptionText = detail;
                        materialItem.isDisplayed = true;
                        materialItem.iconIndex = itemId;
                        materialItem.stackCount = amount;
                        // Only icons already registered are attached here; others stay null.
                        if (materialItem.icon == null && IconCache.isRegistered(itemId)) {
                            materialItem.icon = IconCache.getImage(itemId);
                        }
                        EquipmentScreen.addToAllEquips(materialItem);
                    }
                    break;
                }
                break;
            }
            // Icon reply: target byte, unsigned icon id 0 to 255, short length and image bytes.
            // The target picks where the image goes.
            case 126: {
                final byte target = packet.reader().readByte();
                final int iconId = packet.reader().readUnsignedByte();
                final short length = packet.reader().readShort();
                new StringBuffer("Get material Icon ").append(iconId).append(" lent= ").append(length);
                final byte[] imageData = new byte[length];
                packet.reader().read(imageData, 0, length);
                final Image materialIcon = Image.createImage(imageData, 0, length);
                // Targets 0 and 1 also register the icon, so later lists that check the icon cache
                // find it without asking again.
                if (target == 0) {
                    IconCache.register(new ImageCacheEntry(materialIcon, iconId));
                    GameCanvas.equipScreen.setImageForId(iconId, materialIcon);
                }
                if (target == 1) {
                    IconCache.register(new ImageCacheEntry(materialIcon, iconId));
                    GameCanvas.itemListScreen.setItemImage(iconId, materialIcon);
                }
                // Target 2 goes to the battle map only and is not cached.
                if (target == 2) {
                    BattleScreen.battleMap.onImageLoaded(iconId, materialIcon);
                }
                // Target 3 reads a slot byte and finds that prize slot. This matches the prize
                // grid request, which sends the slot index.
                if (target == 3) {
                    final byte slot = packet.reader().readByte();
                    GameCanvas.prizeGridScreen.findSlotById(slot).image = materialIcon;
                }
                // Target 4 reads the formula index sent with the crafting request. Every material
                // slot whose stored id equals the icon id gets the image.
                if (target == 4) {
                    final byte groupIndex = packet.reader().readByte();
                    final CraftFormula group = GameCanvas.craftingScreen.getItem(groupIndex);
                    for (int i = 0; i < group.images.length; ++i) {
                        if (group.frameIndices[i] == iconId) {
                            group.images[i] = materialIcon;
                        }
                    }
                    break;
                }
                break;
            }
            // Unknown commands are dropped; their payload is never read.
            default: {
                return;
            }
        }
        }
        catch (Exception e) {
            // Any failure ends the packet here with no message; values already written stay as
            // they are.
            return;
        }
    }
}
