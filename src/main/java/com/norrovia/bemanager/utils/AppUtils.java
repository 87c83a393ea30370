/*
 * Static helpers that keep no state: lenient number parsing that falls back to zero, decimal
 * rounding, accent stripping, URL encoding, comma joining, and country code lookup from the
 * telephony service. They also make hex MD5 and HMAC-MD5 digests, check for installed packages,
 * decode indices into names and build flag image URLs. Each method works only on its arguments, so
 * the methods can be called from anywhere in any order.
 */
package com.norrovia.bemanager.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {

    /**
     * Only NumberFormatException is caught, so malformed text gives 0 while any other exception
     * from valueOf still propagates.
     */
    public static double parseDoubleOrZero(String str) {
        try {
            return Double.valueOf(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloatOrZero(String str) {
        try {
            return Float.valueOf(str);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static int toInt(String str) {
        return parseIntOrZero(str);
    }

    /**
     * Integer.valueOf also throws NumberFormatException for null, so null, text like "12a" and
     * digits outside the int range all return 0.
     */
    public static int parseIntOrZero(String str) {
        try {
            return Integer.valueOf(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double roundDecimal(double d, int decimalPlace) {
    	if (decimalPlace<0)
    		throw new IllegalArgumentException();
    	// new BigDecimal(d) takes the exact binary value of d, and HALF_UP then rounds ties away
    	// from zero, so roundDecimal(1.25, 1) gives 1.3. A negative place count throws
    	// IllegalArgumentException.
    	BigDecimal bd = new BigDecimal(d);
    	bd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
    	return bd.doubleValue();
    }
	
    /**
     * Replaces accents given some strings. 
     * @param texto
     * @return
     */
    public static String replaceAccents(String texto) {
    	String retval = texto;
		String replaceString = "âáàäêéèëíìïóòöúùuñÅÁÀÄÉÈËÍÌÏÓÒÖÚÙÜÑçÇćč";
		// Each character of the first string is replaced by the character at the same index of the
		// second, so both strings must keep the same length and order when either is edited.
		// Characters not listed pass through unchanged.
		for (int i=0; i<replaceString.length(); i++) {
			char unreplace = replaceString.charAt(i);
			char replace = "aaaaeeeeiiiooouuunAAAAEEEIIIOOOUUUNcCcc".charAt(i);
			retval = retval.replace(unreplace, replace);
		}
		return retval;	
    }
    
    /**
     * Removes Diacritics of accents, etc ..
     * 
     * Just another implementation proposal
     */
    
	public static String removeDiacritics(String s) {
    String result = null;
    // NFD splits an accented letter into its base letter plus combining marks, and the regex then
    // drops every non-ASCII char, so é becomes e. Characters with no ASCII base are removed rather
    // than replaced.
    result = Normalizer.normalize(s, Normalizer.Form.NFD);
    return result.replaceAll("[^\\p{ASCII}]", "");
}    
    
	   /**
		 * Returns an URL encoded string using UTF-8.
		 * @param value
		 * @return
		 */
	    public static String urlEncode(String value){
			String retval = value;
			try {
				// URLEncoder turns spaces into + and other unsafe characters into %XX escapes of
				// their UTF-8 bytes. If it throws, the value is returned unencoded.
				retval = URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				Log.e("UtilsManager", "EXCEPTION", e);
			}
			return retval;
		}

	    /**
	     * Joins an array of strings using comma as a glue.
	     */
		public static String joinWithComma(String[] ids){
			// The first element is taken as is and each later one is added after a comma:
			// {"a","b","c"} gives "a,b,c", and an empty array gives "".
			String finalString = "";
			int cont = 0;
			for(String string : ids){
				if(cont!=0){
					string = finalString + "," + string;
				}
				finalString = string;
				cont++;
			}
			
			return finalString;
		}
		
		/*-
		 * getSimCountryCode
		 * @param TelephonyManager telephonyManager
		 * @return String
		 */
		public static String getSimCountryCode(TelephonyManager telephonyManager) {
		    try {
		        // Prefers the SIM's country code, then the network's code, but the network is
		        // tried only on non-CDMA phones. Each code must have exactly two characters and is
		        // lowercased with Locale.US. Any exception, or no usable code, ends in null.
		        String simCountry = telephonyManager.getSimCountryIso();
		 
		        if (simCountry != null && simCountry.length() == 2) { // SIM country code is available 
		            String myCountry = simCountry.toLowerCase(Locale.US);
		            return myCountry;
		        } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // device is not CDMA
		            String networkCountry = telephonyManager.getNetworkCountryIso();
		 
		            if (networkCountry != null && networkCountry.length() == 2) { // network country code is available 
		                String myCountry = networkCountry.toLowerCase(Locale.US);
		                return myCountry;
		            }
		        }
		    } catch (Exception e) {}
		 
		    return null;
		}	    
	    
	/**
	 * Creates a hex HMAC MD5 of the message with the given key
	 * 
	 * @param msg, key
	 * @return the hex digest, or null on failure
	 */
	public static String hmacMd5Hex(String msg, String key) {
		String digest = null;
		try {
		  // The key is read as UTF-8 and the message as ASCII bytes. Each MAC byte is masked to
		  // 0–255 and written as two hex digits, with single digits given a leading zero, so byte
		  // 0x0A gives "0a". The caught exceptions leave the result null.
		  SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5");
		  Mac mac = Mac.getInstance("HmacMD5");
		  mac.init(keySpec);
		  byte[] result = mac.doFinal(msg.getBytes("ASCII"));

		  StringBuffer stringBuffer = new StringBuffer();
		  for (int i = 0; i < result.length; i++) {
		   String tmp = Integer.toHexString(0xFF & result[i]);
		   if (tmp.length() == 1) stringBuffer.append('0');
		   stringBuffer.append(tmp);
		  }
		  digest = stringBuffer.toString();
		} catch (UnsupportedEncodingException e) {
			
		} catch (InvalidKeyException e) {
			
		} catch (NoSuchAlgorithmException e) {
			
		}
		return digest;
	}
	/**
	 * Useful to create md5 hash ...
	 */
	public static String md5Hex(String accion){
		String resultado = null;
		
		 if (accion != null){
	            try {
	                MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
	                digest.update(accion.getBytes(),0, accion.length());
	                // BigInteger drops leading zeros, so the hex string can be shorter than 32
	                // characters; the check below left-pads it, so a 30-character result gets "00"
	                // in front. Null input returns null.
	                resultado = new BigInteger(1,digest.digest()).toString(16);
	                //pad with zeros...
	                if (resultado.length() < 32)
	                {
	                    int pad = 32- resultado.length();
	                    String pads = "";
	                    for (int i=0;i<pad;i++)
	                        pads += "0";
	                    resultado = pads + resultado;
	                }
	            } catch (NoSuchAlgorithmException e) {
	                e.printStackTrace();
	            }
	        }
		 
		return resultado;
	}
	
	
	public static boolean isFacebookInstalled(Context context) {
		  final String[] packages = {"com.facebook.orca", "com.facebook.katana",
		                             "com.example.facebook", "com.facebook.android", "com.facebook.lite", };

		  final PackageManager pm = context.getPackageManager();

		  // Returns true at the first listed package the PackageManager knows. A missing package
		  // throws NameNotFoundException, and the loop moves on to the next name.
		  for (final String candidate: packages) {
		    try {
		      final PackageInfo info = pm.getPackageInfo(candidate,
		                                                 PackageManager.GET_ACTIVITIES);
		      if (info != null)
				return true;
		    } catch (final PackageManager.NameNotFoundException e) {
		      // Nothing to do here
		    }
		  }
		  return false;
		}
	
	public static boolean isTwitterInstalled(Context context) {
		  final String[] packages = {"com.twitter.android", "com.handmark.tweetcaster",
		                             "com.seesmic", "com.thedeck.android",
		                             "com.levelup.touiteur","com.thedeck.android.app",};

		  final PackageManager pm = context.getPackageManager();

		  // Same first-match search as the method above, over this method's own package list.
		  for (final String candidate: packages) {
		    try {
		      final PackageInfo info = pm.getPackageInfo(candidate,
		                                                 PackageManager.GET_ACTIVITIES);
		      if (info != null)
				return true;
		    } catch (final PackageManager.NameNotFoundException e) {
		      // Nothing to do here
		    }
		  }
		  return false;
		}


	/*-
	 * Tranforms each index of a position formatted string, to it's names
	 * @param indices
	 * @param positionNames
	 * @return  String
	 */
	public static String decodeByIndices(String indices, String[] positionNames){
		String string = "";
		
		if(indices != null && !indices.equalsIgnoreCase("")){
			// Splits on the character "8" and uses only the pieces at even positions as indices
			// into positionNames: "3815" splits into "3" and "15", which gives positionNames[3]
			// only. Each even piece must parse as an int inside the array bounds, or the exception
			// escapes. Null or empty input gives "".
			String[] positions = indices.split("8");
			
			for (int i=0; i<positions.length; i++){
				if (i%2 == 0){
					string = string + positionNames[Integer.valueOf(positions[i])];
				}
			}
		}
		
		return string;
	}
	
    /**
     * Get best flags to ST3
     */
    public static String getFlagUrl(String countryCode) {
        // A null code gives an empty string; otherwise the code is lowercased and put into a fixed
        // image URL.
        if (countryCode==null)
            return "";
        return "http://img.example/media/img/flags/st3/large/"+countryCode.toLowerCase()+".png?size=100x65c&ext=png&lossy=1&4";
    }

}
