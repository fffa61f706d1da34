/*
 * Draws a list of Option entries in a panel over the parent screen and moves a selection through
 * it with keys or pointer taps. Each row is 40 pixels tall, so row i starts at y = i*40 in list
 * space. handleInput sets selectedIndex and scrollTarget, update eases scrollOffset toward that
 * target, and paint draws the result. The command classes read and change items, selectedIndex and
 * maxScroll directly. open must be called before paint, since paint draws parentScreen first.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class InboxScreen extends BaseScreen {
	/**
	 * Every element is cast to Option by paint and the commands.
	 */
	public Vector items = new Vector();
	
	/**
	 * Clearing or deleting can leave this out of range, so commands check it against items.size()
	 * first.
	 */
	int selectedIndex;

	private int scrollTarget;
	private int scrollOffset;
	private int scrollVelocity;
	private int scrollDelta;
	/**
	 * Drag and key scroll targets are clamped to this.
	 */
	public int maxScroll;
	
	/**
	 * Horizontal shift of the panel contents, decayed toward zero in update.
	 */
	private int bounceOffset;
	
	public BaseScreen parentScreen;
	
	/**
	 * Clears the GameCanvas updatables and resets the badge count before entering.
	 */
	public final void open(BaseScreen parentScreen) {
		this.parentScreen = parentScreen;
		GameCanvas.updatables.removeAllElements();
        GameCanvas.badgeOverlay.badgeCount = 0;
		super.onEnter();
	}
	
	private int savedScrollOffset = 0;
	private boolean dragging = false;
	
	/**
	 * Subtraction binds before the shift, so delta is 4*(target-offset), and velocity keeps the
	 * leftover in sixteenths. From 0 toward 100: delta 400, offset moves 25, velocity 0; then
	 * delta 300, offset moves 18, velocity keeps 12.
	 */
	public final void updateScroll() {
		if(this.scrollOffset != this.scrollTarget) {
			this.scrollDelta = this.scrollTarget - this.scrollOffset << 2;
			this.scrollVelocity += this.scrollDelta;
			this.scrollOffset += this.scrollVelocity >> 4;
			this.scrollVelocity &= 0xf;
		}
	}

	/**
	 * Left opens the selected entry's actions, right returns to the parent, centre opens the
	 * options menu.
	 */
	public InboxScreen() {
		leftCommand = new MenuItem(Labels2.selectLabel(), new ShowItemActionsCommand(this));
		rightCommand = new MenuItem(Labels2.backLabel(), new ShowParentScreenCommand(this));
		centerCommand = new MenuItem("Menu", new ShowItemMenuCommand(this));
	}
	
	public void paint(Graphics g) {
		parentScreen.paint(g);
		
		int screenWidth = GameCanvas.screenWidth;
		
		/*
		 * Paint dialog background
		 */
		
        g.setClip(10, 20, screenWidth - 19, GameCanvas.screenHeight - 59);
        g.setColor(0xcafbff);
        g.fillRect(10, 20, screenWidth - 20, GameCanvas.screenHeight - 60);
        g.setColor(0x4f9375);
        g.drawRect(10, 20, screenWidth - 20, GameCanvas.screenHeight - 60);
        
        // Later drawing is relative to the panel's top-left corner, shifted by bounceOffset.
        g.translate(10, 20);
        g.translate(this.bounceOffset, 0);
        Fonts.titleFont.drawString(g, Labels2.listTitle(), 10, 3, 0);
        g.setColor(0x157aba);
        g.fillRect(1, 25, screenWidth - 21, lineHeight);
        Fonts.boldFont.drawString(g, Labels2.nameHeader(), 10, 28, 0);
        Fonts.boldFont.drawString(g, Labels2.renameLabel(), screenWidth - 45, 28, 2);
        
        if(this.items.size() == 0) {
	        Fonts.normalFont.drawString(g, Labels2.emptyText1(), GameCanvas.halfWidth - 10, 50, 2);
	        Fonts.normalFont.drawString(g, Labels2.emptyText2(), GameCanvas.halfWidth - 10, 75, 2);
	        Fonts.normalFont.drawString(g, Labels2.emptyText3(), GameCanvas.halfWidth - 10, 90, 2);
        }
        
        int count = 0;
        
        // Below the title and header bar, rows are clipped to the list area and shifted up by
        // scrollOffset.
        g.translate(0, lineHeight + 25);
        g.setClip(0, 0, GameCanvas.screenWidth - 20, GameCanvas.screenHeight - 25 - 21 - 40 - lineHeight);
        g.translate(0, -this.scrollOffset);
        for (int i = 0; i < this.items.size(); i++) {
            if (i == this.selectedIndex) {
                g.setColor(0xffd200);
                g.fillRect(2, count, screenWidth - 21 - 2, 40 - 2);
            }
            Option option = (Option) this.items.elementAt(i);
            g.drawImage(BadgeOverlay.icons[0], 10, count + 4, 0);
            Fonts.normalFont.drawString(g, option.name, 30, count + 3, 0);
            // Only the first wrapped line of the description is shown.
            Fonts.normalFont.drawString(g, Fonts.normalFont.wrapText(option.description, GameCanvas.screenWidth - 80)[0], 10, count + lineHeight, 0);
            // Icon 0 marks answered entries and icon 1 the others, centred in the row.
            g.drawImage(RoomScreen.terrainImages[option.answered?0:1], GameCanvas.screenWidth - 40, count + 40/2, Graphics.HCENTER | Graphics.VCENTER);
            count += 40;
        }

        super.paint(g);
		
	}
	
	public void handleInput() {
		super.handleInput();
		
		boolean selectionMoved = false;
		
		// key index 8 moves the selection down, 2 moves it up
		if(GameCanvas.keyHeld[8]) {
			// Clearing the flag consumes the press, so each press moves one row.
			GameCanvas.keyHeld[8] = false;
			this.selectedIndex++;
			if(selectedIndex >= this.items.size()) {
				selectedIndex = 0;
			}
			selectionMoved = true;
		} else
		if(GameCanvas.keyHeld[2]) {
			GameCanvas.keyHeld[2] = false;
			this.selectedIndex--;
			if(selectedIndex < 0) {
				selectedIndex = this.items.size() - 1;
			}
			selectionMoved = true;
		}
		
		if(selectionMoved) {
			// Aims to put the selection near mid-screen: with halfHeight 160 and lineHeight 20,
			// row 5 gives 200-120 = 80.
			this.scrollTarget = this.selectedIndex * 40 - (GameCanvas.halfHeight - 2*lineHeight);
			
			if(this.scrollTarget > this.maxScroll) {
				this.scrollTarget = this.maxScroll;
			}
			if(this.scrollTarget < 0) {
				this.scrollTarget = 0;
			}
			// At either end the offset jumps straight to the target, so wrapping around does not
			// animate across the whole list.
			if(this.selectedIndex == this.items.size() - 1 || this.selectedIndex == 0) {
				this.scrollOffset = this.scrollTarget;
			}
		}
		
		if(GameCanvas.pointerDown) {
			if(!dragging) {
				// The offset is saved once per drag; dragging upward raises the target.
				savedScrollOffset = this.scrollOffset;
				dragging = true;
			}
			this.scrollTarget = savedScrollOffset + (GameCanvas.pressStartY - GameCanvas.pointerY);
			
			if(this.scrollTarget > this.maxScroll) {
				this.scrollTarget = this.maxScroll;
			}
			if(this.scrollTarget < 0) {
				this.scrollTarget = 0;
			}
			
			
		}
		
		if(GameCanvas.pointerReleased) {
			dragging = false;
			int dist = GameCanvas.pressStartY - GameCanvas.pointerY;
			// Only a release that moved under 10 pixels inside the panel counts as a tap.
			if(GameCanvas.isPointerInRect(0, 20, BaseScreen.viewWidth, GameCanvas.screenHeight - 60) && Math.abs(dist) < 10) {
				int y = 20 + 2*BaseScreen.lineHeight;
				// Maps the tap into list space: with lineHeight 20, y is 60, and pointerY 150 at
				// scrollTarget 40 gives 130, which is row 3.
				int tapY = this.scrollTarget + GameCanvas.pointerY - y;
				int index = tapY < 0 ? -1 : tapY / 40;
				// Tapping the row that is already selected runs its action before the selection is
				// reassigned.
				if(index == this.selectedIndex) {
					if(leftCommand != null) {
						leftCommand.action.execute();
					} else if(centerCommand != null) {
						centerCommand.action.execute();
					}
				}
				
				this.selectedIndex = index;
				if(this.selectedIndex < 0) {
					this.selectedIndex = 0;
				}
				if(this.selectedIndex >= this.items.size()) {
					// With an empty list this leaves selectedIndex at -1.
					this.selectedIndex = this.items.size() - 1;
				}
				
			}
		}
		
	}
	
	public final void update() {
		if (this.bounceOffset != 0) {
            // Halves toward zero, for example 10, 5, 2, 1, 0; a value of -1 would stay at -1, so
            // the next check clears it.
            this.bounceOffset += -this.bounceOffset >> 1;
        }
        if (this.bounceOffset == -1) {
            this.bounceOffset = 0;
        }
        
		this.updateScroll();
	}
	
}
