package a.b.a.a;

import java.util.ArrayList;

/** Stand-in for Google Play Billing's purchase flow parameters. */
public final class f {
   public String a;
   public String b;
   public String c;
   public String d;
   public String e;
   public int f;
   public ArrayList<j> g;
   public boolean h;

   public f(Object unused) {
   }
}
