/*
 * Collects a team name, checks it against a server-configured pattern, asks for confirmation and
 * sends a team-creation request, then routes the user according to the outcome. The request
 * parameters live in the shared requestParams map. onCreate builds it from the fragment arguments
 * and the session hash, validateTeamName adds the encoded name, and createTeam sends it.
 * createMode picks both the parameter set and the follow-up screen: mode 1 joins an existing
 * league, and any other mode creates a new one. Each dialog is posted through a Handler instead of
 * being shown inside the calling callback.
 */
package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.ShareLeagueActivity;
import com.norrovia.bemanager.activities.TeamDetailActivity;
import com.norrovia.bemanager.api.retrofit.RestApiRequests;
import com.norrovia.bemanager.api.retrofit.model.APIResponse;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigTeams;
import com.norrovia.bemanager.models.GenericManagerResults;
import com.norrovia.bemanager.models.LeagueData;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CreateTeamNameFragment extends BaseFragment {
	
	private EditText nameField;
	private String regexMessage;
	private Pattern nameRegex;
	/**
	 * Session hash read in onCreate and sent as the "&hash=" parameter.
	 */
	private String hash;
	/**
	 * Copied from the arguments in onCreate; 1 selects the join-existing-league branch, any other
	 * value the new-league branch, both in onCreate and in handleResponse.
	 */
	private int createMode;
	/**
	 * Keys are written as query fragments with a leading "&" and trailing "=". Because a HashMap
	 * keeps one value per key, a second validation replaces the earlier "&name=" value.
	 */
	private HashMap<String, String> requestParams;
	/**
	 * Holds the URL-encoded name of the last accepted validation, or "" when the latest validation
	 * did not accept one.
	 */
	private String teamName;
	/**
	 * Set only when a new league of type "private" is being created; handleResponse forwards it as
	 * a boolean extra.
	 */
	private boolean privateLeague;
	
	/**
	 * Builds the arguments for joining an existing league: league key, league id and budget are
	 * the mode-1 parameters read back in onCreate.
	 */
	public static CreateTeamNameFragment newInstanceForLeague(int createMode, String key_league, String competition_id, String league_id, double budget, String league_name, ArrayList<String> selectedPlayers, String tactic) {
		CreateTeamNameFragment instance = new CreateTeamNameFragment();
		Bundle args = new Bundle();
		args.putInt("com.norrovia.bemanager.extras.create_mode", createMode);
		args.putString("com.norrovia.bemanager.extras.league_key", key_league);
		args.putString("com.norrovia.bemanager.extras.competition_id", competition_id);
		args.putDouble("com.norrovia.bemanager.extras.budget_value", budget);
		args.putString("com.norrovia.bemanager.extras.league_name", league_name);
		args.putStringArrayList("com.norrovia.bemanager.extras.players_id_list", selectedPlayers);
		args.putString("com.norrovia.bemanager.extras.league_id", league_id);
		args.putString("com.norrovia.bemanager.extras.tactic", tactic);
		instance.setArguments(args);
		return instance;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		ScreenTracker.sendScreenView("Crear liga - Nombre equipo", getActivity());
	}
	
	/**
	 * Builds the arguments for creating a league: password and league type are read back only by
	 * the default branch of onCreate.
	 */
	public static CreateTeamNameFragment newInstanceForNewLeague(int createMode, String leaguePassw, String competition_id, ArrayList<String> selectedPlayers, String leagueType, double budget, String league_name, String tactic) {
		CreateTeamNameFragment instance = new CreateTeamNameFragment();
		Bundle args = new Bundle();
		args.putInt("com.norrovia.bemanager.extras.create_mode", createMode);
		args.putString("com.norrovia.bemanager.extras.league_passw", leaguePassw);
		args.putString("com.norrovia.bemanager.extras.competition_id", competition_id);
		args.putString("com.norrovia.bemanager.extras.league_name", league_name);
		args.putStringArrayList("com.norrovia.bemanager.extras.players_id_list", selectedPlayers);
		args.putString("com.norrovia.bemanager.extras.lague_type", leagueType);
		args.putDouble("com.norrovia.bemanager.extras.budget_value", budget);
		args.putString("com.norrovia.bemanager.extras.tactic", tactic);
		instance.setArguments(args);
		return instance;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		((CustomToolBarActivity)getActivity()).clearToolBarViews();
		// The server configuration is kept on the Application object; when it is null, the else
		// branch restarts the app instead of setting up validation.
		ConfigApp configApp = ((BSManagerApp) getActivity().getApplication()).getConfigApp();
		if (configApp != null) {
			String regex = "";
			if (configApp.getLeagues() != null) {
				ConfigTeams configTeams = configApp.getTeams();
				if (configTeams != null && configTeams.getName_regex() != null) {
					regex = configTeams.getName_regex().getRegex();
					regexMessage = configTeams.getName_regex().getMessage();
				}
			}
			// A rule that does not compile leaves nameRegex null, and validateTeamName then accepts
			// any non-blank name.
			try {
				nameRegex = Pattern.compile(regex);
			} catch (Exception e) {
				e.printStackTrace();
				nameRegex = null;
			}
			

			

		} else {
			//reiniciar la aplicacion
			Intent i = new Intent(getActivity().getApplicationContext(), Cover.class);
			// These flags clear the current task so Cover starts in a fresh one. onCreate still
			// continues below after startActivity returns.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
		}
		
		
		
		// A fresh map is built on every onCreate, so nothing from an earlier instance is reused;
		// the request type and hash are always present.
		requestParams = new HashMap<String, String>();
		requestParams.put("&req=", "manager_new_team");
		hash = ((BSManagerApp) getActivity().getApplication()).getSessionManager().getHash();
		requestParams.put("&hash=", hash);
		
		Bundle arguments = getArguments();
		// Without a create_mode argument, the request carries only the request type and hash.
		if (arguments != null && arguments.containsKey("com.norrovia.bemanager.extras.create_mode")) {
			String competition_id = arguments.getString("com.norrovia.bemanager.extras.competition_id");
			requestParams.put("&competition=", competition_id);
			List<String> playersIds = arguments.getStringArrayList("com.norrovia.bemanager.extras.players_id_list");
			if (playersIds != null) {
				String idsList = AppUtils.joinWithComma(playersIds.toArray(new String[playersIds.size()]));
			requestParams.put("&ids=", idsList);
			}
			String tactic = arguments.getString("com.norrovia.bemanager.extras.tactic");
			requestParams.put("&tactic=", tactic);

			createMode = arguments.getInt("com.norrovia.bemanager.extras.create_mode");
			// Only the value 1 has its own case; any other mode falls to default and is treated as
			// a new league.
			switch (arguments.getInt("com.norrovia.bemanager.extras.create_mode")) {
				case 1:
					String key_league = arguments.getString("com.norrovia.bemanager.extras.league_key");
					requestParams.put("&key_league=", key_league);
					String league_id = arguments.getString("com.norrovia.bemanager.extras.league_id");
					requestParams.put("&league=", league_id);
					double budget = arguments.getDouble("com.norrovia.bemanager.extras.budget_value");
					// The budget is sent as Java's double text form, so 100000 becomes "100000.0".
					requestParams.put("&budget=", String.valueOf(budget));
					break;
				default:
					String league_name = arguments.getString("com.norrovia.bemanager.extras.league_name");
					// Only the league name is URL-encoded here; competition, ids, tactic, key and
					// password are stored as given.
					league_name = AppUtils.urlEncode(league_name);
					requestParams.put("&league_name=", league_name);
					budget = arguments.getDouble("com.norrovia.bemanager.extras.budget_value");
					requestParams.put("&budget=", String.valueOf(budget));
					String league_type = arguments.getString("com.norrovia.bemanager.extras.lague_type");
					requestParams.put("&type=", league_type);
					// Any type other than exactly "private" sends no password and leaves
					// privateLeague false.
					if (league_type.equals("private")) {
						String league_password = arguments.getString("com.norrovia.bemanager.extras.league_passw");
						requestParams.put("&password=", league_password);
						privateLeague = true;
					}
					break;
				
			}
		}
		
		
		
		
		
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Validation can be started in two ways: pressing Enter in the name field or tapping the
		// save text.
		View crearNombreEquipoView = inflater.inflate(R.layout.manager_crear_equipo_name, container, false);
		nameField = (EditText) crearNombreEquipoView.findViewById(R.id.name_et);
		TextView save_tv = (TextView) crearNombreEquipoView.findViewById(R.id.save_tv);
		nameField.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				boolean res = false;
				// Only the key-down half of Enter is handled, so a single press validates once
				// rather than on both down and up events.
				if ((event.getAction() == KeyEvent.ACTION_DOWN)&&(keyCode == KeyEvent.KEYCODE_ENTER)){
					((CustomToolBarActivity)getActivity()).hideKeyboardFor(view.getId());
					validateTeamName();
					//se consume el evento
					res = true;
				}
				return res;
			}			
		});
		save_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				validateTeamName();
				
			}
		});


		
		return crearNombreEquipoView;
	}
	
	//valida el nombre del equipo y pide confirmacion antes de crearlo
	private void validateTeamName(){
		// The field is cleared before checking, so a rejected name leaves it "" even if an earlier
		// attempt succeeded. The local teamName below shadows the field.
		this.teamName = "";
		String teamName = "";
		 final String warningTitle = getActivity().getResources().getString(R.string.aviso);
		 Matcher nameMatch = null;

		if (nameField != null) {
			teamName = nameField.getText().toString();
		}

		// A name that is empty or only whitespace gets the same warning as a pattern mismatch.
		if(teamName.trim().length() > 0){
			if (nameRegex != null) {
				nameMatch = nameRegex.matcher(teamName);
			}

			// A null matcher means there is no usable pattern, so any non-blank name passes.
			// find() only needs the pattern to occur somewhere in the text: "[a-z]+" accepts "Team
			// 9" because "eam" matches.
			if(nameMatch == null || nameMatch.find()){


				// The raw text is kept for the confirmation message, while the encoded form goes
				// into the request and the field.
				final String teamNameNoUrl = teamName;
				teamName = AppUtils.urlEncode(teamName);
				requestParams.put("&name=", teamName);
				this.teamName = teamName;

                final String cabeceraMensaje = getActivity().getString(R.string.confirm);
                final String cuerpoMensaje = getActivity().getString(R.string.create_team_message, teamNameNoUrl);

				// Posting defers showing the dialog to a later pass of the current thread's
				// message loop.
				new Handler().post(new Runnable () {
					@Override
					public void run() {
						final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance( cabeceraMensaje , cuerpoMensaje);
						dialog.setIconType( 5 );		        
						dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {							
							@Override
							public void onButtonClicked(View v, String tag, Object item) {
								//realiza las operaciones pertinentes
								createTeam();
		                		dialog.dismiss();
								
							}
						}, getActivity().getResources().getString(R.string.aceptar));
						
						dialog.setCancelButton(new ManagerDialogFragment.OnButtonClickListener() {							
							@Override
							public void onButtonClicked(View v, String tag, Object item) {
				                dialog.dismiss();
								
							}
						}, getActivity().getResources().getString(R.string.cancelar));

						dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
						
					}});

					
			}
			else {
                // A mismatch shows the message supplied with the server's pattern.
                final String cuerpoMensaje = regexMessage;
				new Handler().post(new Runnable () {
					@Override
					public void run() {
						final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance( warningTitle , cuerpoMensaje);
						dialog.setIconType( 2 );
						
						dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {							
							@Override
							public void onButtonClicked(View v, String tag, Object item) {
				                dialog.dismiss();
								
							}
						}, getActivity().getResources().getString(R.string.aceptar));
						
						dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
						
					}});
			}	
		} else {
            final String cuerpoMensaje = regexMessage;
			new Handler().post(new Runnable () {
				@Override
				public void run() {
					final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance( warningTitle , cuerpoMensaje);
					dialog.setIconType( 2 );
					
					dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {							
						@Override
						public void onButtonClicked(View v, String tag, Object item) {
			                dialog.dismiss();
							
						}
					}, getActivity().getResources().getString(R.string.aceptar));
					
					dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
					
				}});		}
		
	}
	
	//envia la peticion de creacion del equipo
	private void createTeam(){
		
		// The loading indicator stays visible until a response arrives; both the failure path and
		// handleResponse hide it.
		setLoadingVisible(true);
		
		// createMode is passed with the parameters; the callback runs either success, which goes
		// to handleResponse, or failure.
		RestApiRequests.saveTeamCreate(createMode, requestParams, new Callback<APIResponse<GenericManagerResults>>() {

			@Override
			public void success(APIResponse<GenericManagerResults> arg0,
					Response arg1) {	
				handleResponse(arg0, arg1);
			}

			@Override
			public void failure(RetrofitError arg0) {
				// The callback can arrive after the fragment has left its activity; the check
				// stops getResources and getActivity from being used on a detached fragment.
				if(isAdded()) {
					setLoadingVisible(false);
					
					final String errorMessage = getResources().getString(R.string.task_incomplete);
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error) , errorMessage);
							dialog.setIconType(2);
							dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
								@Override
								public void onButtonClicked(View v, String tag, Object item) {
									dialog.dismiss();
								}
							}, getActivity().getResources().getString(R.string.aceptar));
							dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
						}
					});
				}
			}
		});
		
	}
	/**
	 * Hides the loading indicator, then, only while the fragment is still attached, shows an error
	 * or moves on to the next screen.
	 */
	private void handleResponse(APIResponse<GenericManagerResults> results,
			Response arg1) {
		setLoadingVisible(false);
		if(isAdded()){
			// A missing response, missing data, missing status or a status of "error" in any
			// letter case is treated as failure.
			if(results == null || results.data == null || results.data.getStatus() == null || results.data.getStatus().equalsIgnoreCase( "error" ) ){
				GenericManagerResults managerResult = results != null ? results.getData() : null;
				String message = "";
				// The server's message is preferred when it has non-blank text; otherwise a
				// generic incomplete-task text is shown.
				if (managerResult != null && managerResult.getMessagesString() != null && !managerResult.getMessagesString().trim().equals(""))
					message = managerResult.getMessagesString();
				else
					message = getString(R.string.task_incomplete);
				
				final String errorMessage = message;
				new Handler().post(new Runnable() {
					
					@Override
					public void run() {
						final ManagerDialogFragment dialog = ManagerDialogFragment.newInstance(getString(R.string.error) , errorMessage);
										        
						dialog.setIconType( 2 );
						dialog.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener() {
							
							@Override
							public void onButtonClicked(View v, String tag, Object item) {
								dialog.dismiss();								
							}
						}, getActivity().getResources().getString(R.string.aceptar));
						
						dialog.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName());
					}
				});
			}
			else{
				LeagueData leagueData = results.getData().getLeagueData();
				// In join mode, the user goes to the new team's detail screen, using the id and
				// name returned by the server. The host activity is finished either way, so Back
				// does not return to this form.
				if (createMode == 1) {

					if (leagueData != null) {

						Intent i = new Intent(getActivity(), TeamDetailActivity.class);
						i.putExtra("com.norrovia.bemanager.extras.teamId", leagueData.getTeam_id());
						i.putExtra("com.norrovia.bemanager.extras.team_name", leagueData.getTeam_name());
						i.putExtra("com.norrovia.bemanager.extras.competition", "");
						startActivity(i);
						getActivity().finish();
					}
					else {
                        getActivity().finish();
					}

				}
				else {
					// In new-league mode, ShareLeagueActivity is always started. When leagueData
					// is null it gets no extras at all.
					Intent intent = new Intent (getActivity(), ShareLeagueActivity.class);
					if (leagueData != null) {
						if (leagueData.getName() != null) {
							intent.putExtra("com.norrovia.bemanager.extras.league_name", leagueData.getName());
						}
						else {
							// An empty string is sent instead of omitting the league name extra.
							intent.putExtra("com.norrovia.bemanager.extras.league_name", "");
						}
						intent.putExtra("com.norrovia.bemanager.extras.league_key", leagueData.getKey_league());
                        intent.putExtra("com.norrovia.bemanager.extras.league_id", leagueData.getLeague_id());
						intent.putExtra("com.norrovia.bemanager.extras.competition_id", leagueData.getCompetition_id());
						intent.putExtra("com.norrovia.bemanager.extras.teamId", leagueData.getTeam_id());
						// teamName is the URL-encoded form set in validateTeamName, not the raw text
						// that was typed.
						intent.putExtra("com.norrovia.bemanager.extras.team_name", teamName);
						// The privateLeague boolean is passed under the league-type key.
						intent.putExtra("com.norrovia.bemanager.extras.lague_type", privateLeague);
					}

					startActivity(intent);
					
					getActivity().finish();
				}
			
			}
		}
		
	}
}
