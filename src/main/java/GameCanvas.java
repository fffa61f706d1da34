/*
 * Runs the game's fixed-rate loop on its own thread and serves as the canvas. Raw key and pointer
 * events become the shared keyHeld, keyPressedFlag and pointer fields. Each frame updates the
 * widgets, animates and drives the open ListMenu or ListLayout, then passes the remaining input to
 * the active dialog or else to the current renderer screen. paint() draws the renderer, then the
 * dialog, the open menu and the widgets, with a BadgeOverlay last. Static helpers load cached data
 * from record storage, parse the binary stage, equipment and cell tables into shared statics, crop
 * and rotate images, and open the shared MessageDialog.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The constructor stores each new canvas in instance and starts a loop thread for it. The state it
 * shares with the screens is kept in static fields.
 */
public final class GameCanvas extends Canvas implements Runnable {

	private Thread gameThread;
	public static GameCanvas instance;
	/**
	 * run() checks this once per frame, so clearing it ends the loop after the current frame.
	 */
	boolean running = true;

	/**
	 * Incremented once per frame; after 10000 it resets to 0, so it stays within 0 to 10000.
	 */
	public static int frameCounter;

	/**
	 * Set once in initDisplay from the full-screen size; the halves use integer division, e.g.
	 * 240x320 gives halfWidth 120 and halfHeight 160.
	 */
	public static int screenWidth, screenHeight, halfHeight, halfWidth;

	/**
	 * run() and paint() call this screen's update, handleInput and paint every frame with no null
	 * check, so it must be set before the loop starts.
	 */
	public static BaseScreen renderer;
	public static SplashScreen startScreen;
	public static MainMenuScreen mainMenuScreen;
	public static BattleScreen fightScreen;

	public static LoginScreen loginScreen;
	public static PhotoGridScreen photoScreen;
	public static RoomListScreen roomListScreen;
	public static BossListScreen bossScreen;
	public static PlayerListScreen playerListScreen;
	public static RoomScreen roomLobbyScreen;
	public static InboxScreen inboxScreen;
	public static ShopScreen shopMenuScreen;
	public static EquipmentShopScreen equipmentShopScreen;
	public static ItemListScreen itemListScreen;
	public static CharacterScreen characterScreen;
	public static WheelScreen wheelScreen;
	public static ServerSelectScreen serverSelectScreen;
	public static TaskListScreen taskScreen;
	public static LevelSelectScreen levelScreen;
	public static PromptDialog promptDialog;
	/**
	 * Created eagerly because run() and paint() read mainMenu.active and subMenu.ready on every
	 * frame, before any screen is set up.
	 */
	public static ListMenu mainMenu = new ListMenu();
	public static ListLayout subMenu = new ListLayout();
	public static MessageDialog dialogBox = new MessageDialog();
	/**
	 * While non-null the dialog is modal: it receives update() in place of renderer.handleInput()
	 * and is painted above the renderer.
	 */
	public static SoftKeyScreen activeDialog;
	/**
	 * Each Widget here is updated at the start of every frame and painted after the menus;
	 * BadgeOverlay entries are painted after all the others.
	 */
	public static Vector updatables = new Vector();
	public static BadgeOverlay badgeOverlay;
	public static MessageScroller messageTicker;

	/**
	 * Counts down by one per frame until it reaches zero.
	 */
	public static int pauseTicks;

	public static CoinListScreen coinScreen;

	public static Labels2 labels;

	public static ExtraScreen extraScreen;

	public static EquipmentScreen equipScreen;
	public static InventoryScreen inventoryScreen;
	public static FriendScreen friendScreen;
	public static NoticeScreen noticeScreen;
	public static AbilityScreen abilityScreen;
	public static ClanScreen clanDetailScreen;
	public static ClanScreen clanListScreen;

	public static PrizeGridScreen prizeGridScreen;
	public static CraftingScreen craftingScreen;
	public static StatsScreen statsScreen;
	public static LoadingScreen loadingScreen;
	/**
	 * Slots: 2 up, 4 left, 6 right, 8 down, 5 select, 12 left soft key, 13 right soft key, 10 the
	 * '*' key (code 42), 11 the '#' key (code 35). A press sets its slot here; keyReleased never
	 * clears it, and run() reads it as the press to act on.
	 */
	public static boolean[] keyHeld = new boolean[14];
	/**
	 * Set on release only for slots 5, 10, 11, 12 and 13.
	 */
	private static boolean[] keyReleasedFlag = new boolean[14];
	/**
	 * True from a key's press until its release, so it tracks whether that slot is held down.
	 */
	public static boolean[] keyPressedFlag = new boolean[14];
	public static int pointerX, pointerY;
	/**
	 * Where the current touch began; run() measures drags and taps from pressStartY.
	 */
	private static int pressStartX;
	public static int pressStartY;
	/**
	 * pointerReleased stays true until the end of the frame in run(), so each release is seen
	 * during exactly one frame.
	 */
	public static boolean pointerDown, pointerReleased, hasPointerEvents;
	public static RecentCache iconCache;
	public static int levelCount;
	/**
	 * While syncPending is set, releaseCounter counts frames; at 20 both reset and
	 * PacketHandler.lock is notified.
	 */
	public static boolean syncPending;
	public static int releaseCounter;
	/**
	 * Filled by loadSavedData; a value that reads back as -1 is stored as 0.
	 */
	public static byte tileVersion, iconVersion, valuesVersion, playerVersion, equipVersion, levelVersion;
	private static Random random = new Random();

