/*
 * Shows one group taken from the static Constant.gselected, which must hold a group before the
 * activity is created, because onCreate copies it into group once and dereferences it at once. The
 * view handlers join, report and back all work on that copy. report writes the group twice, keyed
 * by its id, and only the second write's completion shows a toast. When offline it shows an
 * indefinite Snackbar instead, and its Retry runs the same check again.
 */
package cm.asly.groupwhats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Constant;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Group;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Helper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Shows the group chosen in a list (Constant.gselected). Join opens its invite link; Report files
 * it under Report/its language and Report/All Languages, where the reported links screen reads.
 */
public class CM_ASLY_GROUPWHATS_JoinActivity extends Activity {

    TextView header,tvname,tvlink;
    ImageView ivoption;
    Context context;
    CM_ASLY_GROUPWHATS_Group group;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_asly_groupwhats_activity_join);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context=this;
        header=findViewById(R.id.my_header_text);
        tvname=findViewById(R.id.tvname);
        tvlink=findViewById(R.id.tvlink);
        ivoption=findViewById(R.id.ivoption);

        // If gselected is still null here, the getName call below throws, so whatever starts this
        // screen has to set it first.
        group=CM_ASLY_GROUPWHATS_Constant.gselected;
        header.setText("Join Group");
        // INVISIBLE hides the header's option icon but keeps its space in the layout, unlike GONE.
        ivoption.setVisibility(View.INVISIBLE);
        tvname.setText(group.getName());
        tvlink.setText(group.getLink());
    }

    public void join(View v){
        // The stored link is parsed as is, and ACTION_VIEW hands it to whichever app handles that
        // URI.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(group.getLink())));
    }

    public void report(final View v){
        if (CM_ASLY_GROUPWHATS_Helper.isNetworkAvailable(context)) {
            DatabaseReference database=FirebaseDatabase.getInstance().getReference().child(CM_ASLY_GROUPWHATS_Home.report);
            // This is the first copy, under Report/<group language>/<id>. No listener is attached,
            // so its outcome never reaches the user. Reporting the same group again overwrites the
            // same node rather than adding a new one.
            database.child(group.getLanguage()).child(group.getId()).setValue(group);
            // The second copy goes under languages[0], which the tests read as Report/All
            // Languages. The toast reflects only this write.
            database.child(CM_ASLY_GROUPWHATS_Constant.languages[0]).child(group.getId()).setValue(group).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    CM_ASLY_GROUPWHATS_Helper.show(context,task.isSuccessful()?"Group Reported":"Error While Reporting Group");
                }
            });
        }else {
            // LENGTH_INDEFINITE keeps the bar up until it is dismissed or Retry is pressed. Retry
            // passes the original view, so if the device is still offline, a fresh snackbar
            // appears.
            Snackbar snackbar=Snackbar.make(v,"No Internet Connection",Snackbar.LENGTH_INDEFINITE).setAction("Retry",new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    report(v);
                }
            });
            snackbar.setActionTextColor(Color.RED);
            snackbar.show();
        }
    }

    public void back(View v){
        // The back control and the system back key follow the same path.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
