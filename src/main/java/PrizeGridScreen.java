/*
 * Shows a four-column grid of twelve covered slots that the player picks one at a time. Arrow keys
 * or a tap move the selection, and the place command or a tap on the already-selected cell runs
 * PlaceItemAction, which puts a live ShopSlot in the cell. update shakes live slots and reveals
 * one once its frame passes 15 while flipped is set, spawning a particle at the position paint
 * last stored for it. onEnter must run before paint or update, because slots is null until then,
 * and labels must be set before the first paint.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PrizeGridScreen extends BaseScreen
{
    /**
     * Title lines drawn centered, 20 pixels apart from y=5; paint reads them with no null check.
     */
    public static String[] labels;

    /**
     * Grid size used by painting and navigation; update and onEnter use the literal 12, so a
     * change here needs both changed too.
     */
    private int slotCount = 12;

    /**
     * Painted under the grid and ticked each update, then dropped once its value goes negative.
     */
    public static CountdownTimer overlay;

    /**
     * Per-slot ids, where -1 marks a slot already chosen; onEnter replaces the array with zeros.
     */
    public int[] slotIds = new int[this.slotCount];

    int removedCount;

    private int columns;

    private int cellSize;

    private int originX;

    private int originY;

    /**
     * Highlighted slot index; handleInput keeps it within 0 to slotCount-1.
     */
    public int selected;

    /**
     * Disables selection input and the highlight; rebuildButtons must run after it changes for the
     * commands to follow.
     */
    public boolean locked;

    /**
     * Counts frames while busy; PlaceItemAction acts only while this is 0.
     */
    int blinkTimer = 0;

    boolean busy;

    /**
     * A null entry draws a plain empty cell.
     */
    public ShopSlot[] slots;

    public PrizeGridScreen()
    {
        // Example: a 240-pixel-wide screen gives 50-pixel cells and originX = (240 - 200) / 2 + 25
        // = 45, the center of the first column, so the grid is centered.
        this.cellSize = GameCanvas.screenWidth < 240 ? 40 : 50;
        this.columns = 4;
        this.originX = (GameCanvas.screenWidth - this.cellSize * this.columns) / 2 + this.cellSize / 2;
        // Landscape screens start the grid at y 40 and portrait screens at 70, both measured to
        // the first row's centers.
        this.originY = (GameCanvas.screenWidth > GameCanvas.screenHeight ? 40 : 70) + this.cellSize / 2;

        if (GameCanvas.screenWidth < 200)
        {
            this.originY = 25 + this.cellSize / 2;
        }

        this.rebuildButtons();
    }

    public final void rebuildButtons()
    {
        if (this.locked)
        {
            super.centerCommand = new MenuItem(Labels2.backLabel(), new PrizeGridBackAction(this));
        }
        else
        {
            super.centerCommand = null;
        }

        // The place command exists in both states; PlaceItemAction itself does not check locked.
        this.leftCommand = new MenuItem(Labels2.placeLabel(), new PlaceItemAction(this));

        if (!this.locked)
        {
            this.rightCommand = new MenuItem("Xong", new CancelAction(this));
        }
        else
        {
            this.rightCommand = null;
        }
    }

    public final void paint(Graphics graphics)
    {
        Background.draw(graphics);

        for (int i = 0; i < labels.length; i++)
        {
            Fonts.titleFont.drawText(graphics, labels[i], GameCanvas.screenWidth / 2, 5 + i * 20, 3);
        }

        int col = 0;
        int row = 0;

        // The overlay is drawn before the cells, so the grid paints over it.
        if (overlay != null)
        {
            overlay.paint(graphics);
        }

        for (int slot = 0; slot < this.slotCount; slot++)
        {
            int slotX = this.originX + col * this.cellSize;
            int slotY = this.originY + row * this.cellSize;

            // The highlight is a square 4 pixels wider than the empty-cell image and centered on
            // the slot; its height also uses the image width.
            if (slot == this.selected && !this.locked)
            {
                graphics.setColor(3374591);
                graphics.fillRect(slotX - 2 - Assets.emptyCell.getWidth() / 2,
                                  slotY - 2 - Assets.emptyCell.getWidth() / 2, Assets.emptyCell.getWidth() + 4,
                                  Assets.emptyCell.getWidth() + 4);
            }

            if (this.slots[slot] != null)
            {
                ShopSlot gridSlot = this.slots[slot];
                int drawY = slotY;
                int drawX = slotX;

                // Stored so update can spawn the reveal particle at this cell.
                gridSlot.posX = drawX;
                gridSlot.posY = drawY;

                // Revealed slots draw by type: 0 and 1 show the name only, 3 an item icon with the
                // name offset below-right, and 2 its image once loaded.
                if (gridSlot.hit)
                {
                    if (gridSlot.type == 0 || gridSlot.type == 1)
                    {
                        Fonts.smallFont.drawText(graphics, gridSlot.name, drawX, drawY, 3);
                    }

                    if (gridSlot.type == 3)
                    {
                        ItemEntry.drawItem(graphics, gridSlot.iconId, drawX - 8, drawY - 8);
                        Fonts.smallFont.drawText(graphics, gridSlot.name, drawX + 8, drawY + 6, 3);
                    }

                    if (gridSlot.type == 2 && gridSlot.image != null)
                    {
                        graphics.drawImage(gridSlot.image, drawX, drawY, 3);
                        Fonts.smallFont.drawText(graphics, gridSlot.name, drawX + 8, drawY + 6, 3);
                    }
                }
                else
                {
                    // A covered slot is shifted sideways by moveSteps[cooldown]; update cycles
                    // cooldown, which makes the cell shake.
                    graphics.drawImage(Assets.emptyCell, drawX + gridSlot.moveSteps[gridSlot.cooldown], drawY, 3);
                }
            }
            else
            {
                graphics.drawImage(Assets.emptyCell, slotX, slotY, 3);
            }

            // Slot 5 lands at column 1 of row 1, since the column resets after every fourth slot.
            col += 1;

            if (col == this.columns)
            {
                row += 1;
                col = 0;
            }
        }

        Cell session = zing4u.session;

        Fonts.smallFont.drawText(graphics, new StringBuffer().append(session.coinBalance).append(" ").append(Labels2.coinName())
                                 .append(" - ").append(session.luongBalance).append(" ").append(Labels2.pointName()).toString(), 5,
                                 GameCanvas.screenHeight - bottomBarHeight - 20, 0);

        // The particles live in BattleScreen.effectList, which onEnter replaces with an empty
        // list.
        for (int i = 0; i < BattleScreen.effectList.size(); i++)
        {
            ((Particle) BattleScreen.effectList.elementAt(i)).paint(graphics);
        }

        super.paint(graphics);
    }

    public final void update()
    {
        // busy runs for 20 frames, then both it and blinkTimer reset, which unblocks
        // PlaceItemAction.
        if (this.busy)
        {
            this.blinkTimer += 1;

            if (this.blinkTimer == 20)
            {
                this.blinkTimer = 0;
                this.busy = false;
            }
        }

        if (overlay != null)
        {
            overlay.tick();

            if (overlay.value < 0)
            {
                overlay = null;
            }
        }

        for (int slot = 0; slot < 12; slot++)
        {
            ShopSlot gridSlot;

            // Only live slots animate; slots that are revealed or never placed are skipped.
            if (this.slots[slot] != null && (gridSlot = this.slots[slot]).alive)
            {
                gridSlot.frame += 1;
                gridSlot.cooldown += 1;

                // Wrapping at moveSteps.length keeps cooldown a valid index for paint.
                if (gridSlot.cooldown == gridSlot.moveSteps.length)
                {
                    gridSlot.cooldown = 0;
                }

                // Type 2 also waits for its image before it is revealed, so paint never shows an
                // image-less type-2 slot as hit.
                if (gridSlot.type != 2)
                {
                    if (gridSlot.frame > 15 && gridSlot.flipped)
                    {
                        // Clearing alive stops the animation and hit switches paint to the
                        // contents; flipped is cleared so the reveal happens once.
                        gridSlot.alive = false;
                        gridSlot.hit = true;
                        gridSlot.flipped = false;
                        new Particle(gridSlot.posX, gridSlot.posY + 6, (byte) 1);
                    }
                }
                else if (gridSlot.frame > 15 && gridSlot.image != null && gridSlot.flipped)
                {
                    gridSlot.alive = false;
                    gridSlot.hit = true;
                    gridSlot.flipped = false;
                    new Particle(gridSlot.posX, gridSlot.posY + 6, (byte) 1);
                }
            }
        }

        for (int i = 0; i < BattleScreen.effectList.size(); i++)
        {
            ((Particle) BattleScreen.effectList.elementAt(i)).update();
        }

        super.update();
    }

    public final void onEnter()
    {
        // A fresh particle list, zeroed ids, empty slots and a cleared lock start each visit from
        // scratch.
        BattleScreen.effectList = new Vector();
        this.slotIds = new int[this.slotCount];
        this.slots = new ShopSlot[12];
        this.locked = false;
        this.removedCount = 0;
        this.rebuildButtons();
        super.onEnter();
    }

    public final void handleInput()
    {
        super.handleInput();

        if (!this.locked)
        {
            int index;

            // Each key flag is cleared once handled, so one press moves one step; left and right
            // wrap across the whole grid, from slot 0 to 11 and back.
            if (GameCanvas.keyHeld[4])
            {
                GameCanvas.keyHeld[4] = false;
                this.selected -= 1;

                if (this.selected < 0)
                {
                    this.selected = this.slotCount - 1;
                }
            }

            if (GameCanvas.keyHeld[6])
            {
                GameCanvas.keyHeld[6] = false;
                this.selected += 1;

                if (this.selected > this.slotCount - 1)
                {
                    this.selected = 0;
                }
            }

            // Up and down move by a full row and clamp instead of wrapping; from slot 10, down
            // gives 14 and is clamped to 11.
            if (GameCanvas.keyHeld[8])
            {
                GameCanvas.keyHeld[8] = false;
                this.selected = this.selected + this.columns;

                if (this.selected > this.slotCount - 1)
                {
                    this.selected = this.slotCount - 1;
                }
            }

            if (GameCanvas.keyHeld[2])
            {
                GameCanvas.keyHeld[2] = false;
                this.selected = this.selected - this.columns;

                if (this.selected < 0)
                {
                    this.selected = 0;
                }
            }

            if (GameCanvas.pointerReleased)
            {
                // The tap index is row * columns + column, measured from the first cell's edge;
                // with originX 45 and 50-pixel cells, x 120 gives column (120 - 45 + 25) / 50 = 2.
                if ((index = (GameCanvas.pointerY - this.originY + this.cellSize / 2) / this.cellSize * this.columns + (GameCanvas.pointerX
                        - this.originX + this.cellSize / 2) / this.cellSize) == -1)
                {
                    return;
                }

                // A tap on the already-selected cell runs the place command before the selection
                // moves, so two taps on a cell choose it.
                if (index == this.selected && this.leftCommand != null)
                {
                    this.leftCommand.action.execute();
                }

                this.selected = index;

                // Taps outside the grid are clamped to the nearest end of the index range.
                if (this.selected < 0)
                {
                    this.selected = 0;
                }

                if (this.selected > this.slotCount - 1)
                {
                    this.selected = this.slotCount - 1;
                }
            }
        }
    }

    /**
     * Linear search on ShopSlot.index that returns the first match or null; slots must not be
     * null, which onEnter ensures.
     */
    public final ShopSlot findSlotById(int id)
    {
        for (int index = 0; index < this.slots.length; index++)
        {
            if (this.slots[index] != null && this.slots[index].index == id)
            {
                return this.slots[index];
            }
        }

        return null;
    }
}
