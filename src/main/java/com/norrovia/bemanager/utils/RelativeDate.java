/*
 * Turns the gap between a date and now into a short localized phrase. An instance holds one date
 * and a context. getTimeSince and getTimeUntil fill the six counter fields through computeElapsed
 * or computeRemaining, which subtract fixed-length units largest first, then report only the
 * largest nonzero unit. The static getMarketRemaining and getRemainingShort need no instance: they
 * split a millisecond difference into days, hours and minutes by integer division. The counters
 * are the only state shared between calls on the same instance.
 */
package com.norrovia.bemanager.utils;

import android.content.Context;

import com.norrovia.bemanager.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Clase utilizada para obtener tiempo entre una fecha determinada y la actual
 */
public class RelativeDate {

	/**
	 * Stays null when the constructor gets null or a date at epoch 0; both instance getters then
	 * return an empty string.
	 */
	private Date date;
	private Context context;
	
	private int years = 0;
	private int months = 0;
	private int days = 0;
	
	private int hours = 0;
	private int minutes = 0;
	private int seconds = 0;
	
	public RelativeDate(Date date, Context context) {
		// Si la fecha recibida es 0 no la almacenamos dentro
		if(date != null && date.getTime() != 0) {
			// The context is stored only when the date is accepted, so a rejected date leaves both
			// fields null.
			this.context = context;
			this.date = date;
		}
	}

    /**
     * Obtener tiempo transcurrido desde la fecha indicada en el constructor
     */
	public String getTimeSince() {
		String response = "";
		
		if(date == null) {
			return response;
		}
		
		// The counters are reset first, so each repeated call starts from zero.
		years = months = days = hours = minutes = seconds = 0;
		// Afterwards the counters hold the elapsed time split into whole years, months, days,
		// hours, minutes and seconds.
		computeElapsed();
		
		// Construir representación
		if(years != 0) {
			// Devolver 1 año
			if(years == 1) {
				// Only the largest nonzero unit is shown and the smaller units are dropped. For
				// example, 1 year and 3 months gives "1" plus the singular year text.
				response = years +" "+ context.getString(R.string.datesince_year);
			} else {
				response = years +" "+context.getString(R.string.datesince_years);
			}
			
		} else {
			
			if(months != 0) {
				if(months == 1) {
					response = months + " " + context.getString(R.string.datesince_month);
				} else {
					response = months + " " +context.getString(R.string.datesince_months);
				}
			} else {
				// Dias
				if(days != 0)  {
					if(days == 1) {
						response = days + " " + context.getString(R.string.datesince_day);
					} else {
						response = days + " "+ context.getString(R.string.datesince_days);
					}
				} else {
					// Horas
					if(hours != 0) {
						if(hours == 1) {
							response = hours + " " + context.getString(R.string.datesince_hour);
						} else {
							response = hours + " " + context.getString(R.string.datesince_hours);
						}
					} else {
						// Minutos
						if(minutes != 0) {
							
							if(minutes == 1) {
								response = minutes + " " + context.getString(R.string.datesince_minute);
							} else {
								response = minutes + " " +context.getString(R.string.datesince_minutes);
							}
						} else {
							// Segundos
							if(seconds != 0) {
								response = seconds + " "+ context.getString(R.string.datesince_seconds);
								// From 1 to 5 seconds shows the just-now text instead of a count,
								// while 6 to 59 seconds shows the count. The just-now text starts
								// with a space.
								if(seconds<= 5){
									response = " "+ context.getString(R.string.datesince_just_now);
								}
							} else {
								// Zero elapsed time, or a date in the future, leaves every counter
								// at 0 and so gives the just-now text.
								response = " "+ context.getString(R.string.datesince_just_now);
							}
						}	
					}
				}
			}
		}
				
		return response;
	}


