package com.norrovia.bemanager.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovia.bemanager.BSManagerApp;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.dialogs.ManagerDialogFragment;
import com.norrovia.bemanager.generics.BaseFragment;
import com.norrovia.bemanager.generics.CustomToolBarActivity;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigLeagues;
import com.norrovia.bemanager.utils.AppUtils;
import com.norrovia.bemanager.utils.DisplayUtils;
import com.norrovia.bemanager.utils.ScreenTracker;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragmento para crear liga. 1es Paso. 
 */
public class CreateLeagueFragment extends BaseFragment 
{
	
	public static final String TAG = CreateLeagueFragment.class.getSimpleName();
	
	private EditText nameEditText; 
	private EditText passwordEditText; 
	private ImageView privateIcon;   // Tipo de liga privada
	private ImageView publicIcon;    // Tipo de liga publica
	private ImageView easyLevelIcon; // Nivel 1 facil
	private ImageView mediumLevelIcon; // Nivel 2 medio.
	private ImageView hardLevelIcon; // Nivel 3 difícil
	
	private TextView easyLevelView; // Label nivel 1 con presupuesto Facil
	private TextView mediumLevelView; // Label nivel 2 con presupuesto Medio
	private TextView hardLevelView; // Label nivel 3 con presupuesto Difícil
	private TextView easyLevelText; // Label presupuesto Facil de nivel 1
	private TextView mediumLevelText; // Label presupuesto Medio nivel 2
	private TextView hardLevelText; // Label presupuesto Difícil nivel 3 
	
	private TextView privateLeagueLabel; //Label liga privada
	private TextView publicLeagueLabel; // Label liga publica
	private String leagueType; // Tipo de liga seleccionada
	private int budgetIndex; // Indice de nivel seleccionado
	private double budget; // Presupuesto asociado al nivel seleccionado
	private ConfigLeagues leagues; // Instancia con la configuración por defecto para las ligas 
	private Pattern nameRegex; // Regex para validar el nombre 
	private Pattern passwordRegex; // Regex para validar password
	private String nameMessage;// Mensaje de error  cuando el nombre de la liga no es válido
	private String passwordMessage;// Mensaje de error cuando el password no es válido
	private String competitionId;// Identificador de competición abierta
	private String competitionShield;// Url del escudo de la competición. 
	private String competitionName;// Nombre de la competición abierta. 
	
