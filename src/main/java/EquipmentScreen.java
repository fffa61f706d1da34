/*
 * Runs the equipment screen: five worn slots drawn around the character, a scrollable grid of
 * carried items for the current direction, and five stat rows showing the change the selected item
 * would make. refreshEquipment rebuilds equipList from the static allEquips and snapshots the worn
 * parts. It then sums their totals into the session scores and finally runs loadSlotItems,
 * computeStats and updateStatDiffs, which rely on that order. handleInput moves the selection by
 * keys or taps, and each move calls updateStatDiffs, which writes per-stat differences and sign
 * codes into session Cell arrays that drawStatRows reads. update eases scrollY toward scrollOffset
 * each frame and clamps it to the grid height.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class EquipmentScreen extends SlideTransitionScreen {

	/**
	 * Static store of entries: addItem merges displayed entries by itemId, and refreshEquipment
	 * copies the non-displayed ones of the current direction into equipList.
	 */
	public static Vector allEquips = new Vector();
	/**
	 * The grid's contents, indexed by selectedIndex; refreshEquipment clears and refills it, and
	 * loadEquipment swaps in savedEquipList.
	 */
	public Vector equipList = new Vector();
	/**
	 * The list reference kept by the last refreshEquipment; loadEquipment makes it equipList
	 * again.
	 */
	private Vector savedEquipList = new Vector();
	/**
	 * Value of the part worn in each slot, or -1 when the slot is empty; captureEquipment fills it
	 * and refreshEquipment resets all five to -1 right after.
	 */
	public short[] slotIds = new short[5];
	/**
	 * Int mirror of slotIds, written at the same points.
	 */
	int[] equipIds = new int[5];
	/**
	 * Copies of the worn parts taken by captureEquipment and copied back by loadEquipment; a null
	 * entry leaves that slot untouched.
	 */
	private Equipment[] savedItems = new Equipment[5];
	public static Image panelImage;
	/**
	 * Grid layout set in the constructor by input type: 2 columns of 30px cells with a 5px inset
	 * on pointer devices, 3 columns of 20px cells otherwise.
	 */
	private int columns;
	/**
	 * Grid row count, rounded up, computed by refreshEquipment.
	 */
	private int pageCount;
	private int cellSize;
	private int cellOffset;

	/**
	 * Scroll state of the grid, static so all instances share it: scrollY is the drawn offset,
	 * scrollOffset the target set by drags or by the selected cell, and the other two drive the
	 * easing in update.
	 */
	private static int scrollY;
	private static int scrollVelocity;
	private static int scrollAccel;
	private static int scrollOffset;

	private int screenWidth = GameCanvas.screenWidth;
	/**
	 * Copy of the equipList size taken in update; key navigation wraps against this copy rather
	 * than the list itself.
	 */
	private int itemCount;
	/**
	 * Row count used by update to bound scrollY.
	 */
	private int pageTotal;
	private int selectedIndex;
	/**
	 * One shown value per stat row, written by computeStats and read by drawStatRows.
	 */
	private int[] statValues = new int[5];
	private int nameX;
	/**
	 * Extra x shift of the item name; updateSelectionText resets it to -1.
	 */
	private int nameOffset = -1;
	/**
	 * Horizontal offsets that swing the money line and the item name when either is wider than
	 * 85px; see wobble.
	 */
	private Oscillator levelWobble = new Oscillator(0, 1);
	private Oscillator nameWobble = new Oscillator(0, 1);
	private String selectedName = "";
	/**
	 * Text of the selected item, read by ShowDescriptionListener; emptied when nothing is
	 * selected.
	 */
	String description = "";
	/**
	 * Part drawn in each of the five slots, looked up by loadSlotItems; null draws the empty-slot
	 * icon instead.
	 */
	private Equipment[] slotItems = new Equipment[5];
	/**
	 * Slot that gets the highlight border; paint sets it to the slotIndices position whose value
	 * equals the selected item's kind.
	 */
	private int selectedSlot;
	private int dragStartY = 0;
	private boolean dragging = false;
	private MenuItem secondaryCommand;
	private MenuItem mainCommand;
	/**
	 * Toggled by ToggleSelectListener; while set, updateStatDiffs compares the selected item with
	 * itself, so every difference is zero.
	 */
	boolean selectMode;
	/**
	 * Route drawn on the character, chosen on each paint: lowerRoute when the direction's flag is
	 * set, otherwise upperRoute.
	 */
	private Costume equipSource = null;
	/**
	 * Maps slot position to item kind; with this identity order, kind k highlights slot k.
	 */
	byte[] slotIndices = new byte[]{
		0, 1, 2, 3, 4
	};
	/**
	 * Centres of the five slot cells, built around the screen centre and slideIndex; paint draws
	 * icons from 8px up and left of them.
	 */
	private int[] slotX;
	private int[] slotY;

	static {
		try {
			new ImageArchive("/gui/gui").getImage("ngoc.png");
		} catch (Exception e) {
		}
	}

	/**
	 * slideIndex is the panel's top y, centred in the area above the bottom bar; slot, stat and
	 * grid positions are offsets from it. Example: height 320 with a 20px bar gives 150 - 85 = 65.
	 */
	public EquipmentScreen() {
		this.slideX = GameCanvas.screenWidth / 2 - 75;
		this.slideIndex = ((GameCanvas.screenHeight - BaseScreen.bottomBarHeight) / 2) - 85;
		this.slideY = 150;
		this.slideDepth = 170;

		slotX = new int[]{
			screenWidth / 2 - 52,
			screenWidth / 2 - 77,
			screenWidth / 2 - 27,
			screenWidth / 2 - 37,
			screenWidth / 2 - 67
		};
		slotY = new int[]{
			slideIndex + 33,
			slideIndex + 55,
			slideIndex + 55,
			slideIndex + 83,
			slideIndex + 83
		};

		mainCommand = new MenuItem("Menu", new ItemMenuListener(this));
		this.leftCommand = mainCommand;

		secondaryCommand = new MenuItem(Labels2.secondaryCommandLabel(), new SaveLayoutAction(this));
		this.rightCommand = secondaryCommand;

		this.centerCommand = new MenuItem(Labels2.centerCommandLabel(), new EquipItemAction(this));
		this.slideTitle = Labels2.equipmentTitle();
		this.slideStep = 4;
		resetSlidePosition();

		// With 30px rows, the 60px-tall grid clip in paint shows two rows at once.
		if (GameCanvas.hasPointerEvents) {
			cellSize = 30;
			columns = 2;
			cellOffset = 5;
		} else {
			cellSize = 20;
			columns = 3;
			cellOffset = 0;
		}
	}

	/**
	 * Linear search on value, the key used for non-displayed entries; returns the first match or
	 * null.
	 */
	public final Equipment findEquipById(int equipID) {
		for (int i = 0; i < this.equipList.size(); i++) {
			Equipment equip = (Equipment) this.equipList.elementAt(i);
			if (equip.value == equipID) {
				return equip;
			}
		}
		return null;
	}

	/**
	 * Subtracts delta from the first matching entry and removes it at zero or below. Non-displayed
	 * entries match on value and displayed ones on itemId. Removing inside the loop works because
	 * both branches break right after the match. Example: stackCount 2 with delta 3 gives -1,
	 * which is clamped to 0 and removed.
	 */
	public final void reduceCount(int itemId, int delta) {
		for (int i = 0; i < this.equipList.size(); i++) {
			Equipment equip = (Equipment) this.equipList.elementAt(i);

			if (!equip.isDisplayed) {
				if (equip.value == itemId) {
					equip.stackCount -= delta;
					if (equip.stackCount <= 0) {
						equip.stackCount = 0;
						this.equipList.removeElement(equip);

						// The slot of the item's kind empties only when this item is the one worn
						// there.
						Cell p = zing4u.session;
						if (p.upperRoute.parts[equip.kind] != null && p.upperRoute.parts[equip.kind].value == equip.value) {
							slotItems[equip.kind] = null;
						}
					}
					break;
				}
			} else if (equip.itemId == itemId) {
				equip.stackCount -= delta;
				if (equip.stackCount <= 0) {
					equip.stackCount = 0;
					this.equipList.removeElement(equip);
				}
				break;
			}
		}
	}

	// merges into an existing displayed entry with the same item id, otherwise adds a new one
	public static void addItem(Equipment equip, boolean matOrEquip) {
		boolean addIt = true;
		for (int i = 0; i < allEquips.size(); i++) {
			Equipment existingEquip = (Equipment) allEquips.elementAt(i);
			new StringBuffer("all equipID = ").append(existingEquip.itemId).append(" material id= ").append(equip.itemId);

			if (existingEquip.isDisplayed && existingEquip.itemId == equip.itemId) {
				// Non-materials add 1, materials add their own stackCount. Example: existing 3 and
				// incoming stack 5 give 4 when false and 8 when true.
				if (!matOrEquip) {
					existingEquip.stackCount++;
				} else {
					existingEquip.stackCount += equip.stackCount;
				}
				addIt = false;
				break;
			}
		}
		if (addIt) {
			// Icons are cached by itemId, the id they are requested by; on a miss the icon is
			// requested from the server and set later through setImageForId.
			if (IconCache.isRegistered(equip.itemId)) {
				equip.icon = IconCache.getImage(equip.itemId);
			} else {
				// The item id is cast to a byte for the request, so only its low 8 bits are sent.
				GameSender.getInstance().sendByteIntInt((byte) 0, (byte) equip.itemId, -1);
			}

			// New entries go to the front of allEquips.
			allEquips.insertElementAt(equip, 0);
		}
	}

	/**
	 * Appends at the end without merging, unlike addItem and addEquipment, which insert at the
	 * front.
	 */
	public static void addToAllEquips(Equipment newItem) {
		allEquips.addElement(newItem);
	}

	/**
	 * Keeps the given Vector itself, so later changes through either reference are shared.
	 */
	public static void setAllEquips(Vector eqps) {
		allEquips = new Vector();
		allEquips = eqps;
	}

	/**
	 * Sets the icon on every displayed entry with this itemId in both allEquips and equipList;
	 * non-displayed entries are left alone.
	 */
	public final void setImageForId(int itemId, Image image) {

		for (int i = 0; i < allEquips.size(); i++) {
			Equipment equip = (Equipment) allEquips.elementAt(i);
			if (equip.isDisplayed && equip.itemId == itemId) {
				equip.icon = image;
			}
		}

		for (int i = 0; i < equipList.size(); i++) {
			Equipment equip = (Equipment) equipList.elementAt(i);
			if (equip.isDisplayed && equip.itemId == itemId) {
				equip.icon = image;
			}
		}
	}

	/**
	 * Inserts at the front of both lists with no merging.
	 */
	public final void addEquipment(Equipment equip) {
		allEquips.insertElementAt(equip, 0);
		equipList.insertElementAt(equip, 0);
	}

	/**
	 * Marks the screen as sliding, clears any dialog and restores the saved equipment snapshot.
	 */
	public final void open() {
		this.sliding = true;
		GameCanvas.clearDialog();
		loadEquipment();
	}

	/**
	 * Callers clamp selectedIndex into the list before this is used; returns null only for an
	 * empty list.
	 */
	public final Equipment currentItem() {
		if (equipList.size() != 0) {
			return (Equipment) equipList.elementAt(selectedIndex);
		}
		return null;
	}

	/**
	 * Exceptions, such as copying into a null worn part, are swallowed, so some slots may be
	 * restored and others not, and equipList is then left unchanged.
	 */
	public final void loadEquipment() {
		try {
			Cell s = zing4u.session;
			// restores the saved equipped items
			for (int i = 0; i < this.savedItems.length; i++) {
				if (this.savedItems[i] != null) {
					s.upperRoute.parts[i].copyFrom(this.savedItems[i]);
				}
			}
			this.equipList = this.savedEquipList;
		} catch (Exception e) {
		}
	}

	/**
	 * For each slot, records the worn part's value (-1 when empty), writes its itemId into the
	 * session's pageScores row for the current direction, and keeps a fresh copy in savedItems.
	 * Empty slots keep whatever savedItems held before.
	 */
	public final void captureEquipment() {
		Cell player = zing4u.session;

		for (int i = 0; i < 5; i++) {
			if (player.upperRoute.parts[i] != null) {
				this.slotIds[i] = (short) player.upperRoute.parts[i].value;
				player.pageScores[player.direction][i] = player.upperRoute.parts[i].itemId;
				this.savedItems[i] = new Equipment();
				this.savedItems[i].copyFrom(player.upperRoute.parts[i]);
			} else {
				this.slotIds[i] = -1;
			}
			this.equipIds[i] = this.slotIds[i];
		}
	}

	/**
	 * updateSelectionText runs before equipList is rebuilt, so it reads the previous list at index
	 * 0. Cell.counter, read here, selects the bonus entry in computeStats and the highlight in
	 * paint.
	 */
	public final void refreshEquipment() {
		sliding = false;
		this.selectedIndex = 0;
		Cell s = zing4u.session;
		Cell.counter = zing4u.session.pageLevels[s.direction][1];
		captureEquipment();
		this.updateSelectionText();
		Cell player = zing4u.session;
		// resetScores must come first because the loop below only adds to currentScores.
		zing4u.session.resetScores();
		for (int i = 0; i < 5; i++) {
			if (player.upperRoute.parts[i] != null) {
				Equipment equipItem = player.upperRoute.parts[i];
				equipItem.updateTotals();
				for (int j = 0; j < 5; j++) {
					player.currentScores[j] += equipItem.totals[j];
				}
			}
		}

		// Clears the ids captureEquipment just wrote; savedItems keeps its copies.
		for (int i = 0; i < 5; i++) {
			this.equipIds[i] = -1;
			this.slotIds[i] = -1;
		}

		this.equipList.removeAllElements();
		for (int i = 0; i < allEquips.size(); i++) {
			Equipment equip = (Equipment) allEquips.elementAt(i);
			// only non-displayed items that belong to the current direction
			if (!equip.isDisplayed) {
				if (equip.spriteSheet == zing4u.session.direction) {
					this.equipList.addElement(equip);
				}
			}
		}
		// Only consecutive repeats of the same byte id are skipped, since lastTypeRequested holds
		// just the previous id.
		byte lastTypeRequested = (byte) -1;
		// request icons for displayed items that have none yet
		for (int i = 0; i < allEquips.size(); i++) {
			Equipment equip = (Equipment) allEquips.elementAt(i);
			if (equip.isDisplayed) {
				if (lastTypeRequested != (byte) equip.itemId) {
					lastTypeRequested = (byte) equip.itemId;

					if (equip.icon == null) {
						if (IconCache.isRegistered(equip.iconIndex)) {
							equip.icon = IconCache.getImage(equip.iconIndex);
						}
						GameSender.getInstance().sendByteIntInt((byte) (0), lastTypeRequested, -1);
					}
				}
			}
		}

		// Rows are rounded up: 5 items in 2 columns give 2, then 3.
		this.pageCount = this.equipList.size() / this.columns;
		if (this.equipList.size() % this.columns != 0) {
			this.pageCount++;
		}

		Cell sessionPlayer = zing4u.session;
		// refresh the bonuses of the equipped items from the list
		for (int i = 0; i < this.equipList.size(); i++) {
			Equipment bigEquip = (Equipment) this.equipList.elementAt(i);
			// A list entry matches a worn part by kind slot and value; the worn part's bonuses are
			// then replaced with the entry's.
			if (sessionPlayer.upperRoute.parts[bigEquip.kind] != null && sessionPlayer.upperRoute.parts[bigEquip.kind].value == bigEquip.value) {
				sessionPlayer.upperRoute.parts[bigEquip.kind].clearBonuses();
				sessionPlayer.upperRoute.parts[bigEquip.kind].copyBonuses(bigEquip);
			}
		}

		allEquips.size();
		// Same Vector object, not a copy, so later changes to equipList show in savedEquipList
		// too.
		this.savedEquipList = this.equipList;
		loadSlotItems();
		computeStats();
		updateStatDiffs();
		new StringBuffer("MY EQUIP SIZE= ").append(this.equipList.size());
	}

	/**
	 * With an empty list selectedIndex ends at -1; currentItem then returns null, so the text is
	 * not refreshed.
	 */
	public final void open(BaseScreen nextScreen) {
		if (this.selectedIndex < 0) {
			this.selectedIndex = 0;
		}
		if (this.selectedIndex > this.equipList.size() - 1) {
			this.selectedIndex = this.equipList.size() - 1;
		}
		if (currentItem() != null) {
			updateSelectionText();
		}

		super.open(nextScreen);
	}

	// sums flat and percent bonuses of the equipped items and recalculates the shown stats
	public final void computeStats() {
		int[] sumFlat = new int[5];
		int[] sumPercent = new int[5];
		Cell hero = zing4u.session;
		Equipment bonusWeapon = null;

		// When the direction's flag is set, the list entry whose itemId equals Cell.counter adds
		// its bonuses on top of the worn parts.
		if (zing4u.flags[zing4u.session.direction]) {
			for (int i = 0; i < this.equipList.size(); i++) {
				Equipment equipable = (Equipment) this.equipList.elementAt(i);
				if (equipable.itemId == Cell.counter) {
					bonusWeapon = equipable;
					break;
				}
			}
		}

		for (int i = 0; i < 5; i++) {
			Equipment equip = hero.upperRoute.parts[i];
			if (equip != null) {
				for (int j = 0; j < 5; j++) {
					sumFlat[j] += equip.flatBonuses[j];
					sumPercent[j] += equip.percentBonuses[j];
				}
			}
		}

		if (bonusWeapon != null) {
			for (int i = 0; i < 5; i++) {
				sumFlat[i] += bonusWeapon.flatBonuses[i];
				sumPercent[i] += bonusWeapon.percentBonuses[i];
			}
		}

		// Row 0 is 1000 plus 10 per point of base and flat, plus the percent applied to 1000 plus
		// base. Example: base 20, flat 5, percent 10 gives 1250, plus 10200/100 = 102, so 1352.
		int totalPower = (hero.initialScores[0] + sumFlat[0]) * 10;
		this.statValues[0] = 1000 + totalPower;
		totalPower = (1000 + hero.initialScores[0]) * sumPercent[0];
		totalPower = totalPower / 100;
		this.statValues[0] += totalPower;

		// Row 1 scales the direction group's count by 100 plus a third of agility plus the
		// percent, over 100. Example: count 50, agility 30, percent 0 gives 50*110/100 = 55.
		int cleanLevel = Costume.findGroup(hero.direction).count;
		int agility = (hero.initialScores[1] + sumFlat[1]);
		int cover = cleanLevel * (100 + agility / 3 + sumPercent[1]) / 100;
		this.statValues[1] = cover;

		// Rows 2 to 4 share one rule: ten times base plus flat, raised by the percent with integer
		// division. Example: base 12, flat 3, percent 20 gives 150 + 30 = 180.
		int hp = (hero.initialScores[2] + sumFlat[2]) * 10;
		hp = hp + (hp * sumPercent[2]) / 100;
		this.statValues[2] = hp;

		int mp = (hero.initialScores[3] + sumFlat[3]) * 10;
		mp = mp + (mp * sumPercent[3]) / 100;
		this.statValues[3] = mp;

		int sp = (hero.initialScores[4] + sumFlat[4]) * 10;
		sp = sp + (sp * sumPercent[4]) / 100;
		this.statValues[4] = sp;
	}

	/**
	 * hits picks the font for the flat difference and misses the one for the percent difference:
	 * plain for 0, positive for 1, negative for 2; magnitudes are drawn without a sign.
	 */
	private void drawStatRows(Graphics g) {
		Fonts.bold.drawString(g, new StringBuffer("Level: ").append(zing4u.session.score).toString(), this.screenWidth / 2 + 24, slideIndex + 22, 3);
		Fonts.bold.drawString(g, "%", this.screenWidth / 2 + 75, slideIndex + 22, 3);

		for (int i = 0; i < 5; i++) {
			// Icon i is the 16px square at y = i*16 of the sheet.
			g.drawRegion(StatIcons.sheet, 0, i << 4, 16, 16, 0, this.screenWidth / 2 - 1, (slideIndex + 46) + (i * 18), 3);
			g.setColor(0x24496d);
			g.fillRect(GameCanvas.screenWidth / 2 + 9, (slideIndex + 38) + (i * 18), 35, 16);
			g.fillRect(GameCanvas.screenWidth / 2 + 46, (slideIndex + 38) + (i * 18), 18, 16);
			g.fillRect(GameCanvas.screenWidth / 2 + 66, (slideIndex + 38) + (i * 18), 19, 16);

			String difference = String.valueOf(Math.abs(zing4u.session.points[i]));
			String perc = String.valueOf(Math.abs(zing4u.session.bonuses[i]));

			int finalValue = this.statValues[i];
			Fonts.plain.drawString(g, String.valueOf(finalValue), this.screenWidth / 2 + 26,
				(slideIndex + 39) + (i * 18), 3);

			if (zing4u.session.hits[i] == (byte) 0) {
				Fonts.plain.drawString(g, difference, this.screenWidth / 2 + 56, (slideIndex + 39) + (i * 18), 3);
			}

			if (zing4u.session.hits[i] == (byte) 2) {
				Fonts.negative.drawString(g, difference, this.screenWidth / 2 + 56, (slideIndex + 39) + (i * 18), 3);
			}

			if (zing4u.session.hits[i] == (byte) 1) {
				Fonts.positive.drawString(g, difference, this.screenWidth / 2 + 56, (slideIndex + 39) + (i * 18), 3);
			}

			if (zing4u.session.misses[i] == (byte) 0) {
				Fonts.plain.drawString(g, perc, this.screenWidth / 2 + 75, (slideIndex + 39) + (i * 18), 3);
			}

			if (zing4u.session.misses[i] == (byte) 2) {
				Fonts.negative.drawString(g, perc, this.screenWidth / 2 + 75, (slideIndex + 39) + (i * 18), 3);
			}

			if (zing4u.session.misses[i] == (byte) 1) {
				Fonts.positive.drawString(g, perc, this.screenWidth / 2 + 75, (slideIndex + 39) + (i * 18), 3);
			}
		}
	}

	/**
	 * Displayed items show their description text, others their bonus text. With no selection the
	 * description is emptied, but selectedName and nameX keep their old values.
	 */
	public final void updateSelectionText() {
		String userNameandGuildText;
		this.nameOffset = -1;
		description = "";

		Equipment selectedItem = currentItem();

		if (selectedItem != null) {

			this.nameX = this.screenWidth / 2 - 4;
			Fonts.bold.stringWidth(selectedItem.nameText);
			this.selectedName = selectedItem.nameText;
			if (selectedItem.isDisplayed) {
				description = selectedItem.descriptionText;
			} else {
				userNameandGuildText = selectedItem.getBonusText();
				description = userNameandGuildText;
			}

			Fonts.bold.stringWidth(this.selectedName);

		}
	}

	// moves the text back and forth for names wider than the box
	private static Oscillator wobble(Oscillator osc, int bound) {
		// Value swings up to 6 and down to -(bound + 1), one pixel per call; step starts at 1.
		// Example: bound 20 walks 0 to 6, down to -21, then up again.
		osc.value += osc.step;
		if (osc.step == -1 && Math.abs(osc.value) > bound) {
			osc.step = -osc.step;
		}
		if (osc.step == 1 && osc.value > 5) {
			osc.step = -osc.step;
		}
		return osc;
	}

	/**
	 * Looks up each slot's part from the direction, the slot index and the worn itemId cut to a
	 * byte, or -1 when the slot is empty.
	 */
	final void loadSlotItems() {
		for (int i = 0; i < 5; i++) {
			Cell p = zing4u.session;
			byte itemKey = -1;
			if (p.upperRoute.parts[i] != null) {
				itemKey = (byte) p.upperRoute.parts[i].itemId;
			}
			slotItems[i] = Costume.findPart(p.direction, (byte) i, (short) itemKey);
		}
	}

	/**
	 * The grid pass also sets selectedSlot and, on key devices, scrollOffset, so painting feeds
	 * the state update uses on the next frame.
	 */
	public final void paint(Graphics g) {
		super.paint(g);

		// border of the slot of the selected item
		g.setColor(0xffdb49);
		g.drawRect(this.slotX[selectedSlot] - 9, this.slotY[selectedSlot] - 9, 17, 17);
		g.drawRect(this.slotX[selectedSlot] - 10, this.slotY[selectedSlot] - 10, 19, 19);
		g.setColor(0x17393e);
		g.drawRect(this.slotX[selectedSlot] - 11, this.slotY[selectedSlot] - 11, 21, 21);

		// the five equipment slots
		int cellY;
		for (int i = 0; i < 5; i++) {
			int cellX = this.slotX[i];
			cellY = this.slotY[i];
			g.setColor(0x3f6c9b);
			g.fillRoundRect((cellX - 1) - 9, (cellY - 1) - 9, 20, 20, 4, 4);
			g.setColor(0xfff584);
			g.fillRect((cellX - 1) - 8, (cellY - 1) - 8, 18, 18);
			if (this.slotItems[i] != null) {
				this.slotItems[i].drawIcon(g, this.slotX[i] - 8, this.slotY[i] - 8);
			} else {
				g.drawRegion(Icons.emptySlot, 0, 0, 16, 16, 0, this.slotX[i], this.slotY[i], 3);
			}
		}
		Cell player = zing4u.session;
		if (zing4u.flags[player.direction]) {
			this.equipSource = player.lowerRoute;
		} else {
			this.equipSource = player.upperRoute;
		}
		// Frame 5 when frameCounter % 5 is 3 or 4, otherwise frame 4.
		BattlePlayer.drawCharacter(player.direction, GameCanvas.frameCounter % 5 > 2 ? 5 : 4, GameCanvas.screenWidth / 2 - 52, slideIndex + 71, 0, this.equipSource, g);
		int originalPanelX = screenWidth / 2 - 78;
		cellY = slideIndex + 102;
		int cellX = originalPanelX;

		g.setColor(0x3f6c9b);
		g.fillRoundRect(screenWidth / 2 - 86, slideIndex + 96, 72, 67, 6, 6);
		g.setColor(0x3f6c9b);
		g.drawRoundRect(screenWidth / 2 - 86, slideIndex + 96, 72, 67, 6, 6);
		// Clips to the 62x60 grid window and shifts up by scrollY, so rows outside the window are
		// cut off.
		g.setClip(cellX - 1, cellY - 1, 62, 60);
		g.translate(0, -scrollY);

		// draw items
		int gridX = 0;
		int gridY = 0;

		for (int i = 0; i < this.equipList.size(); i++) {
			Equipment item = (Equipment) this.equipList.elementAt(i);
			// Example: in the pointer layout, item 3 is row 1, column 1, at the panel origin plus
			// 30 + 5 on each axis.
			int x = cellX + gridX * this.cellSize + this.cellOffset;
			int y = cellY + gridY * this.cellSize + this.cellOffset;
			int itemX = x;
			int itemY = y;

			if (item != null) {
				Cell sessionPlayer = zing4u.session;

				// item currently worn in its slot
				if (sessionPlayer.upperRoute.parts[item.kind] != null && item.value == sessionPlayer.upperRoute.parts[item.kind].value) {
					g.setColor(0x498acc);
					g.fillRect(itemX, itemY, 16, 16);
				}

				// Later fills paint over earlier ones, so the order gives priority: worn, then
				// mode 1, the Cell.counter match, zero expiry, selection and marked.
				if (item.mode == (byte) 1) {
					g.setColor(0x51ce06);
					g.fillRect(itemX, itemY, 16, 16);

					if (zing4u.flags[sessionPlayer.direction]) {
						if (item.itemId == Cell.counter) {
							g.setColor(0x5afdff);
							g.fillRect(itemX, itemY, 16, 16);
						}
					}
				}

				if (item.expiryDays == 0) {
					g.setColor(9014930);
					g.fillRect(itemX, itemY, 16, 16);
				}

				// highlight the selected item
				if (selectedIndex == i) {
					g.setColor(0xffdb49);
					g.fillRect(x - 1, y - 1, 18, 18);
					// keep the selection in view when using keys
					if (!GameCanvas.hasPointerEvents) {
						// Target scroll keeps the selected row 20px below the grid top; update
						// clamps it.
						scrollOffset = y - (cellY + 20);
					}

					Equipment selected = (Equipment) this.equipList.elementAt(this.selectedIndex);
					if (item != null) {
						// The last matching position wins; with identity slotIndices that position
						// is the kind itself.
						for (int k = 0; k < this.slotIndices.length; k++) {
							if (selected.kind == this.slotIndices[k]) {
								this.selectedSlot = k;
							}
						}
					}
				}

				if (item.isMarked) {
					g.setColor(0xffffff);
					g.fillRect(itemX, itemY, 16, 16);
				}
				item.drawIcon(g, itemX, itemY);

				// small dots for the remaining uses of non-displayed items
				if (!item.isDisplayed) {
					// One dot per use below 3; three or more remaining uses draw none.
					for (byte m = 0; m < 3 - item.remainingUses; m++) {
						if (i != selectedIndex) {
							g.setColor(16377901);
							g.fillRect(itemX + (m << 2), itemY, 2, 2);
						} else {
							g.setColor(0);
							g.fillRect(itemX + (m << 2), itemY, 2, 2);
						}
					}
				}
			}

			gridX++;

			if (gridX == this.columns) {
				gridY++;
				gridX = 0;
			}
		}

		// undo the clip and translation of the item grid
		g.setClip(0, 0, 1000, 1000);
		// Translating by minus the current translation puts the origin back at zero, whatever was
		// applied before.
		g.translate(0, -g.getTranslateY());

		g.setColor(1521982);
		g.setClip(this.screenWidth / 2 - 9, slideIndex + 40 + 90, 95, 60);
		g.fillRoundRect(this.screenWidth / 2 - 9, slideIndex + 40 + 90, 95, 16, 6, 6);
		g.fillRoundRect(this.screenWidth / 2 - 9, slideIndex + 58 + 90, 95, 16, 6, 6);

		Cell sessionPlayer = zing4u.session;

		// Money line: the formatted coin balance, a unit, a dash, the second balance and a suffix.
		String ms = new StringBuffer().append(String.valueOf(GeneralUtils.formatThousands(sessionPlayer.coinBalance))).append(Labels2.speedUnit()).append("-").append(sessionPlayer.luongBalance).append(Labels2.speedSuffix()).toString();

		int wobbleType = Fonts.bold.stringWidth(ms);
		// Only text wider than 85px wobbles, within its width minus 80.
		if (wobbleType > 85) {
			wobble(this.levelWobble, wobbleType - 80);
		}
		// nameX is set by updateSelectionText and stays 0 until an item is selected.
		Fonts.plain.drawString(g, ms, this.nameX + this.levelWobble.value, (slideIndex + 41) + 90, 0);

		int smallWobbleType = this.screenWidth / 2 - 4;
		int smallWobble = (slideIndex + 59) + 90;
		int maxSmall = Fonts.bold.stringWidth(this.selectedName);
		if (maxSmall > 85) {
			wobble(this.nameWobble, maxSmall - 80);
		}

		// draws the selected item name
		Fonts.positive.drawString(g, this.selectedName, smallWobbleType + this.nameOffset + this.nameWobble.value, smallWobble, 0);

		// Restores the full-screen clip, because the stat rows draw outside the name boxes.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		drawStatRows(g);
		drawBase(g);
	}

	// compares the selected item with the item worn in its slot
	private void updateStatDiffs() {

		if (equipList.size() != 0) {

			try {
				Cell player = zing4u.session;
				Equipment selected = currentItem();

				if (selected != null) {

					byte[] itemFlats = null;
					byte[] equippedFlats = null;
					byte[] itemPercents = null;
					byte[] equippedPercents = null;

					// Displayed items, select mode and mode 1 compare the item with itself, which
					// gives all zeros.
					Equipment existingItem = player.upperRoute.parts[selected.kind];

					if (selected.isDisplayed || selectMode || selected.mode == 1) {
						existingItem = selected;
					}
					itemFlats = selected.flatBonuses;
					itemPercents = selected.percentBonuses;

					if (existingItem != null) {
						equippedFlats = existingItem.flatBonuses;
						equippedPercents = existingItem.percentBonuses;
					}

					for (int i = 0; i < 5; i++) {
						byte selectedFlat = 0;
						byte selectedPercent = 0;
						if (selected != null) {
							selectedFlat = itemFlats[i];
							selectedPercent = itemPercents[i];
						}

						byte existingFlat = 0;
						byte existingPercent = 0;
						if (existingItem != null) {
							existingFlat = equippedFlats[i];
							existingPercent = equippedPercents[i];
						}

						// nothing worn in the slot: compare against an empty item
						if (existingItem == null) {
							existingItem = new Equipment();
							for (int j = 0; j < 5; j++) {
								existingItem.flatBonuses[i] = 0;
								existingItem.percentBonuses[i] = 0;
							}
							equippedFlats = existingItem.flatBonuses;
							equippedPercents = existingItem.percentBonuses;
							player.points[i] = selectedFlat - (equippedFlats[i]);
							player.bonuses[i] = selectedPercent - (equippedPercents[i]);
						} else {
							player.points[i] = selectedFlat - (existingFlat);
							player.bonuses[i] = selectedPercent - (existingPercent);
						}

						// Sign codes are 0 for equal, 1 for higher and 2 for lower. Example:
						// selected flat 5 against worn 8 gives -3 and code 2, drawn as 3 in the
						// negative font.
						if (player.points[i] == 0) {
							player.hits[i] = (byte) 0;
						} else if (player.points[i] > 0) {
							player.hits[i] = (byte) 1;
						} else {
							player.hits[i] = (byte) 2;
						}
						if (player.bonuses[i] == 0) {
							player.misses[i] = (byte) 0;
						} else if (player.bonuses[i] > 0) {
							player.misses[i] = (byte) 1;
						} else {
							player.misses[i] = (byte) 2;
						}
					}

					updateSelectionText();
					// Restarts the name wobble one pixel left.
					nameWobble.value = -1;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Input is ignored while the list is empty. Left and right wrap around; down and up move one
	 * row and stop at the ends; every move refreshes the differences.
	 */
	public final void handleInput() {

		super.handleInput();

		// inventory navigation

		if (equipList.size() != 0) {

			if (GameCanvas.keyHeld[4]) {
				GameCanvas.keyHeld[4] = false;
				this.selectedIndex--;
				if (this.selectedIndex < 0) {
					this.selectedIndex = this.itemCount - 1;
				}
				updateStatDiffs();
			}
			if (GameCanvas.keyHeld[6]) {
				GameCanvas.keyHeld[6] = false;
				this.selectedIndex++;
				if (this.selectedIndex > this.itemCount - 1) {
					this.selectedIndex = 0;
				}
				updateStatDiffs();
			}
			if (GameCanvas.keyHeld[8]) {
				GameCanvas.keyHeld[8] = false;
				// Example: with 3 columns and 7 items, index 5 moved down gives 8, clamped to 6.
				this.selectedIndex += this.columns;
				if (this.selectedIndex > this.itemCount - 1) {
					this.selectedIndex = this.itemCount - 1;
				}
				updateStatDiffs();
			}
			if (GameCanvas.keyHeld[2]) {
				GameCanvas.keyHeld[2] = false;
				this.selectedIndex -= this.columns;
				if (this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}
				updateStatDiffs();
			}

			// dragging scrolls the item grid
			if (GameCanvas.pointerDown) {
				if (!dragging) {
					dragStartY = scrollY;
					dragging = true;
				}
				// Target follows the finger from the scroll held at press: dragging up 40px from
				// scroll 0 gives 40.
				scrollOffset = dragStartY + (GameCanvas.pressStartY - GameCanvas.pointerY);
			}

			if (GameCanvas.pointerReleased) {
				dragging = false;
				// treat short movements as a tap
				if (Math.abs(GameCanvas.pressStartY - GameCanvas.pointerY) < 10) {
					if (GameCanvas.isPointerInRect(screenWidth / 2 - 78, slideIndex + 102, 72, 67)) {

						// Row comes from the scrolled y and column from x relative to the panel:
						// with 30px cells, 2 columns and y offset 65, tap x offset 36 gives
						// 2*2+1=5. A tap at the panel's right edge stays in the last column.
						int index = (scrollOffset + GameCanvas.pointerY - slideIndex - 105) / cellSize * columns + Math.min(columns - 1, (GameCanvas.pointerX - slideX - 6) / cellSize);
						if (index == selectedIndex) {
							// a second tap on the selected item runs the right command
							if (rightCommand != null) {
								rightCommand.action.execute();
							}
						}
						// Clamped after the check, so a tap past the last item selects the last
						// one.
						selectedIndex = index;
						if (selectedIndex < 0) {
							selectedIndex = 0;
						}
						if (selectedIndex > equipList.size() - 1) {
							selectedIndex = this.equipList.size() - 1;
						}
						updateSelectionText();

					}
					// Runs on every short tap, even outside the grid.
					updateStatDiffs();
				}
			}

		}
	}

	public final void update() {
		super.update();

		// easing for items
		itemCount = equipList.size();
		if (scrollY != scrollOffset) {
			// Moves about a quarter of the gap per frame in 1/16px steps, keeping the fraction in
			// velocity's low 4 bits. Example: gap 40 gives 160, so scrollY += 10 and 0 is left
			// over.
			scrollAccel = (scrollOffset - scrollY) << 2;
			scrollVelocity += scrollAccel;
			scrollY += scrollVelocity >> 4;
			scrollVelocity &= 0x000F;
		}

		pageTotal = itemCount / columns;
		if (itemCount % columns != 0) {
			pageTotal++;
		}

		// prevent overscroll
		int maxScroll = pageTotal * cellSize - 60;
		if (scrollY > maxScroll) {
			scrollY = maxScroll;
		}
		if (scrollY < 0) {
			scrollY = 0;
		}
		// Both side commands are reassigned on every frame.
		this.rightCommand = secondaryCommand;
		this.leftCommand = mainCommand;
		Cell s = zing4u.session;
		Cell.counter = zing4u.session.pageLevels[s.direction][1];
	}
}
