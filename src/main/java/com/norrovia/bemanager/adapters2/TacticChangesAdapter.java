/*
 * Renders tactics the user can switch to, each cell in one of three states: already selected,
 * usable (free or owned), or to be bought. The coin balance given at construction colours the
 * required-changes line, and the shop item list, which setShopItems can replace, decides ownership
 * by product id in hasProduct. Taps on the change button or on the purchase area reach an
 * OnTacticChangeListener as select or buy events. Views are recycled through a tagged holder, and
 * PagedArrayAdapter.getView is not called, so no load-more event fires from here.
 */
package com.norrovia.bemanager.adapters2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.PagedArrayAdapter;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.ShopItem;

import java.util.ArrayList;
import java.util.List;

public class TacticChangesAdapter extends PagedArrayAdapter<ConfigTactics> {

    Context context;
    /**
     * Set only in the constructor and compared with each tactic's getSales() to choose the colour
     * of the requirement text.
     */
    int userCoins;
    ImageLoader imageLoader;
    OnTacticChangeListener listener3;
    List<ShopItem> shopItems;

    public TacticChangesAdapter(Context context, int coins, List<ShopItem> items){
        super(context, R.layout.item_grid_tactic_changes);
        this.context = context;
        imageLoader = new ImageLoader();
        userCoins = coins;
        // A null list becomes an empty one so hasProduct can iterate without a null check.
        shopItems= items != null ? items : new ArrayList<ShopItem>();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        TacticChangesViewHolder vi;

        if (view == null || view.getTag() == null ||
                !(view.getTag() instanceof TacticChangesViewHolder)) {
            vi = new TacticChangesViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_grid_tactic_changes, null, false);

            vi.image = (ImageView) view.findViewById(R.id.item_grid_tactic_changes_iv_tactic);
            vi.name = (TextView) view.findViewById(R.id.item_grid_tactic_changes_tv_tactic_name);
            vi.changesRequired = (TextView) view.findViewById(R.id.item_grid_tactic_changes_tv_changes_required);
            vi.changeButton = (TextView) view.findViewById(R.id.item_grid_tactic_changes_btn_change);
            vi.selectedLabel = (TextView) view.findViewById(R.id.item_grid_tactic_changes_tv_selected);
            vi.changesIcon = (ImageView) view.findViewById(R.id.item_grid_tactic_changes_iv_changes);
            vi.purchaseLayout = (LinearLayout) view.findViewById(R.id.item_grid_tactic_changes_ly_purchase);
            vi.price = (TextView) view.findViewById(R.id.item_grid_tactic_changes_tv_price);
            view.setTag(vi);
        } else {
            vi = (TacticChangesViewHolder) view.getTag();
        }
        final ConfigTactics tactic = getItem(position);
        imageLoader.loadImage(context, tactic.getImage(), vi.image);
        vi.name.setText(tactic.getName());

        vi.changesRequired.setText(context.getString(R.string.need) + " " +
                tactic.getSales());
        // Red when the balance is below the requirement, green otherwise; e.g. 5 coins against 8
        // required is red, and 8 against 8 is green. Both branches set a colour because a recycled
        // view keeps whatever colour it last had.
        if(userCoins < tactic.getSales()){
            vi.changesRequired.setTextColor(context
                    .getResources().getColor(R.color.red_alert));
        }else{
            vi.changesRequired.setTextColor(context
                    .getResources().getColor(R.color.green2));
        }
        vi.price.setText(tactic.getCoins());

        // Old handlers are cleared first because a recycled cell may still carry one from a tactic
        // in another state; the branches below then attach at most one new handler.
        vi.changeButton.setOnClickListener(null);
        vi.purchaseLayout.setOnClickListener(null);

        if(tactic.isSelected()){
            vi.selectedLabel.setVisibility(View.VISIBLE);
            vi.changeButton.setVisibility(View.GONE);
            vi.changesRequired.setVisibility(View.INVISIBLE);
            vi.changesIcon.setVisibility(View.INVISIBLE);
            vi.purchaseLayout.setVisibility(View.GONE);

        }
        else if (tactic.getCoins().equalsIgnoreCase("0")|| hasProduct(tactic)) {
            vi.selectedLabel.setVisibility(View.GONE);
            vi.changeButton.setVisibility(View.VISIBLE);
            vi.changesRequired.setVisibility(View.VISIBLE);
            vi.changesIcon.setVisibility(View.VISIBLE);
            vi.purchaseLayout.setVisibility(View.GONE);

            vi.changeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener3 != null)
                        listener3.onTacticSelected(tactic);
                }
            });
        } else{
            // Otherwise the tactic has to be bought: the change button is hidden, the purchase
            // area with its price is shown, and tapping it reports onTacticBuy.
            vi.selectedLabel.setVisibility(View.GONE);
            vi.changeButton.setVisibility(View.GONE);
            vi.changesRequired.setVisibility(View.VISIBLE);
            vi.changesIcon.setVisibility(View.VISIBLE);
            vi.purchaseLayout.setVisibility(View.VISIBLE);

            vi.purchaseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener3.onTacticBuy(tactic);
                }
            });
        }
        return view;
    }

    class TacticChangesViewHolder{
        ImageView image;
        TextView name;
        TextView changesRequired;
        TextView changeButton;
        TextView selectedLabel;
        TextView price;
        ImageView changesIcon;
        LinearLayout purchaseLayout;
    }

    public void setListener(OnTacticChangeListener listener){
        listener3 = listener;
    }

    /**
     * Replacing the list invalidates the data set so every visible cell is rebuilt with the new
     * ownership state; null becomes an empty list.
     */
    public void setShopItems(List<ShopItem> members){
        shopItems = members != null ? members : new ArrayList<ShopItem>();
        this.notifyDataSetInvalidated();
    }

    public interface OnTacticChangeListener{
        void onTacticSelected(ConfigTactics tactic);
        void onTacticBuy(ConfigTactics tactic);
    }

    /**
     * Linear, case-insensitive match of the tactic's product id against each shop item; a null
     * tactic or an empty list gives false.
     */
    private boolean hasProduct(ConfigTactics tactics){
        boolean exist = false;
        if(tactics != null){
            for(ShopItem item : shopItems){
                if(tactics.getProductId().equalsIgnoreCase(item.getProductId()))
                    return true;
            }
        }
        return exist;
    }
}
