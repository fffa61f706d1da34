/*
 * Shows the shared equipment list EquipmentScreen.allEquips as a scrolling grid of icons. update
 * re-reads that list every frame and eases the static scroll position toward its target.
 * handleInput either moves the selection by keys or taps, or, in quantity mode, sets how many of a
 * stacked item are marked. paint draws the grid under a clip that is shifted by the scroll, then
 * the balance line and the quantity picker. open and onEnter both go through rebuildItems, which
 * resets the selection, row count and commands before any item is read.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class InventoryScreen extends SlideTransitionScreen {
   private int cellSize;
   /**
    * The scroll fields are static, so every instance of this screen shares one scroll position.
    * paint or a drag sets targetScroll, and update moves scrollY toward it.
    */
   private static int targetScroll;
   private static int scrollY;
   private static int scrollVelocity;
   private static int scrollDelta;
   private static int maxScroll;
   private int itemCount = 0;
   private int columns = 8;
   Vector items = new Vector();
   MenuItem useButton;
   private MenuItem menuButton;
   int pendingIndex;
   boolean active = false;
   private Oscillator scroller = new Oscillator(0, 1);
   public int selected;
   private Equipment selectedItem;
   private String description;
   int quantity = 1;
   boolean quantityMode;
   private int rowCount;
   private int dragStartScroll = 0;
   private boolean dragging = false;
   private MenuItem defaultButton;

   public InventoryScreen() {
      new Vector();
      this.slideX = GameCanvas.screenWidth / 2 - 85;
      this.slideIndex = (GameCanvas.screenHeight - BaseScreen.bottomBarHeight) / 2 - 85;
      this.slideDepth = 180;
      this.resetSlidePosition();
      this.slideTitle = Labels2.inventoryTitle();
      // touch screens get a coarser grid with larger cells
      if (GameCanvas.hasPointerEvents) {
         this.columns = 4;
         this.cellSize = 40;
      } else {
         this.columns = 6;
         this.cellSize = 28;
      }

      this.defaultButton = new MenuItem(Labels2.selectLabel(), new InventorySelectAction(this));
   }

   public final Equipment getSelectedItem() {
      // Returns null only for an empty list; otherwise it relies on selected being within range.
      return this.items.size() != 0?(Equipment)this.items.elementAt(this.selected):null;
   }

   public final void clearSelection() {
      // Unmarks every item and zeroes its chosen quantity (level).
      for(int i = 0; i < this.items.size(); ++i) {
         ((Equipment)this.items.elementAt(i)).isMarked = false;
         ((Equipment)this.items.elementAt(i)).level = 0;
      }

      this.pendingIndex = 0;
   }

   public final void showMessage(String text) {
      GameCanvas.showConfirmWithCallbacks(text, new ExitAndResetAction(this), new ExitAction(this));
   }

   public final void paint(Graphics graphics) {
      super.paint(graphics);
      graphics.setColor(0x3A7AB8);
      graphics.fillRoundRect(GameCanvas.screenWidth / 2 - 85, this.slideIndex + 23, 170, 115, 6, 6);
      this.items.size();
      int gridX = GameCanvas.screenWidth / 2 - 78;
      int gridY = this.slideIndex + 29;
      int col = 0;
      int row = 0;
      // The clip keeps scrolled rows inside the grid box. Translating by -scrollY shifts the whole
      // grid up by the scroll amount.
      graphics.setClip(gridX - 2, gridY - 2, 170, 105);
      graphics.translate(0, -scrollY);
      graphics.setColor(0xFFDB49);

      for(int index = 0; index < this.items.size(); ++index) {
         Equipment item = (Equipment)this.items.elementAt(index);
         int cellX = gridX + col * this.cellSize + EquipmentShopScreen.iconOffsetX;
         int cellY = gridY + row * this.cellSize + EquipmentShopScreen.iconOffsetY;
         if (index == this.selected) {
            graphics.setColor(0xFFDB49);
            // The highlight behind the selected item is 40×40 with a 12 px margin on touch screens
            // and 20×20 with a 2 px margin otherwise.
            graphics.fillRect(cellX - (GameCanvas.hasPointerEvents?12:2), cellY - (GameCanvas.hasPointerEvents?12:2), GameCanvas.hasPointerEvents?40:20, GameCanvas.hasPointerEvents?40:20);
            if (!GameCanvas.hasPointerEvents) {
               // With keys, the scroll target follows the selection so the selected row sits 55 px
               // below the grid top. With 28 px cells, a selection in row 3 gives targetScroll =
               // 84 + iconOffsetY − 55.
               targetScroll = cellY - (gridY + 55);
            }
         }

         if (item.isMarked) {
            graphics.setColor(0x55A4F2);
            graphics.fillRect(cellX, cellY, 16, 16);
         }

         item.drawIcon(graphics, cellX, cellY);
         if (!item.isDisplayed) {
            // Items that are not isDisplayed get one 2×2 dot per spent use, spaced 4 px apart.
            // With remainingUses 1, dots appear at cellX and cellX+4, drawn black on the highlight
            // and yellow elsewhere.
            for(int dot = 0; dot < 3 - item.remainingUses; ++dot) {
               if (index != this.selected) {
                  graphics.setColor(0xF9E82D);
                  graphics.fillRect(cellX + (dot << 2), cellY, 2, 2);
               } else {
                  graphics.setColor(0);
                  graphics.fillRect(cellX + (dot << 2), cellY, 2, 2);
               }
            }
         }

         ++col;
         if (col == this.columns) {
            col = 0;
            ++row;
         }
      }

      // Removes the grid clip and cancels the vertical translation so the text below is drawn in
      // screen coordinates.
      graphics.setClip(0, 0, 1000, 1000);
      graphics.translate(0, -graphics.getTranslateY());
      Cell session = zing4u.session;
      String timing = Labels2.timeLabel() + ": " + session.coinBalance + Labels2.delayUnit() + "-" + session.luongBalance + Labels2.speedUnit();
      Fonts.normal.drawString(graphics, timing, GameCanvas.screenWidth / 2, this.slideIndex + 160, 3);
      Fonts.normal.drawString(graphics, this.description, GameCanvas.screenWidth / 2, this.slideIndex + 142, 3);
      if (this.quantityMode) {
         int midX = GameCanvas.screenWidth / 2;
         int midY = GameCanvas.screenHeight / 2;
         int textX = midX;
         BaseScreen.drawPanel(midX - 75, midY - 30, 150, 60, graphics);
         Fonts.normal.drawString(graphics, Labels2.quantityLabel(), GameCanvas.halfWidth, midY - 15, 2);
         Fonts.normal.drawString(graphics, this.quantity + " " + Labels2.quantityUnit(), textX, 18 + midY - 15, 2);
         // The two arrows beside the quantity come from one terrain image region drawn with two
         // different transforms. They jiggle by frameCounter % 3, the left one outward and the
         // right one inward.
         graphics.drawRegion(RoomScreen.terrainImages[3], 0, 0, 13, 11, 4, textX - 40 + GameCanvas.frameCounter % 3, 20 + midY - 15, 0);
         graphics.drawRegion(RoomScreen.terrainImages[3], 0, 0, 13, 11, 7, 30 + textX - GameCanvas.frameCounter % 3, 20 + midY - 15, 0);
      }

      this.drawBase(graphics);
   }

   public final void showConfirm(String text) {
      GameCanvas.showConfirmWithCallbacks(text, new ResetSelectionAction(this), new ClearIndexAction(this));
   }

   public final void selectItem() {
      this.selectedItem = (Equipment)this.items.elementAt(this.selected);
      this.selectedItem.getHalfBonusText();
      this.description = this.selectedItem.nameText;
      this.scroller.value = 0;
   }

   public final void update() {
      super.update();
      // items is re-pointed at the shared list on every frame, so removals made elsewhere appear
      // immediately.
      this.items = EquipmentScreen.allEquips;
      this.itemCount = this.items.size();
      if (this.itemCount != 0) {
         maxScroll = this.rowCount * this.cellSize - 110;
         // ease the scroll position towards the target
         if (scrollY != targetScroll) {
            // This is a fixed-point ease. The gap times 4 is added to a velocity whose top bits
            // (>>4) move scrollY, and the low 4 bits are kept as a fractional carry. From scrollY
            // 0 toward 40: step 1 moves 10 px, and step 2 moves 7 px with a carry of 8.
            scrollDelta = targetScroll - scrollY << 2;
            scrollVelocity += scrollDelta;
            scrollY += scrollVelocity >> 4;
            scrollVelocity &= 15;
         }

         // The lower bound is applied after the upper one, so when there are too few rows for
         // maxScroll to be positive, scrollY ends at 0.
         if (scrollY > maxScroll) {
            scrollY = maxScroll;
         }

         if (scrollY < 0) {
            scrollY = 0;
         }

         if (this.quantityMode) {
            // The left command is hidden while picking a quantity, so the menu cannot open over
            // the picker.
            this.leftCommand = null;
         } else {
            this.leftCommand = this.menuButton;
         }

      }
   }

   public final void consumeItem(int id, int amount) {
      for(int i = 0; i < this.items.size(); ++i) {
         Equipment item;
         // Items that are not isDisplayed are matched on value, displayed ones on itemId. The
         // stack shrinks by amount and the item is removed at zero or below. The loop breaks right
         // after the change, so the removal cannot skip an element.
         if (!(item = (Equipment)this.items.elementAt(i)).isDisplayed) {
            if (item.value == id) {
               item.stackCount -= amount;
               if (item.stackCount <= 0) {
                  item.stackCount = 0;
                  this.items.removeElement(item);
               }
               break;
            }
         } else if (item.itemId == id) {
            item.stackCount -= amount;
            if (item.stackCount <= 0) {
               item.stackCount = 0;
               this.items.removeElement(item);
            }
            break;
         }
      }

   }

   public final Equipment findItemById(int id) {
      for(int i = 0; i < this.items.size(); ++i) {
         Equipment item;
         // Matches on value only, whatever isDisplayed is; returns null when nothing matches.
         if ((item = (Equipment)this.items.elementAt(i)).value == id) {
            return item;
         }
      }

      return null;
   }

   public final void onEnter() {
      super.onEnter();
      this.rebuildItems();
   }

   public final void open(BaseScreen previous) {
      super.open(previous);
      this.rebuildItems();
   }

   final void rebuildItems() {
      this.selected = 0;
      super.sliding = false;
      // The shop's scroll target is reset only when the list held nothing before it is re-read.
      if (this.items.size() == 0) {
         EquipmentShopScreen.scrollTarget = 0;
      }

      this.items = EquipmentScreen.allEquips;
      // rowCount is the ceiling of size / columns: 10 items in 4 columns gives 2, plus 1 for the
      // remainder, which makes 3 rows.
      this.rowCount = this.items.size() / this.columns;
      if (this.items.size() % this.columns != 0) {
         ++this.rowCount;
      }

      this.centerCommand = this.defaultButton;
      // The command buttons are rebuilt on each open. update later assigns menuButton to the left
      // command.
      this.menuButton = new MenuItem("Menu", new InventoryMenuAction(this));
      this.useButton = new MenuItem(Labels2.useLabel(), new FlushDirtyItemsAction(this));
      super.rightCommand = new MenuItem(Labels2.backLabel(), new InventoryBackAction(this));
      // selectItem reads elementAt(selected), so it runs only for a non-empty list.
      if (this.items.size() != 0) {
         this.selectItem();
      }

   }

   public final void handleInput() {
      super.handleInput();
      if (this.items.size() != 0) {
         if (!this.quantityMode) {
            // Each held flag is cleared once handled, so one press moves one step. Keys 4 and 6
            // step by one and wrap around the ends. Keys 8 and 2 jump a whole row and stop at the
            // last or first item.
            if (GameCanvas.keyHeld[4]) {
               GameCanvas.keyHeld[4] = false;
               --this.selected;
               if (this.selected < 0) {
                  this.selected = this.itemCount - 1;
               }

               this.selectItem();
            }

            if (GameCanvas.keyHeld[6]) {
               GameCanvas.keyHeld[6] = false;
               ++this.selected;
               if (this.selected > this.itemCount - 1) {
                  this.selected = 0;
               }

               this.selectItem();
            }

            if (GameCanvas.keyHeld[8]) {
               GameCanvas.keyHeld[8] = false;
               this.selected += this.columns;
               if (this.selected > this.itemCount - 1) {
                  this.selected = this.itemCount - 1;
               }

               this.selectItem();
            }

            if (GameCanvas.keyHeld[2]) {
               GameCanvas.keyHeld[2] = false;
               this.selected -= this.columns;
               if (this.selected < 0) {
                  this.selected = 0;
               }

               this.selectItem();
            }

            int index;
            int dragOffset;
            if (GameCanvas.pointerDown) {
               // The scroll at the moment the drag starts is remembered, and finger travel is
               // added to it. The result is clamped to rowCount*40 − 40, using the fixed 40 px
               // touch cell, so 5 rows allow at most 160.
               if (!this.dragging) {
                  this.dragStartScroll = scrollY;
                  this.dragging = true;
               }

               dragOffset = GameCanvas.pressStartY - GameCanvas.pointerY;
               targetScroll = this.dragStartScroll + dragOffset;
               if (targetScroll < 0) {
                  targetScroll = 0;
               }

               if (targetScroll > this.rowCount * 40 - 40) {
                  targetScroll = this.rowCount * 40 - 40;
               }
            }

            if (GameCanvas.pointerReleased && GameCanvas.isPointerInRect(slideX, this.slideIndex, slideY, slideDepth)) {
               dragOffset = GameCanvas.pressStartY - GameCanvas.pointerY;
               this.dragging = false;
               index = 0;
               // a release after a drag only scrolls, a short tap selects
               if (Math.abs(dragOffset) >= 10) {
                  return;
               }

               if (GameCanvas.isPointerInRect(slideX, this.slideIndex + 20, 160, 80)) {
                  // The +1 and −1 cancel out, so index = column + row × columns. With 40 px cells
                  // and 4 columns, a tap 98 px right of slideX, 100 px below slideIndex, with
                  // targetScroll 40, gives column 90/40 = 2 and row 120/40 = 3, so index 14.
                  index = ((GameCanvas.pointerX - slideX - 8) / this.cellSize + 1 + (targetScroll + GameCanvas.pointerY - this.slideIndex - 20) / this.cellSize * this.columns) - 1;
               }

               if (index != -1) {
                  // Tapping the already selected cell runs the center command, the same as
                  // pressing select, before the selection is reassigned.
                  if (index == this.selected && this.centerCommand != null) {
                     this.centerCommand.action.execute();
                  }

                  this.selected = index;
                  if (this.selected < 0) {
                     this.selected = 0;
                  }

                  if (this.selected > this.items.size() - 1) {
                     this.selected = this.items.size() - 1;
                  }

                  this.selectItem();
               }
            }
         } else {
            Equipment item = this.getSelectedItem();
            if (GameCanvas.keyHeld[4] || GameCanvas.pointerReleased && GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2 - 100, GameCanvas.screenHeight / 2 - 100, 100, 200)) {
               GameCanvas.keyHeld[4] = false;
               // Stacks larger than 5 step by 5 and smaller ones by 1. At zero or below, the
               // quantity is set to 0 and the item is unmarked.
               if (item.stackCount > 5) {
                  this.quantity -= 5;
               } else {
                  --this.quantity;
               }

               if (this.quantity <= 0) {
                  item.isMarked = false;
                  this.quantity = 0;
               }

               item.level = this.quantity;
            }

            if (GameCanvas.keyHeld[6] || GameCanvas.pointerReleased && GameCanvas.isPointerInRect(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 100, 100, 200)) {
               GameCanvas.keyHeld[6] = false;
               if (item.stackCount > 5) {
                  // From 1 the first step adds 4, landing on 5, so later steps stay on multiples
                  // of 5. An overshoot is taken back by 5: with a stack of 12, the quantity goes
                  // 1, 5, 10, then 15 is pulled back to 10. item.level always mirrors the
                  // quantity.
                  this.quantity += this.quantity == 1 ? 4 : 5;
                  if (this.quantity > item.stackCount) {
                     this.quantity -= 5;
                  }
               } else if (this.quantity >= item.stackCount) {
                  this.quantity = item.stackCount;
               } else {
                  ++this.quantity;
               }

               item.level = this.quantity;
               item.isMarked = true;
            }
         }

      }
   }
}
