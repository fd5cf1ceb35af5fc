package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Fixed-step loop: updates at most once per 50 ms and passes the real elapsed time to update.
 */
public class GameLoop extends Thread {

  private final int frameMillis = 50;

  private long elapsedMillis;

  /**
   * Starting one frame in the past makes the first pass update at once.
   */
  private long lastFrameMillis = System.currentTimeMillis() - (long) frameMillis - 1L;

  private MainCanvas gameCanvas;

  private Gate renderer;

  private Gate updater;

  public void attach(MainCanvas gameCanvas, Gate renderer, Gate updater) {
    this.gameCanvas = gameCanvas;
    this.renderer = renderer;
    this.updater = updater;
  }

  public void run() {
    while (true) {
      long now;
      updater.await();
      now = System.currentTimeMillis();
      elapsedMillis = now - lastFrameMillis;
      if (elapsedMillis >= (long) frameMillis) {
        lastFrameMillis = now;
        final long deltaMillis = elapsedMillis;
        gameCanvas.update(deltaMillis);
        // Wait for the update gate, then reset the render gate and block until the repaint
        // releases it, so update and paint never overlap.
        updater.await();
        renderer.reset();
        ((Canvas) gameCanvas).repaint();
        renderer.await();
      } else {
        try {
          // Too early: sleep on the render gate for the rest of the frame; interruptions are
          // ignored.
          renderer.processEvents((long) frameMillis - elapsedMillis);
        } catch (Exception e) {
        }
      }
    }
  }

}
