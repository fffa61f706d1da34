/*
 * Runs the wheel from charge to payout. Holding the action key, or the pointer above the bottom
 * bar, charges power. Releasing with power above 20 sends flag 0 for betHigh or 1 for betLow and
 * sets resultShown, which blocks further charging. setRewards supplies the ten prizes and the
 * winning index and starts the spin, which update advances each frame while paint draws the
 * sectors, prize labels, balances and power bar. When the wheel rests, the commands come back, the
 * prize text is shown with ClearSpinFlagAction as its callback, and PacketHandler.lock is
 * notified.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lucky-wheel screen with ten 36-degree sectors. A spin runs through three flags in order:
 * spinPending (20-frame wait), spinning (speed ramps up, then power drains), finishing (speed
 * decays until the wheel rests inside the target sector).
 */
public final class WheelScreen extends BaseScreen
{
    private MenuItem startButton;

    private MenuItem shopButton;

    private MenuItem bonusButton;

    /**
     * Top-left of the 170-pixel wheel, centered on the screen; the constructor moves it to y 5 if
     * it would overlap the bottom bar.
     */
    private int wheelX = GameCanvas.screenWidth / 2 - 85;

    private int wheelY = GameCanvas.screenHeight / 2 - 85;

    private int wheelSize = 170;

    private int wheelHeight = 170;

    /**
     * Degrees added to every sector's start angle; only paint folds values above 360 back, and the
     * stop-window test in update relies on that fold.
     */
    private int wheelAngle;

    private int wheelRadius = this.wheelSize / 2;

    private int frameCounter;

    private int spinCounter = 0;

    private int spinSpeed = 0;

    private int spinDistance = 0;

    /**
     * Winning index into rewards and sectorOffsets.
     */
    private int targetIndex;

    /**
     * applyPress compares it with betHigh and betLow; a value matching neither sends nothing and
     * leaves resultShown false.
     */
    public int selectedBet;

    /**
     * Once not empty, it must hold at least ten Reward objects, because paint reads indices 0 to 9
     * and update reads targetIndex.
     */
    private Vector rewards = new Vector();

    /**
     * Per-target start of the wheelAngle window where the wheel may stop; update takes the
     * absolute value and adds 26, or 13 for index 7.
     */
    private int[] sectorOffsets = {
        239, 203, 167, 131, 95, 59, 23, 0, 311, 275
    };

    /**
     * One fill color per sector, given as packed RGB ints for Graphics.setColor.
     */
    private int[] sectorColors = {
        16315529, 9621318, 504643, 701933, 27571, 16315529, 9621318, 504643, 701933, 27571
    };

    private boolean spinPending;

    private boolean spinning;

    private boolean finishing;

    /**
     * Set by paint when a sector edge nears its zero crossing during a spin; update consumes it on
     * the next frame.
     */
    private boolean flashPending;

    private static Image wheelImage;

    private static Image pointerImage;

    int betHigh;

    int betLow;

    private int bar1Y;

    private int bar2Y;

    private int bar3Y;

    /**
     * Kept between 0 and 200; charging adds 5 per held frame and a full-speed spin drains 2 per
     * frame.
     */
    private int power;

    private RotatedSprite powerBar;

    /**
     * Inclusive angle window, from stopStart to stopEnd, in which the spinning phase may hand over
     * to finishing.
     */
    private int stopStart;

    private int stopEnd;

    /**
     * Set while charging so applyPress acts only once, on release.
     */
    private boolean pressed;

    /**
     * While true, input cannot charge power; it is cleared when the reward message runs
     * ClearSpinFlagAction.
     */
    boolean resultShown;

    private int stopDelay;

