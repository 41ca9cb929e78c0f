/*
 * Records microphone audio to an AMR-NB file and plays audio files back. startRecord stops any
 * running recording first. stopRecord releases the recorder, reads the whole file into memory and
 * passes the bytes to DeviceHelper.nativeOnRecordFinish. startPlayRecord stops any earlier
 * playback, and the player is released when playback completes. Recorder and player are separate
 * fields, so recording and playback can run at the same time.
 */
package org.cynovia.gamesdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxHelper;

public class VoiceRecorder 
{
	public VoiceRecorder()
	{
	}
	
	private MediaRecorder mRecorder;
	private Context mContext = Cocos2dxHelper.getActivity();
	/**
	 * One fixed file name is used, so each recording overwrites the one before it.
	 */
	private String mRecordFileName = Cocos2dxHelper.getCocos2dxWritablePath() + "tempRecord.amr";

	
	private MediaPlayer mPlayer;
	
	public boolean startRecord() 
	{
		// A recording that is still running is finished here, and its bytes are delivered through
		// stopRecord.
		stopRecord();
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mRecordFileName);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public boolean stopRecord()
	{
		// Returns false when no recording is running or when stopping it or reading the file fails.
		if(mRecorder == null)
		{
			return false;
		}
		
		try
		{
			try {
				mRecorder.stop();
			} finally {
				// Released and cleared even when stop fails, and before the read, so no recorder is left to stop again.
				mRecorder.release();
				mRecorder = null;
			}

			File file = new File(mRecordFileName);
			InputStream fis = new FileInputStream(file);
			
			// The buffer is sized from the file length and filled by a single read call.
			byte[] buffer = new byte[(int)file.length()];		
			fis.read(buffer);
			fis.close();

			DeviceHelper.nativeOnRecordFinish(buffer, buffer.length);
			Log.d("cocos ", "VoiceRecorder size:" + file.length());
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			
			return false;
		}
		
		return true;
	}
	
	public boolean startPlayRecord(String fileName)
	{
		stopPlayRecord();
		try
		{
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(fileName);
			mPlayer.prepare();
			// The listener is set after prepare and before start, so playback that ends on its own
			// also releases the player.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
			{
				@Override
				public void onCompletion(MediaPlayer mp) {
					Log.d("test", "onCompletion");
					stopPlayRecord();
				}
			});
			mPlayer.start();
			Log.d("cocos VoiceRecorder", "file:" + fileName + " during:" + mPlayer.getDuration());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	public void stopPlayRecord()
	{
		if(mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
	}
}
