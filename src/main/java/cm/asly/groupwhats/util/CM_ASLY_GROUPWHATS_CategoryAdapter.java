/*
 * Feeds a RecyclerView with one image per entry of an int array of drawable resource ids. The item
 * count is the array length, so every bound position indexes inside the array. Rows are inflated
 * from the category item layout, and each holder finds its image view once.
 */
package cm.asly.groupwhats.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cm.asly.groupwhats.R;

/**
 * List of category icons; each position shows the drawable at that index of the given resource
 * array.
 */
public class CM_ASLY_GROUPWHATS_CategoryAdapter extends RecyclerView.Adapter<CM_ASLY_GROUPWHATS_CategoryAdapter.MyViewHolder>{

    Context con;
    int[] ar;
    public CM_ASLY_GROUPWHATS_CategoryAdapter(Context con, int[] ar) {
        this.con=con;
        this.ar=ar;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            // With a three-entry array, positions 0 to 2 bind ar[0] to ar[2]; the image is
            // replaced on every bind, so a recycled row never keeps its old icon.
            holder.ivcate.setImageResource(ar[position]);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.cm_asly_groupwhats_category_item,parent,false);
        return new MyViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return ar.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView ivcate;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivcate=itemView.findViewById(R.id.ivcate);

        }
    }
}
