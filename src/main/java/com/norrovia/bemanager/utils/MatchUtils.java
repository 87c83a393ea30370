/*
 * Maps a numeric match status code to the label, text colour and background colour used to show
 * it, each resolved from app resources through the given Context. Codes -1 to 5 have cases, and a
 * null Context short-circuits to an empty string or 0.
 */
package com.norrovia.bemanager.utils;

import android.content.Context;

import com.norrovia.bemanager.R;

public class MatchUtils 
{
	public static String getMatchStatusText(Context context, int estado)
	{
		String status = "";
		
		if (context == null)
			return "";
		
		// Each case picks the string resource named for its state, and codes outside -1 to 5 fall
		// to default and return an empty string.
		switch (estado)
		{
			case -1:
				status = context.getString(R.string.match_status_not_played);
				break;
			case 0:
				status = context.getString(R.string.match_status_playing);
				break;
			case 1:
				status = context.getString(R.string.match_status_ended);
				break;
			case 2:
				status = context.getString(R.string.match_status_postponed);
				break;
			case 3:
				status = context.getString(R.string.match_status_extratime);
				break;
			case 4:
				status = context.getString(R.string.match_status_penalties);
				break;
			case 5:
				status = context.getString(R.string.match_status_half_time);
				break;
			default:
				break;
		}
		
		return status;
	}
	
	/**
	 * The default is resolved from a resource id, so codes -1 and unknown also return an ARGB
	 * value, as codes 0 to 5 do. A null context returns 0.
	 */
	public static int getMatchStatusTextColor(Context context, int estado)
	{
		int resColor = R.color.green_header_text_forms;
		
		// The null check comes before any getResources call, which would throw on a null context.
		if (context == null)
			return 0;
		
		// The default colour is resolved before the switch, so -1 and unknown codes need no case
		// body. Codes 0 to 5 all overwrite it with white.
		resColor = context.getResources().getColor(resColor);
		switch (estado)
		{
			case -1:
				break;
			case 0:
				resColor = context.getResources().getColor(R.color.white);;
				break;
			case 1:
				resColor = context.getResources().getColor(R.color.white);;
				break;
			case 2:
				resColor = context.getResources().getColor(R.color.white);;
				break;
			case 3:
				resColor = context.getResources().getColor(R.color.white);;
				break;
			case 4:
				resColor = context.getResources().getColor(R.color.white);;
				break;
			case 5:
				resColor = context.getResources().getColor(R.color.white);
				break;	
			default:
				break;
		}
		
		return resColor;
	}
	
	/**
	 * As with the text colour, -1 and unknown codes return the resolved transparent colour, and
	 * the other codes return resolved colours too.
	 */
	public static int getMatchStatusBackgroundColor(Context context, int estado)
	{
		int resBgColor = R.color.transparent;
		
		if (context == null)
			return 0;
		
		// The transparent default is resolved first. Codes 0, 3, 4 and 5 then use
		// green_teams_list_1, while 1 and 2 share match_ended_postponed.
		resBgColor = context.getResources().getColor(resBgColor);
		switch (estado)
		{
			case -1:
				break;
			case 0:
				resBgColor = context.getResources().getColor(R.color.green_teams_list_1);;
				break;
			case 1:
				resBgColor = context.getResources().getColor(R.color.match_ended_postponed);;
				break;
			case 2:
				resBgColor = context.getResources().getColor(R.color.match_ended_postponed);;
				break;
			case 3:
				resBgColor = context.getResources().getColor(R.color.green_teams_list_1);;
				break;
			case 4:
				resBgColor = context.getResources().getColor(R.color.green_teams_list_1);;
				break;
			case 5:
				resBgColor = context.getResources().getColor(R.color.green_teams_list_1);
				break;	
			default:
				break;
		}
		
		return resBgColor;
	}
}
