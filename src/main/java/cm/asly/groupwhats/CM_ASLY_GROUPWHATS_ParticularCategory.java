/*
 * Shows the groups stored under the currently selected category for one language, read live from a
 * Firebase Realtime Database path of the form category/language, with a language dropdown and a
 * name search box. onCreate wires the views and calls setData with the first language. setData
 * attaches a value listener, and every database update refills the shared list al and builds a
 * fresh adapter over it. The search box feeds that adapter's filter, and picking a language calls
 * setData again, which swaps the listener. At most one listener is attached at a time, tracked by
 * listener and langdatabase, and onDestroy removes it.
 */
package cm.asly.groupwhats;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Constant;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Group;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_GroupListAdapter;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_Helper;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_ListViewAdapter;
import cm.asly.groupwhats.util.CM_ASLY_GROUPWHATS_RelativePopupWindow;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Locale;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CM_ASLY_GROUPWHATS_ParticularCategory extends Activity {

    RecyclerView rcv;
    TextView header,tvselected,nodata;
    ImageView ivoption,ivarrow;
    LinearLayout linearsearch;
    EditText etsearch;
    CM_ASLY_GROUPWHATS_GroupListAdapter adapter;
    RelativeLayout relpc;
    /**
     * Language key currently loaded; it is both the label shown in tvselected and the child key
     * read under the category node.
     */
    String langselected;
     Context context;
    /**
     * database points at the selected category node; langdatabase is its child for the loaded
     * language and is where listener is attached, so the two must change together.
     */
    DatabaseReference database,langdatabase;
    /**
     * Stays null until the first setData call made while online.
     */
    ValueEventListener listener;
    ProgressDialog pdialog;
    /**
     * Handed to each adapter built in onDataChange, which sorts this same list by name; it is
     * cleared and refilled on every database update.
     */
    ArrayList<CM_ASLY_GROUPWHATS_Group> al =new ArrayList<>();
    /**
     * 0 while the search bar is hidden, 1 while it is shown; only option changes it.
     */
    int search = 0;

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context so the Calligraphy library can apply its configured fonts to the
        // views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_asly_groupwhats_activity_particular_category_new);
        // Keeps the screen from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        context=this;
        rcv=findViewById(R.id.rcvgrouplist);
        header=findViewById(R.id.my_header_text);
        tvselected=findViewById(R.id.tvselected);
        nodata=findViewById(R.id.tvnodata);
        ivoption=findViewById(R.id.ivoption);
        ivarrow=findViewById(R.id.ivarrow);
        relpc=findViewById(R.id.relpc);
        linearsearch=findViewById(R.id.linearsearch);
        etsearch=findViewById(R.id.etsearch);
        // In the report category the title becomes the category key with "ed Links" appended;
        // setData repeats the same check to turn on delete buttons in the list.
        if (CM_ASLY_GROUPWHATS_Constant.selected.equals(CM_ASLY_GROUPWHATS_Home.report)){
            header.setText(CM_ASLY_GROUPWHATS_Constant.selected+"ed Links");
        }else {
            header.setText(CM_ASLY_GROUPWHATS_Constant.selected);
        }
        ivoption.setImageResource(R.drawable.btn_search);
        LinearLayoutManager manager=new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        rcv.setLayoutManager(manager);
        rcv.setItemAnimator(new DefaultItemAnimator());
        // Starts on entry 0 of the languages array, the all-languages node.
        langselected= CM_ASLY_GROUPWHATS_Constant.languages[0];
        tvselected.setText(langselected);
        database= FirebaseDatabase.getInstance().getReference().child(CM_ASLY_GROUPWHATS_Constant.selected);
        pdialog=new ProgressDialog(context);
        // Not cancelable, so the user waits until the load either finishes or fails, both of which
        // dismiss it.
        pdialog.setCancelable(false);
        pdialog.setTitle("Please Wait");
        pdialog.setMessage("Loading Groups..");
        // Loads before the search watcher is attached; the adapter stays null until the first
        // non-empty result, and the watcher checks for that.
        setData(langselected);
        addListener();
    }

     /**
      * Toggles the search bar. Hiding it clears the text, which fires onTextChanged with an empty
      * query and so restores the full list, then closes the keyboard if some view has focus.
      */
     public void option(View v){
        if (search == 0){
            linearsearch.setVisibility(View.VISIBLE);
            search=1;
        }else {
            etsearch.setText("");
            linearsearch.setVisibility(View.GONE);
            search=0;
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
     }
    public void addListener(){
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Lowercased with the default locale; the adapter lowercases the query again
                // before matching.
                String text = etsearch.getText().toString().toLowerCase(Locale.getDefault());
                // Before the first non-empty load there is no adapter, so typing then does
                // nothing.
                if (adapter != null){
                    adapter.getFilter().filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

  public void language(View v){
      LayoutInflater inflater = (LayoutInflater)
              getSystemService(LAYOUT_INFLATER_SERVICE);

      View popupView = inflater.inflate(R.layout.cm_asly_groupwhats_listview_dropdown,null,false);

      final CM_ASLY_GROUPWHATS_RelativePopupWindow popupWindow = new CM_ASLY_GROUPWHATS_RelativePopupWindow();
      popupWindow.setContentView(popupView);
      // The popup is exactly as wide as the language button it drops from.
      popupWindow.setWidth(v.getWidth());
      popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
      popupWindow.setFocusable(true);
      popupWindow.setOutsideTouchable(true);
      popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.lang_background_btmcorner));
      ListView listView = popupView.findViewById(R.id.spinlist);
      CM_ASLY_GROUPWHATS_ListViewAdapter listViewAdapter = new CM_ASLY_GROUPWHATS_ListViewAdapter(context, CM_ASLY_GROUPWHATS_Constant.languages);
      listView.setAdapter(listViewAdapter);
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          @Override
          public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The position maps straight into the languages array, because the dropdown adapter
               // shows that same array in order.
               langselected=CM_ASLY_GROUPWHATS_Constant.languages[position];
               tvselected.setText(langselected);
              setData(langselected);
              popupWindow.dismiss();
          }
      });
      popupWindow.showOnAnchor(v, 2, 0);
      // While the popup is open, the anchor gets a top-rounded background and the arrow points up;
      // the dismiss listener restores both however the popup closes.
      v.setBackgroundResource(R.drawable.lang_background_topcorner);
      ivarrow.setImageResource(R.drawable.wup);
      popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
          @Override
          public void onDismiss() {
              ivarrow.setImageResource(R.drawable.wdown);
              v.setBackgroundResource(R.drawable.lang_background);
          }
      });
  }

  /**
   * Loads the groups of the selected category for one language key and keeps listening for
   * changes. Each call first removes the listener of the language loaded before.
   */
  public void setData(final String language){
      // Offline, nothing is detached and the current listener stays attached; only the snackbar
      // below appears.
      if (CM_ASLY_GROUPWHATS_Helper.isNetworkAvailable(context)) {
          pdialog.show();
          // Detaches from the previous language before langdatabase is reassigned; otherwise the
          // old reference would keep firing and overwrite al with another language's groups.
          if (listener != null){
              langdatabase.removeEventListener(listener);
          }
          langdatabase = database.child(language);
          // addValueEventListener returns the listener, which is kept so it can be removed later.
          // It fires once with the current data and again on each change under category/language.
          listener = langdatabase.addValueEventListener(new ValueEventListener() {
              @Override
              public void onDataChange(DataSnapshot dataSnapshot) {
                  // Cleared first, so each snapshot replaces the list instead of appending to it.
                  al.clear();
                  for (DataSnapshot ds : dataSnapshot.getChildren()) {
                      CM_ASLY_GROUPWHATS_Group group = ds.getValue(CM_ASLY_GROUPWHATS_Group.class);
                      al.add(group);
                  }
                  // On an empty result the "no data" text replaces the list, and the adapter is
                  // not rebuilt.
                  if (al.size() == 0) {
                      nodata.setVisibility(View.VISIBLE);
                      rcv.setVisibility(View.GONE);
                  } else {
                      rcv.setVisibility(View.VISIBLE);
                      nodata.setVisibility(View.GONE);
                      // A new adapter is built for each snapshot; its delete flag is true only in
                      // the report category.
                      if (CM_ASLY_GROUPWHATS_Constant.selected.equals(CM_ASLY_GROUPWHATS_Home.report)){
                          adapter = new CM_ASLY_GROUPWHATS_GroupListAdapter(context, al, relpc,true);
                      }else {
                          adapter = new CM_ASLY_GROUPWHATS_GroupListAdapter(context, al, relpc,false);
                      }
                      rcv.setAdapter(adapter);
                  }
                  pdialog.dismiss();
              }
              @Override
              public void onCancelled(DatabaseError databaseError) {
                  pdialog.dismiss();
                  CM_ASLY_GROUPWHATS_Helper.show(context, "Error While Loading Data : " + databaseError.toString());
              }
          });
      }else {
          rcv.setVisibility(View.GONE);
          // An indefinite snackbar stays until Retry, which reruns setData with the same language
          // key.
          Snackbar snackbar=Snackbar.make(relpc,"No Internet Connection",Snackbar.LENGTH_INDEFINITE).setAction("Retry",new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  setData(language);
              }
          });
          snackbar.setActionTextColor(Color.RED);
          snackbar.show();
      }
  }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // listener is only set in setData, right after langdatabase, so whenever it is non-null
        // there is a reference to remove it from.
        if (listener != null){
            langdatabase.removeEventListener(listener);
        }
    }

    public void back(View v){
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