    public WheelScreen()
    {
        this.betHigh = 1000;

        this.betLow = 1;
        this.bar1Y = 250;
        this.bar2Y = 290;
        this.bar3Y = 270;
        this.powerBar = BattleScreen.healthBar;
        this.selectedBet = this.betHigh;
        this.startButton = new MenuItem(Labels2.startLabel(), new EmptyAction());
        this.bonusButton = new MenuItem(Labels2.bonusLabel(), new BuyMenuAction(this));
        this.shopButton = new MenuItem(Labels2.shopLabel(), new OpenStoreAction());

        // Pointer devices charge by touching the screen, so only key devices get a start command.
        if (!GameCanvas.hasPointerEvents)
        {
            this.leftCommand = this.startButton;
        }

        this.centerCommand = this.shopButton;
        this.rightCommand = this.bonusButton;

        if (this.wheelY + this.wheelSize > GameCanvas.screenHeight - bottomBarHeight)
        {
            this.wheelY = 5;
        }
    }

    public final void open(BaseScreen screen)
    {
        // update calls currentScreen.update every frame, so the screen passed here keeps updating
        // while the wheel is shown.
        currentScreen = screen;
        this.selectedBet = this.betHigh;
        super.onEnter();
    }

    public final void setRewards(Vector rewards, int index)
    {
        this.rewards = rewards;
        this.targetIndex = index;
        // All commands are removed so no menu action can run during the spin; update restores them
        // when the wheel rests.
        this.leftCommand = null;
        this.centerCommand = null;
        this.rightCommand = null;
        this.spinPending = true;
        // Resetting the angle gives the stop window a known starting point.
        this.wheelAngle = 0;
    }

