/*
 * Spinner adapter for ReportOptions. Each option is shown as an icon and a description from
 * spinner_report_item, with the text tinted by the option's status. Every row reports itself as
 * enabled and selectable.
 */
package com.norrovia.bemanager.adapters.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.models.ReportOptions;

import java.util.List;

public class ReportOptionsSpinnerAdapter extends PagedArrayAdapter<ReportOptions> {
    Context context;


    //region Constructor
    public ReportOptionsSpinnerAdapter(Context context, List<ReportOptions> items) {
        super(context, android.R.layout.simple_list_item_1,items);

        this.context = context;



    }
    //endregion



    //region Override Methods

    @Override
    public boolean isEnabled(int position) {
        // Every position is selectable.
        return true;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.spinner_report_item, parent, false);
        }

        ReportOptions op = getItem(position);

        ImageView iv = (ImageView) v.findViewById(R.id.spinner_report_item_iv);
        TextView tv = (TextView) v.findViewById(R.id.spinner_report_item_tv);

        tv.setText(op.getDescription());
        // The model supplies the drawable resource id directly.
        iv.setImageResource(op.getImageId());

        // Status 0 gets black_trans_70; any other status, negative ones included, gets
        // green_teams_list_1.
        if(op.getStatus() == 0){
            tv.setTextColor(context.getResources().getColor(R.color.black_trans_70));

        }else{
            tv.setTextColor(context.getResources().getColor(R.color.green_teams_list_1));

        }

        return v;
    }



    @Override
    public void addAllItems(List<ReportOptions> items) {
        // Appends each option in list order through the inherited add.
        for (ReportOptions op : items)
            add(op);
    }



    //endregion

}
