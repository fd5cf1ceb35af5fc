/*
 * Builds and starts the whole game in the constructor rather than in startApp: it creates the
 * canvas, the game loop and two gates, hands the same two gates to both canvas and loop so they
 * share them, makes the canvas current, then starts the loop. destroyApp saves the canvas settings
 * before ending the application.
 */
package ru.lanvetia.stab;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameLoop;
import unnamed.Gate;
import unnamed.MainCanvas;

public class STABMIDlet extends MIDlet {
    private static STABMIDlet instance;
    private MainCanvas canvas;
    private GameLoop gameLoop;
    private Gate renderGate;
    private Gate updateGate;

    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        this.canvas.saveSettings();
        notifyDestroyed();
    }

    public static void log(String msg) {
        System.out.println(msg);
    }

    public STABMIDlet() {
        instance = this;
        this.canvas = new MainCanvas();
        this.gameLoop = new GameLoop();
        this.renderGate = new Gate(false);
        this.updateGate = new Gate(false);
        Display display = Display.getDisplay(this);
        this.canvas.attach(this, this.renderGate, this.updateGate, display);
        this.gameLoop.attach(this.canvas, this.renderGate, this.updateGate);
        display.setCurrent(this.canvas);
        this.gameLoop.start();
    }
}
