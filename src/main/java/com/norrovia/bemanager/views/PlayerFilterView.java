/*
 * Market filter header that turns a team spinner, a budget toggle, price and points sort toggles,
 * and an externally attached search watcher into state fields. Every change re-sends the whole
 * state to the single registered listener through applyFilter, which does nothing while no
 * listener is set. Sort type and direction persist in AppPreferences. Each sort toggle's tag holds
 * the direction its next tap will apply, and the tag flips on every click. Everything is wired
 * during construction, so saved sort state is restored before any listener can exist.
 */
package com.norrovia.bemanager.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.adapters.spinner.TeamSpinnerAdapter;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.utils.AppPreferences;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * <p>Clase que muestra los elementos relativos al filtrado de jugadores en
 * el market.</p>
 * <p>Encapsula sus elementos y proporciona un listener particular.</p>
 *
 */
public class PlayerFilterView extends FrameLayout {

	/**
	 * El listener para informar al conectado de los eventos.
	 */
	OnPlayerFilterChangeListener listener;
	
	/**
	 * Listener particular.
	 */
	public interface OnPlayerFilterChangeListener {
	    /**
	     * Gets the full state on every change. sortOrder stays null until a sort toggle is
	     * restored or tapped, team is null for all teams, and searchText is null for blank input.
	     */
	    void onFilterChanged(boolean onlyBudgetAvailable, Comparator<Player> sortOrder, 
	    		String team, String searchText);
	}

	/**
	 * El watcher para el searchview.
	 */
	private TextWatcher searchWatcher = null;
	
	/**
	 * El string del equipo en la posición seleccionada.
	 */
	private String selectedTeam = null;

	/**
	 * Both constructors build the layout immediately, so findViewById calls work from then on.
	 */
	public PlayerFilterView(Context context) {
		super(context);
		setupViews();
	}
	
