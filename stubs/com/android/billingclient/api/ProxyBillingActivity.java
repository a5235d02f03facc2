package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * Stand-in for Google Play Billing's purchase flow activity: it opens the store's purchase screen
 * from BUY_INTENT and hands that screen's outcome to the client's result receiver.
 */
public class ProxyBillingActivity extends Activity {
   private static final int REQUEST_PURCHASE = 100;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // A recreated activity returns here without restoring its result receiver, which the real
      // library keeps in saved instance state.
      if (savedInstanceState != null) {
         return;
      }
      PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
      try {
         startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_PURCHASE, new Intent(), 0, 0, 0);
      } catch (IntentSender.SendIntentException ex) {
         receiver().send(6, null);
         finish();
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (requestCode == REQUEST_PURCHASE) {
         Bundle extras = data == null ? null : data.getExtras();
         receiver().send(a.c.a.a.a.a.b_2.a(extras, "ProxyBillingActivity"), extras);
      }
      finish();
   }

   private ResultReceiver receiver() {
      return getIntent().getParcelableExtra("result_receiver");
   }
}
