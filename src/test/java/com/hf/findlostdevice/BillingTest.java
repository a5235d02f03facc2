/*
 * Runs the detail screen's in-app purchase path against StandInStore. Opening a detail connects
 * the fragment's billing client and, with a store present, waits for the product listing. Play
 * without Pro shows an offer whose message is PRICE; Continue either starts the purchase flow or,
 * when the product is already owned, unlocks Pro by setting the kPro preference. With no store
 * installed nothing loads and no offer appears.
 */
package com.hf.findlostdevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import a.b.a.a.StandInStore;
import a.b.a.a.d_2;
import a.b.a.a.h;
import app.finder.DeviceDetailFragment;

import com.android.billingclient.api.ProxyBillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BillingTest extends AppTest {
   private DeviceDetailActivity screen;
   private DeviceDetailFragment fragment;

   /**
    * Polls up to 50 times for 100 ms, about five seconds, because the listing arrives
    * asynchronously; without a store it runs out and productDetails stays null.
    */
   private void openDetail() throws InterruptedException {
      select("AA:BB:CC:00:00:01", "Tile");
      screen = open(DeviceDetailActivity.class, null).get();
      fragment = (DeviceDetailFragment) screen.getSupportFragmentManager().findFragmentById(R.id.device_detail_container);
      for (int i = 0; i < 50 && fragment.productDetails == null; i++) {
         StartApp.pass(100);
      }
   }

   /**
    * The same activity-private kPro flag that PurchaseVerifyTask writes.
    */
   private boolean isPro() {
      return screen.getPreferences(Context.MODE_PRIVATE).getBoolean("kPro", false);
   }

   /** "Play sound" without Pro, then Continue in the purchase dialog; returns the purchase flow, if one opened. */
   private Intent buy() {
      // idle runs what Continue posts before the started activity is read; null means no purchase
      // flow was started.
      screen.findViewById(R.id.playSoundButton).performClick();
      AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(StartApp.PRICE, shadowOf(offer).getMessage());
      offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      idle();
      return shadowOf(screen).getNextStartedActivity();
   }

   @Test
   public void openingADetailConnectsBillingAndLoadsPro() throws Exception {
      StartApp.installStore(app);
      openDetail();
      assertTrue(fragment.playStoreBillingClient.a());
      assertEquals("pro", fragment.productDetails.a());
      assertEquals(StartApp.PRICE, fragment.productDetails.b.optString("price"));
   }

   @Test
   public void continueOpensTheStoresPurchaseScreenWhichEndsUnpaid() throws Exception {
      StartApp.installStore(app);
      openDetail();
      Intent flow = buy();
      // The flow goes through the billing library's proxy activity, which carries the store's
      // pending intent in BUY_INTENT; the test plays both sides by hand, building the proxy, the
      // store screen that intent names, and then feeding the store's result back as the proxy's
      // activity result.
      assertEquals(ProxyBillingActivity.class.getName(), flow.getComponent().getClassName());
      ActivityController<ProxyBillingActivity> proxy = Robolectric.buildActivity(ProxyBillingActivity.class, flow).create();
      ShadowActivity.IntentSenderRequest request = shadowOf(proxy.get()).getLastIntentSenderRequest();
      Intent purchase = shadowOf((PendingIntent) flow.getParcelableExtra("BUY_INTENT")).getSavedIntent();
      Activity store = Robolectric.buildActivity(StandInStore.PurchaseScreen.class, purchase).create().get();
      // The store's purchase screen finishes on create without a purchase; after its result the
      // proxy finishes too and Pro stays off.
      assertTrue(store.isFinishing());
      shadowOf(proxy.get()).callOnActivityResult(request.requestCode, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
      idle();
      assertTrue(proxy.get().isFinishing());
      assertFalse(isPro());
   }

   @Test
   public void anOwnedProIsVerifiedAndUnlocksTheSound() throws Exception {
      // Pro is already owned, yet the offer still appears; Continue then starts no purchase flow
      // and unlocks Pro, after which play shows no further dialog.
      StartApp.installStore(app).addPurchase("pro");
      openDetail();
      assertNull(buy());
      assertTrue(isPro());
      int dialogs = ShadowDialog.getShownDialogs().size();
      screen.findViewById(R.id.playSoundButton).performClick();
      assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
   }

   @Test
   public void onlyADeliveredPurchasedProUnlocks() throws Exception {
      StartApp.installStore(app);
      openDetail();
      // Purchase lists go straight to the fragment with okResult: pro in state 2, or another
      // product in state 1, leaves Pro off; only pro in state 1 turns it on.
      fragment.h(okResult(), Arrays.asList(
            new h("{\"productId\":\"pro\",\"purchaseState\":2}"), new h("{\"productId\":\"other\",\"purchaseState\":1}")));
      assertFalse(isPro());
      fragment.h(okResult(), Arrays.asList(new h("{\"productId\":\"pro\",\"purchaseState\":1}")));
      assertTrue(isPro());
   }

   /**
    * Result code 0, the code SkuDetailsCallback also requires before it keeps any details.
    */
   private static a.b.a.a.g okResult() {
      a.b.a.a.g.a_2 result = a.b.a.a.g.a();
      result.a = 0;
      return result.a();
   }

   @Test
   public void withoutAStoreBillingIsUnavailableAndNoPurchaseIsOffered() throws Exception {
      // No installStore here, so no billing service resolves: the client reports false, its a_5
      // reads 0, no product loads, and play neither offers a purchase nor unlocks Pro.
      openDetail();
      d_2 client = (d_2) fragment.playStoreBillingClient;
      assertFalse(client.a());
      assertEquals(0, client.a_5);
      assertNull(fragment.productDetails);
      screen.findViewById(R.id.playSoundButton).performClick();
      assertNull(ShadowAlertDialog.getLatestAlertDialog());
      assertFalse(isPro());
   }
}
