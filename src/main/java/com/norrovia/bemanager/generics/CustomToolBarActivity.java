/*
 * Drives a custom toolbar layout looked up by id, plus a login guard and a collapsible search box.
 * initToolBar must run after the layout is set: it finds the toolbar views and sets toolBarReady,
 * and the title, colour, navigation and action-view methods check that flag, so before
 * initToolBar, or on layouts without a tool_bar view, they do nothing. Action views share one
 * LinearLayout, and the tagged add methods skip a tag already present. Opening the search box
 * turns the navigation icon into a back button, and that button closes the box and restores the
 * navigation type saved when the box was built.
 */
package com.norrovia.bemanager.generics;

import android.content.Context;
import android.content.Intent;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.BsManagerMainActivity;
import com.norrovia.bemanager.activities.LoginActivity;
import com.norrovia.bemanager.activities.LoginPasswordActivity;
import com.norrovia.bemanager.utils.SessionManager;

public class CustomToolBarActivity extends BaseActivity {

    private RelativeLayout toolBarLayout;
    private TextView titleView;
    private TextView subtitleView;
    private LinearLayout actionsContainer;
    private FrameLayout customViewContainer;
    private ImageView navIconView;
    /**
     * Guards the view fields below; they are assigned only when the tool_bar view exists.
     */
    private boolean toolBarReady;
    /**
     * Set by both setNavigationType and setNavigationButton; addSearchView reads it to know which
     * icon to restore.
     */
    private CustomToolBarActivity.NavigationType navigationType;

    /**
     * The box from the most recent addSearchView or addSearchViewAt call; collapseSearchView and
     * clearSearch act on it.
     */
    EditText searchText;



