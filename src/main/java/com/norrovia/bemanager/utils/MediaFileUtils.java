package com.norrovia.bemanager.utils;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds a timestamped file URI under Pictures/BeManager; type 1 gives a .jpg and type 2 gives a
 * .mp4.
 */
class MediaFileUtils 
{
	public static Uri getMediaFileUri(int type){
		 
	    // To be safe, you should check that the SDCard is mounted
	    // using Environment.getExternalStorageState() before doing this.
		Uri out = null;
	 
	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	            Environment.DIRECTORY_PICTURES), "BeManager");
	 
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists()){
	        if (!mediaStorageDir.mkdirs()){
	            Log.d("BeManager", "failed to create directory");
	            return out;
	        }
	    }
	 
	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT).format(new Date());
	    File mediaFile = null;
	    if (type == 1) 
	    {
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "IMG_"+ timeStamp + ".jpg");
	    } 
	    else if(type == 2) 
	    {
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "VID_"+ timeStamp + ".mp4");
	    } 
	    else 
	    {
	        // Any type other than 1 or 2 yields null, as does a directory that could not be
	        // created.
	        return out;
	    }
	 
	    out = Uri.fromFile(mediaFile);
	    
	    return out;
	}
}
