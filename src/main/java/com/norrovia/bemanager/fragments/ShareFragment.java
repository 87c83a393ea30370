/*
 * Builds a screen with the team header, the user's name and avatar, and a lineup on the pitch,
 * then shares it as an image. newInstance stores the team and a display type, and onCreate reads
 * them back. onViewCreated adds a LineupFragment child, registers a ready listener that hands it
 * the team, and puts a share icon in the host toolbar. It then fills the header and user views.
 * Tapping the icon copies the root_view drawing cache into a bitmap, writes it as a JPEG to
 * external storage, and opens a send chooser with that file attached.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.TeamDetail;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.SessionManager;
import com.norrovia.bemanager.views.MyTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

/**
 * Muestra el equipo con su alineacion para compartirlo como captura de pantalla.
 */
public class ShareFragment extends BaseFragment {

	TeamDetail team;
	/**
	 * Display type: 0 and 2 show the points block and 1 shows the new-team block; any other value
	 * leaves both at their layout visibility.
	 */
	int type;

	MyTextView positionLeagueView;
	MyTextView pointsTotalView;
	MyTextView pointsRoundView;
	MyTextView teamNameView;
	MyTextView leagueView;
	MyTextView roundView;
	MyTextView userNameView;
	ImageView avatarView;

	LinearLayout pointsContent;
	LinearLayout newTeamContent;

	/**
	 * Tag for the toolbar share view; setupShareToolbar removes any view with this tag before
	 * adding a new one, so icons do not pile up when the view is recreated.
	 */
	private final String shareTag = "action_view_share";

	LineupFragment lineupFragment;

    public static ShareFragment newInstance(TeamDetail team, int type) {

		// Extras
		Bundle args = new Bundle();
		args.putParcelable("com.norrovia.bemanager.extras.team", team);
		args.putInt("com.norrovia.bemanager.extras.type", type);

		ShareFragment fragment = new ShareFragment();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if (args != null) {
			team = args.getParcelable("com.norrovia.bemanager.extras.team");
			// getInt returns 0 when the key is missing, which selects the points layout.
			type = args.getInt("com.norrovia.bemanager.extras.type");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.screenshot_layout, container, false);

		positionLeagueView = (MyTextView) rootView.findViewById(R.id.share_team_header_tv_position_league);
		pointsTotalView = (MyTextView) rootView.findViewById(R.id.share_team_header_tv_points_total);
		pointsRoundView = (MyTextView) rootView.findViewById(R.id.share_team_header_tv_points_round);
		teamNameView = (MyTextView) rootView.findViewById(R.id.share_team_header_tv_team_name);
		leagueView = (MyTextView) rootView.findViewById(R.id.share_team_header_tv_league);
		roundView = (MyTextView) rootView.findViewById(R.id.share_team_header_tv_round);
		userNameView = (MyTextView) rootView.findViewById(R.id.share_team_header_tv_user_name);
		avatarView = (ImageView) rootView.findViewById(R.id.share_team_header_iv_avatar);
		newTeamContent = (LinearLayout) rootView.findViewById(R.id.share_team_header_ly_new_team_content);
		pointsContent = (LinearLayout) rootView.findViewById(R.id.share_team_header_ly_points_content);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// No data is loaded here, so the loading indicator is hidden straight away and is shown
		// again only while a capture is saved.
		setLoadingVisible(false);

		// Creo el LineupFragment que muestra la alineacion sobre el campo
        lineupFragment = LineupFragment.newInstance(true);

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.team_field_user_frame_lineup, lineupFragment);
		// commit only schedules the child transaction, so refreshLineup passes the team through
		// the ready listener instead of calling setTeam directly.
		ft.commit();

