package app.finder;

public final class LifecycleFragment extends c.p.e {
   @Override
   public void k0(boolean flag) {
   }

   @Override
   public void I() {
      super.I();
   }
}
