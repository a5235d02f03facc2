package a.c.a.a.a.a;

import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Google Play Billing's internal helper (shrunk name kept as the app calls it): logging
 * and reading a store response bundle.
 */
public final class b_2 {
   private b_2() {
   }

   /** The response code of a store bundle: none is an error, a bundle without a code is OK. */
   public static int a(Bundle response, String tag) {
      if (response == null) {
         h(tag, "Unexpected null bundle received!");
         return 6;
      }
      return response.getInt("RESPONSE_CODE", 0);
   }

   public static String g(Bundle response, String tag) {
      return response == null ? "" : response.getString("DEBUG_MESSAGE", "");
   }

   public static void e(String tag, String message) {
      Log.v(tag, message);
   }

   public static void h(String tag, String message) {
      Log.w(tag, message);
   }
}
