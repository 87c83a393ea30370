/*
 * Shows the new league's name and offers two actions: sharing a join link through the system
 * chooser, and continuing on to the team screen. onCreate reads the league and team identifiers
 * from the launching intent's extras into fields once. shareLeague later reads those fields, so it
 * depends on onCreate having run first. The continue button opens TeamDetailActivity only when a
 * team id was passed, and it closes this screen in every case.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.CustomToolBarActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * ****************************************************************************
 * Activity class shown after a new league is created: its name, a share of its join link and the
 * way on to the new team<br>
 * <br>
 ******************************************************************************
 */
public class ShareLeagueActivity extends CustomToolBarActivity {

    /**
     * Each field is read once from the intent extras in onCreate. leagueName and teamName default
     * to an empty string when absent; the other four stay null.
     */
    private String leagueName;
    private String leagueKey;
    private String leagueId;
    private String competitionId;
    private String teamId;
    private String teamName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_league);

        initToolBar(getResources().getString(R.string.activity_share_league_title), NavigationType.BACK_BUTTON);

        // A missing extras bundle is replaced by an empty one, so the reads below fall back to
        // their defaults instead of throwing a NullPointerException.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        leagueName = extras.getString("com.norrovia.bemanager.extras.league_name", "");
        leagueKey = extras.getString("com.norrovia.bemanager.extras.league_key");
        leagueId = extras.getString("com.norrovia.bemanager.extras.league_id");
        competitionId = extras.getString("com.norrovia.bemanager.extras.competition_id");
        teamId = extras.getString("com.norrovia.bemanager.extras.teamId");
        // The team name comes URL-encoded from the team name screen.
        teamName = extras.getString("com.norrovia.bemanager.extras.team_name", "");
        try {
            // URLDecoder turns '+' into a space and %XX sequences into characters, so "My+Team%21"
            // becomes "My Team!". A malformed sequence such as a trailing lone '%' throws
            // IllegalArgumentException, which is caught below.
            teamName = URLDecoder.decode(teamName, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // The name is kept as it came.
        }

        ((TextView) findViewById(R.id.share_league_tv_name)).setText(leagueName);

        findViewById(R.id.share_league_btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLeague();
            }
        });

        findViewById(R.id.share_league_btn_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no team id there is nothing to open, but the screen still finishes below.
                if (teamId != null) {
                    Intent i = new Intent(ShareLeagueActivity.this, TeamDetailActivity.class);
                    i.putExtra("com.norrovia.bemanager.extras.teamId", teamId);
                    i.putExtra("com.norrovia.bemanager.extras.team_name", teamName);
                    // Because this key is present, TeamDetailActivity reads this empty value
                    // rather than falling back to its nombre_competition key.
                    i.putExtra("com.norrovia.bemanager.extras.competition", "");
                    startActivity(i);
                }
                // finish runs after startActivity, so this screen leaves the back stack whether or
                // not the team screen was opened.
                finish();
            }
        });
    }

    /**
     * Shares the league's join link with the subject and link that the league administration's
     * invite page uses.
     */
    private void shareLeague() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);

        String aliasUser = ((BSManagerApp) getApplication()).getSessionManager().getUserAlias();
        // A blank or whitespace-only alias is treated the same as having no alias at all.
        if (aliasUser == null || aliasUser.trim().length() == 0) {
            aliasUser = null;
        }
        boolean hasName = leagueName != null && leagueName.trim().length() != 0;
        // The subject is chosen as follows: alias and name use the friend template with both; name
        // only uses the league template; alias only uses the alias-only template; with neither, no
        // subject extra is set.
        if (aliasUser != null && hasName) {
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_league_subject_friend, aliasUser, leagueName));
        } else if (hasName) {
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_league_subject, leagueName));
        } else if (aliasUser != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_league_subject_only_friend, aliasUser));
        }

        // The link joins leagueKey, competitionId and leagueId with slashes, in that order. String
        // concatenation writes any null field as the text "null".
        intent.putExtra(Intent.EXTRA_TEXT, "http://www.football-app.example/share/manager/joinLeague/" + leagueKey + "/" + competitionId + "/" + leagueId);
        intent.setType("text/plain");
        // createChooser makes the system show its app picker each time, instead of going straight
        // to a default app.
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
