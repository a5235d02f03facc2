package a.b.a.a;

import java.util.List;

/** Stand-in for Google Play Billing's purchases listener. */
public interface i {
   void h(g result, List<h> purchases);
}