    /**
     * The layout must already be set. Title colour and background come from resources before the
     * navigation and title are applied, and setTitleColor also makes the title visible.
     */
    public void initToolBar(String title, CustomToolBarActivity.NavigationType navigationType) {
        this.toolBarLayout = (RelativeLayout) this.findViewById(R.id.tool_bar);
        if (this.toolBarLayout != null) {
            this.toolBarReady = true;
            this.titleView = (TextView) this.toolBarLayout.findViewById(R.id.title);
            this.subtitleView = (TextView) this.toolBarLayout.findViewById(R.id.subtitle);
            this.customViewContainer = (FrameLayout) this.toolBarLayout.findViewById(R.id.custom_view_content_fl);
            this.actionsContainer = (LinearLayout) this.toolBarLayout.findViewById(R.id.actions_content_ly);
            this.navIconView = (ImageView) this.toolBarLayout.findViewById(R.id.nav_icon_iv);
            this.setTitleColor(this.getResources().getColor(R.color.toolbar_titles));
            this.setToolBarBackgroundColor(this.getResources().getColor(R.color.colorPrimary));
            this.setNavigationType(navigationType);
            this.setToolBarTitle(title);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        SessionManager s = ((BSManagerApp)this.getApplication()).getSessionManager();
        // A null session manager counts as logged out. The two login screens are exempt, so they
        // can run without a session. BaseActivity.onResume has already run by this point.
        boolean backToCover = (s == null || !s.isLoggedIn()) && !(this instanceof LoginActivity) && !(this instanceof LoginPasswordActivity);
        if(backToCover) {
            // Only the last screen of the task starts the cover; otherwise finishing reveals the
            // screen below.
            if(this.isTaskRoot()) {
                Intent intent = new Intent(this, Cover.class);
                this.startActivity(intent);
            }

            this.finish();
        }

    }

    /**
     * The title must not be null, since it is upper-cased. The text replaces any custom view,
     * which is hidden but keeps its children, and the subtitle is cleared and removed from layout.
     */
    public void setToolBarTitle(String title) {
        if (this.toolBarReady) {
            this.titleView.setVisibility(View.VISIBLE);
            this.customViewContainer.setVisibility(View.INVISIBLE);
            this.titleView.setText(title.toUpperCase());
            this.subtitleView.setText("");
            this.subtitleView.setVisibility(View.GONE);
        }

    }

    public void setTitleGravity(int gravity) {
        if (this.toolBarReady) {
            this.titleView.setGravity(gravity);
            this.subtitleView.setGravity(gravity);
        }

    }

    /**
     * A null subtitle hides the subtitle row, as in setToolBarTitle; the title must not be null.
     */
    public void setToolBarTitleAndSubtitle(String title, String subtitle) {
        if (this.toolBarReady) {
            this.titleView.setVisibility(View.VISIBLE);
            this.customViewContainer.setVisibility(View.INVISIBLE);
            this.titleView.setText(title.toUpperCase());
            if(subtitle != null) {
                this.subtitleView.setText(subtitle);
                this.subtitleView.setVisibility(View.VISIBLE);
            } else {
                this.subtitleView.setText("");
                this.subtitleView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also makes the title visible, even when a custom view is currently shown.
     */
    public void setTitleColor(int color) {
        if (this.toolBarReady) {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setTextColor(color);
        }

    }

    public void setToolBarBackgroundResource(int resId) {
        if (this.toolBarReady) {
            this.toolBarLayout.setBackgroundResource(resId);
        }

    }

    /**
     * Appends to the container without removing earlier custom views; title and subtitle become
     * INVISIBLE, so they still take their space.
     */
    public void addCustomView(View view) {
        if (this.toolBarReady) {
            this.customViewContainer.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.INVISIBLE);
            this.subtitleView.setVisibility(View.INVISIBLE);
            this.customViewContainer.addView(view);
        }

    }

    /**
     * Replaces every action view, tagged ones included, with this single untagged view.
     */
    public void addActionView(View view) {
        if (this.toolBarReady) {
            this.actionsContainer.setVisibility(View.VISIBLE);
            this.actionsContainer.removeAllViews();
            this.actionsContainer.addView(view);
        }

    }

    /**
     * Empties and hides both containers; the title's visibility is left as it was.
     */
    public void clearToolBarViews() {
        if (this.toolBarReady) {
            this.actionsContainer.removeAllViews();
            this.actionsContainer.setVisibility(View.INVISIBLE);
            this.customViewContainer.removeAllViews();
            this.customViewContainer.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Unlike clearToolBarViews, the emptied container stays visible for new actions.
     */
    public void resetActionContainer() {
        if (this.toolBarReady) {
            this.actionsContainer.removeAllViews();
            this.actionsContainer.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Removes the first view whose tag equals the given string; an unknown tag or an unready
     * toolbar is a no-op.
     */
    public void removeActionView(String tag) {
        if (this.toolBarReady && this.hasActionView(tag)) {
            View tagged = this.actionsContainer.findViewWithTag(tag);
            if (tagged != null) {
                this.actionsContainer.removeView(tagged);
            }
        }
    }

    /**
     * If the tag is already present, the given view is neither attached nor given the listener or
     * tag.
     */
    public void addTaggedActionView(View view, View.OnClickListener listener, String tag) {
        if (this.toolBarReady && this.actionsContainer != null) {
            View tagged = this.actionsContainer.findViewWithTag(tag);
            if (tagged == null) {
                this.actionsContainer.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(listener);
                view.setTag(tag);
                this.actionsContainer.addView(view);
                Log.i("TEST CONTINUE BUTTON", "TOOLBAR VIEW ADDED!!!");
            }
        }

    }

    public void addTaggedActionViewAt(View view, View.OnClickListener listener, String tag, int position) {
        if (this.toolBarReady && this.actionsContainer != null) {
            View tagged = this.actionsContainer.findViewWithTag(tag);
            if (tagged == null) {
                this.actionsContainer.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(listener);
                view.setTag(tag);
                // addView accepts indexes up to the child count. Example: with 2 children,
                // position 2 inserts at index 2, while position 5 appends, which ends at index 2
                // as well.
                if (this.actionsContainer.getChildCount() >= position) {
                    this.actionsContainer.addView(view, position);
                } else {
                    this.actionsContainer.addView(view);
                }

                Log.i("TEST CONTINUE BUTTON", "TOOLBAR VIEW ADDED!!!");
            }
        }

    }

    /**
     * Same as addTaggedActionViewAt but installs no click listener.
     */
    public void addTaggedViewAt(View view, String tag, int position) {
        if (this.toolBarReady && this.actionsContainer != null) {
            View tagged = this.actionsContainer.findViewWithTag(tag);
            if (tagged == null) {
                this.actionsContainer.setVisibility(View.VISIBLE);
                view.setVisibility(View.VISIBLE);
                view.setTag(tag);
                if (this.actionsContainer.getChildCount() >= position) {
                    this.actionsContainer.addView(view, position);
                } else {
                    this.actionsContainer.addView(view);
                }

                Log.i("TEST CONTINUE BUTTON", "TOOLBAR VIEW ADDED!!!");
            }
        }

    }

    /**
     * False whenever the toolbar is not ready, whatever the container holds.
     */
    public boolean hasActionView(String tag) {
        return this.toolBarReady && this.actionsContainer != null && this.actionsContainer.findViewWithTag(tag) != null;
    }

    /**
     * The navigation type is captured now, not when the box is opened, so a type set in between is
     * not what the back button restores.
     */
    public void addSearchView(final TextWatcher textWatcher, boolean hideKeyboardOnEnter) {
        // Navigation type to restore when the search box is closed
        CustomToolBarActivity.NavigationType previousNavigationType = navigationType;

        // Inflated without a parent; addTaggedActionView attaches it under the tag "searchview".
        View searchView = getLayoutInflater().inflate(R.layout.search_toolbar_view, null);
        addTaggedActionView(searchView,null,"searchview");

        final ImageView searchIcon = (ImageView) searchView.findViewById(R.id.searchIco);
        searchText = (EditText) searchView.findViewById(R.id.search_text);
        final CustomToolBarActivity.NavigationType navType = previousNavigationType;

        if (textWatcher != null) {
            searchText.addTextChangedListener(textWatcher);
        }

        // Only the search action is consumed; other editor actions return false and get default
        // handling. The keyboard is hidden by changing the window's soft input mode.
        if (hideKeyboardOnEnter) {
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                    boolean handled = false;

                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        setKeyboardAlwaysHidden();
                        handled = true;
                    }

                    return handled;
                }
            });
        }

        // Tapping the icon opens the box: back button in place of the navigation icon, the title
        // hidden, focus and keyboard on the field.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // Built on each tap and installed below through setNavigationButton, which also sets
            // navigationType to BACK_BUTTON; the restore therefore relies on navType captured
            // earlier.
            View.OnClickListener onBackClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            // Clear the text
            searchText.clearComposingText();
            searchText.clearFocus();
            // Emptying the text notifies the TextWatcher with an empty string.
            searchText.setText("");

            // Setup the toolbar
            titleView.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

            // Hide the search box
            searchText.setVisibility(View.GONE);
            searchIcon.setVisibility(View.VISIBLE);

            // EMPTY_NAVIGATION has no case, so for it the back icon and this listener stay in
            // place after the box closes.
            switch (navType) {
                case HOME:
                    CustomToolBarActivity.this.setNavigationType(CustomToolBarActivity.NavigationType.HOME);
                    break;
                case BACK_BUTTON:
                    CustomToolBarActivity.this.setNavigationType(CustomToolBarActivity.NavigationType.BACK_BUTTON);
                    break;
                case CLOSE_BUTTON:
                    CustomToolBarActivity.this.setNavigationType(CustomToolBarActivity.NavigationType.CLOSE_BUTTON);
                    break;
            }
        }

    };

            // Change the navigationType, and its action
            CustomToolBarActivity.this.setNavigationButton(CustomToolBarActivity.NavigationType.BACK_BUTTON, onBackClickListener);

            // Focus the EditText
            searchIcon.setVisibility(View.INVISIBLE);
            searchText.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.INVISIBLE);

            // Focus is requested before showSoftInput, since the implicit request targets the
            // focused field.
            searchText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
        }

    });

    }

    /**
     * Like addSearchView, but the box is inserted at position through addTaggedViewAt with no
     * click listener on the wrapper. The search action hides the keyboard for this field only
     * instead of changing the window's input mode.
     */
    public void addSearchViewAt(final TextWatcher textWatcher, boolean hideKeyboardOnEnter, int position) {
        // Navigation type to restore when the search box is closed
        CustomToolBarActivity.NavigationType previousNavigationType = navigationType;

        View searchView = getLayoutInflater().inflate(R.layout.search_toolbar_view, null);
        addTaggedViewAt(searchView, "searchview", position);

        final ImageView searchIcon = (ImageView) searchView.findViewById(R.id.searchIco);
        searchText = (EditText) searchView.findViewById(R.id.search_text);
        final CustomToolBarActivity.NavigationType navType = previousNavigationType;

        if (textWatcher != null) {
            searchText.addTextChangedListener(textWatcher);
        }
        if (hideKeyboardOnEnter) {
            searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // Looks the field up by id across the whole activity and hides the
                        // keyboard for its window.
                        hideKeyboardFor(searchText.getId());
                        handled = true;
                    }
                    return handled;
                }
            });
        }

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same close behaviour as in addSearchView, with the same restore rule for
                // navType.
                View.OnClickListener onBackClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Clear the text
                        searchText.clearComposingText();
                        searchText.clearFocus();
                        searchText.setText("");

                        // Setup the toolbar
                        titleView.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

                        // Hide the search box
                        searchText.setVisibility(View.GONE);
                        searchIcon.setVisibility(View.VISIBLE);

                        switch (navType) {
                            case HOME:
                                CustomToolBarActivity.this.setNavigationType(CustomToolBarActivity.NavigationType.HOME);
                                break;
                            case BACK_BUTTON:
                                CustomToolBarActivity.this.setNavigationType(CustomToolBarActivity.NavigationType.BACK_BUTTON);
                                break;
                            case CLOSE_BUTTON:
                                CustomToolBarActivity.this.setNavigationType(CustomToolBarActivity.NavigationType.CLOSE_BUTTON);
                                break;
                        }
                    }

                };

                // Change the navigationType, and its action
                CustomToolBarActivity.this.setNavigationButton(CustomToolBarActivity.NavigationType.BACK_BUTTON, onBackClickListener);

                // Focus the EditText
                searchIcon.setVisibility(View.INVISIBLE);
                searchText.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.INVISIBLE);
                searchText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchText, InputMethodManager.SHOW_IMPLICIT);
            }
        });

    }

    /**
     * Closes the box only when the icon exists in the activity and the field is shown. Unlike the
     * back button, it leaves the text in place and does not restore the navigation icon.
     */
    public void collapseSearchView() {

        ImageView searchIco = (ImageView) findViewById(R.id.searchIco);
        if(searchIco != null) {

            // isShown also requires every ancestor to be visible.
            if(searchText.isShown()) {
                // Clear the text
                searchText.clearComposingText();
                searchText.clearFocus();

                // Setup the toolbar
                titleView.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

                // Hide the search box
                searchText.setVisibility(View.GONE);
                searchIco.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Closes the search box and empties it; an empty box is left alone, so its watcher does not
     * fire again.
     */
    public void clearSearch() {
        collapseSearchView();
        if (searchText != null && searchText.length() > 0) {
            searchText.setText("");
        }
    }

    public void setToolBarBackgroundColor(int color) {
        if (this.toolBarReady) {
            this.toolBarLayout.setBackgroundColor(color);
        }

    }

    /**
     * Unlike setNavigationType, back and close use the given listener; HOME ignores it and opens
     * the drawer. EMPTY_NAVIGATION only hides the icon and keeps the previous listener.
     */
    public void setNavigationButton(NavigationType navigationType, View.OnClickListener listener) {
        if (this.toolBarReady) {
            this.navigationType = navigationType;
            switch (navigationType) {
                case HOME:
                    this.navIconView.setVisibility(View.VISIBLE);
                    this.navIconView.setImageResource(R.drawable.ic_head_burger_selector);
                    this.navIconView.setOnClickListener(new HomeClickListener());
                    break;
                case BACK_BUTTON:
                    this.navIconView.setVisibility(View.VISIBLE);
                    this.navIconView.setImageResource(R.drawable.ic_head_back_selector);
                    this.navIconView.setOnClickListener(listener);
                    break;
                case CLOSE_BUTTON:
                    this.navIconView.setVisibility(View.VISIBLE);
                    this.navIconView.setImageResource(R.drawable.ic_head_close_selector);
                    this.navIconView.setOnClickListener(listener);
                    break;
                case EMPTY_NAVIGATION:
                default:
                    this.navIconView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Back and close both route taps to onBackPressed; the listener is rebuilt on each call.
     */
    public void setNavigationType(CustomToolBarActivity.NavigationType navigationType) {
        if (this.toolBarReady) {
            this.navigationType = navigationType;
            switch (navigationType) {
                case HOME:
                    this.navIconView.setVisibility(View.VISIBLE);
                    this.navIconView.setImageResource(R.drawable.ic_head_burger_selector);
                    this.navIconView.setOnClickListener(new HomeClickListener());
                    break;
                case BACK_BUTTON:
                    this.navIconView.setVisibility(View.VISIBLE);
                    this.navIconView.setImageResource(R.drawable.ic_head_back_selector);
                    this.navIconView.setOnClickListener(new BackClickListener());
                    break;
                case CLOSE_BUTTON:
                    this.navIconView.setVisibility(View.VISIBLE);
                    this.navIconView.setImageResource(R.drawable.ic_head_close_selector);
                    this.navIconView.setOnClickListener(new BackClickListener());
                    break;
                case EMPTY_NAVIGATION:
                default:
                    this.navIconView.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Does nothing when no view has that id; a view that is found must be an EditText, or the cast
     * fails.
     */
    public void hideKeyboardFor(int childId) {
        EditText searchView = (EditText)this.findViewById(childId);
        if(searchView != null) {
            InputMethodManager imm = (InputMethodManager)this.getSystemService("input_method");
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        }
    }

    public void setKeyboardAlwaysHidden() {
        this.getWindow().setSoftInputMode(3);
    }

    public static enum NavigationType {
        HOME,
        BACK_BUTTON,
        EMPTY_NAVIGATION,
        CLOSE_BUTTON;

        private NavigationType() {
        }
    }

    /**
     * Goes through onBackPressed, so subclass overrides of back handling apply to the toolbar icon
     * too.
     */
    private class BackClickListener implements View.OnClickListener {
        private BackClickListener() {
        }

        @Override
        public void onClick(View v) {
            CustomToolBarActivity.this.onBackPressed();
        }
    }

    private class HomeClickListener implements View.OnClickListener {
        private HomeClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Only the main activity has a drawer; on any other screen a HOME tap does nothing.
            if(CustomToolBarActivity.this instanceof BsManagerMainActivity) {
                ((BsManagerMainActivity)CustomToolBarActivity.this).openDrawer();
            }
        }
    }
}