        refreshLineup();
		setupShareToolbar();
        updateTeamHeader();
        updateUserInfo();
	}

	@Override
	public void onResume() {
		super.onResume();

		ScreenTracker.sendScreenView("Mi equipo - Captura de pantalla", getActivity());
	}

	private void updateTeamHeader() {

		if (team != null) {
			// League rank followed by the ordinal sign, e.g. rank 3 shows as "3º".
			positionLeagueView.setText(String.valueOf(team.getLeague_rank()) + "º");
			pointsTotalView.setText(String.valueOf(team.getTotal_points()));
			pointsRoundView.setText(String.valueOf(team.getRound_points()));
			leagueView.setText("" + team.getCompetition_name());
			roundView.setText(getString(R.string.jornada) + " " + team.getRound());
			teamNameView.setText("" + team.getName());

			// Types 0 and 2 give the same layout; INVISIBLE keeps the hidden block's space, so the
			// header size does not change between types.
			switch (type) {
				case 0:
					pointsContent.setVisibility(View.VISIBLE);
					newTeamContent.setVisibility(View.INVISIBLE);
					break;
				case 1:
					pointsContent.setVisibility(View.INVISIBLE);
					newTeamContent.setVisibility(View.VISIBLE);
					break;
				case 2:
					pointsContent.setVisibility(View.VISIBLE);
					newTeamContent.setVisibility(View.INVISIBLE);
					break;
			}
		}

	}

	private void updateUserInfo() {

		// Assumes the Application object is a BSManagerApp; any other type throws
		// ClassCastException.
		SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();

		if (team != null && sessionManager != null) {

			// Seteo los views con el correspondiente modelo
			userNameView.setText(""	+ sessionManager.getUsernameOrEmpty());
			
			String url = sessionManager.getAvatar();
			
			ImageConfig imageConfig = new ImageConfig();
			imageConfig.setHeight(R.drawable.avatar_muro_nofoto_medium);
			imageConfig.setWidth(R.drawable.avatar_muro_nofoto_medium);
			imageConfig.setPlaceholder(R.drawable.avatar_muro_nofoto_medium);

	  		// The application context is used for the load, while the image goes into avatarView,
	  		// with the medium no-photo avatar as placeholder.
	  		new ImageLoader().loadImageWithConfig(getActivity().getApplicationContext(), url, avatarView, imageConfig);
		}
	}

    private void refreshLineup() {

        if (lineupFragment != null && team != null) {

            // Cuando el LineupFragment este listo le paso el equipo
            team.setCompetition_status("0");
            lineupFragment.setLineupListener(new LineupFragment.OnLineupReadyListener() {
                @Override
                public void onLineupReady(LineupFragment view) {
                    view.setTeam(team);
                }
            });
        }
    }

    private void setupShareToolbar() {
        // Skipped when detached or finishing, since the toolbar belongs to the activity.
        if(getActivity() != null && !getActivity().isFinishing()) {

            // Quito de la toolbar el view de compartir anterior
            CustomToolBarActivity activity = (CustomToolBarActivity)getActivity();
            activity.removeActionView(shareTag);

            // Creo el view que queremos mostrar en el espacio
            ImageView menu = new ImageView(getActivity());
            menu.setImageResource(R.drawable.ic_message_send_selector);
            // Guardo el view con una etiqueta para poder recuperarlo facilmente
            activity.addTaggedActionView(menu, new ShareClickListener(), shareTag);
        }

    }

	private class ShareClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {

			Date now = new Date();

			try {
				setLoadingVisible(true);

				// The file name comes from the current time down to the second, so two taps within
				// the same second write to the same file.
				String mPath = Environment.getExternalStorageDirectory().toString() + "/" + DateFormat.format("yyyy-MM-dd_hh-mm-ss", now) + ".jpg";

				// Grab a bitmap of the view
				RelativeLayout v1 = (RelativeLayout) getView().findViewById(R.id.root_view);
				// Enabling the cache makes getDrawingCache return a bitmap of the view;
				// createBitmap copies it, so the copy stays valid after the cache is turned off
				// again.
				v1.setDrawingCacheEnabled(true);
				Bitmap b = Bitmap.createBitmap(v1.getDrawingCache());
				v1.setDrawingCacheEnabled(false);

				// Save the bitmap to the SD card
				File file = new File(mPath);
				// Writes at JPEG quality 100, then flushes and closes the stream before the file
				// is shared.
				FileOutputStream os = new FileOutputStream(file);
				b.compress(Bitmap.CompressFormat.JPEG, 100, os);
				os.flush();
				os.close();

				shareImage(file);
				setLoadingVisible(false);

			} catch (Throwable e) {
				// Several error may come out with file handling or graphics
				e.printStackTrace();
				setLoadingVisible(false);
			}

		}
	}

	private void shareImage(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		Uri uri = Uri.fromFile(file);
		// A wildcard MIME type leaves every share target able to receive the send.
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.descarga_bs)  + "\n" + "http://play.google.com/store/apps/details?id=com.norrovia.bemanager" + "\n");
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		// createChooser makes Android show the picker each time instead of reusing a default app.
		startActivity(Intent.createChooser(intent, getString(R.string.share)));
	}
}
