/*
 * Startup activity that prepares game data on external storage and then opens DivineComedyMain.
 * onCreate checks that storage is mounted, builds the old data path under the storage root, and
 * starts copy_resource on a worker thread. That thread may move the old data folder into the app's
 * external files directory once, then copies bundled assets there. It reports to the UI only
 * through handler messages: 3000 opens the progress dialog, 2000 carries a percentage, 1000 closes
 * it and starts the main activity, and SYS_ERROR_CODE shows a dialog that exits. The worker and
 * the handler share total, cur, copy_error and dialog.
 */
package com.belrevex.divinecomedy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.appsflyer.AppsFlyerLib;
import com.baidu.android.pushservice.PushManager;
import com.belrevex.divinecomedy.push.Utils;
import com.infiplay.demonslayer.android.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;

public class DivineComedyLogin extends Activity {
	private LinearLayout main_linear_view;
	private Timer timer;
	
	private VideoView videoView;
	/**
	 * Static reference set in onCreate; downloadData passes it to the downloader as a context.
	 */
	public static DivineComedyLogin myContext;
	public String sd_path ="";
	public String sPackageName;
	int currpoint=0;//当前播放点
	/**
	 * Counts are doubles so that cur/total gives a fraction: 37 of 150 files copied gives
	 * (int)(0.2467*100) = 24.
	 */
	private double total = 0;
	private double cur = 0;
	/**
	 * Stays null until the first showDialog(0) runs onCreateDialog, so each handler branch checks
	 * it for null before use.
	 */
	ProgressDialog dialog = null;
	/**
	 * Set by copyFolder on any exception and read by the worker after the copy to decide whether
	 * to show the fatal error.
	 */
	private boolean copy_error = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myContext=this;
		main_linear_view = new LinearLayout(this);
		setContentView(main_linear_view);
		AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
		AppsFlyerLib.sendTracking(getApplicationContext());
		// With no mounted storage nothing is copied, and the dialog's only button closes the
		// activity.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.tc_login_tip01));
			builder.setTitle(getString(R.string.tc_login_tip02));
			builder.setPositiveButton(getString(R.string.tc_login_tip03), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.create().show();
		}else{				
			// This is only a warning toast; startup goes on even when free space is below 500.
			if(ZipUtil.getAvailaleSize()<500){
				Toast.makeText(myContext, myContext.getString(R.string.tc_login_tip09), Toast.LENGTH_SHORT).show();
			}
			
			sPackageName =getApplicationInfo().packageName;
			String  sFileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+sPackageName+File.separator+"data"+File.separator;
			System.out.println("sFileDirectory=="+sFileDirectory);
			File f = new File(sFileDirectory);
			if(!f.exists()){
				f.mkdirs();
			}
		
			// The path must end with a separator, because copy_resource_to_sd and the BGM checks
			// add names straight onto it.
			sd_path =Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+getApplicationInfo().packageName+File.separator+"data"+File.separator;
			// Returns at once; the copying runs on a background thread, and the main activity
			// starts later through message 1000.
			copy_resource();
			
			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
		}
	}
