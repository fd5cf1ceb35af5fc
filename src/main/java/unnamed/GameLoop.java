/*
 * Drives a fixed 50 ms frame loop for the canvas. Each pass waits on updateGate and measures the
 * time since the last frame. If at least frameMillis has passed, it updates the canvas with that
 * elapsed time, waits again, resets renderGate, requests a repaint and waits on renderGate.
 * Otherwise it sleeps for the rest of the frame through renderGate. attach must run before the
 * thread starts.
 */
package unnamed;

public class GameLoop extends Thread {

  private final int frameMillis = 50;

  private long elapsedMillis;

  /**
   * Starting 51 ms in the past makes the first pass find elapsedMillis above frameMillis, so the
   * first update runs at once instead of sleeping.
   */
  private long lastFrameMillis = System.currentTimeMillis() - frameMillis - 1L;

  private MainCanvas gameCanvas;

  private Gate renderGate;

  private Gate updateGate;

  public void attach(MainCanvas gameCanvas, Gate renderGate, Gate updateGate) {
    this.gameCanvas = gameCanvas;
    this.renderGate = renderGate;
    this.updateGate = updateGate;
  }

  public void run() {
    while (true) {
      long now;
      updateGate.await();
      now = System.currentTimeMillis();
      elapsedMillis = now - lastFrameMillis;
      if (elapsedMillis >= frameMillis) {
        lastFrameMillis = now;
        gameCanvas.update(elapsedMillis);
        updateGate.await();
        renderGate.reset();
        gameCanvas.repaint();
        renderGate.await();
      } else {
        try {
          renderGate.sleep(frameMillis - elapsedMillis);
        } catch (Exception e) {
        }
      }
    }
  }

}