	public PlayerFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}
	
	/**
	 * La referencia al adaptador del spinner de equipos.
	 */
	private TeamSpinnerAdapter teamAdapter;
	
	/**
	 * Variable de estado para filtrar por presupuesto disponible.
	 */	
	private boolean budgetOnly = false;
	/**
	 * Para indicar el filtrado por texto.
	 */
	private String searchText = null;
	/**
	 * Para indicar el filtrado por valor o puntos.
	 */
	private Comparator<Player> sortComparator;

	/**
	 * Replaces any previous listener. No initial callback is sent, so the current state arrives
	 * only with the next change.
	 */
	public void setOnPlayerFilterChangeListener(
			OnPlayerFilterChangeListener listener) {
		this.listener = listener;

	}
	
	/**
	 * Position 0 is always the localized all-teams entry, with the given teams following in order.
	 */
	public void setTeams(List<String> teams) {
		List<String> aux = new ArrayList<String>();
		aux.add(getContext().getString(R.string.all_teams));
		aux.addAll(teams);

        // setupListeners normally creates the adapter during construction, so this branch refills
        // it in place and the spinner keeps the same adapter.
        if (null != teamAdapter) {
            teamAdapter.clear();
            teamAdapter.addAllItems(aux);
        } else {
            teamAdapter = new TeamSpinnerAdapter(getContext(), aux);
            Spinner spiner = (Spinner) findViewById(R.id.header_buy_sell_spinner_teams);
            if (null != spiner) {
                spiner.setAdapter(teamAdapter);
            }
        }
	}
	
	/**
	 * Para poder seleccionarlo en el searchview.
	 * @return TextWatcher para que lo use el searchview. 
	 */
	public TextWatcher getTextWatcherForSearchView() {
		// The caller must attach this to a text field for search filtering to take effect.
		return searchWatcher;
	}

	/**
	 * The layout must be added before the find calls in the two setup methods.
	 */
	private void setupViews() {
		addView(inflate(getContext(), R.layout.header_buy_sell, null));
		setupToggleButtons();
		setupListeners();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Logs the raw encoded width spec, with mode and size packed in one int, on every measure
		// pass.
		Log.e(PlayerFilterView.class.getSimpleName(), "width measure: " + widthMeasureSpec);
	}

	private void setupToggleButtons() {
        final ToggleButton price = (ToggleButton) findViewById(R.id.header_buy_sell_toggle_price);
        final ToggleButton points = (ToggleButton) findViewById(R.id.header_buy_sell_toggle_points);

        // If either sort toggle is missing from the layout, neither gets state or click handling.
        if (null != price && null != points) {
			//Esto se puede utilizar para el estado por preferencias.
			final AppPreferences prefs = new AppPreferences(getContext());

			price.setChecked(prefs.isMarketSortTypePrice());
            // Both tags start from the one saved direction. restoreToggleState then gives the
            // checked toggle's tag the opposite sign.
            price.setTag(Integer.valueOf(prefs.getMarketSortModeUpDown()));
			points.setChecked(prefs.isMarketSortTypePoints());
            points.setTag(Integer.valueOf(prefs.getMarketSortModeUpDown()));
			
			restoreToggleState();

			price.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					price.setChecked(true);
					points.setChecked(false);
                    // Clears the other toggle's arrow, so only the active sort shows a direction.
                    points.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

					prefs.setMarketSortTypePrice(true);
					prefs.setMarketSortTypePoints(false);
					
                    // A positive tag means ascending with an up arrow; otherwise the order is
                    // descending. The tag is then flipped: tag 1 sorts ascending and becomes -1,
                    // so the next tap sorts descending.
                    int mode = (Integer) price.getTag();

					// Por valor
                    if (mode > 0) {
                        price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_of, 0);
                        // Price and points share one up/down preference.
                        prefs.setMarketSortModeUpDown(mode);
                        sortComparator = new ValueComparator(mode);
                        price.setTag(Integer.valueOf(-1));
                        applyFilter();
                    } else {
                        price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_of, 0);
                        prefs.setMarketSortModeUpDown(mode);
                        sortComparator = new ValueComparator(mode);
                        price.setTag(Integer.valueOf(1));
                        applyFilter();
                    }
				}
				
			});

			// Mirrors the price handler but sorts by total points. It reads its own tag, so
			// switching toggles applies whatever direction this toggle last left pending.
			points.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					points.setChecked(true);
					price.setChecked(false);
                    price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

					prefs.setMarketSortTypePrice(false);
					prefs.setMarketSortTypePoints(true);

                    int mode = (Integer) points.getTag();
                    if (mode > 0) {
                        points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_of, 0);
                        prefs.setMarketSortModeUpDown(mode);
                        sortComparator = new PointsComparator(mode);
                        points.setTag(Integer.valueOf(-1));
                        applyFilter();
                    } else {
                        points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_of, 0);
                        prefs.setMarketSortModeUpDown(mode);
                        sortComparator = new PointsComparator(mode);
                        points.setTag(Integer.valueOf(1));
                        applyFilter();
                    }
				}
			});
		} 
	}

	
	/**
	 * Points wins if both were saved as checked. If neither is checked, the comparator and the
	 * arrows stay as they were.
	 */
	private void restoreToggleState() {
		final ToggleButton price = (ToggleButton) findViewById(R.id.header_buy_sell_toggle_price);
		final ToggleButton points = (ToggleButton) findViewById(R.id.header_buy_sell_toggle_points);

		if (null != price && null != points) {
			AppPreferences prefs = new AppPreferences(getContext());
			
			price.setChecked(prefs.isMarketSortTypePrice());
			points.setChecked(prefs.isMarketSortTypePoints());
			
			if(points.isChecked()) {
				price.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				
				int mode = prefs.getMarketSortModeUpDown();
                if (mode > 0) {
                    points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_of, 0);
                    sortComparator = new PointsComparator(mode);
                    // The opposite sign of the saved direction, so the next tap reverses it,
                    // matching the click handlers.
                    points.setTag(Integer.valueOf(-1));
                } else {
                    points.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_of, 0);
                    sortComparator = new PointsComparator(mode);
                    points.setTag(Integer.valueOf(1));
                }
			}else if(price.isChecked()) {
				points.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				
				int mode = prefs.getMarketSortModeUpDown();
                if (mode > 0) {
                    price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_of, 0);
                    sortComparator = new ValueComparator(mode);
                    price.setTag(Integer.valueOf(-1));
                } else {
                    price.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_of, 0);
                    sortComparator = new ValueComparator(mode);
                    price.setTag(Integer.valueOf(1));
                }

			}

			// During construction the listener is still null, so this call sends nothing.
			applyFilter();
		}
	}
	
	/**
	 * Expects the spinner and budget toggle in the layout; unlike the sort toggles, they are used
	 * without a null check.
	 */
	private void setupListeners() {
		Spinner spinner = (Spinner) findViewById(R.id.header_buy_sell_spinner_teams);
		final ToggleButton budget = (ToggleButton) findViewById(R.id.header_buy_sell_toggle_budget);
		
		// An empty adapter here means setTeams later refills it instead of creating one.
		if(null == teamAdapter) {
			teamAdapter = new TeamSpinnerAdapter(getContext(), new ArrayList<String>());
		}
		spinner.setAdapter(teamAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Position 0 is the all-teams entry added by setTeams, mapped to null, meaning no
				// team filter.
				if (position == 0) {
					selectedTeam = null;
				} else {
                    selectedTeam = (String) teamAdapter.getItem(position);
				}
				applyFilter();
			}
			

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		
		budget.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ToggleButton has already flipped its checked state when onClick runs, so this
				// reads the new value.
				budgetOnly = budget.isChecked();
				applyFilter();
			}
			
		});
		
		//Creamos el watcher para el search.
		if (null == searchWatcher) {
			searchWatcher = new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Whitespace-only input counts as no search: "  " gives null, while " ab "
					// keeps the untrimmed string.
					if (s == null || s.toString().trim().length() == 0){
						searchText = null;
					} else {
						searchText = s.toString();
					}
						
					applyFilter();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			};
		}
	}

	/**
	 * The listener always receives all four values together, so it can re-filter from scratch each
	 * time.
	 */
	private void applyFilter() {
		if(null != listener) {
			listener.onFilterChanged(budgetOnly, sortComparator, selectedTeam, searchText);
		}
	}

	/**
	 * A mode above zero sorts ascending, and zero or below sorts descending, the same convention
	 * as the toggle tags.
	 */
	private class PointsComparator implements Comparator<Player> {
		private boolean descending;

		PointsComparator(int mode) {
			descending = mode > 0 ? false : true;
		}
		
		@Override
		public int compare(Player lhs, Player rhs) {
			return comparePoints(lhs, rhs);
		}

		public int comparePoints(Player p1, Player p2) {
			if (descending) {
				// Equal points return 0 first, so the >= below only ever sees values that differ.
				if(p1.getTotal_points() == p2.getTotal_points()) {
					return 0;
				} else {
					return p1.getTotal_points() >= p2.getTotal_points() ? -1 : 1;
				}
				
			}else {
				if(p1.getTotal_points() == p2.getTotal_points()) {
					return 0;
				} else {
					return p1.getTotal_points() >= p2.getTotal_points() ? 1 : -1;
				}
			}
		}

		@Override
		public String toString() {
			// For example, "PointsComparator true" when descending.
			return PointsComparator.class.getSimpleName() + " " + descending ; 
		}
	}

	/**
	 * Same direction convention as PointsComparator, applied to getValue(). Ascending with values
	 * 5 and 3 returns 1, so 3 sorts first.
	 */
	private class ValueComparator implements Comparator<Player> {
		boolean descending;

		ValueComparator(int mode) {
			descending = mode > 0 ? false : true;
		}
		
		@Override
		public int compare(Player lhs, Player rhs) {
			return compareValue(lhs, rhs);
		}

		public int compareValue(Player p1, Player p2) {

			if (descending) {
				if(p1.getValue() == p2.getValue()) {
					return 0;
				} else {
					return p1.getValue() >  p2.getValue() ? -1 : 1;
				}
			}else {
				if(p1.getValue() == p2.getValue()) {
					return 0;
				} else {
					return p1.getValue() > p2.getValue() ? 1 : -1;
				}
			}
		}

		@Override
		public String toString() {
			return ValueComparator.class.getSimpleName() + " " + descending ; 
		}
		

	}
}
