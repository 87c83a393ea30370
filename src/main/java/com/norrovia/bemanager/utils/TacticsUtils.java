package com.norrovia.bemanager.utils;

import android.content.Context;

import com.norrovia.bemanager.R;
import com.norrovia.bemanager.models.ConfigApp;
import com.norrovia.bemanager.models.ConfigTactics;
import com.norrovia.bemanager.models.Player;
import com.norrovia.bemanager.models.TeamDetail;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lookups over tactic layouts from ConfigApp. The positions arrays hold four lines: defenders,
 * midfielders, forwards and strikers.
 */
public class TacticsUtils 
{
	/**
	 * Filled lazily on the first successful load and never refreshed afterwards.
	 */
	private static List<ConfigTactics> cachedTactics = null;
	
	private static ConfigTactics findTactics(String key) 
	{
		ConfigTactics tactics = null;
		
		if (key == null)
			return tactics;
		
		try 
		{
			String stringKeyFormated = "" + key;
			
			// Keys match with or without a "t" marker. For example, "442" also tries "t442", and
			// "t442" also tries "442". Any "t" anywhere in the key is removed.
			if (!stringKeyFormated.contains("t"))
			{
				stringKeyFormated = "t" + stringKeyFormated;
			}
			else
			{
				stringKeyFormated = key.replace("t", "");
			}
			
			// If the config cannot be loaded, the cache stays null and the load is retried on the
			// next call.
			if (cachedTactics == null) 
			{
				ConfigApp config = ConfigApp.initialize();
				if (config != null)
				{
					cachedTactics = config.getTeams().getTactics();
				}
			}
			
			// Couldn't load "tactics"
			if (cachedTactics == null)
				return null;

			for (ConfigTactics inTactics : cachedTactics) 
			{
				if (inTactics != null && inTactics.getKey() != null)
				{
					String tmpKey = inTactics.getKey();
					String keyT = "" + tmpKey;
					String stringKeyFormatedT = "" + tmpKey;
					
					if (!keyT.contains("t"))
						stringKeyFormatedT = "t" + keyT;
					else
						stringKeyFormatedT = keyT.replace("t", "");
					
					// Both the stored key and the requested key are compared in their raw and
					// toggled forms, ignoring case, and the first match wins.
					if (keyT.equalsIgnoreCase(key) || 
						keyT.equalsIgnoreCase(stringKeyFormated) ||
						stringKeyFormatedT.equalsIgnoreCase(key) || 
						stringKeyFormatedT.equalsIgnoreCase(stringKeyFormated)) 
					{
					
						tactics = inTactics;
						break;
					}
				}
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return tactics;
	}
	
	public static String getRoleAbbreviation(Context context, int role)
	{
		String result = "";

		if (context == null)
			return result;

		// Looks up resource names such as "rol_2_abbr"; if the resource is missing, "" is
		// returned.
		String name = "rol_" + role + "_abbr";
		int resourceId = DisplayUtils.getStringResourceId(context.getResources(), context.getPackageName(), name);

		if (resourceId != 0)
			result = context.getResources().getString(resourceId);

		return result;
	}
	
	public static String getRoleName(Context context, int role)
	{
		String result = "";

		if (context == null)
			return result;
		
		String name = "rol_" + role;
		int resourceId = DisplayUtils.getStringResourceId(context.getResources(), context.getPackageName(), name);

		if (resourceId != 0)
			result = context.getResources().getString(resourceId);

		return result;
	}
	
	public static int getRoleColor(Context context, int role)
	{
		int result = 0;
		
		if (context == null)
			return result;
		
		// The colour resource name has no underscore ("rol2"), unlike the string names.
		String name = "rol" + role;
		int resourceId = DisplayUtils.getColorResourceId(context.getResources(), context.getPackageName(), name);

		if (resourceId != 0)
			result = context.getResources().getColor(resourceId);

		return result;
	}
	
	public static int getRoleTextColor(Context context, int role)
	{
		if (context == null)
			return 0;

		int resColor = 0;

		// Role 1 gets black text; every other role gets white.
		if (role == 1)
			resColor = context.getResources().getColor(R.color.black);
		else
			resColor = context.getResources().getColor(R.color.white);

		return resColor;
	}

	/**
	 * line is 1-based (1 to 4); other values, or an unknown key, give an empty array.
	 */
	public static int [] getLinePositions(String tacticsKey, int line) 
	{
		int[] out = new int[] {};

		// Find tactics by key
		ConfigTactics tactics = findTactics(tacticsKey);

		if (tactics != null) 
		{
			int[][] positions = tactics.getPositions();

			switch (line) 
			{
				case 1:
					out = positions[0];
					break;
				case 2:
					out = positions[1];
					break;
				case 3:
					out = positions[2];
					break;
				case 4:
					out = positions[3];
					break;
				default:
					break;
			}
		}

		return out;
	}

	public static int getDefenderCount(String tacticsKey) 
	{
		ConfigTactics tactics = findTactics(tacticsKey);

		if (tactics == null)
			return 0;

		// Assumes positions has at least four lines; a shorter array throws an exception.
		return tactics.getPositions()[0].length;
	}

	public static int getMidfielderCount(String tacticsKey) 
	{
		ConfigTactics tactics = findTactics(tacticsKey);

		if (tactics == null)
			return 0;

		return tactics.getPositions()[1].length;
	}

	public static int getForwardCount(String tacticsKey) 
	{
		ConfigTactics tactics = findTactics(tacticsKey);

		if (tactics == null)
			return 0;

		return tactics.getPositions()[2].length;
	}

	public static int getStrikerCount(String tacticsKey) 
	{
		ConfigTactics tactics = findTactics(tacticsKey);

		if (tactics == null)
			return 0;

		return tactics.getPositions()[3].length;
	}

	/*
	 * Compruebe si el jugador es reconocido con el identificador
	 * @return true si el jugador está en el equipo, falso en otro
	 */
	public static boolean hasPlayer(TeamDetail team, String player) 
	{
		return (team != null && team.getPlayers() != null && player != null) ? containsPlayerId(team.getPlayers(), player) : false;
	}
	
	/*
	 * Compruebe si el identificador del jugador está en una lista
	 * @return true si el identificador del jugador está en la lista, falso en otro
	 */
	public static boolean containsPlayerId(List<Player> players, String player) 
	{
		if (player == null || players == null)
			return false;
			
		for (Player p : players) 
		{
			// Assumes every player has a non-null id.
			if (p.getId().equalsIgnoreCase(player)) 
			{
				return true;
			}
		}
		return false;
	}

	public static List<Player> filterPlayersByRole(List<Player> players, int roleId) 
	{
		List<Player> result = new ArrayList<Player>();

		if (players == null)
			return result;
		
		for (Player player : players) 
		{
			// The role must be a numeric string; otherwise NumberFormatException is thrown.
			if (roleId == Integer.valueOf(player.getRole()))
				result.add(player);
		}

		return result;
	}
	
	public static List<Player> getLinePlayers(List<Player> players, int roleId, String keyTactics)
	{
		Player [] result = new Player[] { };
		Player pReserve = null;
		// roleId is used as the line number. Slots with no matching player are null, and when
		// several players match, the last one wins.
		int [] positions = TacticsUtils.getLinePositions(keyTactics, roleId);
		
		result = new Player[positions.length];

		for (int i = 0; i < positions.length; i++)
		{
			int position = positions[i];
			pReserve = null;

			for (Player player: players)
			{
				if (player != null && player.getPosition() != null && player.getPosition().equalsIgnoreCase("" + position))
					pReserve = player;
			}
			result[i] = pReserve;
		}

		return Arrays.asList(result);
	}

	/**
	 * Returns the 1-based line holding the position, or 0 if it is not found. The break only exits
	 * the inner loop, so if a position appears in several lines, the later line wins.
	 */
	public static int findLineOfPosition(int position, String tactics) 
	{
		int dimensions[] = { 0, 0 }; // Inicializamos el array
		// Starts as an empty 0x0 array so that an unknown tactic simply skips the loop.
		int[][] lines = (int[][]) Array.newInstance(int.class, dimensions);

		ConfigTactics tt = findTactics(tactics);
		if (tt != null) 
		{
			lines = tt.getPositions();
		}

		int line = 0;

		// Walk through all lines
		for (int i = 0; i < lines.length; i++) 
		{
			for (int j = 0; j < lines[i].length; j++) 
			{
				if (lines[i][j] == position) 
				{
					line = i + 1;
					break;
				}
			}

		}

		return line;
	}

	/*
	 * Obtenga un ID de posición para una línea, una posición y un plan táctico
	 */
	public static int getPositionIdAt(int line, int position, String tactics) 
	{
		int result = -1;

		int[] positions = TacticsUtils.getLinePositions(tactics, line);

		// position is a 0-based index and is not bounds-checked against the array length. An empty
		// line gives -1.
		if (positions != null && positions.length >= 1) 
		{
			result = positions[position];
		}

		return result;
	}

	/**
	 * Crea y rellena la lista de los 11 jugadores iniciales ordenada por posición, dos argumentos: la lista de jugadores, el plan táctico
	 */
	public static List<Player> fillStartingEleven(List<Player> players, String tactics) 
	{
		List<Player> result = new ArrayList<Player>();

		if (players == null) 
		{
			players = new ArrayList<Player>();
		}

		Player player = null;

		// Positions are 1 to 11. When several players share a position, the last one wins. Every
		// player must have a non-null position, or the comparison throws an exception.
		for (int i = 0; i < 11; i++) 
		{
			// Jugador por defecto marcado como "sin puntos"
			player = new Player();
			player.setNoPoints(true);

			// Itere a través de todos los jugadores proporcionados y probamos esto
			// Contra cada posición
			for (Player checkPlayer : players) 
			{
				// Si coincide la posición, usamos ese jugador
				if (checkPlayer.getPosition().equalsIgnoreCase(String.valueOf(i + 1)))
					player = checkPlayer;
			}

			// Si no tenemos posición definida (o si está vacía), asignamos la posición
			// y el rol según la línea correspondiente
			if (player.getPosition() == null || player.getPosition().equalsIgnoreCase("")) 
			{
				player.setPosition(String.valueOf(i + 1));
				// Only players left without a position, which is always the placeholder, get a
				// position and a role derived from the tactic.
				player.setRole(String.valueOf(findLineOfPosition(i + 1, tactics)));
			}

			// Añadimos el objeto vacío o rellenado a la lista
			result.add(player);
		}

		return result;
	}

	public static List<String> getPlayerIds(List<Player> players) 
	{
		List<String> out = new ArrayList<String>();

		for (Player player : players) 
		{
			out.add(player.getId());
		}

		return out;
	}
	
	public static String joinPlayerIds(List<Player> players) 
	{
		String result = "";
		for (Player player : players) 
		{
			// For example, ids a and b give "a,b"; an empty list gives "".
			result += player.getId() + ",";
		}
		
		// Eliminamos la última coma si la hay
		if (result.length() != 0 && result.charAt(result.length() - 1) == ',')
			result = result.substring(0, result.length() - 1);

		return result;
	}

	public static int[] countPlayersByRole(List<Player> players) 
	{
		int[] result = { 0, 0, 0, 0 };

		for (Player player : players) 
		{
			// Roles must be "1" to "4"; any other value throws an exception.
			result[Integer.valueOf(player.getRole()) - 1]++;
		}

		return result;
	}

	/**
	 * Devuelve la alineación formada desde una lista de jugadores proporcionada
	 * según el plan táctico, línea por línea; las posiciones sin jugador se rellenan
	 * con un {@link com.norrovia.bemanager.models.Player} nuevo marcado con setNoPoints(true)
	 */
	public static List<Player> buildLineupForTactic(List<Player> tacticsPlayers, String tactics) 
	{
		List<Player> result = new ArrayList<Player>();

		if (tacticsPlayers == null) 
		{
			tacticsPlayers = new ArrayList<Player>();
		}

		// Defensas
		int defenderCount = TacticsUtils.getDefenderCount(tactics);
		List<Player> defenders = filterPlayersByRole(tacticsPlayers, 1);

		for (int i = 0; i < defenderCount; i++) 
		{
			Player player = null;
			int position = TacticsUtils.getPositionIdAt(1, i, tactics);

			for (Player checkPlayer : defenders) 
			{
				// Si coincide la posición, usamos ese jugador
				if (checkPlayer != null && checkPlayer.getPosition() != null 
						&& checkPlayer.getPosition().equalsIgnoreCase(position + ""))
					player = checkPlayer;
			}

			// Si no hay jugador en esa posición, creamos uno vacío
			if (player == null) 
			{
				player = new Player();
				player.setNoPoints(true);
				player.setPosition(position + "");
				player.setRole(String.valueOf(1));
			}

			// Añadimos el objeto vacío o rellenado a la lista
			result.add(player);
		}

		// Centrocampistas
		int midfielderCount = TacticsUtils.getMidfielderCount(tactics);
		List<Player> midfielders = filterPlayersByRole(tacticsPlayers, 2);

		for (int i = 0; i < midfielderCount; i++) 
		{
			Player player = null;
			int position = TacticsUtils.getPositionIdAt(2, i, tactics);

			for (Player checkPlayer : midfielders) 
			{
				// Si coincide la posición, usamos ese jugador
				if (checkPlayer != null && checkPlayer.getPosition() != null 
						&& checkPlayer.getPosition().equalsIgnoreCase(position + ""))
					player = checkPlayer;
			}

			// Si no hay jugador en esa posición, creamos uno vacío
			if (player == null) 
			{
				player = new Player();
				player.setNoPoints(true);
				player.setPosition(position + "");
				player.setRole(String.valueOf(2));
			}

			// Añadimos el objeto vacío o rellenado a la lista
			result.add(player);
		}

		// Delanteros centros
		List<Player> forwards = filterPlayersByRole(tacticsPlayers, 3);

		// The count is re-read on every iteration, which triggers a findTactics lookup each time.
		for (int i = 0; i < TacticsUtils.getForwardCount(tactics); i++) 
		{
			Player player = null;
			int position = TacticsUtils.getPositionIdAt(3, i, tactics);

			for (Player checkPlayer : forwards) 
			{
				// Si coincide la posición, usamos ese jugador
				if (checkPlayer != null && checkPlayer.getPosition() != null 
						&& checkPlayer.getPosition().equalsIgnoreCase(position + ""))
					player = checkPlayer;
			}

			// Si no hay jugador en esa posición, creamos uno vacío
			if (player == null) 
			{
				player = new Player();
				player.setNoPoints(true);
				player.setPosition(position + "");
				player.setRole(String.valueOf(3));
			}

			// Añadimos el objeto vacío o rellenado a la lista
			result.add(player);
		}

		// Delanteros
		List<Player> strikers = filterPlayersByRole(tacticsPlayers, 4);

		for (int i = 0; i < TacticsUtils.getStrikerCount(tactics); i++) 
		{
			Player player = null;
			int position = TacticsUtils.getPositionIdAt(4, i, tactics);

			for (Player checkPlayer : strikers) 
			{
				// Si coincide la posición, usamos ese jugador
				if (checkPlayer != null && checkPlayer.getPosition() != null 
						&& checkPlayer.getPosition().equalsIgnoreCase(position + ""))
					player = checkPlayer;
			}

			// Si no hay jugador en esa posición, creamos uno vacío
			if (player == null) 
			{
				player = new Player();
				player.setNoPoints(true);
				player.setPosition(position + "");
				player.setRole(String.valueOf(4));
			}

			// Añadimos el objeto vacío o rellenado a la lista
			result.add(player);
		}

		return result;
	}
}
