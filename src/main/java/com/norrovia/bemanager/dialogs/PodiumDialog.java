/*
 * Shows a title-less podium popup for a competition with up to three ranked teams, each with
 * avatar, flag, team and user names, total points and squad value. newInstance stores the
 * competition name, the viewer's team id and the ranking list as arguments, and onCreate reads
 * them back. onCreateDialog then inflates the layout, wires the dismiss targets and calls
 * bindPodium. bindPodium fills the first three list entries in order, highlights the viewer's team
 * row and uses isWinner to pick a winner or loser title. Tapping the margin, the close icon or the
 * button dismisses the popup.
 */
package com.norrovia.bemanager.dialogs;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.Ranking;

import java.util.ArrayList;
import java.util.List;

public class PodiumDialog extends DialogFragment {

	String competitionName, teamId;
	View dialogView, marginView, closeView;
	List<Ranking> rankings;
	ImageLoader imageLoader;

	/**
	 * Static constructor to instantiate the Dialog
	 */
	public static PodiumDialog newInstance(String competitionName, String uid, ArrayList<Ranking> rankings) {

		// Bundle for args
		Bundle args = new Bundle();

		PodiumDialog dialog = new PodiumDialog();

		args.putString("com.norrovia.bemanager.extras.nombre_competition", competitionName);
		args.putString("com.norrovia.bemanager.extras.teamId", uid);
		// The list must be an ArrayList because Bundle stores parcelable lists only in that type.
		args.putParcelableArrayList("com.norrovia.bemanager.extras.comunio_ranking", rankings);

		// Set as argument
		dialog.setArguments(args);

		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These defaults keep teamId and rankings non-null when no arguments were set; with
		// arguments, a missing key still yields null, which bindPodium and isWinner check for.
		teamId = "";
		rankings = new ArrayList<>();
		Bundle bundle = getArguments();
		if (bundle != null) {
			competitionName = bundle.getString("com.norrovia.bemanager.extras.nombre_competition");
			teamId = bundle.getString("com.norrovia.bemanager.extras.teamId");
			rankings = bundle.getParcelableArrayList("com.norrovia.bemanager.extras.comunio_ranking");
		}

	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Inflate dialog view
		dialogView = View.inflate(getActivity(), R.layout.dialog_podium, null);
		marginView = dialogView.findViewById(R.id.screen_margin_v);
		closeView = dialogView.findViewById(R.id.close_iv);
		imageLoader = ((BSManagerApp) getActivity().getApplication()).getHelper();

		// Bind listeners
		marginView.setOnClickListener(new DismissClickListener());
		closeView.setOnClickListener(new DismissClickListener());

		// Runs before the Dialog is built; with no rankings it calls dismiss and returns without
		// binding any view.
		bindPodium();

		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(dialogView);
		dialog.show();

		return dialog;

	}

