/*
 * Hosts the four settings screens as swipeable tabs: profile editing, notifications, password and
 * account, in that order. The starting tab index arrives as a fragment argument. It is read in
 * onCreate and applied once the pager and tab strip are built. Permission results delivered to
 * this fragment are forwarded to the profile page, which is the only child that handles them.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.views.SlidingTabLayout;

import java.util.List;

/**
 * Fragment del menú principal de settings.
 */
public class SettingsPagerFragment extends BaseFragment {

    /**
     * Defaults to the first tab, profile editing, when no argument is given.
     */
    int position = 0;

    /**
     * Devuelve una nueva instancia de un SettingsPagerFragment.
     *
     * @return SettingsPagerFragment
     */
    public static SettingsPagerFragment newInstance(int position) {
        // The index is stored as given; ViewPager later clamps values outside 0 to 3 to the
        // nearest tab.
        Bundle extras = new Bundle();
        extras.putInt("com.norrovia.bemanager.extras.position", position);
        SettingsPagerFragment fragment = new SettingsPagerFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Recuperamos los argumentos que hayan podido incluirse al abrir el Fragment
        final Bundle args = getArguments();
        if (args != null && args.containsKey("com.norrovia.bemanager.extras.position")) {
            position = args.getInt("com.norrovia.bemanager.extras.position");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rf_manager_pager_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Uses the child fragment manager, so this fragment owns the pages and they go away with
        // it.
        final PagerAdapter pagerAdapter = new PagerAdapter(getChildFragmentManager());

        final ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        // ViewPager raises limits below 1 to its default of 1, so the neighbours of the visible
        // tab are still created.
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(pagerAdapter);

        final SlidingTabLayout tabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        tabLayout.setViewPager(pager);

        // Called after setAdapter, because the pager can only move to a page that its adapter
        // provides.
        pager.setCurrentItem(position);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Obtenemos la lista de fragments que contiene el FragmentManager
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();
        // When there are no children yet, there is nothing to forward.
        if(fragmentList == null)
            return;

        // Recorremos la lista propagando el resultado al fragment de edición de perfil
        for(Fragment fragment : fragmentList) {
            // Every attached EditProfileFragment receives the result, whatever the request code.
            if(fragment instanceof EditProfileFragment)
                ((EditProfileFragment) fragment).handlePermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /*****************************************************************************************/
    /** PAGER ADAPTER *************************************************************************/
    /*****************************************************************************************/

    /**
     * Adaptador encargado de representar cada uno de los Fragments en su Position
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        // Lista de fragments que se utilizarán
        BaseFragment[] fragments = {EditProfileFragment.newInstance(), NotificationSettingsFragment.newInstance(),
                PasswordSettingsFragment.newInstance(), AccountSettingsFragment.newInstance()};

        /**
         * Constructor
         *
         * @param fm FragmentManager
         */
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built along with the adapter rather than a new one, so
            // positions 0 to 3 map to profile, notifications, password and account.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from each page's getTitleResId(); for example, position 2 gives
            // R.string.contrasena.
            return getResources().getString(fragments[position].getTitleResId());
        }

    }

}
