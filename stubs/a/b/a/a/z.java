package a.b.a.a;

import java.util.List;
import java.util.concurrent.Callable;

/** Stand-in for Google Play Billing's product details query; reports on the main thread. */
public final class z implements Callable<Void> {
   private final d_2 client;
   private final String type;
   private final List<String> skus;
   private final k listener;

   public z(d_2 client, String type, List<String> skus, String unused, k listener) {
      this.client = client;
      this.type = type;
      this.skus = skus;
      this.listener = listener;
   }

   @Override
   public Void call() throws Exception {
      List<j> details = client.store.skuDetails(type, skus);
      // This stub always reports the OK result with whatever the store returns, whereas the real
      // library reports the store's error code when a query fails.
      client.handler.post(() -> listener.a(v.k, details));
      return null;
   }
}
