package app.slots;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SlotsMidlet extends MIDlet {

    static long serial = 21974519L;
    static SlotsMidlet instance;
    static SlotCanvas game;
    boolean started;

    public SlotsMidlet() {
        System.gc();
        instance = this;
        game = new SlotCanvas();
        // Lets menu code reach destroyApp, as the Exit item does.
        SlotCanvas.midlet = this;
    }

    public void startApp() {
        // Shared canvas state is set up before the game thread starts and the canvas is shown, at
        // the first start only: a start after a pause keeps the game and its one thread.
        if (!started) {
            started = true;
            SlotCanvas.init();
            (new Thread(game)).start();
        }
        Display.getDisplay(this).setCurrent(game);
    }

    public void pauseApp() {
        notifyPaused();
    }

    public void destroyApp(boolean unconditional) {
        Display.getDisplay(this).setCurrent(null);
        notifyDestroyed();
    }
}
