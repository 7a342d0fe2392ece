/*
 * Plays the game through the emulator: start launches the midlet headless and waits until a new
 * game thread runs and the main menu is open, then press calls keyPressed on the test thread while
 * the game thread keeps ticking. The helpers choose, pressButton, newGameWithCredits and spinTo
 * are built on press, and waitFor polls the static SlotCanvas fields that both threads share.
 * Those fields outlive each test, so every test begins with a fresh start on an in-memory record
 * store and may set fields directly to reach a case quickly.
 */
package app.slots;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nokia.mid.sound.Sound;

import java.io.File;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts SlotsMidlet in the emulator as org.microemu.app.Headless does, and plays it with the
 * phone's keys. Menu items are chosen by how many times down (or up) is pressed from the first.
 */
public class SlotsTest {

    /**
     * -6 is one of the two codes keyPressed treats as a softkey without calling getGameAction; the
     * others go through getGameAction and are named by the action the tests expect.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFTKEY = -6;

    @Before
    public void startInMemory() {
        start("memory");
    }

    static void start(String rms) {
        // Read before launching, because the static fields still hold the previous test's thread;
        // run loops only while gameThread is its own thread, so the new start also ends the old
        // loop.
        Thread before = SlotCanvas.gameThread;
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system", "app.slots.SlotsMidlet"});
        waitFor(() -> SlotCanvas.gameThread != before && SlotCanvas.inGameMenu);
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // The condition is checked before sleeping, so one already true returns at once; polling
        // is every 10 ms and fails after 15 s.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
            }
        }
    }

    static void press(int keyCode) {
        SlotsMidlet.game.keyPressed(keyCode);
    }

    /** Opens the menu (the main menu opens by itself), moves down (up when negative) and selects. */
    static void choose(int moves) {
        // On the main menu tick reopens the menu itself, and a softkey pressed while the menu is
        // open selects an item, so a softkey is sent only when the menu is closed.
        if (SlotCanvas.screenId != 0 && !SlotCanvas.inGameMenu) {
            press(SOFTKEY);
        }
        waitFor(() -> SlotCanvas.inGameMenu);
        for (int i = 0; i < Math.abs(moves); i++) {
            press(moves > 0 ? DOWN : UP);
        }
        press(FIRE);
    }

    /** Moves right to the button and presses it. */
    static void pressButton(int buttonId) {
        // At most 6 moves: RIGHT wraps modulo the screen's button count, so on the five reel
        // buttons four moves reach any of them.
        for (int i = 0; i < 6 && SlotCanvas.selectedButton != buttonId; i++) {
            press(RIGHT);
        }
        press(FIRE);
    }

    /** New Game from the main menu, and credits inserted: 750 credits, 250 in roundWin. */
    static void newGameWithCredits() {
        // The stake unit is 25, so ten units move 250 out of the 1000 credits, leaving 750.
        choose(0);
        press(FIRE);
    }

    /** Sends the reels to these strip indices, spins and waits until they have halted. */
    static void spinTo(int... targets) {
        // spin draws Math.abs(nextInt()) % 13 once per reel, so a target below 13 becomes the
        // strip index; the targets cycle, and one target sends all three reels to it.
        SlotCanvas.random = new Random() {
            public int nextInt() {
                return targets[calls++ % targets.length];
            }
            int calls;
        };
        pressButton(2);
        assertTrue(SlotCanvas.spinning);
        // Reels are locked for 10, 20 and 30 ticks, so when the first has halted the third is
        // still moving.
        waitFor(() -> SlotCanvas.reels[0].state == Reel.STATE_HALTED);
        assertNotEquals("the reels stop left to right", Reel.STATE_HALTED, SlotCanvas.reels[2].state);
        // spinning turns false only in payLines, which tick calls once all three reels have
        // halted.
        waitFor(() -> !SlotCanvas.spinning);
    }

