package com.norrovia.bemanager.fragments;

import com.norrovia.bemanager.generics.BaseFragment;

/**
 * The set-up steps of a new league: their back-stack entries go under this class's name.
 */
public class LeagueSetupFragment extends BaseFragment {
}
