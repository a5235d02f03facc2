package com.hf.findlostdevice;

/** Build constants of the regular flavor. */
public final class BuildConfig {
   public static final String FLAVOR = "regular";

   private BuildConfig() {
   }
}
