/*
 * Static helpers, each working from the caller's Context. share and rate both build the app's
 * store URL through storePage from the package name. share offers it as plain text through a
 * chooser, and rate opens it with a view intent.
 */
package cm.asly.groupwhats.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

/**
 * Small helpers the screens share: network state, toasts, sharing and rating the app.
 */
public class CM_ASLY_GROUPWHATS_Helper {

    static String storePage(Context context){
        return "https://play.google.com/store/apps/details?id="+context.getPackageName();
    }

    public static boolean isNetworkAvailable(Context context){
        ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info=manager.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, so null counts as
        // offline, as does a network that exists but is not connected.
        return info!=null&&info.isConnected();
    }

    public static void show(Context context,String message){
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }

    public static void share(Context context){
        Intent intent=new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT,"Find and join WhatsApp groups by category and language: "+storePage(context));
        context.startActivity(Intent.createChooser(intent,"Share via"));
    }

    public static void rate(Context context){
        context.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(storePage(context))));
    }

    public static int getDisplayHeight(Context context){
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