	public GameCanvas() {
		instance = this;
		// When getKeyCode(8), the Canvas FIRE action, returns -20, keyPressed and keyReleased
		// resolve keys through getGameAction first.
		hasNativeSoftKeys = getKeyCode(8) == -20;
		// A platform name beginning with "RIM" selects the alternate key table in keyPressed and
		// keyReleased.
		isRimPlatform = System.getProperty("microedition.platform").indexOf("RIM") == 0;
		// A touch screen widens BaseScreen.touchMargin to 35; both branches call initDisplay.
		if(hasPointerEvents()) {
			hasPointerEvents = true;
			initDisplay();
			BaseScreen.touchMargin = 35;
		} else {
			hasPointerEvents = false;
			initDisplay();
		}
		SoundPlayer.loadSounds();
		// The thread starts only after the display and sounds are set up, because its first frame
		// already reads the renderer and the screen size.
		gameThread = new Thread(this);
		gameThread.start();
	}

	private void initDisplay() {
		// Full-screen mode is set before the size is read, because getWidth and getHeight report
		// the area available to the canvas, which changes in full-screen mode.
		setFullScreenMode(true);
		screenWidth = getWidth();
		screenHeight = getHeight();
		BaseScreen.viewWidth = screenWidth;
		BaseScreen.viewHeight = screenHeight;
		halfHeight = screenHeight / 2;
		halfWidth = screenWidth / 2;
		(new SplashScreen()).onEnter();
	}

	/**
	 * Not called from this class. It must run before the screens it creates are used, since those
	 * fields stay null until then. The two ClanScreen instances share a class and differ only by
	 * the mode argument, 1 and 0.
	 */
	public static void initScreens() {
		equipmentShopScreen = new EquipmentShopScreen();
		shopMenuScreen = new ShopScreen();
		itemListScreen = new ItemListScreen();
		playerListScreen = new PlayerListScreen();
		inboxScreen = new InboxScreen();
		messageTicker = new MessageScroller();
		roomLobbyScreen = new RoomScreen();
		promptDialog = new PromptDialog();
		badgeOverlay = new BadgeOverlay();
		clanDetailScreen = new ClanScreen(1);
		clanListScreen = new ClanScreen(0);
		serverSelectScreen = new ServerSelectScreen();
		prizeGridScreen = new PrizeGridScreen();
		craftingScreen = new CraftingScreen();
		statsScreen = new StatsScreen();
		BattleScreen.battleMap = new BattleMap();
		iconCache = new RecentCache();
	}

	private static boolean hasNativeSoftKeys;
	public static boolean isRimPlatform;

	/**
	 * The platform throws IllegalArgumentException for a code that is not a valid key. That case
	 * becomes 0, which matches no case in keyPressed or keyReleased, so those methods fall back to
	 * the raw key code.
	 */
	public final int getGameAction(int keyCode) {
		try {
			return super.getGameAction(keyCode);
		} catch(IllegalArgumentException ex) {
			return 0;
		}
	}