//获取所有文件个数
	public  long getFolderNum(String path_des)  {  
		long count = 0;
        try {  
                File file_des = new File(path_des);  
                if (!file_des.exists())  
                        return 0;  
                String[] file = file_des.list();  
                int leng = file.length;
                for (int i = 0; i < leng; i++) {  
                	File temp=null;
                    // Avoids a doubled separator whether or not the caller's path ends with one.
                    if (path_des.endsWith(File.separator)) {  
                        temp = new File(path_des+file[i]);  
                    } else {  
                            temp = new File(path_des +File.separator+ file[i]);  
                    }  
          
                    if (temp.isFile()) {  
                    	count +=1;  
                    } else if (temp.isDirectory()) {//如果是子文件夹  
                    		count +=getFolderNum(temp.getAbsolutePath());      
                    }  
                }  
        } catch (Exception e) {  
                System.out.println("复制整个文件夹内容操作出错");  
                e.printStackTrace();  
        }  
		return count;
  
}  
//复制文件夹
	public  void copyFolder(String oldPath, String newPath) {  
		  
        try {  
                File file_old = new File(oldPath);  
                if (!file_old.exists())  
                        return;  
                File file_new = new File(newPath);  
                if (!file_new.exists()) {  
                        file_new.mkdirs();
                }  
                String[] file = file_old.list();  
                for (int i = 0; i < file.length; i++) {  
                	File temp=null;
                    if (oldPath.endsWith(File.separator)) {  
                            temp = new File(oldPath + file[i]);  
                    } else {  
                            temp = new File(oldPath + File.separator + file[i]);  
                    }  
  
                    if (temp.isFile()) {  
                            FileInputStream input = new FileInputStream(temp);  
                            FileOutputStream output = new FileOutputStream(newPath + "/" + temp.getName());  
                            byte[] b = new byte[1024 * 5];  
                            int len;
                            while ((len = input.read(b)) != -1) {  
                                    output.write(b, 0, len);  
                            }  
                            // Example: with total = 200, the 50th file gives (int)(0.25*100) = 25.
                            cur = cur+1.0;
                            int rate =(int) ((cur/total)*100);
                    		Message msg =new Message();
                    		msg.what = 2000;
                    		msg.obj = rate;
      					  	 // The handler was created on the UI thread, so the progress dialog is
      					  	 // updated there and not on this worker.
      					  	 handler.sendMessage(msg);
                            output.flush();  
                            output.close();  
                            input.close();   		
                    } else if (temp.isDirectory()) {// 如果是子文件夹
                    		copyFolder(oldPath + "/" + file[i], newPath + "/" + file[i]);   
                    }  
                }
        } catch (Exception e) {  
                System.out.println("复制整个文件夹内容操作出错");  
                e.printStackTrace();
                copy_error = true;
        }  
} 
    private final int SYS_ERROR_CODE = 105;
	/**
	 * The only path from the worker thread to the UI; each case matches a message code sent in
	 * this class.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				show_video();
				break;
                // Final step of startup: it sets the dialog to full, closes it, and hands over to
                // the main activity.
                case 1000:
				  if(dialog!=null&&dialog.isShowing()){
					  dialog.setProgress(100);
					  dialog.dismiss();
				       }
				      start_main_activity();
					 
				break;
			case 2000:
				if(dialog!=null&&dialog.isShowing()){
					  int cur = (Integer)msg.obj;
					  dialog.setProgress(cur);
					 
					  // Closes the dialog once the copy reaches 100, even before message 1000
					  // arrives.
					  if (cur >= 100)
						  dialog.dismiss();
				       }
				break;
			case 3000:
				      // Runs onCreateDialog the first time, which builds the ProgressDialog and
				      // stores it in the dialog field.
				      showDialog(0);
				      break;
			// Fatal storage error; its button ends both the activity and the process.
			case SYS_ERROR_CODE:
				AlertDialog.Builder  builder = new AlertDialog.Builder(DivineComedyLogin.this);
				builder.setMessage(getString(R.string.android_file_os_error));
				builder.setTitle(getString(R.string.tc_login_tip02));
				builder.setPositiveButton(getString(R.string.tc_login_tip03), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
						System.exit(0);
					}
				});
				builder.create().show();
				break;
			default:
				break;
			}
		}     
	};
	/**
	 * Copies one asset to path+FileName only when that file is missing, so later launches skip it.
	 * On failure the partial file is deleted so the next launch tries again.
	 */
	private void copy_resource_to_sd(String path,String FileName) {
		File file = new File(path+ FileName);
		boolean exists = file.exists();
		try {
			if (!exists) {
				FileOutputStream fos = new FileOutputStream(file);
				InputStream is = getAssets().open(FileName);
				byte[] buffer = new byte[20 * 1024];
				int len;
				while ((len = is.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
				}
				is.close();
				fos.flush();
				fos.close();				
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}
	}
	private void copy_resource() {	
		
		// All file work runs off the UI thread; each outcome reaches the UI through handler
		// messages.
		new Thread(new Runnable(){
			public void run() {
				String new_path=sd_path;
				File  sd_Path_File = new File(sd_path);
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// Free space is low and the old folder exists, so MainJniHelper is asked to
					// handle the old folder before any move is tried.
					if(ZipUtil.getAvailaleSize()<500&&sd_Path_File.exists()){
						handler.sendEmptyMessage(4000);
						MainJniHelper.deleteOldRecourceFolder(DivineComedyLogin.this);
					}
					File file_dir = getExternalFilesDir(null);
					// getExternalFilesDir can return null when storage is unavailable; then the
					// fatal error dialog is shown and nothing more is done.
					if (file_dir == null) {
						Log.e("cxl", "getExternalFilesDir(null) === " + file_dir);
						handler.sendEmptyMessage(SYS_ERROR_CODE);
						return;
					}
					new_path = file_dir.getAbsolutePath() + File.separator + "data" + File.separator;
					Log.d("cxl", "getExternalFilesDir(null) ===" + file_dir.getAbsolutePath());
					// The move runs only when the old folder exists and free space is above 500.
					// The is_rescouce_copy_end flag makes it happen once, and because the flag is
					// written only after a copy with no error, a failed copy is retried on the
					// next launch.
					if(sd_Path_File.exists()&&ZipUtil.getAvailaleSize()>500){
						SharedPreferences settings = getSharedPreferences("dc_login", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						if (!settings.getBoolean("is_rescouce_copy_end", false)) {
							File data_file = new File(new_path);
							// Clears whatever an earlier interrupted copy left, so the new copy
							// starts from an empty destination.
							if (data_file.exists()) {
								MainJniHelper.deleteFile(data_file);
							}
							handler.sendEmptyMessage(3000);
							// The total must be counted before copying begins, or the percentages
							// posted by copyFolder would have no denominator.
							total =getFolderNum(sd_path);
							copyFolder(sd_path,new_path);
							if (copy_error) {
								handler.sendEmptyMessage(SYS_ERROR_CODE);
								return;
							}
							// Sends 100 directly so the dialog closes even when the folder held no
							// files and no progress messages were sent.
							Message msg =new Message();
		            		msg.what = 2000;
		            		msg.obj = 100;
		   					  	 handler.sendMessage(msg);
							editor.putBoolean("is_rescouce_copy_end", true);
							editor.commit();
						}
						MainJniHelper.deleteOldRecourceFolder(DivineComedyLogin.this);
						
					}
				} else {
					// Storage went away after onCreate, so assets go to the old path instead.
					new_path = sd_path;
				}
				File new_file = new File(new_path);
				if (!new_file.exists()) {
					new_file.mkdir();
				}								
				
				copy_resource_to_sd(new_path, "MSYH_Ru.hlf");
				copy_resource_to_sd(new_path, "sq_ru.db");
				// BGM assets are copied only when the BGM directory does not exist yet.
				File file = new File(new_path+"BGM");
				if (!file.exists()) {
					  System.out.println("文件不存在");
					  if(!new File(new_path+"BGM/601.mp3").exists()||
							!new File(new_path+"BGM/farm.mp3").exists()||   
							!new File(new_path+"BGM/BGM000.mp3").exists()||
							!new File(new_path+"BGM/boss.mp3").exists()||
							!new File(new_path+"BGM/innercity.mp3").exists()						  
							  ){
						  CopyAssets("BGM", new_path+"BGM");
						  System.out.println("文件拷贝成功");
						  
					  }
				}
				// Sent on every path that reaches this point, whether or not the move ran.
				handler.sendEmptyMessage(1000);
						
				
			}
		}).start();
	}
	/**
	 * Copies an asset folder recursively into a directory.
	 * @param assetDir
	 * @param dir
	 */
	private void CopyAssets(String assetDir, String dir)
	{
	    String[] files; 
	    try {
	        files = this.getResources().getAssets().list(assetDir);
	    } catch (IOException e1) {
	        return;
	    } 
	    File mWorkingPath = new File(dir);
	    // if this directory does not exists, make one. 
	    if (!mWorkingPath.exists()) {
	        mWorkingPath.mkdirs();
	    } 
	    for (int i = 0; i < files.length; i++) {
	        try {
	            String fileName = files[i];
	            // we make sure file name not contains '.' to be a folder. 

	            if (fileName.contains(".")) {
	                File outFile = new File(mWorkingPath, fileName);

	                if(outFile.exists())
	                    outFile.delete();
	                InputStream in = null;
	                if (assetDir.length() != 0)  
	                    in = getAssets().open(assetDir + "/" + fileName);
	                else
	                    in = getAssets().open(fileName); 
	               
	          
	                OutputStream out = new FileOutputStream(outFile);

	                // Transfer bytes from in to out
	                byte[] buf = new byte[1024];
	                int len;
	                while ((len = in.read(buf)) > 0) {
	                    out.write(buf, 0, len);
	                }
	                in.close();
	                out.close();
	            } else {
	                // if it's a folder 
	                if (assetDir.length() ==0)
	                    CopyAssets(fileName,dir + fileName+"/");
	                else
	                    CopyAssets(assetDir + "/" + fileName,dir + fileName+"/"); 
	            } 
	        } catch (Exception e) {
	        	  e.printStackTrace();   
	      }
	    } 
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		event.getAction();
		return super.onTouchEvent(event);
	}
	
	private void start_main_activity(){
		System.out.println("start_main_activity11");
		Intent intent=new Intent(this,DivineComedyMain.class);
		startActivity(intent);
		// Finishing means the back key from the main activity does not return here.
		this.finish();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	
	/**
	 * Plays BGM/movie.mp4 from the old data path with its controller hidden, and starts the main
	 * activity when playback ends.
	 */
	private void show_video() {
		Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+getApplicationInfo().packageName+File.separator+"data"+File.separator+"BGM/movie.mp4");
		videoView =new VideoView(this);
		MediaController mc=new MediaController(this);
		mc.setVisibility(LinearLayout.INVISIBLE);
		mc.setBackgroundColor(Color.TRANSPARENT);
		videoView.setMediaController(mc);
		videoView.setVideoURI(uri);
		videoView.start();
		videoView.requestFocus();
		main_linear_view.addView(videoView);
		videoView
		.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				start_main_activity();
			}
		});
	}
	

	/**
	 * Asks the user to confirm: the positive button downloads from url, and the negative one ends
	 * the process.
	 */
	private void showDialog(Context mcontext, String titles,
			String mess,final String url,int type) {
		
		Dialog alertDialog = new AlertDialog.Builder(this)
				.setTitle(titles)
				.setMessage(mess)
				.setPositiveButton(getString(R.string.tc_login_tip06), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						downloadData(url);
					}
				})
				.setNegativeButton(getString(R.string.tc_login_tip07), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
						 System.exit(0);
					}
				}).create();
		alertDialog.show();

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		return dialog;
	}

	@Override
	protected void onDestroy() {
		System.out.println("login_ondestroy");
		super.onDestroy();
	}
	
	private void downloadData(String url) {
		// Downloads to divineComedy_data.zip under the package folder in storage, with mode 0;
		// downloadAPK uses mode 1 and an .apk target.
		donwLoadApk.getDownLoader(handler,myContext).showdownLoad(
				url,
				Environment.getExternalStorageDirectory().getAbsolutePath()+ File.separator+sPackageName+File.separator+"divineComedy_data.zip", 0);
	}

	private void downloadAPK(String url) {
		donwLoadApk.getDownLoader(handler,myContext).showdownLoad(
				url,
				Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + sPackageName + File.separator + "divineComedy.apk",
				1);
	}

}
