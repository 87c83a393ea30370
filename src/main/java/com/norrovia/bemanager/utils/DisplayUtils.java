/*
 * Converts units to pixels, reads display, memory and device facts, and looks up resource ids by
 * name. It also rewrites an image URL into a resized-image request. Every method is static and
 * keeps no state, reading only from the passed Context, Display or Resources, or from system
 * objects.
 */
package com.norrovia.bemanager.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;

import com.norrovia.bemanager.BSManagerApp;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Utilidades de pantalla, recursos y dispositivo.
 */
public class DisplayUtils 
{
	public static float dpToPx(float dp) 
	{
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		// densityDpi divided by 160 is the dp-to-px scale, so at 320 dpi 10 dp gives 20 px. System
		// resources are used, so no Context is needed.
		float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}
	
	public static int dimensionToPixels(int from, float value) 
	{
		// The cast truncates, so a 1.9 px result becomes 1.
		return (int) TypedValue.applyDimension(from, value, Resources.getSystem().getDisplayMetrics());
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2) 
	public static int getDisplayWidth(Display display) 
	{
		int widthValue = 0;
		
		if (display != null)
		{
			if (Build.VERSION.SDK_INT >= 13)
			{
				Point size = new Point();
				display.getSize(size);
				widthValue = size.x;
			}
			else
			{
				widthValue = display.getWidth();
			}
		}
		
		return widthValue;

	}
	
	public static int getScreenDensityDpi(Context context)
	{
		return context.getResources().getDisplayMetrics().densityDpi;
	}
	
	public static int getMemoryClass2(Context context) 
	{
	    // getMemoryClass reports the per-app heap limit in megabytes.
	    return ((ActivityManager)
	        context.getSystemService(Context.ACTIVITY_SERVICE))
	        .getMemoryClass();
	}
	
	/**
	 * Crea la URL al servicio de Thumbr.io con la imagen recibida transformada
	 * 
	 * @param urlImage - URL absoluta de la imagen para Thumbr.io 
	 * @param maxWidth - max width
	 * @param dpr - dpr
	 * @param lossy - lossy
	 * @return Thumbr.io image URL
	 */
	public static String buildThumbrIoUrl(String urlImage, int maxWidth, float dpr, int lossy)
	{
		String imgUri = urlImage;
		
		try 
		{
			URL url = new URL(urlImage);
			// Only protocol and host are kept from the input, so any port, user info or fragment
			// is not carried over.
			String urlThumbrIo = url.getProtocol() + "://" + url.getHost();
			
			Uri thumbrIoUri = Uri.parse(imgUri);
			
			// Path segments are rejoined one by one after the host, each with a leading slash.
			List<String> params = thumbrIoUri.getPathSegments();
			
			if (params != null && params.size() > 0)
			{
				for (int i = 0; i < params.size(); i++)
				{
					urlThumbrIo += "/" + params.get(i);
				}
			}

			String paramExt = thumbrIoUri.getQueryParameter("ext");
			// Only the ext and rand query parameters of the input survive. Every other parameter
			// is replaced by size, dpr, ext and lossy, and size is written as the width followed
			// by x with no height.
			urlThumbrIo += "?size=" + maxWidth + "x" + "&dpr=" + dpr + "&ext=" + paramExt + "&lossy=" + lossy;

			// Añadimos la forma de saltar la cache
			String old = thumbrIoUri.getQueryParameter("rand");

			if (old != null && !old.equals(""))
				urlThumbrIo += "&rand=" + old;

			imgUri = urlThumbrIo;
		}
		catch (MalformedURLException e) 
		{
			if (BSManagerApp.debuggable)
				Log.e("getThumbrIoImgUri", "Exception: " + e.getMessage(), e);
		}
		catch (Exception e)
		{
			if (BSManagerApp.debuggable)
			{
				if (BSManagerApp.debuggable)
					Log.e("getThumbrIoImgUri", "Exception: " + e.getMessage(), e);
			}
		}
		
		// If parsing throws, imgUri is never reassigned, so the input URL comes back unchanged.
		return imgUri;
	}
	
	public static int getStringResourceId(Resources resources, String packageName, String identifier)
	{
		// getIdentifier returns 0 when no resource of that name and type exists, so callers test
		// the result against 0.
		int resourceId = resources.getIdentifier(identifier, "string", packageName);
		
		return resourceId;
	}
	
	public static int getColorResourceId(Resources resources, String packageName, String identifier)
	{
		int resourceId = resources.getIdentifier(identifier, "color", packageName);
		
		return resourceId;
	}

	public static int getIdResourceId(Context context, String identifier)
	{
		int resourceId = context.getResources().getIdentifier(identifier, "id", context.getPackageName());
		
		return resourceId;
	}

	public static int getDrawableResourceId(Context context, String identifier)
	{
		int resourceId = context.getResources().getIdentifier(identifier, "drawable", context.getPackageName());
		
		return resourceId;
	}
	
    public static String getDeviceName() 
    {
    	String deviceName = "";
    	
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive. When the model already starts with the manufacturer,
        // only the model is returned; otherwise the two are joined by a spaced dash.
        if (model.startsWith(manufacturer)) 
        {
        	deviceName = model;
        } 
        else 
        {
        	deviceName = manufacturer + " - " + model;
        }
        
        return deviceName;
    }
}