	/**
	 * Constructor de instancia. 
	 */
	public static CreateLeagueFragment newInstance(String id, String name, String shield) 
	{
		CreateLeagueFragment fragment = new CreateLeagueFragment();
	    Bundle args = new Bundle();
	    args.putString("com.norrovia.bemanager.extras.competition_id", id);
	    args.putString("com.norrovia.bemanager.extras.competition", name);
	    args.putString("com.norrovia.bemanager.extras.competition_shield", shield);
	    fragment.setArguments(args);
	    
	    return fragment;
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		// The argument keys read below must match the ones written in newInstance, or the fields
		// stay null.
		super.onCreate(savedInstanceState);
		
		// Obtiene los datos selecciónados en el paso previo 
		Bundle b = getArguments();
		if(b != null) 
		{
			competitionName = b.getString("com.norrovia.bemanager.extras.competition");
			competitionId = b.getString("com.norrovia.bemanager.extras.competition_id");
			//Obtener shield
			competitionShield = b.getString("com.norrovia.bemanager.extras.competition_shield");
		}
		
		// Empty by default: an empty pattern compiles and find() succeeds on any input, so with no
		// rule configured any non-empty name or password passes.
		String nameRegexResult = "";
		String passwordRegexResult = "";
		// Obtiene la configuración de las ligas. 
		BSManagerApp app = (BSManagerApp)getActivity().getApplication();
		ConfigApp config = app.getConfigApp();
		// When the config is missing, Cover is started but this method still runs on, with leagues
		// null and both patterns empty.
		if(config !=null){
			leagues = config.getLeagues();
			if(leagues != null)
			{
				if(leagues.getName_regex() != null)
				{
					nameRegexResult = leagues.getName_regex().getRegex();
					nameMessage = leagues.getName_regex().getMessage();
				}
				if(leagues.getPassword_regex() != null)
				{
					passwordRegexResult = leagues.getPassword_regex().getRegex();
					passwordMessage = leagues.getPassword_regex().getMessage();
				}
			}
		}
		else {
			//Config app is null. Go to cover activity
			Intent data = new Intent(getActivity().getApplicationContext(), Cover.class);
        	data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(data);
		}
		 
		// Compila a patrón las expresiones regulares con las reglas usadas ara nombre y password
		try {
			nameRegex = Pattern.compile(nameRegexResult);
			passwordRegex = Pattern.compile(passwordRegexResult);
		}catch (Exception ex) {
			if(BSManagerApp.debuggable) {
				ex.printStackTrace();
				nameRegex = null;
			}
		}
		
		// These defaults are what updateTypeAndLevelViews shows until the user taps an icon; index 1 is the
		// medium level.
		leagueType = "private"; // Al inicio siempre valor por defecto para el tipo de liga...
		budgetIndex = 1; // Al inicio siempre valor por defecto al segundo nivel...
		// The budget is kept in step with budgetIndex here and in LevelClickListener, and both are
		// sent on to the next step.
		budget = getBudget(budgetIndex); // Ponemos el presupuesto asociado.
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{ 
		// Obtenemos la vista que define el fragmento para este caso. 
		View view = inflater.inflate(R.layout.create_league_fragment_view,container,false);
	   
		// Obtenemos los controles a interectuar de la vista. 
		nameEditText = (EditText) view.findViewById(R.id.name_et);
		passwordEditText = (EditText) view.findViewById(R.id.password_et);
		LinearLayout publicPrivateView = (LinearLayout)view.findViewById(R.id.type_league_content_ly);
		privateIcon = (ImageView) view.findViewById(R.id.private_iv);
		publicIcon = (ImageView) view.findViewById(R.id.publica_iv);
		publicLeagueLabel = (TextView)view.findViewById(R.id.public_league_tv);
		privateLeagueLabel = (TextView)view.findViewById(R.id.private_league_tv);
		
		easyLevelView = (TextView) view.findViewById(R.id.easy_level_tv);
		mediumLevelView = (TextView) view.findViewById(R.id.medium_level_tv);
		hardLevelView = (TextView) view.findViewById(R.id.hard_level_tv);
		easyLevelText = (TextView) view.findViewById(R.id.easy_level_text_tv);
		mediumLevelText = (TextView) view.findViewById(R.id.medium_level_text_tv);
		hardLevelText = (TextView) view.findViewById(R.id.hard_level_text_tv);
		

		easyLevelIcon = (ImageView) view.findViewById(R.id.easy_level_iv);
		mediumLevelIcon = (ImageView) view.findViewById(R.id.medium_level_iv);
		hardLevelIcon = (ImageView) view.findViewById(R.id.hard_level_iv);
		
		// Referencia al conteiner previo a interectuar. 
		RelativeLayout createContainer =(RelativeLayout) view.findViewById(R.id.create_container_rl);
		
		// Gestionar los tipos  de liga 
		if(leagues != null)
		{
			// The type selector only appears when both types are allowed. With one type, the
			// password field follows it. With neither, leagueType stays "private" and the selector
			// stays hidden.
			if(leagues.getTypes().contains("private") && leagues.getTypes().contains("public"))
			{
				privateIcon.setVisibility(View.VISIBLE);
				publicIcon.setVisibility(View.VISIBLE);
				publicPrivateView.setVisibility(View.VISIBLE);
			}
			else
			{
				publicPrivateView.setVisibility(View.GONE);
				privateIcon.setVisibility(View.GONE);
				publicIcon.setVisibility(View.GONE);
				if(leagues.getTypes().contains("private"))
				{ //Mostrar contraseña
					leagueType = "private";
					passwordEditText.setVisibility(View.VISIBLE);
				}
				if(leagues.getTypes().contains("public"))
				{ //Ocultar contraseña
					leagueType = "public";
					passwordEditText.setVisibility(View.GONE);
				}
			}
		}
		
		// Definir el texto para los diferentes niveles.
		easyLevelView.setText(getBudgetLabel(2));
		mediumLevelView.setText(getBudgetLabel(1));
		hardLevelView.setText(getBudgetLabel(0));
		
		// Gestionar vista según valores ya cargados para los controles que muestran
		// iconos y vistas según acciones de usuario. 
		updateTypeAndLevelViews();
		
		// The index given to each listener must match the one used for its label above, or the
		// budget shown and the budget sent will differ.
		publicIcon.setOnClickListener(new TypeClickListener("public"));
		privateIcon.setOnClickListener(new TypeClickListener("private"));
		easyLevelIcon.setOnClickListener(new LevelClickListener(2));
		mediumLevelIcon.setOnClickListener(new LevelClickListener(1));
		hardLevelIcon.setOnClickListener(new LevelClickListener(0));
		createContainer.setOnClickListener(new CreateClickListener());
		

		return  view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		ScreenTracker.sendScreenView("Crear liga - Datos iniciales",getActivity());
		
		((CustomToolBarActivity)getActivity()).setToolBarTitle(getActivity().getResources().getString(R.string.bm_crear_liga).toUpperCase());
	}
	
	/**
	 * Gestionar la vista según valores ya cargados para los controles que muestran
	 * iconos y vistas según acciones de usuario. 
	 */
	private void updateTypeAndLevelViews()
	{
		// The selected icon gets 9dp of padding and the unselected ones 5dp. The listeners repeat
		// this same pairing.
		int selectedPaddingPix  = DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,5);
		int padding = DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,9);
		switch (leagueType)
		{
			case "public": 
				 publicIcon.setSelected(true);
				 publicIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				 privateIcon.setSelected(false);
				 privateIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				 publicIcon.setPadding(padding, padding, padding, padding);
				 privateIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				 publicLeagueLabel.setTypeface(null, Typeface.BOLD);
				 privateLeagueLabel.setTypeface(null, Typeface.NORMAL);
				 passwordEditText.setVisibility(View.GONE);
				 break;
				 
			 case "private":
				 publicIcon.setSelected(false);
				 publicIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				 privateIcon.setSelected(true);
				 privateIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				 privateIcon.setPadding(padding, padding, padding, padding);
				 publicIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				 publicLeagueLabel.setTypeface(null, Typeface.NORMAL);
				 privateLeagueLabel.setTypeface(null, Typeface.BOLD);
				 passwordEditText.setVisibility(View.VISIBLE);
                 break;
                 
			 // Any unknown type is drawn as private, matching the initial default.
			 default:
				 publicIcon.setSelected(false);
				 publicIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				 privateIcon.setSelected(true);
				 privateIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				 privateIcon.setPadding(padding, padding, padding, padding);
				 publicIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				 publicLeagueLabel.setTypeface(null, Typeface.NORMAL);
				 privateLeagueLabel.setTypeface(null, Typeface.BOLD);
				 passwordEditText.setVisibility(View.VISIBLE);
				 break;
		}
		
