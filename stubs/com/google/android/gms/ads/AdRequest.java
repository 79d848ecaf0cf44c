// Stand-in for AdMob's ad request: the ad stand-ins take it and serve nothing.
package com.google.android.gms.ads;

public class AdRequest {
}