    public final void paint(Graphics graphics)
    {
        Background.draw(graphics);
        graphics.setColor(5526612);
        // A gray disc 4 pixels larger than the wheel forms its rim.
        graphics.fillArc(this.wheelX - 4, this.wheelY - 4, this.wheelSize + 8, this.wheelHeight + 8, 0, 360);

        int centerX = this.wheelX + this.wheelSize / 2;
        int centerY = this.wheelY + this.wheelSize / 2;

        for (int sector = 0; sector < 10; sector++)
        {
            // Folding here keeps sectorAngle and the stop-window comparisons within one turn.
            if (this.wheelAngle > 360)
            {
                this.wheelAngle -= 360;
            }

            int sectorAngle = this.wheelAngle + sector * 36;
            // GeneralUtils.sin is scaled by 1024, so the shift by 10 turns it back into pixels;
            // for radius 85 the amplitude is 68.
            int offset = ((4 * this.wheelRadius / 5)
                          * GeneralUtils.sin(GeneralUtils.normalizeAngle(sectorAngle))) >> 10;

            graphics.setColor(this.sectorColors[sector]);
            // Graphics.fillArc measures angles counterclockwise from three o'clock, so each sector
            // is a 36-degree wedge starting at wheelAngle plus 36 times its index.
            graphics.fillArc(this.wheelX, this.wheelY, this.wheelSize, this.wheelHeight,
                             this.wheelAngle + sector * 36, 36);

            // The frame image is one 90-by-90 quarter placed in the four corners with the Sprite
            // transform codes 0, 2, 1 and 7 so the quarters form a full ring.
            graphics.drawRegion(wheelImage, 0, 0, 90, 90, 0, this.wheelX - 5, this.wheelY - 5, 0);
            graphics.drawRegion(wheelImage, 0, 0, 90, 90, 2, this.wheelX + 90 - 5, this.wheelY - 5, 0);
            graphics.drawRegion(wheelImage, 0, 0, 90, 90, 1, this.wheelX - 5, this.wheelY + 90 - 5, 0);
            graphics.drawRegion(wheelImage, 0, 0, 90, 90, 7, this.wheelX + 90 - 5, this.wheelY + 90 - 5, 0);

            if (this.spinning || this.finishing)
            {
                // The detection band grows with speed and is capped at 15; at speed 4 an offset
                // from -5 to 0 counts.
                int range = this.spinSpeed >= 10 ? 15 : this.spinSpeed + 1;

                if (offset <= 0 && offset + range >= 0)
                {
                    this.flashPending = true;
                }
            }
        }

        for (int sector = 0; sector < 10; sector++)
        {
            if (this.wheelAngle > 360)
            {
                this.wheelAngle -= 360;
            }

            // Icons sit at each sector's middle (+18 degrees) at four fifths of the radius; x uses
            // sin and y uses negative cos, so angle 0 points straight up.
            int iconAngle = this.wheelAngle + sector * 36 + 18;
            int iconOffsetX = ((4 * this.wheelRadius / 5)
                               * GeneralUtils.sin(GeneralUtils.normalizeAngle(iconAngle))) >> 10;

            int iconOffsetY = (-((4 * this.wheelRadius / 5)
                               * GeneralUtils.cos(GeneralUtils.normalizeAngle(iconAngle)))) >> 10;

            int iconX = iconOffsetX + (this.wheelX + this.wheelSize / 2);
            int iconY = this.wheelY + this.wheelSize / 2 + iconOffsetY - Fonts.smallFont.lineHeight / 2;

            // Before setRewards supplies prizes, the wheel is drawn without labels.
            if (this.rewards.size() == 0)
            {
                continue;
            }

            Reward reward = (Reward) this.rewards.elementAt(sector);

            if (reward.type == 0)
            {
                // Item icons are 16-pixel rows in itemImage, offset by 2; itemIndex 0 reads the
                // row at y 32.
                graphics.drawRegion(BattleScreen.itemImage, 0, reward.itemIndex + 2 << 4, 16, 16, 0,
                                    iconX, iconY, 3);

                Fonts.smallFont.drawText(graphics, String.valueOf(reward.amount), iconX, iconY + 10, 3);
            }

            if (reward.type == 1)
            {
                Fonts.smallFont.drawText(graphics,
                                         new StringBuffer().append(reward.amount).append(Labels2.coinName()).toString(),
                                         iconX,
                                         iconY,
                                         3);
            }

            if (reward.type == 2)
            {
                Fonts.smallFont.drawText(graphics, new StringBuffer().append(reward.amount).append("XP").toString(), iconX,
                                         iconY, 3);
            }
        }

        graphics.setColor(16610328);

        // The hub is a filled circle of radius wheelRadius / 4 centered on the wheel, with the
        // pointer image drawn over it.
        graphics.fillArc(this.wheelX + this.wheelRadius - this.wheelRadius / 4,
                         this.wheelY + this.wheelRadius - this.wheelRadius / 4, 2 * this.wheelRadius / 4,
                         2 * this.wheelRadius / 4, 0, 360);

        graphics.drawImage(pointerImage, centerX, centerY, 3);

        // Balances are shown only on screens at least 200 pixels tall, to leave room for the
        // wheel.
        if (GameCanvas.screenHeight >= 200)
        {
            Fonts.smallFont.drawText(graphics,
                                     new StringBuffer().append(zing4u.session.coinBalance).append(" ").append(Labels2.coinName())
                                     .toString(), 5, GameCanvas.screenHeight - bottomBarHeight - 40, 0);

            Fonts.smallFont.drawText(graphics,
                                     new StringBuffer().append(zing4u.session.luongBalance).append(" ").append(Labels2.pointName())
                                     .toString(), 5, GameCanvas.screenHeight - bottomBarHeight - 20, 0);
        }

        int barX = GameCanvas.screenWidth / 2;
        int barY;

        if (GameCanvas.screenHeight > 220)
        {
            barY = 10;
        }
        else
        {
            barY = GameCanvas.screenHeight / 2 - 30;
        }

        // Wide screens move the power bar to the left side, level with the wheel's middle.
        if (GameCanvas.screenWidth >= 320)
        {
            barX = 35;
            barY = GameCanvas.screenHeight / 2 - 30;
        }

        this.powerBar.drawRotatedFrame(3, barX, barY, 0, 3, graphics);

        // The fill frame is clipped to power * 54 / 200 pixels, so power 100 shows 27 of its 54
        // pixels over the empty frame.
        graphics.setClip(barX - 27, barY - 10, this.power * 54 / 200, 80);
        this.powerBar.drawRotatedFrame(2, barX, barY, 0, 3, graphics);
        // The clip is reset so that the drawing in super.paint is not cut off.
        graphics.setClip(0, 0, 1000, 1000);
        super.paint(graphics);
    }