		easyLevelIcon.setSelected(false);
		mediumLevelIcon.setSelected(false);
		hardLevelIcon.setSelected(false);
		// Only 0 and 2 have their own case; any other index is drawn as medium.
		switch (budgetIndex)
		{
			case 0:
				 hardLevelIcon.setSelected(true);
				 hardLevelIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				 hardLevelIcon.setPadding(padding, padding, padding, padding);
				 easyLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				 mediumLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				 easyLevelText.setTypeface(null, Typeface.NORMAL);
				 mediumLevelText.setTypeface(null, Typeface.NORMAL);
				 hardLevelText.setTypeface(null, Typeface.BOLD);
				
				 break;
				 
			case 2:
				 easyLevelIcon.setSelected(true);
				 easyLevelIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				 easyLevelIcon.setPadding(padding, padding, padding, padding);
				 mediumLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				 hardLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				 easyLevelText.setTypeface(null, Typeface.BOLD);
				 mediumLevelText.setTypeface(null, Typeface.NORMAL);
				 hardLevelText.setTypeface(null, Typeface.NORMAL);
				  
				 break;
				 
			default: 
				 mediumLevelIcon.setSelected(true);
				 mediumLevelIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				 mediumLevelIcon.setPadding(padding, padding, padding, padding);
				 easyLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				 hardLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				 easyLevelText.setTypeface(null, Typeface.NORMAL);
				 mediumLevelText.setTypeface(null, Typeface.BOLD);
				 hardLevelText.setTypeface(null, Typeface.NORMAL);
				
				 break; 
				 
		}
	}
	
	
	/**
	 * Presupuesto configurado para el nivel indicado, o 0 si no existe.
	 */
	private double getBudget(int index)
	{
		// Returns 0 when there is no config, no list, or fewer entries than index + 1. For
		// example, a two-entry list gives 0 for index 2.
		return (leagues != null &&  leagues.getBudget_allowed() != null && leagues.getBudget_allowed().size() > index ) ? leagues.getBudget_allowed().get(index) : 0;
	}
	
	/**
	 * Texto con el presupuesto del nivel indicado y su unidad.
	 */
	private String getBudgetLabel(int index)
	{
		// The budget is cast to int, which drops the fraction: 1500.7 gives "1500" followed by the
		// unit.
		return (int) getBudget(index) +" "+ getResources().getString(R.string.budget_unit_abr);
	}
	
	/**
	 * Define las acciones a realizar para el gestionar el evento click sobre el control
	 * con identificador [publicIcon O privateIcon] 
	 */
