/*
 * Shows a competition's standings table for one round and lets the user switch rounds from a
 * toolbar picker. The competition id and round travel as strings in the arguments bundle, and
 * onCreate copies the round into round, currentRound, initialRound and maxRound. Once the view
 * exists, the toolbar action is installed and loadClasification fetches the table. The first
 * successful response builds the adapter and the notice and legend footers; later responses only
 * replace the adapter's rows. Picking a different round in the dialog updates round and
 * currentRound and fetches again through the same callback.
 */
package com.norrovia.bemanager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters3.ClassificationAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ListDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.Clasification;
import com.norrovia.bemanager.models.ClasificationLegend;
import com.norrovia.bemanager.models.CompetitionPhase;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements the dialog's selection listener so the round picker can hand the chosen round back
 * through onRoundSelected.
 */
public class CompetitionClasificationListFragment extends BaseFragment implements ListDialogFragment.ItemSelectListener {

    private String competitionId;

    String initialRound;
    /**
     * The round shown in the toolbar label, and the one each new pick is compared against.
     */
    String currentRound;
    /**
     * Set once from the argument round and not changed afterwards, so the picker always lists that
     * round down to 1.
     */
    String maxRound;

    @Nullable
    @BindView(R.id.round_tv)
    TextView tvRound;
    /**
     * Prefix for the toolbar label, loaded in onCreate before setUpRoundsToolbar first uses it.
     */
    String roundAbbreviation;

    @BindView(android.R.id.list)
    ListView mListView;

    private ClassificationAdapter adapter;
    /**
     * Legend texts indexed by phase position, with null slots where no phase is defined. A
     * response without legends leaves the previous array in place.
     */
    private String[] legends;
    /**
     * Round sent with each request; starts as the argument round and follows each accepted pick.
     */
    private String round;

    @Override
    public int getTitleResId() {
        return R.string.clasificacion;
    }

    public CompetitionClasificationListFragment() {
    }

    /**
     * Both values are stored as strings, so the request and the picker handle the round as text;
     * for example, newInstance(7, 12) stores "7" and "12".
     */
    public static CompetitionClasificationListFragment newInstance(int competitionId, int round) {
        Bundle b = new Bundle();
        b.putString("com.norrovia.bemanager.extras.competition_id", String.valueOf(competitionId));
        b.putString("round", String.valueOf(round));
        CompetitionClasificationListFragment f = new CompetitionClasificationListFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        round = "";
        // Both keys must be present. Otherwise round stays empty and competitionId stays null, and
        // those values still go into the first request.
        if (b != null && b.containsKey("com.norrovia.bemanager.extras.competition_id") && b.containsKey("round")) {
            round = b.getString("round");
            competitionId = b.getString("com.norrovia.bemanager.extras.competition_id");
        }

        roundAbbreviation = getActivity().getResources().getString(R.string.round_abbr);

        currentRound = "";
        maxRound = "";

        // All round fields start equal to the argument round.
        maxRound = round;
        initialRound = round;
        currentRound = maxRound;

        getActivity().getSharedPreferences("com.norrovia.bemanager.BSMSession", Context.MODE_PRIVATE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.listado_generico_fondo, container, false);

        ButterKnife.bind(this, view);
        // Reset for every new view, so the first load after a rebuild creates a fresh adapter and
        // adds footers to the new ListView.
        adapter = null;

        FrameLayout header = (FrameLayout) view.findViewById(R.id.listHeaderContent);
        // The column header layout is inflated straight into the listHeaderContent frame, above
        // the rows.
        inflater.inflate(R.layout.header_clasification_v3, header);
        return view;
    }

    @Override
    public void onViewCreated(View view, @android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is set up before loading, so tvRound points at the toolbar label before the
        // picker can call onRoundSelected.
        setUpRoundsToolbar();
        loadClasification();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenTracker.sendScreenView("Mi equipo - Competici\u00f3n - Clasificaci\u00f3n", getActivity());
    }

