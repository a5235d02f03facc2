package a.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Stand-in for Google Play Billing's purchase, read from the store's purchase JSON. */
public final class h {
   public static final int PURCHASED = 1;

   private final JSONObject json;

   public h(String originalJson) throws JSONException {
      json = new JSONObject(originalJson);
   }

   public String getSku() {
      return json.optString("productId");
   }

   public int getPurchaseState() {
      return json.optInt("purchaseState");
   }

   /** The purchases a query returned, with its result. */
   public static final class a_2 {
      public final List<h> a;
      public final g b;

      public a_2(g result, List<h> purchases) {
         b = result;
         a = purchases;
      }
   }
}
