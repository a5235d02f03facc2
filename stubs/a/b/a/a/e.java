package a.b.a.a;

/** Stand-in for Google Play Billing's connection listener: setup finished, service lost. */
public interface e {
   void g(g result);

   void c();
}