	/**
	 * Only the first three entries are shown, and list order decides the podium place; entries
	 * after index 2 are ignored.
	 */
	public void bindPodium() {

		if (dialogView == null || rankings == null || rankings.isEmpty()) {
			dismiss();
			return;
		}

		// Bind views
		TextView dp_tv_title = (TextView) dialogView.findViewById(R.id.dp_tv_title);
		TextView dp_tv_message = (TextView) dialogView.findViewById(R.id.dp_tv_message);
		View dp_ly_button = dialogView.findViewById(R.id.dp_ly_button);

		ImageView dp_iv_podium_avatar_1 = (ImageView) dialogView.findViewById(R.id.dp_iv_podium_avatar_1);
		ImageView dp_iv_podium_avatar_2 = (ImageView) dialogView.findViewById(R.id.dp_iv_podium_avatar_2);
		ImageView dp_iv_podium_avatar_3 = (ImageView) dialogView.findViewById(R.id.dp_iv_podium_avatar_3);

		View dp_ll_root_1 = dialogView.findViewById(R.id.dp_ll_root_1);
		View dp_ll_root_2 = dialogView.findViewById(R.id.dp_ll_root_2);
		View dp_ll_root_3 = dialogView.findViewById(R.id.dp_ll_root_3);

		View dp_v_divider_bottom_3 = dialogView.findViewById(R.id.dp_v_divider_bottom_3);
		View dp_v_divider_top_3 = dialogView.findViewById(R.id.dp_v_divider_top_3);


		TextView dp_tv_team_name_1 = (TextView) dialogView.findViewById(R.id.dp_tv_team_name_1);
		TextView dp_tv_team_name_2 = (TextView) dialogView.findViewById(R.id.dp_tv_team_name_2);
		TextView dp_tv_team_name_3 = (TextView) dialogView.findViewById(R.id.dp_tv_team_name_3);

		TextView dp_tv_user_name_1 = (TextView) dialogView.findViewById(R.id.dp_tv_user_name_1);
		TextView dp_tv_user_name_2 = (TextView) dialogView.findViewById(R.id.dp_tv_user_name_2);
		TextView dp_tv_user_name_3 = (TextView) dialogView.findViewById(R.id.dp_tv_user_name_3);

		ImageView dp_iv_avatar_1 = (ImageView) dialogView.findViewById(R.id.dp_iv_avatar_1);
		ImageView dp_iv_avatar_2 = (ImageView) dialogView.findViewById(R.id.dp_iv_avatar_2);
		ImageView dp_iv_avatar_3 = (ImageView) dialogView.findViewById(R.id.dp_iv_avatar_3);

		ImageView dp_iv_flag_1 = (ImageView) dialogView.findViewById(R.id.dp_iv_flag_1);
		ImageView dp_iv_flag_2 = (ImageView) dialogView.findViewById(R.id.dp_iv_flag_2);
		ImageView dp_iv_flag_3 = (ImageView) dialogView.findViewById(R.id.dp_iv_flag_3);

		TextView dp_tv_points_general_1 = (TextView) dialogView.findViewById(R.id.dp_tv_points_general_1);
		TextView dp_tv_points_general_2 = (TextView) dialogView.findViewById(R.id.dp_tv_points_general_2);
		TextView dp_tv_points_general_3 = (TextView) dialogView.findViewById(R.id.dp_tv_points_general_3);

		TextView dp_tv_team_value_1 = (TextView) dialogView.findViewById(R.id.dp_tv_team_value_1);
		TextView dp_tv_team_value_2 = (TextView) dialogView.findViewById(R.id.dp_tv_team_value_2);
		TextView dp_tv_team_value_3 = (TextView) dialogView.findViewById(R.id.dp_tv_team_value_3);


		// Set texts
		String title_text = "";

		String body_text = getResources().getString(R.string.podium_message, competitionName);

		//Find out if it is a winner or Loser
		if (isWinner()) {
			title_text = getResources().getString(R.string.podium_winner_title);
		} else {
			title_text = getResources().getString(R.string.podium_looser_title);
		}

		dp_tv_title.setText(title_text);
		dp_tv_message.setText(body_text);

		dp_ly_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// Bind images
		Ranking ranking = rankings.get(0);
		String urlAvartar = ranking.getAvatar();
		// The same avatar URL fills both the podium image and the row image.
		new ImageLoader().loadImage(getActivity(), urlAvartar, dp_iv_podium_avatar_1);
		new ImageLoader().loadImage(getActivity(), urlAvartar, dp_iv_avatar_1);
		new ImageLoader().loadImage(getActivity(), ranking.getFlag(), dp_iv_flag_1);

		//Bind data
		dp_tv_team_name_1.setText(ranking.getName());
		dp_tv_user_name_1.setText(ranking.getUsername());
		dp_tv_points_general_1.setText(ranking.getTotal_points() + " " + getResources().getString(R.string.points_abbr));
		dp_tv_team_value_1.setText(ranking.getSquad_value() + " " + getResources().getString(R.string.budget_unit_abr));
		// Ids are compared ignoring case; a match gives the row a green background, and otherwise
		// 0 clears any background.
		if (ranking.getId().equalsIgnoreCase(teamId)) {
			dp_ll_root_1.setBackgroundResource(R.drawable.row_bg_top_green);
		} else {
			dp_ll_root_1.setBackgroundResource(0);
		}


		//Hide 2 and 3 if no second and third
		if (rankings.size() > 1) {
			dp_ll_root_2.setVisibility(View.VISIBLE);
			ranking = rankings.get(1);
			urlAvartar = ranking.getAvatar();
			new ImageLoader().loadImage(getActivity(), urlAvartar, dp_iv_podium_avatar_2);
			new ImageLoader().loadImage(getActivity(), urlAvartar, dp_iv_avatar_2);
			new ImageLoader().loadImage(getActivity(), ranking.getFlag(), dp_iv_flag_2);

			dp_tv_team_name_2.setText(ranking.getName());
			dp_tv_user_name_2.setText(ranking.getUsername());
			dp_tv_points_general_2.setText(ranking.getTotal_points() + " " + getResources().getString(R.string.points_abbr));

			dp_tv_team_value_2.setText(ranking.getSquad_value() + " " + getResources().getString(R.string.budget_unit_abr));
			if (ranking.getId().equalsIgnoreCase(teamId)) {
				dp_ll_root_2.setBackgroundResource(R.drawable.row_bg_top_green);
			} else {
				dp_ll_root_2.setBackgroundResource(0);
			}
		} else {
			dp_ll_root_2.setVisibility(View.GONE);
			dp_v_divider_bottom_3.setVisibility(View.GONE);
			dp_v_divider_top_3.setVisibility(View.GONE);
		}

		// This block overrides the divider visibility set above. With one entry the top divider is
		// INVISIBLE and the bottom one GONE; with two, top is VISIBLE and bottom GONE; with three
		// or more, both are VISIBLE.
		if (rankings.size() > 2) {
			dp_ll_root_3.setVisibility(View.VISIBLE);
			dp_v_divider_bottom_3.setVisibility(View.VISIBLE);
			dp_v_divider_top_3.setVisibility(View.VISIBLE);
			ranking = rankings.get(2);
			urlAvartar = ranking.getAvatar();
			new ImageLoader().loadImage(getActivity(), urlAvartar, dp_iv_podium_avatar_3);
			new ImageLoader().loadImage(getActivity(), urlAvartar, dp_iv_avatar_3);
			new ImageLoader().loadImage(getActivity(), ranking.getFlag(), dp_iv_flag_3);

			dp_tv_team_name_3.setText(ranking.getName());
			dp_tv_user_name_3.setText(ranking.getUsername());
			dp_tv_points_general_3.setText(ranking.getTotal_points() + " " + getResources().getString(R.string.points_abbr));

			dp_tv_team_value_3.setText(ranking.getSquad_value() + " " + getResources().getString(R.string.budget_unit_abr));
			if (ranking.getId().equalsIgnoreCase(teamId)) {
				dp_ll_root_3.setBackgroundResource(R.drawable.row_bg_top_green);
			} else {
				dp_ll_root_3.setBackgroundResource(0);
			}
		} else {

			dp_ll_root_3.setVisibility(View.GONE);
			dp_v_divider_bottom_3.setVisibility(View.GONE);
			if (rankings.size() > 1) {
				dp_v_divider_top_3.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the divider's space in the layout when only
				// first place is shown.
				dp_v_divider_top_3.setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * True only if teamId is non-empty and some ranking id equals it ignoring case; a null or
	 * empty list or id gives false.
	 */
	private boolean isWinner() {

		if (rankings == null || rankings.isEmpty() || teamId == null || teamId.equalsIgnoreCase(""))
			return false;

		for (Ranking r : rankings) {

			if (r.getId().equalsIgnoreCase(teamId))
				return true;

		}

		return false;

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
