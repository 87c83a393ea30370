/*
 * Base list fragment that sets up request state in onCreate and offers helpers for a loading view
 * and the app configuration. onCreate creates an empty request-parameter map and takes the shared
 * ImageLoader from the application object. setLoadingVisible looks up the loading view by id in
 * the fragment's own layout, so it only takes effect once that view has been created. getConfigApp
 * reads the configuration from the application and gives null when the fragment cannot reach it.
 */
package com.norrovia.bemanager.generics;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;

import com.foound.widget.AmazingListView;
import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.models.ConfigApp;

import java.util.HashMap;

public class AmazingListFragment extends ListFragment {
    public AmazingListView listView;
    public HashMap<String, String> requestParams;

    public ImageLoader imageLoader;
    /**
     * Static, so one page-size value, stored as a String, is shared by every instance and
     * subclass.
     */
    public static String pageSize = "20";

    public View footerView, headerView, loadingView, emptyView;

    public com.foound.widget.AmazingAdapter adapter;
    public boolean pagingEnabled = true;
    public boolean loadingEnabled = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (loadingEnabled){

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaced on every onCreate, so the map starts empty before any request is built.
        requestParams = new HashMap<>();

        // Needs an attached activity whose application context is a BSManagerApp, or this line
        // throws.
        BSManagerApp mgrApp = (BSManagerApp)getActivity().getApplicationContext();
        imageLoader = mgrApp.getHelper();
    }

    public void setLoadingVisible(boolean loading) {
        View view = findLoadingView();
        if (view != null) {
            // GONE rather than INVISIBLE, so the hidden loading view takes no layout space.
            view.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    private View findLoadingView() {
        View loadingView = null;
        View view = getView();
        if (view != null) {
            loadingView = view.findViewById(R.id.loadingGenerico);
            if (loadingView != null) {
                return loadingView;
            } else if (BSManagerApp.debuggable) {
                Log.e(getClass().getSimpleName(), "El XML debe contener un EmptyView con el " +
                        "id emptyView");
            }
        } else {
            if (BSManagerApp.debuggable)
                Log.e(getClass().getSimpleName(), "No existe ninguna vista en el fragment");
        }
        // Null when the fragment has no view yet or its layout lacks the loadingGenerico child.
        return loadingView;
    }

    public ConfigApp getConfigApp() {
        Activity activity = getActivity();
        ConfigApp configApp = null;

        // Null while detached or while the activity is finishing, so callers must check the
        // result.
        if (activity == null || activity.isFinishing())
            return configApp;

        BSManagerApp app = (BSManagerApp) activity.getApplication();
        if (app == null)
            return configApp;

        configApp = app.getConfigApp();
        return configApp;
    }
}
