/*
 * Runs the app's navigation drawer: menu entries named by resource-name strings, under a header
 * showing the session user's avatar, name and email. The host activity must implement
 * NavigationDrawerCallbacks, which onAttach enforces. It must also call setUp with its
 * DrawerLayout before the drawer can be opened, closed or queried. Clicking an entry maps it to a
 * configured section id, or else its list position, and reports that through selectItem. Two
 * static flags, set through markHeaderDirty and markNoticeDirty, make the next onResume refresh
 * the header and the next drawer opening refresh the notice badge.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.SettingActivity;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.utils.ApiConfig;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.SessionManager;
import com.norrovia.bemanager.views.MyTextView;
import com.norrovia.bemanager.views.ScrimInsetsFrameLayout;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class RFManagerNavigationDrawerFragment extends Fragment implements DrawerLayout.DrawerListener {
    /**
     * Used to save the current navigation drawer position
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    //Flags to reload the header and the notices after they change
    private static boolean headerDirty = false;
    /**
     * Static, so the flags are shared by every instance and can be set without a reference to the
     * fragment. headerDirty is cleared in onResume and noticeDirty in onDrawerOpened, each just
     * before its refresh.
     */
    private static boolean noticeDirty = false;
    /**
     * Used to save a boolean value indicating whether the drawer has been learned
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * The last position passed to selectItem; it is saved in onSaveInstanceState and restored in
     * onCreate.
     */
    private int selectedPosition = 0;
    /**
     * Mirrors the stored learned flag, so openDrawerOnFirstRun writes the preference only once per
     * instance.
     */
    private boolean drawerLearned;
    private View headerView;
    /**
     * This fragment's view inside the DrawerLayout, found by setUp; it is needed to close and
     * query this specific drawer.
     */
    private View drawerView;
    private DrawerLayout drawerLayout;
    private ListView drawerList;
    private ImageLoader imageLoader;
    /**
     * Created once and reused by setUpDrawerList, so the notice count it holds survives a rebuilt
     * list view.
     */
    private NavigationAdapter adapter;
    /**
     * Session preferences, read in getView to find which menu section to show in bold.
     */
    private SharedPreferences preferences;
    /**
     * Callback interface that all activities using this fragment must implement
     */
    private NavigationDrawerCallbacks callbacks;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ((BSManagerApp) getActivity().getApplication()).getHelper();
        preferences = getActivity().getSharedPreferences("com.norrovia.bemanager.BSMSession", Context.MODE_PRIVATE);
        // The learned flag lives in the default shared preferences, separate from the session
        // preferences above.
        drawerLearned = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getBoolean(PREF_USER_LEARNED_DRAWER, false);
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION, 0);
        }
        // onAttach has already run, so callbacks is set and the activity hears the initial or
        // restored position now. The list and drawer layout are still null, so those steps are
        // skipped.
        selectItem(selectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrimInsetsFrameLayout view = (ScrimInsetsFrameLayout) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = (ListView) view.findViewById(android.R.id.list);
        // Set the drawer 85% width
        int displayWidth = DisplayUtils.getDisplayWidth(getActivity().getWindowManager().getDefaultDisplay());
        // Integer math truncates; for example, a 1080 px display gives (1080 * 85) / 100 = 918 px.
        int newDrawerWidth = (displayWidth * 85) / 100;
        ViewGroup.LayoutParams params = drawerList.getLayoutParams();
        params.width = newDrawerWidth;
        drawerList.setLayoutParams(params);

        // drawerList is passed only to supply layout params; the header is attached later through
        // addHeaderView.
        headerView = inflater.inflate(R.layout.header_drawer_navigation_temp, drawerList, false);
        //Register the listener
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The settings screen is always opened with position extra 0.
                bundle.putInt("com.norrovia.bemanager.extras.position", 0);
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The header is filled in before it is added. It is added as non-selectable, and it shifts
        // every list position by one.
        updateHeader();
        drawerList.addHeaderView(headerView, null, false);
        setUpDrawerList();
        return view;
    }

    public boolean isDrawerOpen() {
        // Returns false until setUp has supplied the layout.
        return drawerLayout != null && drawerLayout.isDrawerOpen(drawerView);
    }

    /**
     * Users of this fragment must call this method to set up the navigation drawer interactions.
     *
     * @param fragmentId   The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The activity must call this after the fragment's view exists, since drawerView is looked
        // up by id in the activity. The setDrawerListener call below replaces any listener the
        // layout already had.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        //Listeners
        this.drawerLayout.setDrawerListener(this);
    }

    /**
     * Records the position, checks it in the list, closes the drawer and notifies the activity.
     * Each step is skipped while its target does not exist yet.
     */
    private void selectItem(int position) {
        selectedPosition = position;
        if (drawerList != null) {
            drawerList.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
        if (callbacks != null) {
            callbacks.onDrawerItemSelected(position);
        }
    }

    public void setUpDrawerList() {
        drawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Reusing an existing adapter keeps its notice count when the view is recreated.
        if (adapter == null) {
            adapter = new NavigationAdapter(getResources().getStringArray(R.array.manager_drawer_navigation_menu), getActivity().getApplicationContext());
        }
        drawerList.setAdapter(adapter);
        // Restores the check mark for the position recorded before the view was built.
        drawerList.setItemChecked(selectedPosition, true);
        // Runs after the adapter is set, so the badge reflects the session's pending notices from
        // the start.
        updateNoticeBadge();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerDirty) {
            // The flag is cleared before the refresh, so each markHeaderDirty call triggers one
            // update.
            headerDirty = false;
            updateHeader();
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // The badge refresh is deferred until the drawer opens, when the list becomes visible.
        if (noticeDirty) {
            noticeDirty = false;
            updateNoticeBadge();
        }
    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    @Override
    public void onDrawerStateChanged(int newState) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            // The cast failure is rethrown with a message naming the interface the activity lacks.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that a selectItem call after detaching does not reach the old activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The position is saved and onCreate reads it back from savedInstanceState.
        outState.putInt(STATE_SELECTED_POSITION, selectedPosition);
    }

    public void openDrawerOnFirstRun() {
        // Open the drawer and remember that the user has learned about it
        if (drawerLayout != null)
            drawerLayout.openDrawer(Gravity.LEFT);
        // The drawer opens on every call once drawerLayout is set; only the preference write is
        // limited to the first time.
        if (!drawerLearned) {
            drawerLearned = true;
            PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                    .edit()
                    .putBoolean(PREF_USER_LEARNED_DRAWER, true)
                    .apply();
        }

    }

    public void updateHeader() {
        // Before onCreateView or after detaching there is no header or activity, and the call does
        // nothing.
        if (headerView != null && getActivity() != null && getActivity().getApplication() != null) {
            SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
            if (sessionManager != null) {
                String logoUrl = sessionManager.getAvatar();
                String compName = sessionManager.getUsername();
                String compShortName = sessionManager.getEmail();

                ImageView avatarImageView = (ImageView) headerView.findViewById(R.id.comp_logo_iv);
                TextView tvCompName = (TextView) headerView.findViewById(R.id.name);
                TextView tvCompShortName = (TextView) headerView.findViewById(R.id.liga_tv);
                // A null name or email is shown as empty text, not as "null".
                if (compName == null) compName = "";
                tvCompName.setText(compName);
                if (compShortName == null) compShortName = "";
                tvCompShortName.setText(compShortName);
                // The avatar URL goes to the image loader as is, null included.
                imageLoader.loadImage(getActivity(), logoUrl, avatarImageView);
            }
        }
    }

    public void updateNoticeBadge() {
        // The pending notice is a string in the session; its parsed value becomes the badge count.
        String pendingNotice = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getPendingNotice();
        if (adapter != null) {
            // setNoticeCount calls notifyDataSetChanged, so the badge redraws immediately.
            adapter.setNoticeCount(AppUtils.parseIntOrZero(pendingNotice));
            Log.d("SESSION", "SESSION USER PENDING NOTICE UPDATE " + pendingNotice);
        }
    }

    /**
     * Static, so any screen can request a header refresh without a reference to the fragment.
     */
    public static void markHeaderDirty() {
        headerDirty = true;
    }

    /**
     * Static; the badge is refreshed the next time the drawer opens.
     */
    public static void markNoticeDirty() {
        noticeDirty = true;
    }


    /**
     * Callbacks interface that all activities using this fragment must implement.
     */
    public interface NavigationDrawerCallbacks {
        /**
         * Called when an item in the navigation drawer is selected.
         */
        void onDrawerItemSelected(int position);
    }

    /**
     * Cached in a section row's tag so a recycled row skips findViewById.
     */
    public static class SectionViewHolder {
        private TextView label;
    }

    /**
     * Shared by both menu row layouts; the no-icon layout fills in only label.
     */
    public static class MenuItemViewHolder {
        private ImageView icon;
        private TextView label;
        private TextView badge;
    }

    public class DrawerItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition accounts for the header view; for example, a click at list
            // position 1 returns adapter item 0, a resource-name string.
            String item = (String) drawerList.getItemAtPosition(position);
            int sectionId = -1;
            if (ApiConfig.menuIconIds.containsKey(item)) {
                // Entries mapped in menuIconIds report their section id instead of their list
                // position.
                sectionId = ApiConfig.menuIconIds.get(item);
            }
            if (sectionId != -1) {
                selectItem(sectionId);
            } else {
                // Unmapped entries report the raw list position, which counts the header row.
                selectItem(position);
            }
        }
    }

    /**
     * Adapter over resource-name strings. Each name picks the row type, the icon drawable and the
     * label string, and noticeCount drives the badge on the notices entry.
     */
    public class NavigationAdapter extends BaseAdapter {
        private String[] items;
        private final LayoutInflater inflater;
        private Context context;
        private int noticeCount;

        public NavigationAdapter(String[] items, Context context) {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
            this.context = context;
            noticeCount = 0;
        }

        @Override
        public int getCount() {
            // A null array gives an empty list, and every other method guards against it in the
            // same way.
            return items != null ? items.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        public String getItemText(int position) {
            return items != null ? items[position] : null;
        }

        @Override
        public long getItemId(int position) {
            return items != null ? position : 0;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, so they stay stable only while the items array is unchanged.
            return true;
        }

        @Override
        public int getItemViewType(int position) {
            // Row type comes from the menuSections map; any name not listed there is a plain icon
            // row, type 1.
            String item = getItemText(position);
            if (ApiConfig.menuSections.containsKey(item)) {
                return ApiConfig.menuSections.get(item);
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Every type returned by getItemViewType must lie in 0 to 3 to stay within this count.
            return 4;
        }

        @Override
        public boolean isEnabled(int position) {
            // Only icon rows and no-icon rows can be clicked; section headers (type 0) and type 3
            // cannot.
            return getItemViewType(position) == 1 || getItemViewType(position) == 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItemViewHolder menuItemHolder;
            SectionViewHolder sectionViewHolder;
            if (items != null) {
                switch (getItemViewType(position)) {
                    case 0:

                        if (convertView == null) {
                            sectionViewHolder = new SectionViewHolder();
                            convertView = inflater.inflate(R.layout.menu_section_item, parent, false);
                            sectionViewHolder.label = (TextView) convertView.findViewById(R.id.menuName);
                            convertView.setTag(sectionViewHolder);
                        } else
                            sectionViewHolder = (SectionViewHolder) convertView.getTag();
                        // A section label is the string resource named by the item; a missing
                        // resource shows as empty text.
                        int idSection = DisplayUtils.getStringResourceId(getResources(), context.getPackageName(), getItemText(position));
                        sectionViewHolder.label.setText(idSection != 0 ? getResources().getString(idSection) : "");
                        break;
                    case 1:

                        if (items != null) {
                            String item = getItemText(position);
                            if (convertView == null) {
                                menuItemHolder = new MenuItemViewHolder();
                                convertView = inflater.inflate(R.layout.menu_item, parent, false);
                                menuItemHolder.icon = (ImageView) convertView.findViewById(R.id.menuImg);
                                menuItemHolder.label = (TextView) convertView.findViewById(R.id.menuName);
                                menuItemHolder.badge = (TextView) convertView.findViewById(R.id.menuBadge);
                                convertView.setTag(menuItemHolder);
                            } else
                                menuItemHolder = (MenuItemViewHolder) convertView.getTag();

                            // The badge is hidden first, because a recycled row may still show a
                            // count from another entry.
                            menuItemHolder.badge.setVisibility(View.INVISIBLE);
                            // Only the notices entry shows a badge, and only for a positive count;
                            // for example, a count of 3 shows "3".
                            if (item.equalsIgnoreCase("ic_mlat_avisos") && noticeCount > 0) {
                                menuItemHolder.badge.setVisibility(View.VISIBLE);
                                menuItemHolder.badge.setText(noticeCount + "");
                            } else {
                                menuItemHolder.badge.setVisibility(View.INVISIBLE);
                            }

                            int idDrawable = 0;
                            try {
                                // getIdentifier returns 0 for an unknown name, so an entry without
                                // a matching drawable keeps whatever icon the view already had.
                                idDrawable = getResources().getIdentifier(item, "drawable", context.getPackageName());
                            } catch (Resources.NotFoundException ex) {
                            }
                            if (idDrawable != 0) {
                                menuItemHolder.icon.setImageResource(idDrawable);
                            }
                            int idString = 0;
                            try {
                                idString = getResources().getIdentifier(item, "string", context.getPackageName());
                            } catch (Resources.NotFoundException ex) {
                            }
                            String name = "";
                            if (idString != 0) {
                                name = getResources().getString(idString);
                            }
                            menuItemHolder.label.setText(name.toUpperCase());
                            // The saved section defaults to 0. Names missing from menuIconIds get
                            // -1, which never matches, so those rows stay normal weight.
                            int menuSectionPreference = preferences.getInt("com.norrovia.bemanager.preferences.manager_menuSection", 0);
                            int menuId = -1;
                            if (ApiConfig.menuIconIds.containsKey(item)) {
                                menuId = ApiConfig.menuIconIds.get(item);
                            }
                            // The label must be a MyTextView in the row layout, since it is cast
                            // to set bold or normal weight.
                            if (menuId == menuSectionPreference) {
                                ((MyTextView) menuItemHolder.label).setTextStyle(MyTextView.FontStyle.BOLD);
                            } else {
                                ((MyTextView) menuItemHolder.label).setTextStyle(MyTextView.FontStyle.NORMAL);
                            }
                        }
                        break;
                    case 2:
                        //menu_item_no_icon
                        if (items != null) {
                            String item = getItemText(position);
                            // No-icon rows inflate their own layout and bind only the label.
                            if (convertView == null) {
                                menuItemHolder = new MenuItemViewHolder();
                                convertView = inflater.inflate(R.layout.menu_item_no_icon, parent, false);
                                menuItemHolder.label = (TextView) convertView.findViewById(R.id.menuName);
                                convertView.setTag(menuItemHolder);
                            } else
                                menuItemHolder = (MenuItemViewHolder) convertView.getTag();

                            int idString = 0;
                            try {
                                idString = getResources().getIdentifier(item, "string", context.getPackageName());
                            } catch (Resources.NotFoundException ex) {
                            }
                            String name = "";
                            if (idString != 0) {
                                name = getResources().getString(idString);
                            }
                            menuItemHolder.label.setText(name.toUpperCase());
                            int menuSectionPreference = preferences.getInt("com.norrovia.bemanager.preferences.manager_menuSection", 0);
                            int menuId = -1;
                            if (ApiConfig.menuIconIds.containsKey(item)) {
                                menuId = ApiConfig.menuIconIds.get(item);
                            }
                            if (menuId == menuSectionPreference) {
                                ((MyTextView) menuItemHolder.label).setTextStyle(MyTextView.FontStyle.BOLD);
                            } else {
                                ((MyTextView) menuItemHolder.label).setTextStyle(MyTextView.FontStyle.NORMAL);
                            }
                        }
                        break;
                    default:
                        break;
                }

            }
            // For types other than 0, 1 and 2, the view passed in is returned unchanged.
            return convertView;
        }

        public void setNoticeCount(int noticeCount) {
            // Stores the count and redraws the list; it is called from updateNoticeBadge with the
            // parsed pending-notice value.
            this.noticeCount = noticeCount;
            notifyDataSetChanged();
        }


    }
}