    /**
     * Obtener tiempo restante hasta la fecha indicada en el constructor
     */
	public String getTimeUntil() {
		String response = "";

		if(date == null) {
			return response;
		}
		
		// A date already past leaves every counter at 0 here, so the result is the just-now text.
		computeRemaining();
		
		// Construir representación
		if(years != 0) {
			// Devolver 1 año
			if(years == 1) {
				response = years +" "+context.getString(R.string.datesince_year);
			} else {
				response = years +" "+context.getString(R.string.datesince_years);
			}
			
		} else {
			
			if(months != 0) {
				if(months == 1) {
					response = months + " " + context.getString(R.string.datesince_month);
				} else {
					response = months + " " +context.getString(R.string.datesince_months);
				}
			} else {
				// Dias
				if(days != 0)  {
					if(days == 1) {
						response = days + " "+context.getString(R.string.datesince_day);
					} else {
						response = days + " " + context.getString(R.string.datesince_days);
					}
				} else {
					// Horas
					if(hours != 0) {
						if(hours == 1) {
							response = hours + " " + context.getString(R.string.datesince_hour);
						} else {
							response = hours + " "+context.getString(R.string.datesince_hours);
						}
					} else {
						// Minutos
						if(minutes != 0) {
							
							if(minutes == 1) {
								response = minutes + " "+context.getString(R.string.datesince_minute);
							} else {
								response = minutes + " "+context.getString(R.string.datesince_minutes);
							}
						} else {
							// Segundos
							if(seconds != 0) {
								response = seconds + " "+context.getString(R.string.datesince_seconds);
								if(seconds <= 5) {
									response = " "+context.getString(R.string.datesince_just_now);
								}
							} else {
								response = " "+context.getString(R.string.datesince_just_now);
							}
						}	
					}
				}
			}
		}
				
		return response;
	}
	
	
	// Obtener representacion del tiempo restante hasta la fecha
	public static String getMarketRemaining(Context context, Date futureDate) {
		
		// Returned empty when futureDate is null.
		String response = "";
    	
    	// Calcular diferencia con hora actual
    	Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		
    	if(futureDate!= null && calendar1 != null && calendar2 != null) {
    		
    		// Tomar hora actual
    		calendar1.setTimeInMillis(calendar1.getTimeInMillis());
    		
    		// Tomar hora futura
    		calendar2.setTime(futureDate);
    		
    		// Calcular diferencia
    		long difference = calendar2.getTimeInMillis() - calendar1.getTimeInMillis();
    	
    		if (difference > 0) {
    			// Integer division splits the millisecond difference. For example, 90,061,000 ms
    			// gives 1 day, 25 − 24 = 1 hour, and 1501 − 1440 − 60 = 1 minute. The int product
    			// 86,400,000 fits in an int.
    			int remainingDays = (int) ((difference / (1000 * 60 * 60 * 24)));
    			int remaininHours = (int) (((difference / (1000 * 60 * 60)) - (remainingDays * 24)));
    			int remainingMins = (int) (((difference / (1000 * 60)) - (remainingDays * 24 * 60)) - (remaininHours * 60));
    		
    			// Formatear texto
    			if(remainingDays == 0 && remaininHours == 0 && remainingMins <= 15) {
    				// Minutes are truncated, so any difference under 16 minutes, such as 15 min 59
    				// s, shows this text.
    				response = context.getResources().getString(R.string.market_remaining_15);
    			} else {
    				// "%2d" pads single digits with a leading space, so 3 becomes " 3".
    				String days = String.format("%2d", remainingDays);
    				String hours =  String.format("%2d", remaininHours);
    				String minutes =  String.format("%2d", remainingMins);
    				
    				response = days + context.getResources().getString(R.string.tiempo_dia)+" "+hours + context.getResources().getString(R.string.tiempo_hora)+" "+minutes + context.getResources().getString(R.string.tiempo_minuto);
    			}
    			
    		} else {
    			// Reached when the difference is zero or negative, meaning the date is now or
    			// past.
    			response = context.getResources().getString(R.string.mercado_cerrado);
    		}
    	}
		
		return response;
	}



