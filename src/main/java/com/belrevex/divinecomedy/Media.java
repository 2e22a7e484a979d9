package com.belrevex.divinecomedy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.belrevex.engine.HLHelper;
import com.infiplay.demonslayer.android.R;

import java.io.File;
import java.io.IOException;

/**
 * Lazily created singleton that owns one MediaRecorder and one MediaPlayer, both using one AMR-NB
 * file in HLHelper.sFileDirectory. startRecordAndFile builds and starts a recorder, then starts a
 * 100 ms Handler loop. Each tick scales the recorder's peak amplitude, stores it in vusize for
 * getMaxAmplitude and pushes it to native code. close() nulls the recorder, which ends the loop.
 * startPlaying replays the same file and calls native resumeBackground when playback completes.
 * The handler field binds to the Looper of the thread that first calls getInstance, so that thread
 * must have one.
 */
public class Media {
	/**
	 * Each new recording deletes and replaces this one file.
	 */
	public final static String AUDIO_AMR_FILENAME = "1.amr";
	public final static int AUDIO_INPUT = MediaRecorder.AudioSource.MIC;
	public final static int AUDIO_SAMPLE_RATE = 44100;
	
	private static Media mInstance = null;
	
	private MediaPlayer mPlayer;
	private Handler handler =new Handler();
	private boolean isRecord = false;
	private int vusize =0;
	private MediaRecorder  mMediaRecorder = null;
	
	private Media(){}
	
	/**
	 * Synchronized so that concurrent first calls still create only one instance.
	 */
	public synchronized static Media getInstance(){
		if(mInstance == null){
			mInstance = new Media();
		}
		return mInstance;	
	}
	
	public void updateMicStatus(){
		// The runnable runs on the handler's thread, not on the caller's.
		handler.postDelayed(r, 100);
	}
	public Runnable r = new Runnable(){
		@Override
		public void run() {
			if(mMediaRecorder !=null){
				int  m =mMediaRecorder.getMaxAmplitude();				
				// Integer division maps 0..32767 to 0..9. For example, 16384*10/32768 = 5, and
				// 32767 gives 9.
				vusize=(m*10/32768);
				System.out.println("MMM---->>>"+vusize);
				MainJniHelper.setMaxAmplitude(vusize);
				// Reschedules only while a recorder exists, so close() ends the loop.
				updateMicStatus();
			}
			
			
		}
	};
	/**
	 * getErrorInfo maps a code to a localized resource string. E_UNKOWN and any unlisted code fall
	 * to the default message.
	 */
	class ErrorCode {
		public static final int SUCCESS = 1000;
		public static final int E_NOSDCARD = 1001;
		public static final int E_STATE_RECODING = 1002;
		public static final int E_UNKOWN = 1003;
		public String getErrorInfo(Context vContext, int vType)    throws Resources.NotFoundException {
			String s;
			switch (vType) {
			case SUCCESS:
				s = "success";
				break;
			case E_NOSDCARD:
				s = vContext.getResources().getString(R.string.error_no_sdcard);
				break;
			case E_STATE_RECODING:
				s = vContext.getResources().getString(R.string.error_state_record);
				break;
			default:
				s = vContext.getResources().getString(R.string.error_unknown);
				break;
			}
			return s;
		}
	}
	
	/**
	 * 记录音频文件
	 */
	public int startRecordAndFile() {
		// The storage check comes first, then the busy check, so a missing card reports E_NOSDCARD
		// even while recording.
		if (isSdcardExit()) {
			if (isRecord) {
				return ErrorCode.E_STATE_RECODING;
			} else {
				// close() and the failure path both null the recorder, so each session normally
				// gets a new one writing to a freshly deleted file.
				if (mMediaRecorder == null) 
					createMediaRecord();
				
				try {
					// prepare() must come before start(). Only IOException is caught here.
					mMediaRecorder.prepare();
					mMediaRecorder.start();
					// 让录制状态为true
					isRecord = true;
					updateMicStatus();
					return ErrorCode.SUCCESS;
				} catch (IOException ex) {
					ex.printStackTrace();
					// Released and nulled so that the next call builds a fresh recorder.
					mMediaRecorder.release();
					mMediaRecorder = null;
					return ErrorCode.E_UNKOWN;
				}
				
			}
		} else {
			return ErrorCode.E_NOSDCARD;
		}
	}
	