	/**
	 * Each frame runs in order: counters, widget updates, menu slide and scroll easing,
	 * renderer.update, the sync release, then input for the menu, dialog or screen, then painting
	 * and pacing.
	 */
	public final void run() {
		for(; running;) {
			if(++frameCounter > 10000) {
				frameCounter = 0;
			}
			// Kept so the sleep at the end can pad the frame out to 60 ms.
			long frameStart = System.currentTimeMillis();

			if(pauseTicks > 0) {
				pauseTicks--;
			}

			// Widgets are updated first, before the menus and the screen.
			for(int i = 0; i < updatables.size(); i++) {
				((Widget) updatables.elementAt(i)).update();
			}

			if(mainMenu.active) {
				ListMenu listmenu = mainMenu;
				// Since << binds looser than -, scrollMax is 4 times the gap. maxVisible keeps the
				// sixteenths, so the offset moves a quarter of the gap each frame. Example:
				// position 100, offset 0 gives 400, so the offset becomes 25 with remainder 0. The
				// next gap of 75 gives 300, so the offset gains 18 to reach 43, with remainder 12
				// kept.
				if(ListMenu.scrollOffset != ListMenu.scrollPosition) {
					ListMenu.scrollMax = ListMenu.scrollPosition - ListMenu.scrollOffset << 2;
					ListMenu.maxVisible += ListMenu.scrollMax;
					ListMenu.scrollOffset += ListMenu.maxVisible >> 4;
					ListMenu.maxVisible &= 0xf;
				}
				// The step is half the gap, at least 1 px. bottomY is then set to y in any case,
				// so the list is always drawn at its resting position.
				if(listmenu.bottomY > listmenu.y) {
					int j;
					if((j = listmenu.bottomY - listmenu.y >> 1) <= 0) {
						j = 1;
					}
					listmenu.bottomY -= j;
				}
				listmenu.bottomY = listmenu.y;
				// Snaps the target once the offset is near it: within 15 px while above the top
				// (negative) snaps to 0, and within 10 px while past scrollLimit snaps to
				// scrollLimit.
				if(Math.abs(ListMenu.scrollPosition - ListMenu.scrollOffset) < 15 && ListMenu.scrollOffset < 0) {
					ListMenu.scrollPosition = 0;
				}
				if(Math.abs(ListMenu.scrollPosition - ListMenu.scrollOffset) < 10 && ListMenu.scrollOffset > ListMenu.scrollLimit) {
					ListMenu.scrollPosition = ListMenu.scrollLimit;
				}
			} else if(subMenu.ready) {
				// The same slide for the ListLayout, with bottom also set to topY at the end.
				ListLayout listlayout = subMenu;
				if(listlayout.bottom > listlayout.topY) {
					int k;
					if((k = listlayout.bottom - listlayout.topY >> 1) <= 0) {
						k = 1;
					}
					listlayout.bottom -= k;
				}
				listlayout.bottom = listlayout.topY;
			}

			// The renderer keeps updating even while a menu or dialog is open.
			renderer.update();

			// releaseCounter advances only while syncPending is set. Each frame lasts at least 60
			// ms, so the notify comes no sooner than about 1.2 s later and wakes one thread
			// waiting on the lock.
			if(syncPending && ++releaseCounter == 20) {
				releaseCounter = 0;
				syncPending = false;
				synchronized(PacketHandler.lock) {
					PacketHandler.lock.notify();
				}
			}

			// Up and down wrap the selection. Select, the left soft key, or a tap on soft key 2 or
			// 0 runs the item. The right soft key or soft key 1 only closes the menu.
			if(mainMenu.active) {
				ListMenu listmenu = mainMenu;
				if(keyHeld[2]) {
					listmenu.selected--;

					if(listmenu.selected < 0) {
						listmenu.selected = listmenu.items.size() - 1;
					}

					// Keeps the selected row two rows below the top. Example: rowHeight 20, rowGap
					// 4 and selected 5 give 120 - 48 = 72. Selected 0 gives -48, which the clamp
					// below raises to 0.
					ListMenu.scrollPosition = listmenu.selected * (BaseScreen.rowHeight + listmenu.rowGap) - 2 * (BaseScreen.rowHeight + listmenu.rowGap);

				} else if(keyHeld[8]) {
					listmenu.selected++;

					if(listmenu.selected > listmenu.items.size() - 1) {
						listmenu.selected = 0;
					}

					ListMenu.scrollPosition = listmenu.selected * (BaseScreen.rowHeight + listmenu.rowGap) - 2 * (BaseScreen.rowHeight + listmenu.rowGap);
				} else if(keyHeld[5] || keyHeld[12] || BaseScreen.isSoftKeyTapped((byte) 2) || BaseScreen.isSoftKeyTapped((byte) 0)) {
					listmenu.active = false;
					if(listmenu.items.size() > 0)
						((MenuItem) listmenu.items.elementAt(listmenu.selected)).action.execute();
				} else if(keyHeld[13] || BaseScreen.isSoftKeyTapped((byte) 1)) {
					listmenu.active = false;
				}
				// On the first frame of a drag, the current offset is saved in lastIndex; after
				// that the target follows the finger, so moving up 30 px scrolls 30 px further
				// down.
				if(pointerDown) {
					if(!listmenu.scrolling) {
						listmenu.lastIndex = ListMenu.scrollOffset;
						listmenu.scrolling = true;
					}
					ListMenu.scrollPosition = listmenu.lastIndex + (pressStartY - pointerY);
				}
				// A release less than 10 px from the press, inside the list box, counts as a tap.
				// Example: pointerY 150, bottomY 100, offset 48 and a 24 px pitch give (150 - 100
				// + 48) / 24 = row 4. Tapping another row selects it; tapping the selected row
				// runs it.
				if(pointerReleased) {
					listmenu.scrolling = false;
					if(Math.abs(pressStartY - pointerY) < 10 && isPointerInRect(listmenu.x, listmenu.y, listmenu.width, listmenu.listHeight)) {
						listmenu.scrolling = false;
						int tappedRow = (pointerY - listmenu.bottomY + ListMenu.scrollOffset) / (BaseScreen.rowHeight + listmenu.rowGap);
						if(listmenu.selected != tappedRow) {
							// The padding below the last row holds no row.
							if(tappedRow < listmenu.items.size())
								listmenu.selected = tappedRow;
						} else {
							listmenu.active = false;
							if(listmenu.items.size() > 0)
								((MenuItem) listmenu.items.elementAt(listmenu.selected)).action.execute();
						}
					}
				}
				// The target is clamped to 0 through scrollLimit after all input is handled.
				if(ListMenu.scrollPosition > ListMenu.scrollLimit)
					ListMenu.scrollPosition = ListMenu.scrollLimit;
				if(ListMenu.scrollPosition < 0)
					ListMenu.scrollPosition = 0;
				// At the first or last item the offset jumps straight to the target without
				// easing, e.g. when the selection wraps from last to first.
				if(listmenu.selected == listmenu.items.size() - 1 || listmenu.selected == 0)
					ListMenu.scrollOffset = ListMenu.scrollPosition;
				BaseScreen.dropKeyPresses();
			} else {
				// Unlike the main menu, the right soft key here also runs the item under the
				// cursor.
				if(subMenu.ready) {
					ListLayout listlayout = subMenu;
					if(keyHeld[2]) {
						listlayout.cursor--;

						if(listlayout.cursor < 0) {
							listlayout.cursor = listlayout.items.size() - 1;
						}

					} else if(keyHeld[8]) {
						listlayout.cursor++;
						if(listlayout.cursor > listlayout.items.size() - 1) {
							listlayout.cursor = 0;
						}
					} else if(keyHeld[5] || keyHeld[12] || keyHeld[13] || BaseScreen.isSoftKeyTapped((byte) 2) || BaseScreen.isSoftKeyTapped((byte) 0) || BaseScreen.isSoftKeyTapped((byte) 1)) {
						listlayout.ready = false;

						if(listlayout.items.size() > 0) {
							((MenuItem) listlayout.items.elementAt(listlayout.cursor)).action.execute();
						}
					}
					// A tap anywhere across the screen width inside the panel picks a row, taking
					// rows as 30 px from topY; e.g. pointerY at topY + 65 gives item 2.
					if(pointerReleased && isPointerInRect(0, listlayout.topY, screenWidth, listlayout.totalHeight)) {
						int tappedItem = (pointerY - listlayout.topY) / 30;
						if(listlayout.cursor != tappedItem) {
							// The padding below the last row holds no row.
							if(tappedItem < listlayout.items.size())
								listlayout.cursor = tappedItem;
						} else {
							listlayout.ready = false;
							if(listlayout.items.size() > 0) {
								((MenuItem) listlayout.items.elementAt(listlayout.cursor)).action.execute();
							}
						}
					}
					// The menu takes the keys pressed while it is open, so the screen below gets
					// them neither this frame nor as keys held down.
					for(int i = 0; i < keyHeld.length; i++) {
						if(keyHeld[i])
							keyPressedFlag[i] = false;
					}
					BaseScreen.dropKeyPresses();
				}
				// The screen's handleInput is skipped entirely while a dialog is shown.
				if(activeDialog != null) {
					activeDialog.update();
				} else {
					// Pressing both soft keys in the same frame sends a packet of type -4 over the
					// GameSender connection; the screen still handles its input afterwards.
					if(keyHeld[12] && keyHeld[13]) {
						GameSender gamesender = GameSender.getInstance();
						Packet packet = new Packet((byte) -4);
						gamesender.connection.send(packet);
						packet.close();
					}
					renderer.handleInput();
				}
				// Keys the dialog or the screen left unhandled this frame are dropped, as the menus
				// above do, so none reaches the screen after a dialog closes.
				BaseScreen.dropKeyPresses();
			}
			// pointerDown is left as is; only the release, which lasts one frame, is cleared.
			pointerReleased = false;
			repaint();
			serviceRepaints();
			// Sleeps for the rest of a 60 ms frame, or 1 ms when over budget; e.g. a 22 ms frame
			// sleeps 38 ms. An interrupt only shortens that sleep.
			long elapsed = System.currentTimeMillis() - frameStart;
			try {
				if(elapsed < 60L) {
					Thread.sleep(60L - elapsed);
				} else {
					Thread.sleep(1L);
				}
			} catch(InterruptedException ex) {
			}
		}
	}