    // Obtener representacion del tiempo restante hasta la fecha (3 días, 12h, etc)
    public static String getRemainingShort(Context context, Date futureDate) {

        // Stays empty when futureDate is null or the difference is zero or negative; unlike
        // getMarketRemaining, there is no closed text.
        String response = "";

        // Calcular diferencia con hora actual
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        if(futureDate!= null && calendar1 != null) {

            // Tomar hora actual
            calendar1.setTimeInMillis(calendar1.getTimeInMillis());

            // Tomar hora futura
            calendar2.setTime(futureDate);

            // Calcular diferencia
            long difference = calendar2.getTimeInMillis() - calendar1.getTimeInMillis();

            if (difference > 0) {
                int remainingDays = (int) ((difference / (1000 * 60 * 60 * 24)));
                int remaininHours = (int) (((difference / (1000 * 60 * 60)) - (remainingDays * 24)));
                int remainingMins = (int) (((difference / (1000 * 60)) - (remainingDays * 24 * 60)) - (remaininHours * 60));

                // Formatear texto (máximo se reparte el tiempo en días)
                String days = String.format("%2d", remainingDays);
                String hours = String.format("%2d", remaininHours);
                String mins = String.format("%2d", remainingMins);

                String daysDesc = context.getResources().getString(R.string.datesince_days);
                String hoursDesc = context.getResources().getString(R.string.datesince_hours);
                String minsDesc = context.getResources().getString(R.string.datesince_minutes);

                // Only days, or else hours, or else minutes are shown. With 30 seconds left,
                // minutes is 0, so the result is " 0" plus the minutes text.
                if(remainingDays > 0) {
                    response = days+" "+daysDesc;
                } else if(remaininHours > 0) {
                    response = hours+" "+hoursDesc;
                } else {
                    response = mins+" "+minsDesc;
                }
            }
        }

        return response;
    }


	

	// Calcular representacion de tiempo desde fecha
	private void computeElapsed() {
				
		Date today = new Date();	
		// Each time is cut to whole seconds before subtracting, so sub-second parts are dropped.
		@SuppressWarnings("deprecation")
		long difference = (today.getTime()/1000) - (date.getTime()/1000);
		
		// Comenzar por años
		final long AÑO = 31622400;
		// Fixed lengths are used: a year is 366 days (31,622,400 s) and a month is 30.5 days
		// (2,635,200 s), so counts only approximate calendar units.
		final long MES = 2635200;
		final long DIA = 86400;
		final long HORA = 3600;
		final long MINUTO = 60;
		final long SEGUNDO = 1;
		
		// Each pass subtracts one unit, largest first. For example, 3,725 s gives 1 hour, 2
		// minutes and 5 seconds. A negative start makes one pass that matches no branch and then
		// stops.
		do {
			if(difference >= AÑO) {
				difference -= AÑO;
				years++;
			} else if(difference >= MES) {
				difference -= MES;
				months++;
			} else if(difference >= DIA) {
				difference -= DIA;
				days++;
			} else if(difference >= HORA) {
				difference -= HORA;
				hours++;
			} else if(difference >= MINUTO) {
				difference -= MINUTO;
				minutes++;
			} else if(difference >= SEGUNDO) {
				difference -= SEGUNDO;
				seconds++;
			}
		} while(difference >= SEGUNDO);
	}
	
	// Calcular representacion de tiempo hasta fecha
	private void computeRemaining() {
		Date today = new Date();	
		@SuppressWarnings("deprecation")
		long difference = (date.getTime()/1000)-(today.getTime()/1000);
		
		// Comenzar por años
		final long AÑO = 31622400;
		final long MES = 2635200;
		final long DIA = 86400;
		final long HORA = 3600;
		final long MINUTO = 60;
		final long SEGUNDO = 1;
		
		// Works like computeElapsed with the subtraction reversed, so only a future date produces
		// nonzero counters.
		do {
			if(difference >= AÑO) {
				difference -= AÑO;
				years++;
			} else if(difference >= MES) {
				difference -= MES;
				months++;
			} else if(difference >= DIA) {
				difference -= DIA;
				days++;
			} else if(difference >= HORA) {
				difference -= HORA;
				hours++;
			} else if(difference >= MINUTO) {
				difference -= MINUTO;
				minutes++;
			} else if(difference >= SEGUNDO) {
				difference -= SEGUNDO;
				seconds++;
			}
		} while(difference >= SEGUNDO);
	}
}
