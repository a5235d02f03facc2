package a.b.a.a;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app store's billing service, which no registry serves. The start and the tests
 * install it (Robolectric hands it to the app's bindService). It lists each requested in-app
 * product at one price, holds only the purchases that a test's own call adds, and its purchase
 * screen takes no payment: it ends unpaid.
 */
public final class StandInStore extends Binder {
   private final Context context;
   private final String price;
   private final List<h> purchases = new CopyOnWriteArrayList<>();

   public StandInStore(Context context, String price) {
      this.context = context;
      this.price = price;
   }

   /** For a test's own call only: the store then holds a purchase of this product. */
   public void addPurchase(String sku) throws JSONException {
      purchases.add(new h(new JSONObject().put("productId", sku).put("purchaseState", h.PURCHASED).toString()));
   }

   List<j> skuDetails(String type, List<String> skus) throws JSONException {
      List<j> details = new ArrayList<>();
      for (String sku : skus) {
         details.add(new j(new JSONObject().put("productId", sku).put("type", type).put("price", price)
               .put("title", sku).toString()));
      }
      return details;
   }

   List<h> purchases(String type) {
      return "inapp".equals(type) ? new ArrayList<>(purchases) : new ArrayList<>();
   }

   Bundle buyIntent(String sku, String type) {
      Bundle response = new Bundle();
      for (h purchase : purchases(type)) {
         if (purchase.getSku().equals(sku)) {
            response.putInt("RESPONSE_CODE", 7);
            return response;
         }
      }
      Intent screen = new Intent(context, PurchaseScreen.class).putExtra("productId", sku);
      response.putInt("RESPONSE_CODE", 0);
      response.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE));
      return response;
   }

   /** The store's purchase screen: no payment is taken, so the user leaves it unpaid. */
   public static final class PurchaseScreen extends Activity {
      @Override
      protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
         finish();
      }
   }
}