	/**
	 * Layers from bottom to top: the renderer, the dialog, the open menu with its soft key labels,
	 * the other widgets, then one BadgeOverlay.
	 */
	protected final void paint(Graphics graphics) {
		renderer.paint(graphics);

		if(activeDialog != null) {
			activeDialog.paint(graphics);
		}

		if(mainMenu.active) {
			Graphics g = graphics;
			ListMenu listmenu = mainMenu;
			int rowInset = 0;
			// Resets any translation the renderer or dialog left behind, so the menu is placed in
			// screen coordinates.
			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
			// The panel extends 6 px above the list and is 12 px taller than it. Rows are drawn
			// inside a clip of listHeight and shifted up by scrollOffset.
			BaseScreen.drawPanel(listmenu.x - 2, listmenu.y - 6, listmenu.width, listmenu.listHeight + 12, graphics);
			graphics.translate(listmenu.x + 5, listmenu.bottomY + 2);
			graphics.setClip(-5, 0, listmenu.width, listmenu.listHeight);
			graphics.translate(0, -ListMenu.scrollOffset);
			if(hasPointerEvents) {
				rowInset = 5;
			} else {
				rowInset = 0;
			}

			// Row n starts at n times the row pitch plus rowInset. On touch screens the highlight
			// reaches 4 px beyond each edge of the row. The highlight and text are drawn only when
			// bottomY equals y.
			for(int menuRow = 0; menuRow < listmenu.items.size(); menuRow++) {
				g.setColor(0);
				if(menuRow == listmenu.selected && listmenu.y == listmenu.bottomY) {
					g.setColor(0xffdb49);
					if(!hasPointerEvents) {
						g.fillRect(0, menuRow * (BaseScreen.rowHeight + listmenu.rowGap) + rowInset, listmenu.width - 14, BaseScreen.rowHeight);
					} else {
						g.fillRect(0, menuRow * (BaseScreen.rowHeight + listmenu.rowGap) + rowInset - 4, listmenu.width - 14, BaseScreen.rowHeight + 8);
					}
				}
				if(listmenu.y == listmenu.bottomY) {
					Fonts.smallFont.drawText(g, ((MenuItem) listmenu.items.elementAt(menuRow)).text, 5, 3 + menuRow * (BaseScreen.rowHeight + listmenu.rowGap) + rowInset, 0);
				}
			}

			// Translation is reset and the clip widened so the soft key labels at the screen
			// bottom are not cut off.
			g.translate(-g.getTranslateX(), -g.getTranslateY());
			g.setClip(-1000, -1000, 2000, 2000);
			int labelInset;
			if(hasPointerEvents) {
				labelInset = 12;
			} else {
				labelInset = 3;
			}
			// The labels sit one line height plus the inset above the screen bottom: 12 px on
			// touch screens and 3 px otherwise.
			Fonts.smallFont.drawText(g, Labels2.leftLabel(), 5, screenHeight - Fonts.smallFont.lineHeight - labelInset, 0);
			Fonts.smallFont.drawText(g, Labels2.rightLabel(), screenWidth - 5, screenHeight - Fonts.smallFont.lineHeight - labelInset, 1);
		} else if(subMenu.ready) {
			Graphics g = graphics;
			ListLayout listlayout = subMenu;
			graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
			graphics.setClip(0, 0, screenWidth, screenHeight);
			// The sub-menu panel starts 25 px above topY to leave room above the first item.
			BaseScreen.drawPanel(graphics, listlayout.topY - 25, 4, listlayout.totalHeight + 25, "");
			int rowPitch;
			// The row pitch is 30 px on touch screens and 24 px otherwise; the highlight is 170 px
			// wide and centred on the screen.
			if(hasPointerEvents) {
				rowPitch = 30;
			} else {
				rowPitch = 24;
			}
			for(int itemRow = 0; itemRow < listlayout.items.size(); itemRow++) {
				g.setColor(0);
				if(itemRow == listlayout.cursor) {
					g.setColor(0xffdb49);
					g.fillRect(screenWidth / 2 - 85, listlayout.topY + itemRow * rowPitch - 1, 170, 24);
				}
				Fonts.largeFont.drawText(g, ((MenuItem) listlayout.items.elementAt(itemRow)).text, halfWidth, listlayout.topY + itemRow * rowPitch, 2);
			}
		}

		// The clip is opened before the widgets are painted so they are not limited to the menu's
		// clip.
		graphics.setClip(0, 0, 1000, 1000);
		for(int widgetIndex = 0; widgetIndex < updatables.size(); widgetIndex++) {
			if(!((Widget) updatables.elementAt(widgetIndex) instanceof BadgeOverlay)) {
				((Widget) updatables.elementAt(widgetIndex)).paint(graphics);
			}
		}
		// Only the first BadgeOverlay is painted, after every other widget, so it lies on top.
		for(int badgeIndex = 0; badgeIndex < updatables.size(); badgeIndex++) {
			if(((Widget) updatables.elementAt(badgeIndex) instanceof BadgeOverlay)) {
				((Widget) updatables.elementAt(badgeIndex)).paint(graphics);
				return;
			}
		}
	}

