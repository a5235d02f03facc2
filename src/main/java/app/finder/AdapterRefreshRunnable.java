/*
 * Posts a refresh of the owning callback's activity adapter so every row is redrawn; when that
 * adapter is still null the run does nothing.
 */
package app.finder;

import androidx.recyclerview.widget.RecyclerView;

import com.hf.findlostdevice.ScanResultCallback;

public final class AdapterRefreshRunnable implements Runnable {
   /**
    * Callback whose activity holds the adapter that each run refreshes.
    */
   public final ScanResultCallback owner;

   @Override
   public final void run() {
      RecyclerView.Adapter adapter = this.owner.activity.adapter;
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }

   }

   public AdapterRefreshRunnable(ScanResultCallback owner) {
      super();
      this.owner = owner;
   }
}
