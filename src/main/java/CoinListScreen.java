/*
 * Shows a scrollable list of Entry rows, each with a coin icon and its owner text, and lets the
 * user pick one with up/down keys or taps. Choosing a row runs PurchaseAction on it. Key moves and
 * drags set targetScroll, and update eases scrollOffset toward it each frame through smoothScroll
 * while xOffset shrinks to zero. items, selectedIndex and maxScroll are package-visible and read
 * by PurchaseAction. items is never assigned in this class, so it must be set before paint or
 * handleInput reads its size.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CoinListScreen extends BaseScreen {

   int selectedIndex;
   /**
    * Position that smoothScroll eases scrollOffset toward; handleInput clamps every value it sets
    * to 0..maxScroll.
    */
   int targetScroll;
   int scrollOffset;
   /**
    * Never assigned in this class; while it stays zero, every clamp pins the list at the top.
    */
   int maxScroll;
   Vector items;
   /**
    * Holds the sub-pixel remainder, the low 4 bits, carried between smoothScroll calls.
    */
   private int scrollVelocity;
   private int scrollDelta;
   /**
    * Horizontal slide offset applied to everything the screen draws; update halves it toward zero.
    */
   private int xOffset;
   private static Image coinImage;
   /**
    * scrollOffset at the moment the current drag began; drags scroll relative to it.
    */
   private int dragStartY = 0;
   private boolean dragging = false;


   /**
    * Left and centre keys both purchase the selected row; the centre label is empty, so only the
    * left one shows. The right key, labelled close, returns to the main menu through
    * RefreshCommand.
    */
   public CoinListScreen() {
      PurchaseAction purchase = new PurchaseAction(this);
      this.leftCommand = new MenuItem(Labels2.selectLabel(), purchase);
      MenuItem centerItem = new MenuItem("", purchase);
      this.centerCommand = centerItem;
      RefreshCommand refresh = new RefreshCommand();
      this.rightCommand = new MenuItem(Labels2.closeLabel(), refresh);
   }

   // eases the scroll offset towards the target using 4 bits of fixed-point remainder
   public final void smoothScroll() {
      if(this.scrollOffset != this.targetScroll) {
			// The shift binds after the subtraction, so each step is a quarter of the distance
			// plus the carried remainder. Moving from 0 toward 100, the offset moves 25, then 18
			// with 12 carried into the next frame.
			this.scrollDelta = this.targetScroll - this.scrollOffset << 2;
         this.scrollVelocity += this.scrollDelta;
         this.scrollOffset += this.scrollVelocity >> 4;
         // Keeping only the low 4 bits carries the fraction, so a remaining distance of 1 still
         // adds up to a whole pixel after four frames.
         this.scrollVelocity = this.scrollVelocity & 15;
      }
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      Background.draw(g);
      Backdrop.drawClouds(g);
      int tileX = 0;

      // Tiles the 32-pixel ground image across the width first, then draws the header and list on
      // top and returns.
      while(true) {
         int width = GameCanvas.screenWidth;
         if(tileX > width) {
            // Shifts the title, header, list and soft-key drawing sideways by the current slide
            // offset.
            g.translate(this.xOffset, 0);
            Fonts.title.drawText(g, Labels2.coinTitle(), 10, 3, 0);
            g.setColor(1407674);
            g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.rowHeight);
            Fonts.subtitle.drawText(g, Labels2.coinHeader(), 10, 28, 0);
            this.paintList(g);
            super.paint(g);
            return;
         }

         g.drawImage(RoomScreen.groundImage, tileX, GameCanvas.screenHeight - 62, 0);
         tileX += 32;
      }
   }

   private void paintList(Graphics g) {
      // Moves the origin below the 25-pixel title and the header band. The clip keeps rows off the
      // header and off a 28-pixel strip at the bottom.
      g.translate(0, 25 + BaseScreen.rowHeight);
      g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 28 - BaseScreen.rowHeight);
      // Shifting up by scrollOffset scrolls the list, while rows keep their own unscrolled
      // positions.
      g.translate(0, -this.scrollOffset);
      int rowY = 0;

      // Every row is drawn whether visible or not; the clip hides those outside the view.
      for(int index = 0; index < this.items.size(); ++index) {
         if(index == this.selectedIndex) {
            g.setColor(16765440);
            g.fillRect(0, rowY, GameCanvas.screenWidth, 20);
         }

         Entry entry = (Entry)this.items.elementAt(index);
         g.drawImage(coinImage, 10, rowY + 2, 0);
         Fonts.regular.drawText(g, entry.owner, 40, rowY + 2, 0);
         // Rows are 20 pixels apart with keys and 30 on touch screens, but the highlight is always
         // 20 tall.
         if(!GameCanvas.hasPointerEvents) {
            rowY += 20;
         } else {
            rowY += 30;
         }
      }

   }

   public final void handleInput() {
      byte moved = 0;
      // Flag 8 moves down and flag 2 moves up, both wrapping at the ends; neither flag is cleared
      // here.
      if(GameCanvas.keyHeld[8]) {
         BaseScreen.playClick();
         this.selectedIndex = this.selectedIndex + 1;
         if(this.selectedIndex == this.items.size()) {
            this.selectedIndex = 0;
         }

         moved = 1;
      } else if(GameCanvas.keyHeld[2]) {
         BaseScreen.playClick();
         this.selectedIndex = this.selectedIndex - 1;
         if(this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - 1;
         }

         moved = 1;
      }

      if(moved != 0) {
         // Keyboard scroll follows the drawn rows: 20 pixels apart, 30 on touch layouts.
         this.targetScroll = this.selectedIndex * (GameCanvas.hasPointerEvents ? 30 : 20) - (GameCanvas.halfHeight - 40);
         if(this.targetScroll < 0) {
            this.targetScroll = 0;
         }

         if(this.targetScroll > this.maxScroll) {
            this.targetScroll = this.maxScroll;
         }

         // At the first and last rows the offset jumps straight to the target instead of easing,
         // for example after wrapping from the last row to row 0.
         if(this.selectedIndex >= this.items.size() - 1 || this.selectedIndex == 0) {
            this.scrollOffset = this.targetScroll;
         }
      }

      // While the pointer is held, the list follows the finger: dragging up 40 pixels from the
      // press point scrolls 40 pixels further than where the drag began.
      if(GameCanvas.pointerDown) {
         if(!this.dragging) {
            this.dragStartY = this.scrollOffset;
            this.dragging = true;
         }

         this.targetScroll = this.dragStartY + (GameCanvas.pressStartY - GameCanvas.pointerY);
         if(this.targetScroll < 0) {
            this.targetScroll = 0;
         }

         if(this.targetScroll > this.maxScroll) {
            this.targetScroll = this.maxScroll;
         }

         if(this.selectedIndex >= this.items.size() - 1 || this.selectedIndex == 0) {
            this.scrollOffset = this.targetScroll;
         }
      }

      if(GameCanvas.pointerReleased) {
         this.dragging = false;
         int dragDistance = GameCanvas.pressStartY - GameCanvas.pointerY;
         // A release within 10 pixels of the press counts as a tap, and the row is found from
         // 30-pixel rows. With targetScroll 60 and pointerY at 25 + rowHeight + 45, the index is
         // (60 + 45) / 30 = 3. Tapping the already selected row purchases it before the selection
         // is clamped.
         if(Math.abs(dragDistance) < 10) {
            int tappedIndex = (this.targetScroll + GameCanvas.pointerY - BaseScreen.rowHeight - 25) / 30;
            if(tappedIndex == this.selectedIndex && this.leftCommand != null) {
               this.leftCommand.action.execute();
            }

            // Clamping maps taps above the list or below its last row onto the first or last row.
            this.selectedIndex = tappedIndex;
            if(this.selectedIndex < 0) {
               this.selectedIndex = 0;
            }

            if(this.selectedIndex > this.items.size() - 1) {
               this.selectedIndex = this.items.size() - 1;
            }
         }
      }

      super.handleInput();
   }

   public final void update() {
      if(this.xOffset != 0) {
         // Adding the negated half moves xOffset halfway to zero. For negative values the shift
         // rounds down, so -5 goes to -3, -2, then -1 and would stay there without the reset
         // below.
         this.xOffset += -this.xOffset >> 1;
      }

      if(this.xOffset == -1) {
         this.xOffset = 0;
      }

      this.smoothScroll();
   }

   static {
      // Loaded once for all instances; on an IOException coinImage stays null.
      try {
         coinImage = Image.createImage(CoinListScreen.class.getResourceAsStream("/coin.png"));
      } catch (IOException e) {
      }
   }
}
