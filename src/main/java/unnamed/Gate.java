/*
 * A monitor-based latch: await blocks until signal opens it and wakes all waiters, and reset
 * closes it again. sleep waits on the same monitor until the full delay has passed, looping
 * because a signal or an interrupt can end wait early; interrupts are swallowed in both loops.
 */
package unnamed;

public class Gate {
   private boolean open = false;

   public Gate(boolean initiallyOpen) {
      this.open = initiallyOpen;
   }

   public synchronized void reset() {
      this.open = false;
   }

   public synchronized void signal() {
      this.open = true;
      this.notifyAll();
   }

   public synchronized void await() {
      while(!this.open) {
         try {
            this.wait();
         } catch (Exception e) {
            ;
         }
      }

   }

   public synchronized void sleep(long deltaTime) {
      long start = System.currentTimeMillis();
      long waited = 0L;

      while(waited < deltaTime) {
         long now;
         try {
            this.wait(deltaTime - waited);
         } catch (Exception e) {
            ;
         }

         now = System.currentTimeMillis();
         waited = now - start;
      }

   }
}
