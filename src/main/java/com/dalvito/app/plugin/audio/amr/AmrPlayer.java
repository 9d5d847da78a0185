/*
 * Plays one local audio file at a time through a single MediaPlayer. startPlay checks the path,
 * then resets, loads, prepares and starts the player synchronously. stopPlay releases the player
 * and nulls the field, after which hasPlaying returns false and startPlay does nothing.
 */
package com.dalvito.app.plugin.audio.amr;

import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;

import org.apache.log4j.Logger;

public class AmrPlayer
{

	private static final Logger Log = Logger.getLogger(AmrPlayer.class);
	private MediaPlayer mPlayer = null;

	/**
	 * 构造函数
	 */
	public AmrPlayer()
	{
		this.mPlayer = new MediaPlayer();
	}

	/**
	 * 是否有在播放
	 * */
	public boolean hasPlaying()
	{
		return (this.mPlayer == null) ? false : this.mPlayer.isPlaying();
	}

	/**
	 * 播放录音
	 * 
	 * @param playFilePath
	 *            设置播放文件路径
	 * @throws Exception
	 *             如果播放文件路径不存在则错误抛出错误
	 * */
	public void startPlay(String playFilePath) throws Exception
	{
		if (this.mPlayer != null)
		{
			try
			{
				if (TextUtils.isEmpty(playFilePath))
				{
					Log.error("请设置播放文件路径");
					throw new Exception("请设置播放文件路径");
				}
				File f = new File(playFilePath);
				if (!f.exists())
				{
					Log.error("播放文件不存在");
					throw new Exception("播放文件不存在");
				}
				// reset() returns the player to idle, which setDataSource needs when a file was
				// loaded before.
				this.mPlayer.reset();
				this.mPlayer.setDataSource(playFilePath);
				this.mPlayer.prepare();
				this.mPlayer.start();
			}
			catch (Exception e)
			{
				// The empty-path and missing-file exceptions above are caught here too, so every
				// failure reaches the caller with this one message and the cause only in the log.
				Log.error("音频播放组件初始化失败", e);
				throw new Exception("音频播放组件初始化失败");
			}
		}
	}

	/**
	 * 停止播放
	 * */
	public void stopPlay()
	{
		if (this.mPlayer != null)
		{
			// stop() throws on a player that never started or failed to; release() frees it in
			// any state.
			if (this.mPlayer.isPlaying())
				this.mPlayer.stop();
			this.mPlayer.release();
			this.mPlayer = null;
		}
	}
}
