package a.b.a.a;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for Google Play Billing's client (shrunk names kept as the app calls them). It talks to
 * the {@link StandInStore} that bindService hands it; with no store on the device it stays
 * disconnected.
 */
public class d_2 extends c_2 {
   /** 0 disconnected, 1 connecting, 2 connected, 3 closed. */
   public int a_5;
   public final String b = "stand-in";
   public final PurchasesBroadcast d;
   public final Context e;
   public ServiceConnection g;
   /** What the store supports: subscriptions, their update, extra buy parameters, API 9. */
   public boolean h;
   public boolean i;
   public boolean j;
   public boolean l;
   public final boolean p;
   public String r;
   final Handler handler = new Handler(Looper.getMainLooper());
   /** Gets the purchase screen's outcome from ProxyBillingActivity. */
   public final ResultReceiver s = new ResultReceiver(handler) {
      @Override
      protected void onReceiveResult(int code, Bundle data) {
         d.b.report(code, data);
      }
   };
   StandInStore store;
   private final ExecutorService executor = Executors.newCachedThreadPool();

   public d_2(boolean enablePendingPurchases, Context context, i listener) {
      e = context.getApplicationContext();
      p = enablePendingPurchases;
      d = new PurchasesBroadcast(e, listener);
   }

   @Override
   public boolean a() {
      return a_5 == 2 && store != null;
   }

   /** Reports a failed purchase flow to the purchases listener. */
   public g b(g result) {
      d.b.a_5.h(result, null);
      return result;
   }

   /** Runs a store call off the main thread; past the timeout it is cancelled and onTimeout runs. */
   public Future c(Callable callable, long timeoutMs, Runnable onTimeout) {
      Future<?> future = executor.submit(callable);
      if (onTimeout != null) {
         handler.postDelayed(() -> {
            if (!future.isDone()) {
               future.cancel(true);
               onTimeout.run();
            }
         }, timeoutMs);
      }
      return future;
   }

   /** The result for a call that could not be submitted. */
   public g e() {
      return a_5 == 0 || a_5 == 3 ? v.l : v.j;
   }

   /** The connection to the store's billing service. */
   public class a_2 implements ServiceConnection {
      private final e listener;

      public a_2(e listener, Object unused) {
         this.listener = listener;
      }

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
         if (!(service instanceof StandInStore)) {
            a_5 = 0;
            listener.g(v.c);
            return;
         }
         store = (StandInStore) service;
         h = i = j = l = true;
         a_5 = 2;
         listener.g(v.k);
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {
         store = null;
         a_5 = 0;
         listener.c();
      }
   }

   /** Holds the purchases-updated receiver and the context it is registered with. */
   public static final class PurchasesBroadcast {
      public final Context a;
      public final PurchasesReceiver b;

      PurchasesBroadcast(Context context, i listener) {
         a = context;
         b = new PurchasesReceiver(this, listener);
      }
   }

   /** Hands the store's purchase updates to the app's purchases listener. */
   public static final class PurchasesReceiver extends BroadcastReceiver {
      public final i a_5;
      public boolean b;
      public final PurchasesBroadcast c;

      PurchasesReceiver(PurchasesBroadcast manager, i listener) {
         c = manager;
         a_5 = listener;
      }

      @Override
      public void onReceive(Context context, Intent intent) {
         Bundle extras = intent.getExtras();
         report(a.c.a.a.a.a.b_2.a(extras, "BillingBroadcastManager"), extras);
      }

      void report(int code, Bundle data) {
         String message = a.c.a.a.a.a.b_2.g(data, "BillingClient");
         List<String> json = data == null ? null : data.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
         List<h> purchases = null;
         if (json != null) {
            purchases = new ArrayList<>();
            try {
               for (String purchase : json) {
                  purchases.add(new h(purchase));
               }
            } catch (JSONException ex) {
               a.c.a.a.a.a.b_2.h("BillingClient", "Got an exception trying to decode the purchase: " + ex);
               code = 6;
               purchases = null;
            }
         }
         a_5.h(v.of(code, message), purchases);
      }
   }
}
