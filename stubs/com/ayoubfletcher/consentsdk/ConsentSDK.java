// Stand-in for ConsentSDK: no consent service can be had here, so every request is a plain one
// for the ad stand-ins.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }
}