    private void applyPress()
    {
        if (this.pressed)
        {
            this.pressed = false;

            // A release with power 20 or less is used up without sending, and the charged power is
            // kept for the next press.
            if (this.power > 20)
            {
                if (this.selectedBet == this.betHigh)
                {
                    GameSender.getInstance().sendFlagByte((byte) 0);
                    this.resultShown = true;
                }

                if (this.selectedBet == this.betLow)
                {
                    this.resultShown = true;
                    GameSender.getInstance().sendFlagByte((byte) 1);
                }
            }
        }
    }

    public final void handleInput()
    {
        super.handleInput();

        if (!GameCanvas.hasPointerEvents)
        {
            if (!this.resultShown && GameCanvas.keyPressedFlag[5])
            {
                this.pressed = true;
                // At 5 per frame, a full 200 takes 40 held frames.
                this.power += 5;

                if (this.power > 200)
                {
                    this.power = 200;
                }
            }

            // Any frame without the key counts as a release; pressed makes sure only the first one
            // acts.
            if (!GameCanvas.keyPressedFlag[5])
            {
                this.applyPress();
            }
        }

        if (GameCanvas.hasPointerEvents)
        {
            // Touches on the bottom bar are excluded so tapping a command does not charge the
            // wheel.
            if (!this.resultShown && GameCanvas.pointerDown
                    && GameCanvas.isPointerInRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight - bottomBarHeight))
            {
                this.pressed = true;
                this.power += 5;

                if (this.power > 200)
                {
                    this.power = 200;
                }
            }

            if (!GameCanvas.pointerDown)
            {
                this.applyPress();
            }
        }
    }

    public final void update()
    {
        if (this.spinPending)
        {
            this.frameCounter++;

            // Example: target 0 gives a window from 239 to 265, while target 7 gives 0 to 13.
            if (this.frameCounter == 20)
            {
                this.spinning = true;
                this.spinPending = false;
                this.frameCounter = 0;

                int target = this.targetIndex;
                this.stopStart = Math.abs(this.sectorOffsets[target]);
                this.stopEnd = this.stopStart + (target != 7 ? 26 : 13);
                this.stopDelay = GeneralUtils.randomRange(15, 18);
            }
        }

        if (this.spinning)
        {
            // During the ramp, each frame adds the current speed and then raises it, so the wheel
            // turns 0 + 1 + ... + 18 = 171 degrees before reaching top speed 19.
            if (this.spinSpeed == 19)
            {
                // At top speed, power drains 2 per frame, so a full 200 keeps the wheel at speed
                // 19 for 100 frames.
                this.power -= 2;

                if (this.power <= 0)
                {
                    // Once power runs out, the wheel keeps turning 19 degrees per frame until the
                    // angle lands in the stop window, then hands over to finishing at speed 19.
                    if (!(this.wheelAngle >= this.stopStart && this.wheelAngle <= this.stopEnd))
                    {
                        if (this.targetIndex == 7)
                        {
                            // Target 7's window starts at 0, so angles from 347 to 360 are also
                            // accepted as inside it.
                            if (!(this.wheelAngle >= this.stopStart && this.wheelAngle <= this.stopEnd)
                                    && !(this.wheelAngle >= 347 && this.wheelAngle <= 360))
                            {
                                this.wheelAngle += 19;
                            }
                            else
                            {
                                this.spinSpeed = 19;
                                this.spinDistance = 0;
                                this.spinning = false;
                                this.finishing = true;
                                this.power = 0;
                            }
                        }
                        else
                        {
                            this.wheelAngle += 19;
                        }
                    }
                    else
                    {
                        this.spinSpeed = 19;
                        this.spinDistance = 0;
                        this.spinning = false;
                        this.finishing = true;
                        this.power = 0;
                    }
                }
                else
                {
                    this.wheelAngle += 19;
                }
            }
            else
            {
                this.wheelAngle += this.spinSpeed;
                this.spinSpeed++;
            }
        }

        if (this.finishing)
        {
            // Speed drops by one every 15 frames, so 15 * (19 + 18 + ... + 1) = 2850 degrees pass
            // just as speed reaches 0. The 30-step crawl below adds 30 more, for 2880 = 8 * 360,
            // so the wheel rests at the angle where finishing began, inside the target window.
            if (this.spinDistance < 2850)
            {
                this.spinDistance += this.spinSpeed;
                this.wheelAngle += this.spinSpeed;
                this.spinCounter++;

                if (this.spinCounter == 15)
                {
                    this.spinCounter = 0;
                    this.spinSpeed--;
                }
            }
            else
            {
                // The crawl moves 1 degree every 2 canvas frames for the first 15 steps and every
                // 4 frames after, which slows the last stretch.
                int step = this.frameCounter < 15 ? 2 : 4;

                if (GameCanvas.frameCounter % step == 0)
                {
                    this.frameCounter++;
                    this.wheelAngle++;
                }

                if (this.frameCounter == 30)
                {
                    this.frameCounter = 0;
                    this.spinDistance = 0;
                    this.spinSpeed = 0;
                    this.finishing = false;
                    this.leftCommand = this.startButton;
                    this.centerCommand = this.shopButton;
                    this.rightCommand = this.bonusButton;
                    // rewards must contain targetIndex, or elementAt throws here.
                    GameCanvas.showMessageWithCallback(((Reward) this.rewards.elementAt(this.targetIndex)).description,
                                                       new ClearSpinFlagAction(this));

                    // notify wakes one thread waiting on PacketHandler.lock, and it must be called
                    // while holding that lock.
                    synchronized (PacketHandler.lock)
                    {
                        PacketHandler.lock.notify();
                    }
                }
            }
        }

        if (this.flashPending)
        {
            this.flashPending = false;

            if (this.spinDistance < 2850)
            {
                int extra;

                // Example: at speed 19 each bar moves down by 20 but is capped, so bar1Y goes from
                // 250 to 260. At speed 1 the push is raised to the minimum of 3.
                if ((extra = this.spinSpeed + 1) < 3)
                {
                    extra = 3;
                }

                this.bar1Y += extra;

                if (this.bar1Y > 260)
                {
                    this.bar1Y = 260;
                }

                this.bar2Y += extra;

                if (this.bar2Y >= 300)
                {
                    this.bar2Y = 300;
                }

                this.bar3Y += extra;

                if (this.bar3Y >= 280)
                {
                    this.bar3Y = 280;
                }
            }
        }

        // Draining by 2 from a multiple of 5 can go below zero, for example 5 - 2 - 2 - 2 = -1, so
        // power is clamped here.
        if (this.power < 0)
        {
            this.power = 0;
        }

        if (this.power > 200)
        {
            this.power = 200;
        }

        // Each bar drifts back 2 pixels per frame toward its rest value (250, 290 or 270) and is
        // clamped there.
        if (this.bar1Y != 250)
        {
            this.bar1Y -= 2;
        }

        if (this.bar1Y < 250)
        {
            this.bar1Y = 250;
        }

        if (this.bar2Y != 290)
        {
            this.bar2Y -= 2;
        }

        if (this.bar2Y < 290)
        {
            this.bar2Y = 290;
        }

        if (this.bar3Y != 270)
        {
            this.bar3Y -= 2;
        }

        if (this.bar3Y < 270)
        {
            this.bar3Y = 270;
        }

        currentScreen.update();
        super.update();
    }

    static
    {
        // The images load once when the class initializes; on an IOException the fields stay null.
        try
        {
            wheelImage = Image.createImage(WheelScreen.class.getResourceAsStream("/vong.png"));
            pointerImage = Image.createImage(WheelScreen.class.getResourceAsStream("/kim.png"));
        }
        catch (IOException exception)
        {
        }
    }
}