private class TypeClickListener implements OnClickListener
{
		String type; 
		
	TypeClickListener(String _type)
	{
		type = _type;
		
	}

	@Override
	public void onClick(View v)
	{
		// Actualizar tipo seleccionado
		leagueType = type;
		
		//Establecer icono seleccionado muestra seleccionado...
		int selectedPaddingPix  = DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,5); // 5dp;
		int padding = DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,9); // 9dp;
		
		switch (type)
		{
			case "public":  // Liga pública
				publicIcon.setSelected(true);
				publicIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				privateIcon.setSelected(false);
				privateIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				passwordEditText.setVisibility(View.GONE);
				
				publicIcon.setPadding(padding, padding, padding, padding);
				privateIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				publicLeagueLabel.setTypeface(null, Typeface.BOLD);
				privateLeagueLabel.setTypeface(null, Typeface.NORMAL);
				break;
				
			case "private": // Liga privada 
				publicIcon.setSelected(false);
				publicIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				privateIcon.setSelected(true);
				privateIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				privateIcon.setPadding(padding, padding, padding, padding);
				publicIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				publicLeagueLabel.setTypeface(null, Typeface.NORMAL);
				privateLeagueLabel.setTypeface(null, Typeface.BOLD);
				passwordEditText.setVisibility(View.VISIBLE);
				// Switching to private always clears any typed password and resets the hint colour
				// from red back to gray.
				passwordEditText.setText("");
				passwordEditText.setHintTextColor(getActivity().getResources().getColor(R.color.gray_select_team_name));
				break;
        default:
            break;
		}
	}
	
}

/**
 * Define las acciones a realizar para el gestionar el evento click sobre el control
 * con identificador [easyLevelIcon O mediumLevelIcon O hardLevelIcon] y su label respectivos  
 */
