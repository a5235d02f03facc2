package a.b.a.a;

/** Stand-in for Google Play Billing's client type (shrunk name kept as the app calls it). */
public abstract class c_2 {
   /** Whether the client is connected to the store. */
   public abstract boolean a();
}
