package c.p;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for a shrunk library Fragment base class that nothing identifies. It keeps the two
 * members that LifecycleFragment overrides, as plain no-ops.
 */
public class e extends Fragment {
   public void k0(boolean flag) {
   }

   public void I() {
   }
}
