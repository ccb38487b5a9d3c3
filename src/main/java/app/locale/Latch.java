package app.locale;

/**
 * One-shot trigger that runs its callback at most once per fire and lets a late callback run
 * immediately.
 */
public final class Latch {

   public boolean started;
   public Action callback;

   // True while the callback runs; setCallback waits for it to finish.
   public boolean running;

   /**
    * Only the first call does anything; later calls return at once. The callback runs outside the
    * lock, and running is cleared even if it throws.
    */
   public final void fire() {
      Action callback;
      synchronized(this) {
         if(this.started) {
            return;
         }
         this.started = true;
         this.running = true;
         callback = this.callback;
      }

      if(callback != null) {
         try {
            callback.execute();
         } catch (Throwable e) {
            synchronized(this) {
               this.running = false;
               this.notifyAll();
            }
            throw e;
         }
      }

      synchronized(this) {
         this.running = false;
         this.notifyAll();
      }
   }

   /**
    * Blocks until any running callback finishes. Setting the same callback again does nothing;
    * after firing, a new callback runs on the caller's thread, and null only clears it.
    */
   public final void setCallback(Action callback) {
      synchronized(this) {
         while(this.running) {
            try {
               this.wait();
            } catch (InterruptedException ignored) {
            }
         }

         if(this.callback == callback) {
            return;
         }
         this.callback = callback;
         if(!this.started || callback == null) {
            return;
         }
      }

      // Already fired: run the new callback right away, outside the lock.
      callback.execute();
   }
}