    private void loadClasification() {
        // The spinner is hidden again in both callbacks, but only while the fragment is still
        // added.
        setLoadingVisible(true);
        RestApiRequests.loadClasification(competitionId, round, new Callback<APIResponse<Clasification>>() {
            @Override
            public void success(APIResponse<Clasification> clasification, Response response) {
                // The response can arrive after the fragment has been detached, when getActivity
                // would be null; in that case nothing is touched.
                if (isAdded()) {
                    setLoadingVisible(false);
                    Clasification clasificationData = clasification.getData();
                    if (clasificationData != null && clasificationData.getTable() != null) {
                        // The table's positions are settled before its rows reach the adapter in
                        // either branch below.
                        clasificationData.defineRealPositionsForTable();
                        // 1. LEGEND
                        if (clasificationData.getLegends() != null && clasificationData.getLegends().size() > 0) {
                            // Only the first legend entry's phases are used.
                            legends = buildLegendTexts(((ClasificationLegend) clasificationData.getLegends().get(0)).getLegend());
                        }
                        // Footers and adapter are built once per view, on its first successful load; later
                        // round changes only swap rows, so legends and notice from later responses
                        // never reach the footers.
                        if (adapter == null) {
                            // 2. LEGEND FOOTERS
                            if (legends != null && legends.length > 0 && mListView != null && mListView.getFooterViewsCount() == 0) {
                                // The zero-footer check keeps a repeated first build on the same
                                // ListView from stacking duplicate footers.
                                addLegendFooters(mListView, legends, getActivity().getApplicationContext(), clasificationData.getNotice());
                            }
                            // The adapter also receives legends, which is null if no response so
                            // far carried any.
                            adapter = new ClassificationAdapter(clasificationData.getTable(), getActivity(), legends);
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.setRows(clasificationData.getTable());
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // The empty state follows the adapter, not this response. For example, if 20
                    // rows were loaded earlier and a later response has null data, the count is
                    // still 20, so the old rows stay and the empty state stays hidden.
                    if (adapter != null && adapter.getCount() > 0)
                        setEmptyState(false, "");
                    else {
                        setEmptyState(true, getActivity().getResources().getString(R.string.clasificacion_no_data));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isAdded()) {
                    setLoadingVisible(false);
                    // A failed request shows the no-data message but keeps any rows already in the
                    // adapter.
                    setEmptyState(true, getActivity().getResources().getString(R.string.clasificacion_no_data));
                }
            }
        });
    }

    /**
     * Appends non-selectable footers: first an optional notice block, then one colored row per
     * legend text. Does nothing if legendTexts or context is null.
     */
    private void addLegendFooters(ListView listView, String[] legendTexts, Context context, String notice) {
        if (legendTexts != null && context != null) {
            View vi;
            TextView tvName;
            View view;
            // An empty or null notice adds no notice footer; the check ignores case only because
            // the compared string is empty.
            if (notice != null && !notice.equalsIgnoreCase("")) {
                vi = View.inflate(context, R.layout.clasification_info_item, null);
                TextView tvNoticeHeader = (TextView) vi.findViewById(R.id.notice_header_tv);
                TextView tvNotice = (TextView) vi.findViewById(R.id.notice_tv);
                tvNotice.setText(notice);
                tvNoticeHeader.setText(context.getResources().getString(R.string.info_header_clasificacion).toUpperCase());
                listView.addFooterView(vi, null, false);
            }
            for (int i = 0; i < legendTexts.length; i++) {
                if (legendTexts[i] != null) {
                    vi = View.inflate(context, R.layout.clasification_legend, null);
                    tvName = (TextView) vi.findViewById(R.id.clasificacionLegendName);
                    view = vi.findViewById(R.id.clasificacionLegendColor_v);
                    String colorName = "legend" + i;
                    // The color is looked up by index name. For example, legendTexts[3] uses the
                    // color resource named "legend3", and getIdentifier returns 0 if no such color
                    // exists.
                    int idColor = context.getResources().getIdentifier(colorName, "color", context.getPackageName());
                    // A legend whose index has no matching color resource is skipped entirely,
                    // text included.
                    if (idColor != 0) {
                        view.setBackgroundColor(context.getResources().getColor(idColor));
                        tvName.setText(legendTexts[i].toUpperCase());
                        listView.addFooterView(vi, null, false);
                    }
                }
            }
        }
    }

    /**
     * Turns phases into a 20-slot array indexed by each phase's position, leaving unused slots
     * null so addLegendFooters skips them. A null list gives an all-null array.
     */
    private String[] buildLegendTexts(List<CompetitionPhase> phases) {
        String texts[] = new String[20];
        if (phases != null) {
            for (CompetitionPhase phase : phases) {
                // A position must lie in 0 to 19 to fit the array. When two phases share a
                // position, the later one overwrites the earlier.
                texts[phase.getPos()] = phase.getTitle();
            }

        }
        return texts;
    }

    /**
     * Initialize the view for rounds toolbar
     */
    private void setUpRoundsToolbar() {

        View actionView = LayoutInflater.from(getActivity()).inflate(R.layout.action_calendar_toolbar, null, false);
        // This replaces any round_tv bound from the fragment layout, so from here on the toolbar's
        // label is the one updated.
        tvRound = (TextView) actionView.findViewById(R.id.round_tv);

        // The label is set, and the action view added, only if the activity has no action view
        // tagged with CompetitionPagerFragment's name. This fragment's view is tagged with its own
        // class name at index 0.
        if (currentRound != null) {
            tvRound.setText(roundAbbreviation + this.currentRound);
            // Add action component
            if (!((CustomToolBarActivity) getActivity()).hasActionView(CompetitionPagerFragment.class.getSimpleName())) {
                ((CustomToolBarActivity) getActivity()).addTaggedActionViewAt(actionView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ArrayList<String> rounds = new ArrayList<>();
                        // Lists rounds from the maximum down to 1; for example, maxRound "5" gives
                        // "5", "4", "3", "2", "1".
                        int maxRoundInt = AppUtils.parseIntOrZero(CompetitionClasificationListFragment.this.maxRound);
                        if (maxRoundInt > 1) {
                            int i = maxRoundInt;
                            while (i >= 1) {
                                rounds.add(String.valueOf(i));
                                i--;
                            }
                            ListDialogFragment dialog = ListDialogFragment.newInstance(rounds, true);
                            dialog.setListener(CompetitionClasificationListFragment.this);
                            dialog.show(CompetitionClasificationListFragment.this.getFragmentManager(), ListDialogFragment.class.getSimpleName());
                        } else {
                            // With a maximum of 1 or less there is nothing else to pick, so a
                            // toast is shown instead of the dialog.
                            Toast.makeText(CompetitionClasificationListFragment.this.getActivity().getApplicationContext(), CompetitionClasificationListFragment.this.getActivity().getResources().getString(R.string.round_list_no_more), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, CompetitionClasificationListFragment.class.getSimpleName(), 0);
            }
        }
    }

    @Override
    public void onRoundSelected(String round) {
        // A null current round or a pick equal to the shown round (ignoring case) is rejected with
        // a toast and no request.
        if (currentRound == null || currentRound.equalsIgnoreCase(round)) {
            Toast.makeText(getActivity().getApplicationContext(), getActivity().getResources().getString(R.string.round_list_wrong_round), Toast.LENGTH_SHORT).show();
        } else {
            this.currentRound = round;
            // The label and the round sent to the server follow the picked round, also before
            // the first successful load.
            tvRound.setText(roundAbbreviation + this.currentRound);
            // Both fields change before the reload, so the request uses the picked round.
            this.round = round;
            loadClasification();
        }
    }
}
