package a.b.a.a;

/** Stand-in for Google Play Billing's buy intent request that replaces an old product. */
public final class m extends n {
   public m(d_2 client, f params, j sku) {
      super(client, 5, sku, sku.b(), params, null);
   }
}
