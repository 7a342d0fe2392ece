/*
 * Turns presses on the slot screen's buttons into changes of the shared SlotCanvas state, and
 * draws each button's look from its own state. Each Button holds one action code. activate() first
 * releases the button, then runs the branch for that code. A branch may check betLevel, roundWin,
 * credits or screenId, play the bet or spin sound, highlight or release other entries of
 * SlotCanvas.buttons, or move menuIndex and selectedButton. The static setBet serves the three
 * bet-size actions and keeps the sprite of buttons[10] in step with betUnit.
 */
package app.slots;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;

public class Button {

    /**
     * Switching to a different bet size first adds the stake already placed (betLevel times the
     * old betUnit) to roundWin and zeroes betLevel. For example, betLevel 2 at 25, then choosing
     * 100, adds 50. A betSize other than 25, 100 or 500 still sets betUnit but leaves the sprite
     * of buttons[10] unchanged.
     */
    static void setBet(int betSize, int buttonId) {
        if (SlotCanvas.betUnit != betSize) {
            SlotCanvas.roundWin += SlotCanvas.betLevel * SlotCanvas.betUnit;
            SlotCanvas.betLevel = 0;
        }
        SlotCanvas.betUnit = betSize;
        SlotCanvas.selectButton(buttonId);
        switch (betSize) {
            case 25:
                SlotCanvas.buttons[10].sprite = SlotCanvas.betButtonSprites[0];
                break;

            case 100:
                SlotCanvas.buttons[10].sprite = SlotCanvas.betButtonSprites[1];
                break;

            case 500:
                SlotCanvas.buttons[10].sprite = SlotCanvas.betButtonSprites[2];
                break;
        }
    }

    public Button(SpriteFrame sprite, int action, int yPos, boolean isAlternate) {
        enabled = true;
        state = STATE_IDLE;
        this.sprite = sprite;
        this.action = action;
        yPosition = yPos;
        alternate = isAlternate;
    }

    /**
     * Picks the sprite frame from state. Idle uses frame 0, disabled frame 1, and lit frame 1 or 2
     * depending on alternate. Blinking flips between frames 1 and 0 every three frameCounter
     * counts: counts 0 to 2 give 1, and 3 to 5 give 0.
     */
    public void draw(Graphics graphics, int xPosition) {
        int frameIndex = 0;
        if (state == STATE_BLINKING) {
            if ((SlotCanvas.frameCounter / 3 & 1) == 0) {
                frameIndex = 1;
            }
        } else if (state == STATE_LIT) {
            if (alternate) {
                frameIndex = 1;
            } else {
                frameIndex = 2;
            }
        } else if (state == STATE_DISABLED) {
            frameIndex = 1;
        }
        sprite.draw(graphics, xPosition, yPosition, frameIndex);
    }

    void highlight() {
        if (enabled) {
            state = STATE_BLINKING;
        }
    }

    /**
     * Leaves the button idle and not enabled, so highlight() does nothing to it until enable() is
     * called.
     */
    void release() {
        state = STATE_IDLE;
        enabled = false;
    }

    void enable() {
        enabled = true;
    }

    /**
     * Only changes the drawn look; enabled keeps its value, so highlight() can still start
     * blinking.
     */
    void disable() {
        state = STATE_DISABLED;
    }

    void reset() {
        state = STATE_IDLE;
    }

