/*
 * Static helpers that copy bundled assets into the engine's writable directory, read the
 * clipboard, open URLs and the wireless settings screen, report free external storage and delete
 * external folders recursively. The record and playback methods do not touch audio themselves:
 * they post work to the activity's Java main thread, where the Media singleton does it. Values
 * leave Java through the two native methods, which Media calls. getClipboardText hands its result
 * across threads through the static clipboardText field.
 */
package com.belrevex.divinecomedy;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import com.belrevex.engine.HLGLSurfaceView;
import com.belrevex.engine.HLHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MainJniHelper {
	
	/**
	 * Written by the UI-thread runnable in getClipboardText and read by the calling thread after
	 * its wait. It keeps the previous value whenever the clipboard has no text.
	 */
	private static String clipboardText = "";
	
    /**
     * Media calls this when its player finishes a clip.
     */
    public static native void resumeBackground();
    /**
     * Media's polling runnable calls this every 100 ms with the scaled level 0 to 9.
     */
    public static native void setMaxAmplitude(int amplitude);
    
    public static String getDBVersion() {
    	System.out.println("getDBVersion");
    	// Fixed string; copyDBFile returns it as well.
    	return "2.7.464"; 
    }
    
    /**
     * Overwrites sq_ru.db in the writable path with the bundled asset in 8 KB chunks. Any
     * exception is printed and swallowed, so the version string comes back whether or not the copy
     * succeeded.
     */
    public static String copyDBFile() {
    	try {
			FileOutputStream fos;
			fos = new FileOutputStream(HLHelper.getWritablePath()+"sq_ru.db");

			InputStream is = DivineComedyMain.getContext().getAssets().open("sq_ru.db");
			// Transfer bytes from in to out
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return getDBVersion(); 
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static String getClipboardText() {
    	System.out.println("getClipboardText");
    	// The read must run on the UI thread. This thread does not wait for the runnable to
    	// finish; it sleeps a fixed 500 ms, so if the runnable has not run yet the caller gets the
    	// text from an earlier read.
    	DivineComedyMain.DivineComedyMainobj.runOnUiThread( new Runnable() {
            @Override
            public void run() {
            	ClipboardManager cm = (ClipboardManager) DivineComedyMain.DivineComedyMainobj.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) {
                	ClipData cd = cm.getPrimaryClip();
                	if (cd != null && cd.getItemCount() > 0) {
                		// Only the first item of a multi-item clip is used.
                		ClipData.Item item = cd.getItemAt(0);
                		if (item != null && item.getText() != null) {
                			clipboardText = item.getText().toString();
                    	}
                	}
                }
            }
        });
    	try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	return clipboardText;
    }

    /**
     * Returns the first line of the named asset. It returns "" if opening or reading throws, and
     * null if the asset is empty, because readLine returns null at end of stream.
     */
    public static String getLanguageVersion(String sLanguageF) {
    	String ret = "";
    	try {
    		InputStream is = DivineComedyMain.getContext().getAssets().open(sLanguageF);
    		InputStreamReader inputReader = new InputStreamReader(is);
    		BufferedReader bufReader = new BufferedReader(inputReader);
    		ret = bufReader.readLine();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return ret;
    }

    /**
     * Same chunked overwrite as copyDBFile, using the given asset name for both source and target.
     * Failures are only printed.
     */
    public static void copyLanguage(String sLanguageF) {
		try {
			FileOutputStream fos = new FileOutputStream(HLHelper.getWritablePath()+sLanguageF);
			InputStream is = DivineComedyMain.getContext().getAssets().open(sLanguageF);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    public static void jOpenUrl(String sUrl) {
        // The URL string is parsed as is, and the activity is started from whatever context
        // getContext returns.
        Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(sUrl));
        DivineComedyMain.getContext().startActivity(it);
    }

    public static void openAndroidSettingWifi(){
	      Intent it = new Intent(Settings.ACTION_WIRELESS_SETTINGS);  
	      DivineComedyMain.getContext().startActivity(it);  
    }

    public static String getModel() {    	
        return Build.MODEL;
    }


	/**
	 * Posts the start to the Java main thread and returns 1 in both branches. Media's own result
	 * code (1000 to 1003) never reaches the caller, and nothing is started when the activity
	 * object is null.
	 */
	private static int startRecordAndFile(){
		
		if (DivineComedyMain.DivineComedyMainobj != null) {
            DivineComedyMain.DivineComedyMainobj.runOnJavaMainThread(new Runnable()
            {
                public void run() {
                   
                	Media.getInstance().startRecordAndFile();

                }
            });
            
            return 1;
        }
		 return 1;
		 
	}
	

	private static int getMaxAmplitude(){
		
		// The last level stored by Media's 100 ms polling, not a fresh reading.
		return Media.getInstance().getMaxAmplitude();
		
	}
	
	private static void startPlayer(){
		
		// Like stopPlayer and stopRecordAndFile, this does nothing when the activity object is
		// null.
		if (DivineComedyMain.DivineComedyMainobj != null) {
            DivineComedyMain.DivineComedyMainobj.runOnJavaMainThread(new Runnable()
            {
                public void run() {
                	
                	Media.getInstance().startPlaying();
                	
                }
            });
            
        }
		
		
	}


	private static void stopPlayer(){
		
		if (DivineComedyMain.DivineComedyMainobj != null) {
            DivineComedyMain.DivineComedyMainobj.runOnJavaMainThread(new Runnable()
            {
                public void run() {
                	
                	Media.getInstance().stopPlaying();
                	
                }
            });
            
        }
		
	}



	private static void stopRecordAndFile(){
		
		if (DivineComedyMain.DivineComedyMainobj != null) {
            DivineComedyMain.DivineComedyMainobj.runOnJavaMainThread(new Runnable()
            {
                public void run() {
                	
                	Media.getInstance().stopRecordAndFile();
                	
                }
            });
            
        }
		
		
	}
	
	
	private static  String getAMRFilePath(){
		
		// "" when external storage is not mounted.
		return Media.getAMRFilePath();
		
	}
	
	
	
	/**
	 * Returns null unless the state is mounted or shared. Otherwise it returns {value, unit} from
	 * fileSize.
	 */
	public static String[] getExternCardFreeSize() {
		  String sta =Environment.getExternalStorageState();
		  String ss[] = null;
		  if(sta.equals(Environment.MEDIA_MOUNTED) || sta.equals(Environment.MEDIA_SHARED)){
		    File path=Environment.getExternalStorageDirectory();
		    ss = fileSize(path.getFreeSpace());
		  }
		  return ss;
		 }

		  /**
		   * Divides by 1024 at most twice, so the largest unit is MB. Examples: 500 gives
		   * {"500.0", ""}, 5242880 gives {"5.0", "MB"}, and 2 GiB gives {"2048.0", "MB"}. The long
		   * argument is widened to float, so very large byte counts lose precision.
		   */
		  public static String[] fileSize(float size)
		  {
		    String unit = "";
		    if (size >= 1024)
		    {
		      unit = "KB";
		      size = size / 1024;
		      if (size >= 1024)
		      {
		        unit = "MB";
		        size = size / 1024;
		      }
		    }
		    String ff[] = {String.valueOf(size),unit};
		    return ff;
		  }

		
		 
	
		 /**
		  * Targets the folder <external storage>/<package name>/ and everything under it.
		  */
		 public static void deleteOldRecourceFolder(Context context) {
		  String path = Environment.getExternalStorageDirectory().getAbsolutePath()
		    + File.separator+context.getApplicationInfo().packageName+File.separator;
		  File file = new File(path);
		  deleteFile(file);
		 }


		 // 递归删除文件或目录
		 public static void deleteFile(File file){

		  // Depth first: children are deleted before their directory, because a directory can only
		  // be deleted once it is empty.
		  if (file.exists()){
		  if (file.isFile()){
		        file.delete();
		        }else if (file.isDirectory()){
		        File files[] = file.listFiles();
		   for (int i = 0; i < files.length; i++){
		    deleteFile(files[i]);
		   }
		        }
		     file.delete();
		  }else{
		  System.out.println("\u6240\u5220\u9664\u7684\u6587\u4ef6\u4e0d\u5b58\u5728\uff01\n");
		  }
		  

		 }
		 
		 
		 /**
		  * Only whether the file exists matters; its contents are never read.
		  */
		 public static boolean hasPayFlag() {
		  String sd_path=Environment.getExternalStorageDirectory().getAbsolutePath()
				  +File.separator + "pay_flag.txt";
		  File flag_file = new File(sd_path);
		  return flag_file.exists();
		
		 } 
	
		 public static void setMultiTouchEnabled(boolean enabled) {
		  // Sets a static field in the engine's surface view, so it affects every instance.
		  HLGLSurfaceView.mMultiTouchEnabled = enabled;
		 }
}
