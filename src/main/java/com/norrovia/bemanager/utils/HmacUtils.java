/*
 * Computes an HMAC-MD5 of the text under the key and renders it as lowercase hex, two characters
 * per byte. Encoding, key and algorithm errors are swallowed and give null.
 */
package com.norrovia.bemanager.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils 
{
	public static String hmacMd5Hex(String text, String key) {

	    String hashCode = null;
	    try {
	        Key sk         = new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5");
	        Mac mac        = Mac.getInstance("HmacMD5");
	        mac.init(sk);
	        byte[] hmackey = mac.doFinal(text.getBytes("ASCII"));

	        StringBuffer buf = new StringBuffer();
	        for (int i=0; i < hmackey.length; i++) {
	            // Masking gives the unsigned byte value, and the padding below keeps two digits
	            // per byte, so 5 becomes 05.
	            String hex = Integer.toHexString(0xFF & hmackey[i]);
	            if (hex.length() == 1) {
	                buf.append('0');
	            }
	            buf.append(hex);
	        }
	        
	        hashCode = buf.toString();
	    }
	    catch(UnsupportedEncodingException e) { }
	    catch(InvalidKeyException e) { }
	    catch(NoSuchAlgorithmException e) { }
	    
	    return hashCode;
	}
}
