/*
 * Shares a join invitation for the league passed to newInstance. The typed text and a join URL
 * built from the league's key, competition id and league id go out through an ACTION_SEND intent,
 * with a subject chosen from the user alias and the league name.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.views.MyTextView;

public class InviteUsersFragment extends BaseFragment {


    LeagueData league;

    /**
     * The league is stored in the arguments so onCreate can restore it after re-creation;
     * sendInvite reads its fields without a null check.
     */
    public static InviteUsersFragment newInstance(LeagueData league) {

        Bundle args = new Bundle();
        args.putParcelable("com.norrovia.bemanager.extras.league", league);
        InviteUsersFragment f = new InviteUsersFragment();
        f.setArguments(args);
        return f;

    }

    @Override
    public int getTitleResId() {
        return R.string.invitar_usuarios;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null && args.containsKey("com.norrovia.bemanager.extras.league")) {
            league = (LeagueData) args.getParcelable("com.norrovia.bemanager.extras.league");

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Ajustes equipo - Invitar",getActivity());


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.administration_invite_users_fragment, parent, false);
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        final EditText etINviteText = (EditText) v.findViewById(R.id.administration_invite_users_fragment_et_text);
        MyTextView tvInvite = (MyTextView) v.findViewById(R.id.administration_invite_users_fragment_tv_invite);
        tvInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = etINviteText.getText().toString();
                sendInvite(message);
            }
        });
    }

    // Shares a join link for the league, with a subject built from the user alias and league name when known
    private void sendInvite(String message) {
        if (message == null) {
            // A null message becomes "", so the shared text then starts with the separator.
            message = "";
        }
        String league_id = league.getLeague_id();
        String key_league = league.getKey_league();
        String competition_id = league.getCompetition_id();


        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);


        String league_name = league.getName();

        BSManagerApp app = (BSManagerApp) getActivity().getApplication();
        String alias_user = app.getSessionManager().getUserAlias();

        // A blank alias becomes null, so one null test below covers both blank and missing.
        if (alias_user == null || alias_user.trim().length() == 0) {
            alias_user = null;
        }

        // Subject choice: with an alias and a league name the friend subject is used; with only a
        // name the league subject; with only an alias the only-friend subject. With neither, no
        // subject extra is set.
        if (alias_user != null && (league_name != null && league_name.trim().length() != 0)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_league_subject_friend, alias_user, league_name));
        } else if (league_name != null && league_name.trim().length() != 0) {
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_league_subject, league_name));
        } else if (alias_user != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_league_subject_only_friend, alias_user));
        }

        // The text is the message, a space and two newlines, then the join URL with key_league,
        // competition_id and league_id as its last three path segments, in that order.
        intent.putExtra(Intent.EXTRA_TEXT, message + " \n\nhttp://www.football-app.example/share/manager/joinLeague/" + key_league + "/" + competition_id + "/" + league_id);
        intent.setType("text/plain");
        // The intent is started directly, without a chooser; the system resolves the handlers for
        // text/plain.
        startActivity(intent);
    }
}
