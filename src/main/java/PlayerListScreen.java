/*
 * Shows a scrollable list of Cell rows whose header and layout depend on mode: zero or below takes
 * its title from the main menu table, 5 shows a clan's detail with taller rows, and other positive
 * modes use fixed titles. setItems installs the rows and soft keys and computes rowHeight and
 * maxScroll. open sends one short per row's groupId and returns to the top when reset is set. Each
 * frame handleInput moves the selection or drags scrollTarget, update eases scrollY toward it, and
 * paintRows draws rows offset by scrollY. Left and right input ask the server for another page and
 * set reset, so the next open starts at the top.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PlayerListScreen extends BaseScreen
{
	/**
	 * Rows read as Cell by paintRows and open; replaced through setItems.
	 */
	Vector items;
	/**
	 * Highlighted row index; key moves wrap it around, a tap clamps it to the row range.
	 */
	int selected;
	/**
	 * Current page number; page requests send cursor plus or minus one without changing it here.
	 */
	public int cursor;
	/**
	 * Position scrollY eases toward; the input handlers keep it within 0 to maxScroll.
	 */
	int scrollTarget;
	int scrollY;
	private int scrollStep;
	int maxScroll;
	/**
	 * Zero or below indexes column -mode of menu row 7 and is sent negated as the list kind; 2 and
	 * 3 never request pages; 5 is clan detail.
	 */
	public int mode;
	MenuItem panelButton;
	MenuItem infoButton;
	MenuItem backButton;
	MenuItem actionButton;
	/**
	 * Titles indexed by a positive mode.
	 */
	private String[] labels;
	/**
	 * Per-row height, 70 in mode 5 and 40 otherwise, distinct from the static BaseScreen.rowHeight
	 * used for the header band.
	 */
	int rowHeight;
	/**
	 * Set by page requests so the next open returns scroll and selection to the top.
	 */
	boolean reset;
	public String footer;
	/**
	 * scrollY when the current drag began; the drag offset is added to it.
	 */
	private int dragStartScroll;
	private boolean dragging;
	/**
	 * Holds pointerX at press start; on release it decides whether the gesture was a horizontal
	 * swipe.
	 */
	private int dragStartY;

	public PlayerListScreen()
	{
		this.mode = 0;
		this.dragStartScroll = 0;
		this.dragging = false;
		// backButton is reused by setItems as the left command outside mode 2.
		this.panelButton = new MenuItem(Labels2.panelButtonText(), new OpenPanelAction(this));
		this.infoButton = new MenuItem(Labels2.infoButtonText(), new SendIntListener(this));
		this.backButton = new MenuItem(Labels2.backButtonText(), new ResultActionListener(this));
		this.actionButton = new MenuItem(Labels2.actionButtonText(), new RefreshListener(this));
		this.labels = Labels2.listTitles();
	}

	/**
	 * Moves scrollY a quarter of the remaining gap each call; from 0 toward 100 it goes 25, 43, 57
	 * and so on.
	 */
	public final void animateScroll()
	{
		if (this.scrollY != this.scrollTarget)
		{
			// The arithmetic shift leaves gaps of -1 to -3 one step away and gives 0 for gaps of 1
			// to 3, which then close in one step.
			this.scrollStep = this.scrollTarget - this.scrollY >> 2;
			if (this.scrollStep == 0)
			{
				this.scrollStep = this.scrollTarget - this.scrollY;
			}
			this.scrollY += this.scrollStep;
		}
	}

	/**
	 * Asks the server for the page after cursor, with the message chosen by mode; modes 2 and 3
	 * send nothing but still set reset.
	 */
	protected final void selectNext()
	{
		this.reset = true;
		if (this.mode != 2 && this.mode != 3)
		{
			if (this.mode <= 0)
			{
				// A mode of zero or below is negated into the kind byte, so mode -3 asks for kind
				// 3, page cursor+1, without a waiting dialog.
				GameSender.getInstance().sendByteIntAlt((byte) (-this.mode), this.cursor + 1);
			}
			else if (this.mode == 5)
			{
				// Clan detail pages also carry the shown clan's id, and like the plain page
				// request they show a cancellable waiting dialog.
				GameSender.getInstance().sendByteShort((byte) (this.cursor + 1), GameCanvas.clanDetailScreen.detailItem.clanId);
				GameCanvas.showCancelDialog(Labels2.waitingText());
			}
			else
			{
				GameSender.getInstance().sendByteValue(this.cursor + 1);
				GameCanvas.showCancelDialog(Labels2.waitingText());
			}
		}
	}

	/**
	 * Same rules as selectNext but sends cursor minus one, and only while cursor is above zero.
	 */
	private void selectPrev()
	{
		this.reset = true;
		if (this.mode != 2 && this.mode != 3 && this.cursor > 0)
		{
			if (this.mode <= 0)
			{
				GameSender.getInstance().sendByteIntAlt((byte) (-this.mode), this.cursor - 1);
			}
			else if (this.mode == 5)
			{
				GameSender.getInstance().sendByteShort((byte) (this.cursor - 1), GameCanvas.clanDetailScreen.detailItem.clanId);
				GameCanvas.showCancelDialog(Labels2.waitingText());
			}
			else
			{
				GameSender.getInstance().sendByteValue(this.cursor - 1);
				GameCanvas.showCancelDialog(Labels2.waitingText());
			}
		}
	}

	/**
	 * Draws background, clouds and ground, the header band, a title chosen by mode, an empty-list
	 * note in mode 2, then the rows, and calls the base paint last so it draws over them.
	 */
	public final void paint(Graphics g)
	{
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		Background.draw(g);
		Backdrop.drawClouds(g);
		// Tiles the ground image every 32 pixels across the full width, 62 pixels above the
		// bottom.
		for (int x = 0; x <= GameCanvas.screenWidth; x += 32)
		{
			g.drawImage(RoomScreen.groundImage, x, GameCanvas.screenHeight - 62, 0);
		}

		g.setColor(1407674);
		g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.rowHeight);
		if (this.mode != 5)
		{
			if (this.mode > 0)
			{
				Fonts.titleFont.drawString(g, this.labels[this.mode], GameCanvas.screenWidth / 2, 3, 17);
				Fonts.normalFont.drawString(g, Labels2.headerText(), 10, 28, 0);
			}
			else
			{
				// For mode zero or below the title comes from column -mode of menu row 7, and the
				// header's right side shows footer.
				Fonts.titleFont.drawString(g, MainMenuScreen.menuItemTable[7][-this.mode], GameCanvas.screenWidth / 2, 3, 17);
				// One particular title also gets the point icon left of centre.
				if (MainMenuScreen.menuItemTable[7][-this.mode].equals("DANH D\u1ef0"))
				{
					g.drawImage(BaseScreen.pointIcon, GameCanvas.screenWidth / 2 - 60, 4, 0);
				}

				Fonts.normalFont.drawString(g, Labels2.headerText(), 10, 28, 0);
				Fonts.normalFont.drawString(g, this.footer, GameCanvas.screenWidth - 10, 28, 1);
			}
		}
		else
		{
			// Mode 5 shows the clan's name under a fixed detail title instead of column headers.
			String caption = GameCanvas.clanDetailScreen.detailItem.name;
			Fonts.titleFont.drawString(g, Labels2.detailTitleText(), 10, 3, 0);
			// Shorten captions that do not fit the header width
			if (Fonts.normalFont.stringWidth(caption) > GameCanvas.screenWidth - 20)
			{
				// Keeps only the first wrapped line and adds an ellipsis.
				caption = Fonts.normalFont.wrapText(caption, GameCanvas.screenWidth - 20)[0] + "...";
			}

			Fonts.normalFont.drawString(g, caption, 10, 28, 0);
		}

		// Mode 2 with no rows shows three lines of hint text above the empty list.
		if (this.items.size() == 0 && this.mode == 2)
		{
			Fonts.smallFont.drawString(g, Labels2.emptyListTitle(), GameCanvas.halfWidth, 50, 2);
			Fonts.smallFont.drawString(g, Labels2.emptyListHint(), GameCanvas.halfWidth, 75, 2);
			Fonts.smallFont.drawString(g, Labels2.emptyListNote(), GameCanvas.halfWidth, 90, 2);
		}

		this.paintRows(g);
		super.paint(g);
	}

	/**
	 * Shifts the origin below the header, clips to the band between header and bottom, then
	 * offsets by -scrollY so row r sits at r times rowHeight.
	 */
	private void paintRows(Graphics g)
	{
		g.translate(0, BaseScreen.rowHeight + 25);
		// The clip leaves out the top 25 pixels, the header band and a further 21 pixels at the
		// bottom.
		g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 21 - BaseScreen.rowHeight);
		g.translate(0, -this.scrollY);
		int y = 0;
		for (int row = 0; row < this.items.size(); row++)
		{
			// The highlight is filled before the visibility test, so the selected row is filled
			// even when off screen.
			if (row == this.selected)
			{
				g.setColor(16765440);
				g.fillRect(0, y, GameCanvas.screenWidth, this.rowHeight);
			}

			// Only draw rows inside the visible area
			if (row * this.rowHeight + this.rowHeight > -g.getTranslateY() && row * this.rowHeight < -g.getTranslateY() + BaseScreen.viewHeight)
			{
				Cell cell = (Cell) this.items.elementAt(row);
				String title = cell.title;
				int indent = this.mode != 2 && this.mode != 5 ? 0 : 9;
				// Text is lives, a dot and the stage name; a non-zero score appends score and
				// signed column, so score 120 and column 5 give " (120+5%)", and column -5 gives "
				// (120-5%)".
				String text = cell.lives + "." + Cell.names[cell.stage];
				if (cell.score != 0)
				{
					text = text + " (" + cell.score + (cell.column >= 0 ? "+" : "") + cell.column + "%)";
				}

				Fonts.smallFont.drawString(g, text, indent + 30, y + 3, 0);
				if (cell.label != null && cell.label != "")
				{
					Fonts.smallFont.drawString(g, cell.label, GameCanvas.screenWidth - 5, y + 19, 1);
				}

				// With an image, the title moves 15 pixels right to sit beside it.
				if (cell.image != null)
				{
					g.drawImage(cell.image, 30, y + 20, 0);
					Fonts.smallFont.drawString(g, title, 45, y + 19, 0);
				}
				else
				{
					Fonts.smallFont.drawString(g, title, 30, y + 19, 0);
				}

				// Mode 5 rows draw the character and stage icon 5 pixels higher to leave room for
				// two more text lines.
				BattlePlayer.drawCharacter(cell.direction, 0, 12, y + (this.mode != 5 ? 35 : 30), 2, cell.upperRoute, g);
				RoomScreen.drawIcon(cell.stage, 22, y + (this.mode != 5 ? 10 : 5), 3, g);
				if (this.mode == 2 || this.mode == 5)
				{
					// A selected cell picks terrain image 0, otherwise image 1.
					g.drawImage(RoomScreen.terrainImages[cell.selected ? 0 : 1], 33, y + 12, 3);
				}

				// Detail rows use their extra 30 pixels for name and detail text, plus the point
				// icon and timer on the right.
				if (this.mode == 5)
				{
					Fonts.smallFont.drawString(g, cell.nameText, 5, y + 35, 0);
					Fonts.smallFont.drawString(g, cell.detailText, 5, y + 51, 0);
					g.drawImage(BaseScreen.pointIcon, GameCanvas.screenWidth - 5, y + 20, 24);
					Fonts.smallFont.drawString(g, String.valueOf(cell.timer), GameCanvas.screenWidth - 10, y + 40, 1);
				}
			}

			// y advances for every row, drawn or not, so each row's position stays tied to its
			// index.
			y += this.rowHeight;
		}
	}

	/**
	 * Keys 8 and 2 move the selection down and up with wraparound, keys 4 and 6 request the
	 * previous and next page; each flag is cleared so one press acts once.
	 */
	public final void handleInput()
	{
		super.handleInput();
		boolean keyHandled = false;
		if (GameCanvas.keyHeld[8])
		{
			GameCanvas.keyHeld[8] = false;
			++this.selected;
			if (this.selected == this.items.size())
			{
				this.selected = 0;
			}

			keyHandled = true;
		}
		else if (GameCanvas.keyHeld[2])
		{
			GameCanvas.keyHeld[2] = false;
			--this.selected;
			if (this.selected < 0)
			{
				this.selected = this.items.size() - 1;
			}

			keyHandled = true;
		}
		else if (GameCanvas.keyHeld[4])
		{
			GameCanvas.keyHeld[4] = false;
			this.selectPrev();
		}
		else if (GameCanvas.keyHeld[6])
		{
			GameCanvas.keyHeld[6] = false;
			this.selectNext();
		}

		if (keyHandled)
		{
			// Puts the row near mid-screen; for example row 5 with rowHeight 40, halfHeight 160
			// and header 20 gives 200 - 100 = 100, then clamped to 0..maxScroll.
			this.scrollTarget = this.selected * this.rowHeight - (GameCanvas.halfHeight - 3 * BaseScreen.rowHeight);
			if (this.scrollTarget < 0)
			{
				this.scrollTarget = 0;
			}

			if (this.scrollTarget > this.maxScroll)
			{
				this.scrollTarget = this.maxScroll;
			}

			// At the first or last row the scroll jumps instead of easing, so a wraparound does
			// not animate across the whole list.
			if (this.selected == this.items.size() - 1 || this.selected == 0)
			{
				this.scrollY = this.scrollTarget;
			}
		}

		if (GameCanvas.pointerDown)
		{
			if (!this.dragging)
			{
				this.dragStartScroll = this.scrollY;
				this.dragging = true;
				this.dragStartY = GameCanvas.pointerX;
			}

			// The list follows vertical drag from the press point, so dragging up by 30 scrolls 30
			// further down from the drag-start scroll.
			this.scrollTarget = this.dragStartScroll + (GameCanvas.pressStartY - GameCanvas.pointerY);
			if (this.scrollTarget > this.maxScroll)
			{
				this.scrollTarget = this.maxScroll;
			}

			if (this.scrollTarget < 0)
			{
				this.scrollTarget = 0;
			}
		}

		if (GameCanvas.pointerReleased)
		{
			this.dragging = false;
			// A long horizontal swipe switches the page
			if (Math.abs(GameCanvas.pointerX - this.dragStartY) > 50)
			{
				if (GameCanvas.pointerX > this.dragStartY)
				{
					this.selectNext();
					return;
				}

				this.selectPrev();
				return;
			}

			// A tap is a release above the bottom bar that moved less than 10 pixels vertically.
			int delta = GameCanvas.pressStartY - GameCanvas.pointerY;
			if (GameCanvas.isPointerInRect(0, 0, BaseScreen.viewWidth, GameCanvas.screenHeight - BaseScreen.bottomBarHeight) && Math.abs(delta) < 10)
			{
				int calcY = 2 * BaseScreen.rowHeight;
				// The row under the pointer: scrollTarget 40, pointerY 130, header 20 and
				// rowHeight 40 give (40 + 130 - 40) / 40 = 3.
				int clickedIndex = (this.scrollTarget + GameCanvas.pointerY - calcY) / this.rowHeight;
				// Tapping the already selected row runs the center command, or the left one when
				// no center command is set.
				if (clickedIndex == this.selected)
				{
					if (this.centerCommand != null)
					{
						this.centerCommand.action.execute();
					}
					else if (this.leftCommand != null)
					{
						this.leftCommand.action.execute();
					}
				}

				// Then clamps to a valid row; with no rows the last clamp leaves -1.
				this.selected = clickedIndex;
				if (this.selected < 0)
				{
					this.selected = 0;
				}

				if (this.selected >= this.items.size())
				{
					this.selected = this.items.size() - 1;
				}
			}
		}
	}

	/**
	 * Advances clouds and eases the scroll once per frame.
	 */
	public final void update()
	{
		Backdrop.updateClouds();
		this.animateScroll();
	}

	/**
	 * When reset is set, returns to the top row before the base open, then sends each row's
	 * groupId as its own short message.
	 */
	public final void open(BaseScreen previous)
	{
		if (this.reset)
		{
			this.scrollTarget = 0;
			this.scrollY = 0;
			this.selected = 0;
			this.reset = false;
		}

		super.open(previous);

		for (int j = 0; j < this.items.size(); j++)
		{
			Cell item = (Cell) this.items.elementAt(j);
			GameSender.getInstance().sendShort(item.groupId);
		}
	}

	/**
	 * Installs rows for a mode and rebuilds the soft keys: center opens an item, left is a mode-2
	 * listener or backButton, right clears the list.
	 */
	public final void setItems(int mode, Vector items)
	{
		this.mode = mode;
		this.items = items;
		this.selected = 0;
		if (this.maxScroll < 0)
		{
			this.maxScroll = 0;
		}

		this.centerCommand = new MenuItem(Labels2.openItemText(), new ItemOpenAction(this));
		if (mode == 2)
		{
			this.leftCommand = new MenuItem(Labels2.backButtonText(), new ListDisplayListener(this));
		}
		else
		{
			this.leftCommand = this.backButton;
		}

		this.rightCommand = new MenuItem(Labels2.clearListText(), new ClearListListener(this));
		this.rowHeight = 40 + (mode == 5 ? 30 : 0);
		// For example 10 items of 40 on a 320 screen with barHeight 20 and bottomBarHeight 20 give
		// 400 - 260 + 10 = 150.
		this.maxScroll = items.size() * this.rowHeight - (GameCanvas.screenHeight - ((BaseScreen.rowHeight << 1) + BaseScreen.bottomBarHeight)) + 10;
		// Lists shorter than the visible area give 0, so they do not scroll.
		if (this.maxScroll < 0)
		{
			this.maxScroll = 0;
		}
	}

	/**
	 * Asks again for the friend list (packet 29), as ServerLoader.showRequestResult does after a request is
	 * accepted.
	 */
	public final void refresh()
	{
		GameSender.getInstance().sendSignal();
		GameCanvas.showCancelDialog(Labels2.waitingText());
	}

	/**
	 * Returns to the room lobby when it is the current screen; otherwise clears
	 * GameCanvas.renderer before entering the main menu.
	 */
	static void clearAll()
	{
		// A list opened over the room goes back to the room.
		if (BaseScreen.currentScreen == GameCanvas.roomLobbyScreen)
		{
			GameCanvas.roomLobbyScreen.onEnter();
			return;
		}
		GameCanvas.renderer = null;
		GameCanvas.mainMenuScreen.onEnter();
	}
}
