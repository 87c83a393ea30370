/*
 * Shows a title-less popup with one player's points for a round: avatar, team shield, nick, role
 * badge, a points value coloured according to its size, and a per-event points breakdown.
 * newInstance packs the player and strings into fragment arguments, and onCreateDialog reads them
 * back, binds the views and wires three click targets. Tapping the margin or the close icon
 * dismisses the popup. Tapping the dialog body opens the player detail screen and then dismisses.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.PlayerDetailActivity;
import com.norrovia.bemanager.adapters3.PointsSummaryAdapter;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.PlayerInfo;
import com.norrovia.bemanager.models.PlayerMatch;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;

public class PlayerPointsDialog extends DialogFragment {

	ImageLoader imageLoader;
	View dialogView, marginView, closeView;
	PlayerMatch player;
	String round, shield, competitionId;

	/**
	 * These argument keys must match the ones read in onCreateDialog; the player key uses a
	 * different prefix from the other extras, so both sides must keep it exactly as written.
	 */
	public static PlayerPointsDialog newInstance(PlayerMatch pm, String competitionId, String round, String shield) {
		PlayerPointsDialog dialog = new PlayerPointsDialog();
		Bundle args = new Bundle();
		args.putParcelable("com.rdf.norrovia.bemanager.extras.player", pm);
		args.putString("round", round);
		args.putString("com.norrovia.bemanager.extras.shield", shield);
		args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		dialogView = View.inflate(getActivity(), R.layout.player_points_dialog, null);
		marginView = dialogView.findViewById(R.id.screen_margin_v);
		closeView = dialogView.findViewById(R.id.close_iv);
		imageLoader = ((BSManagerApp) getActivity().getApplication()).getHelper();

		marginView.setOnClickListener(new DismissClickListener());
		closeView.setOnClickListener(new DismissClickListener());

		Bundle bundle = getArguments();
		if (bundle != null) {
			player = bundle.getParcelable("com.rdf.norrovia.bemanager.extras.player");
			round = bundle.getString("round");
			shield = bundle.getString("com.norrovia.bemanager.extras.shield");
			competitionId = bundle.getString("com.norrovia.bemanager.extras.competition_id");
		}

		// Without a player, the views keep their layout defaults.
		if (player != null)
			bindPlayer();

		dialogView.findViewById(R.id.players_points_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putParcelable("com.rdf.norrovia.bemanager.extras.player", new PlayerInfo(player));
				// String concatenation always puts a String extra; when competitionId is null the
				// value is the text "null".
				b.putString("com.norrovia.bemanager.extras.league_id", "" + competitionId);
				Intent i = new Intent(getActivity(), PlayerDetailActivity.class);
				i.putExtras(b);
				startActivity(i);
				dismiss();
			}
		});

		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(dialogView);
		dialog.show();

		return dialog;

	}

	/**
	 * Expects player to be set; it returns early only when dialogView is null.
	 */
	public void bindPlayer() {

		if (dialogView == null)
			return;

		// Find views
		TextView playerName = (TextView) dialogView.findViewById(R.id.player_name_tv);
		TextView playerRole = (TextView) dialogView.findViewById(R.id.player_role_tv);
		TextView playerPoints = (TextView) dialogView.findViewById(R.id.puntos_tv);
		TextView marketValueVariationTextView = (TextView) dialogView.findViewById(R.id.round_tv);
		ImageView playerImageView = (ImageView) dialogView.findViewById(R.id.player_iv);
		ImageView playerTeamIv = (ImageView) dialogView.findViewById(R.id.player_team_iv);
		ConfigApp mConfigApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
		LinearLayout llevents = (LinearLayout) dialogView.findViewById(R.id.events_points_content_ly);

		if (player.getPoints_desc() != null) {

			PointsSummaryAdapter adapter = new PointsSummaryAdapter(getActivity(), player.getPoints_desc(), mConfigApp);
			// Old rows are cleared only when there is at least one entry, so an empty breakdown
			// leaves the layout's existing content. Each row is a fresh view from the adapter,
			// built with no recycled view and no parent, and appended in order.
			if (adapter.getCount() >= 1) {
				llevents.removeAllViews();
				for (int i = 0; i < adapter.getCount(); i++) {
					View view = adapter.getView(i, null, null);
					llevents.addView(view);
				}
			}

		}

		// Bind data
		imageLoader.loadImage(getActivity().getApplicationContext(), player.getAvatar(), playerImageView);
		imageLoader.loadImage(getActivity().getApplicationContext(), shield, playerTeamIv);
		playerName.setText(player.getNick());
		bindRole(playerRole);
		marketValueVariationTextView.setText(getActivity().getResources().getString(R.string.jornada) + " " + round);
		// Any comma in the text form becomes a dot, e.g. "7,5" shows as "7.5".
		playerPoints.setText(String.valueOf(player.getPoints()).replace(',', '.'));
		// The colour string from ConfigApp goes through Color.parseColor, which throws
		// IllegalArgumentException if the string is not a colour such as "#RRGGBB".
		playerPoints.setBackgroundColor(Color.parseColor(((BSManagerApp) getActivity().getApplication()).getConfigApp()
				.getColorHexByPoints(player.getPoints())));

	}

	/**
	 * Looks up resources by names built from the numeric role; a role that does not parse becomes
	 * 0. For example, role "2" uses the string rol_2_abbr and the colour rol2. A missing resource
	 * (id 0) leaves the text or the colours unchanged.
	 */
	private void bindRole(TextView playerRole) {

		if (playerRole != null) {
			int posId = AppUtils.parseIntOrZero(player.getRole());
			String key = "rol_" + posId + "_abbr";
			int resId = DisplayUtils.getStringResourceId(getActivity().getResources(), getActivity().getPackageName(), key);
			if (resId != 0) {
				playerRole.setText(getActivity().getResources().getString(resId));
			}

			key = "rol" + posId;
			resId = DisplayUtils.getColorResourceId(getActivity().getResources(), getActivity().getPackageName(), key);

			if (resId != 0) {
				// Role 1 gets black text on its background colour; every other role gets white
				// text.
				if (posId == 1) {
					playerRole.setTextColor(getActivity().getResources().getColor(R.color.black));
				} else {
					playerRole.setTextColor(getActivity().getResources().getColor(R.color.white));
				}

				playerRole.setBackgroundColor(getActivity().getResources().getColor(resId));
			}
		}

	}

	/**
	 * This is a dismiss listener just for closing the dialog
	 */
	private class DismissClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();

		}
	}
}
