/*
 * Runs the small in-game options overlay. A category picks one of six item lists, a cursor moves
 * through that list with wraparound, drawMenu paints the items before, at and after the cursor,
 * and select performs the chosen item. Each entry in categoryItems is both an index into labels
 * and the action code that select switches on, so one entry fixes both the text and the effect.
 * setCategory comes first: it sets inGameMenu, resets the cursor and relabels the sound item to
 * match soundOn. select clears inGameMenu except after a sound toggle.
 */
package app.slots;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class OptionsMenu {

    public OptionsMenu() {
        // MIDP font constants: face 64 is proportional, style 0 plain and 1 bold, size 8 small.
        plainFont = Font.getFont(64, 0, 8);
        boldFont = Font.getFont(64, 1, 8);
    }

    public void setCategory(int category) {
        // Categories outside 0 to 5 are ignored and leave the current menu as it was.
        if (category < 0 || category > 5) {
            return;
        } else {
            SlotCanvas.inGameMenu = true;
            this.category = (byte) category;
            cursor = 0;
            // Position 2 of categories 0 to 4 is the sound toggle. It shows label 3, Sound: ON,
            // while soundOn is positive, and label 2, Sound: OFF, otherwise. Category 5 has no
            // sound entry.
            if (SlotCanvas.soundOn > 0) {
                categoryItems[0][2] = 3;
                categoryItems[1][2] = 3;
                categoryItems[2][2] = 3;
                categoryItems[3][2] = 3;
                categoryItems[4][2] = 3;
            } else {
                categoryItems[0][2] = 2;
                categoryItems[1][2] = 2;
                categoryItems[2][2] = 2;
                categoryItems[3][2] = 2;
                categoryItems[4][2] = 2;
            }
            return;
        }
    }

    public void moveNext() {
        cursor++;
        if (cursor >= categorySizes[category]) {
            cursor = 0;
        }
    }

    public void movePrevious() {
        cursor--;
        if (cursor < 0) {
            cursor = (byte) (categorySizes[category] - 1);
        }
    }

    public void drawMenu(Graphics g) {
        g.setFont(boldFont);
        g.setColor(0);
        g.drawRect(1, 5, 93, 54);
        g.drawRect(2, 6, 93, 54);
        g.setColor(0xffffff);
        g.fillRect(2, 6, 92, 53);
        g.setColor(0);
        g.drawString("Options", 3, 8, 20);
        g.drawLine(1, 19, 94, 19);
        // Neighbours wrap around the list. In category 2 with cursor 0, the three rows read Main
        // Menu, Resume, Minimum bet.
        int previousItem = cursor - 1;
        byte selectedItem = cursor;
        int nextItem = cursor + 1;
        if (previousItem < 0) {
            previousItem = categorySizes[category] - 1;
        }
        if (nextItem >= categorySizes[category]) {
            nextItem = 0;
        }
        g.setFont(plainFont);
        // A neighbour is skipped when it is the cursor itself, which only happens in a one-item
        // list.
        if (previousItem != selectedItem) {
            g.drawString(labels[categoryItems[category][previousItem]], 3, 22, 20);
        }
        if (nextItem != selectedItem) {
            g.drawString(labels[categoryItems[category][nextItem]], 3, 48, 20);
        }
        // Black bars behind the selected row and the Select soft-key label; both are then written
        // in white bold text.
        g.fillRect(2, 33, 92, 13);
        g.fillRect(55, 65, 44, 13);
        g.setColor(0xffffff);
        g.setFont(boldFont);
        g.drawString(labels[categoryItems[category][selectedItem]], 3, 35, 20);
        g.drawString("Select", 62, 69, 20);
        g.setColor(0);
        g.drawLine(94, 6, 94, 59);
    }

    public void select() {
        // Only the two sound toggles keep the overlay open, so the swapped label shows at once.
        boolean keepOverlay = false;
        switch (categoryItems[category][cursor]) {
            case 0:
                SlotCanvas.clearScreen();
                break;

            case 1:
                SlotCanvas.screenId = 2;
                SlotCanvas.sound.stop();
                DeviceControl.stopVibra();
                break;

            case 2:
                // Selecting Sound: OFF turns sound on and relabels every toggle as Sound: ON. Case
                // 3 does the reverse and also stops the sound.
                SlotCanvas.soundOn = 1;
                categoryItems[0][2] = 3;
                categoryItems[1][2] = 3;
                categoryItems[2][2] = 3;
                categoryItems[3][2] = 3;
                categoryItems[4][2] = 3;
                keepOverlay = true;
                break;

            case 3:
                SlotCanvas.soundOn = 0;
                SlotCanvas.sound.stop();
                DeviceControl.stopVibra();
                categoryItems[0][2] = 2;
                categoryItems[1][2] = 2;
                categoryItems[2][2] = 2;
                categoryItems[3][2] = 2;
                categoryItems[4][2] = 2;
                keepOverlay = true;
                break;

            case 4:
                SlotCanvas.beginScreenWipe(96, true, 0, 6);
                break;

            case 5:
                SlotCanvas.resetGame();
                SlotCanvas.screenId = 2;
                SlotCanvas.sound.stop();
                DeviceControl.stopVibra();
                break;

            case 6:
                SlotCanvas.screenId = 0;
                SlotCanvas.saveGame();
                SlotCanvas.tryLowBalance();
                break;

            case 7:
                SlotCanvas.previousScreen = SlotCanvas.screenId;
                SlotCanvas.screenTicks = 0;
                SlotCanvas.screenId = 22;
                break;

            case 8:
                SlotCanvas.previousScreen = SlotCanvas.screenId;
                SlotCanvas.screenTicks = 0;
                SlotCanvas.screenId = 21;
                break;

            case 9:
                // The game is saved before the MIDlet is destroyed.
                SlotCanvas.saveGame();
                SlotCanvas.midlet.destroyApp(true);
                break;

            case 10:
                SlotCanvas.beginScreenWipe(96, true, 3, 3);
                break;

            case 11:
                SlotCanvas.beginTransition();
                break;

            case 12:
                if (SlotCanvas.screenId == 7) {
                    SlotCanvas.beginScreenWipe(0, false, 3, 3);
                } else if (SlotCanvas.screenId == 9) {
                    SlotCanvas.screenId = 8;
                    SlotCanvas.slideIn = false;
                    SlotCanvas.slideOffset = 0;
                }
                break;

            case 13:
                SlotCanvas.enterWinScreen(true);
                break;

            case 14:
                SlotCanvas.navigateNext();
                break;

            case 15:
                SlotCanvas.navigatePrevious();
                break;

            case 16:
                SlotCanvas.enterWinScreen(false);
                break;
        }
        if (!keepOverlay) {
            SlotCanvas.inGameMenu = false;
        }
    }
    private Font plainFont;
    private Font boldFont;
    private byte category;
    private byte cursor;
    private byte categoryItems[][] = {
        {
            5, 1, 3, 9, 8, 7
        }, {
            5, 1, 3, 9, 13, 8, 7
        }, {
            0, 11, 3, 4, 10, 9, 8, 6
        }, {
            0, 11, 3, 4, 10, 13, 9, 8, 6
        }, {
            0, 12, 3, 9
        }, {
            14, 15, 0, 16
        }
    };
    /**
     * Must equal the row lengths of categoryItems, since the cursor wraps by these counts.
     */
    private byte categorySizes[] = {
        6, 7, 8, 9, 4, 4
    };
    private static final String labels[] = {
        "Resume", "Continue", "Sound: OFF", "Sound: ON", "Jackpot", "New Game", "Main Menu", "About", "Help", "Exit",
        "Gain Table", "Minimum bet", "Back to reels", "Gallery", "Next Image", "Prev Image", "Back"
    };
}
