/*
 * Produces lowercase hex digests: a plain MD5 of a string, and an HMAC-MD5 of a text under a key,
 * which hashWithKey delegates to. Failures give null rather than an exception.
 */
package com.norrovia.bemanager.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils 
{
	
	/**
	 * Calculates the MD5 hash of the given string.
	 *
	 * @return The calculated hash
	 */
	public static String md5Hex(final String message)
	{
		String digest = null;
		
		// A null message skips hashing and returns null.
		if (message != null)
		{
			try 
			{
				MessageDigest digester = MessageDigest.getInstance("MD5");
				digester.update(message.getBytes(), 0, message.length());
				// BigInteger drops leading zero digits, so a digest whose first byte is 0x00
				// prints as 30 digits. The loop below left-pads it back to 32.
				digest = new BigInteger(1, digester.digest()).toString(16);
				
				if (digest.length() < 32)
				{
					int lengthDif = 32 - digest.length();
					String append = "";
					for (int i = 0; i < lengthDif; i++)
					{
						append += "0";
					}
					digest = append + digest;
				}
			} 
			catch (NoSuchAlgorithmException e)
			{
				e.printStackTrace();
			}
		}
		
		return digest;
	}
	
	/**
	 * The text's HMAC-MD5 with this key, in hex.
	 */
	public static String hashWithKey(String text, String key) {
		return hmacMd5Hex(text, key);
	}

	public static String hmacMd5Hex(String text, String key) 
	{

	    String hashCode = null;
	    
	    try 
	    {
	        // The key bytes are taken as UTF-8, while the text is encoded as ASCII below.
	        Key sk         = new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5");
	        Mac mac        = Mac.getInstance("HmacMD5");
	        mac.init(sk);
	        byte[] hmackey = mac.doFinal(text.getBytes("ASCII"));

	        StringBuffer buf = new StringBuffer();
	        	
	        for (int i=0; i < hmackey.length; i++) 
	        {
	            // Masking with 0xFF turns the signed byte into 0..255, and single digits get a
	            // leading 0, so byte -1 becomes ff and byte 10 becomes 0a. The 16 MAC bytes give
	            // 32 characters.
	            String hex = Integer.toHexString(0xFF & hmackey[i]);
	            if (hex.length() == 1) 
	                buf.append('0');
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
