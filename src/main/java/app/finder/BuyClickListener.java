/*
 * Starts a purchase for the single product held by the device detail fragment when a dialog button
 * is pressed. It wraps that product in a list, checks the list, then fills a parameters object in
 * which only the list is set. Against the fragment's billing client it checks client flags for the
 * requested features, builds an extras bundle and submits a request with a 5000 ms limit. On a
 * zero response code it launches ProxyBillingActivity with the returned pending intent. Bad input
 * throws, while later failures are handed to calls on the client.
 */
package app.finder;

import a.b.a.a.c_2;
import a.b.a.a.d_2;
import a.b.a.a.f;
import a.b.a.a.g;
import a.b.a.a.j;
import a.b.a.a.v;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.ProxyBillingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import kotlin.jvm.internal.Intrinsics;

public final class BuyClickListener implements DialogInterface.OnClickListener {
   /**
    * Supplies the product, the billing client and the host activity; each must be non-null by
    * click time or the handler throws.
    */
   public final DeviceDetailFragment fragment;

   /**
    * Both arguments are ignored, so any button of the dialog starts the same purchase.
    */
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // A null product throws a NullPointerException before any billing work starts.
      j selected = this.fragment.productDetails;
      if (selected == null) {
         Intrinsics.throwNpe();
         throw null;
      } else {
         // The checks below need a non-empty list with no null entries and, when it has more than
         // one entry, equal b() values and equal c() values across all of them.
         ArrayList<j> skuList = new ArrayList<>();
         skuList.add(selected);
         if (skuList.isEmpty()) {
            throw new IllegalArgumentException("SkuDetails must be provided.");
         } else {
            for (j sku : skuList) {
               if (sku == null) {
                  throw new IllegalArgumentException("SKU cannot be null.");
               }
            }

            if (skuList.size() > 1) {
               j first = skuList.get(0);
               String firstType = first.b();

               for (j sku : skuList) {
                  if (!firstType.equals(sku.b())) {
                     throw new IllegalArgumentException("SKUs should have the same type.");
                  }
               }

               // If the first entry's c() value is empty, every entry's value must also be empty;
               // otherwise every entry must match it exactly.
               String packageName = first.c();
               if (TextUtils.isEmpty(packageName)) {
                  for (j sku : skuList) {
                     if (!TextUtils.isEmpty(sku.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                     }
                  }
               } else {
                  for (j sku : skuList) {
                     if (!packageName.equals(sku.c())) {
                        throw new IllegalArgumentException("All SKUs must have the same package name.");
                     }
                  }
               }
            }

            // Only g is filled and every other option is null, zero or false, so c stays null,
            // isUpdate below is false, and no proration, account, profile, replacement or
            // old-token extras are added.
            f billingParams = new f(null);
            billingParams.a = null;
            billingParams.b = null;
            billingParams.e = null;
            billingParams.c = null;
            billingParams.d = null;
            billingParams.f = 0;
            billingParams.g = skuList;
            billingParams.h = false;
            // An unset client fails as an uninitialized-property error rather than a plain null
            // check.
            c_2 billingClient = this.fragment.playStoreBillingClient;
            if (billingClient == null) {
               Intrinsics.throwUninitializedPropertyAccessException("playStoreBillingClient");
               throw null;
            } else {
               Activity activity = this.fragment.getActivity();
               if (activity == null) {
                  Intrinsics.throwNpe();
                  throw null;
               } else {
                  d_2 clientImpl = (d_2) billingClient;
                  g billingResult;
                  // When a() returns false, nothing is sent and v.l is passed to clientImpl.b at
                  // the end.
                  if (clientImpl.a()) {
                     ArrayList<j> skus = new ArrayList<>();
                     skus.addAll(billingParams.g);
                     j firstSku = skus.get(0);
                     String type = firstSku.b();
                     // A product whose type is "subs" needs the client's h flag; without it the
                     // flow stops with v.n before any request.
                     if (type.equals("subs") && !clientImpl.h) {
                        a.c.a.a.a.a.b_2.h("BillingClient", "Current client doesn't support subscriptions.");
                        billingResult = v.n;
                     } else {
                        boolean isUpdate;
                        if (billingParams.c != null) {
                           isUpdate = true;
                        } else {
                           isUpdate = false;
                        }

                        // Updates need flag i; with c null here this branch is not taken.
                        if (isUpdate && !clientImpl.i) {
                           a.c.a.a.a.a.b_2.h("BillingClient", "Current client doesn't support subscriptions update.");
                           billingResult = v.o;
                        } else {
                           // allHavePackage is true only if every entry has a non-empty c() value;
                           // with h false, b, a and e null and f zero, needsExtraParams equals
                           // allHavePackage, so a product with a package value requires flag j.
                           boolean allHavePackage = true;
                           for (j sku : billingParams.g) {
                              if (sku.c().isEmpty()) {
                                 allHavePackage = false;
                                 break;
                              }
                           }

                           boolean needsExtraParams = billingParams.h || billingParams.b != null || billingParams.a != null
                                 || billingParams.e != null || billingParams.f != 0 || allHavePackage;

                           if (needsExtraParams && !clientImpl.j) {
                              a.c.a.a.a.a.b_2.h("BillingClient", "Current client doesn't support extra params for buy intent.");
                              billingResult = v.h;
                           } else {
                              String skuText = "";

                              // Joins the entries' string forms for logging, e.g. two entries give
                              // "A, B" and one gives only its own text.
                              for (int index = 0; index < skus.size(); ++index) {
                                 skuText = skuText + skus.get(index);
                                 if (index < skus.size() - 1) {
                                    skuText = skuText.concat(", ");
                                 }
                              }

                              a.c.a.a.a.a.b_2.e("BillingClient", "Constructing buy intent for " + skuText + ", item type: " + type);
                              Callable callable;
                              // With flag j the request n carries the extras bundle; without it, m
                              // is used for updates and p for plain purchases.
                              if (clientImpl.j) {
                                 // Extra parameters passed along with the buy intent request
                                 Bundle extraParams = new Bundle();
                                 extraParams.putString("playBillingLibraryVersion", clientImpl.b);
                                 // Every optional value is added only when set, so unset values
                                 // leave their keys out of the bundle.
                                 if (billingParams.f != 0) {
                                    extraParams.putInt("prorationMode", billingParams.f);
                                 }

                                 if (!TextUtils.isEmpty(billingParams.b)) {
                                    extraParams.putString("accountId", billingParams.b);
                                 }

                                 if (!TextUtils.isEmpty(billingParams.e)) {
                                    extraParams.putString("obfuscatedProfileId", billingParams.e);
                                 }

                                 if (billingParams.h) {
                                    extraParams.putBoolean("vr", true);
                                 }

                                 if (!TextUtils.isEmpty(billingParams.c)) {
                                    extraParams.putStringArrayList("skusToReplace", new ArrayList<>(Arrays.asList(new String[]{billingParams.c})));
                                 }

                                 if (!TextUtils.isEmpty(billingParams.d)) {
                                    extraParams.putString("oldSkuPurchaseToken", billingParams.d);
                                 }

                                 // enablePendingPurchases is added only when both the l and p
                                 // flags are set on the client.
                                 if (clientImpl.l && clientImpl.p) {
                                    extraParams.putBoolean("enablePendingPurchases", true);
                                 }

                                 if (!firstSku.b.optString("skuDetailsToken").isEmpty()) {
                                    extraParams.putString("skuDetailsToken", firstSku.b.optString("skuDetailsToken"));
                                 }

                                 if (!TextUtils.isEmpty(firstSku.c())) {
                                    extraParams.putString("skuPackageName", firstSku.c());
                                 }

                                 if (!TextUtils.isEmpty(clientImpl.r)) {
                                    extraParams.putString("accountName", clientImpl.r);
                                 }

                                 // The first entry is passed to the request directly; the
                                 // remaining entries' a() values go under additionalSkus, so a
                                 // single product adds no such key.
                                 if (skus.size() > 1) {
                                    ArrayList<String> additionalSkus = new ArrayList<>(skus.size() - 1);

                                    for (int index = 1; index < skus.size(); ++index) {
                                       additionalSkus.add(skus.get(index).a());
                                    }

                                    extraParams.putStringArrayList("additionalSkus", additionalSkus);
                                 }

                                 // The number is 9 when l is set, else 7 if h is set, else 6; with
                                 // h false and l unset this listener sends 6.
                                 int apiVersion = clientImpl.l ? 9 : (billingParams.h ? 7 : 6);
                                 callable = new a.b.a.a.n(clientImpl, apiVersion, firstSku, type, billingParams, extraParams);
                              } else if (isUpdate) {
                                 callable = new a.b.a.a.m(clientImpl, billingParams, firstSku);
                              } else {
                                 callable = new a.b.a.a.p(clientImpl, firstSku, type);
                              }

                              // The request is submitted with a 5000 ms limit and the get below
                              // waits up to the same 5000 ms, blocking the calling thread until a
                              // response or a timeout.
                              Future future = clientImpl.c(callable, 5000L, null);

                              try {
                                 Bundle response = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                 // A non-zero code is packed with the debug message into a result
                                 // and passed to clientImpl.d.b.a_5.h; clientImpl.b is not called
                                 // on this path.
                                 int responseCode = a.c.a.a.a.a.b_2.a(response, "BillingClient");
                                 String debugMessage = a.c.a.a.a.a.b_2.g(response, "BillingClient");
                                 if (responseCode != 0) {
                                    a.c.a.a.a.a.b_2.h("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                    g.a_2 resultBuilder = g.a();
                                    resultBuilder.a = responseCode;
                                    resultBuilder.b = debugMessage;
                                    g errorResult = resultBuilder.a();
                                    clientImpl.d.b.a_5.h(errorResult, null);
                                    return;
                                 }

                                 // The pending intent stored under BUY_INTENT is forwarded with
                                 // the client's s object under result_receiver, and the method
                                 // returns without calling clientImpl.b.
                                 Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                 intent.putExtra("result_receiver", clientImpl.s);
                                 intent.putExtra("BUY_INTENT", (PendingIntent) response.getParcelable("BUY_INTENT"));
                                 activity.startActivity(intent);
                                 billingResult = v.k;
                                 return;
                              } catch (TimeoutException | CancellationException e) {
                                 a.c.a.a.a.a.b_2.h("BillingClient", "Time out while launching billing flow: ; for sku: " + skuText + "; try to reconnect");
                                 billingResult = v.m;
                                 clientImpl.b(billingResult);
                                 return;
                              } catch (Exception e) {
                                 a.c.a.a.a.a.b_2.h("BillingClient", "Exception while launching billing flow: ; for sku: " + skuText + "; try to reconnect");
                              }

                              billingResult = v.l;
                           }
                        }
                     }
                  } else {
                     billingResult = v.l;
                  }

                  clientImpl.b(billingResult);
               }
            }
         }
      }
   }

   public BuyClickListener(DeviceDetailFragment fragment) {
      this.fragment = fragment;
   }
}
