/*
 * Converts date strings between SimpleDateFormat patterns and measures how long ago a timestamp
 * was. Parse failures are caught, and the return value signals them instead of an exception.
 */
package com.norrovia.bemanager.utils;

import android.util.Log;

import com.norrovia.bemanager.BSManagerApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils 
{
	public static String formatDate(String dateIn, String outPattern)
	{
		// If the input does not parse with this pattern, the result stays null.
		SimpleDateFormat sdfIn  = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdfOut = new SimpleDateFormat(outPattern);
		String dateOut = null;
		
		try 
		{
			Date dateP = sdfIn.parse(dateIn);
		    dateOut = sdfOut.format(dateP);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		return dateOut;
	}
	
	public static String reformatDate(String date, String formatIn, String formatOut)
	{
		SimpleDateFormat in   = new SimpleDateFormat(formatIn);
		SimpleDateFormat out  = new SimpleDateFormat(formatOut);
		// A parse failure here returns an empty string instead of null.
		String dateOut = "";
		
		try 
		{
			Date dateIn = in.parse(date);
			dateOut = out.format(dateIn);
		} 
		catch (ParseException e) 
		{
			if (BSManagerApp.debuggable)
			{
				e.printStackTrace();
				Log.e("DateUtils", "ParseException: ", e);
			}
		}
		
		return dateOut;
	}
	
	public static long getElapsedMillis(String matchDate)
	{
		SimpleDateFormat sdfIn  = new SimpleDateFormat("yyy-MM-dd HH:mm:ss");
		Date startDate = null;
		long result = 0;
		
		try 
		{
			startDate = sdfIn.parse(matchDate);
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		if (startDate != null)
		{
			Calendar cal = Calendar.getInstance();
			// The calendar is read before setTime, so the first value is the current time. A
			// timestamp 90 seconds ago gives 90000, a future one gives a negative value, and an
			// unparseable one gives 0.
			long startDateMillis = cal.getTimeInMillis();
			cal.setTime(startDate);
			long endDateMillis   = cal.getTimeInMillis();
			result = startDateMillis - endDateMillis;
		}
		
		return result;
	}
}
