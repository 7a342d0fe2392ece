package app.slots;

import com.nokia.mid.sound.Sound;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Screens: 0 main menu, 2 reels, 5 unit choice, 6 gallery, 7 gain table, 8 jackpot sliding, 9
 * jackpot shown, 21 Help, 22 About.
 */
public class SlotCanvas extends Canvas implements Runnable {

    /**
     * Loads the sprites, creates the buttons, reels and menu, and restores the saved game, or
     * begins a fresh one.
     */
    static void init() {
        resourceStream = midlet.getClass().getResourceAsStream("/sprites.bin");
        Reel.barSprite = new SpriteFrame("bar", 7);
        Reel.cherrySprite = new SpriteFrame("cherry", 1);
        Reel.bellSprite = new SpriteFrame("bell", 2);
        for (int i = 0; i < 3; i++) {
            betButtonSprites[i] = new SpriteFrame("bet", 3);
        }
        for (int i = 0; i < 10; i++) {
            boolean alternate = i >= 4 && i <= 6;
            buttons[i] = new Button(new SpriteFrame("button", alternate ? 2 : 3), i, 50, alternate);
        }
        buttons[10] = new Button(betButtonSprites[0], 10, 50, false);
        gallerySprite = new SpriteFrame("gallery", 5);
        try {
            resourceStream.close();
        } catch (Exception ex) {
        }
        for (int i = 0; i < 3; i++) {
            reels[i] = new Reel(10 + 30 * i, i + 1);
        }
        menu = new OptionsMenu();
        sound = new Sound(betSound, Sound.FORMAT_TONE);
        spinning = false;
        inGameMenu = false;
        screenId = 0;
        resetGame();
        picturesWon = 0;
        soundOn = 1;
        try {
            RecordStore store = RecordStore.openRecordStore("slots", true);
            if (store.getNumRecords() > 0) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
                credits = in.readLong();
                roundWin = in.readInt();
                betUnit = in.readInt();
                soundOn = in.readInt();
                picturesWon = in.readInt();
                Button.setBet(betUnit, 10);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    /**
     * Writes credits, roundWin, betUnit, soundOn and the pictures won as the one record of the
     * store.
     */
    static void saveGame() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeLong(credits);
            out.writeInt(roundWin);
            out.writeInt(betUnit);
            out.writeInt(soundOn);
            out.writeInt(picturesWon);
            byte data[] = bytes.toByteArray();
            RecordStore store = RecordStore.openRecordStore("slots", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    /**
     * A fresh game: 1000 credits, nothing won, no stake, unit 25.
     */
    static void resetGame() {
        credits = 1000L;
        roundWin = 0;
        betLevel = 0;
        Button.setBet(25, 10);
    }

    /**
     * Begins a fresh game when credits and roundWin together can't pay the smallest unit.
     */
    static void tryLowBalance() {
        if (credits + roundWin < 25) {
            resetGame();
        }
    }

    /**
     * Plays the tune loops times, unless sound is off. Cut 1 stops a playing sound first; cut 0
     * leaves a playing sound be and plays nothing.
     */
    static void playSound(byte tune[], int loops, int cut) {
        if (soundOn == 0) {
            return;
        }
        if (cut == 1) {
            sound.stop();
        }
        if (sound.getState() != Sound.SOUND_PLAYING) {
            sound = new Sound(tune, Sound.FORMAT_TONE);
            sound.play(loops);
        }
    }

    /**
     * Moves the cursor to the button, lighting it and putting out the one it leaves.
     */
    static void selectButton(int buttonId) {
        if (buttons[selectedButton].state == Button.STATE_LIT) {
            buttons[selectedButton].reset();
        }
        selectedButton = buttonId;
        if (buttons[buttonId].state == Button.STATE_IDLE) {
            buttons[buttonId].state = Button.STATE_LIT;
        }
    }

    /**
     * Asks for the whole screen to be drawn again.
     */
    static void clearScreen() {
        SlotsMidlet.game.repaint();
    }

    /**
     * Opens the unit choice.
     */
    static void beginTransition() {
        screenId = 5;
    }

    /**
     * Moves a panel over the reels. offset is its left edge at the start: 96 off the right side, 0
     * in place. wipeIn true moves it in, false moves it out to the reels. panel is 3 for the gain
     * table, on its first page, and 0 for the jackpot. step is how many pixels it moves a tick.
     */
    static void beginScreenWipe(int offset, boolean wipeIn, int panel, int step) {
        slideOffset = offset;
        slideIn = wipeIn;
        slideStep = step;
        if (panel == 0) {
            screenId = 8;
        } else {
            screenId = 7;
            if (wipeIn) {
                menuIndex = 0;
            }
        }
    }

    /**
     * Opens the gallery on the first picture, remembering the screen it came from, or goes back
     * there.
     */
    static void enterWinScreen(boolean open) {
        if (open) {
            previousScreen = screenId;
            pictureIndex = 0;
            screenId = 6;
        } else {
            screenId = previousScreen;
        }
    }

    /**
     * Shows the next picture won, the first after the last.
     */
    static void navigateNext() {
        pictureIndex = (pictureIndex + 1) % picturesWon;
    }

    /**
     * Shows the previous picture won, the last before the first.
     */
    static void navigatePrevious() {
        pictureIndex = (pictureIndex + picturesWon - 1) % picturesWon;
    }

    /**
     * Stakes one more unit from roundWin.
     */
    void increaseBet() {
        roundWin -= betUnit;
        betLevel++;
    }

    /**
     * Makes the stake three units: the old stake goes back to roundWin and three units come out.
     */
    void resetBet() {
        roundWin += betLevel * betUnit - 3 * betUnit;
        betLevel = 3;
    }

    /**
     * Moves roundWin to credits.
     */
    void cashOut() {
        credits += roundWin;
        roundWin = 0;
    }

    /**
     * Sends each reel to a random symbol, each locked longer than the one before so they stop
     * left to right, and disables the reel buttons until they halt.
     */
    void spin() {
        for (int i = 0; i < 3; i++) {
            reels[i].startSpin(10 + 10 * i, Math.abs(random.nextInt()) % 13);
        }
        for (int i = 0; i < reelButtons.length; i++) {
            buttons[reelButtons[i]].release();
            buttons[reelButtons[i]].disable();
        }
        spinning = true;
    }

    /**
     * Pays each line of the stake whose three symbols are equal, spends the stake and enables the
     * reel buttons again. Three 6s are the jackpot: they win the next picture and show its screen.
     */
    static void payLines() {
        for (int line = 0; line < betLevel; line++) {
            int symbol = lineSymbol(reels[0], line);
            if (symbol == lineSymbol(reels[1], line) && symbol == lineSymbol(reels[2], line)) {
                roundWin += gains[symbol] * betUnit;
                if (symbol == 6) {
                    if (picturesWon < 5) {
                        picturesWon++;
                    }
                    beginScreenWipe(96, true, 0, 6);
                }
            }
        }
        betLevel = 0;
        spinning = false;
        for (int i = 0; i < reelButtons.length; i++) {
            buttons[reelButtons[i]].enable();
            buttons[reelButtons[i]].reset();
        }
        selectButton(selectedButton);
    }

    /**
     * The symbol a reel shows on a line: 0 the middle row, 1 the top row, 2 the bottom row.
     */
    static int lineSymbol(Reel reel, int line) {
        if (line == 0) {
            return reel.symbolMiddle;
        }
        return line == 1 ? reel.symbolTop : reel.symbolBottom;
    }

    /**
     * The menu category of the current screen, -1 where it has none.
     */
    static int menuCategory() {
        int gallery = picturesWon > 0 ? 1 : 0;
        switch (screenId) {
            case 0:
                return gallery;
            case 2:
                return 2 + gallery;
            case 6:
                return 5;
            case 7:
            case 9:
                return 4;
        }
        return -1;
    }

    /**
     * The buttons of the current screen, left to right, or null where it has none.
     */
    static int[] screenButtons() {
        switch (screenId) {
            case 2:
                return reelButtons;
            case 5:
                return unitButtons;
            case 7:
                return tableButtons;
            case 9:
                return jackpotButtons;
        }
        return null;
    }

    /**
     * The place of selectedButton among the screen's buttons, the first when it is not one of them.
     */
    static int selectedPlace(int list[]) {
        int place = list.length - 1;
        while (place > 0 && list[place] != selectedButton) {
            place--;
        }
        return place;
    }

    /**
     * One tick: the main menu kept open, pays when all reels have halted, moves the reels and the
     * sliding panels.
     */
    static void tick() {
        frameCounter++;
        screenTicks++;
        if (screenId == 0 && !inGameMenu) {
            menu.setCategory(menuCategory());
        }
        // The rows are read after the reels were drawn halted, so the pay check comes first.
        if (spinning && reels[0].state == Reel.STATE_HALTED && reels[1].state == Reel.STATE_HALTED
                && reels[2].state == Reel.STATE_HALTED) {
            payLines();
        }
        for (int i = 0; i < 3; i++) {
            reels[i].update();
        }
        if (screenId == 7 || screenId == 8) {
            if (!slideIn) {
                slideOffset += slideStep;
                if (slideOffset >= 96) {
                    screenId = 2;
                }
            } else if (slideOffset > 0) {
                slideOffset -= slideStep;
            } else {
                slideOffset = 0;
                if (screenId == 8) {
                    screenId = 9;
                }
            }
        }
    }

    /**
     * Ticks about 25 times a second until another game thread starts.
     */
    public void run() {
        Thread thread = Thread.currentThread();
        gameThread = thread;
        while (gameThread == thread) {
            tick();
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(40);
            } catch (InterruptedException ex) {
            }
        }
    }

    /**
     * Help and About go back on any key. While the menu is open, up and down move in it and fire
     * or a softkey selects; else a softkey opens it, left and right move among the screen's
     * buttons and fire presses the selected one.
     */
    protected void keyPressed(int keyCode) {
        boolean softkey = keyCode == -6 || keyCode == -7;
        int action = softkey ? 0 : getGameAction(keyCode);
        int list[] = screenButtons();
        if (screenId == 21 || screenId == 22) {
            if (screenTicks > 5) {
                screenId = previousScreen;
            }
        } else if (inGameMenu) {
            if (action == UP) {
                menu.movePrevious();
            } else if (action == DOWN) {
                menu.moveNext();
            } else if (action == FIRE || softkey) {
                menu.select();
            }
        } else if (softkey) {
            menu.setCategory(menuCategory());
        } else if (list != null) {
            int place = selectedPlace(list);
            if (action == LEFT) {
                place = (place + list.length - 1) % list.length;
            } else if (action == RIGHT) {
                place = (place + 1) % list.length;
            }
            selectButton(list[place]);
            if (action == FIRE && buttons[selectedButton].state != Button.STATE_DISABLED) {
                buttons[selectedButton].activate();
                selectButton(selectedButton);
                if (screenId == 5) {
                    screenId = 2;
                }
            }
        }
    }

    /**
     * Draws the current screen and, while it is open, the menu over it.
     */
    protected void paint(Graphics g) {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0);
        g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        switch (screenId) {
            case 0:
                g.drawString("Slots", 2, 80, 20);
                break;

            case 5:
                g.drawString("Minimum bet: " + betUnit, 2, 20, 20);
                drawButtons(g, unitButtons, 0);
                break;

            case 6:
                gallerySprite.draw(g, 0, 0, pictureIndex);
                g.drawString("Picture " + (pictureIndex + 1) + " of " + picturesWon, 2, 80, 20);
                break;

            case 21:
                drawLines(g, helpLines);
                break;

            case 22:
                drawLines(g, aboutLines);
                break;

            default:
                drawReels(g);
                if (screenId != 2) {
                    drawPanel(g, slideOffset);
                }
        }
        if (inGameMenu) {
            menu.drawMenu(g);
        }
    }

    /**
     * Draws the reels with the symbols they show, the reel buttons, and credits, roundWin and the
     * stake below.
     */
    static void drawReels(Graphics g) {
        for (int i = 0; i < 3; i++) {
            reels[i].draw(g);
            g.setClip(0, 0, 176, 176);
            g.setColor(0);
            if (reels[i].state != Reel.STATE_LOCKED) {
                g.drawString("" + reels[i].symbolTop, reels[i].reelX + 4, 15, 20);
                g.drawString("" + reels[i].symbolMiddle, reels[i].reelX + 4, 26, 20);
                g.drawString("" + reels[i].symbolBottom, reels[i].reelX + 4, 37, 20);
            }
        }
        drawButtons(g, reelButtons, 0);
        g.drawString("Credits " + credits, 2, 80, 20);
        g.drawString("Win " + roundWin, 2, 92, 20);
        g.drawString("Bet " + betLevel + " x " + betUnit, 2, 104, 20);
    }

    /**
     * Draws the gain table, on its page menuIndex, or the jackpot with its prize at the current
     * unit, with its left edge at x.
     */
    static void drawPanel(Graphics g, int x) {
        g.setColor(0xffffff);
        g.fillRect(x, 0, 96, 65);
        g.setColor(0);
        if (screenId == 7) {
            g.drawString("Gain table " + (menuIndex + 1) + "/4", x + 2, 0, 20);
            for (int symbol = menuIndex * 2; symbol < menuIndex * 2 + 2 && symbol < 7; symbol++) {
                int symbolX = x + symbol % 2 * 48;
                Reel.barSprite.draw(g, symbolX + 2, 15, symbol);
                g.drawString(symbol + ":x" + gains[symbol], symbolX + 18, 22, 20);
            }
            drawButtons(g, tableButtons, x);
        } else {
            g.drawString("JACKPOT", x + 2, 10, 20);
            g.drawString("" + gains[6] * betUnit, x + 2, 25, 20);
            drawButtons(g, jackpotButtons, x);
        }
    }

    /**
     * Draws the buttons 19 pixels apart from x, then their labels and, on their own screen, a frame
     * around the selected one.
     */
    static void drawButtons(Graphics g, int list[], int x) {
        for (int i = 0; i < list.length; i++) {
            buttons[list[i]].draw(g, x + 19 * i);
        }
        int selected = list == screenButtons() ? selectedPlace(list) : -1;
        for (int i = 0; i < list.length; i++) {
            Button button = buttons[list[i]];
            g.drawString(buttonLabels[list[i]], x + 19 * i + 1, button.yPosition, 20);
            if (i == selected) {
                g.drawRect(x + 19 * i, button.yPosition, button.sprite.width, button.sprite.height);
            }
        }
    }

    /**
     * Draws the lines one under another.
     */
    static void drawLines(Graphics g, String lines[]) {
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 2, 2 + 12 * i, 20);
        }
    }
    static SlotsMidlet midlet;
    static Thread gameThread;
    static InputStream resourceStream;
    static Random random = new Random();
    static OptionsMenu menu;
    static Reel reels[] = new Reel[3];
    static Button buttons[] = new Button[11];
    static SpriteFrame betButtonSprites[] = new SpriteFrame[3];
    static SpriteFrame gallerySprite;
    static Sound sound;
    /**
     * The tunes are blank placeholders.
     */
    static byte threeWheelsSound[] = {};
    static byte speedDownSound[] = {};
    static byte betSound[] = {};
    static byte spinSound[] = {};
    static int soundOn;
    static int frameCounter;
    static int screenId;
    static int previousScreen;
    static int screenTicks;
    static boolean inGameMenu;
    static int selectedButton;
    static int menuIndex;
    static boolean slideIn;
    static int slideOffset;
    static int slideStep;
    static long credits;
    static int roundWin;
    static int betUnit;
    static int betLevel;
    static boolean spinning;
    static int picturesWon;
    static int pictureIndex;
    /**
     * The gain table: what three of each symbol pay, in units. The rarer on the strip, the more.
     */
    static final int gains[] = {
        10, 10, 25, 25, 100, 100, 500
    };
    static final int reelButtons[] = {
        0, 1, 2, 3, 10
    };
    static final int unitButtons[] = {
        7, 8, 9
    };
    static final int tableButtons[] = {
        4, 5, 6
    };
    static final int jackpotButtons[] = {
        6
    };
    static final String buttonLabels[] = {
        "Bet", "Max", "Spin", "Cash", "<", ">", "Back", "25", "100", "500", "Ins"
    };
    static final String helpLines[] = {
        "Ins: credits to win", "Bet, Max: 1 to 3 lines", "Spin: play the stake", "Cash: win to credits", "Any key: back"
    };
    static final String aboutLines[] = {
        "Slots", "A slot machine", "Any key: back"
    };
}
