/*
 * Runs a countdown on its own thread and reports each tick and the end through a Handler callback
 * posted to an Android handler. start launches the thread, and run waits `delay` seconds, then
 * posts one tick per second. Interruption through close, or the natural end, leads to excuteOver,
 * which reports the elapsed seconds only once. setHandler must be called before start, or nothing
 * is reported.
 */
package com.dalvito.app.plugin.audio;

public final class TimeTask implements Runnable {

	private final int delay;
	private final int interval;
	private Handler handler;
	private android.os.Handler postHandler;
	private boolean isOver = false;
	private Thread thread;
	private long startTime;

	public TimeTask(int delay, int interval, android.os.Handler handlerimp) {
		this.delay = delay;
		this.interval = interval;
		this.postHandler = handlerimp;
	}

	public void run() {
		int i = interval;
		try {
			Thread.sleep(delay * 1000);
		} catch (InterruptedException e) {
			try {
				excuteOver();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return;
		}
		// Posts interval ticks, counting down to 0. For example, interval 3 gives execute(2),
		// execute(1) and execute(0), one second apart.
		while (i-- > 0) {
			if (this.handler != null) {
				handler.type = 1;
				handler.time = i;
				postHandler.post(handler);
			}
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				excuteOver();
				break;
			}
		}
		// Runs after an interrupt break as well, and the isOver flag keeps the end report to one
		// post.
		excuteOver();

	}

	public synchronized void start() {
		startTime = System.currentTimeMillis(); 
		thread = new Thread(this);
		thread.start();
	}

	public synchronized void close() {
		thread.interrupt();
	}

	private synchronized void excuteOver() {
		if (this.handler != null && !isOver) {
			isOver = true;
			// A tick still waiting would run as over a second time once type is 2, so it is dropped.
			postHandler.removeCallbacks(handler);
			handler.type = 2;
			// The time is measured from start, including the delay. For example, 3500 ms gives 3.
			handler.speexTime =(int)( System.currentTimeMillis() - startTime)/1000;
			postHandler.post(handler);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public static abstract class Handler implements Runnable {
		/**
		 * The same object is reposted for every event, so run reads type, time and speexTime as
		 * they are when it executes.
		 */
		public int type = 1;// 1-running 2-overFun
		public int time;
		public int speexTime;

		public void run() {
			switch (type) {
			case 1:
				this.execute(time);
				break;
			case 2:
				this.over(speexTime);
				break;
			}
		}

		// index 从0开始
		public abstract void execute(int second);

		// 表示执行结束了
		public abstract void over(int speexTime);
	}
}
