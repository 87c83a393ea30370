/*
 * Hosts the signed-in user's home screen. The drawer fragment reports the chosen row through
 * onDrawerItemSelected, and selectSection then either swaps the content fragment and toolbar title
 * or starts another activity. On first creation only, it reads a nested extras bundle from the
 * launching intent and forwards a push's team or a league invitation to its own screen. The drawer
 * layout is kept so that openDrawer can be called from outside the drawer.
 */
package com.norrovia.bemanager.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.fragments.CompetitionSelectFragment;
import com.norrovia.bemanager.fragments.HelpFragment;
import com.norrovia.bemanager.fragments.NewsFragment;
import com.norrovia.bemanager.fragments.NoticesFragment;
import com.norrovia.bemanager.fragments.RFManagerNavigationDrawerFragment;
import com.norrovia.bemanager.fragments.RandomLeagueFragment;
import com.norrovia.bemanager.fragments.ReportIssueFragment;
import com.norrovia.bemanager.fragments.SearchLeaguesFragment;
import com.norrovia.bemanager.fragments.TeamListFragment;
import com.norrovia.bemanager.gcm.GcmTokenRegistrar;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.utils.AppPreferences;

/**
 * ****************************************************************************
 * Activity class of the signed-in user: the navigation drawer and the section it selects; it
 * opens what the app was started for (a push's team, a league invitation) and registers the
 * device for push<br>
 * <br>
 ******************************************************************************
 */
public class BsManagerMainActivity extends CustomToolBarActivity implements RFManagerNavigationDrawerFragment.NavigationDrawerCallbacks {

    /**
     * Set in onCreate; openDrawer relies on this having happened.
     */
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        initToolBar(getResources().getString(R.string.ic_mlat_listteams), NavigationType.HOME);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer fragment is declared in activity_main, so it exists once setContentView has
        // run; setUp ties it to the drawer layout found just above.
        RFManagerNavigationDrawerFragment drawerFragment = (RFManagerNavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerFragment.setUp(R.id.navigation_drawer, drawerLayout);

        setPopupMode(0);
        requestSessionRefresh();

        new GcmTokenRegistrar(this).setListener(null);

        // Guarded so that a recreation, such as a rotation, does not open the team or invitation
        // screen a second time.
        if (savedInstanceState == null) {
            openExtrasBundle(getIntent().getBundleExtra("com.norrovia.bemanager.extras.bundle"));
        }
    }

    /**
     * A push opens its team (on the tab it names); a joinLeague link opens the league invitation.
     */
    private void openExtrasBundle(Bundle bundle) {
        // A launch without the nested bundle opens nothing extra.
        if (bundle == null) {
            return;
        }
        // A team id wins over a screen value: a bundle holding both opens only the team. The tab
        // index defaults to 0 when it is absent.
        if (bundle.containsKey("com.norrovia.bemanager.extras.teamId")) {
            Intent intent = new Intent(this, TeamDetailActivity.class);
            intent.putExtra("com.norrovia.bemanager.extras.teamId", bundle.getString("com.norrovia.bemanager.extras.teamId"));
            intent.putExtra("com.norrovia.bemanager.extras.fragment", bundle.getInt("com.norrovia.bemanager.extras.fragment", 0));
            startActivity(intent);
        } else if ("joinLeague".equals(bundle.getString("com.norrovia.bemanager.extras.screen"))) {
            Intent intent = new Intent(this, LeagueInvitationActivity.class);
            // The three strings are forwarded as they are; a missing one arrives as null.
            intent.putExtra("com.norrovia.bemanager.extras.league_key", bundle.getString("com.norrovia.bemanager.extras.league_key"));
            intent.putExtra("com.norrovia.bemanager.extras.league_id", bundle.getString("com.norrovia.bemanager.extras.league_id"));
            intent.putExtra("com.norrovia.bemanager.extras.competition_id", bundle.getString("com.norrovia.bemanager.extras.competition_id"));
            startActivity(intent);
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onDrawerItemSelected(int position) {
        selectSection(position);
    }

    /**
     * Shows a section by its id in ApiConfig.menuIconIds.
     */
    public void selectSection(int section) {
        // Cases 1 and 10 start activities and leave fragment null. Ids without a case, such as 5,
        // 6, 9 or 11, change nothing. Case 1 sends create_mode 0, which makes CreateLeagueActivity
        // start at competition selection.
        Fragment fragment = null;
        int title = 0;
        switch (section) {
            case 0:
                fragment = TeamListFragment.newInstance();
                title = R.string.ic_mlat_listteams;
                break;
            case 1:
                Intent create = new Intent(this, CreateLeagueActivity.class);
                create.putExtra("com.norrovia.bemanager.extras.create_mode", 0);
                startActivity(create);
                break;
            case 2:
                fragment = SearchLeaguesFragment.newInstance();
                title = R.string.ic_mlat_searchliga;
                break;
            case 3:
                fragment = RandomLeagueFragment.newInstance();
                title = R.string.ic_mlat_randomliga;
                break;
            case 4:
                fragment = NoticesFragment.newInstance();
                title = R.string.ic_mlat_avisos;
                break;
            case 7:
                fragment = CompetitionSelectFragment.newInstance();
                title = R.string.ic_mlat_rankings;
                break;
            case 8:
                fragment = new NewsFragment();
                title = R.string.manager_menu_novedades;
                break;
            case 10:
                Intent settings = new Intent(this, SettingActivity.class);
                settings.putExtra("com.norrovia.bemanager.extras.position", 0);
                startActivity(settings);
                break;
            case 12:
                fragment = new HelpFragment();
                title = R.string.manager_menu_ayuda;
                break;
            case 13:
                fragment = new ReportIssueFragment();
                title = R.string.manager_menu_reporte;
                break;
            default:
                break;
        }
        // Only a shown fragment is stored as the menu section and renames the toolbar. Every case
        // that sets fragment also sets title, so getString never receives 0 here.
        if (fragment != null) {
            new AppPreferences(this).setMenuSection(section);
            setToolBarTitle(getResources().getString(title));
            // replace drops the previous section fragment, and the class simple name becomes its
            // tag. commitAllowingStateLoss lets a drawer tap that arrives after the state was
            // saved still commit, though the change may then be missing after a restore.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_full_content, fragment, fragment.getClass().getSimpleName())
                    .commitAllowingStateLoss();
        }
    }
}
