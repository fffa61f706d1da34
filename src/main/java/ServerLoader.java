/*
 * A single shared instance gets the game server's host and port over HTTP, caches the reply in a
 * record store and opens the game socket. Its other methods react to server events by updating
 * GameCanvas screens, dialogs, the message ticker and room slots. State is shared through
 * GameCanvas's static screens and the session object. Several methods create the player list
 * screen on first use, then fill it and open it over whichever screen is showing.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class ServerLoader {
	/**
	 * Created eagerly, so getInstance always returns this same object.
	 */
	private static ServerLoader instance = new ServerLoader();
	/**
	 * Static, and set only after a reply has been parsed and openSocket has returned without
	 * throwing.
	 */
	private static boolean addressFetched;

	public static ServerLoader getInstance() {
		return instance;
	}

	/**
	 * Opens the store named "vt" plus recordName without creating it, and returns record 1. It
	 * returns null when the store or the record is missing, or on any other exception.
	 */
	private static byte[] readRecord(String recordName) {
		try {
			RecordStore rs = RecordStore.openRecordStore(new StringBuffer("vt")
					.append(recordName).toString(), false);
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			return data;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Decodes the cached reply with the platform default charset, or returns null if nothing was
	 * ever saved.
	 */
	public static String loadServerAddress() {
		byte[] record = readRecord("ARMY2");
		if (record == null)
			return null;

		return new String(record);
	}

	/**
	 * Flow: HTTP GET, read the whole body, cache it, split it at the first colon into host and
	 * port, then open a socket. Once an address has been fetched, later calls skip all of this and
	 * only show the connect-failed message.
	 */
	public final void fetchAddressAndConnect() {
		if (!addressFetched) {
			try {
				HttpConnection httpConnection = (HttpConnection) Connector
						.open("http://203.0.113.10/srvip/army2.txt");
				httpConnection.setRequestMethod("GET");
				httpConnection.setRequestProperty("Content-Type", "//text plain");
				httpConnection.setRequestProperty("Connection", "close");
				// Any status other than 200 falls through to the connect-failed message.
				if (httpConnection.getResponseCode() == 200) {
					InputStream inputStream = httpConnection.openInputStream();
					// read to the end of the stream: the reply may give no length or come in pieces
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();
					int b;
					while ((b = inputStream.read()) != -1) {
						buffer.write(b);
					}
					String reply = new String(buffer.toByteArray());
					// The bytes are re-encoded from the decoded String, so the saved bytes match
					// what loadServerAddress decodes.
					byte[] data = reply.getBytes();
					String recordName = "ARMY2";
					// A failure to save is ignored and the connection attempt still goes ahead.
					try {
						RecordStore rs = RecordStore.openRecordStore(
								new StringBuffer("vt").append(recordName).toString(), true);
						// Overwrites record 1 if the store has records and adds one otherwise, so
						// that readRecord's getRecord(1) finds the latest reply.
						if (rs.getNumRecords() > 0)
							rs.setRecord(1, data, 0, data.length);
						else {
							rs.addRecord(data, 0, data.length);
						}
						rs.closeRecordStore();
					} catch (Exception e) {
					}
					// the response holds the game server as host:port
					int separator = reply.indexOf(":");
					// For a reply "srv:5000\r\n", host is "srv" and the port text trims to 5000.
					// If there is no colon, indexOf gives -1 and substring throws; a port that is
					// not a number makes parseInt throw. Both are caught below and end in the
					// connect-failed message.
					String host = reply.substring(0, separator);
					String port = reply.substring(separator + 1);
					ConnectionManager.getInstance().openSocket(new StringBuffer("socket://").append(host)
							.append(":").append(Integer.parseInt(port.trim())).toString());
					addressFetched = true;
					return;
				}
			} catch (Exception e) {
			}
		}
		// Reached on a non-200 reply, on any exception, or when an address was already fetched.
		GameCanvas.showMessage(Labels2.connectFailedText());
	}

	/**
	 * Only shows the wait text in a dialog that has a cancel option.
	 */
	public final void refresh() {
		GameCanvas.showCancelDialog(Labels2.waitText());
	}

	/**
	 * Clears both equipment lists only when the inventory screen exists, then goes back to server
	 * selection.
	 */
	public final void reset() {
		GameCanvas.showMessage(Labels2.equipResetText());
		if (GameCanvas.inventoryScreen != null) {
			EquipmentScreen.allEquips.removeAllElements();
			GameCanvas.inventoryScreen.items.removeAllElements();
		}
		GameCanvas.serverSelectScreen.onEnter();
	}

	public final void showServerText(String text) {
		GameCanvas.showMessage(text);
	}

	/**
	 * A remember flag of 1 saves the user name and password; any other value saves empty strings
	 * in their place. In both cases the session user name is set, a new main menu is built and
	 * entered, and the inbox opens over it if it holds items.
	 */
	public final void finishLogin() {
		if (LoginScreen.rememberFlag == 1) {
			zing4u.session.userName = GameCanvas.loginScreen.userField.text;
			GeneralUtils.saveString("caroun", GameCanvas.loginScreen.userField.text);
			GeneralUtils.saveString("caropass", GameCanvas.loginScreen.passField.text);
		} else {
			zing4u.session.userName = GameCanvas.loginScreen.userField.text;
			GeneralUtils.saveString("caroun", "");
			GeneralUtils.saveString("caropass", "");
		}
		GameCanvas.clearDialog();
		GameCanvas.mainMenuScreen = new MainMenuScreen();
		GameCanvas.mainMenuScreen.onEnter();
		if (GameCanvas.inboxScreen.items.size() != 0)
			GameCanvas.inboxScreen.open(GameCanvas.mainMenuScreen);
	}

	/**
	 * Clears the dialog only for the session's own id. Every slot with a matching id gets the
	 * flag, so duplicates are all updated. Slots must hold Cells.
	 */
	public final void setEnabled(int id, boolean enabled) {
		if (id == zing4u.session.id)
			GameCanvas.clearDialog();

		RoomScreen room = GameCanvas.roomLobbyScreen;
		for (int j = 0; j < room.slots.size(); j++) {
			Cell cell;
			if ((cell = (Cell) room.slots.elementAt(j)).id == id)
				cell.selected = enabled;
		}
	}

	/**
	 * In the room lobby the bubble is shown unless the room mode is 7. In the fight screen the
	 * message is added. Otherwise the chat is dropped.
	 */
	public final void showChat(String name, int value) {
		if (GameCanvas.roomLobbyScreen.isActive()) {
			if (RoomScreen.mode != 7)
				GameCanvas.roomLobbyScreen.showChatBubble(value, name);
		} else if (GameCanvas.fightScreen.isActive())
			GameCanvas.fightScreen.addMessage(value, name);
	}

	/**
	 * Outside mode 7, the session player's own removal shows a dialog whose OK runs
	 * ContinueAction. In mode 7 it goes straight to the boss screen. For anyone else, their
	 * PlayerTable entry gets seat -1 and an empty name.
	 */
	public final void removeFromRoom(int id, String name) {
		GameCanvas.roomLobbyScreen.clearSlot(id);
		if (RoomScreen.mode != 7) {
			if (id == zing4u.session.id) {
				GameCanvas.dialogBox.setMessage(name, null, new MenuItem("OK",
						new ContinueAction()), null);
				GameCanvas.activeDialog = GameCanvas.dialogBox;
			} else {
				PlayerTable.getPlayerById(id).seat = -1;
				PlayerTable.getPlayerById(id).name = "";
			}
		} else if (id == zing4u.session.id)
			GameCanvas.bossScreen.onEnter();
		else {
			PlayerTable.getPlayerById(id).seat = -1;
			PlayerTable.getPlayerById(id).name = "";
		}
	}

	/**
	 * category is stored as the list's cursor, and the list always opens over the main menu.
	 */
	public final void showPlayerList(byte mode, byte category, Vector items, String title) {
		if (GameCanvas.playerListScreen == null)
			GameCanvas.playerListScreen = new PlayerListScreen();

		GameCanvas.clearDialog();
		GameCanvas.playerListScreen.footer = title;
		GameCanvas.playerListScreen.cursor = category;
		GameCanvas.playerListScreen.setItems(mode, items);
		GameCanvas.playerListScreen.open(GameCanvas.mainMenuScreen);
	}

	public final void sendSmsIfEnabled(String text, boolean enabled,
			String number) {
		if (!enabled)
			GameCanvas.showMessage(Labels2.optionDisabledText());

		else
			zing4u.sendSmsInBackground(text, new StringBuffer("sms://")
					.append(number).toString(), new ShowSmsFailAction(),
					new ShowSmsErrorAction());
	}

	/**
	 * Same as sendSmsIfEnabled but with no enabled check, and it uses the alternate callbacks.
	 */
	public final void sendSms(String text, String number) {
		zing4u.sendSmsInBackground(text, new StringBuffer("sms://")
				.append(number).toString(), new ShowSmsFailAltAction(),
				new ShowSmsErrorAltAction());
	}

	/**
	 * Fills the list in mode 2 but opens it only over the room lobby or the main menu. From any
	 * other screen the items are set and nothing opens.
	 */
	public final void setItems(Vector items) {
		if (GameCanvas.playerListScreen == null) {
			GameCanvas.playerListScreen = new PlayerListScreen();
		}
		GameCanvas.clearDialog();
		GameCanvas.playerListScreen.setItems(2, items);
		if (GameCanvas.renderer == GameCanvas.roomLobbyScreen)
			GameCanvas.playerListScreen.open(GameCanvas.roomLobbyScreen);
		else if (GameCanvas.renderer == GameCanvas.mainMenuScreen)
			GameCanvas.playerListScreen.open(GameCanvas.mainMenuScreen);
	}

	/**
	 * The fields are set directly rather than through setItems. Rows are 57 pixels. With 4 items,
	 * a 320-high screen and a row height of 24, maxScroll is 228 - 241, which is clamped to 0.
	 */
	public static void showWaitList(Vector items) {
		if (GameCanvas.playerListScreen == null)
			GameCanvas.playerListScreen = new PlayerListScreen();

		GameCanvas.clearDialog();
		PlayerListScreen model = GameCanvas.playerListScreen;
		model.mode = 3;
		model.items = items;
		model.rowHeight = 57;
		model.maxScroll = items.size() * 57
				- (GameCanvas.screenHeight - 3 * BaseScreen.rowHeight - 7);
		if (model.maxScroll < 0)
			model.maxScroll = 0;

		model.selected = 0;
		model.scrollY = 0;
		model.scrollTarget = 0;
		model.leftCommand = new MenuItem(Labels2.confirmText(),
				new ConfirmEntryListener(model));
		model.centerCommand = model.infoButton;
		model.rightCommand = new MenuItem(Labels2.cancelText(), new ClearListAltListener(
				model));
		if (GameCanvas.renderer == GameCanvas.roomLobbyScreen)
			GameCanvas.playerListScreen.open(GameCanvas.roomLobbyScreen);
		else if (GameCanvas.renderer == GameCanvas.mainMenuScreen)
			GameCanvas.playerListScreen.open(GameCanvas.mainMenuScreen);
	}

	/**
	 * A title must equal the prompt text exactly. Each match shows a wait dialog and sends that
	 * Cell's id, so several matches send several ids. A non-empty list with no match shows
	 * nothing.
	 */
	public final void showSearchResults(Vector items) {
		if (items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				Cell cell;
				if ((cell = (Cell) items.elementAt(i)).title
						.equals(GameCanvas.promptDialog.scroller.text)) {
					GameCanvas.showCancelDialog(new StringBuffer()
							.append(Labels2.searchPrefixText()).append(" ")
							.append(cell.title).append(" ")
							.append(Labels2.searchSuffixText()).toString());

					GameSender.getInstance().sendIntValue(cell.id);
				}
			}
		} else {
			GameCanvas.showMessage(Labels2.notFoundText());
		}
	}

	/**
	 * State 0 means accepted and sends a signal when the player list is showing in mode 2; state 2
	 * means pending; every other value means failed.
	 */
	public final void showRequestResult(byte state) {
		if (GameCanvas.playerListScreen == null)
			GameCanvas.playerListScreen = new PlayerListScreen();

		if (state == 0) {
			GameCanvas.showMessage(Labels2.requestAcceptedText());
			if ((GameCanvas.renderer == GameCanvas.playerListScreen)
					&& (GameCanvas.playerListScreen.mode == 2))
				GameSender.getInstance().sendSignal();
		} else if (state == 2) {
			GameCanvas.showMessage(Labels2.requestPendingText());
		} else {
			GameCanvas.showMessage(Labels2.requestFailedText());
		}
	}

	/**
	 * Mode 0 shows the accepted text and sends a signal; any other value shows the failure text.
	 */
	public final void showModeResult(byte mode) {
		if (mode == 0) {
			GameCanvas.showMessage(Labels2.modeAcceptedText());
			GameSender.getInstance().sendSignal();
		} else {
			GameCanvas.showMessage(Labels2.modeFailedText());
		}
	}

	/**
	 * The badge count goes up only while the inbox is not showing. The newest message goes first.
	 * maxScroll uses 40-pixel rows: 10 items on a 320-high screen give 400 - 220 = 180.
	 */
	public final void addChatMessage(Option option) {
		if (GameCanvas.renderer != GameCanvas.inboxScreen) {
			GameCanvas.badgeOverlay.badgeCount++;
			GameCanvas.badgeOverlay.show();
		}
		InboxScreen listScreen = GameCanvas.inboxScreen;
		GameCanvas.inboxScreen.items.insertElementAt(option, 0);
		listScreen.maxScroll = (listScreen.items.size() * 40 - (GameCanvas.screenHeight - 100));
	}

	/**
	 * Rows are 20 pixels. With 10 items and halfHeight 160, maxScroll is 200 - 120 = 80; a
	 * negative result is clamped to 0.
	 */
	public final void showEntryList(Vector items) {
		GameCanvas.clearDialog();

		if (GameCanvas.coinScreen == null)
			GameCanvas.coinScreen = new CoinListScreen();

		CoinListScreen coinList = GameCanvas.coinScreen;
		coinList.items = items;
		coinList.selectedIndex = 0;
		coinList.targetScroll = 0;
		coinList.scrollOffset = 0;
		coinList.maxScroll = (items.size() * 20 - (GameCanvas.halfHeight - 40));
		if (coinList.maxScroll < 0)
			coinList.maxScroll = 0;

		GameCanvas.coinScreen.onEnter();
	}

	/**
	 * When the queue was empty, wait is set to minus the text width and offsetX to the screen
	 * width, so the first message starts past the right edge. Later messages only queue behind it.
	 */
	public final void setMessage(String text) {
		MessageScroller scroller = GameCanvas.messageTicker;
		if (scroller.queue.size() == 0) {
			scroller.wait = (-Fonts.smallFont
					.stringWidth(text));
		}
		scroller.queue.addElement(text);
		if (scroller.queue.size() == 1) {
			scroller.offsetX = GameCanvas.screenWidth;
		}
		GameCanvas.messageTicker.show();
	}

	/**
	 * Only shows the text as a message.
	 */
	public final void setStatus(String text) {
		GameCanvas.showMessage(text);
	}

	/**
	 * The first two menu items share one OpenDownloadAndExit, and cancel only clears the dialog.
	 */
	public final void showDownloadDialog(String text, String url) {
		OpenDownloadAndExit downloadAction = new OpenDownloadAndExit(
				url);

		GameCanvas.dialogBox.setMessage(text, new MenuItem("Download",
				downloadAction), new MenuItem("",
						downloadAction), new MenuItem(Labels2
								.cancelText(), new CancelDownloadAction()));

		GameCanvas.activeDialog = GameCanvas.dialogBox;
	}

	public final void showInstallDialog(String text, String url,
			byte mode) {
		if ((zing4u.session == null) || (zing4u.session.userName == null))
			;
		else
			url = Fonts.replace(url, "@username",
					zing4u.session.userName);
		InstallAction installAction = new InstallAction(mode,
				url);

		GameCanvas.dialogBox.setMessage(text, new MenuItem("OK",
				installAction), new MenuItem("", installAction),
				new MenuItem(Labels2.closeText(), new DismissDialogAction()));
		GameCanvas.activeDialog = GameCanvas.dialogBox;
	}

	public final void setName(String text) {
		GameCanvas.showMessage(text);
	}

	/**
	 * Moves the Cell from its current index to the target slot and puts a new blank Cell in the
	 * old index. localSlot changes only for the session's own id.
	 */
	public final void movePlayerSlot(int id, byte slot) {
		GameCanvas.clearDialog();
		RoomScreen room = GameCanvas.roomLobbyScreen;
		int oldSlot = room.indexOfSlot(id);
		room.slots.setElementAt(room.slots.elementAt(oldSlot), slot);
		room.slots.setElementAt(new Cell(), oldSlot);
		if (id == zing4u.session.id)
			room.localSlot = slot;
	}

	/**
	 * category becomes the cursor, the list is filled in mode 5, and it opens over the clan detail
	 * screen.
	 */
	public final void setTeamItems(byte category, Vector items) {
		if (GameCanvas.playerListScreen == null) {
			GameCanvas.playerListScreen = new PlayerListScreen();
		}
		GameCanvas.clearDialog();

		GameCanvas.playerListScreen.cursor = category;
		GameCanvas.playerListScreen.setItems(5, items);
		GameCanvas.playerListScreen.open(GameCanvas.clanDetailScreen);
	}

	/**
	 * Only the screen that is rendering receives the image. On the clan list, only the first entry
	 * with a matching clan id gets it. The clan detail and stats screens take it whatever the id.
	 * On the player list and in room slots, every Cell with a matching groupId gets it.
	 */
	public static void setImage(short imageId, Image image) {
		if (GameCanvas.renderer == GameCanvas.clanListScreen) {
			ClanScreen panel = GameCanvas.clanListScreen;

			ClanEntry entry = null;
			for (int i = 0; i < panel.items.size(); i++) {
				ClanEntry candidate = (ClanEntry) panel.items.elementAt(i);
				if (candidate.clanId == imageId) {
					entry = candidate;
					break;
				}
			}

			if (entry != null)
				entry.icon = image;
		}
		if (GameCanvas.renderer == GameCanvas.clanDetailScreen)
			GameCanvas.clanDetailScreen.detailItem.icon = image;

		if (GameCanvas.renderer == GameCanvas.playerListScreen) {
			PlayerListScreen model = GameCanvas.playerListScreen;
			for (int i = 0; i < model.items.size(); i++) {
				Cell cell;
				if ((cell = (Cell) model.items.elementAt(i)).groupId == imageId)
					cell.image = image;
			}
		}
		if (GameCanvas.renderer == GameCanvas.roomLobbyScreen) {
			RoomScreen room = GameCanvas.roomLobbyScreen;
			for (int i = 0; i < room.slots.size(); i++) {
				Cell cell;
				if ((cell = (Cell) room.slots.elementAt(i)).groupId == imageId)
					cell.image = image;
			}
		}
		if (GameCanvas.renderer == GameCanvas.statsScreen)
			GameCanvas.statsScreen.icon = image;
	}
}
