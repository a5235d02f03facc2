package a.b.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

/**
 * Stand-in for Google Play Billing's buy intent request: the store answers with its purchase screen
 * or a response code. The API version and extras are the caller's; the stand-in store needs neither.
 */
public class n implements Callable<Bundle> {
   private final d_2 client;
   private final j sku;
   private final String type;

   public n(d_2 client, int apiVersion, j sku, String type, f params, Bundle extras) {
      this.client = client;
      this.sku = sku;
      this.type = type;
   }

   @Override
   public Bundle call() {
      return client.store.buyIntent(sku.a(), type);
   }
}
