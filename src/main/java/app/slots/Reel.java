/*
 * Animates one reel of 13 symbols, each 25 pixels tall, so positions run 0 to 324 and wrap at 325
 * (0x145). startSpin sets a target, and each update() call advances through the states. Spinning
 * speeds up by one pixel per call, and locked shows an animated sprite while counting ticks down.
 * Slowing jumps to a fixed point and decelerates, and settling steps one pixel at a time until the
 * stored target sits in the top row. draw renders the window from spinPosition.
 */
package app.slots;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Graphics;

class Reel {

    public Reel(int reelX, int reelNumber) {
        this.reelX = reelX;
        state = STATE_HALTED;
        // Starts on a symbol boundary: a random index below 13, times 25.
        spinPosition = Math.abs(SlotCanvas.random.nextInt()) % 13 * 25;
        symbolOrder = new int[13];
        this.reelNumber = reelNumber;
        switch (reelNumber) {
            case 1:
            case 2:
            case 3:
                symbolOrder[0] = 0;
                symbolOrder[1] = 3;
                symbolOrder[2] = 1;
                symbolOrder[3] = 4;
                symbolOrder[4] = 2;
                symbolOrder[5] = 5;
                symbolOrder[6] = 0;
                symbolOrder[7] = 1;
                symbolOrder[8] = 2;
                symbolOrder[9] = 6;
                symbolOrder[10] = 0;
                symbolOrder[11] = 1;
                symbolOrder[12] = 3;
                break;
        }
    }

    public void startSpin(int spinDuration, int targetSymbol) {
        ticks = spinDuration;
        speed = 0;
        acceleration = 1;
        // Stores the index one below the requested one, wrapping 0 to 12. The stop position puts
        // the stored index in the top row, and draw shows the next index in the middle row.
        // Requesting 5 stores 4, stops at 100, and shows symbolOrder[5] in the middle.
        if (targetSymbol == 0) {
            this.targetSymbol = 12;
        } else {
            this.targetSymbol = targetSymbol - 1;
        }
        state = STATE_SPINNING;
    }

    public void update() {
        DeviceControl.stopVibra();
        switch (state) {
            case STATE_SPINNING:
                accelerate();
                break;

            case STATE_LOCKED:
                stopSpinning();
                break;

            case STATE_SLOWING:
                slowDown();
                break;

            case STATE_SETTLING:
                snapToSymbol();
                break;
        }
    }

    public void accelerate() {
        // From speed 0, fifteen calls raise speed to 15, and the call after that locks the reel.
        if (speed > 14) {
            if (reelNumber == 1) {
                SlotCanvas.playSound(SlotCanvas.threeWheelsSound, 1, 1);
                DeviceControl.stopVibra();
            }
            state = STATE_LOCKED;
        } else {
            speed += acceleration;
            spinPosition -= speed;
            if (spinPosition < 0) {
                spinPosition += 0x145;
            }
        }
    }

    public void stopSpinning() {
        ticks--;
        if (ticks <= 0) {
            if (reelNumber == 3) {
                SlotCanvas.playSound(SlotCanvas.speedDownSound, 1, 1);
                DeviceControl.stopVibra();
            }
            state = STATE_SLOWING;
            acceleration = -1;
            speed = 14;
            // The 89 offset balances the slowdown travel. From speed 14, the slowing calls
            // subtract 13 down to 1, 91 pixels in all, ending 2 pixels short of targetSymbol times
            // 25; snapToSymbol covers those 2 pixels in two steps. For target 0 the slide wraps to
            // 323, then 324, then 0.
            spinPosition = targetSymbol * 25 + 89;
            if (spinPosition >= 325) {
                spinPosition -= 325;
            }
        }
    }

    public void slowDown() {
        if (speed <= 0) {
            state = STATE_SETTLING;
        } else {
            speed += acceleration;
            spinPosition -= speed;
            if (spinPosition < 0) {
                spinPosition += 0x145;
            }
        }
    }

    void snapToSymbol() {
        if (spinPosition == targetSymbol * 25) {
            DeviceControl.stopVibra();
            state = STATE_HALTED;
        } else {
            spinPosition++;
            if (spinPosition >= 325) {
                spinPosition -= 325;
            }
        }
    }

    public void draw(Graphics graphics) {
        DeviceControl.stopVibra();
        // While locked, the strip is hidden behind bellSprite, whose frame alternates with
        // frameCounter.
        if (state == STATE_LOCKED) {
            bellSprite.draw(graphics, reelX, 17, SlotCanvas.frameCounter % 2);
        } else {
            // Four symbols are drawn 25 pixels apart because a partial scroll exposes part of a
            // fourth. At spinPosition 60, the top is index 2, drawn at y -15.
            int visibleSymbolIndex = spinPosition / 25;
            int yOffset = spinPosition % 25;
            symbolTop = symbolOrder[visibleSymbolIndex];
            visibleSymbolIndex++;
            if (visibleSymbolIndex >= 13) {
                visibleSymbolIndex = 0;
            }
            symbolMiddle = symbolOrder[visibleSymbolIndex];
            visibleSymbolIndex++;
            if (visibleSymbolIndex >= 13) {
                visibleSymbolIndex = 0;
            }
            symbolBottom = symbolOrder[visibleSymbolIndex];
            visibleSymbolIndex++;
            if (visibleSymbolIndex >= 13) {
                visibleSymbolIndex = 0;
            }
            int bottomSymbol = symbolOrder[visibleSymbolIndex];
            // Clips drawing to the reel window, then restores a 96 by 65 clip for the drawing that
            // follows.
            graphics.setClip(reelX, 15, 20, 33);
            graphics.setColor(0xffffff);
            graphics.fillRect(reelX, 15, 15, 33);
            barSprite.draw(graphics, reelX, -5 - yOffset, symbolTop);
            barSprite.draw(graphics, reelX, 20 - yOffset, symbolMiddle);
            barSprite.draw(graphics, reelX, 45 - yOffset, symbolBottom);
            barSprite.draw(graphics, reelX, 70 - yOffset, bottomSymbol);
            graphics.setClip(0, 0, 96, 65);
        }
        cherrySprite.draw(graphics, reelX - 2, 15, 0);
    }
    int spinPosition;
    int reelX;
    public static SpriteFrame barSprite;
    public static SpriteFrame cherrySprite;
    public static SpriteFrame bellSprite;
    int symbolTop;
    int symbolMiddle;
    int symbolBottom;
    public int symbolOrder[];
    public static final byte STATE_HALTED = 0;
    public static final byte STATE_SPINNING = 1;
    public static final byte STATE_LOCKED = 2;
    public static final byte STATE_SLOWING = 3;
    public static final byte STATE_SETTLING = 4;
    int state;
    int ticks;
    int speed;
    int acceleration;
    int reelNumber;
    int targetSymbol;


}
