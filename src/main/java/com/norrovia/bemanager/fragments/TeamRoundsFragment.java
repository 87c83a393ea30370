/*
 * Shows one tab per round, from the initial round up to but not including the current round, each
 * page being a RoundPointsFragment2 for that round in non-splash mode. onViewCreated reads the
 * round range and the team id from the arguments. It hands them to a RoundsPagerAdapter on the
 * child fragment manager and links the pager to the SlidingTabLayout.
 */
package com.norrovia.bemanager.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.views.SlidingTabLayout;

public class TeamRoundsFragment extends BaseFragment
{
	public static TeamRoundsFragment newInstance(final int initialRound, final int currentRound,
			final int round, final String teamId)
	{
		TeamRoundsFragment fragment = new TeamRoundsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("com.norrovia.bemanager.extras.team_initial_round", initialRound);
		bundle.putInt("com.norrovia.bemanager.extras.team_current_round", currentRound);
		bundle.putInt("round", round);
		bundle.putString("com.norrovia.bemanager.extras.teamId", teamId);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	    final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.rf_manager_pager_fragment, container, false);
	}

	@Override public void onViewCreated(final View view, final Bundle savedInstanceState)
	{
		int initialRound = 0;
		int currentRound = 0;
		String teamId = "";
		
		Bundle b = getArguments();
		if(b != null)
		{
			initialRound = b.getInt("com.norrovia.bemanager.extras.team_initial_round");
			currentRound = b.getInt("com.norrovia.bemanager.extras.team_current_round");
			teamId = b.getString("com.norrovia.bemanager.extras.teamId");
		}

		// The adapter takes currentRound before initialRound, the reverse of newInstance; swapping
		// them would make getCount negative.
		RoundsPagerAdapter roundsAdapter = new RoundsPagerAdapter(getChildFragmentManager(),
				currentRound, initialRound, teamId);

		// Get the ViewPager and set its PagerAdapter so that it can display items
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
		viewPager.setAdapter(roundsAdapter);
		// The argument is a page index, not a round number. ViewPager clamps it to the last page,
		// e.g. initial 3 and current 7 give pages 0 to 3, and page 3, round 6, is shown.
		viewPager.setCurrentItem(currentRound);
		// Keeps one page on each side alive, so the neighbouring rounds load their points before
		// the user swipes to them.
		viewPager.setOffscreenPageLimit(1);

		// Give the SlidingTabLayout the ViewPager
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		slidingTabLayout.setViewPager(viewPager);

		// A count of zero or less, i.e. currentRound not above initialRound, leaves the pager
		// empty and shows the round_list_no_more text.
		if (roundsAdapter.getCount() <= 0)
		{
			setEmptyState(true, getActivity().getResources()
					.getString(R.string.round_list_no_more));
		}
	}
	
	@Override public void onResume()
	{
		super.onResume();
		ScreenTracker.sendScreenView("Mi equipo - Puntos por ronda", getActivity());
	}
	
	class RoundsPagerAdapter extends FragmentStatePagerAdapter
	{
		int initialRound = 0;
		int currentRound = 0;
		String teamId = "";
		
		public RoundsPagerAdapter(final FragmentManager fragmentManager,
				final int currentRound, final int initialRound, final String teamId)
		{
			super(fragmentManager);
			this.initialRound = initialRound;
			this.currentRound = currentRound;
			this.teamId = teamId;
		}

		@Override public Fragment getItem(final int position)
		{
			// Position 0 maps to initialRound, and each later page is one round higher.
			return RoundPointsFragment2.newInstance(initialRound + position, teamId);
		}

		@Override public int getCount()
		{
			// For example, initialRound 3 and currentRound 7 give 4 pages, covering rounds 3 to 6.
			return currentRound - initialRound;
		}

		@Override public CharSequence getPageTitle(int position)
		{
			int roundCount = initialRound + position;
			// The title is the jornada string, a space and the round number, all upper-cased.
			return (getResources().getString(R.string.jornada) + " " + roundCount).toUpperCase();
		}
	}
}
