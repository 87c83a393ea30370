/*
 * Common base for the app's full-screen fragments. Once the view is created it applies the app
 * font to every text view. It also swaps fragments into the shared content container with slide
 * animations and a back-stack entry. Its helpers drive optional widgets found by id in the
 * subclass layout: an empty-state panel, a loading indicator, a help icon that opens a dialog of
 * help keys, and a custom snackbar that slides in and out. Each helper finds its widget through
 * getView() and does nothing when the view or id is absent, so calls only work after onCreateView
 * has returned.
 */
package com.norrovia.bemanager.generics;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.dialogs.HelpDialogFragment;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.views.MyTextView;

import java.util.List;

public class BaseFragment extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the subclass has inflated its layout, so the whole tree is styled before it
        // is shown.
        applyFont(view);
    }

    public void replaceFragment(Fragment f, String tag) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Four animations in FragmentTransaction order: enter and exit for this push, then
        // pop-enter and pop-exit, which play when back reverses it.
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                R.anim.exit_to_right);
        // The tag serves as both the fragment tag and the back-stack entry name, so
        // findFragmentByTag or popBackStack with that name targets this step.
        transaction.replace(R.id.fragment_full_content, f, tag)
                .addToBackStack(tag)
                .commit();
        // commit() only schedules the transaction, so getView() here still returns the outgoing
        // fragment's view, whose window token is used to hide the keyboard.
        InputMethodManager imm = (InputMethodManager)getActivity().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getView() != null)
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    public void setLoadingVisible(boolean loading) {
        View view = findLoadingView();
        if (view != null) {
            view.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the child with id emptyView, or null (logged only in debug builds) when the fragment
     * view or that child is missing.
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

    /**
     * true shows the panel and false hides it with INVISIBLE, so it keeps its layout space. In
     * both cases a non-null message replaces the text, and null keeps the previous text.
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

    public boolean isEmptyViewShown() {
        View view = findEmptyView();
        // isShown() is true only if this view and all its ancestors are visible and it is attached
        // to a window, so a visible panel inside a hidden parent reports false.
        return (view != null) ? view.isShown() : false;
    }

    /**
     * Works like setEmptyState, and also sets a drawable resource on the image. An image of 0
     * keeps the current picture, and hiding leaves the image untouched.
     */
    public void setEmptyStateWithImage(boolean state, String message, int image) {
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
                if (imageView != null) {
                    if (image != 0)
                        imageView.setImageResource(image);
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
     * Shows the help icon only when config exists, the help preference is on and the section has
     * at least one help key. Tapping the icon opens the help dialog at index.
     */
    public void setupHelpIcon(final String section, final int index) {
        View view = getView();
        if (view != null) {
            final View helpIconLayout = view.findViewById(R.id.help_icon_layout_root);
            if (helpIconLayout != null) {
                ConfigApp configApp = ((BSManagerApp) (getActivity().getApplication()))
                        .getConfigApp();
                AppPreferences preferences = new AppPreferences(getActivity());
                boolean helpStatus = preferences.isHelpUserStatus();

                // Returns early without touching visibility, so the icon keeps the state the
                // layout gave it.
                if (configApp == null || !helpStatus)
                    return;

                final List<String> helpKeys = configApp.getHelpListKeyForSection(section);
                // An unknown or empty section hides the icon with INVISIBLE, keeping its space in
                // the layout.
                if (helpKeys == null || helpKeys.isEmpty() || !helpStatus) {
                    helpIconLayout.setVisibility(View.INVISIBLE);
                    return;
                }

                helpIconLayout.setVisibility(View.VISIBLE);
                helpIconLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list captured when the icon was set up is what the dialog receives
                        // on each click.
                        HelpDialogFragment.newInstance(helpKeys, index).show(getFragmentManager(),
                                HelpDialogFragment.class.getSimpleName());
                    }
                });
            }
        }
    }

    /**
     * Default title; public and non-final, so subclasses can return their own string resource.
     */
    public int getTitleResId() {
        return R.string.app_name;
    }

    /**
     * Walks the tree depth-first, styling children before the view itself. MyTextView instances
     * are skipped, and every other TextView, including subclasses such as Button and EditText,
     * gets the asset font.
     */
    public void applyFont(View view) {
        if (view == null) {
            Log.e(getClass().getSimpleName(),
                    "The view for class " + getClass().getSimpleName() + " hasn't view with id "
                            + "@container. Can't apply font settings");
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applyFont(((ViewGroup) view).getChildAt(i));
            }
        }
        if (view instanceof TextView && !(view instanceof MyTextView)) {
            // A Typeface is built from the asset for each matching TextView, and getActivity()
            // must be non-null at this point.
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/main_font_normal.ttf");
            ((TextView) view).setTypeface(tf);
        }
    }

    /**
     * Fills and shows the layout's snackBar view. An imageId of 0 falls back to ImageLoader's
     * default drawable, a null action hides the button, and a null listener makes the button hide
     * the snackbar.
     */
    public void showSnackBar(String text, String action, int imageId,
                             View.OnClickListener onClickListener) {
        View view = getView();
        if (view != null) {
            final View snackBar = view.findViewById(R.id.snackBar);
            if (snackBar == null) {
                Log.e(getClass().getSimpleName(), "No existe una vista con el id snackbar");
                return;
            }
            final TextView message = (TextView) snackBar.findViewById(R.id.snackBar_message);
            ImageView image = (ImageView) snackBar.findViewById(R.id.snackBar_image);
            TextView btnAction = (TextView) snackBar.findViewById(R.id.snackBar_btn);
            ImageLoader helper = new ImageLoader();
            helper.loadImageResource(getActivity(), imageId, (ImageView) image);
            message.setText(text);
            if (action != null) {
                btnAction.setText(action);
                btnAction.setVisibility(View.VISIBLE);
            } else
                btnAction.setVisibility(View.GONE);

            if (onClickListener != null) {
                btnAction.setOnClickListener(onClickListener);
            } else {
                // The default action only slides the bar away: it stays VISIBLE but moves down by
                // its own height.
                btnAction.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSnackBar(snackBar);
                    }
                });
            }
            animateSnackBar(snackBar, image);
        }
    }

    private void hideSnackBar(final View snackBar){
        snackBar.clearAnimation();
        // Moves the bar down by its own height instead of changing visibility, so the next
        // animateSnackBar takes the translate-back branch.
        snackBar.animate().translationY(snackBar.getHeight()).start();
    }

    private void animateSnackBar(View snackBar, View image){
        // When INVISIBLE, the bar is made visible and slid in. Otherwise it is on screen or was
        // moved down by hideSnackBar, and translating back to 0 brings it up again.
        if(snackBar.getVisibility() == View.INVISIBLE) {
            snackBar.setVisibility(View.VISIBLE);
            snackBar.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_up));
        } else {
            snackBar.clearAnimation();
            snackBar.animate().translationY(0).start();
        }
        // The image bounces on every show, whichever branch ran.
        Animation anim  = AnimationUtils.loadAnimation(getActivity(), R.anim.bounce);
        image.startAnimation(anim);
    }

    /**
     * Null while detached, while the activity is finishing, or when there is no application, so
     * callers must check the result.
     */
    public ConfigApp getConfigApp() {
        Activity activity = getActivity();
        ConfigApp configApp = null;

        if (activity == null || activity.isFinishing())
            return configApp;

        BSManagerApp app = (BSManagerApp) activity.getApplication();
        if (app == null)
            return configApp;

        configApp = app.getConfigApp();
        return configApp;
    }
}
