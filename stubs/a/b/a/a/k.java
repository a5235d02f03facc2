package a.b.a.a;

import java.util.List;

/** Stand-in for Google Play Billing's product details listener. */
public interface k {
   void a(g result, List<j> details);
}
