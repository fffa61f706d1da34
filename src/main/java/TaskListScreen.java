/*
 * Shows the task list, where each row has a title, a progress bar with a count over maxLevel, a
 * description and a lock image picked by unlocked. setTasks supplies the list, fixes the row
 * height and maxScroll, and decides whether the centre key offers a claim. Keys and taps move
 * selectedIndex and set scrollTarget, and update eases scrollOffset toward it each frame. The
 * centre command sends the selected task through OpenTaskAction; the right key goes back to the
 * main menu.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class TaskListScreen extends BaseScreen {
   private Vector tasks = new Vector();
   private int selectedIndex;
   /**
    * Row height in pixels; 0 until setTasks sets it to 65.
    */
   private int itemHeight;
   private int scrollOffset;
   /**
    * Where smoothScroll is heading; handleInput clamps each value it sets to 0..maxScroll.
    */
   private int scrollTarget;
   /**
    * Step computed afresh on each smoothScroll call; nothing is carried between frames.
    */
   private int scrollVelocity;
   private int maxScroll;
   /**
    * scrollOffset when the current drag began.
    */
   private int touchStartOffset = 0;
   private boolean dragging = false;
   /**
    * Pointer X at the start of the drag, used to ignore releases after a wide sideways move.
    */
   private int dragStartX;

   public TaskListScreen() {
      this.rightCommand = new MenuItem(Labels2.backLabel(), new BackToMainMenuAction());
   }

   public final void onEnter() {
      super.onEnter();
   }

   /**
    * Vector.elementAt throws for an empty list or an out-of-range index, which is why
    * refreshDetailCommand checks the size first.
    */
   public final Mission selectedTask() {
      return (Mission)this.tasks.elementAt(this.selectedIndex);
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      Background.draw(g);
      Backdrop.drawClouds(g);
      int tileX = 0;

      // Ground tiles are drawn 32 pixels apart until they pass the right edge; then the header
      // band, title, column headings, list and soft keys are drawn.
      while(true) {
         if(tileX > GameCanvas.screenWidth) {
            g.setColor(1407674);
            g.fillRect(0, 25, GameCanvas.screenWidth, BaseScreen.rowHeight);
            Fonts.title.drawText(g, "NHIỆM VỤ", GameCanvas.screenWidth / 2, 3, 17);
            Fonts.subtitle.drawText(g, "Nhiệm vụ", 10, 28, 0);
            Fonts.subtitle.drawText(g, "Hoàn thành", GameCanvas.screenWidth - 10, 28, 1);
            this.paintList(g);
            super.paint(g);
            return;
         }

         g.drawImage(RoomScreen.groundImage, tileX, GameCanvas.screenHeight - 62, 0);
         tileX += 32;
      }
   }

   private void paintList(Graphics g) {
      // Rows start below the 25-pixel title area and the header band. The clip keeps them off the
      // header and a 21-pixel strip at the bottom.
      g.translate(0, 25 + BaseScreen.rowHeight);
      g.setClip(0, 1, GameCanvas.screenWidth, GameCanvas.screenHeight - 25 - 21 - BaseScreen.rowHeight);
      g.translate(0, -this.scrollOffset);
      int rowY = 0;

      for(int index = 0; index < this.tasks.size(); ++index) {
         // The highlight is drawn before the visibility test, so it is painted even for an
         // off-screen selected row.
         if(index == this.selectedIndex) {
            g.setColor(16765440);
            g.fillRect(0, rowY, GameCanvas.screenWidth, this.itemHeight);
         }

         // only rows inside the visible area are drawn
         if(index * this.itemHeight + this.itemHeight > -g.getTranslateY() && index * this.itemHeight < -g.getTranslateY() + BaseScreen.viewHeight) {
            Mission task = (Mission)this.tasks.elementAt(index);
            Fonts.regular.drawText(g, task.title, 7, rowY + 10, 0);
            g.setColor(1521982);
            // A 102 by 17 frame around a 100 by 15 track, so the fill width below maps progress
            // straight to pixels.
            g.fillRect(5, rowY + 26, 102, 17);
            g.setColor(2378093);
            g.fillRect(6, rowY + 26 + 1, 100, 15);
            // Bar width is progressCount scaled to 100 pixels; a maxLevel of zero would throw.
            int progressWidth = task.progressCount * 100 / task.maxLevel;
            g.setColor(16767817);
            // With progressCount 3 and maxLevel 4, the fill is 300 / 4 = 75 pixels wide.
            g.fillRect(6, rowY + 26 + 1, progressWidth, 15);
            String progressText = "" + task.progressCount + "/" + task.maxLevel;
            // Anchor 2 is the one the centre soft-key label uses; here it places the count over
            // the bar's middle at x 56.
            Fonts.regular.drawText(g, progressText, 56, rowY + 26, 2);
            Fonts.regular.drawText(g, task.description, 7, rowY + 43, 0);
            if(!task.unlocked) {
               g.drawImage(BattleScreen.lockImage, GameCanvas.screenWidth - 20, rowY + 32, 3);
            } else {
               g.drawImage(BattleScreen.lock2Image, GameCanvas.screenWidth - 20, rowY + 32, 3);
            }
         }

         // rowY advances for every row, drawn or not, so each row's position stays tied to its
         // index.
         rowY += this.itemHeight;
      }

   }

   public final void update() {
      // The scroll eases and the clouds move before the superclass update runs.
      this.smoothScroll();
      Backdrop.updateClouds();
      super.update();
   }

   public final void smoothScroll() {
      if(this.scrollOffset != this.scrollTarget) {
         // Moves a quarter of the remaining distance each frame; below 4 pixels, where the shift
         // gives zero, it moves the rest of the way.
         this.scrollVelocity = this.scrollTarget - this.scrollOffset >> 2;
         // For example, from 0 toward 10 the offset goes 2, 4, 5, 6, 7, then jumps to 10 once the
         // remaining 3 shifts to zero.
         if(this.scrollVelocity == 0) {
            this.scrollVelocity = this.scrollTarget - this.scrollOffset;
         }
         this.scrollOffset += this.scrollVelocity;
      }

   }

   /**
    * Claim is offered only for unlocked tasks; an empty list offers none.
    */
   private void refreshDetailCommand() {
      if(this.tasks.size() > 0 && this.selectedTask().unlocked) {
         this.centerCommand = new MenuItem(Labels2.claimLabel(), new OpenTaskAction(this));
      } else {
         this.centerCommand = null;
      }
   }

   public final void handleInput() {
      super.handleInput();
      boolean moved = false;
      // Each navigation flag is cleared as it is used, so a flag set once moves one row. The left
      // and right flags are consumed and ignored.
      if(GameCanvas.keyHeld[8]) {
         GameCanvas.keyHeld[8] = false;
         ++this.selectedIndex;
         if(this.selectedIndex == this.tasks.size()) {
            this.selectedIndex = 0;
         }

         moved = true;
         this.refreshDetailCommand();
      } else if(GameCanvas.keyHeld[2]) {
         GameCanvas.keyHeld[2] = false;
         --this.selectedIndex;
         if(this.selectedIndex < 0) {
            this.selectedIndex = this.tasks.size() - 1;
         }

         moved = true;
         this.refreshDetailCommand();
      } else if(GameCanvas.keyHeld[4]) {
         GameCanvas.keyHeld[4] = false;
      } else if(GameCanvas.keyHeld[6]) {
         GameCanvas.keyHeld[6] = false;
      }

      if(moved) {
         // The target places the selection near mid-screen. For index 4 with halfHeight 160 and
         // rowHeight 20, it is 260 - (160 - 60) = 160 before clamping.
         int target = this.selectedIndex * this.itemHeight;
         target -= GameCanvas.halfHeight - 3 * BaseScreen.rowHeight;
         this.scrollTarget = target;
         if(this.scrollTarget < 0) {
            this.scrollTarget = 0;
         }

         if(this.scrollTarget > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
         }

         // At the first and last rows the offset jumps instead of easing, so a wrap between the
         // ends lands at once rather than sliding across the whole list.
         if(this.selectedIndex == this.tasks.size() - 1 || this.selectedIndex == 0) {
            this.scrollOffset = this.scrollTarget;
         }
      }

      // Drag scrolling: the target is the offset at drag start plus how far the pointer has moved
      // up since the press.
      if(GameCanvas.pointerDown) {
         if(!this.dragging) {
            this.touchStartOffset = this.scrollOffset;
            this.dragging = true;
            this.dragStartX = GameCanvas.pointerX;
         }

         this.scrollTarget = this.touchStartOffset + (GameCanvas.pressStartY - GameCanvas.pointerY);
         if(this.scrollTarget > this.maxScroll) {
            this.scrollTarget = this.maxScroll;
         }

         if(this.scrollTarget < 0) {
            this.scrollTarget = 0;
         }
      }

      if(GameCanvas.pointerReleased) {
         this.dragging = false;
         // A release more than 50 pixels sideways from the drag start is ignored, so sideways
         // swipes select nothing.
         if(Math.abs(GameCanvas.pointerX - this.dragStartX) > 50) {
            return;
         }

         int dragDistance = GameCanvas.pressStartY - GameCanvas.pointerY;
         // a short tap inside the list selects a row; tapping the selected row runs its command
         if(GameCanvas.isPointerInRect(0, 0, BaseScreen.viewWidth, GameCanvas.screenHeight - BaseScreen.bottomBarHeight) && Math.abs(dragDistance) < 10) {
            // The tapped row is (target + pointerY - two header rows) / 65; a target of 130, a
            // header of 40 and pointerY 100 give 190 / 65 = 2.
            int headerHeight = 2 * BaseScreen.rowHeight;
            int tappedIndex = (this.scrollTarget + GameCanvas.pointerY - headerHeight) / this.itemHeight;
            // Tapping the already selected row runs its centre command, or the left command if
            // there is none, before the selection is reset.
            if(tappedIndex == this.selectedIndex) {
               if(this.centerCommand != null) {
                  this.centerCommand.action.execute();
               } else if(this.leftCommand != null) {
                  this.leftCommand.action.execute();
               }
            }

            this.selectedIndex = tappedIndex;
            if(this.selectedIndex < 0) {
               this.selectedIndex = 0;
            }

            if(this.selectedIndex >= this.tasks.size()) {
               this.selectedIndex = this.tasks.size() - 1;
            }

            // Recomputed so the centre key matches the newly tapped task's lock state.
            this.refreshDetailCommand();
         }
      }

   }

   /**
    * selectedIndex is not reset, and refreshDetailCommand reads the task at that index, so the
    * index must lie within the new list whenever the list is non-empty.
    */
   public final void setTasks(Vector tasks) {
      this.tasks = tasks;
      this.itemHeight = 65;
      // The visible list height is the screen minus two header rows and the bottom bar.
      int visibleHeight = GameCanvas.screenHeight - ((BaseScreen.rowHeight << 1) + BaseScreen.bottomBarHeight);
      // maxScroll is the list height beyond the view plus a 10-pixel margin: 5 tasks (325 pixels)
      // in a 240-pixel view give 95, and short lists clamp to 0.
      this.maxScroll = this.tasks.size() * this.itemHeight - visibleHeight + 10;
      if(this.maxScroll < 0) {
         this.maxScroll = 0;
      }

      this.refreshDetailCommand();
   }
}
