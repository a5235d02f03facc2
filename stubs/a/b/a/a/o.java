package a.b.a.a;

import java.util.concurrent.Callable;

/** Stand-in for Google Play Billing's owned purchases query. */
public final class o implements Callable<h.a_2> {
   private final d_2 client;
   private final String type;

   public o(d_2 client, String type) {
      this.client = client;
      this.type = type;
   }

   @Override
   public h.a_2 call() {
      return new h.a_2(v.k, client.store.purchases(type));
   }
}