	/**
	 * When the platform's game-action table or the RIM table maps the key, the method returns
	 * early, and neither the dialog nor the renderer receives onKey. Otherwise both receive the
	 * code, and the raw-code table below sets the slot.
	 */
	public final void keyPressed(int keyCode) {
		if(hasNativeSoftKeys) {
			int k = getGameAction(keyCode);
			switch(k) {
				case 1:
					keyPressedFlag[2] = true;
					keyHeld[2] = true;
					return;
				case 2:
					keyPressedFlag[4] = true;
					keyHeld[4] = true;
					return;
				case 5:
					keyPressedFlag[6] = true;
					keyHeld[6] = true;
					return;
				case 6:
					keyPressedFlag[8] = true;
					keyHeld[8] = true;
					return;
				case 8:
					keyPressedFlag[5] = true;
					keyHeld[5] = true;
					return;
				default:
					// The dialog and the renderer then receive -6 or -7 rather than the original
					// code.
					if(keyCode == -21) {
						keyCode = -6;
					} else if(keyCode == -22) {
						keyCode = -7;
					}
			}
		} else if(isRimPlatform) {
			// Here -8 is select, and the codes 1, 2, 5 and 6 map to the same slots as the UP,
			// LEFT, RIGHT and DOWN game actions above.
			switch(keyCode) {
				case -8:
					keyPressedFlag[5] = true;
					keyHeld[5] = true;
					return;
				case 1:
					keyPressedFlag[2] = true;
					keyHeld[2] = true;
					return;
				case 2:
					keyPressedFlag[4] = true;
					keyHeld[4] = true;
					return;
				case 5:
					keyPressedFlag[6] = true;
					keyHeld[6] = true;
					return;
				case 6:
					keyPressedFlag[8] = true;
					keyHeld[8] = true;
					return;
			}
		}

		// The renderer receives the code as well, even while a dialog is open.
		if(activeDialog != null)
			activeDialog.onKey(keyCode);
		else
			mainMenu.getClass();

		renderer.onKey(keyCode);

		// Key codes not listed here reach only onKey and set no slot.
		switch(keyCode) {
			case -38:
			case -1:
				keyPressedFlag[2] = true;
				keyHeld[2] = true;
				return;

			case -39:
			case -2:
				keyPressedFlag[8] = true;
				keyHeld[8] = true;
				return;

			case -22:
			case -7:
				keyPressedFlag[13] = true;
				keyHeld[13] = true;
				return;

			case -21:
			case -6:
				keyPressedFlag[12] = true;
				keyHeld[12] = true;
				return;

			case 10:
			case -5:
				keyPressedFlag[5] = true;
				keyHeld[5] = true;
				return;

			case 42:
				keyPressedFlag[10] = true;
				keyHeld[10] = true;
				return;

			case 35:
				keyPressedFlag[11] = true;
				keyHeld[11] = true;
				return;

			case -3:
				keyPressedFlag[4] = true;
				keyHeld[4] = true;
				return;

			case -4:
				keyPressedFlag[6] = true;
				keyHeld[6] = true;
				return;
		}
	}

	/**
	 * Mirrors keyPressed but clears keyPressedFlag and never clears keyHeld. keyReleasedFlag is
	 * set for the soft keys, select, '*' and '#'. No onKey call is made on release.
	 */
	public final void keyReleased(int keyCode) {
		if(hasNativeSoftKeys) {
			int k = getGameAction(keyCode);
			switch(k) {
				case 1:
					keyPressedFlag[2] = false;
					return;
				case 2:
					keyPressedFlag[4] = false;
					return;
				case 5:
					keyPressedFlag[6] = false;
					return;
				case 6:
					keyPressedFlag[8] = false;
					return;
				case 8:
					keyPressedFlag[5] = false;
					return;
				default:
					if(keyCode == -21) {
						keyCode = -6;
					} else if(keyCode == -22) {
						keyCode = -7;
					}
			}
		} else if(isRimPlatform) {
			switch(keyCode) {
				case -8:
					keyPressedFlag[5] = false;
					return;
				case 1:
					keyPressedFlag[2] = false;
					return;
				case 2:
					keyPressedFlag[4] = false;
					return;
				case 5:
					keyPressedFlag[6] = false;
					return;
				case 6:
					keyPressedFlag[8] = false;
					return;
				// On RIM, a release of code 27 is handled below as the right soft key, -7.
				case 27:
					keyCode = -7;
					break;
			}
		}

		switch(keyCode) {
			case -38:
			case -1:
				keyPressedFlag[2] = false;
				return;

			case -39:
			case -2:
				keyPressedFlag[8] = false;
				return;

			case -22:
			case -7:
				keyPressedFlag[13] = false;
				keyReleasedFlag[13] = true;
				return;

			case -21:
			case -6:
				keyPressedFlag[12] = false;
				keyReleasedFlag[12] = true;
				return;

			case 42:
				keyPressedFlag[10] = false;
				keyReleasedFlag[10] = true;
				return;

			case 35:
				keyPressedFlag[11] = false;
				keyReleasedFlag[11] = true;
				return;

			case -3:
				keyPressedFlag[4] = false;
				return;

			// Releasing -4 clears both the right slot 6 and the left slot 4.
			case -4:
				keyPressedFlag[6] = false;
				keyPressedFlag[4] = false;
				return;

			case 10:
			case -5:
				keyPressedFlag[5] = false;
				keyReleasedFlag[5] = true;
				return;
		}
	}

