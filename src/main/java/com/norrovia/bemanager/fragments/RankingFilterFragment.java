/*
 * Lets the user choose a ranking filter made of a budget level, a country and, for countries in
 * postalCodeIsoCodes, a region zone with a postal code. When the view is created it reads the
 * stored filter from AppPreferences, redraws the widgets, and, if the session has no country or no
 * locality, opens a dialog whose answers are sent to the server through
 * RestApiRequests.updateUser2. Country and zone come back from SelectCountryActivity (request 2)
 * and ZoneActivity (request 1) through onActivityResult. Save checks the postal code against the
 * zone prefix and the country's configured regex, writes the filter back to preferences and
 * finishes the host activity with RESULT_OK. selectedLevel, selectedCountry and selectedZone are
 * the state that all of these paths read and write.
 */
package com.norrovia.bemanager.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.SelectCountryActivity;
import com.norrovia.bemanager.activities.ZoneActivity;
import com.norrovia.bemanager.adapters.spinner.CountrySpinnerAdapter;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.userteams.UserTeamsManager;
import com.norrovia.bemanager.userteams.UserTeamsOpenHelper;
import com.norrovia.bemanager.dialogs.ManagerDialog;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigCountry;
import com.norrovia.bemanager.models.ConfigLeagues;
import com.norrovia.bemanager.models.Country;
import com.norrovia.bemanager.models.RegionZone;
import com.norrovia.bemanager.models.User;
import com.norrovia.bemanager.utils.AppPreferences;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.ScreenTracker;
import com.norrovia.bemanager.utils.SessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RankingFilterFragment extends BaseFragment {

    /**
     * Read from the fragment arguments in onCreate under the competition_id key.
     */
    private String competitionId;
    /**
     * Source of the budget values behind the three level labels; stays null when no ConfigApp is
     * loaded, and getBudget then returns 0.
     */
    ConfigLeagues configLeagues;

    /**
     * Stored as "min_max" of two budget indices, for example "0_2", which loadSavedFilters splits
     * into minBudgetIndex 0 and maxBudgetIndex 2 and saveFilters rebuilds.
     */
    private String budgetRange;
    /**
     * 0 is the hard level, 1 medium and 2 easy; the same number is used as the index into the
     * allowed budget list.
     */
    private int selectedLevel;
    private int minBudgetIndex;
    private int maxBudgetIndex;
    /**
     * Set from getBudget whenever a level icon is tapped.
     */
    private double selectedBudget;

    private Country selectedCountry;
    /**
     * A zone whose code is "all" means no zone is chosen, and in that case the postal code field
     * is hidden.
     */
    private RegionZone selectedZone;

    ImageView countryIv;
    ImageView hardLevelIv;
    ImageView easyLevelIv;
    ImageView mediumLevelIv;

    TextView countryTv;
    TextView zoneTv;
    TextView mediumLevelTv;
    TextView easyLevelTv;
    TextView hardLevelTv;

    RelativeLayout saveContainer;
    EditText postalCodeEt;
    View zoneLayout;
    View postalCodeLayout;

    /**
     * Message for the last failed validatePostalCode call, shown by the save error dialog; it is
     * reset to empty at the start of each validation.
     */
    private String validationError;

    /**
     * Lowercase ISO codes of countries that use zone and postal code filtering; the arguments
     * replace this default in onCreate, and every lookup lowercases the country code first.
     */
    ArrayList<String> postalCodeIsoCodes = new ArrayList<>(Arrays.asList("es"));

    /**
     * The highlighted level icon gets largePadding and the other two get smallPadding; both values
     * are converted from dp to pixels.
     */
    final int smallPadding = DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 5.0F);
    final int largePadding = DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP, 9.0F);

    /**
     * The two argument keys must match the keys read back in onCreate; the ISO list should be
     * lowercase because it is compared with lowercased country codes.
     */
    public static RankingFilterFragment newInstance(String competitionId, ArrayList<String> postalCodeIsoCodes) {
        RankingFilterFragment fragment = new RankingFilterFragment();
        Bundle args = new Bundle();
        args.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
        args.putStringArrayList("com.norrovia.bemanager.extras.isocode", postalCodeIsoCodes);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults only; loadSavedFilters in onViewCreated overwrites level, country, zone and the
        // budget indices from preferences.
        minBudgetIndex = 0;
        maxBudgetIndex = 0;
        selectedLevel = 0;
        selectedBudget = 0f;
        selectedZone = new RegionZone("all", getResources().getString(R.string.cualquiera));
        selectedCountry = new Country("all", getResources().getString(R.string.title_filter_all));

        Bundle bundle = getArguments();
        if (bundle != null) {
            competitionId = bundle.getString("com.norrovia.bemanager.extras.competition_id");
            // Replaces the default "es" list with the caller's list.
            postalCodeIsoCodes = bundle.getStringArrayList("com.norrovia.bemanager.extras.isocode");
        }
        ConfigApp configApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
        if (configApp != null) {
            // The league config supplies budget_allowed to getBudget.
            configLeagues = configApp.getLeagues();
        } else {
            // Sin configuración cargada, volver a la portada.
            Intent intent = new Intent(getActivity().getApplicationContext(), Cover.class);
            // These flags clear the task so the Cover activity starts fresh. onCreate does not
            // return here, so configLeagues stays null and the budget labels fall back to 0.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filter_ranking_fragment, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen view under a fixed analytics name each time the fragment resumes.
        ScreenTracker.sendScreenView("Ranking Competiciones - Filtro", getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        easyLevelTv = (TextView) view.findViewById(R.id.easy_level_tv);
        mediumLevelTv = (TextView) view.findViewById(R.id.medium_level_tv);
        hardLevelTv = (TextView) view.findViewById(R.id.hard_level_tv);

        easyLevelIv = (ImageView) view.findViewById(R.id.easy_level_iv);
        mediumLevelIv = (ImageView) view.findViewById(R.id.medium_level_iv);
        hardLevelIv = (ImageView) view.findViewById(R.id.hard_level_iv);

        countryTv = (TextView) view.findViewById(R.id.filter_ranking_fragment_tv_pais);
        countryIv = (ImageView) view.findViewById(R.id.filter_ranking_fragment_iv_pais);
        zoneTv = (TextView) view.findViewById(R.id.filter_ranking_fragment_tv_zone);
        postalCodeEt = (EditText) view.findViewById(R.id.filter_ranking_fragment_et_cp);

        saveContainer = (RelativeLayout) view.findViewById(R.id.filter_save_container_rl);
        zoneLayout = view.findViewById(R.id.filter_ranking_fragment_ly_zone);
        postalCodeLayout = view.findViewById(R.id.filter_ranking_fragment_ly_cp);

        // Must run after the views are bound and before refreshView, because refreshView draws
        // selectedCountry, selectedZone and selectedLevel as loaded here.
        loadSavedFilters();
        refreshView();

        // Labels use reversed indices: with budget_allowed [50, 100, 150] the hard label shows
        // "50" and the easy label shows "150", each followed by the budget unit. The listeners
        // below use the same numbers.
        easyLevelTv.setText(formatBudgetLabel(2));
        mediumLevelTv.setText(formatBudgetLabel(1));
        hardLevelTv.setText(formatBudgetLabel(0));

        easyLevelIv.setOnClickListener(new LevelClickListener(2));
        mediumLevelIv.setOnClickListener(new LevelClickListener(1));
        hardLevelIv.setOnClickListener(new LevelClickListener(0));

        countryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCountryPicker();
            }
        });

        zoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openZonePicker();
            }
        });
        saveContainer.setOnClickListener(new SaveClickListener());

        // Runs last, so the optional location dialog opens over a screen that is already filled
        // in.
        showCountryDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the zone picker started by openZonePicker.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            selectedZone = data.getParcelableExtra("com.norrovia.bemanager.extras.zone");
            if ((zoneTv != null) && (selectedZone != null)) {
                zoneTv.setText(selectedZone.getName());
            }
            // A real zone shows the postal code field and refills it. A missing zone or the "all"
            // zone hides the field.
            if ((selectedZone != null) && (!selectedZone.getCode().equalsIgnoreCase("all"))) {
                postalCodeLayout.setVisibility(View.VISIBLE);
                updatePostalCodeField();
            } else {
                postalCodeLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            Country country = data.getParcelableExtra("com.norrovia.bemanager.extras.country");
            if (country != null) {
                String isocode = country.getIsocode();
                countryTv.setText("" + country.getCountryName());
                countryTv.setTag("" + isocode);
                // Clears the postal code, since it belonged to the previous country.
                postalCodeEt.setText("");

                selectedCountry = country;
                new ImageLoader().loadImage(getActivity(), AppUtils.getFlagUrl(selectedCountry.getIsocode().toLowerCase()), countryIv);
                // Each country change resets the zone to "all". As a result the check just below
                // takes the hidden-postal-code branch, and the user has to pick a zone again.
                selectedZone = new RegionZone("all", getResources().getString(R.string.cualquiera));
                // Si el país admite código postal hay que indicar ZONA y/o CÓDIGO POSTAL.
                if (postalCodeIsoCodes.contains(selectedCountry.getIsocode().toLowerCase())) {
                    zoneLayout.setVisibility(View.VISIBLE);
                    if ((selectedZone != null) && (!selectedZone.getCode().equalsIgnoreCase("all"))) {
                        postalCodeLayout.setVisibility(View.VISIBLE);
                    } else {
                        postalCodeLayout.setVisibility(View.GONE);
                    }
                    zoneTv.setText(selectedZone.getName());
                    updatePostalCodeField();
                } else {
                    zoneLayout.setVisibility(View.GONE);
                    postalCodeLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Orders country names by String.compareTo, which compares char codes and is case-sensitive;
     * if either name is null the two are treated as equal.
     */
    class StringComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareNames((String) o1, (String) o2);
        }

        public int compareNames(String name1, String name2) {
            if (name1 != null && name2 != null) {
                return name1.compareTo(name2);
            }
            return 0;
        }
    }

    // Abre la selección de país.
    private void openCountryPicker() {
        Intent getCountry = new Intent(getActivity(), SelectCountryActivity.class);
        getCountry.putExtra("com.norrovia.bemanager.extras.isocode", selectedCountry.getIsocode());
        // The result arrives in onActivityResult under request code 2.
        startActivityForResult(getCountry, 2);
    }

    // Abre la selección de zona.
    private void openZonePicker() {
        // Sends "all" to the zone picker when there is no zone or its code is null or empty.
        String code = "all";
        if ((selectedZone != null) && (selectedZone.getCode() != null) && !selectedZone.getCode().equalsIgnoreCase("")) {
            code = selectedZone.getCode();
        }
        Intent getZone = new Intent(getActivity(), ZoneActivity.class);
        getZone.putExtra("com.norrovia.bemanager.extras.isocode", selectedCountry.getIsocode());
        getZone.putExtra("com.norrovia.bemanager.extras.postalcode", code);
        startActivityForResult(getZone, 1);
    }

    /**
     * Copies the stored filter into the fields. If the stored range has fewer than two "_" parts,
     * the budget indices keep their current values, which are 0 after onCreate.
     */
    private void loadSavedFilters() {
        // Cargar filtros desde las preferencias.
        AppPreferences settings = new AppPreferences(getActivity().getApplicationContext());

        selectedLevel = settings.getRankingFilterLevel();
        selectedCountry = settings.getRankingFilterCountry();
        budgetRange = settings.getRankingFilterTeams();
        selectedZone = settings.getRankingRegionZone();

        // Obtenemos el intervalo de los equipos lo analizamos y asignamos los valores.
        String range[] = budgetRange.split("_");
        if ((range != null) && (range.length >= 2)) {
            // Each part is parsed with AppUtils.parseIntOrZero.
            minBudgetIndex = AppUtils.parseIntOrZero(range[0]);
            maxBudgetIndex = AppUtils.parseIntOrZero(range[1]);
        }
    }

    private void saveFilters() {
        AppPreferences settings = new AppPreferences(getActivity().getApplicationContext());
        // Saves only the fields that the widgets edited; the postal code travels inside
        // selectedZone as its user code.
        settings.setRankingFilterCountry(selectedCountry);
        settings.setRankingFilterLevel(selectedLevel);
        settings.setRankingRegionZone(selectedZone);

        // Rebuilds the "min_max" string, for example indices 1 and 3 become "1_3".
        budgetRange = String.valueOf(minBudgetIndex) + "_" + String.valueOf(maxBudgetIndex);
        settings.setRankingFilterTeams(budgetRange);
    }

    /**
     * Redraws every widget from the current fields; it assumes the views from onViewCreated are
     * already bound.
     */
    private void refreshView() {
        // Mostramos el país seleccionado.
        if (selectedCountry != null) {
            // The label is the device-language name of the ISO code through Locale, not the name
            // stored in the Country object.
            countryTv.setText(new Locale("", "" + selectedCountry.getIsocode()).getDisplayCountry());
            new ImageLoader().loadImage(getActivity(), AppUtils.getFlagUrl(selectedCountry.getIsocode().toLowerCase()), countryIv);
        }

        // Si el país admite código postal se muestra la ZONA.
        if (postalCodeIsoCodes.contains(selectedCountry.getIsocode().toLowerCase())) {
            zoneLayout.setVisibility(View.VISIBLE);
            if ((selectedZone != null) && (!selectedZone.getCode().equalsIgnoreCase("all"))) {
                postalCodeLayout.setVisibility(View.VISIBLE);
            } else {
                postalCodeLayout.setVisibility(View.GONE);
            }
        } else {
            zoneLayout.setVisibility(View.GONE);
            postalCodeLayout.setVisibility(View.GONE);

            // Modificar objeto selectedZone para el resto de paises.
            if (selectedZone != null) {
                selectedZone = new RegionZone("all", getResources().getString(R.string.cualquiera));
                selectedZone.setUserCode("");
            }
        }

        // Mostramos la Zona seleccionada.
        if (selectedZone != null) {
            zoneTv.setText(selectedZone.getName());
            updatePostalCodeField();
        }

        // Si seleccionamos un nivel, resaltamos el nivel.
        easyLevelIv.setSelected(false);
        mediumLevelIv.setSelected(false);
        hardLevelIv.setSelected(false);

        // Any level other than 0, 1 or 2 leaves all three icons unselected.
        switch (selectedLevel) {
            case 0:
                highlightHardLevel();
                break;

            case 1:
                highlightMediumLevel();
                break;

            case 2:
                highlightEasyLevel();
                break;
        }
    }

    /**
     * Marks the easy icon with the green border and large padding and resets the other two; the
     * medium and hard variants below mirror this with the roles swapped.
     */
    private void highlightEasyLevel() {
        easyLevelIv.setSelected(true);
        mediumLevelIv.setSelected(false);
        hardLevelIv.setSelected(false);

        easyLevelIv.setBackgroundResource(R.drawable.circle_shape_green_big_border);
        mediumLevelIv.setBackgroundResource(R.drawable.ic_base_round_big);
        hardLevelIv.setBackgroundResource(R.drawable.ic_base_round_big);

        easyLevelIv.setPadding(largePadding, largePadding, largePadding, largePadding);
        mediumLevelIv.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        hardLevelIv.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
    }

    private void highlightMediumLevel() {
        easyLevelIv.setSelected(false);
        mediumLevelIv.setSelected(true);
        hardLevelIv.setSelected(false);

        easyLevelIv.setBackgroundResource(R.drawable.ic_base_round_big);
        mediumLevelIv.setBackgroundResource(R.drawable.circle_shape_green_big_border);
        hardLevelIv.setBackgroundResource(R.drawable.ic_base_round_big);

        mediumLevelIv.setPadding(largePadding, largePadding, largePadding, largePadding);
        easyLevelIv.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        hardLevelIv.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
    }

    private void highlightHardLevel() {
        easyLevelIv.setSelected(false);
        mediumLevelIv.setSelected(false);
        hardLevelIv.setSelected(true);

        easyLevelIv.setBackgroundResource(R.drawable.ic_base_round_big);
        mediumLevelIv.setBackgroundResource(R.drawable.ic_base_round_big);
        hardLevelIv.setBackgroundResource(R.drawable.circle_shape_green_big_border);

        hardLevelIv.setPadding(largePadding, largePadding, largePadding, largePadding);
        mediumLevelIv.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
        easyLevelIv.setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
    }

    /**
     * Needs a non-null selectedZone. For a real zone the stored user code is shown only if it
     * still passes validatePostalCode, and the hint becomes the zone code plus "-XXX", for example
     * "28-XXX". For "all" the hint says optional. A null code matches neither branch, so the field
     * is left empty with its old hint.
     */
    private void updatePostalCodeField() {
        postalCodeEt.setText("");

        // Existencia de Zona seleccionada.
        if ((selectedZone.getCode() != null) && !selectedZone.getCode().equalsIgnoreCase("all")) {
            // Código postal guardado válido para la zona.
            if (validatePostalCode(selectedZone.getUserCode(), selectedCountry.getIsocode())) {
                postalCodeEt.setText(selectedZone.getUserCode());
                postalCodeEt.setHint(selectedZone.getCode() + "-XXX");
            } else {
                // Código postal guardado vacío o no válido para la zona actual.
                postalCodeEt.setHint(selectedZone.getCode() + "-XXX");
            }
        } else if ((selectedZone.getCode() != null) && selectedZone.getCode().equalsIgnoreCase("all")) {
            postalCodeEt.setHint(getResources().getString(R.string.opcional));
            postalCodeEt.setText("");
        }
    }

    /**
     * Runs only when the session is missing the country or the locality. It builds every ISO
     * country under its display name, and the dialog shows just the missing inputs.
     */
    @SuppressWarnings("unchecked")
    private void showCountryDialog() {
        final SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
        String country = sessionManager.getCountry();
        String postalCode = sessionManager.getLocality();
        boolean showCountrySpinner = false;
        boolean showCpLabel = false;

        if ((country == null) || country.equalsIgnoreCase("")) {
            showCountrySpinner = true;
        }
        if ((postalCode == null) || postalCode.equalsIgnoreCase("")) {
            showCpLabel = true;
        }
        if (showCountrySpinner || showCpLabel) {
            List<String> allCountriesNames = new ArrayList<>();
            List<String> isocodes = Arrays.asList(Locale.getISOCountries());
            final Map<String, String> isocodesList = new HashMap<>();
            for (int i = 0; i < isocodes.size(); i++) {
                String isocode = isocodes.get(i);
                Locale locale = new Locale("", isocode);
                // A Locale with only a country gives the country name in the device language; if
                // two codes shared a display name, the later one would replace the earlier in the
                // map.
                String countryName = locale.getDisplayName();
                isocodesList.put(countryName, isocode);
                allCountriesNames.add(countryName);
            }
            Collections.sort(allCountriesNames, new StringComparator());
            // The prompt is added after sorting so it stays first. It is not in the map, so
            // choosing it gives a null isoCode and blocks Accept while the spinner is visible.
            allCountriesNames.add(0, getResources().getString(R.string.donde_vives));

            CountrySpinnerAdapter countrySpinnerAdapter =
                    new CountrySpinnerAdapter(getActivity(), allCountriesNames);

            final ManagerDialog dialog = new ManagerDialog();

            dialog.setSpinnerAdapter(countrySpinnerAdapter);
            dialog.setAcceptListener(new ManagerDialog.ButtonListener() {
                @Override
                public void onButtonClick(View v, String text, Object spinnerItem) {
                    String isoCode = isocodesList.get((String) spinnerItem);
                    boolean isCountrySelected = true;
                    boolean isPostalCodeSelected = true;

                    // An input counts as missing only when the dialog shows it; a hidden spinner
                    // or text field never blocks Accept.
                    if (dialog.isSpinnerVisible() && ((isoCode == null) || isoCode.equalsIgnoreCase(""))) {
                        isCountrySelected = false;
                    }
                    if (dialog.isTextVisible() && ((text == null) || text.equalsIgnoreCase(""))) {
                        isPostalCodeSelected = false;
                    }
                    if (isCountrySelected && isPostalCodeSelected) {
                        dialog.dismiss();

                        // Tries "dd/MM/yyyy" first and then "yyyy-MM-dd". For example "07/03/1990"
                        // is parsed by the first pattern and "1990-03-07" by the second; if both
                        // fail, the current date is sent.
                        Date date = new Date();
                        try {
                            date = new SimpleDateFormat("dd/MM/yyyy", Locale.ROOT).parse(sessionManager.getBirthdate());
                        } catch (Exception ex) {
                            try {
                                date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(sessionManager.getBirthdate());
                            } catch (Exception e) {
                                // Keep default value for date.
                            }
                        }

                        final SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
                        // llamar al servicio de actualizar la información del usuario
                        fetchRanking(sessionManager.getUsername(), date, isoCode, text);
                    }
                }
            });

            dialog.setCancelListener(new ManagerDialog.ButtonListener() {
                @Override
                public void onButtonClick(View v, String text, Object spinnerItem) {
                    // Cancel closes both the dialog and the host activity, so the filter cannot be
                    // used without these details.
                    dialog.dismiss();
                    // Salir si no se completan los datos.
                    getActivity().finish();
                }
            });

            // Only the inputs that were found missing are shown.
            dialog.setSpinnerVisible(showCountrySpinner);
            dialog.setTextVisible(showCpLabel);
            dialog.show(getFragmentManager(), ManagerDialog.class.getSimpleName());
        }
    }

    /**
     * Returns 0 when the config or list is missing or the index is past the end; with three
     * allowed budgets, index 2 returns the third.
     */
    private double getBudget(int index) {
        // Obtenemos la posición de presupuesto.
        double budget = 0f;
        if ((configLeagues != null) && (configLeagues.getBudget_allowed() != null) && (configLeagues.getBudget_allowed().size() > index)) {
            budget = configLeagues.getBudget_allowed().get(index);
        }
        return budget;
    }

    private String formatBudgetLabel(int index) {
        // The budget is cast to int, which drops the fraction: 150.5 becomes "150" followed by the
        // unit.
        return ((int) getBudget(index)) + " " + getResources().getString(R.string.budget_unit_abr);
    }

    /**
     * The birthdate is always sent as "yyyy-MM-dd" with the session token. Whatever the outcome,
     * the callback marks the drawer header dirty, and the dialogs it opens close this activity
     * except for a plain server error.
     */
    private void fetchRanking(String username, Date birthdate, String countryIso, String locality) {
        final String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(birthdate);
        final SessionManager sessionManager = ((BSManagerApp) getActivity().getApplication()).getSessionManager();
        RestApiRequests.updateUser2(username, date, countryIso, locality, sessionManager.getToken(),
                new Callback<APIResponse<User>>() {
                    @Override
                    public void success(APIResponse<User> userAPIResponse, Response response) {
                        handleResponse(userAPIResponse, response);
                    }

                    @SuppressWarnings("unchecked")
                    public void handleResponse(final APIResponse<User> userApiResponse, Response response) {
                        // Runs for every server reply, so the drawer header is refreshed even when
                        // the reply is an error.
                        RFManagerNavigationDrawerFragment.markHeaderDirty();
                        if (userApiResponse.hasError()) {
                            ManagerDialogFragment dialog =
                                    ManagerDialogFragment.newInstance(getString(R.string.error), userApiResponse.getError());
                            dialog.setIconType(3);
                            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(final View v, final String tag, final Object optional) {
                                    // Error code "2" logs the user out: it shows a toast, deletes
                                    // every stored user team, clears the session and finishes the
                                    // activity. Any other error only closes the dialog.
                                    if (userApiResponse.getCode().equals("2")) {
                                        Toast.makeText(getActivity(), getString(R.string.settings_account_logout_in_progress),
                                                Toast.LENGTH_LONG)
                                                .show();
                                        final UserTeamsOpenHelper dbHelper = new UserTeamsOpenHelper(getActivity());
                                        final UserTeamsManager teamsManager = new UserTeamsManager(dbHelper);
                                        teamsManager.deleteAll();
                                        sessionManager.clearSession();
                                        getActivity().finish();
                                    } else {
                                        dialog.dismiss();
                                    }
                                }
                            }, getString(R.string.aceptar));
                            dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        } else if (userApiResponse.getData() != null) {
                            RFManagerNavigationDrawerFragment.markHeaderDirty();
                            final User user = userApiResponse.getData();
                            // On success the returned user replaces the user stored in the
                            // session.
                            sessionManager.saveUser(user);
                        } else {
                            // A reply with no error and no data gets an unknown-error dialog that
                            // stays open until Accept, which also finishes the activity.
                            ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                            dialog.setTitle(getString(R.string.error));
                            dialog.setMessage(getString(R.string.error_unknow));
                            dialog.setAutoDismiss(false);
                            dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                                @Override
                                public void onButtonClicked(final View v, final String tag, final Object optional) {
                                    dialog.dismiss();
                                    getActivity().finish();
                                }
                            }, getResources().getString(R.string.aceptar));
                            dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A transport or HTTP failure is handled like the empty reply: an error
                        // dialog whose Accept button finishes the activity.
                        ManagerDialogFragment dialog = ManagerDialogFragment.newInstance();
                        dialog.setTitle(getString(R.string.error));
                        dialog.setMessage(getString(R.string.error_unknow));
                        dialog.setAutoDismiss(false);
                        dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                            @Override
                            public void onButtonClicked(final View v, final String tag, final Object optional) {
                                dialog.dismiss();
                                getActivity().finish();
                            }
                        }, getResources().getString(R.string.aceptar));
                        dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                    }
                });
    }

    /**
     * Checks the postal code against the selected zone and then against the country regex from
     * ConfigApp. It returns false with an empty message when the ISO code or the postal code is
     * empty, or when there is no config for the country. When the config is found, the country's
     * message is stored even if the code turns out valid.
     */
    private boolean validatePostalCode(String postalCode, String isocode) {
        boolean isValid = false;
        validationError = "";

        if ((isocode == null) || isocode.equalsIgnoreCase("")) return isValid;

        if ((postalCode == null) || postalCode.equalsIgnoreCase("")) return isValid;

        // Checks the zone prefix first, so a code that passes the regex but belongs to another
        // zone still fails with the mismatch message.
        if (!zoneMatchesPostalCode(postalCode, selectedZone.getCode())) {
            validationError = getResources().getString(R.string.ranking_filter_zone_mismatch);
        } else {
            final ConfigApp configApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
            if (configApp != null) {
                final ConfigCountry configCountry = configApp.getConfigCountryByIso(isocode);
                if (configCountry != null) {
                    final Pattern pattern = Pattern.compile(configCountry.getRegex());
                    validationError = configCountry.getMessage();
                    if (pattern != null) {
                        final Matcher matcher = pattern.matcher(postalCode.trim());
                        // find() accepts a match anywhere in the trimmed code, so whether the
                        // whole code must match depends on anchors in the configured regex.
                        isValid = ((matcher != null) && (matcher.find()));
                    }
                }
            }
        }
        return isValid;
    }

    /**
     * Returns false for an empty or "all" zone and for codes shorter than two characters.
     * Otherwise the first two digits of the code must occur in the zone code. For example zone "8"
     * is padded to "08", and "08001" matches; zone "28" with "29001" fails because "29" is not in
     * "28".
     */
    private boolean zoneMatchesPostalCode(String postalCode, String zoneCode) {
        boolean matches = true;
        if ((zoneCode == null) || (zoneCode.equalsIgnoreCase("")) || (zoneCode.equalsIgnoreCase("all"))) {
            matches = false;
        } else if (postalCode.length() >= 2) {
            if (zoneCode.length() == 1) {
                zoneCode = "0" + zoneCode;
            }
            // contains rather than equals, so the prefix may appear anywhere in a zone code longer
            // than two characters.
            if (!zoneCode.contains(postalCode.substring(0, 2))) {
                matches = false;
            }
        } else {
            matches = false;
        }
        return matches;
    }

    /**
     * Each icon has its own listener with a fixed level; a tap changes only the fields and the
     * highlight, and nothing is stored until Save.
     */
    private class LevelClickListener implements View.OnClickListener {

        int level;

        LevelClickListener(int level) {
            this.level = level;
        }

        @Override
        public void onClick(View v) {
            selectedLevel = level;
            selectedBudget = getBudget(level);
            switch (level) {
                case 0:
                    highlightHardLevel();
                    break;
                case 1:
                    highlightMediumLevel();
                    break;
                case 2:
                    highlightEasyLevel();
                    break;
            }
        }
    }

    /**
     * Expects the host activity to be a CustomToolBarActivity. The postal code is validated every
     * time, but the result is used only when a real zone is chosen and a code was typed.
     */
    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ((CustomToolBarActivity) getActivity()).setKeyboardAlwaysHidden();
            String postalCode = postalCodeEt.getText().toString();
            boolean isValid = validatePostalCode(postalCode, selectedCountry.getIsocode());
            if ((selectedZone != null) && !selectedZone.getCode().equalsIgnoreCase("all") && (postalCode != null) &&
                    !postalCode.equalsIgnoreCase("")) {
                if (isValid) {
                    // Si el usuario ha introducido un código postal.
                    selectedZone.setUserCode(postalCode);
                    saveFilters();
                    Intent return_data = new Intent();
                    // The result intent carries no extras; the caller gets only RESULT_OK and
                    // reads the filter from preferences.
                    getActivity().setResult(Activity.RESULT_OK, return_data);
                    getActivity().finish();
                } else {
                    ManagerDialogFragment dialog = new ManagerDialogFragment();
                    dialog.setIconType(2);
                    dialog.setTitle(getResources().getString(R.string.error));
                    // May be empty when no country config was found, in which case the dialog
                    // shows only its title.
                    dialog.setMessage(validationError);
                    dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
                        @Override
                        public void onButtonClicked(View v, String text, Object optional) {
                            dialog.dismiss();
                        }
                    }, getResources().getString(R.string.aceptar));
                    dialog.show(getFragmentManager(), ManagerDialogFragment.class.getSimpleName());
                }
            } else {
                // Zona Todos, sin zona o sin código postal introducido.
                selectedZone.setUserCode("");
                // With no zone or no typed code, any earlier postal code is cleared before saving,
                // so the saved filter has no postal code.
                saveFilters();
                Intent return_data = new Intent();
                getActivity().setResult(Activity.RESULT_OK, return_data);
                getActivity().finish();
            }
        }
    }

}