private  class LevelClickListener  implements OnClickListener
{
	int level;
	
	LevelClickListener(int l)
	{
		level = l;
	}

	@Override
	public void onClick(View v)
	{
		// Establecer campo presupuesto de liga
		budgetIndex = level;
		budget = getBudget(level);
		
		//Establecer icono seleccionado muestra seleccionado...
		int selectedPaddingPix  = DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,5); // 5dp;
		int padding = DisplayUtils.dimensionToPixels(TypedValue.COMPLEX_UNIT_DIP,9); // 9dp;
		
		// Same index order as the labels: 0 hard, 1 medium, 2 easy.
		switch (level)
		{
			case 0:
				easyLevelIcon.setSelected(false);
				mediumLevelIcon.setSelected(false);
				hardLevelIcon.setSelected(true);
				
				easyLevelIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				mediumLevelIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				hardLevelIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				 
				hardLevelIcon.setPadding(padding, padding, padding, padding);
				mediumLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				easyLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				easyLevelText.setTypeface(null, Typeface.NORMAL);
				mediumLevelText.setTypeface(null, Typeface.NORMAL);
				hardLevelText.setTypeface(null, Typeface.BOLD);
				break;
				
			case 1:
				easyLevelIcon.setSelected(false);
				mediumLevelIcon.setSelected(true);
				hardLevelIcon.setSelected(false);
				
				easyLevelIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				mediumLevelIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				hardLevelIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				
				mediumLevelIcon.setPadding(padding, padding, padding, padding);
				easyLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				hardLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				easyLevelText.setTypeface(null, Typeface.NORMAL);
				mediumLevelText.setTypeface(null, Typeface.BOLD);
				hardLevelText.setTypeface(null, Typeface.NORMAL);
				
				break;
				
			case 2:  // Nivel facil
				easyLevelIcon.setSelected(true);
				mediumLevelIcon.setSelected(false);
				hardLevelIcon.setSelected(false);
				
				easyLevelIcon.setBackgroundResource(R.drawable.circle_shape_green_big_border);
				mediumLevelIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				hardLevelIcon.setBackgroundResource(R.drawable.ic_base_round_big);
				
				easyLevelIcon.setPadding(padding, padding, padding, padding);
				mediumLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				hardLevelIcon.setPadding(selectedPaddingPix, selectedPaddingPix, selectedPaddingPix, selectedPaddingPix);
				easyLevelText.setTypeface(null, Typeface.BOLD);
				mediumLevelText.setTypeface(null, Typeface.NORMAL);
				hardLevelText.setTypeface(null, Typeface.NORMAL);
				
				break;
        default:
            break;
				
		}
		
		
	}
	
}


/**
 * Define las acciones a realizar para el gestionar el evento click sobre el control
 * con identificador  createContainer  
 */
private class CreateClickListener implements  OnClickListener
{