	/**
	 * Updates only the current position; pointerDown stays as set by the press.
	 */
	protected final void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	/**
	 * Also clears a release still pending from this frame, so the new press is not also read as a
	 * tap.
	 */
	protected final void pointerPressed(int x, int y) {
		pointerDown = true;
		pointerReleased = false;
		pointerX = x;
		pointerY = y;
		pressStartX = x;
		pressStartY = y;
	}

	/**
	 * Reads the resource through InvertingInputStream. The stream holds an unsigned short count
	 * followed by that many DataInput UTF strings. An IOException is rethrown as a
	 * NullPointerException, so callers see only an unchecked exception.
	 */
	public static String[] loadStringTable() {
		try {
			DataInputStream datainputstream = new DataInputStream(new InvertingInputStream("".getClass().getResourceAsStream("/" + new String(new byte[] {
					80, 111, 111, 104
			}))));
			String[] astring = new String[datainputstream.readUnsignedShort()];
			for(int i = 0; i < astring.length; i++) {
				astring[i] = datainputstream.readUTF();
			}
			datainputstream.close();
			return astring;
		} catch(IOException ioexception) {
			throw new NullPointerException();
		}
	}

	/**
	 * Each stored version byte that reads back as -1 becomes 0. The values version is sent to the
	 * server, and then each cached data record that exists is decoded.
	 */
	public static void loadSavedData() {
		if((tileVersion = (byte) GeneralUtils.readByte("tileversion2")) == -1) {
			tileVersion = 0;
		}
		if((iconVersion = (byte) GeneralUtils.readByte("iconversion2")) == -1) {
			iconVersion = 0;
		}
		if((valuesVersion = (byte) GeneralUtils.readByte("valuesversion2")) == -1) {
			valuesVersion = 0;
		}
		if((playerVersion = (byte) GeneralUtils.readByte("playerVersion2")) == -1) {
			playerVersion = 0;
		}
		if((equipVersion = (byte) GeneralUtils.readByte("equipVersion2")) == -1) {
			equipVersion = 0;
		}
		if((levelVersion = (byte) GeneralUtils.readByte("levelCVersion2")) == -1) {
			levelVersion = 0;
		}
		// Sent with pair type 2 before any cached record is parsed.
		GameSender.getInstance().sendBytePairAlt((byte) 2, valuesVersion);
		// Without a cached values record, LoginScreen.showProgress is set instead of parsing.
		if(GeneralUtils.readRecord("valuesdata2") != null) {
			parseData(GeneralUtils.readRecord("valuesdata2"), (byte) 0);
		} else {
			LoginScreen.showProgress = true;
		}
		if(GeneralUtils.readRecord("icondata2") != null) {
			// The raw bytes are stored in the static field first, because the loader called next
			// works from that field.
			RoomScreen.archiveData = GeneralUtils.readRecord("icondata2");
			RoomScreen.loadMapImages();
		}
		if(GeneralUtils.readRecord("tiledata2") != null) {
			GeneralUtils.readRecord("tiledata2");
		}
		if(GeneralUtils.readRecord("playerdata2") != null) {
			BattlePlayer.playerData = GeneralUtils.readRecord("playerdata2");
			BattlePlayer.loadPlayerData();
		}
		if(GeneralUtils.readRecord("equipdata2") != null) {
			parseData(GeneralUtils.readRecord("equipdata2"), (byte) 1);
		}
		if(GeneralUtils.readRecord("levelCData2") != null) {
			parseData(GeneralUtils.readRecord("levelCData2"), (byte) 2);
		}
	}

