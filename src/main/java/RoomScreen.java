/*
 * Runs the room before a battle: it seats up to eight players, shows the stage, cost and local
 * player's status, offers an item grid and a chat line, and maps the soft keys to room commands.
 * update rebuilds the soft keys every frame from ownership, the local ready flag, the chat text,
 * the picker and the overlay, so they are decided there. Seat data arrives through setRoomSlots,
 * markLocalSlot, clearSlot, updateSlotFlags and resetReadyFlags, and the static helpers send
 * requests for Callback classes such as GuestLeaveAction. update and paint use the static itemGrid
 * and chatBox, which must exist before the first frame.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoomScreen extends BaseScreen {
   public static final String[] CHARACTER_NAMES = new String[]{"GUNNER", "MISS 6", "ELECTICIAN", "KING KONG", "ROCKETER", "GRANOS", "CHICKY", "TARZAN", "APACHE", "MAGENTA", "LASER GIRL", "COW GIRL"};
   /**
    * Seat count; it sizes slotX and slotY, and paint's normal branch reads slots 0 to 7 directly,
    * so outside mode 7 slots must hold at least this many cells.
    */
   private static byte SLOT_COUNT = 8;
   public static byte roomNumber;
   public static byte mode;
   /**
    * One Cell per seat, in seat order; setRoomSlots replaces the whole Vector. A cell id of -1
    * marks an empty seat, which clearSlot produces and paint skips.
    */
   public Vector slots = new Vector();
   public Vector chatMessages = new Vector();
   public static Image[] stageThumbs;
   private static Image smallIcons;
   public static Image groundImage;
   public static Image mapImg;
   private static Image terrainImage;
   public static Image chatIcon;
   public static byte[] stageList;
   public static byte[] stageCharacters;
   /**
    * Seat anchors by seat index: even seats sit at the left edge (x 24 or 62) and odd seats mirror
    * them on the right, which is why paint flips facing and team font by i % 2.
    */
   private int[] slotX;
   private int[] slotY;
   /**
    * Entry cost in coins: toggleReady refuses to go ready when the balance is below it, and paint
    * shows it only when nonzero.
    */
   int cost;
   /**
    * Room owner's player id; comparing it with zing4u.session.id decides whether the local player
    * gets owner commands.
    */
   int ownerId;
   /**
    * Local player's seat in slots, -1 until setRoomSlots finds the session id; update, toggleReady
    * and GuestLeaveAction index slots with it directly, so it must be set before they run.
    */
   int localSlot = -1;
   public static byte selectedStage = 0;
   /**
    * With 3, nextPage lets cursor reach 2 at most.
    */
   private byte itemLimit = 3;
   /**
    * Cell count of the item grid; handleInput treats it as rows of charCount / 2 cells, 4 with the
    * value 8.
    */
   public static byte charCount = 8;
   /**
    * Per-cell item states, length charCount, drawn by ItemEntry.paintGrid and sent by toggleReady
    * through sendGunChange; onEnter replaces it with the result of ShopScreen.applyAvailability.
    */
   public int[] index = new int[charCount];
   public static SelectionGrid itemGrid;
   /**
    * True while the item picker owns input: it stops highlight movement, drops the grid highlight
    * and swaps the soft keys.
    */
   private boolean selecting = false;
   /**
    * Highlighted grid cell; held keys keep it between 0 and charCount - 1, and a tap sets it from
    * the pointer position.
    */
   private int selectedCell;
   private int bottomGridX = 0;
   private int bottomGridY = 0;
   private int startX = 0;
   private int startY = 0;
   public static ScrollBox chatBox;
   private MenuItem roomMenuItem;
   private MenuItem chatMenuItem;
   MenuItem backMenuItem;
   private MenuItem quitMenuItem;
   MenuItem startMenuItem;
   MenuItem inviteMenuItem;
   MenuItem friendsMenuItem;
   private MenuItem readyMenuItem;
   MenuItem mapChangeMenuItem;
   private MenuItem closeOverlayMenuItem;
   private MenuItem confirmMenuItem;
   private MenuItem closePickerMenuItem;
   MenuItem previousPageMenuItem;
   MenuItem nextPageMenuItem;
   public static Image[] terrainImages;
   public static Image[] extraImages;
   public static Image titleImage;
   public static Image footerImage;
   private static Image emptyImage;
   private static ImageArchive archive;
   public static byte[] archiveData;
   /**
    * Counts down by one per update and stops at zero.
    */
   int cooldown;
   /**
    * Frames left before ready can be toggled again: toggleReady sets it to 30 and acts only at
    * zero, and update takes one off per frame.
    */
   public int joinDelay;
   /**
    * Set by tapping near the small grid and cleared by CloseOverlayCommand; while set, paint adds
    * the large grid and update forces confirm and close onto the soft keys.
    */
   boolean overlayOpen;
   /** Set to 5 when a battle ends (packet 50). */
   int phase;
   /** Picker page, 0 to itemLimit - 1 (CycleBackAction, CycleForwardAction, previous/next). */
   public static byte cursor;
   /** Area of the board being joined with packet 8 (BossSelectAction, an accepted invitation). */
   public static byte selectedArea;
   /** Sky and clouds that Backdrop draws; no loader fills them yet. */
   public static Image skyImage;
   public static Image[] cloudImages;

   /**
    * Builds the stage picker screen and decodes one thumbnail per stage from archiveData, named
    * after BattleMap.stageFiles, plus the frame image; archiveData must be filled before this
    * call.
    */
   public static void loadMapImages() {
      GameCanvas.photoScreen = new PhotoGridScreen();
      stageThumbs = new Image[BattleMap.stageCount];
      archive = new ImageArchive(archiveData);

      // stageThumbs is indexed like BattleMap.stageFiles, and paint reads it with selectedStage,
      // so the two must stay the same length and order.
      for(int i = 0; i < BattleMap.stageCount; ++i) {
         stageThumbs[i] = archive.getImage(BattleMap.stageFiles[i] + ".png");
      }

      mapImg = archive.getImage("khungmap.png");
      // Drops the archive so it can be collected; a later call builds a fresh one from
      // archiveData.
      archive = null;
   }

   /**
    * Default item states: every cell -2, then cells 0 and 1 set to 0 and cells 2 and 3 set to 1,
    * giving {0, 0, 1, 1, -2, -2, -2, -2} with charCount 8; needs at least four cells.
    */
   private void initSlotStates() {
      for(int i = 0; i < this.index.length; ++i) {
         this.index[i] = -2;
      }

      this.index[0] = 0;
      this.index[1] = 0;
      this.index[2] = 1;
      this.index[3] = 1;
   }

   /**
    * Returns a new array of charCount zeros; the six explicit writes throw if charCount is below
    * 6.
    */
   public static int[] createZeroArray() {
      int[] result;
      (result = new int[charCount])[0] = 0;
      result[1] = 0;
      result[2] = 0;
      result[3] = 0;
      result[4] = 0;
      result[5] = 0;
      return result;
   }

   /**
    * Element-by-element copy, so the caller can change the result without touching index.
    */
   public final int[] copySlotStates() {
      int[] copy = new int[this.index.length];

      for(int i = 0; i < copy.length; ++i) {
         copy[i] = this.index[i];
      }

      return copy;
   }

   /**
    * The parameter index shadows the field of that name here; it must be below slots.size(), or
    * Vector.setElementAt throws ArrayIndexOutOfBoundsException.
    */
   public final void setSlot(int index, Cell slot) {
      this.slots.setElementAt(slot, index);
   }

   /**
    * Lays out the eight seats, both grids and the chat line from the screen size, then builds the
    * menu items. On a 240 x 320 screen seat 0 sits at (24, 192), seat 1 at (216, 192), seat 2 at
    * (62, 240) and seat 3 at (178, 240).
    */
   public RoomScreen() {
      new Tooltip();
      this.cooldown = 0;
      this.slotX = new int[SLOT_COUNT];
      this.slotY = new int[SLOT_COUNT];
      this.slotX[0] = 24;
      this.slotY[0] = GameCanvas.screenHeight - 128;
      this.slotX[1] = GameCanvas.screenWidth - 24;
      this.slotY[1] = GameCanvas.screenHeight - 128;
      this.slotX[2] = 62;
      this.slotY[2] = GameCanvas.screenHeight - 80;
      this.slotX[3] = GameCanvas.screenWidth - 62;
      this.slotY[3] = GameCanvas.screenHeight - 80;
      this.slotX[4] = 62;
      this.slotY[4] = GameCanvas.screenHeight - 128;
      this.slotX[5] = GameCanvas.screenWidth - 62;
      this.slotY[5] = GameCanvas.screenHeight - 128;
      this.slotX[6] = 24;
      this.slotY[6] = GameCanvas.screenHeight - 80;
      this.slotX[7] = GameCanvas.screenWidth - 24;
      this.slotY[7] = GameCanvas.screenHeight - 80;
      // Runs after the field initializer has sized index to charCount.
      this.initSlotStates();
      // Right-aligns the small grid, ItemEntry.columns cells of 18 px plus a 5 px margin, with its
      // top 37 px above the bottom bar.
      this.bottomGridX = GameCanvas.screenWidth - (ItemEntry.columns * 18 + 5);
      this.bottomGridY = GameCanvas.screenHeight - (BaseScreen.bottomBarHeight + 42) + 5;
      // Origin of the large grid: four 40 px columns span 160 px, so startX centers that span and
      // adds 12; on 240 x 320 it is (52, 120).
      this.startX = GameCanvas.screenWidth / 2 - 80 + 12;
      this.startY = GameCanvas.screenHeight / 2 - 40;
      chatBox = new ScrollBox();
      chatBox.style = 2;
      chatBox.posY = GameCanvas.screenHeight - BaseScreen.lineHeight - 25;
      // Pointer screens raise the chat line another 20 px.
      if(GameCanvas.hasPointerEvents) {
         chatBox.posY = GameCanvas.screenHeight - BaseScreen.lineHeight - 45;
      }

      chatBox.width = GameCanvas.screenWidth - 4;
      chatBox.height = BaseScreen.lineHeight + 2;
      chatBox.enabled = true;
      // Menu items are made once here; update only chooses which of them sit on the soft keys.
      this.roomMenuItem = new MenuItem("Menu", new RoomMenuAction(this));
      this.chatMenuItem = new MenuItem("Chat", new SendLobbyChatAction(this));
      this.startMenuItem = new MenuItem(Labels2.startText(), new RoomStartAction());
      this.inviteMenuItem = new MenuItem(Labels2.inviteText(), new InvitePlayerMenuAction(this));
      this.mapChangeMenuItem = new MenuItem(Labels2.changeText(), new MapChangeAction());
      this.friendsMenuItem = new MenuItem(Labels2.refreshText(), new FriendListAction(this));
      this.readyMenuItem = new MenuItem(Labels2.readyText(), new ToggleReadyAction(this));
      this.quitMenuItem = new MenuItem(Labels2.quitText(), new LeaveRoomAction(this));
      this.backMenuItem = new MenuItem(Labels2.backText(), new GuestLeaveAction(this));
      this.closeOverlayMenuItem = new MenuItem(Labels2.closeText(), new CloseOverlayCommand(this));
      this.previousPageMenuItem = new MenuItem(Labels2.previousText(), new ResetAction(this));
      this.nextPageMenuItem = new MenuItem(Labels2.nextText(), new NextPageAction(this));
      this.confirmMenuItem = new MenuItem(Labels2.confirmText(), new ConfirmSlotAction(this));
      new MenuItem("Left", new CycleBackAction(this));
      this.closePickerMenuItem = new MenuItem(Labels2.closeText(), new CycleForwardAction(this));
      // First soft keys, kept until the next update reassigns them.
      this.leftCommand = this.roomMenuItem;
      this.rightCommand = this.backMenuItem;
   }

   /**
    * Asks the server to start the battle with a packet 71 that has no body, then shows a
    * cancelable wait dialog.
    */
   protected static void sendStartRequest() {
      GameSender sender = GameSender.getInstance();
      Packet packet = new Packet((byte)71);
      sender.connection.send(packet);
      packet.close();
      GameCanvas.showCancelDialog(Labels2.waitText());
   }

   /**
    * Opens the stage picker, reversed only in mode 5; GameCanvas.photoScreen must already be set,
    * as loadMapImages does.
    */
   protected static void openMapPicker() {
      if(mode == 5) {
         GameCanvas.photoScreen.reversed = true;
      } else {
         GameCanvas.photoScreen.reversed = false;
      }

      GameCanvas.photoScreen.onEnter();
   }

   /**
    * Leaves the room (packet 15) for the board list, or for the main menu while there is none.
    */
   protected static void exitRoom() {
      GameSender.getInstance().sendEmpty();
      if(BossListScreen.boards == null) {
         GameCanvas.mainMenuScreen.onEnter();
      } else {
         GameCanvas.bossScreen.onEnter();
      }
   }

   /**
    * Linear search for a player id; returns the first matching seat, or -1.
    */
   final int indexOfSlot(int id) {
      for(int i = 0; i < this.slots.size(); ++i) {
         if(((Cell)this.slots.elementAt(i)).id == id) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Handles the frame's pointer and held keys: a tap near the small grid opens the overlay, taps
    * on the overlay pick or confirm cells, held keys move the highlight, and a tap on the chat
    * icon opens chat; base-class handling runs last.
    */
   public final void handleInput() {
      if(GameCanvas.pointerReleased) {
         // Opening the overlay comes first, so the same tap is also tested against the overlay
         // grid just below.
         if(GameCanvas.isPointerInRect(this.bottomGridX - 10, this.bottomGridY - 10, 300, 50)) {
            this.overlayOpen = true;
         }

         if(this.overlayOpen && !this.selecting) {
            if(GameCanvas.isPointerInRect(this.startX - 30, this.startY - 30, 220, 140)) {
               // Cell from the tap: row = (pointerY - (startY - 10)) / 40, shifted left 2 to
               // multiply by four columns, plus column = (pointerX - (startX - 10)) / 40. With
               // startX 52 and startY 120, a tap at (135, 175) gives row 1 and column 2, so cell
               // 6.
               int cell = ((GameCanvas.pointerY - (this.startY - 10)) / 40 << 2) + (GameCanvas.pointerX - (this.startX - 10)) / 40;
               if(this.selectedCell != cell) {
                  this.selectedCell = cell;
               } else {
                  // tapping the already selected cell runs the center command
                  this.centerCommand.action.execute();
               }
            }
         }
      }

      // The picker grid takes input only while selecting, which also blocks the highlight movement
      // below.
      if(this.selecting) {
         itemGrid.handleInput();
      }

      // Held keys 2 and 8 move the highlight a row back or forward (charCount / 2 cells) and clamp
      // at the ends; key 4 steps back and wraps from 0 to the last cell; key 6 steps forward and
      // wraps to 0 on reaching a multiple of 4, so from 3 or from 7 it lands on 0.
      if(GameCanvas.keyHeld[2]) {
         if(!this.selecting) {
            this.selectedCell -= charCount / 2;
            if(this.selectedCell < 0) {
               this.selectedCell = 0;
            }
         }
      } else if(GameCanvas.keyHeld[8]) {
         if(!this.selecting) {
            this.selectedCell += charCount / 2;
            if(this.selectedCell > charCount - 1) {
               this.selectedCell = charCount - 1;
            }
         }
      } else if(GameCanvas.keyHeld[4]) {
         if(!this.selecting) {
            --this.selectedCell;
            if(this.selectedCell < 0) {
               this.selectedCell = charCount - 1;
            }
         }
      } else if(GameCanvas.keyHeld[6] && !this.selecting) {
         ++this.selectedCell;
         if(this.selectedCell % 4 == 0) {
            this.selectedCell = 0;
         }
      }

      // The 50 x 50 box at x 30 covers the chat icon that paint draws at (30, 10) on pointer
      // screens.
      if(GameCanvas.pointerReleased && GameCanvas.isPointerInRect(30, 0, 50, 50)) {
         chatBox.open();
      }

      super.handleInput();
      BaseScreen.dropKeyPresses();
   }

   /**
    * Counts down both timers and picks the soft keys from the room state, later checks overriding
    * earlier ones, then updates the chat box, item grid and clouds.
    */
   public final void update() {
      if(this.joinDelay > 0) {
         --this.joinDelay;
      }

      if(this.cooldown > 0) {
         --this.cooldown;
      }

      // An empty chat line selects the room commands below.
      if(chatBox.text.equals("")) {
         this.leftCommand = this.roomMenuItem;
         this.rightCommand = this.backMenuItem;
         // The owner always gets quit on the right; others get ready, or quit in mode 7.
         if(this.ownerId == zing4u.session.id) {
            this.rightCommand = this.quitMenuItem;
            this.quitMenuItem.text = Labels2.quitText();
         } else {
            if(mode != 7) {
               this.rightCommand = this.readyMenuItem;
            } else {
               this.rightCommand = this.quitMenuItem;
            }

            this.readyMenuItem.text = Labels2.readyText();

            for(int i = 0; i < this.slots.size(); ++i) {
               Cell cell;
               // Shows "unready" while the local player is marked ready. joinDelay hides the
               // center key until the 30-frame cooldown set by toggleReady has run out.
               if((cell = (Cell)this.slots.elementAt(i)).id == zing4u.session.id && cell.selected) {
                  this.readyMenuItem.text = Labels2.unreadyText();
                  if(this.joinDelay == 0) {
                     this.centerCommand = this.readyMenuItem;
                  } else {
                     this.centerCommand = null;
                  }
               }
            }
         }

         // Both branches assign centerCommand, so this replaces the choice made in the loop above:
         // a ready non-owner gets no center key and everyone else gets confirm.
         if(this.ownerId != zing4u.session.id && ((Cell)this.slots.elementAt(this.localSlot)).selected) {
            this.centerCommand = null;
         } else {
            this.centerCommand = this.confirmMenuItem;
         }

         // The picker clears left and right, then puts its close item on the right.
         if(this.selecting) {
            this.rightCommand = null;
            this.leftCommand = null;
         }

         if(this.selecting) {
            this.rightCommand = this.closePickerMenuItem;
         }

         // Checked last, so the overlay's confirm and close win over the picker's keys.
         if(this.overlayOpen) {
            this.centerCommand = this.confirmMenuItem;
            this.rightCommand = this.closeOverlayMenuItem;
            this.leftCommand = null;
         }
      } else {
         // While text is typed, center sends it as chat and right is the chat box's own cancel
         // item; left keeps its last value.
         this.centerCommand = this.chatMenuItem;
         this.rightCommand = chatBox.cancelItem;
      }

      // itemGrid is static and must be assigned before the first update, or this throws.
      chatBox.update();
      itemGrid.update();
      Backdrop.updateClouds();
   }

   /**
    * Paints back to front: background and ground strip, clouds, terrain panels, seated players,
    * stage and room text, player status, the small grid, then the overlay grid, picker, chat line
    * and chat icon, with the base screen last.
    */
   public final void paint(Graphics g) {
      Background.draw(g);
      Graphics g2 = g;

      // Ground tiles every 32 px across the width, 111 px above the bottom.
      for(int x = 0; x < GameCanvas.screenWidth; x += 32) {
         g2.drawImage(groundImage, x, GameCanvas.screenHeight - 96 - 15, 0);
      }

      Backdrop.drawClouds(g);
      g2 = g;
      // Pointer screens draw the terrain 20 px higher; the shift is removed once the terrain is
      // done.
      if(GameCanvas.hasPointerEvents) {
         g.translate(0, -15);
         g.translate(0, -5);
      }

      g.setColor(12965614);
      g.fillRect(0, GameCanvas.screenHeight - 96, GameCanvas.screenWidth, 45);

      int x;
      // Tiles the 33 x 8 strip at y 16 of terrainImage from x 33 onward, screenWidth / image width
      // times.
      for(x = 0; x < GameCanvas.screenWidth / terrainImage.getWidth(); ++x) {
         g2.drawRegion(terrainImage, 0, 16, 33, 8, 0, (x + 1) * 33, GameCanvas.screenHeight - 96, 0);
      }

      g2.fillRect(0, GameCanvas.screenHeight - 68, GameCanvas.screenWidth, 68);
      // Side panels 75 px wide on both edges, each framed and closed by a line at x 76 or
      // screenWidth - 77.
      g2.fillRect(0, GameCanvas.screenHeight - 96 - 12, 75, 45);
      g2.fillRect(GameCanvas.screenWidth - 75, GameCanvas.screenHeight - 96 - 12, 75, 45);
      g2.setColor(6985149);
      g2.drawRect(-1, GameCanvas.screenHeight - 96 - 12, 76, 45);
      g2.drawRect(GameCanvas.screenWidth - 76, GameCanvas.screenHeight - 96 - 12, 76, 45);
      g2.setColor(9289);
      g2.drawLine(76, GameCanvas.screenHeight - 96 - 12, 76, GameCanvas.screenHeight - 96 + 33);
      g2.drawLine(GameCanvas.screenWidth - 77, GameCanvas.screenHeight - 96 - 12, GameCanvas.screenWidth - 77, GameCanvas.screenHeight - 96 + 33);

      for(x = 0; x < GameCanvas.screenWidth; ++x) {
         g2.drawRegion(terrainImage, 0, 16, 33, 8, 0, x * 33, GameCanvas.screenHeight - 68, 0);
      }

      g2.setColor(6985149);
      g2.drawLine(0, GameCanvas.screenHeight - 60, GameCanvas.screenWidth, GameCanvas.screenHeight - 60);

      // Anchor 0 places the left tiles by their top-left corner; anchor 24 is Graphics.TOP |
      // Graphics.RIGHT, so the right tiles end at screenWidth - x * 33, mirroring the left ones.
      for(x = 0; x < 2; ++x) {
         g2.drawRegion(terrainImage, 0, 16, 33, 8, 0, x * 33, GameCanvas.screenHeight - 96 - 20, 0);
         g2.drawRegion(terrainImage, 0, 16, 33, 8, 0, GameCanvas.screenWidth - x * 33, GameCanvas.screenHeight - 96 - 20, 24);
      }

      // End pieces from rows 0 and 8 of terrainImage finish the top border 66 px in from each
      // side.
      g2.drawRegion(terrainImage, 0, 0, 33, 8, 0, 66, GameCanvas.screenHeight - 96 - 20, 0);
      g2.drawRegion(terrainImage, 0, 8, 33, 8, 0, GameCanvas.screenWidth - 66, GameCanvas.screenHeight - 96 - 20, 24);
      // Removes the vertical translation before the players are drawn.
      g2.translate(0, -g2.getTranslateY());
      Graphics g3 = g;
      RoomScreen room = this;
      // Players and the stage character move up 15 px on pointer screens.
      if(GameCanvas.hasPointerEvents) {
         g.translate(0, -15);
      }

      int i;
      int value;
      Cell cell;
      // Outside mode 7 each of seats 0 to 7 is drawn at its own anchor. Odd seats shift the
      // character 2 px left, pass 0 instead of 2 to drawCharacter and use the teamB font; even
      // seats use teamA.
      if(mode != 7) {
         for(i = 0; i < 8; ++i) {
            if((cell = (Cell)this.slots.elementAt(i)).id != -1) {
               value = i % 2 != 0?1:0;
               BattlePlayer.drawCharacter(cell.direction, 5, this.slotX[i] + (value == 0?2:-2), this.slotY[i] + (GameCanvas.hasPointerEvents?8:13), value == 0?2:0, cell.upperRoute, g3);
               if(cell.image != null) {
                  g3.drawImage(cell.image, this.slotX[i] - 18, this.slotY[i] - (BaseScreen.bottomBarHeight - 4), 0);
               }

               drawIcon(cell.stage, this.slotX[i], this.slotY[i] - 15, 3, g3);
               (i % 2 == 0?Fonts.teamA:Fonts.teamB).drawString(g3, cell.title, this.slotX[i], this.slotY[i] + 15, 2);
               // A ready non-owner shows "ok" above the seat; the owner shows the owner label in
               // that place instead.
               if(cell.selected && cell.id != this.ownerId) {
                  Fonts.regular.drawString(g3, "ok", this.slotX[i], this.slotY[i] - 32, 2);
               }

               if(cell.id == this.ownerId) {
                  Fonts.regular.drawString(g3, Labels2.ownerText(), this.slotX[i], this.slotY[i] - 32, 2);
               }
            }
         }
      } else {
         // In mode 7 every occupied cell is drawn at seat 0's anchor, still choosing font and
         // facing by its index.
         for(i = 0; i < room.slots.size(); ++i) {
            if((cell = (Cell)room.slots.elementAt(i)).id != -1) {
               value = i % 2 != 0?1:0;
               BattlePlayer.drawCharacter(cell.direction, 5, room.slotX[0] + (value == 0?2:-2), room.slotY[0] + (GameCanvas.hasPointerEvents?8:13), value == 0?2:0, cell.upperRoute, g3);
               if(cell.image != null) {
                  g3.drawImage(cell.image, room.slotX[0] - 18, room.slotY[0] - (BaseScreen.bottomBarHeight - 4), 0);
               }

               drawIcon(cell.stage, room.slotX[0], room.slotY[0] - 15, 3, g3);
               (i % 2 == 0?Fonts.teamA:Fonts.teamB).drawString(g3, cell.title, room.slotX[0], room.slotY[0] + 15, 2);
               if(cell.selected && cell.id != room.ownerId) {
                  Fonts.regular.drawString(g3, "ok", room.slotX[0], room.slotY[0] - 32, 2);
               }

               if(cell.id == room.ownerId) {
                  Fonts.regular.drawString(g3, Labels2.ownerText(), room.slotX[0], room.slotY[0] - 32, 2);
               }
            }
         }
      }

      // Screens taller than 220 px in mode 5 show the selected stage's character at index
      // stageList.length - (stageCount - selectedStage): with 10 entries, 12 stages and stage 5
      // that is 3. Pose 1 shows for frameCounter % 10 from 0 to 5 and pose 0 for 6 to 9. Any
      // exception, such as a negative index, skips the drawing.
      if(GameCanvas.screenHeight > 220) {
         try {
            if(mode == 5) {
               value = stageList.length - (BattleMap.stageCount - selectedStage);
               BattlePlayer.drawCharacter(stageCharacters[value], GameCanvas.frameCounter % 10 > 5?0:1, GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 95 - (GameCanvas.hasPointerEvents?4:0), 2, null, g3);
            }
         } catch (Exception e) {
            ;
         }
      }

      // Clears the translation before the text, which uses screen coordinates.
      g3.translate(0, -g3.getTranslateY());

      try {
         g2 = g;
         // Three layouts: short narrow screens list room, info and stage as text at y 10 to 40;
         // short wide ones add a filled box and the framed thumbnail left of center; tall screens
         // place room and info lower and draw the thumbnail in the block further on.
         if(GameCanvas.screenHeight < 300) {
            if(GameCanvas.screenWidth <= 300) {
               Fonts.regular.drawString(g, Labels2.roomText() + ": " + roomNumber, GameCanvas.halfWidth, 10, 2);
               Fonts.regular.drawString(g, BossListScreen.infoText, GameCanvas.halfWidth, 25, 2);
               Fonts.regular.drawString(g, selectedStage + 1 + ". " + BattleMap.stageNames[selectedStage], GameCanvas.halfWidth, 40, 2);
            } else {
               g.setColor(16777215);
               g.fillRect(GameCanvas.halfWidth - 88, 13, 76, 46);

               try {
                  Fonts.regular.drawString(g2, Labels2.roomText() + ": " + roomNumber, GameCanvas.halfWidth, 12, 0);
                  Fonts.regular.drawString(g2, BossListScreen.infoText, GameCanvas.halfWidth, 27, 0);
                  Fonts.regular.drawString(g2, selectedStage + 1 + ". " + BattleMap.stageNames[selectedStage], GameCanvas.halfWidth, 42, 0);
                  if(stageThumbs[selectedStage] != null) {
                     g2.drawImage(stageThumbs[selectedStage], GameCanvas.halfWidth - 50, 36, 3);
                  }
               } catch (Exception e) {
                  // A missing thumbnail array or a stage index out of range falls back to
                  // emptyImage.
                  g.drawImage(emptyImage, GameCanvas.halfWidth - 50, 36, 3);
               }

               // The mapImg frame goes over the thumbnail at the same center (anchor 3, HCENTER |
               // VCENTER).
               g.drawImage(mapImg, GameCanvas.halfWidth - 50, 36, 3);
               if(this.cost != 0) {
                  Fonts.regular.drawString(g, this.cost + Labels2.currencyText(), GameCanvas.screenWidth / 2, 65, 3);
               }
            }

            if(GameCanvas.screenWidth < 200 && this.cost != 0) {
               Fonts.regular.drawString(g, this.cost + Labels2.currencyText(), GameCanvas.screenWidth / 2, 60, 3);
            }
         } else {
            Fonts.regular.drawString(g, Labels2.roomText() + ": " + roomNumber, GameCanvas.halfWidth, 85, 2);
            Fonts.regular.drawString(g, BossListScreen.infoText, GameCanvas.halfWidth, 100, 2);
            if(this.cost != 0) {
               Fonts.regular.drawString(g, this.cost + Labels2.currencyText(), GameCanvas.screenWidth / 2, 120, 3);
            }
         }

         // Local player's status: score after "Lvl " and the coin balance with the currency label,
         // just above the status bar.
         cell = zing4u.session;
         String money = GameCanvas.screenWidth >= 200?cell.coinBalance + Labels2.currencyText():cell.coinBalance + Labels2.currencyText();
         Fonts.main.drawString(g, "Lvl " + cell.score + "  " + money, 6, GameCanvas.screenHeight - BaseScreen.bottomBarHeight - 35, 0);
         StatusBar.paint(g, 5, GameCanvas.screenHeight - BaseScreen.bottomBarHeight - 20);
         if(GameCanvas.screenWidth > 200) {
            // Coin icon and timer centered between x 105 and the small grid: with bottomGridX 160
            // that is x 132.
            value = 105 + (this.bottomGridX - 105) / 2;
            g.drawImage(BaseScreen.coinIcon, value, GameCanvas.screenHeight - BaseScreen.bottomBarHeight - 26, 3);
            Fonts.regular.drawString(g, String.valueOf(cell.timer), value, GameCanvas.screenHeight - BaseScreen.bottomBarHeight - 17, 3);
         }
      } catch (Exception e) {
         ;
      }

      // The small grid is always drawn; the overlay draws the large one on top when open.
      drawBottomSlots(g, this.bottomGridX, this.bottomGridY);
      // Tall screens show the thumbnail centered at the top with its number and name below, or
      // emptyImage and a fixed label if that fails.
      if(GameCanvas.screenHeight > 300) {
         g2 = g;
         g.setColor(16777215);
         g.fillRect(GameCanvas.halfWidth - 38, 13, 76, 46);

         try {
            if(stageThumbs[selectedStage] != null) {
               g2.drawImage(stageThumbs[selectedStage], GameCanvas.halfWidth, 36, 3);
               Fonts.regular.drawString(g2, selectedStage + 1 + ". " + BattleMap.stageNames[selectedStage], GameCanvas.halfWidth, 70, 2);
            }
         } catch (Exception e) {
            g.drawImage(emptyImage, GameCanvas.halfWidth, 36, 3);
            Fonts.regular.drawString(g, "Unknow", GameCanvas.halfWidth, 70, 2);
         }

         g.drawImage(mapImg, GameCanvas.halfWidth, 36, 3);
      }

      if(this.overlayOpen) {
         drawTopSlots(g, this.startX, this.startY);
      }

      if(this.selecting) {
         // Picker panel: itemGrid centered in viewWidth, panel top 80 px above the middle of the
         // area over the bottom bar, grid 25 px below that, and the selected item's description 95
         // or 115 px down by pointer support.
         i = BaseScreen.viewWidth - itemGrid.width >> 1;
         value = (GameCanvas.screenHeight - BaseScreen.bottomBarHeight) / 2 - 80;
         BaseScreen.drawPanel(g, value, GameCanvas.hasPointerEvents?4:3, GameCanvas.hasPointerEvents?138:118, Labels2.itemsTitle());
         itemGrid.paint(i, value + 25, g, ShopScreen.getItemCounts());
         i = GameCanvas.screenWidth / 2;
         value += GameCanvas.hasPointerEvents?115:95;
         Fonts.main.drawString(g, ShopScreen.getItem(itemGrid.selectedId).description, i, value, 3);
      }

      // Full reset of translation and clip, so the chat line and icon land in screen coordinates
      // whatever the earlier drawing left.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      if(!chatBox.getText().equals("")) {
         chatBox.paint(g);
      }

      if(GameCanvas.hasPointerEvents) {
         g.drawImage(chatIcon, 30, 10, 0);
      }

      super.paint(g);
   }

   /**
    * smallIcons is a column of 12 x 12 icons; icon n starts at y = n * 12, so icon 3 covers rows
    * 36 to 47. Any failure, such as an icon past the image end, draws nothing.
    */
   public static void drawIcon(int icon, int x, int y, int anchor, Graphics g) {
      try {
         g.drawRegion(smallIcons, 0, icon * 12, 12, 12, 0, x, y, anchor);
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Sends each seat's groupId with sendShort, one call per cell, empty seats included.
    */
   public final void releaseSlots() {
      for(int i = 0; i < this.slots.size(); ++i) {
         Cell cell = (Cell)this.slots.elementAt(i);
         GameSender.getInstance().sendShort(cell.groupId);
      }

   }

   /**
    * Re-derives index through ShopScreen.applyAvailability on each entry, turns
    * BattlePlayer.active off, and clears the previous battle when a fight screen exists.
    */
   public final void onEnter() {
      super.onEnter();
      this.index = ShopScreen.applyAvailability(this.index);
      BattlePlayer.active = false;
      if(GameCanvas.fightScreen != null) {
         BattleScreen.clearBattle();
      }
   }

   /**
    * Large overlay grid with 40 px cells under a panel 40 px above startY; the highlight is -1
    * while the picker is open. The loop uses i only to find the last four cells and labels them
    * with the owned counts of shop items 12 to 15: with charCount 8, cells 4 to 7 get labels at x
    * + 9, 49, 89 and 129, 52 px down.
    */
   private void drawTopSlots(Graphics g, int x, int y) {
      BaseScreen.drawPanel(g, this.startY - 40, 4, 120, Labels2.itemsTitle());
      int highlight = !this.selecting?this.selectedCell:-1;
      ItemEntry.paintGrid(g, this.index, highlight, x, y, true, null);

      for(int i = 0; i < this.index.length; ++i) {
         if(i == this.index.length - 1) {
            drawLabelNumber(ShopScreen.getItem(15).ownedCount, x + 120 + 9, y + 52, g);
         }

         if(i == this.index.length - 2) {
            drawLabelNumber(ShopScreen.getItem(14).ownedCount, x + 80 + 9, y + 52, g);
         }

         if(i == this.index.length - 3) {
            drawLabelNumber(ShopScreen.getItem(13).ownedCount, x + 40 + 9, y + 52, g);
         }

         if(i == this.index.length - 4) {
            drawLabelNumber(ShopScreen.getItem(12).ownedCount, x + 9, y + 52, g);
         }
      }

   }

   /**
    * Works like drawTopSlots at the small scale: 18 px steps, labels 28 px down, and no panel.
    */
   private void drawBottomSlots(Graphics g, int x, int y) {
      int highlight = !this.selecting?this.selectedCell:-1;
      ItemEntry.paintGrid(g, this.index, highlight, x, y, false, null);

      for(int i = 0; i < this.index.length; ++i) {
         if(i == this.index.length - 1) {
            drawLabelNumber(ShopScreen.getItem(15).ownedCount, x + 54 + 9, y + 28, g);
         }

         if(i == this.index.length - 2) {
            drawLabelNumber(ShopScreen.getItem(14).ownedCount, x + 36 + 9, y + 28, g);
         }

         if(i == this.index.length - 3) {
            drawLabelNumber(ShopScreen.getItem(13).ownedCount, x + 18 + 9, y + 28, g);
         }

         if(i == this.index.length - 4) {
            drawLabelNumber(ShopScreen.getItem(12).ownedCount, x + 9, y + 28, g);
         }
      }

   }

   private static void drawLabelNumber(int number, int x, int y, Graphics g) {
      Fonts.teamB.drawString(g, String.valueOf(number), x, y, 0);
   }

   /**
    * Returns the title of the first seat with that player id, or an empty string when none
    * matches.
    */
   public final String getSlotChat(int id) {
      for(int i = 0; i < this.slots.size(); ++i) {
         Cell cell;
         if((cell = (Cell)this.slots.elementAt(i)).id == id) {
            return cell.title;
         }
      }

      return "";
   }

   /**
    * Keeps the caller's Vector itself, not a copy, marks the owner's seat, then finds the local
    * seat; if the session id is in no seat, localSlot keeps its earlier value.
    */
   public final void setRoomSlots(int ownerId, int cost, Vector slots) {
      this.cost = cost;
      this.slots = slots;
      this.markLocalSlot(ownerId);

      for(int i = 0; i < slots.size(); ++i) {
         if(((Cell)slots.elementAt(i)).id == zing4u.session.id) {
            this.localSlot = i;
            break;
         }
      }

   }

   /**
    * Records the owner and sets selected on every seat with that id; other seats keep their flags.
    */
   public final void markLocalSlot(int ownerId) {
      this.ownerId = ownerId;

      for(int i = 0; i < this.slots.size(); ++i) {
         Cell cell;
         if((cell = (Cell)this.slots.elementAt(i)).id == this.ownerId) {
            cell.selected = true;
         }
      }

   }

   public final void showChatBubble(int id, String message) {
      // A player in no slot (one who just left) has no place for a bubble.
      int slot = this.indexOfSlot(id);
      // The bubble sits 10 px above the seat anchor.
      if(slot >= 0) {
         (new Tooltip()).init(this.slotX[slot], this.slotY[slot] - 10, message);
      }
   }

   /**
    * Empties every seat with that id: id -1, blank title, not ready, so paint skips it.
    */
   public final void clearSlot(int id) {
      for(int i = 0; i < this.slots.size(); ++i) {
         Cell cell;
         if((cell = (Cell)this.slots.elementAt(i)).id == id) {
            cell.id = -1;
            cell.title = "";
            cell.selected = false;
         }
      }

   }

   /**
    * Leaves only the owner's seats marked and clears every other flag.
    */
   public final void updateSlotFlags() {
      for(int i = 0; i < this.slots.size(); ++i) {
         Cell cell;
         if((cell = (Cell)this.slots.elementAt(i)).id == this.ownerId) {
            cell.selected = true;
         } else {
            cell.selected = false;
         }
      }

   }

   /**
    * Takes the new cost and clears every flag, the owner's included, unlike updateSlotFlags.
    */
   public final void resetReadyFlags(int cost) {
      this.cost = cost;

      for(int i = 0; i < this.slots.size(); ++i) {
         ((Cell)this.slots.elementAt(i)).selected = false;
      }

   }

   /**
    * Typed keys reach the chat box only while no dialog is open; the base class always gets them.
    */
   public final void onKey(int key) {
      if(GameCanvas.activeDialog == null) {
         chatBox.handleKey(key);
      }

      super.onKey(key);
   }

   /**
    * Requests the invitation list with sendFlagInt(true, -1) and shows a plain wait message.
    */
   static void requestInviteList() {
      GameSender.getInstance().sendFlagInt(true, -1);
      GameCanvas.showMessage(Labels2.waitText());
   }

   /**
    * Does nothing while joinDelay runs. The new state is the opposite of the local seat's flag.
    * Going ready needs a balance of at least cost, else a message shows and nothing is sent; when
    * allowed it starts the 30-frame delay and sends the item states with sendGunChange before
    * packet 16 carrying true. Going unready sends only packet 16 with false and starts no delay.
    */
   static void toggleReady(RoomScreen room) {
      if(room.joinDelay == 0) {
         boolean ready;
         if(ready = !((Cell)room.slots.elementAt(room.localSlot)).selected) {
            if(zing4u.session.coinBalance < room.cost) {
               GameCanvas.showMessage(Labels2.notEnoughMoneyText());
               return;
            }

            room.joinDelay = 30;
         }

         GameCanvas.showCancelDialog(Labels2.readyWaitText());
         if(ready) {
            GameSender.getInstance().sendGunChange(room.index);
         }

         GameSender sender = GameSender.getInstance();
         Packet packet = new Packet((byte)16);

         try {
            packet.out.writeBoolean(ready);
         } catch (IOException e) {
            ;
         }

         sender.connection.send(packet);
         packet.close();
      }
   }

   /**
    * Asks for the friend list with sendSignal and shows a cancelable wait dialog.
    */
   static void requestFriendList() {
      GameSender.getInstance().sendSignal();
      GameCanvas.showCancelDialog(Labels2.waitText());
   }

   static void showList(RoomScreen room) {
      GameCanvas.inboxScreen.open(room);
   }

   static int getFirstIndex() {
      return 0;
   }

   static int getSelectedCell(RoomScreen room) {
      return room.selectedCell;
   }

   static boolean isSelecting(RoomScreen room) {
      return room.selecting;
   }

   static void setSelecting(RoomScreen room, boolean selecting) {
      room.selecting = selecting;
   }

   static boolean isLocked() {
      return false;
   }

   static byte getItemLimit(RoomScreen room) {
      return room.itemLimit;
   }

   /** "Previous": one picker page back, stopping at the first. */
   static void previousPage() {
      if(cursor > 0) {
         --cursor;
      }
   }

   /** "Next": one picker page on, stopping at the last. */
   static void nextPage(RoomScreen room) {
      if(cursor < room.itemLimit - 1) {
         ++cursor;
      }
   }

   /**
    * Opens the menu question with SendNameListener and DismissDialogAction; setting activeDialog
    * also stops onKey from feeding the chat box.
    */
   static void openMenu() {
      GameCanvas.promptDialog.setMessage(Labels2.menuQuestionText(), new SendNameListener(), new DismissDialogAction(), 3);
      GameCanvas.activeDialog = GameCanvas.promptDialog;
   }

   /**
    * Asks the settings question, answered through SubmitLevelAction on roomLobbyScreen.
    */
   static void promptBet() {
      GameCanvas.promptDialog.setMessage(Labels2.settingsQuestionText(), new SubmitLevelAction(GameCanvas.roomLobbyScreen), new DismissDialogAction(), 0);
      GameCanvas.activeDialog = GameCanvas.promptDialog;
   }

   static {
      (terrainImages = new Image[9])[0] = BattleScreen.buttonImages[0];
      // The first five terrainImages, groundImage and smallIcons come from BattleScreen, which
      // must have loaded them before RoomScreen is first used; terrainImages entries 5 to 8 stay
      // null here.
      terrainImages[1] = BattleScreen.buttonImages[1];
      terrainImages[2] = BattleScreen.buttonImages[2];
      terrainImages[3] = BattleScreen.buttonImages[3];
      terrainImages[4] = BattleScreen.buttonImages[4];
      smallIcons = BattleScreen.quanhamImage;
      groundImage = BattleScreen.buttonImages[4];
      Image projectileImage = Projectile.sprite;

      // Loads the placeholder, terrain strip and chat icon in that order; an IOException skips the
      // remaining loads, leaving those fields null.
      try {
         emptyImage = Image.createImage(RoomScreen.class.getResourceAsStream("/randomMap.png"));
         terrainImage = Image.createImage(RoomScreen.class.getResourceAsStream("/map/line.png"));
         chatIcon = Image.createImage(RoomScreen.class.getResourceAsStream("/iconChat.png"));
      } catch (IOException e) {
         ;
      }
   }
}
