/*
 * Lets the user submit a group with a name, an invite link, a language and a category, and stores
 * it in Firebase Realtime Database. onCreate wires the views and sets both choices to the first
 * entry of Constant.languages and Constant.cate, which act as "all" values. language() and
 * category() open dropdown popups that overwrite langselected and categoryselected. addnew()
 * checks connectivity, non-empty fields and the link pattern, then writes the group either once or
 * under four category/language paths that share one push key, with written() counting the four
 * completions. reset() restores the form after a successful add.
 */
package cm.asly.groupwhats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Constant;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Group;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Helper;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_ListViewAdapter;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_RelativePopupWindow;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CM_ASLY_GROUPWHATS_AddGroup extends Activity {

    EditText etname, etlink;
    TextView header,tvlselected,tvcselected;
    ImageView ivoption,ivcarrow,ivlarrow;
    /**
     * First entry of Constant.cate, used as the "all categories" value: it is the default choice
     * and a path segment every non-default group is also stored under.
     */
    String allcategory = CM_ASLY_GROUPWHATS_Constant.cate[0];
    /**
     * First entry of Constant.languages, playing the same "all" role for languages as allcategory
     * does for categories.
     */
    String allLanguage = CM_ASLY_GROUPWHATS_Constant.languages[0];
    Context context;
    DatabaseReference database;
    String langselected,categoryselected;
    LinearLayout addLinear;
    ProgressDialog pdialog;
    Pattern pattern;
    Matcher matcher;
    /**
     * Counts successful writes in the four-path branch of addnew. It is zeroed before each such
     * batch and checked by written().
     */
    int writes;
    String LINK_PATTERN = "^(?:http(?:|s)):\\/\\/chat\\.whatsapp\\.com\\/(?:|invite\\/)(?:[A-Za-z0-9\\-_#]+)$";



    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so this activity's text views pick up its
        // configured fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cm_asly_groupwhats_activity_add_group_new);
        // Keeps the screen on while this form is open.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        context=CM_ASLY_GROUPWHATS_AddGroup.this;
        etname=findViewById(R.id.etgname);
        etlink=findViewById(R.id.etglink);
        header=findViewById(R.id.my_header_text);
        tvlselected=findViewById(R.id.tvlselected);
        tvcselected = findViewById(R.id.tvcselected);
        ivoption=findViewById(R.id.ivoption);
        ivcarrow=findViewById(R.id.ivcarrow);
        ivlarrow=findViewById(R.id.ivlarrow);
        addLinear=findViewById(R.id.addlinear);

        database= FirebaseDatabase.getInstance().getReference();
        header.setText("Add New Group");
        // Hides the option icon of the shared header layout, since this screen offers no menu.
        ivoption.setVisibility(View.INVISIBLE);
        // Both selections start at the "all" values, matching the labels shown.
        langselected=allLanguage;
        categoryselected=allcategory;
        tvlselected.setText(langselected);
        tvcselected.setText(categoryselected);

        pdialog=new ProgressDialog(context);
        // Not cancelable, so the dialog stays until a completion or validation branch in addnew
        // dismisses it.
        pdialog.setCancelable(false);
        pdialog.setTitle("Please Wait");
        pdialog.setMessage("Adding Group..");

        // Compiled once here and reused for each submission in addnew.
        pattern = Pattern.compile(LINK_PATTERN);
    }

    /**
     * Click handler for the language selector: shows a popup list of Constant.languages anchored
     * to v and sized to the anchor's width.
     */
    public void language(final View v){

        LayoutInflater inflater = (LayoutInflater) CM_ASLY_GROUPWHATS_AddGroup.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinview = inflater.inflate(R.layout.cm_asly_groupwhats_listview_dropdown, null, false);

        final CM_ASLY_GROUPWHATS_RelativePopupWindow window = new CM_ASLY_GROUPWHATS_RelativePopupWindow();
        window.setContentView(spinview);

        // A third of the display height plus 30 px; for a 1920 px display that is 640 + 30 = 670
        // px.
        int theight=CM_ASLY_GROUPWHATS_Helper.getDisplayHeight(context)/3+30;

        // Set content width and height
        window.setWidth(v.getWidth());
        window.setHeight(theight);
        // Closes the popup window when touch outside of it - when looses focus
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.lang_background_btmcorner));
        ListView spinselect=spinview.findViewById(R.id.spinlist);
        CM_ASLY_GROUPWHATS_ListViewAdapter listviewAdapter=new CM_ASLY_GROUPWHATS_ListViewAdapter(context, CM_ASLY_GROUPWHATS_Constant.languages);
        spinselect.setAdapter(listviewAdapter);
        spinselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes Constant.languages, the same array given to the adapter, so the
                // tapped row and the stored value agree.
                langselected= CM_ASLY_GROUPWHATS_Constant.languages[position];
                tvlselected.setText(langselected);
                // dismiss also fires the listener set below, which restores the anchor's
                // background and arrow.
                window.dismiss();

            }
        });

        window.showOnAnchor(v, 2, 0);
        // Anchor and arrow switch to the "open" look while the popup shows; the dismiss listener
        // switches them back whether the popup closes by a pick or an outside touch.
        v.setBackgroundResource(R.drawable.lang_background_topcorner);
        ivlarrow.setImageResource(R.drawable.wup);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivlarrow.setImageResource(R.drawable.wdown);
                v.setBackgroundResource(R.drawable.lang_background);
            }
        });

    }
    /**
     * Same popup as language(), but listing Constant.cate at a quarter of the display height (480
     * px for a 1920 px display) and updating categoryselected.
     */
    public void category(final View v){

        LayoutInflater inflater = (LayoutInflater) CM_ASLY_GROUPWHATS_AddGroup.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View spinview = inflater.inflate(R.layout.cm_asly_groupwhats_listview_dropdown, null, false);

        int dispheight=CM_ASLY_GROUPWHATS_Helper.getDisplayHeight(context)/4;

        final CM_ASLY_GROUPWHATS_RelativePopupWindow window = new CM_ASLY_GROUPWHATS_RelativePopupWindow();
        window.setContentView(spinview);

        // Set content width and height
        window.setWidth(v.getWidth());
        window.setHeight(dispheight);
        // Closes the popup window when touch outside of it - when looses focus
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        window.setBackgroundDrawable(getResources().getDrawable(R.drawable.lang_background_btmcorner));
        ListView spinselect=spinview.findViewById(R.id.spinlist);
        CM_ASLY_GROUPWHATS_ListViewAdapter listviewAdapter=new CM_ASLY_GROUPWHATS_ListViewAdapter(context, CM_ASLY_GROUPWHATS_Constant.cate);
        spinselect.setAdapter(listviewAdapter);
        spinselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryselected=CM_ASLY_GROUPWHATS_Constant.cate[position];
                tvcselected.setText(categoryselected);
                window.dismiss();
            }
        });

        window.showOnAnchor(v, 2, 0);
        v.setBackgroundResource(R.drawable.lang_background_topcorner);
        ivcarrow.setImageResource(R.drawable.wup);
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ivcarrow.setImageResource(R.drawable.wdown);
                v.setBackgroundResource(R.drawable.lang_background);
            }
        });

    }

    /**
     * Called from the layout's button and from the Snackbar retry; the view argument is not read,
     * so null is accepted.
     */
    public void addnew(View v){
        if (CM_ASLY_GROUPWHATS_Helper.isNetworkAvailable(context)) {
            // The dialog is shown before validation, so every failing branch below must dismiss
            // it.
            pdialog.show();
            // Inputs are trimmed, so whitespace-only text counts as empty.
            final String name=etname.getText().toString().trim();
            final String link=etlink.getText().toString().trim();



            if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(link)){

                matcher = pattern.matcher(link);
                if (matcher.matches()){

                    // Local copies freeze the choices for this submission, so a reset() or a new
                    // pick while writes are pending does not change the group being saved.
                    final String categoryselected=this.categoryselected;
                    final String langselected=this.langselected;


                    // With both defaults the only path is allcategory/allLanguage, so one write
                    // suffices and its completion handles the dialog and reset directly.
                    if (categoryselected.equals(allcategory)&&langselected.equals(allLanguage)){
                        DatabaseReference pushref=database.child(allcategory).child(allLanguage);
                        // push() creates a unique key on the client; it becomes the group's id and
                        // the child name under which it is stored.
                        String key= pushref.push().getKey();
                        CM_ASLY_GROUPWHATS_Group group=new CM_ASLY_GROUPWHATS_Group();
                        group.setName(name);
                        group.setId(key);
                        group.setLink(link);
                        group.setCategory(categoryselected);
                        group.setLanguage(langselected);
                        pushref.child(key).setValue(group).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()){
                                    CM_ASLY_GROUPWHATS_Helper.show(context,"Group Added");
                                    pdialog.dismiss();
                                    reset();
                                }else {
                                    pdialog.dismiss();
                                    CM_ASLY_GROUPWHATS_Helper.show(context,"Error While Adding Group - aa");
                                }
                            }
                        });
                    }else {
                        // the group is written under every category/language combination it belongs to
                        writes=0;


                        // 1st  database.child(category).child(language)....case
                        DatabaseReference pushref=database.child(categoryselected).child(langselected);
                        // One key is generated and reused for all four paths, so the same group
                        // has the same id in every listing.
                        String key= pushref.push().getKey();
                        CM_ASLY_GROUPWHATS_Group group=new CM_ASLY_GROUPWHATS_Group();
                        group.setName(name);
                        group.setId(key);
                        group.setLink(link);
                        group.setCategory(categoryselected);
                        group.setLanguage(langselected);
                        pushref.child(key).setValue(group).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()){
                                    // The four writes run in parallel, in no fixed order; each
                                    // successful one is counted by written().
                                    written();
                                }else {
                                    // A failing write dismisses the dialog and shows its own
                                    // message. It does not call written(), so that batch can reach
                                    // at most three counts and "Group Added" does not show.
                                    pdialog.dismiss();
                                    CM_ASLY_GROUPWHATS_Helper.show(context,"Error While Adding Group - oo");
                                }
                            }
                        });

                        // 2nd  database.child(category).child(alllang)....case
                        database.child(categoryselected).child(allLanguage).child(key).setValue(group).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()){
                                    written();
                                }else {
                                    pdialog.dismiss();
                                    CM_ASLY_GROUPWHATS_Helper.show(context,"Error While Adding Group - oa");
                                }
                            }
                        });
                        // 3rd  database.child(cate_all).child(alllang)....case
                        database.child(allcategory).child(allLanguage).child(key).setValue(group).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()){
                                    written();
                                }else {
                                    pdialog.dismiss();
                            CM_ASLY_GROUPWHATS_Helper.show(context,"Error While Adding Group - aa");
                                }
                            }
                        });

                        // 4rth database.child(cate_all).child(lang)....case
                        database.child(allcategory).child(langselected).child(key).setValue(group).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()){
                                    written();
                                }else {
                                    pdialog.dismiss();
                                    CM_ASLY_GROUPWHATS_Helper.show(context,"Error While Adding Group - ao");
                                }
                            }
                        });
                    }
                }else {
                    // The link fails the pattern, so nothing is written.
                    pdialog.dismiss();
                    CM_ASLY_GROUPWHATS_Helper.show(context,"Link is Invalid");
                }

            }
            else {
                pdialog.dismiss();
                CM_ASLY_GROUPWHATS_Helper.show(context,"Details are Empty");
            }


        }
        else {

            // Offline: nothing is validated or written, and an indefinite Snackbar offers a retry.
            Snackbar snackbar = Snackbar
                    .make(addLinear, "No Internet Connection", Snackbar.LENGTH_INDEFINITE)
                    .setAction("Retry", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry reruns the whole check, so if the device is still offline a
                            // new Snackbar appears.
                            addnew(null);

                        }
                    });

            snackbar.setActionTextColor(Color.RED);
            snackbar.show();


        }
    }
    /** "Group Added" shows, and the form resets, once all four writes of the group have succeeded. */
    void written(){
        // Pre-increment compares the new count: after three successes writes is 3, and the fourth
        // makes it 4 and completes the add. Only the four-path branch calls this, and it relies on
        // writes being zeroed before that batch.
        if (++writes == 4){
            CM_ASLY_GROUPWHATS_Helper.show(context,"Group Added");
            pdialog.dismiss();
            reset();
        }
    }

    /**
     * Clears both fields and returns both selections and their labels to the "all" defaults set in
     * onCreate.
     */
    public void reset(){
        etname.setText("");
        etlink.setText("");
        langselected=allLanguage;
        categoryselected=allcategory;
        tvlselected.setText(langselected);
        tvcselected.setText(categoryselected);

    }

    /**
     * Layout click handler for the back control, sharing onBackPressed's behavior.
     */
    public void back(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
