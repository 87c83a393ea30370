/*
 * Shows a list of strings in a dialog with no title and a transparent window, and hands the tapped
 * string to a registered listener. newInstance packs the list and the round flag into the
 * arguments bundle. onCreateDialog reads them back, builds a RoundAdapter over the list, sends
 * item taps to onItemClick and dismisses the dialog on taps on the margin view. When the round
 * flag is set, each row shows the R.string.jornada text before the item, but the listener still
 * receives the bare item. setListener has to be called before the user can tap a row, because
 * onItemClick calls the listener without a null check.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovia.bemanager.R;

import java.util.ArrayList;
import java.util.List;

public class ListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    View rootView;
    View marginView;
    ListView listView;
    RoundAdapter adapter;
    ItemSelectListener listener;

    /**
     * Filled from the arguments in onCreateDialog, so it stays false and null until the dialog is
     * built.
     */
    boolean round;
    ArrayList<String> roundList;

    /**
     * The list and flag go into the arguments bundle so the framework can recreate the fragment
     * with the same data; these keys must match the ones read in onCreateDialog.
     */
    public static ListDialogFragment newInstance(ArrayList<String> roundList, boolean isRound) {

        ListDialogFragment fragment = new ListDialogFragment();

        Bundle args = new Bundle();
        args.putStringArrayList("com.norrovia.bemanager.extras.round_list", roundList);
        args.putBoolean("round", isRound);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        rootView = View.inflate(getActivity(), R.layout.list_dialog_fragment, null);
        listView = (ListView) rootView.findViewById(android.R.id.list);
        marginView = rootView.findViewById(R.id.screen_margin_v);

        // Get params
        Bundle mArgs = getArguments();
        // With no arguments, roundList stays null and round stays false.
        if(mArgs != null) {
            roundList = mArgs.getStringArrayList("com.norrovia.bemanager.extras.round_list");
            round = mArgs.getBoolean("round");
        }

        // An empty prefix makes RoundAdapter show the items unchanged. For example, with round
        // true and items "1" and "2", the rows read "<jornada text> 1" and "<jornada text> 2".
        String text = round ? getActivity().getResources().getString(R.string.jornada) : "";
        adapter = new RoundAdapter(getActivity(), R.layout.list_dialog_item, roundList, text);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Tapping the view with id screen_margin_v closes the dialog without a selection.
        marginView.setOnClickListener(new CloseClickListener());

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(rootView);
        dialog.show();
        return dialog;
    }

    /**
     * Reuses recycled row views and optionally puts a prefix before each item's text.
     */
    private class RoundAdapter extends ArrayAdapter<String> {

        Context context;
        ArrayList<String> items;
        int layoutRes;
        String prefix;

        public RoundAdapter(Context context, int layoutId, List<String> items, String textPrefix) {
            super(context, layoutId, items);
            this.context = context;
            // The cast succeeds only if the caller passed an ArrayList, which holds for the list
            // built in onCreateDialog.
            this.items = (ArrayList<String>) items;
            this.layoutRes = layoutId;
            this.prefix = textPrefix;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if(view == null) {
                view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            }

            TextView tv = (TextView) view.findViewById(android.R.id.text1);

            String item = getItem(position);
            // Null and "" both count as no prefix; any other prefix is joined to the item with a
            // single space.
            if(prefix != null && !prefix.equalsIgnoreCase("")) {
                tv.setText(prefix + " " + item);
            } else {
                tv.setText(item);
            }

            return view;
        }
    }

    private class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ListDialogFragment.this.dismiss();
        }
    }

    public void setListener(ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter item, not the displayed text, is reported, so the prefix never reaches the
        // listener.
        String selectedTextRound = null;
        if(adapter != null) {
            selectedTextRound = adapter.getItem(position);
        }

        if(selectedTextRound != null) {
            listener.onRoundSelected(selectedTextRound);
            // The dialog closes only after the listener has handled the selection.
            ListDialogFragment.this.dismiss();
        }
    }

    public interface ItemSelectListener {
        void onRoundSelected(String roundText);
    }
    
}
