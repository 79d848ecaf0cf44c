package cm.asly.groupwhats.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cm.asly.groupwhats.R;

/**
 * Plain list adapter for the language and category dropdowns; item i shows arr[i].
 */
public class CM_ASLY_GROUPWHATS_ListViewAdapter extends BaseAdapter{
    String[] arr;
    Context con;
    public CM_ASLY_GROUPWHATS_ListViewAdapter(Context con, String[] arr) {
        this.arr=arr;
        this.con=con;
    }

    @Override
    public int getCount() {
        return arr.length;
    }

    @Override
    public Object getItem(int i) {
        return arr[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row returns id 0; the click handler uses the position, not the id.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)
                con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a new row on each call without reusing the recycled view; fine for the short
        // dropdown lists.
        View spinview = inflater.inflate(R.layout.cm_asly_groupwhats_list_item_spin,viewGroup,false);
        TextView tvitem=spinview.findViewById(R.id.tvitem);
        tvitem.setText(arr[i]);
        return spinview;
    }
}