	@Override
	public void onClick(View v)
	{
		final String title = getActivity().getResources().getString(R.string.aviso);
		String message = "";
		String name = "";
		String password = "";
		((CustomToolBarActivity)getActivity()).setKeyboardAlwaysHidden();
		
		// Every check runs even after a failure, so the message can gather both the name and the
		// password errors.
		boolean valid = true; // Flag para permitir continuar según el estado de validación de los dato
		Matcher result = null;
		
		// Validar el nombre de la liga usando las reglas de negocio. 
		if(nameEditText.getText().toString().trim().length() > 0)
		{
			if(nameRegex != null)	result = nameRegex.matcher(nameEditText.getText().toString().trim());
			// find() accepts a match anywhere in the text, so a rule must be anchored to constrain
			// the whole name.
			if(result == null || result.find()){
				name = nameEditText.getText().toString().trim(); // nombre valido pra la liga
			}
			else //Nombre  inválido
			{
				valid = false;
				nameEditText.setHintTextColor(getActivity().getResources().getColor(R.color.red));
				message = nameMessage +"\n";
			}
		}
		else // Nombre vacio ...
		{
			valid = false;
			nameEditText.setHintTextColor(getActivity().getResources().getColor(R.color.red));
			message = nameMessage +"\n";
		}
		
		
		// Public leagues skip this block and send an empty password.
		if(leagueType.equals("private")) // Validar el password (solo para las ligas privadas...) 
		{
			if(passwordEditText.getText().toString().trim().length() > 0 ) // Hay contraseña...
			{
				// The regex is tested against the untrimmed text, but the value stored is trimmed
				// and then URL-encoded.
				if(passwordRegex != null) result = passwordRegex.matcher(passwordEditText.getText().toString());
				if(result ==null || result.find()){// password válida para las reglas.
					password = AppUtils.urlEncode(passwordEditText.getText().toString().trim());
				}
				else
				{ // Asignar mensaje descriptivo
					valid = false;
					passwordEditText.setHintTextColor(getActivity().getResources().getColor(R.color.red));
					message = (!message.equalsIgnoreCase("")) ? message+"\n" : message;
					message = passwordMessage;
				}
			}
			else  // Password vacía.
			{
				// Here the password message is appended after any name message.
				valid = false;
				message = message + passwordMessage;
				passwordEditText.setHintTextColor(getActivity().getResources().getColor(R.color.red));
				
			}
		} 
		if(valid)
		{ 
			// Enviar datos para validar e interectuar con el servicio de creación.
			Bundle createBundle = new Bundle();
			// Mode 0 and these keys are what the tactic step receives in its arguments.
			createBundle.putInt("com.norrovia.bemanager.extras.create_mode", 0);
			createBundle.putString("com.norrovia.bemanager.extras.league_passw", password);
			createBundle.putString("com.norrovia.bemanager.extras.competition_id", competitionId);
			createBundle.putString("com.norrovia.bemanager.extras.competition", competitionName);
			createBundle.putDouble("com.norrovia.bemanager.extras.budget_value", budget);
			createBundle.putString("com.norrovia.bemanager.extras.league_name", name);
			createBundle.putString("com.norrovia.bemanager.extras.lague_type", leagueType);
			createBundle.putString("com.norrovia.bemanager.extras.competition_shield", competitionShield);
			
			//  Ir al siguiente paso, seleccionar una táctica inicial
			TacticSelectFragment tacticFragment = TacticSelectFragment.newInstance(createBundle);
			// The fragment is added under the LeagueSetupFragment tag rather than the
			// TacticSelectFragment one.
			String tag = LeagueSetupFragment.class.getSimpleName();
			CreateLeagueFragment.this.replaceFragment(tacticFragment, tag);
			
		}
		else 
		{
			final String messageText = message;
			// Posting the dialog shows it after this click has been handled, once the keyboard has
			// been hidden.
			Handler handler = new Handler();
    		Runnable runnable = new Runnable()
		 {
	                 @Override
	                 public void run()
	                 { 	
	                   final  ManagerDialogFragment dlg = ManagerDialogFragment.newInstance(title, messageText);
	                   // Icon type 3 is passed as is to ManagerDialogFragment.
	                   dlg.setIconType(3);
	     				
	                   String acceptText = getActivity().getResources().getString(R.string.aceptar);
	                   dlg.setAcceptButton(new ManagerDialogFragment.OnButtonClickListener()
	                      {
	            					
	                         @Override
	                         public void onButtonClicked(View v,String tag,Object userData)
	                         { 
	                            dlg.dismiss();
	                         }
	                      },acceptText);
	     				
	     			    dlg.show(getActivity().getSupportFragmentManager(), ManagerDialogFragment.class.getSimpleName()); 
	     			   }
	        };
		    handler.post(runnable);
			
		}
	}
	
}


}
