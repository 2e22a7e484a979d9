/*
 * Downloads a file from a URL on a worker thread into a local path while a progress dialog that
 * ignores the back, menu and search keys shows the percentage. The worker stores the percentage in
 * the shared progress field and posts message codes to mHandler, which updates the dialog views on
 * the handler's own thread. When the download ends, type 1 opens the package installer and exits
 * the process. Any other type unzips a fixed archive from external storage, closes the dialog and
 * sends message 0 to the caller's handler. An IOException instead shows an alert whose button
 * exits the app.
 */
package com.belrevex.divinecomedy;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.infiplay.demonslayer.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class donwLoadApk extends View {

	/**
	 * Static, so the singleton's latest dialog is the one cancelled when a non-installer download
	 * finishes.
	 */
	private static myDialog1 dialog;
	private static donwLoadApk downloader;
	private TextView resultView;
	private ProgressBar downloadbar;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private int progress;
	private boolean interceptFlag = false;
	private String apkUrl;
	private String apkFile;
	private Thread downLoadThread;
	private static final int DOWN_FINAL = 3;
	private View myView;
	private static Context mycontext;
	private static Handler myHandler = null;
	private TextView downloaderTitle;
	private int donmload_type = 0;

	public donwLoadApk(Context context, AttributeSet attrs) {
		super(context, attrs);
		mycontext = context;

	}

	/**
	 * Lazy singleton: only the first call stores the handler and context; later calls return the
	 * same instance and ignore both arguments.
	 */
	public static donwLoadApk getDownLoader(Handler handler, Context myContext) {
		if (downloader == null) {
			myHandler = handler;
			downloader = new donwLoadApk(myContext, null);
		}
		return downloader;
	}

	public void showdownLoad(String url, String apkfile, int type) {
		donmload_type = type;
		apkUrl = url;
		apkFile = apkfile;
		if (new File(apkfile).exists()) {
			new File(apkfile).delete();
		}
		// The thread starts before the dialog is built, but its messages are queued on mHandler.
		// If this runs on that handler's thread, the views exist before the first message is
		// processed.
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
		showDownloadDialog();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		@SuppressWarnings("unused")
		@Override
		public void run() {
			try {
				URL url = new URL(apkUrl);

				System.out
						.println("mdownApkRunnable==url+"
								+ url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();

				File ApkFile = new File(apkFile);
				FileOutputStream fos = new FileOutputStream(ApkFile);
				int count = 0;
				byte buf[] = new byte[1024];
				do {
					int numread = is.read(buf);
					count += numread;
					// Percentage of the reported content length, for example 512 of 2048 bytes
					// gives 25.
					progress = (int) (((float) count / length) * 100);
					mHandler.sendEmptyMessage(DOWN_UPDATE);
					// read returns -1 at end of stream, which sends DOWN_OVER. Leaving through
					// interceptFlag instead sends no completion message.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!interceptFlag);
				fos.close();
				is.close();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// Only I/O failures reach the caller-visible error dialog; a malformed URL is just
				// printed.
				mHandler.sendEmptyMessage(DOWN_FINAL);
			}
		}
	};

	/**
	 * Built with no Looper argument, so it handles messages on the thread that constructed this
	 * view.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				downloadbar.setProgress(progress);
				resultView.setText(progress + "%");
				break;
			case DOWN_OVER:
				// Type 1 means the file is an installer: after starting it, the login activity is
				// finished and the process ends.
				if (donmload_type == 1) {
					installApk();
					DivineComedyLogin.myContext.finish();
					System.exit(0);
				} else {
					try {
						downloaderTitle
								.setText(mycontext
										.getString(R.string.tc_donw_tip01));
						// The archive unzipped is this fixed file under the package's external
						// storage folder, not necessarily apkFile.
						File zipFile = new File(
								Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
										+ DivineComedyLogin.myContext.getApplicationInfo().packageName
										+ File.separator + "divineComedy_data.zip");
						ZipUtil.unZipFiles(
								zipFile,
								Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
										+ "com.belrevex.divinecomedy");
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Cancelling runs even when unzipping threw, so the caller is always notified
					// with message 0.
					dialog.cancel();
					myHandler.sendEmptyMessage(0);
				}
				break;
			case DOWN_FINAL:
				new AlertDialog.Builder(DivineComedyLogin.myContext)
						.setTitle(mycontext.getString(R.string.tc_donw_tip02))
						.setIcon(android.R.drawable.alert_dark_frame)
						.setMessage(
								mycontext.getString(R.string.tc_donw_tip03))
						.setPositiveButton(
								mycontext.getString(R.string.tc_donw_tip04),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										DivineComedyLogin.myContext.finish();
										System.exit(0);
									}
								}).show();
				break;
			default:
				break;
			}
		}
	};

	private void installApk() {
		File apkfile = new File(apkFile);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Passes a raw file URI with the package-archive MIME type so the system installer handles
		// it.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mycontext.startActivity(i);
	}

	private void showDownloadDialog() {
		LinearLayout layout = new LinearLayout(mycontext);
		layout.setOrientation(LinearLayout.VERTICAL);
		downloaderTitle = new TextView(mycontext);
		downloadbar = new ProgressBar(mycontext, null, android.R.attr.progressBarStyleHorizontal);
		downloadbar.setMax(100);
		resultView = new TextView(mycontext);
		layout.addView(downloaderTitle);
		layout.addView(downloadbar);
		layout.addView(resultView);
		// Uses myDialog1 so the user cannot dismiss the progress dialog with the back key.
		dialog = new myDialog1(mycontext, android.R.style.Theme_Dialog);
		dialog.setContentView(layout);
		dialog.show();
	}

	class myDialog1 extends Dialog {
		public myDialog1(Context context, int theme) {
			super(context, theme);
		}

		// Swallow back, menu and search keys so the dialog cannot be dismissed
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
					|| KeyEvent.KEYCODE_SEARCH == keyCode) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
	}
}