	/**
	 * Wraps data in a Packet of the given type and dispatches on it: 0 is the stage table, 1 the
	 * equipment table with images, 2 the cell names. The packet is closed after the switch.
	 */
	public static void parseData(byte[] data, byte type) {
		Packet packet = new Packet(type, data);
		switch(type) {
			case 0:
				try {
					// Format: count byte, then for each stage an id byte, a short length with that
					// many data bytes, 5 shorts, a name and a file name. Errors are swallowed, so
					// stages read before a failure remain appended to BattleMap.levels, which is
					// added to rather than cleared. A count above 127 reads as negative and the
					// array allocation throws.
					BattleMap.stageCount = packet.stream.readByte();
					BattleMap.stageNames = new String[BattleMap.stageCount];
					BattleMap.stageFiles = new String[BattleMap.stageCount];
					for(int i = 0; i < BattleMap.stageCount; i++) {
						byte stageId = packet.stream.readByte();
						byte[] stageData = new byte[packet.stream.readShort()];
						packet.stream.read(stageData, 0, stageData.length);
						short stageValues[] = new short[5];
						for(int j = 0; j < 5; j++)
							stageValues[j] = packet.stream.readShort();
						BattleMap.stageNames[i] = packet.stream.readUTF();
						BattleMap.stageFiles[i] = packet.stream.readUTF();
						LevelData stageFrame = new LevelData(stageData, stageId, stageValues);
						BattleMap.levels.addElement(stageFrame);
					}
				} catch(Exception e) {
				}
				break;
			case 1:
				// Reset first, so a failure before setPartGroups leaves it empty.
				Costume.partGroups = new Vector();
				try {
					Vector slotList = new Vector();
					// In this case levelCount holds the number of slots.
					levelCount = packet.stream.readByte();
					byte slotIds[] = new byte[levelCount];
					for(int k = 0; k < levelCount; k++) {
						slotIds[k] = packet.stream.readByte();
						short slotItemCount = packet.stream.readShort();
						Slot slot;
						(slot = new Slot(slotIds[k])).count = slotItemCount;
						byte listCount;
						byte listIds[] = new byte[listCount = packet.stream.readByte()];
						Vector itemLists = new Vector();
						for(int listIndex = 0; listIndex < listCount; listIndex++) {
							listIds[listIndex] = packet.stream.readByte();
							ItemList itemlist = new ItemList(listIds[listIndex]);
							Vector equipments = new Vector();
							byte itemCount;
							// Each item takes 63 bytes, or 64 in list 0, which alone carries an
							// owner byte; elsewhere the owner stays 0.
							short itemIds[] = new short[itemCount = packet.stream.readByte()];
							short iconIndexes[] = new short[itemCount];
							byte rarities[] = new byte[itemCount];
							byte ownerIds[] = new byte[itemCount];
							for(int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
								itemIds[itemIndex] = packet.stream.readShort();
								if(listIds[listIndex] == 0) {
									ownerIds[itemIndex] = packet.stream.readByte();
								}
								iconIndexes[itemIndex] = packet.stream.readShort();
								rarities[itemIndex] = packet.stream.readByte();
								short spriteXs[] = new short[6];
								short spriteYs[] = new short[6];
								byte spriteWidths[] = new byte[6];
								byte spriteHeights[] = new byte[6];
								byte spriteOffsetsX[] = new byte[6];
								byte spriteOffsetsY[] = new byte[6];
								// Six sprite rectangles, each with x and y as shorts and width,
								// height and both offsets as bytes, 8 bytes in all.
								for(int statIndex = 0; statIndex < 6; statIndex++) {
									spriteXs[statIndex] = packet.stream.readShort();
									spriteYs[statIndex] = packet.stream.readShort();
									spriteWidths[statIndex] = packet.stream.readByte();
									spriteHeights[statIndex] = packet.stream.readByte();
									spriteOffsetsX[statIndex] = packet.stream.readByte();
									spriteOffsetsY[statIndex] = packet.stream.readByte();
								}
								byte bonuses[] = new byte[10];
								for(int bonusIndex = 0; bonusIndex < 10; bonusIndex++) {
									bonuses[bonusIndex] = packet.stream.readByte();
								}
								Equipment equipment;
								(equipment = new Equipment(itemIds[itemIndex], listIds[listIndex], spriteXs, spriteYs, spriteWidths, spriteHeights, spriteOffsetsX, spriteOffsetsY, iconIndexes[itemIndex], ownerIds[itemIndex])).requiredLevel = rarities[itemIndex];
								equipment.updateTotals();
								equipment.setBonuses(bonuses);
								equipment.setHalfBonuses(bonuses);
								equipments.addElement(equipment);
							}

							itemlist.items = equipments;
							itemLists.addElement(itemlist);
						}
						slot.entries = itemLists;
						slotList.addElement(slot);
					}

					Costume.setPartGroups(slotList);
					// After the slotList come a short-length panel image and then 10 short-length
					// frame images.
					byte panelData[] = new byte[packet.stream.readShort()];
					packet.stream.read(panelData, 0, panelData.length);
					EquipmentScreen.panelImage = Image.createImage(panelData, 0, panelData.length);
					// Bytes that do not form a valid image make createImage throw; the exception
					// is caught, so later frames stay unset.
					for(int frameIndex = 0; frameIndex < 10; frameIndex++) {
						byte frameImageData[] = new byte[packet.stream.readShort()];
						packet.stream.read(frameImageData, 0, frameImageData.length);
						Costume.frames[frameIndex] = Image.createImage(frameImageData, 0, frameImageData.length);
					}

				} catch(Exception e) {
				}
				break;
			case 2:
				try {
					byte cellCount;
					// Format: count byte, then for each cell a UTF name and an unsigned threshold
					// from 0 to 255. Only IOException is caught here, and updateStage runs only
					// after a complete read.
					Cell.names = new String[cellCount = packet.stream.readByte()];
					Cell.thresholds = new int[cellCount];
					for(int j = 0; j < cellCount; j++) {
						String s = packet.stream.readUTF();
						int threshold = packet.stream.readUnsignedByte();
						Cell.names[j] = s;
						Cell.thresholds[j] = threshold;
					}

					zing4u.session.updateStage();
					break;
				} catch(IOException e) {
					break;
				}
		}
		packet.close();
	}

	/**
	 * The argument order is swapped for GeneralUtils.saveRecord, which takes the data first.
	 */
	public static void saveRecord(String name, byte[] data) {
		GeneralUtils.saveRecord(data, name);
	}

	public static byte[] loadRecord(String name) {
		return GeneralUtils.readRecord(name);
	}

	public static void saveByte(String name, byte value) {
		GeneralUtils.saveByte(name, value);
	}

