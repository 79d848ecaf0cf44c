/*
 * Adapts a list of Group records to RecyclerView rows showing name, invite link and icon, supports
 * name search through Filterable, and can delete a group from the database. The constructor sorts
 * the given list in place and keeps it twice: al is the full set the filter searches, and
 * alfiltered holds the rows shown. Both start as the same list, and each filter result replaces
 * alfiltered. Tapping a row stores the group in the shared constant and opens the join screen. The
 * delete icon, shown only when the delete flag is set, asks for confirmation and then removes the
 * group's id from six database paths.
 */
package cm.asly.groupwhats.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cm.asly.groupwhats.CM_ASLY_GROUPWHATS_Home;
import cm.asly.groupwhats.CM_ASLY_GROUPWHATS_JoinActivity;
import cm.asly.groupwhats.R;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CM_ASLY_GROUPWHATS_GroupListAdapter extends RecyclerView.Adapter<CM_ASLY_GROUPWHATS_GroupListAdapter.MyViewHolder> implements Filterable{

    Context con;
    /**
     * The view the offline snackbar attaches to.
     */
    View parent;
    ArrayList<CM_ASLY_GROUPWHATS_Group> alfiltered;
    /**
     * When true, every row shows its delete icon.
     */
    Boolean delete;
    ArrayList<CM_ASLY_GROUPWHATS_Group> al;
    /**
     * Keys of the all-categories and all-languages nodes; deleteGroup removes the group from these
     * aggregate nodes as well.
     */
    String allcategory= CM_ASLY_GROUPWHATS_Constant.cate[0];
    String allLanguage= CM_ASLY_GROUPWHATS_Constant.languages[0];
    public CM_ASLY_GROUPWHATS_GroupListAdapter(Context con,ArrayList<CM_ASLY_GROUPWHATS_Group> al,View parent,Boolean delete) {
        this.con=con;
        this.alfiltered=al;
        this.al=alfiltered;
        this.parent=parent;
        this.delete=delete;
        // Sorts the caller's own list, since no copy is made. Names "beta", "Alpha", "gamma" end
        // up in the order Alpha, beta, gamma.
        Collections.sort(alfiltered, new Comparator<CM_ASLY_GROUPWHATS_Group>() {
            @Override
            public int compare(CM_ASLY_GROUPWHATS_Group t1, CM_ASLY_GROUPWHATS_Group t2) {
                return t1.getName().compareToIgnoreCase(t2.getName());
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
          holder.name.setText(alfiltered.get(position).getName());
          holder.link.setText(alfiltered.get(position).getLink());
        String glink=alfiltered.get(position).getLink();
        // The invite code is the text after the last slash, so "abc/XYZ" gives "XYZ". With no
        // slash, lastIndexOf returns -1 and the whole link is kept.
        String code= glink.substring(glink.lastIndexOf("/") + 1);
          String icon="https://chat.whatsapp.com/invite/icon/"+code;
          // Glide loads the icon asynchronously; a recycled row issues a new request for its new
          // link.
          Glide.with(con).load(icon).into(holder.ivpic);
          holder.linear.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  // The chosen group reaches the join screen through this static field, not
                  // through the intent.
                  CM_ASLY_GROUPWHATS_Constant.gselected=alfiltered.get(position);
                  Intent i=new Intent(con, CM_ASLY_GROUPWHATS_JoinActivity.class);
                  con.startActivity(i);
              }
          });
          // Set on every bind, because recycled rows would otherwise keep the visibility of an
          // earlier row.
          holder.delete.setVisibility(delete ? View.VISIBLE : View.GONE);
          holder.delete.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {
                  LayoutInflater inflater = (LayoutInflater)
                          con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                  View dialogLayout = inflater.inflate(R.layout.cm_asly_groupwhats_dialog_layout,null);
                  final Dialog dialog= new Dialog(con,R.style.Theme_Transparent);
                  dialog.setContentView(dialogLayout);
                  Button btnallow=dialogLayout.findViewById(R.id.btnallow);
                  Button btndeny=dialogLayout.findViewById(R.id.btndeny);
                  TextView tvalert=dialogLayout.findViewById(R.id.tvalert);
                  tvalert.setText(R.string.deletedata);
                  btnallow.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                          // The removal is issued, then the dialog closes; the rows change only
                          // when the hosting screen's database listener reloads the list.
                          deleteGroup(position);
                          dialog.dismiss();
                      }
                  });
                  btndeny.setOnClickListener(new View.OnClickListener() {
                      @Override
                      public void onClick(View view) {
                          dialog.dismiss();
                      }
                  });
                  dialog.show();
              }
          });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.cm_asly_groupwhats_group_item,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return alfiltered.size();
    }

       /**
        * Reads category, language and id from alfiltered, so pos must be a position among the
        * shown rows. Online, it removes the id under the group's own category, the all-categories
        * node and the report node, each in both the group's language and the all-languages node.
        * Offline, an indefinite snackbar's Retry calls this again with the same position.
        */
       public void deleteGroup(final int pos){
          DatabaseReference database = FirebaseDatabase.getInstance().getReference();
           String category=alfiltered.get(pos).getCategory();
           String language=alfiltered.get(pos).getLanguage();
           String gid=alfiltered.get(pos).getId();
           if (CM_ASLY_GROUPWHATS_Helper.isNetworkAvailable(con)){
               // Each removeValue is issued on its own; none waits for another to complete.
               database.child(category).child(language).child(gid).removeValue(new DatabaseReference.CompletionListener() {
                   @Override
                   public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                   }
               });

               database.child(category).child(allLanguage).child(gid).removeValue(new DatabaseReference.CompletionListener() {
                   @Override
                   public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                   }
               });

               database.child(allcategory).child(allLanguage).child(gid).removeValue(new DatabaseReference.CompletionListener() {
                   @Override
                   public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                   }
               });

               database.child(allcategory).child(language).child(gid).removeValue(new DatabaseReference.CompletionListener() {
                   @Override
                   public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                   }
               });

               database.child(CM_ASLY_GROUPWHATS_Home.report).child(language).child(gid).removeValue(new DatabaseReference.CompletionListener() {
                   @Override
                   public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                   }
               });

               database.child(CM_ASLY_GROUPWHATS_Home.report).child(allLanguage).child(gid).removeValue(new DatabaseReference.CompletionListener() {
                   @Override
                   public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                       // Only this last-issued removal shows the message, once its own callback
                       // runs.
                       CM_ASLY_GROUPWHATS_Helper.show(con,"Group Deleted");
                   }
               });
           }else {
               Snackbar snackbar=Snackbar.make(parent,"No Internet Connection",Snackbar.LENGTH_INDEFINITE).setAction("Retry",new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       deleteGroup(pos);
                   }
               });
               snackbar.setActionTextColor(Color.RED);
               snackbar.show();
           }
       }

    @Override
    public Filter getFilter() {
        // A new Filter is made on each call; the search box asks for one on every text change.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<CM_ASLY_GROUPWHATS_Group> filteredList = new ArrayList<>();
                // An empty query returns the full list itself, for example when the search bar is
                // cleared.
                if (charString.isEmpty()) {

                    filteredList = al;
                } else {
                    // Keeps rows whose lowercased name contains the lowercased query; "fit"
                    // matches "Daily Fitness" but not "Chess".
                    for (CM_ASLY_GROUPWHATS_Group row : al) {

                        // case-insensitive match on the group name
                        if (row.getName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // performFiltering runs off the UI thread and leaves the shown list alone; it is
                // swapped only here, on the UI thread, before the notify.
                alfiltered = (ArrayList<CM_ASLY_GROUPWHATS_Group>) filterResults.values;
                // Full refresh, since the new list can differ from the old one at any position.
                notifyDataSetChanged();
            }
        };
    }


    /**
     * Finds each row's views once per inflated layout, so binding only sets their content.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView name,link;
        ImageView ivpic,delete;
        LinearLayout linear;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.tvname);
            link=itemView.findViewById(R.id.tvlink);
            delete=itemView.findViewById(R.id.ivdelete);


            linear=itemView.findViewById(R.id.linear);
            ivpic=itemView.findViewById(R.id.ivpic);
        }
    }
}
