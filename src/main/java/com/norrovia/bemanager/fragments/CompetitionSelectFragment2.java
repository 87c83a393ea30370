/*
 * Lists the competitions from the app configuration in a grid and, when one is tapped, replaces
 * this fragment with a CreateLeagueFragment built from that competition's id, name and logo.
 * onCreate fills the competitions list and sets up the image loader. onCreateView then wraps that
 * same list in the adapter, so onCreate has to run first. If the configuration is missing, it
 * launches Cover in a cleared task and the grid keeps an empty list. Each cell shows either the
 * current round over the total rounds, or the time left until the competition starts.
 */
package com.norrovia.bemanager.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.ImageConfig;
import com.norrovia.bemanager.generics.ImageLoader;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigCompetition;
import com.norrovia.bemanager.utils.RelativeDate;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Fragmento para seleccionar la competición/liga sobre la que se quiere montar la liga. 
 * 
 * */
public class CompetitionSelectFragment2 extends BaseFragment 
{
	private CompetitionAdapter adapter; // Adapter para interectuar con el GridView de competitions.
	/**
	 * Filled in onCreate and handed by reference to the adapter, which reads its rows from it.
	 */
	private List<ConfigCompetition> competitions; 
	/**
	 * Taken from the application object in onCreate; the adapter uses it for both the logo and the
	 * flag of every cell.
	 */
	private ImageLoader imageLoader; 
	private ImageConfig imageOptions;
	/**
	 * Constructor de instancia.
	 * */
	public static CompetitionSelectFragment2 newInstance()
	{
		CompetitionSelectFragment2 fragment =  new CompetitionSelectFragment2();
		
		return fragment;
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reported on every resume, not only the first time the screen is shown.
		ScreenTracker.sendScreenView("Crear liga",getActivity());
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Start with an empty list so the adapter still gets a non-null list when the
		// configuration is missing.
		competitions =  new ArrayList<ConfigCompetition>();
		
		// Obtener el helper para cargar imágenes 
		BSManagerApp app = (BSManagerApp)getActivity().getApplication();
		imageLoader = app.getHelper();
		imageOptions = new ImageConfig();
		imageOptions.setPlaceholder(R.drawable.sh_league_nofoto);
		imageOptions.setWidth(R.drawable.sh_league_nofoto);
		imageOptions.setHeight(R.drawable.sh_league_nofoto);
		
		// Obtiene las competiciones disponibles de la configuración. 
		ConfigApp config = app.getConfigApp();
		if(config != null){
			competitions = config.getCompetitions();
		}
		else { //Config app is null. Go to cover activity
			// NEW_TASK with CLEAR_TASK starts Cover on a fresh task and drops the current one;
			// this method itself keeps running to its end.
			Intent data = new Intent(getActivity().getApplicationContext(), Cover.class);
        	data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(data);
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Obtenemos la vista que define el fragmento para este caso. 
		View view = inflater.inflate(R.layout.manager_select_team_grid,container,false);
		GridView competitionsGrid =  (GridView)view.findViewById(R.id.gridViewCustom);
		
		// Built over the same list object filled in onCreate, using the application context for
		// inflation.
		adapter =  new CompetitionAdapter(getActivity().getApplicationContext(),competitions);
		competitionsGrid.setAdapter(adapter);
		competitionsGrid.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,long id)
			{
				ConfigCompetition competition = new ConfigCompetition();
				if(adapter != null){
					// The adapter's item replaces the placeholder competition created just above.
					competition = adapter.getItem(position);
				}
				// getItem can hand back null, so the next step only runs for a real competition.
				if(competition != null)
				{
					// Ir al siguiente paso, es decir ir a configurar la liga. 
					CreateLeagueFragment createFragment = CreateLeagueFragment.newInstance(competition.getId(),competition.getName(), competition.getLogo());
					String tag = CreateLeagueFragment.class.getSimpleName();
					// The tag is the class's simple name, used by BaseFragment.replaceFragment to
					// label the transaction.
					replaceFragment(createFragment, tag);
				}
			}
		}); 
		return view;
	} 

	
	
	
	/**
	 * Adapter para interectuar con el GridView de competitions
	 * */
	public class CompetitionAdapter extends ArrayAdapter<ConfigCompetition>
	{
		private Context context;
		public CompetitionAdapter(Context context, List<ConfigCompetition> objects)
		{
			super(context, 0, objects);
			this.context = context;
		}

		/**
		 * Contenedor para acceder a los items de cada vista.
		 * */
		class ViewHolder
		{
			ImageView logoView; 
			ImageView flagView;
			TextView nameView;
			TextView currentRoundView;
			TextView maxRoundView;
			TextView startDateView;
			View startedLayout;
			View notStartedLayout;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{ 
			// When this is null, the cell is returned as it is: inflated fresh or recycled with
			// the previous row's contents.
			final ConfigCompetition comp = getItem(position);
			ViewHolder viewholder;
			
			// A null view means the grid has nothing to recycle, so the layout is inflated and its
			// child views are looked up once.
			if(view == null)
			{  // Creamos la vista para una competition
				view = LayoutInflater.from(context).
						inflate(R.layout.manager_competition_item , parent, false);
				
				viewholder = new ViewHolder();
				viewholder.logoView = (ImageView)view.findViewById(R.id.logo_iv);
				viewholder.flagView = (ImageView)view.findViewById(R.id.manager_competition_item_iv_flag);
				viewholder.nameView = (TextView) view.findViewById(R.id.competition_name_tv);	
				viewholder.currentRoundView = (TextView) view.findViewById(R.id.manager_competition_item_tv_current_round);
				viewholder.maxRoundView = (TextView) view.findViewById(R.id.manager_competition_item_tv_max_round);
				
				viewholder.startDateView = (TextView) view.findViewById(R.id.manager_competition_item_tv_date_start);
				
				viewholder.notStartedLayout = view.findViewById(R.id.manager_competition_item_ll_not_started);
				viewholder.startedLayout = view.findViewById(R.id.manager_competition_item_ll_started);
				
				
				
				// Keeping the holder in the tag lets recycled cells skip the findViewById calls.
				view.setTag(viewholder);
			}
			else
			{  // Recuperamos la vista.
				viewholder = (ViewHolder)view.getTag();
			}
			
			if(comp != null)
			{
				viewholder.nameView.setText(comp.getName());
				
				imageLoader.loadImageWithConfig(this.context,comp.getLogo(), viewholder.logoView, imageOptions);
				imageLoader.loadImage(context, comp.getCountry_flag(), viewholder.flagView);
				
				//Cambiar datos a partir de la fecha de inicio real
				Date now = new Date();
				// Milliseconds since the start date. For a start one hour ago, diff is 3,600,000,
				// which is at least 0, so the cell shows the round layout. A start tomorrow gives
				// a negative diff and shows the countdown. A start exactly now (diff 0) counts as
				// started.
				long diff = now.getTime() - comp.getStart_date().getTime();
				
				if(diff >= 0)
				{
					// Si la competicion comenzo, mostramos jornada en juego.
					viewholder.startedLayout.setVisibility(View.VISIBLE);
					viewholder.notStartedLayout.setVisibility(View.GONE);
					
					// The empty-string concatenation turns the number into text; round 5 of 38
					// shows "5" here and "/38" beside it.
					viewholder.currentRoundView.setText(""+comp.getRound()); 
					viewholder.maxRoundView.setText("/"+comp.getTotal_rounds()); 
					
				}
				else 
				{ 
					// Falta empezar la competicion mostramos la fecha de inicio.
					viewholder.startedLayout.setVisibility(View.GONE);
					viewholder.notStartedLayout.setVisibility(View.VISIBLE);
					
					RelativeDate timeUntil =  new RelativeDate(comp.getStart_date(),context);
					// Localized prefix, a space, then RelativeDate's text for the time remaining
					// until the start date.
					viewholder.startDateView.setText(context.getResources().getString(R.string.faltan) + " "+timeUntil.getTimeUntil());
				}
			}
			
			return view;
		}
	}
	
}