	/**
	 * Takes frame i from a vertical strip of square frames whose side is the image width; e.g.
	 * width 32 and i = 2 copy rows 64 to 95. A frame beyond the image height makes getRGB throw.
	 */
	public static Image cropSquare(Image image, int i) {
		int j = image.getWidth();
		int k = j;
		int ai[] = new int[k * k];
		image.getRGB(ai, 0, k, 0, i * k, k, k);

		return Image.createRGBImage(ai, k, k, true);
	}

	/**
	 * Rotates about the centre. GeneralUtils.sin and cos are scaled by 1024, so sin 1024 gives
	 * si = 256, which is 1.0 in 8.8. Samples that fall outside the image are clamped to the
	 * nearest edge pixel. With draw set, the result is painted centred on (drawX, drawY) and null
	 * is returned.
	 */
	public static Image drawRotatedImage(Image image, int angle, Graphics g, int drawX, int drawY, boolean draw) {
		// Output has the source size, so rotated corners are cut off. Check at angle 0: co is 256
		// and si is 0, so at x = 0 xt is 0 and yt is y times 256, and each pixel samples itself.
		int width = image.getWidth();
		int height = image.getHeight();

		int[] aimgCopy = new int[width * height];

		image.getRGB(aimgCopy, 0, width, 0, 0, width, height);
		int[] rgb = new int[width * height];

		float sin = GeneralUtils.sin(angle);
		float cos = GeneralUtils.cos(angle);
		// 8.8 fixed-point rotation with nearest-neighbour sampling
		int si = (int) (256.0F * sin) / 1024;
		// The integer division truncates toward zero.
		int co = (int) (256.0F * cos) / 1024;
		int yOrigin = -(height >> 1);

		for(int y = 0, i = 0; y < height; y++, yOrigin++) {
			int xt = yOrigin * si - (width >> 1) * co + ((width >> 1) << 8);
			int yt = yOrigin * co + (width >> 1) * si + ((height >> 1) << 8);

			// Works in reverse: each output pixel computes its source point, and one column to the
			// right adds co to xt and subtracts si from yt.
			for(int x = 0; x < width; x++, i++) {
				int xe = xt >> 8;
				int ye = yt >> 8;

				if(xe < 0) {
					xe = 0;
				}
				if(ye < 0) {
					ye = 0;
				}
				if(xe > width - 1) {
					xe = width - 1;
				}
				if(ye > height - 1) {
					ye = height - 1;
				}

				rgb[i] = aimgCopy[xe + ye * width];

				xt += co;
				yt -= si;
			}
		}

		if(draw) {
			g.drawRGB(rgb, 0, width, drawX - width / 2, drawY - height / 2, width, height,
					true);
			return null;
		}

		return Image.createRGBImage(rgb, width, height, true);
	}

	/**
	 * run() reads the release during one frame, then clears it.
	 */
	protected final void pointerReleased(int x, int y) {
		pointerReleased = true;
		pointerDown = false;
		pointerX = x;
		pointerY = y;
	}

	/**
	 * Bounds are inclusive, so x = 10 and width = 20 accept 10 through 30. Returns true only while
	 * touching or in the frame of a release.
	 */
	public static boolean isPointerInRect(int x, int y, int width, int height) {
		if((pointerDown || pointerReleased) && pointerX >= x && pointerX <= x + width && pointerY >= y && pointerY <= y + height)
			return true;
		else
			return false;
	}

	/**
	 * Tests where the touch began, so a drag that started inside still counts after leaving the
	 * rectangle.
	 */
	public static boolean wasPointerInRect(int x, int y, int width, int height) {
		return (pointerDown || pointerReleased) && pressStartX >= x && pressStartX <= x + width && pressStartY >= y && pressStartY <= y + height;
	}

	/**
	 * Each show method reuses the single dialogBox, so it replaces the message of any dialog
	 * already open.
	 */
	public static void showMessage(String s) {
		dialogBox.setMessage(s, null, new MenuItem("OK", new CloseMessageAndRefreshAction()), null);
		activeDialog = dialogBox;
	}

	public static void showMessageWithCallback(String s, Callback callback) {
		dialogBox.setMessage(s, null, new MenuItem("OK", new ChainedClearAction(callback)), null);
		activeDialog = dialogBox;
	}

	/**
	 * The middle item has empty text but runs the same action as the confirm item.
	 */
	public static void showConfirm(String s, Callback action) {
		dialogBox.setMessage(s, new MenuItem(Labels2.confirmLabel(), action), new MenuItem("", action), new MenuItem(Labels2.rightLabel(), new RefreshBeforeClearAction()));
		activeDialog = dialogBox;
	}

	public static void showConfirmWithCallbacks(String s, Callback callback1, Callback callback2) {
		dialogBox.setMessage(s, new MenuItem(Labels2.confirmLabel(), callback1), new MenuItem("", callback1), new MenuItem(Labels2.rightLabel(), callback2));
		activeDialog = dialogBox;
	}

	public static void showCancelDialog(String s) {
		dialogBox.setMessage(s, null, new MenuItem("Cancel", new RefreshBeforeClearAltAction()), null);
		activeDialog = dialogBox;
	}

	/**
	 * min is inclusive and max exclusive, e.g. (3, 7) gives 3 to 6. max must exceed min, or
	 * nextInt throws IllegalArgumentException.
	 */
	public static int randomInt(int min, int max) {
		return min + random.nextInt(max - min);
	}

	/**
	 * Shows a message with no menu items.
	 */
	public static void showAlert(String s) {
		dialogBox.setMessage(s, null, null, null);
		activeDialog = dialogBox;
	}

	/**
	 * With no dialog, run() passes input to renderer.handleInput again and paint() stops drawing
	 * the dialog.
	 */
	public static void clearDialog() {
		activeDialog = null;
	}
}