	public void playerAudio(){
		
		
	}
    public void startPlaying() {
    	// 播放音频
    	stopPlaying();
    	mPlayer = new MediaPlayer();
    	
    	mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

			@Override
			public void onCompletion(MediaPlayer mp) {
				// 恢复背景音乐
				System.out.println("resume  background!");
				
				MainJniHelper.resumeBackground();
			}
    		
    	});
    	
        try {
        	// The path is "" when storage is not mounted.
        	mPlayer.setDataSource(getAMRFilePath());
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException e) {
            Log.e("MediaRecordFunc", "prepare() failed");
        }
    }

    public void stopPlaying() {
    	if(mPlayer != null) {
    		mPlayer.release();
    		mPlayer = null;
    	}
    }
	
	/**
	 * 判断是否有外部存储设备sdcard
	 * @return true | false
	 */
	public static boolean isSdcardExit() {
		// Only MEDIA_MOUNTED counts here. MEDIA_SHARED, which getExternCardFreeSize accepts, is
		// treated as absent.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	/**
	 * 停止录音
	 */
	public void stopRecordAndFile() {

		close();
	}

	/**
	 * 获取amr文件保存路径
	 * @return String  amr文件完整路径地址
	 */
	public static  String getAMRFilePath() {
		// The base path is joined without a separator, so it must end with one. As a side effect,
		// the directory is created if it is missing.
		String  mAudioAMRPath ="";
		if (isSdcardExit()) {
			String fileBasePath = HLHelper.sFileDirectory;
			File pathFile = new File(fileBasePath);
			if (!pathFile.exists()) {
				pathFile.mkdirs();
			}
			mAudioAMRPath = fileBasePath  + AUDIO_AMR_FILENAME;
			System.out.print(mAudioAMRPath+"==getAMRFilePath");
		}
		return mAudioAMRPath;
	}

	/**
	 * 获取录制的文件大小
	 * @return long 返回文件的大小
	 */
	public long getRecordFileSize() {
		// -1 when no recording exists.
		return getFileSize(getAMRFilePath());
	}

	@SuppressLint("InlinedApi")
	private void createMediaRecord() {
		
		// MediaRecorder needs this order: audio source, then output format, then encoder. The
		// output file must also be set before prepare().
		mMediaRecorder = new MediaRecorder();
		// 设置从麦克风采集声音
		mMediaRecorder.setAudioSource(AUDIO_INPUT);
		// 设置输出格式
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		// 设置编码格式
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setAudioEncodingBitRate(16);
		mMediaRecorder.setAudioSamplingRate(AUDIO_SAMPLE_RATE);
		File file = new File(getAMRFilePath());
		// Removes the previous recording so the new one starts from an empty file.
		if (file.exists())
			file.delete();
		mMediaRecorder.setOutputFile(getAMRFilePath());

	}
	
	
	public int getMaxAmplitude(){
			
			System.out.println("===vusize="+vusize);
			// 0 before any recording. After a stop it still holds the last polled level.
			return vusize; 
		
	}

	private void close() {
		if (mMediaRecorder != null) {
			System.out.println("stopRecord");
			// Cleared before stopping so that a new start is allowed even if stop() throws.
			isRecord = false;
			try {
				// stop() throws a RuntimeException when no valid audio was captured, for example
				// right after start. Catching it lets release() still run.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * 获取文件大小
	 * @param path,文件的绝对路径
	 * @return 文件不存在时返回-1
	 */
	public static  long getFileSize(String path) {
		// Returns -1 for a missing file and otherwise the length in bytes.
		File mFile = new File(path);
		if (!mFile.exists())
			return -1;
		return mFile.length();
	}
	
	
}
