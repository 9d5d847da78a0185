/*
 * Records microphone audio to an AMR file and drives an on-screen hint while it runs. startRecord
 * starts the MediaRecorder, a thread that samples the peak amplitude every 200 ms and posts an
 * image level, and a TimeTask that counts down the end of the timeout. The TimeTask's over
 * callback calls stop, which ends the sampler, stops and releases the recorder, and then notifies
 * the stop listener. Because stop releases the recorder, each instance records once.
 */
package com.dalvito.app.plugin.audio.amr;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;

import com.dalvito.app.plugin.audio.OnScreenHint;
import com.dalvito.app.plugin.audio.TimeTask;
import com.dalvito.app.utils.ResourceManager;

import java.io.File;

import org.apache.log4j.Logger;

public class AmrRecorder
{
	public interface onStopListener
	{
		void onStop(int recTime);
	}

	public interface onCountDownListener
	{
		void onCountDown(int reTime);
	}

	public interface onChangeSpeakVolumeListener
	{
		void onChange(int volumeModel);
	}

	private static final Logger Log = Logger.getLogger(MediaRecorder.class);
	private MediaRecorder mRecorder = null;
	/**
	 * Recording length in seconds, read only when startRecord builds the TimeTask, so a change
	 * applies to the next start.
	 */
	private int timeout = 60;
	private TimeTask timerTack = null;
	private Handler timehandler = new Handler();
	/**
	 * Both handlers take the looper of the thread that constructs the recorder, so posts from the
	 * sampler thread through imagehandler run there.
	 */
	private Handler imagehandler = new Handler();
	private Context context;
	private String outputFilePath = "";
	private boolean isRunning = false;
	private OnScreenHint screentHint;
	private onStopListener stopListener;
	private onCountDownListener countDownListener;
	private onChangeSpeakVolumeListener changeSpeakVolumeListener;
	private volatile Thread readDataThread;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Activity.this
	 * @param outputFilePath
	 *            设置录音保存到本地文件路径
	 * @param screen
	 *            声音提示
	 */
	public AmrRecorder(Context context, String outputFilePath, OnScreenHint screen)
	{
		this.context = context;
		this.screentHint = screen;
		this.setOutputFilePath(outputFilePath);
		this.mRecorder = new MediaRecorder();
		this.mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		// MediaRecorder needs this order: source, then output format, then encoder; setOutputFile
		// and prepare follow in startRecord.
		this.mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		this.mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Activity.this
	 * @param screen
	 *            声音提示
	 */
	public AmrRecorder(Context context, OnScreenHint screen)
	{
		// With an empty path, startRecord throws until setOutputFilePath supplies one.
		this(context, "", screen);
	}

	/**
	 * 是否有在录音
	 * */
	public boolean hasRunning()
	{
		return this.isRunning;
	}

	/**
	 * 获取超时时间
	 * 
	 * @return 录音超时时间
	 */
	public int getTimeout()
	{
		return timeout;
	}

	/**
	 * 设置超时时间
	 * 
	 * @param timeout
	 *            ：设置录音超时时间，默认60秒
	 */
	public void setTimeout(int timeout)
	{
		this.timeout = timeout;
	}

	/**
	 * 获取录音保存文件路径
	 * 
	 * @return 获取录音保存文件路径
	 */
	public String getOutputFilePath()
	{
		return this.outputFilePath;
	}

	/**
	 * 设置录音保存文件路径
	 * 
	 * @param outputFilePath
	 *            :设置录音保存文件路径
	 */
	public void setOutputFilePath(String outputFilePath)
	{
		this.outputFilePath = outputFilePath;
	}

	/**
	 * 开始录音，会检测文件路径是否存在
	 * 
	 * @throws Exception
	 */
	public void startRecord() throws Exception
	{
		// While recording, a second call is ignored rather than failing.
		if (!this.isRunning)
		{
			if (TextUtils.isEmpty(this.outputFilePath))
			{
				Log.error("请设置录音文件保存路径");
				throw new Exception("请设置录音文件保存路径");
			}
			File f = new File(this.outputFilePath);
			File path = f.getParentFile();
			// Missing parent folders and the file itself are created before the recorder opens the
			// path.
			if (!path.exists())
			{
				path.mkdirs();
			}
			if (!f.exists())
			{
				f.createNewFile();
			}
			// The recorder is configured only in the constructor and released by stop(), so a
			// second startRecord on the same instance needs a fresh object.
			this.mRecorder.setOutputFile(this.outputFilePath);
			try
			{
				this.mRecorder.prepare();
			}
			catch (Exception e)
			{
				Log.error("录音组件初始化失败", e);
				throw new Exception("录音组件初始化失败");
			}
			this.mRecorder.start();

			readDataThread = new Thread()
			{
				public void run()
				{
					while (!Thread.currentThread().isInterrupted())
					{
						if (mRecorder != null && screentHint != null)
						{
							try
							{
								Thread.sleep(200);
							}
							catch (InterruptedException e)
							{
								// stop() interrupts this thread; when that lands in sleep the
								// exception clears the interrupt flag, so the loop has to break
								// here, after posting level 0 to reset the hint.
								mUpdateMicStatusTimer(0);
								break;
							}
							int amplitude = mRecorder.getMaxAmplitude();
							// getMaxAmplitude gives the peak since the previous call, 0 to 32767;
							// for example 13500 becomes level 5 and 32767 becomes 12.
							int level = (int) (amplitude / 2700.0);
							mUpdateMicStatusTimer(level);
						}
					}
				}
			};
			readDataThread.start();

			// 控制录音超时: the last 10 seconds count down, or all of a shorter timeout.
			this.timerTack = new TimeTask(Math.max(this.timeout - 10, 0), Math.min(this.timeout, 10), this.timehandler);
			this.timerTack.setHandler(new TimeTask.Handler()
			{
				@Override
				public void execute(int runTime)
				{
					screentHint.setText(2, "录音剩下 " + runTime + " 秒", 0xff90382e);
					if (countDownListener != null)
					{
						countDownListener.onCountDown(runTime);
					}
				}

				@Override
				public void over(int RunningTime)
				{
					// Exceptions from stop or the listener are logged and swallowed; if stop
					// throws, the stop listener is not called.
					try
					{
						Log.info("录音时间:" + RunningTime + "秒");
						stop();
						if (stopListener != null)
						{
							stopListener.onStop(RunningTime);
						}
					}
					catch (Exception e)
					{
						Log.error("录音结束调用失败", e);
					}
				}
			});
			this.timerTack.start();
			// Set only after everything above has started, so an exception before this point
			// leaves the recorder reported as not running.
			this.isRunning = true;
		}
	}

	/**
	 * 录音分贝
	 * 
	 * @return 获取当前录音分贝
	 */
	public int getMaxAmplitude()
	{
		return (this.mRecorder != null) ? this.mRecorder.getMaxAmplitude() : 0;
	}

	private void mUpdateMicStatusTimer(int volume)
	{
		imagehandler.post(new updateMicStatus(volume));
	}

	private class updateMicStatus implements Runnable
	{
		public int volume;

		public updateMicStatus(int volume)
		{
			this.volume = volume;
		}

		@Override
		public void run()
		{
			this.volume = (volume == 0) ? 1 : volume;
			// Rounds level / 2.5 half-to-even into an image index: level 5 gives 2, level 12 gives
			// 4.8 and so 5, and level 0, first raised to 1, gives 0.4 and so 0.
			int newVolume = (int) Math.rint((double) volume / 2.5); // 0-6
			newVolume = (newVolume > 6) ? 6 : newVolume;
			try
			{
				String name = "control_record_animate_" + newVolume;
				// A failed drawable lookup is only printed, and the volume listener is still told
				// the index.
				int id = ResourceManager.getDrawableId(context, name);
				screentHint.setImage(id);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			if (changeSpeakVolumeListener != null)
			{
				changeSpeakVolumeListener.onChange(newVolume);
			}
		}
	}

	private void stop()
	{
		try
		{
			if (readDataThread != null)
			{
				readDataThread.interrupt();
				// join waits for the sampler to exit before the recorder is stopped and released,
				// so the sampler is not reading amplitude during release.
				readDataThread.join();
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		if (this.mRecorder != null)
		{
			try
			{
				this.mRecorder.stop();
			}
			catch (RuntimeException e)
			{
				// A stop right after the start throws, having recorded nothing; the recording
				// still ends.
				Log.error("录音停止失败", e);
			}
			// Frees the microphone; the next recording needs a new AmrRecorder.
			this.mRecorder.release();
			this.mRecorder = null;
			this.isRunning = false;
		}
	}

	/**
	 * 停止录音，将调用回调函数 会执行 setStopListener 丢进去的函数
	 * 不管是到时间停止还是用户主动停止都会调用 setStopListener 勾住的函数
	 * */
	public void stopRecord()
	{
		// Only closes the TimeTask; the recorder itself is stopped from the over callback. Before
		// startRecord the task is null and this does nothing.
		if (this.timerTack != null)
			this.timerTack.close(); // 关闭定时器
	}

	/**
	 * 设置停止后的回调函数
	 * 
	 * @param stopListener
	 *            回调函数
	 * */
	public void setStopListener(onStopListener stopListener)
	{
		this.stopListener = stopListener;
	}

	/**
	 * 设置录音倒计时触发的回调函数
	 * 
	 * @param countDownListener
	 *            回调函数
	 * */
	public void setCountDownListener(onCountDownListener countDownListener)
	{
		this.countDownListener = countDownListener;
	}

	/**
	 * 设置声音变化触发函数
	 * 
	 * @param changeSpeakVolumeListener
	 *            回调函数
	 * */
	public void setChangeSpeakVolumeListener(onChangeSpeakVolumeListener changeSpeakVolumeListener)
	{
		this.changeSpeakVolumeListener = changeSpeakVolumeListener;
	}
}
