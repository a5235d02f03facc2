package a.b.a.a;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Google Play Billing's product details, read from the store's JSON. */
public final class j {
   public final JSONObject b;

   public j(String json) throws JSONException {
      b = new JSONObject(json);
   }

   /** Product id. */
   public String a() {
      return b.optString("productId");
   }

   /** Product type: "inapp" or "subs". */
   public String b() {
      return b.optString("type");
   }

   /** Package name of the product, empty for the app's own. */
   public String c() {
      return b.optString("skuPackageName");
   }
}