    /**
     * Every branch runs after release(), so the pressed button stops blinking and is disabled even
     * when its checks return early.
     */
    void activate() {
        release();
        switch (action) {
            case 0:
                // A raise is refused at betLevel 3 or when roundWin cannot cover one more betUnit.
                if (SlotCanvas.betLevel == 3 || SlotCanvas.roundWin < SlotCanvas.betUnit) {
                    return;
                }
                SlotCanvas.playSound(SlotCanvas.betSound, 1, 0);
                DeviceControl.stopVibra();
                SlotCanvas.buttons[2].highlight();
                if (SlotCanvas.screenId == 2) {
                    SlotsMidlet.game.increaseBet();
                }
                break;

            case 1:
                // Needs three betUnits in roundWin (75 at unit 25), and clears button 0's
                // highlight before highlighting button 2.
                if (SlotCanvas.betLevel == 3 || SlotCanvas.roundWin < 3 * SlotCanvas.betUnit) {
                    return;
                }
                SlotCanvas.playSound(SlotCanvas.betSound, 1, 0);
                DeviceControl.stopVibra();
                SlotCanvas.buttons[0].release();
                SlotCanvas.buttons[2].highlight();
                if (SlotCanvas.screenId == 2) {
                    SlotsMidlet.game.resetBet();
                }
                break;

            case 2:
                if (SlotCanvas.betLevel == 0) {
                    return;
                }
                if (SlotCanvas.screenId == 2) {
                    SlotsMidlet.game.spin();
                    SlotCanvas.playSound(SlotCanvas.spinSound, 1, 0);
                    DeviceControl.stopVibra();
                }
                break;

            case 3:
                if (SlotCanvas.screenId == 2 && SlotCanvas.roundWin > 0) {
                    SlotsMidlet.game.cashOut();
                }
                break;

            case 4:
                // Steps menuIndex backward through 0 to 3, wrapping from 0 to 3, then points
                // selectedButton at the button for the new position.
                SlotCanvas.menuIndex--;
                if (SlotCanvas.menuIndex < 0) {
                    SlotCanvas.menuIndex = 3;
                }
                switch (SlotCanvas.menuIndex) {
                    case 0:
                        SlotCanvas.selectedButton = 6;
                        break;

                    case 1:
                        SlotCanvas.selectedButton = 4;
                        break;

                    case 2:
                    case 3:
                        SlotCanvas.selectedButton = 4;
                        break;
                }
                break;

            case 5:
                SlotCanvas.menuIndex++;
                if (SlotCanvas.menuIndex > 3) {
                    SlotCanvas.menuIndex = 0;
                }
                switch (SlotCanvas.menuIndex) {
                    case 0:
                    case 1:
                    case 2:
                        SlotCanvas.selectedButton = 5;
                        break;

                    case 3:
                        SlotCanvas.selectedButton = 4;
                        break;
                }
                break;

            case 6:
                if (SlotCanvas.screenId == 9) {
                    SlotCanvas.screenId = 8;
                    SlotCanvas.slideIn = false;
                    SlotCanvas.slideOffset = 0;
                } else if (SlotCanvas.screenId == 7) {
                    SlotCanvas.beginScreenWipe(0, false, 3, 3);
                }
                break;

            case 7:
                setBet(25, action);
                break;

            case 8:
                setBet(100, action);
                break;

            case 9:
                setBet(500, action);
                break;

            case 10:
                // Moves ten betUnits from credits to roundWin, or all remaining credits when fewer
                // are left. At unit 100 with 600 credits, all 600 move and credits become 0.
                if (SlotCanvas.credits >= 10 * SlotCanvas.betUnit) {
                    SlotCanvas.playSound(SlotCanvas.betSound, 1, 0);
                    DeviceControl.stopVibra();
                    SlotCanvas.credits -= 10 * SlotCanvas.betUnit;
                    SlotCanvas.roundWin += 10 * SlotCanvas.betUnit;
                } else if (SlotCanvas.credits > 0L) {
                    SlotCanvas.playSound(SlotCanvas.betSound, 1, 0);
                    DeviceControl.stopVibra();
                    SlotCanvas.roundWin += SlotCanvas.credits;
                    SlotCanvas.credits = 0L;
                }
                break;
        }
    }

    int yPosition;
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_LIT = 1;
    public static final byte STATE_BLINKING = 2;
    public static final byte STATE_DISABLED = 3;
    SpriteFrame sprite;
    boolean enabled;
    int state;
    boolean alternate;
    int action;
}
