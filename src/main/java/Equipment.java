/*
 * Holds one equipment item: six sprite parts, five-stat bonuses, prices and display state, drawn
 * either as a body part from a Costume sheet or as a 16-pixel inventory icon. setBonuses reads
 * alternating flat and percent bytes. Each total is the flat value plus that percent of the
 * session's currentScores, and updateTotals recomputes the totals when those scores change.
 * copyFrom and copyBonuses take another item's sprite and bonus values into this item's arrays.
 * getBonusText and getHalfBonusText turn the bonus arrays into one line of text.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Equipment {
    public int value;
    public short itemId;
    /**
     * The full constructor sets this to 6, and copyFrom takes it from the source item.
     */
    public byte slotCount;
    /**
     * Geometry for each part: a source rectangle in Costume.images[spriteSheet] plus a draw
     * offset. drawPart reads only parts below 6.
     */
    public short[] spriteX;
    public short[] spriteY;
    public byte[] spriteW;
    public byte[] spriteH;
    public byte[] offsetX;
    public byte[] offsetY;
    /**
     * A row in EquipmentScreen.panelImage, which is read as a vertical strip of rows as tall as
     * the image is wide. With a width of 16, icon 3 starts at y 48.
     */
    public short iconIndex;
    public byte kind;
    /**
     * Selects both the source image and the frame size that drawPart uses to place parts.
     */
    public byte spriteSheet;
    public byte remainingUses;
    /**
     * 0 lists the percent bonuses in getBonusText; any other value replaces them with the special
     * bonus text.
     */
    public byte mode;
    public boolean isEquipped;
    /**
     * Printed on the icon only when it is above 1.
     */
    public int stackCount = 1;
    public int level = 1;
    public boolean selected = false;
    /**
     * Per stat, the flat bonus plus the percent bonus applied to the current score, truncated and
     * stored as a short.
     */
    public short[] totals = new short[5];
    public byte[] flatBonuses = new byte[5];
    public byte[] percentBonuses = new byte[5];
    /**
     * Used only by getHalfBonusText and filled by setHalfBonuses. They never feed totals and are
     * not copied by copyFrom or copyBonuses.
     */
    private byte[] flatHalfBonuses = new byte[5];
    private byte[] percentHalfBonuses = new byte[5];
    public int price;
    /**
     * 0 makes getBonusText print a fixed text in place of the days count.
     */
    public byte expiryDays;
    public String nameText;
    public int sellPrice;
    public int luongPrice;
    public byte requiredLevel;
    public int durability;
    public boolean isMarked = false;
    public byte ownerId;
    /**
     * false draws the icon from the panel strip; true draws the loaded icon image with its stack
     * count and level.
     */
    public boolean isDisplayed = false;
    public String descriptionText;
    public Image icon;

    /**
     * Reads six entries from each array argument and copies them into new arrays, so changing the
     * arguments later does not affect this item. spriteSheet stays 0 until it is set.
     */
    public Equipment(short itemId, byte kind, short[] xs, short[] ys, byte[] widths, byte[] heights, byte[] offsetsX, byte[] offsetsY, short iconIndex, byte ownerId) {
        this.itemId = itemId;
        this.kind = kind;
        this.slotCount = 6;
        this.spriteX = new short[6];
        this.spriteY = new short[6];
        this.spriteW = new byte[6];
        this.spriteH = new byte[6];
        this.offsetX = new byte[6];
        this.offsetY = new byte[6];
        for (int i = 0; i < 6; i++) {
            this.spriteX[i] = xs[i];
            this.spriteY[i] = ys[i];
            this.spriteW[i] = widths[i];
            this.spriteH[i] = heights[i];
            this.offsetX[i] = offsetsX[i];
            this.offsetY[i] = offsetsY[i];
        }
        this.iconIndex = iconIndex;
        this.kind = kind;
        this.ownerId = ownerId;
    }

    /**
     * Leaves the sprite arrays null. They must be set before this item is drawn or used as a
     * copyFrom source, because copyFrom reads other.spriteX.length.
     */
    public Equipment() {
    }

    public final void updateTotals() {
        Cell cell = zing4u.session;
        for (int i = 0; i < 5; i++) {
            this.totals[i] = 0;
            this.totals[i] += this.flatBonuses[i];
            // Integer division truncates; for example, a score of 200 with 15 percent adds 30, and
            // a flat bonus of 5 makes the total 35.
            this.totals[i] += (cell.currentScores[i] * this.percentBonuses[i]) / 100;
        }
    }

    /**
     * The half bonuses are left as they are.
     */
    public final void clearBonuses() {
        for (int i = 0; i < 5; i++) {
            this.totals[i] = 0;
            this.percentBonuses[i] = 0;
            this.flatBonuses[i] = 0;
        }
    }

    /**
     * Copies values element by element into this item's own arrays. Half bonuses are not copied.
     */
    public final void copyBonuses(Equipment other) {
        for (int i = 0; i < 5; i++) {
            this.flatBonuses[i] = other.flatBonuses[i];
            this.totals[i] = other.totals[i];
            this.percentBonuses[i] = other.percentBonuses[i];
        }
    }

    // Bytes alternate: flat bonus, then percent bonus, for each stat.
    public final void setBonuses(byte[] bonuses) {
        Cell cell = zing4u.session;
        // The first pass builds totals the same way updateTotals does, moving statIndex on after
        // each percent byte; the second pass stores the raw bytes. With bytes {5, 10, …} and a
        // score of 200, stat 0 totals 5 + 20 = 25. The input may hold at most 10 bytes.
        int statIndex = 0;
        int flatIndex = 0;
        int percentIndex = 0;
        for (int i = 0; i < bonuses.length; i++) {
            if (i % 2 == 0) {
                this.totals[statIndex] = 0;
                this.totals[statIndex] += bonuses[i];
            } else {
                this.totals[statIndex] += (cell.currentScores[statIndex] * bonuses[i]) / 100;
                statIndex++;
            }
        }
        for (int i = 0; i < bonuses.length; i++) {
            if (i % 2 == 0) {
                this.flatBonuses[flatIndex] = bonuses[i];
                flatIndex++;
            } else {
                this.percentBonuses[percentIndex] = bonuses[i];
                percentIndex++;
            }
        }
    }

    /**
     * Always reads exactly ten bytes, so a shorter array throws ArrayIndexOutOfBoundsException.
     */
    public final void setHalfBonuses(byte[] bytes) {
        int flatIndex = 0;
        int percentIndex = 0;
        for (int i = 0; i < 10; i++) {
            if (i % 2 == 0) {
                this.flatHalfBonuses[flatIndex] = bytes[i];
                flatIndex++;
            } else {
                this.percentHalfBonuses[percentIndex] = bytes[i];
                percentIndex++;
            }
        }
    }

    /**
     * The sprite arrays are rebuilt to the source's length. Prices, names, level, stack count,
     * remainingUses, mode, the flags, icon, durability and half bonuses are not copied.
     */
    public final void copyFrom(Equipment other) {
        this.iconIndex = other.iconIndex;
        this.spriteSheet = other.spriteSheet;
        this.kind = other.kind;
        this.itemId = other.itemId;
        this.expiryDays = other.expiryDays;
        int len = other.spriteX.length;
        this.spriteX = new short[len];
        this.spriteY = new short[len];
        this.spriteW = new byte[len];
        this.spriteH = new byte[len];
        this.offsetX = new byte[len];
        this.offsetY = new byte[len];
        for (int i = 0; i < len; i++) {
            this.spriteX[i] = other.spriteX[i];
            this.spriteY[i] = other.spriteY[i];
            this.offsetX[i] = other.offsetX[i];
            this.offsetY[i] = other.offsetY[i];
            this.spriteW[i] = other.spriteW[i];
            this.spriteH[i] = other.spriteH[i];
        }
        this.ownerId = other.ownerId;
        this.slotCount = other.slotCount;
        this.copyBonuses(other);
        this.value = other.value;
        this.requiredLevel = other.requiredLevel;
    }

    /**
     * Each bonus is written as "Name +n.". Only flat entry 0 has no leading space, so when that
     * entry is 0 the text begins with a space. The uses count is always appended last.
     */
    public final String getBonusText() {
        String text = "";
        if (this.flatBonuses[0] != 0) {
            text = new StringBuffer().append(text).append(Labels2.firstStatName()).append(" +").append(this.flatBonuses[0]).append(".").toString();
        }
        if (this.flatBonuses[1] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.secondStatName()).append(" +").append(this.flatBonuses[1]).append(".").toString();
        }
        if (this.flatBonuses[2] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.thirdStatName()).append(" +").append(this.flatBonuses[2]).append(".").toString();
        }
        if (this.flatBonuses[3] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.fourthStatName()).append(" +").append(this.flatBonuses[3]).append(".").toString();
        }
        if (this.flatBonuses[4] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.fifthStatName()).append(" +").append(this.flatBonuses[4]).append(".").toString();
        }
        if (this.mode == 0) {
            if (this.percentBonuses[0] != 0) {
                text = new StringBuffer().append(text).append(" ").append(Labels2.firstStatName()).append(" +").append(this.percentBonuses[0]).append("%.").toString();
            }
            if (this.percentBonuses[1] != 0) {
                text = new StringBuffer().append(text).append(" ").append(Labels2.secondStatName()).append(" +").append(this.percentBonuses[1]).append("%.").toString();
            }
            if (this.percentBonuses[2] != 0) {
                text = new StringBuffer().append(text).append(" ").append(Labels2.thirdStatName()).append(" +").append(this.percentBonuses[2]).append("%.").toString();
            }
            if (this.percentBonuses[3] != 0) {
                text = new StringBuffer().append(text).append(" ").append(Labels2.fourthStatName()).append(" +").append(this.percentBonuses[3]).append("%.").toString();
            }
            if (this.percentBonuses[4] != 0) {
                text = new StringBuffer().append(text).append(" ").append(Labels2.fifthStatName()).append(" +").append(this.percentBonuses[4]).append("%.").toString();
            }
        } else {
            text = new StringBuffer().append(text).append(" ").append(Labels2.specialBonusText()).toString();
        }
        if (this.expiryDays != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.expiryLabel()).append(": ").append(this.expiryDays).append(".").toString();
        } else {
            text = new StringBuffer().append(text).append(" Hết hạn sử dụng .").toString();
        }
        text = new StringBuffer().append(text).append(" ").append(Labels2.usesLabel()).append(" ").append(this.remainingUses).append(".").toString();

        return text;
    }

    /**
     * Flat entries end in a space and percent entries end in "% ", except the last percent entry,
     * which ends in a bare "%".
     */
    public final String getHalfBonusText() {
        String text = "";
        if (this.flatHalfBonuses[0] != 0) {
            text = new StringBuffer().append(text).append(Labels2.firstStatName()).append(" +").append(this.flatHalfBonuses[0]).append(" ").toString();
        }
        if (this.flatHalfBonuses[1] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.secondStatName()).append(" +").append(this.flatHalfBonuses[1]).append(" ").toString();
        }
        if (this.flatHalfBonuses[2] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.thirdStatName()).append(" +").append(this.flatHalfBonuses[2]).append(" ").toString();
        }
        if (this.flatHalfBonuses[3] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.fourthStatName()).append(" +").append(this.flatHalfBonuses[3]).append(" ").toString();
        }
        if (this.flatHalfBonuses[4] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.fifthStatName()).append(" +").append(this.flatHalfBonuses[4]).append(" ").toString();
        }
        if (this.percentHalfBonuses[0] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.firstStatName()).append(" +").append(this.percentHalfBonuses[0]).append("% ").toString();
        }
        if (this.percentHalfBonuses[1] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.secondStatName()).append(" +").append(this.percentHalfBonuses[1]).append("% ").toString();
        }
        if (this.percentHalfBonuses[2] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.thirdStatName()).append(" +").append(this.percentHalfBonuses[2]).append("% ").toString();
        }
        if (this.percentHalfBonuses[3] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.fourthStatName()).append(" +").append(this.percentHalfBonuses[3]).append("% ").toString();
        }
        if (this.percentHalfBonuses[4] != 0) {
            text = new StringBuffer().append(text).append(" ").append(Labels2.fifthStatName()).append(" +").append(this.percentHalfBonuses[4]).append("%").toString();
        }

        return text;
    }

    public final void drawPart(Graphics graphics, int transform, int partIndex, int x, int y) {
        int width = 0;
        int height = 0;
        // Frame size by sheet: 24×24 for sheets 0, 1, 2, 4, 5, 8 and 9, 30×32 for sheet 3, 29×24
        // for sheet 6 and 32×32 for sheet 7. Any other sheet keeps 0×0.
        if (this.spriteSheet == 0 || this.spriteSheet == 1 || this.spriteSheet == 2 || this.spriteSheet == 4 || this.spriteSheet == 5 || this.spriteSheet == 8 || this.spriteSheet == 9) {
            width = 24;
            height = 24;
        }
        if (this.spriteSheet == 3) {
            width = 30;
            height = 32;
        }
        if (this.spriteSheet == 6) {
            width = 29;
            height = 24;
        }
        if (this.spriteSheet == 7) {
            width = 32;
            height = 32;
        }
        // Only parts below 6 and transforms 0 and 2 draw anything.
        if (partIndex < 6) {
            if (transform == 0) {
                // Anchor 0 is TOP|LEFT. With sheet 3, x 100 and offsetX 2, the left edge is 100 -
                // 15 + 2 + 18 = 105; with y 100 and offsetY 0, the top is 100 - 32 + 40 = 108.
                graphics.drawRegion(Costume.images[this.spriteSheet], this.spriteX[partIndex], this.spriteY[partIndex], this.spriteW[partIndex], this.spriteH[partIndex], transform, (x - width / 2) + this.offsetX[partIndex] + 18, (y - height) + this.offsetY[partIndex] + 40, 0);
            }
            if (transform == 2) {
                // Anchor 24 is TOP|RIGHT and baseLineOffset is subtracted, so the mirrored part lands
                // mirrored about x. With the same numbers, the right edge is at 100+15-20 = 95.
                graphics.drawRegion(Costume.images[this.spriteSheet], this.spriteX[partIndex], this.spriteY[partIndex], this.spriteW[partIndex], this.spriteH[partIndex], transform, (x + width / 2) - (this.offsetX[partIndex] + 18), (y - height) + this.offsetY[partIndex] + 40, 24);
            }
        }

    }

    public final void drawIcon(Graphics graphics, int x, int y) {
        try {
            Image img = EquipmentScreen.panelImage;
            // Nothing is drawn until panelImage is loaded.
            if (EquipmentScreen.panelImage == null) {
                return;
            }
            if (!this.isDisplayed) {
                graphics.drawRegion(img, 0, this.iconIndex * img.getWidth(), 16, 16, 0, x, y, 0);
                return;

            } else {
                if (this.icon != null) {
                    // Anchor 3 is HCENTER|VCENTER, so the image is centred in the 16×16 cell.
                    graphics.drawImage(this.icon,  x + 8,  y + 8, 3);
                }
                if (this.stackCount > 1) {
                    // The count is drawn at the lower right of the cell.
                    Fonts.countFont.drawString( graphics, String.valueOf(this.stackCount),  x + 11,  y + 11, 0);
                }
                // The level shows when it is above 1 on an unmarked item or above 0 on a marked
                // one, so level 1 appears only when marked.
                if (!(this.level > 1 && !this.isMarked) && !(this.level > 0 && this.isMarked)) {
                    return;
                }
                Fonts.levelFont.drawString( graphics, String.valueOf(this.level),  x + 11,  y, 0);
                return;
            }
        } catch (Exception e) {
            // Any exception while drawing ends the icon silently, so the parts after it are
            // skipped.
            return;
        }
    }
}
