/*
 * Spinner adapter for budget options. Each BudgetSpinner is shown as its value with an "M" suffix,
 * and its difficulty in brackets on a second line. The entry at position 0 shows only the bare
 * value. The closed spinner and the dropdown rows both inflate item_spinner_team and reuse
 * convertView when one is passed in.
 */
package com.norrovia.bemanager.adapters.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.models.BudgetSpinner;

import java.util.List;

public class BudgetSpinnerAdapter extends PagedArrayAdapter<BudgetSpinner> {
    Context context;


    //region Constructor
    public BudgetSpinnerAdapter(Context context, List<BudgetSpinner> items) {
        // simple_list_item_1 goes to the base class, but the views returned below are inflated
        // from item_spinner_team.
        super(context, android.R.layout.simple_list_item_1,items);

        this.context = context;
        setDropDownViewResource(R.layout.item_spinner_team);


    }
    //endregion

    //region Override Methods

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        super.getView(position, convertView, parent);

        View v = convertView;

        // A recycled view is reused, so the layout is inflated only for new rows.
        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.item_spinner_team, parent, false);
        }

        BudgetSpinner budget = getItem(position);

        String item = budget.getBudgetValue();

        TextView textView = (TextView) v.findViewById(R.id.item_spinner_team_tv_name);

        // Position 0 skips the suffix and the difficulty. For example, value "50" with difficulty
        // "Easy" at position 2 reads "50M", then "(Easy)" on the next line.
        if (position > 0) {
            String text = item + "M\n(" + budget.getBudgetDifficult() + ")";
            textView.setText(text);
        } else {
            textView.setText(item);
        }

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = LayoutInflater.from(context);
            v = vi.inflate(R.layout.item_spinner_team, parent, false);
        }

        BudgetSpinner budget = getItem(position);

        String item = budget.getBudgetValue();

        TextView textView = (TextView) v.findViewById(R.id.item_spinner_team_tv_name);

        // Same formatting as getView, so the open list matches the closed spinner.
        if (position > 0) {
            String text = item + "M\n(" + budget.getBudgetDifficult() + ")";
            textView.setText(text);
        } else {
            textView.setText(item);
        }
        return v;
    }

    @Override
    public void addAllItems(List<BudgetSpinner> items) {
        // Appends each item in list order through the inherited add.
        for (BudgetSpinner item : items)
            add(item);
    }


    //endregion

}
