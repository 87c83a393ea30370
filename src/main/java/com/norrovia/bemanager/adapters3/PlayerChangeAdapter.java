/*
 * Renders each Player from a paged list as a row for swapping lineup players, and a null item as
 * an open spot with a green button. Rows reuse a holder kept in the view tag. Each row's contract
 * button reports to the listener given to setListener. A player row reports the player itself. A
 * free-spot row reports an order derived from the adapter's formation, the row position and the
 * team key.
 */
package com.norrovia.bemanager.adapters3;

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
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.utils.TacticsUtils;

import java.util.List;

public class PlayerChangeAdapter extends PagedArrayAdapter<Player> {

	/**
	 * Callbacks fired by a row's contract button, one per click, chosen by whether the row holds a
	 * player.
	 */
	public interface PlayerChangeListener {
		void onFreeSpotClick(int order);

		void onPlayerClick(Player player);
	}

	/**
	 * Set once in the constructor and, together with teamKey, combined with the row position to
	 * turn a free-spot row into its order.
	 */
	int formation;
	String teamKey;
	/**
	 * Stays null until setListener is called; clicks before then do nothing.
	 */
	PlayerChangeListener listener4;
	ImageLoader imageLoader = new ImageLoader();

	public PlayerChangeAdapter(Context context, List<Player> playerList, int formation, String teamKey) {
		super(context, R.layout.item_list_player_change, playerList);
		this.teamKey = teamKey;
		this.formation = formation;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PlayerChangeViewHolder holder;

		// Reuses a recycled view only when its tag is this adapter's holder, so the cast below
		// cannot fail on a view tagged by something else.
		if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof PlayerChangeViewHolder)) {

			// Inflate from layout
			LayoutInflater inflater = LayoutInflater.from(getContext());
			// Passing false keeps the row detached; the parent only supplies layout parameters and
			// the list adds the row itself.
			convertView = inflater.inflate(R.layout.item_list_player_change, parent, false);

			holder = new PlayerChangeViewHolder();
			holder.countryFlag = (ImageView) convertView.findViewById(R.id.item_list_player_change_iv_flag);
			holder.teamShield = (ImageView) convertView.findViewById(R.id.item_list_player_change_iv_team);
			holder.playerAvatar = (ImageView) convertView.findViewById(R.id.item_list_player_change_iv_player);
			holder.nameText = (TextView) convertView.findViewById(R.id.item_list_player_change_tv_name);
			holder.pointsText = (TextView) convertView.findViewById(R.id.item_list_player_change_tv_points);
			holder.priceText = (TextView) convertView.findViewById(R.id.item_list_player_change_tv_price);
			holder.contractButton = convertView.findViewById(R.id.item_list_player_change_btn_contract);
			holder.contractText = (TextView) convertView.findViewById(R.id.item_list_player_change_tv_contract);
			holder.pointsContainer = (LinearLayout) convertView.findViewById(R.id.item_list_player_change_layout_points_value);

			convertView.setTag(holder);
		} else {
			holder = (PlayerChangeViewHolder) convertView.getTag();
		}

		// Load the content
		final Player player = getItem(position);

		// Check if it is an empty view
		if (player != null) {
			imageLoader.loadImage(getContext(), player.getPlayer_avatar(), holder.playerAvatar);
			imageLoader.loadImage(getContext(), player.getCountry_flag(), holder.countryFlag);
			imageLoader.loadImage(getContext(), player.getTeam_shield(), holder.teamShield);

			// Concatenating with "" shows "null" for a missing name instead of throwing.
			holder.nameText.setText("" + player.getName());
			holder.priceText.setText(player.getValue() + "M");

			holder.pointsText.setText(player.getTotal_points() + "PT");

			// Text, background and points visibility are set again here because a recycled row may
			// last have shown a free spot.
			holder.contractText.setText(getContext().getString(R.string.change));
			holder.contractText.setBackgroundResource(R.drawable.manager_button_selector);
			holder.pointsContainer.setVisibility(View.VISIBLE);
			
			// Case-insensitive match: "up" puts the up bullet before the name and "down" puts the
			// down bullet there. "keep", any other value or null clears the drawables, so a
			// recycled row never keeps a stale bullet.
			if(player.getStatusRound() != null){
				if (player.getStatusRound().equalsIgnoreCase("keep")){
					holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}else if (player.getStatusRound().equalsIgnoreCase("up")){
					holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bullet_lev_up, 0, 0, 0);
				}else if (player.getStatusRound().equalsIgnoreCase("down")){
					holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_bullet_lev_down, 0, 0, 0);
				}else{
					holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
			}else{
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
		} else {
			// A free-spot row blanks the flag, shield, price and points and hides the points
			// container, so data from a recycled player row does not show through.
			imageLoader.loadImageResource(getContext(), R.drawable.alineacion_nofoto, holder.playerAvatar);
			holder.countryFlag.setImageBitmap(null);
			holder.teamShield.setImageBitmap(null);
			holder.nameText.setText(getContext().getString(R.string.free_spot).toUpperCase());
			holder.priceText.setText("");
			holder.pointsText.setText("");
			holder.contractText.setText(getContext().getString(R.string.ocupar));
			holder.contractText.setBackgroundResource(R.drawable.manager_button_selector_green);
			holder.pointsContainer.setVisibility(View.GONE);
		}

		// A fresh listener on each bind captures this row's player and position and replaces
		// whatever the recycled view held.
		holder.contractButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (player == null) {
					if (listener4 != null) {
						// The order is computed at click time from the captured position, e.g. the
						// row at position 3 asks for the id at slot 3 of the current formation.
						int order = TacticsUtils.getPositionIdAt(formation, position, teamKey);
						listener4.onFreeSpotClick(order);
					}
				} else {
					if (listener4 != null) {
						listener4.onPlayerClick(player);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * The click handler reads the field at click time, so a new listener applies without rebinding
	 * rows.
	 */
	public void setListener(PlayerChangeListener listener) {
		this.listener4 = listener;
	}

	class PlayerChangeViewHolder {
		ImageView playerAvatar;
		ImageView teamShield;
		ImageView countryFlag;
		TextView nameText;
		TextView pointsText;
		TextView priceText;
		View contractButton;
		TextView contractText;
		LinearLayout pointsContainer;
	}
}
