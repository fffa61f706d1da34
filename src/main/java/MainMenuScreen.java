/*
 * Drives a multi-level menu whose list panel slides open and shut over an animated sky, holding
 * the main items, a submenu per item or a deeper list. setupMenuTables must fill the static label
 * tables before construction. switchScreen picks a list and sizes itemXPositions, whose length is
 * the row count all other code reads. Keys or taps move selectedIndex, and choosing a row calls
 * beginClose; update then runs the closing slide and dispatches on currentScreenType,
 * currentSubMenu and selectedIndex. While actionPending is set the panel stays shut and hidden
 * until startSlideIn.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;

public final class MainMenuScreen extends BaseScreen {
	/**
	 * Row under the cursor in the current list; when a main row opens its submenu it also becomes
	 * currentSubMenu, the menuItemTable slot.
	 */
	private int selectedIndex = 0;

	private static byte shopIndex;

	public static byte confirmIndex;

	private static byte requestIndex;

	private static byte groupIndex;

	private static byte profileIndex;

	private static byte infoIndex;

	public static byte alternateIndex;

	private static byte versusTableIndex;

	public static String eventLabel;

	public static String groupUrl;

	public static String eventUrl;

	public static String[][] menuItemTable;

	/**
	 * List level: 0 main, 1 submenu, 2 and 3 deeper lists; update, paint and switchScreen branch
	 * on it.
	 */
	private static int currentScreenType;

	/**
	 * Main index whose submenu is open; only level 1 sets it, so level 2 lists keep their parent's
	 * index, which their dispatch and paint test.
	 */
	private static int currentSubMenu;

	public static boolean matchFlag;

	public static boolean forceRedraw;

	public static String[] mainMenuLabels;

	/**
	 * Holds the screen centre x for each row; its length is the row count used by input,
	 * scrolling, layout and painting.
	 */
	private static int[] itemXPositions;

	static {
		// menuItemTable slot painted and dispatched at level 3.
		versusTableIndex = 8;
		eventLabel = "SỰ KIỆN";
		menuItemTable = new String[10][];
		new Vector();
		forceRedraw = false;
	}

	private MenuItem secondaryButton;

	private MenuItem primaryButton;

	/**
	 * Horizontal offset shared by all main labels wider than 85 px; paint advances it and reverses
	 * its step at the ends.
	 */
	private Oscillator cursorWobble = new Oscillator(0, 1);

	private boolean isClosing = false;

	private boolean isOpening = false;

	/**
	 * Chosen by beginClose: true dispatches the selected row once shut, false steps back one
	 * level.
	 */
	private boolean closeAction;

	private int rowHeight;

	private int listTop;

	/**
	 * Full panel height for the slide, set by layoutMenu.
	 */
	private int slideLimit;

	/**
	 * Current panel height while sliding; clipHeight trails it by 30.
	 */
	private int slideOffset;

	/**
	 * Set when a choice hands control to another screen, dialog or request; the panel then stays
	 * shut and unpainted until startSlideIn.
	 */
	public boolean actionPending;

	private int visibleRowCount;

	/**
	 * Height of the list clip in paint; 0 hides the rows.
	 */
	private int clipHeight;

	private int panelTop;

	/**
	 * Largest scroll a drag may reach; computed in switchScreen and startSlideIn.
	 */
	private int scrollMax;

	/**
	 * Where the list should scroll to; interpolateScroll eases scrollPosition toward it.
	 */
	private int scrollTarget;

	private int scrollPosition;

	/**
	 * Carries the low four bits of each easing step into the next frame.
	 */
	private int scrollVelocity;

	private int scrollDelta;

	private boolean dragActive = false;

	/**
	 * scrollPosition when the current drag began; the finger's travel is added to it.
	 */
	private int scrollAnchor = 0;

	private int listWidth;

	/**
	 * Fills the main labels and submenu tables. Mode 0 puts the confirm item at index 2, mode 1 an
	 * alternate item with an empty label; the other indexes match in both. A main index doubles as
	 * its submenu's menuItemTable slot, so slot 0 is the play submenu, shopIndex 1 the shop and
	 * profileIndex 5 the profile; slots 6 and 8 hold the versus lists painted at levels 2 and 3.
	 */
	public static void setupMenuTables(int mode) {
		if (mode == 0) {
			shopIndex = 1;
			confirmIndex = 2;
			requestIndex = 3;
			groupIndex = 4;
			profileIndex = 5;
			infoIndex = 6;
			mainMenuLabels = new String[] { Labels2.playMenuLabel(), Labels2.shopMenuLabel(), Labels2.confirmMenuLabel(),
					Labels2.requestMenuLabel(), Labels2.groupMenuLabel(), Labels2.profileMenuLabel(), Labels2.infoMenuLabel() };
		}

		if (mode == 1) {
			shopIndex = 1;
			alternateIndex = 2;
			requestIndex = 3;
			groupIndex = 4;
			profileIndex = 5;
			infoIndex = 6;
			mainMenuLabels = new String[] { Labels2.playMenuLabel(), Labels2.shopMenuLabel(), "",
					Labels2.requestMenuLabel(), Labels2.groupMenuLabel(), Labels2.profileMenuLabel(), Labels2.infoMenuLabel() };
		}

		menuItemTable[0] = new String[] { Labels2.versusModesLabel(),
				Labels2.roomListLabel(), Labels2.matchLabel(), Labels2.rankingLabel(),
				Labels2.aiBattleLabel(), Labels2.wheelLabel() };
		menuItemTable[profileIndex] = new String[] { Labels2.profileModesLabel(),
				Labels2.statusLabel(), Labels2.groupRequestLabel(), Labels2.inventoryLabel(),
				"BẢN THÂN", Labels2.settingsLabel(),
				Labels2.renameLabel() };

		menuItemTable[6] = new String[] { Labels2.quickVersusLabel(), "1 VS 1", "2 VS 2",
				"3 VS 3", "4 VS 4", Labels2.specialVersusLabel() };

		menuItemTable[shopIndex] = new String[] { Labels2.storeLabel(), Labels2.storeListLabel(),
				Labels2.storeQueryLabel(), Labels2.storeOfferLabel() };

		menuItemTable[versusTableIndex] = new String[] { "1 VS 1",
				"2 VS 2", "3 VS 3", "4 VS 4",
				"ĐẤU TRÙM" };
	}

	/**
	 * Starts at the main list and builds the commands: left and centre close with dispatch, and
	 * the right command swaps between primaryButton on the main list and secondaryButton in
	 * submenus. Needs setupMenuTables first, since switchScreen reads mainMenuLabels.
	 */
	public MainMenuScreen() {
		BaseScreen.viewHeight = GameCanvas.screenHeight;

		currentScreenType = 0;
		currentSubMenu = 0;

		// Runs before rowHeight and listTop are set, so its scroll values use zeros; onEnter
		// recomputes them through layoutMenu and startSlideIn.
		this.switchScreen(currentScreenType, currentSubMenu);

		MenuOwnerListener x = new MenuOwnerListener(this);
		this.secondaryButton = new MenuItem(Labels2.backLabel(),
				new ResetFlagAction(this));
		this.primaryButton = new MenuItem(Labels2.menuLabel(),
				new ConfirmLogoutAction(this));
		this.leftCommand = new MenuItem(Labels2.selectLabel(), x);
		this.centerCommand = new MenuItem("", x);
		this.rightCommand = this.primaryButton;
		Cell session = zing4u.session;
		zing4u.session.buildUpperRoute();

		// With the flag for the session's direction set, the lower route is built too; paint
		// chooses the costume by the same test.
		if (zing4u.flags[session.direction]) {
			session.buildLowerRoute();
		}

		super.persistent = true;

		// Taller rows on touch screens: 32 px rather than 20.
		if (GameCanvas.hasPointerEvents) {
			rowHeight = 32;
		} else rowHeight = 20;
	}

	/**
	 * Places the list for the device type and sizes the panel. Key devices put the list just above
	 * mid-screen; touch devices start it at y 80 and fit as many rows as the space above the
	 * bottom bar allows. The row count never exceeds the list length, and slideLimit adds 35 px,
	 * capped at 154 on key devices or at the space down to 15 px below the bottom bar's top on
	 * touch devices; for example 6 rows of 20 give 155, cut to 154.
	 */
	private void layoutMenu() {
		this.listTop = !GameCanvas.hasPointerEvents ? (BaseScreen.viewHeight >> 1)
				- 10 : 80;

		this.panelTop = this.listTop - 25;

		this.visibleRowCount = (GameCanvas.halfHeight - 20) / this.rowHeight;
		if (GameCanvas.hasPointerEvents)
			this.visibleRowCount = (GameCanvas.screenHeight - this.listTop - BaseScreen.bottomBarHeight - 10) / this.rowHeight;

		if (this.visibleRowCount >= MainMenuScreen.itemXPositions.length)
			this.visibleRowCount = MainMenuScreen.itemXPositions.length;

		this.slideLimit = this.visibleRowCount
				* this.rowHeight + 35;

		if (this.slideLimit > (!GameCanvas.hasPointerEvents ? 154 : GameCanvas.screenHeight - BaseScreen.bottomBarHeight + 15 - this.listTop)) {
			this.slideLimit = !GameCanvas.hasPointerEvents ? 154 : GameCanvas.screenHeight - BaseScreen.bottomBarHeight + 15 - this.listTop;
		}

	}

	/**
	 * layoutMenu must run before startSlideIn, which computes scrollMax from the listTop and
	 * rowHeight it sets.
	 */
	public final void onEnter() {
		LoginScreen.debugMode = true;
		this.actionPending = false;
		this.layoutMenu();
		this.startSlideIn();

		super.onEnter();
	}

	/**
	 * Makes screenType the current level and sizes itemXPositions from its labels; any other level
	 * keeps the previous array. The main list restores the cursor to subMenu, so backing out of a
	 * submenu lands on the item that opened it; level 1 records subMenu as currentSubMenu and
	 * starts at row 0. Level 2 leaves the cursor, currentSubMenu and right command unchanged.
	 */
	private void switchScreen(int screenType, int subMenu) {
		if (screenType == 0) {
			itemXPositions = new int[MainMenuScreen.mainMenuLabels.length];
		} else if (screenType == 1) {
			itemXPositions = new int[MainMenuScreen.menuItemTable[subMenu].length];
		} else if (screenType == 2) {
			itemXPositions = new int[MainMenuScreen.menuItemTable[subMenu].length];
		}

		currentScreenType = screenType;

		for (int index = 0; index < itemXPositions.length; ++index) {
			itemXPositions[index] = GameCanvas.screenWidth >> 1;
		}

		if (screenType == 0) {
			this.selectedIndex = subMenu;
			this.scrollTo(subMenu, itemXPositions.length);
			this.rightCommand = this.primaryButton;
		} else if (screenType == 1) {
			currentSubMenu = subMenu;
			this.selectedIndex = 0;

			// Counting two extra rows lets the scroll limit run two rows past the list.
			this.scrollTo(0, itemXPositions.length + 2);
			this.rightCommand = this.secondaryButton;
		}

		int topOffset = GameCanvas.hasPointerEvents ? 5 : 0;

		// Content bottom minus usable height: listTop 80 plus 7 rows of 32 is 304, and with 200 px
		// usable it gives 104; a short list gives a negative value, which the drag clamp turns
		// into 0.
		this.scrollMax = listTop + itemXPositions.length * rowHeight - (GameCanvas.screenHeight - BaseScreen.bottomBarHeight - 30 - topOffset);

	}

	/**
	 * Starts the opening slide from 50 px, recomputes scrollMax with the current layout and lets
	 * the panel paint again by clearing actionPending.
	 */
	public final void startSlideIn() {
		actionPending = false;
		isOpening = true;
		slideOffset = 50;

		int topOffset = GameCanvas.hasPointerEvents ? 5 : 0;

		this.scrollMax = listTop + itemXPositions.length * rowHeight - (GameCanvas.screenHeight - BaseScreen.bottomBarHeight - 30 - topOffset);

	}

	/**
	 * Starts the closing slide; update acts on closeAction once the panel is shut.
	 */
	public final void beginClose(boolean closeAction) {
		actionPending = false;
		isClosing = true;
		this.closeAction = closeAction;
	}

	/**
	 * Per frame: moves the sky, weather and particles, eases the scroll, then advances whichever
	 * slide is running. The closing slide ends in the dispatch for the selected row or a step
	 * back, and the panel reopens unless that choice set actionPending.
	 */
	public final void update() {
		SkyScroller.offset += 3;
		BattleScreen.weather.updateParticles();
		interpolateScroll();
		Particles.spawn();
		Particles.update();

		if (isOpening) {
			// The opening slide shows at most 6 rows.
			if (visibleRowCount > 6)
				visibleRowCount = 6;
			int visibleHeight = this.visibleRowCount * this.rowHeight;

			// Grows by a quarter of slideLimit per frame: with 154 it goes 50, 88, 126, then 164
			// is clamped to 154 and opening ends.
			this.slideOffset += this.slideLimit / 4;
			this.clipHeight = this.slideOffset - 30;

			if (this.clipHeight > visibleHeight) {
				this.clipHeight = visibleHeight;
			}

			if (this.slideOffset > this.slideLimit) {
				this.slideOffset = this.slideLimit;
				this.clipHeight = visibleHeight;
				this.isOpening = false;
			}
		}

		if (this.isClosing) {
			// Shrinks by a quarter per frame; with 154 it goes 116, 78, 40, then 2 is raised to 38
			// and the close completes. Below 40 px of clip the rows are hidden at once.
			this.slideOffset -= this.slideLimit / 4;
			this.clipHeight = this.slideOffset - 30;

			if (this.clipHeight < 40) {
				this.clipHeight = 0;
			}

			if (this.slideOffset < 38) {
				this.slideOffset = 38;
				this.clipHeight = 0;

				if (this.closeAction) {
					if (MainMenuScreen.currentScreenType == 0) {
						// Play, shop and profile open their submenus; selectedIndex becomes the
						// table slot.
						if (this.selectedIndex == 0) {
							this.actionPending = false;
							switchScreen(1, this.selectedIndex);
						} else if (this.selectedIndex == shopIndex) {
							this.actionPending = false;
							switchScreen(1, this.selectedIndex);
						} else if (this.selectedIndex == requestIndex) {
							// Sends a typed-text request with code 0 and empty text, then waits
							// behind a cancel dialog.
							this.actionPending = true;
							GameSender.getInstance().sendTypedText(
									(byte) 0, "");
							GameCanvas.showCancelDialog(Labels2.waitLabel());
						} else if (this.selectedIndex == alternateIndex) {
							// actionPending stays false here, so the menu reopens after the notice
							// screen's onEnter.
							GameCanvas.noticeScreen.onEnter();
						} else if (this.selectedIndex == confirmIndex) {
							this.actionPending = true;
							GameCanvas.showConfirm(Labels2.confirmPrompt(),
									new OpenEventUrlAction(this));
						} else if (this.selectedIndex == groupIndex) {
							this.actionPending = true;
							Cell session = zing4u.session;
							// With a positive groupId that id is sent and ClanScreen.fromMenu set;
							// otherwise a confirm prompt leads to the group URL action.
							if (zing4u.session.groupId > 0) {
								GameSender.getInstance().sendByteValue(
										session.groupId);
								ClanScreen.fromMenu = true;
							} else {
								GameCanvas.showConfirm(Labels2.groupPrompt(),
										new OpenGroupUrlAction(this));
							}
						} else if (this.selectedIndex == profileIndex) {
							switchScreen(1, this.selectedIndex);
						} else if (this.selectedIndex == infoIndex) {
							this.actionPending = true;
							// The inbox screen is created on first use and then opened with this
							// menu.
							if (GameCanvas.inboxScreen == null) {
								GameCanvas.inboxScreen = new InboxScreen();
							}

							GameCanvas.inboxScreen.open(this);
						}
					} else if (MainMenuScreen.currentScreenType == 1) {
						if (MainMenuScreen.currentSubMenu == 0) {
							// Every case but 0 hands over control, so the panel stays shut.
							this.actionPending = true;

							switch (this.selectedIndex) {
							case 0:
								this.actionPending = false;
								// Row 0 opens the level-2 versus list; currentSubMenu stays 0,
								// which makes paint draw menuItemTable[6], and its rows are sized
								// from menuItemTable[0], which also has six entries.
								this.switchScreen(2, this.selectedIndex);
								break;
							case 1:
								GameCanvas.roomListScreen.open(this);
								break;
							case 2:
								this.actionPending = true;
								// Sets matchFlag, sends packet type 99 with no payload, then shows
								// a wait message.
								MainMenuScreen.matchFlag = true;
								GameSender sender = GameSender.getInstance();
								Packet packet = new Packet((byte) 99);
								sender.connection.send(packet);
								GameCanvas.showMessage(Labels2.waitLabel());
								break;
							case 3:
								this.actionPending = true;
								GameCanvas.characterScreen.onEnter();
								GameCanvas.characterScreen.open(this);
								break;
							case 4:
								// Marks aiMode and a forced redraw, sends packet type -6 and
								// waits.
								BattleScreen.aiMode = true;
								forceRedraw = true;

								sender = GameSender.getInstance();
								packet = new Packet((byte) -6);
								sender.connection.send(packet);
								packet.close();

								GameCanvas.showMessage(Labels2.waitLabel());

								break;
							case 5:
								if (GameCanvas.wheelScreen == null) {
									GameCanvas.wheelScreen = new WheelScreen();
								}

								GameCanvas.wheelScreen.open(this);
								break;
							}
						} else if (MainMenuScreen.currentSubMenu == profileIndex) {
							this.actionPending = true;

							switch (this.selectedIndex) {
							case 0:
								this.actionPending = false;
								// Row 0 opens the level-2 list from menuItemTable[7], while
								// currentSubMenu keeps profileIndex so paint and dispatch still
								// find it.
								this.switchScreen(2, 7);
								break;
							case 1:
								GameSender.getInstance().sendSignal();
								GameCanvas.showCancelDialog(Labels2.waitLabel());
								break;
							case 2:
								ClanScreen.fromMenu = false;
								GameCanvas.showMessage(Labels2.waitLabel());
								GameSender.getInstance().sendSubByte((byte) 0);
								break;
							case 3:
								if (GameCanvas.taskScreen == null) {
									GameCanvas.taskScreen = new TaskListScreen();
								}

								GameSender.getInstance().sendOptionalByte((byte) 0, (byte) -1);
								GameCanvas.showMessage(Labels2.waitLabel());
								break;
							case 4:
								GameSender.getInstance().sendIntCode(zing4u.session.id);
								GameCanvas.showMessage(Labels2.waitLabel());
								break;
							case 5:
								GameCanvas.shopMenuScreen.open(this);
								break;
							case 6:
								// Rename: a three-slot buffer shared through the prompt chain and
								// the old, new and retype prompts; the prompt dialog opens on the
								// first and becomes the active dialog.
								String[] nameBuffer = new String[3];
								String[] labelArray = new String[]{
										Labels2.oldNamePrompt(),
										Labels2.newNamePrompt(),
										Labels2.retypeNamePrompt()};

								GameCanvas.promptDialog.setMessage(labelArray[0],
										new SaveNameAction(this, nameBuffer,
												labelArray), new ReleaseAction(
												this), 2);
								GameCanvas.activeDialog = GameCanvas.promptDialog;
							}
						} else if (MainMenuScreen.currentScreenType == shopIndex) {
							this.actionPending = true;

							switch (this.selectedIndex) {
							case 0:
								// Row 0 opens the shop screen, creating it once and resetting its
								// counts first.
								this.actionPending = true;
								if (GameCanvas.shopMenuScreen == null) {
									GameCanvas.shopMenuScreen = new ShopScreen();
								}
								ShopScreen.resetCounts();
								GameCanvas.shopMenuScreen.open(this);
								break;
							case 1:
								this.actionPending = true;
								GameSender sender = GameSender.getInstance();
								Packet packet = new Packet(
										(byte) 103);
								sender.connection.send(packet);
								GameCanvas.showMessage(Labels2.waitLabel());
								break;
							case 2:
								this.actionPending = true;
								GameSender.getInstance().sendByteQuad(
										(byte) 0, (byte) -1, (byte) -1,
										(byte) -1);
								GameCanvas.showMessage(Labels2.waitLabel());
								break;
							case 3:
								this.actionPending = true;
								GameSender.getInstance().sendConditionalTriple(
										(byte) 0, (byte) -1, (byte) -1);
								GameCanvas.showMessage(Labels2.waitLabel());
							}
						}
					} else if (MainMenuScreen.currentScreenType == 2) {
						// Level 2 rows all send a request: in the versus list row 0 sends option
						// codes and others their index through sendMenuChoice; in the profile list
						// the index goes with 0.
						this.actionPending = true;
						if (MainMenuScreen.currentSubMenu == 0) {
							if (this.selectedIndex == 0) {
								GameSender.getInstance().sendOptionCodes((byte) 0, (byte) -1);
							} else {
								MainMenuScreen
										.sendMenuChoice((byte) this.selectedIndex);
							}
						} else if (MainMenuScreen.currentSubMenu == profileIndex) {
							GameSender.getInstance()
									.sendByteIntAlt(
											(byte) this.selectedIndex, 0);
						}
					} else if (MainMenuScreen.currentScreenType == 3) {
						if (MainMenuScreen.currentSubMenu == 0) {
							// Level 3 sends the row index minus one as the choice.
							this.actionPending = true;
							sendMenuChoice((byte) (this.selectedIndex - 1));
						}
					}

					// Re-measures rows and panel height for the list just chosen before the panel
					// reopens.
					layoutMenu();
				} else {
					// Back: one level up, never below the main list, with currentSubMenu as the
					// cursor on the main list.
					int prevType;
					if ((prevType = currentScreenType - 1) < 0) {
						prevType = 0;
					}

					switchScreen(prevType, currentSubMenu);
					layoutMenu();
				}

				isClosing = false;
				if (!actionPending) {
					isOpening = true;
				}

			}
		}

		super.update();
	}

	/**
	 * Starts an AI-mode battle against an "Enemy" copy of the player: both cells take the
	 * session's direction, level 1 and the five page scores from values, so values needs at least
	 * five entries. The fight screen is created once, started with xs, ys and kinds and entered;
	 * only then are player 0 selected, revived, given zeroed item slots, angle 70, training step 0
	 * and team 0, so these writes override anything start set.
	 */
	public static void setupBattleScene(byte battleType, short[] xs,
			short[] ys, short[] kinds, short[] values) {
		GameCanvas.roomLobbyScreen.slots.removeAllElements();

		Cell cell;
		(cell = new Cell()).title = "";
		// The player's own cell: PlayerTable takes the fighter with the session's id as the local one.
		cell.id = zing4u.session.id;
		cell.direction = zing4u.session.direction;
		cell.score = 1;
		cell.updateStage();

		for (int i = 0; i < 5; ++i) {
			cell.pageScores[cell.direction][i] = values[i];
		}

		cell.buildUpperRoute();

		GameCanvas.roomLobbyScreen.slots.addElement(cell);

		Cell enemyCell;
		(enemyCell = new Cell()).title = "Enemy";
		enemyCell.direction = zing4u.session.direction;
		enemyCell.score = 1;
		enemyCell.updateStage();

		for (int i = 0; i < 5; ++i) {
			enemyCell.pageScores[enemyCell.direction][i] = values[i];
		}

		enemyCell.buildUpperRoute();

		GameCanvas.roomLobbyScreen.slots.addElement(enemyCell);
		if (GameCanvas.fightScreen == null) {
			GameCanvas.fightScreen = new BattleScreen();
		}

		GameCanvas.fightScreen.start(battleType, xs, ys, kinds);
		GameCanvas.fightScreen.onEnter();
		BattleScreen.aiMode = true;
		BattleScreen.camera.moveTo(0);
		PlayerTable.switchPlayer((byte) 0);
		((BattlePlayer) PlayerTable.players[0]).dead = false;
		PlayerTable.players[0].itemSlots = RoomScreen.createZeroArray();

		BattleScreen.trainingStep = 0;
		PlayerTable.players[0].angle = 70;
		BattleScreen.currentTeam = 0;
	}

	public final void showHelpPanel() {
		if (GameCanvas.equipmentShopScreen == null) {
			GameCanvas.equipmentShopScreen = new EquipmentShopScreen();
		}

		GameCanvas.equipmentShopScreen.open(this);
	}

	/**
	 * Sends a one-byte choice as packet type 28 and shows a cancel dialog; a write IOException is
	 * ignored and the packet still goes out.
	 */
	private static void sendMenuChoice(byte value) {
		GameSender sender = GameSender.getInstance();
		Packet packet = new Packet((byte) 28);

		try {
			packet.out.writeByte(value);
		} catch (IOException e) {
		}

		sender.connection.send(packet);
		packet.close();
		GameCanvas.showCancelDialog(Labels2.waitLabel());

	}

	/**
	 * Eases scrollPosition a quarter of the remaining distance per frame. The difference is
	 * shifted left by 2 (shift binds looser than minus), added to scrollVelocity, and the position
	 * moves by that over 16; the low four bits stay in scrollVelocity for the next frame. From 0
	 * toward 100: 400 moves 25 and keeps 0, then 300 moves 18 and keeps 12.
	 */
	public final void interpolateScroll() {
		if (scrollPosition != scrollTarget) {
			scrollDelta = scrollTarget - scrollPosition << 2;
			scrollVelocity += scrollDelta;
			scrollPosition += scrollVelocity >> 4;

			scrollVelocity &= 0xf;
		}
	}

	/**
	 * Draws sky, suns and particles, then the base screen; the panel and rows only while no action
	 * is pending. Rows are clipped to the sliding panel height and shifted up by scrollPosition,
	 * so row i sits at listTop plus i times rowHeight in list space.
	 */
	public final void paint(Graphics graphics) {

		Background.drawSky(graphics);
		Backdrop.drawSuns(graphics);
		Particles.draw(graphics);

		super.paint(graphics);

		if (!this.actionPending) {
			BaseScreen.drawPanel(graphics, this.panelTop, 3, this.slideOffset, null);

			Fonts.tiny.drawString(graphics, "2.3.8", GameCanvas.screenWidth - 2, 2, 1);

			if (MainMenuScreen.currentScreenType == 1
					|| MainMenuScreen.currentScreenType == 2) {
				int top, centerX;

				if (!GameCanvas.hasPointerEvents) {
					top = BaseScreen.viewHeight / 2 - 80;
					centerX = BaseScreen.viewWidth >> 1;
				} else {
					centerX = BaseScreen.viewWidth >> 1;
					top = 10;
				}

				// Submenus of item 0 on screens at least 200 px wide show a player card: stage
				// icon, animated character, name, stat value, level and both balances.
				if (MainMenuScreen.currentSubMenu == 0 && GameCanvas.screenWidth >= 200) {

					RoomScreen.drawIcon(zing4u.session.stage, centerX - 60,
							top + 5, 17, graphics);

					Cell session = zing4u.session;
					Costume costume;

					if (zing4u.flags[session.direction]) {
						costume = session.lowerRoute;
					} else {
						costume = session.upperRoute;
					}

					int sequenceKey;
					// Frames 3 and 4 of every 5 use sequence 5, the others 4, giving a two-pose
					// loop.
					sequenceKey = GameCanvas.frameCounter % 5 > 2 ? 5 : 4;

					BattlePlayer.drawCharacter(session.direction, sequenceKey, centerX - 60,
							top + 40, 0, costume, graphics);

					int infoX = centerX - 30;

					Fonts.info.drawString(
							graphics,
							Labels2.nameCaption()
									+ ": " + zing4u.session.title, infoX - 10, top - 20, 0);

					graphics.drawImage(BaseScreen.statIcon, infoX - 10,
							top - 2, 0);

					Fonts.info.drawString(graphics,
							String.valueOf(session.timer), infoX + 10,
							top, 0);

					Fonts.info.drawString(graphics,
							"Level: " + zing4u.session.score, infoX - 10,
							top + 14, 0);

					Fonts.info.drawString(graphics,
							zing4u.session.coinBalance + Labels2.delayUnit() + " - "
									+ zing4u.session.luongBalance + " "
									+ Labels2.speedUnit(), infoX - 10,
							top + 28, 0);

				}

				// Without touch input the submenu's title is the main label at currentSubMenu.
				if (!GameCanvas.hasPointerEvents)
					Fonts.menu.drawString(graphics,
						MainMenuScreen.mainMenuLabels[MainMenuScreen.currentSubMenu],
						BaseScreen.viewWidth >> 1, 5,
						2);
			}

			listWidth = 152;

			int listX = GameCanvas.screenWidth / 2 - listWidth / 2;
			graphics.setClip(listX + 5, this.listTop, this.listWidth - 10, this.clipHeight);
			graphics.translate(0, -this.scrollPosition);

			int topOffset = GameCanvas.hasPointerEvents ? 5 : 0;

			// No highlight bar while closing; the right cap is the left cap image rotated 180
			// degrees (transform 3) and anchored top-right (24) at the bar's end.
			if (!this.isClosing) {
				graphics.setColor(0x337dff);

				graphics.fillRect(listX, listTop + this.selectedIndex * this.rowHeight + topOffset,
						this.listWidth, 22);

				int rowY = listTop + this.selectedIndex * this.rowHeight + topOffset;

				graphics.drawImage(BattleScreen.highlightCap,
						listX, rowY, 0);
				graphics.drawRegion(BattleScreen.highlightCap,
						0, 0, 14, 21, 3, listX + this.listWidth, rowY, 24);

			}

			for (int row = 0; row < MainMenuScreen.itemXPositions.length; ++row) {
				if (MainMenuScreen.currentScreenType == 0) {

					String label = MainMenuScreen.mainMenuLabels[row];
					int textWidth;
					// Labels too wide for the list scroll back and forth
					if ((textWidth = Fonts.regular.stringWidth(label)) > 85) {
						// overflow is how far left the label may travel; the offset swings between
						// about -overflow and 5, advancing once per wide label each frame.
						int overflow = textWidth - 85;
						Oscillator wobble = this.cursorWobble;
						this.cursorWobble.value
								+= wobble.step;

						if (wobble.step == -1
								&& Math.abs(wobble.value) > overflow) {
							wobble.step = -wobble.step;
						}

						if (wobble.step == 1 && wobble.value > 5) {
							wobble.step = -wobble.step;
						}
					}

					int wobbleOffset = this.cursorWobble.value;

					// Wide labels start at listX + 8 plus the offset with anchor 0; others use the
					// row's centre x with anchor 2.
					Fonts.menu.drawString(graphics,
							MainMenuScreen.mainMenuLabels[row],
							textWidth > 85 ? listX + 8 + wobbleOffset : itemXPositions[row], this.listTop
									+ row * this.rowHeight + topOffset, textWidth > 85 ? 0 : 2);
				} else if (MainMenuScreen.currentScreenType == 1) {
					Fonts.menu.drawString(graphics, MainMenuScreen
							.menuItemTable[MainMenuScreen.currentSubMenu][row],
							itemXPositions[row],
							this.listTop + row * this.rowHeight + topOffset, 2);
				} else if (MainMenuScreen.currentScreenType == 2) {
					if (MainMenuScreen.currentSubMenu == 0) {
						Fonts.menu.drawString(graphics,
								MainMenuScreen.menuItemTable[6][row],
								itemXPositions[row],
								this.listTop + row * this.rowHeight + topOffset, 2);
					}

					if (MainMenuScreen.currentSubMenu == MainMenuScreen.profileIndex) {
						Fonts.menu.drawString(graphics,
								MainMenuScreen.menuItemTable[7][row],
								itemXPositions[row],
								this.listTop + row * this.rowHeight + topOffset, 2);
					}
				} else if (MainMenuScreen.currentScreenType == 3
						&& MainMenuScreen.currentSubMenu == 0) {
					Fonts.menu.drawString(graphics,
							MainMenuScreen.menuItemTable[versusTableIndex][row],
							itemXPositions[row],
							this.listTop + row * this.rowHeight + topOffset, 2);
				}
			}

			// The badge is drawn in screen coordinates, so the clip and translation are reset
			// first.
			if (zing4u.session.currentScore != 0) {
				graphics.setClip(0, 0, 1000, 1000);
				graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());

				// Flip the badge offset every five frames
				if ((++BaseScreen.blinkCounter) == 5) {
					BaseScreen.blinkCounter = 0;
					BaseScreen.bobOffset = -BaseScreen.bobOffset;
				}

				graphics.drawImage(BaseScreen.badgeImage, 5, 5 + BaseScreen.bobOffset, 0);
			}

		}

	}

	/**
	 * Ignored while a slide runs. Keys 2 and 8 move the cursor with wrap-around; a drag sets
	 * scrollTarget from the anchor plus the finger's travel, clamped to 0 through scrollMax; a
	 * release that moved less than 10 px is a tap. Ends by passing input to the base class and
	 * dropping the frame's key presses.
	 */
	public final void handleInput() {
		if (!this.isOpening && !this.isClosing) {
			boolean moved = false;
			if (GameCanvas.keyHeld[2]) {
				GameCanvas.keyHeld[2] = true;
				moved = true;
				this.selectedIndex = this.selectedIndex - 1 < 0 ? MainMenuScreen.itemXPositions.length - 1
						: this.selectedIndex - 1;
			} else if (GameCanvas.keyHeld[8]) {
				moved = true;
				GameCanvas.keyHeld[8] = false;
				this.selectedIndex = this.selectedIndex + 1 > MainMenuScreen.itemXPositions.length - 1 ? 0
						: this.selectedIndex + 1;
			}

			if (GameCanvas.pointerDown) {
				if (!this.dragActive) {
					this.scrollAnchor = this.scrollPosition;
					this.dragActive = true;
				}
				this.scrollTarget = this.scrollAnchor
						+ (GameCanvas.pressStartY - GameCanvas.pointerY);

				if (this.scrollTarget > this.scrollMax) {
					this.scrollTarget = this.scrollMax;
				}

				if (this.scrollTarget < 0) {
					this.scrollTarget = 0;
				}
			}

			if (GameCanvas.pointerReleased) {
				this.dragActive = false;
				if (Math.abs(GameCanvas.pressStartY - GameCanvas.pointerY) < 10) {
					if (GameCanvas.isPointerInRect(
							0,
							this.listTop,
							GameCanvas.screenWidth,
							this.visibleRowCount * this.rowHeight
							)) {
						int hitIndex;

						// Tapped row from y in list space: pointerY 150, listTop 80, scroll 0 and
						// rows of 32 give 70 / 32 = 2, then clamped to the list.
						if ((hitIndex = (GameCanvas.pointerY - this.listTop + this.scrollPosition)
								/ this.rowHeight) < 0) {
							hitIndex = 0;
						}

						if (hitIndex > MainMenuScreen.itemXPositions.length - 1) {
							hitIndex = MainMenuScreen.itemXPositions.length - 1;
						}

						// First tap selects a row; tapping the selected row again closes with
						// dispatch.
						if (this.selectedIndex != hitIndex) {
							this.selectedIndex = hitIndex;
						} else {
							this.beginClose(true);
						}
					}
				}
			}

			if (moved) {
				this.scrollTo(this.selectedIndex,
						MainMenuScreen.itemXPositions.length);
			}

			super.handleInput();
			BaseScreen.dropKeyPresses();
		}
	}

	/**
	 * Aims to put the row near the middle of the clip: rowHeight 20, clipHeight 120 and index 5
	 * give 100 - 60 = 40. The upper clamp comes first, so when all count rows fit the limit is
	 * negative and the result is 0; with count 7 and 6 visible rows the limit is 20.
	 */
	private void scrollTo(int index, int count) {
		this.scrollTarget = index * this.rowHeight - this.clipHeight / 2;

		// On touch screens rows after the first get 10 px more.
		if (GameCanvas.hasPointerEvents && index != 0)
			this.scrollTarget += 10;

		int visibleHeight = this.visibleRowCount * this.rowHeight;

		if (this.scrollTarget > count * this.rowHeight - visibleHeight) {
			this.scrollTarget = count * this.rowHeight - visibleHeight;
		}

		if (this.scrollTarget < 0) {
			this.scrollTarget = 0;
		}

	}

	/**
	 * Asks the platform to handle url, then ends the MIDlet; if the request throws
	 * ConnectionNotFoundException the app keeps running.
	 */
	static void openUrlThenExit(String url) {
		try {
			zing4u.instance.platformRequest(url);
			zing4u.instance.notifyDestroyed();
		} catch (ConnectionNotFoundException e) {
		}
	}

	/**
	 * Same steps as openUrlThenExit.
	 */
	static void openUrlThenExitCopy(String url) {
		try {
			zing4u.instance.platformRequest(url);
			zing4u.instance.notifyDestroyed();
		} catch (ConnectionNotFoundException e) {
		}
	}

}
