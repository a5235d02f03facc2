package a.b.a.a;

/** Stand-in for Google Play Billing's product details timeout: reports a service timeout. */
public final class b0 implements Runnable {
   private final k listener;

   public b0(k listener) {
      this.listener = listener;
   }

   @Override
   public void run() {
      listener.a(v.m, null);
   }
}
