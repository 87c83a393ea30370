/*
 * List-fragment base with empty-state and loading helpers, each finding its widget by id in the
 * fragment's own view. The empty panel has id emptyView and the loading indicator has id
 * loadingGenerico. When the view or id is absent, both lookups return null and log only in debug
 * builds, and the setters then do nothing. Calls therefore take effect only after the view exists.
 */
package com.norrovia.bemanager.generics;

import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;

public class BaseListFragment extends ListFragment {

    /**
     * true shows the panel and false hides it with INVISIBLE, keeping its space. A non-null
     * message replaces the text in both cases, and null keeps the old text.
     */
    public void setEmptyState(boolean state, String message) {
        View view = findEmptyView();
        if (view != null) {
            if (state) {
                view.setVisibility(View.VISIBLE);
                TextView tv = (TextView) view.findViewById(R.id.emptyViewText);
                if (tv != null) {
                    if (message != null)
                        tv.setText(message);
                }
            } else {
                view.setVisibility(View.INVISIBLE);

                TextView tv = (TextView) view.findViewById(R.id.emptyViewText);
                if (tv != null) {
                    if (message != null) {
                        tv.setText(message);
                    }
                }
            }
        }
    }

    /**
     * While the panel is shown, img decides whether the imageEmpty child is VISIBLE or GONE. On
     * hide, the image's visibility is left as it was.
     */
    public void setEmptyStateImage(boolean state, String message, boolean img) {
        View view = findEmptyView();
        if (view != null) {
            if (state) {
                view.setVisibility(View.VISIBLE);
                TextView tv = (TextView) view.findViewById(R.id.emptyViewText);
                if (tv != null) {
                    if (message != null) {
                        tv.setText(message);
                    }
                }
                ImageView imageView = (ImageView) view.findViewById(R.id.imageEmpty);
                if(imageView !=null){
                    // GONE collapses the image, so the text can take its space.
                    imageView.setVisibility(img?View.VISIBLE:View.GONE);
                }
            } else {
                view.setVisibility(View.INVISIBLE);

                TextView tv = (TextView) view.findViewById(R.id.emptyViewText);
                if (tv != null) {
                    if (message != null) {
                        tv.setText(message);
                    }
                }
            }
        }
    }

    public void setLoadingVisible(boolean loading) {
        View view = findLoadingView();
        if (view != null) {
            // GONE, so the indicator frees its layout space when loading ends.
            view.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Either null return makes the empty-state setters skip silently.
     */
    private View findEmptyView() {
        View emptyView = null;
        View view = getView();
        if (view != null) {
            emptyView = view.findViewById(R.id.emptyView);
            if (emptyView != null) {
                return emptyView;
            } else if (BSManagerApp.debuggable) {
                Log.e(getClass().getSimpleName(), "El XML debe contener un EmptyView con el " +
                        "id emptyView");
            }
        } else {
            if (BSManagerApp.debuggable)
                Log.e(getClass().getSimpleName(), "No existe ninguna vista en el fragment");
        }
        return emptyView;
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
        return loadingView;
    }
}
