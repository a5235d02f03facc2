package a.b.a.a;

/** Stand-in for Google Play Billing's plain buy intent request. */
public final class p extends n {
   public p(d_2 client, j sku, String type) {
      super(client, 3, sku, type, null, null);
   }
}
