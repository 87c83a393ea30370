/*
 * Shows each ConfigTactics as a grid cell with its image and name, and passes the tactic to an
 * OnTacticClickListener when the cell's change button is tapped. getView reuses a recycled cell
 * through a TacticViewHolder tag and rebinds the image, the name and the click handler on every
 * call. It does not call PagedArrayAdapter.getView, so that class's load-more trigger never fires
 * from here.
 */
package com.norrovia.bemanager.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigTactics;

public class TacticAdapter extends PagedArrayAdapter<ConfigTactics>{
  Context context;
  ImageLoader imageLoader = new ImageLoader();

  OnTacticClickListener listener2;

  public TacticAdapter(Context context){
    super(context, R.layout.item_grid_tactic);
    this.context = context;

  }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        TacticViewHolder vi;

        // A recycled view is reused only if its tag is a TacticViewHolder; any other view is
        // replaced by a fresh inflation, so the casts below always hold.
        if (view == null || view.getTag() == null ||
                !(view.getTag() instanceof TacticViewHolder)) {
            vi = new TacticViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_grid_tactic, null, false);

            vi.image = (ImageView) view.findViewById(R.id.item_grid_tactic_iv_tactic);
            vi.name = (TextView) view.findViewById(R.id.item_grid_tactic_tv_tactic_name);
            vi.changeButton = (TextView) view.findViewById(R.id.item_grid_tactic_btn_change);
            view.setTag(vi);
        } else {
            vi = (TacticViewHolder) view.getTag();
        }
        final ConfigTactics tactic = getItem(position);

        imageLoader.loadImage(context, tactic.getImage(), vi.image);
        vi.name.setText(tactic.getName());
        // The handler is replaced on each bind so a recycled cell reports the tactic now at this
        // position. listener2 is read at click time, so a listener set after binding still
        // receives the tap.
        vi.changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener2 != null)
                    listener2.onTacticClick(tactic);
            }
        });
        return view;
    }

    class TacticViewHolder{
        ImageView image;
        TextView name;
        TextView changeButton;
    }

    public void setOnTacticClickListener(OnTacticClickListener listener){
        listener2 = listener;
    }

    public interface OnTacticClickListener{
        void onTacticClick(ConfigTactics tactic);
    }
}