    static void delete(File file) {
        File files[] = file.listFiles();
        // listFiles gives null for a plain file, which ends the recursion.
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    @Test
    public void startShowsTheMainMenu() {
        assertEquals(0, SlotCanvas.screenId);
        assertTrue(SlotCanvas.inGameMenu);
    }

    @Test
    public void theMenuWrapsBothWaysAndResumes() {
        choose(0);
        choose(8);
        assertFalse(SlotCanvas.inGameMenu);
        assertEquals(2, SlotCanvas.screenId);
        choose(-1);
        assertEquals(0, SlotCanvas.screenId);
    }

    @Test
    public void soundOffPlaysNothingAndTheItemTurnsItBackOn() {
        choose(2);
        assertEquals(0, SlotCanvas.soundOn);
        assertTrue(SlotCanvas.inGameMenu);
        press(UP);
        press(UP);
        newGameWithCredits();
        assertEquals(Sound.SOUND_STOPPED, SlotCanvas.sound.getState());
        choose(2);
        assertEquals(1, SlotCanvas.soundOn);
        press(UP);
        press(UP);
        press(FIRE);
        press(FIRE);
        assertEquals(Sound.SOUND_PLAYING, SlotCanvas.sound.getState());
    }

    @Test
    public void helpAndAboutGoBackWhereTheyWereOpened() {
        choose(-1);
        assertEquals(22, SlotCanvas.screenId);
        waitFor(() -> SlotCanvas.screenTicks > 5);
        press(FIRE);
        assertEquals(0, SlotCanvas.screenId);
        choose(0);
        choose(6);
        assertEquals(21, SlotCanvas.screenId);
        waitFor(() -> SlotCanvas.screenTicks > 5);
        press(LEFT);
        assertEquals(2, SlotCanvas.screenId);
    }

    @Test
    public void exitSavesAndTheNextStartRestores() {
        // Removes the emulator's folder in the user's home so the file-backed run begins without
        // an earlier saved record.
        delete(new File(System.getProperty("user.home"), ".microemulator"));
        start("file");
        newGameWithCredits();
        choose(5);
        assertNotSame(SlotsMidlet.instance, MIDletBridge.getCurrentMIDlet());
        start("file");
        // The restarted game reads record 1 back in init: credits as a long, then roundWin.
        assertEquals(750L, SlotCanvas.credits);
        assertEquals(250, SlotCanvas.roundWin);
    }

    @Test
    public void aStartAfterAPauseKeepsTheGame() {
        newGameWithCredits();
        SlotsMidlet.instance.pauseApp();
        SlotsMidlet.instance.startApp();
        assertEquals(2, SlotCanvas.screenId);
        assertEquals(250, SlotCanvas.roundWin);
        int frame = SlotCanvas.frameCounter;
        // A rising frameCounter shows the game thread ticks again after the restart.
        waitFor(() -> SlotCanvas.frameCounter > frame + 2);
    }

    @Test
    public void newGameStartsAfresh() {
        newGameWithCredits();
        choose(7);
        choose(0);
        assertEquals(2, SlotCanvas.screenId);
        assertEquals(1000L, SlotCanvas.credits);
        assertEquals(0, SlotCanvas.roundWin);
    }

    @Test
    public void continueKeepsTheGame() {
        newGameWithCredits();
        choose(7);
        choose(1);
        assertEquals(2, SlotCanvas.screenId);
        assertEquals(250, SlotCanvas.roundWin);
    }

    @Test
    public void insertMovesTenUnitsOfCredits() {
        newGameWithCredits();
        assertEquals(750L, SlotCanvas.credits);
        assertEquals(250, SlotCanvas.roundWin);
        assertSame(SlotCanvas.betButtonSprites[0], SlotCanvas.buttons[10].sprite);
    }

    @Test
    public void betOneAndMaxBetStakeUnits() {
        newGameWithCredits();
        pressButton(0);
        press(FIRE);
        assertEquals(2, SlotCanvas.betLevel);
        // Two stakes of 25: 250 - 50 = 200.
        assertEquals(200, SlotCanvas.roundWin);
        pressButton(1);
        assertEquals(3, SlotCanvas.betLevel);
        // resetBet returns 2 x 25 and takes 3 x 25: 200 + 50 - 75 = 175.
        assertEquals(175, SlotCanvas.roundWin);
    }

    @Test
    public void stakesAndSpinsAreRefusedByTheirRules() {
        choose(0);
        pressButton(0);
        // With no credits inserted roundWin is 0, and the bet is refused.
        assertEquals(0, SlotCanvas.betLevel);
        pressButton(2);
        assertFalse(SlotCanvas.spinning);
        pressButton(10);
        pressButton(1);
        pressButton(0);
        // A bet at three lines is refused, so 250 - 75 = 175 remains.
        assertEquals(3, SlotCanvas.betLevel);
        assertEquals(175, SlotCanvas.roundWin);
    }

    @Test
    public void spinPaysEachLineOfTheStake() {
        newGameWithCredits();
        pressButton(0);
        press(FIRE);
        // Strip index 5 in the middle: 5 5 5 there (100 units), 2 2 2 on top (25), 0 0 0 below.
        spinTo(5);
        // Stake 2 pays only the middle and top lines: gains[5] + gains[2] = 125 units of 25 on top
        // of 200.
        assertEquals(200 + 125 * 25, SlotCanvas.roundWin);
        assertEquals(0, SlotCanvas.betLevel);
    }

    @Test
    public void aLosingSpinPaysNothing() {
        newGameWithCredits();
        pressButton(0);
        spinTo(0, 1, 2);
        // Different symbols on each reel, so only the stake leaves: 250 - 25 = 225.
        assertEquals(225, SlotCanvas.roundWin);
        pressButton(0);
        assertEquals("the buttons act again", 1, SlotCanvas.betLevel);
    }

    @Test
    public void cashOutMovesTheWinToCredits() {
        newGameWithCredits();
        pressButton(3);
        // 750 + 250 = 1000.
        assertEquals(1000L, SlotCanvas.credits);
        assertEquals(0, SlotCanvas.roundWin);
    }

    @Test
    public void minimumBetRefundsTheStakeOnlyWhenTheUnitChanges() {
        newGameWithCredits();
        pressButton(0);
        choose(1);
        assertEquals(5, SlotCanvas.screenId);
        pressButton(7);
        assertEquals(2, SlotCanvas.screenId);
        assertEquals(1, SlotCanvas.betLevel);
        // The selected button 7 is not on the reel screen, so selectedPlace falls back to button 0
        // and a second unit is staked; the change to 100 then refunds both: 200 + 2 x 25 = 250.
        press(FIRE);
        choose(1);
        pressButton(8);
        assertEquals(2, SlotCanvas.screenId);
        assertEquals(100, SlotCanvas.betUnit);
        assertEquals(0, SlotCanvas.betLevel);
        assertEquals(250, SlotCanvas.roundWin);
        assertSame(SlotCanvas.betButtonSprites[1], SlotCanvas.buttons[10].sprite);
    }

    @Test
    public void theGainTablePagesWrapAndGoesBack() {
        choose(0);
        choose(4);
        assertEquals(7, SlotCanvas.screenId);
        // The panel starts 96 pixels off and moves in until its offset reaches 0.
        waitFor(() -> SlotCanvas.slideOffset == 0);
        // selectedPlace falls back to button 4, "<", which wraps from page 1 of 4 to the last;
        // seven symbols at two a page make the four pages.
        press(FIRE);
        assertEquals(3, SlotCanvas.menuIndex);
        pressButton(5);
        assertEquals(0, SlotCanvas.menuIndex);
        pressButton(6);
        // Back slides the panel out, and the reels screen returns once the offset reaches 96.
        waitFor(() -> SlotCanvas.screenId == 2);
    }

    @Test
    public void theJackpotSlidesInAndOut() {
        choose(0);
        choose(3);
        assertEquals(8, SlotCanvas.screenId);
        // At 6 pixels a tick the jackpot needs 16 ticks to slide from 96 to 0, then screen 9 shows
        // it.
        waitFor(() -> SlotCanvas.screenId == 9);
        choose(1);
        assertEquals(8, SlotCanvas.screenId);
        waitFor(() -> SlotCanvas.screenId == 2);
    }

    @Test
    public void theJackpotWinsAPictureForTheGallery() {
        newGameWithCredits();
        pressButton(0);
        spinTo(9);
        // Three 6s pay gains[6] = 500 units of 25 on top of the 225 left after the stake.
        assertEquals(225 + 500 * 25, SlotCanvas.roundWin);
        assertEquals(1, SlotCanvas.picturesWon);
        waitFor(() -> SlotCanvas.screenId == 9);
        press(FIRE);
        waitFor(() -> SlotCanvas.screenId == 2);
        choose(5);
        assertEquals(6, SlotCanvas.screenId);
        choose(3);
        assertEquals(2, SlotCanvas.screenId);
    }

    @Test
    public void theGalleryWrapsBothWays() {
        choose(0);
        SlotCanvas.picturesWon = 2;
        choose(5);
        assertEquals(6, SlotCanvas.screenId);
        choose(0);
        // With two pictures the index wraps: next gives 1 then 0, previous from 0 gives 1.
        assertEquals(1, SlotCanvas.pictureIndex);
        choose(0);
        assertEquals(0, SlotCanvas.pictureIndex);
        choose(1);
        assertEquals(1, SlotCanvas.pictureIndex);
        choose(3);
        assertEquals(2, SlotCanvas.screenId);
    }

    @Test
    public void mainMenuBeginsAfreshOnlyWhenTheBalanceIsLow() {
        choose(0);
        SlotCanvas.credits = 0L;
        SlotCanvas.roundWin = 25;
        choose(7);
        assertEquals(0, SlotCanvas.screenId);
        // 0 + 25 is not below the smallest unit, so the game is kept.
        assertEquals(25, SlotCanvas.roundWin);
        choose(1);
        SlotCanvas.roundWin = 20;
        choose(7);
        // 0 + 20 is below 25, so tryLowBalance begins a fresh game with 1000 credits.
        assertEquals(1000L, SlotCanvas.credits);
        assertEquals(0, SlotCanvas.roundWin);
    }
}
