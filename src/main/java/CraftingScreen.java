/*
 * Shows one craft formula at a time in a scrolling view: its product, notes, score against the
 * product count, the result, and one row per material. Key slots 4 and 6 step the selected formula
 * with wraparound and rebuild the soft keys. Key slots 8 and 2 and pointer drags move a scroll
 * target. updateScroll eases the drawn offset toward that target, and update recomputes maxScroll
 * for the shown formula. items must not be empty, because selectedIndex is used to index it, and
 * open must supply the parent that Back returns to.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class CraftingScreen extends BaseScreen {
	public Vector items = new Vector();
	public int selectedIndex = 0;
	public BaseScreen parentScreen;
	/**
	 * Scroll position to move toward, in pixels; input keeps it between 0 and maxScroll.
	 */
	private int scrollTarget;
	private int scrollOffset;
	/**
	 * Leftover sixteenths of a pixel carried from one updateScroll call to the next.
	 */
	private int scrollVelocity;
	private int scrollDelta;
	private int maxScroll;
	private int scrollStart = 0;
	private boolean scrollStarted = false;
	
	public final void addItem(CraftFormula item) {
		this.items.addElement(item);
	}
	
	public final void onEnter() {
	}
	
	public final void open(BaseScreen parent) {
		this.parentScreen = parent;
		this.rebuildMenu();
		super.onEnter();
	}
	
	public final void updateScroll() {
		if (this.scrollOffset != this.scrollTarget) {
			// Shift binds looser than minus, so this is the gap times 4. Shifting the sum right by
			// 4 moves a quarter of the gap per call, and & 15 keeps the fraction. For example,
			// with target 100, offset 0 and no remainder: velocity 400, offset +25, remainder 0.
			this.scrollDelta = this.scrollTarget - this.scrollOffset << 2;
			this.scrollVelocity += this.scrollDelta;
			this.scrollOffset += this.scrollVelocity >> 4;
			this.scrollVelocity &= 15;
		}
	}
	
	public final void handleInput() {
		super.handleInput();
		if (GameCanvas.keyHeld[4]) {
			GameCanvas.keyHeld[4] = false;
			// Stepping back from index 0 wraps to the last formula.
			--this.selectedIndex;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.items.size() - 1;
			}
			
			this.rebuildMenu();
		}
		
		if (GameCanvas.keyHeld[6]) {
			GameCanvas.keyHeld[6] = false;
			++this.selectedIndex;
			if (this.selectedIndex > this.items.size() - 1) {
				this.selectedIndex = 0;
			}
			
			this.rebuildMenu();
		}
		
		if (GameCanvas.keyPressedFlag[8]) {
			// While the flag is set, each call moves the target 20 pixels, capped at maxScroll.
			this.scrollTarget += 20;
			if (this.scrollTarget > this.maxScroll) {
				this.scrollTarget = this.maxScroll;
			}
		}
		
		if (GameCanvas.keyPressedFlag[2]) {
			this.scrollTarget -= 20;
			if (this.scrollTarget < 0) {
				this.scrollTarget = 0;
			}
		}
		
		if (GameCanvas.pointerDown) {
			// scrollStarted is reset on release, so each drag measures from its own start.
			if (!this.scrollStarted) {
				this.scrollStart = this.scrollOffset;
				this.scrollStarted = true;
			}
			
			// A drag scrolls by the pointer's distance above the press point. For example, start
			// 30, press at 200 and pointer at 150 give 80 before clamping.
			this.scrollTarget = this.scrollStart + (GameCanvas.pressStartY - GameCanvas.pointerY);
			if (this.scrollTarget < 0) {
				this.scrollTarget = 0;
			}
			
			if (this.scrollTarget > this.maxScroll) {
				this.scrollTarget = this.maxScroll;
			}
			
		}
		
		if (GameCanvas.pointerReleased) {
			this.scrollStarted = false;
		}
	}
	
	public final void rebuildMenu() {
		// Soft keys depend on the selection: Back and the formula list always, Use only for an
		// enabled formula.
		this.leftCommand = new MenuItem(Labels2.backLabel(), new MenuBackAction(this));
		this.centerCommand = new MenuItem("Menu", new FormulaListAction(this));
		if (((CraftFormula) this.items.elementAt(this.selectedIndex)).enabled) {
			this.rightCommand = new MenuItem(Labels2.useLabel(), new QuickUseAction(this));
		} else {
			this.rightCommand = null;
		}
	}
	
	public final void paint(Graphics graphics) {
		Background.draw(graphics);
		graphics.translate(0, -this.scrollOffset);
		CraftFormula item = (CraftFormula) this.items.elementAt(this.selectedIndex);
		Fonts.titleFont.drawText(graphics, Labels2.itemMenuTitle(), GameCanvas.screenWidth / 2, 5, 3);
		if (item.product != null) {
			Fonts.smallFont.drawText(graphics, item.product.nameText, GameCanvas.screenWidth / 2, 30, 3);
			item.product.drawIcon(graphics, GameCanvas.screenWidth / 2 + Fonts.smallFont.stringWidth(item.product.nameText) / 2 + 10, 30);
		}
		
		for (int i = 0; i < item.notes.length; ++i) {
			Fonts.bodyFont.drawText(graphics, item.notes[i], GameCanvas.screenWidth / 2, 50 + i * 18, 3);
		}
		
		int itemScore = zing4u.session.score;
		// Positions below the text block are laid out from item.notesHeight, so it must cover
		// the drawn texts.
		Fonts.bodyFont.drawText(graphics, new StringBuffer().append(Labels2.scoreLabel()).append(": ").append(itemScore).append("/").append(item.productCount).toString(), GameCanvas.screenWidth / 2, item.notesHeight + 53, 3);
		item.result.drawIcon(graphics, GameCanvas.screenWidth / 2 - 70 - 8, item.notesHeight + 78 - 8);
		Fonts.smallFont.drawText(graphics, new StringBuffer("1x ").append(item.result.nameText).toString(), GameCanvas.screenWidth / 2 - 55, item.notesHeight + 71, 0);
		Fonts.smallFont.drawText(graphics, item.done ? "1/1" : "0/1", GameCanvas.screenWidth / 2 + 70, item.notesHeight + 71, 3);
		
		// Material rows sit 18 pixels apart; materialNames and amounts are read with the same
		// index as images.
		for (int i = 0; i < item.images.length; ++i) {
			if (item.images[i] != null) {
				graphics.drawImage(item.images[i], GameCanvas.screenWidth / 2 - 70, item.notesHeight + 97 + i * 18, 3);
			}
			
			Fonts.smallFont.drawText(graphics, item.materialNames[i], GameCanvas.screenWidth / 2 - 55, item.notesHeight + 89 + i * 18, 0);
			Fonts.smallFont.drawText(graphics, item.amounts[i], GameCanvas.screenWidth / 2 + 70, item.notesHeight + 89 + i * 18, 3);
		}
		
		super.paint(graphics);
	}
	
	public final void update() {
		this.updateScroll();
		CraftFormula item = (CraftFormula) this.items.elementAt(this.selectedIndex);
		// Content height is taken as 105 plus the shown item's notes and 18 per material row,
		// minus the viewport. For example, 1 note and 3 rows on a 200-pixel view with a 20-pixel
		// bar give 177 − 155 = 22.
		this.maxScroll = 105 + item.notesHeight + item.images.length * 18 - (GameCanvas.screenHeight - bottomBarHeight - 25);
		if (this.maxScroll < 0) {
			this.maxScroll = 0;
		}
		
	}
	
	/**
	 * elementAt throws for an index outside 0 to size minus 1.
	 */
	public final CraftFormula getItem(int index) {
		return (CraftFormula) this.items.elementAt(index);
	}
}
