/*
 * Downloads a remote file to a local path while showing a progress bar and a percentage, then
 * hands a result back to the calling activity. onCreate reads both paths from the launching
 * Intent's extras and starts a worker thread that runs down_file. That method copies the stream in
 * chunks of up to 1024 bytes and posts codes 0 (start), 1 (progress) and 2 (done) to handler; the
 * thread's catch block posts -1 (error). handler updates the views on the thread that created the
 * activity and finishes it with a result. fileSize and downLoadFileSize are written by the worker
 * and read by handler.
 */
package com.dalvito.app.plugin.controls.download;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvito.app.utils.ResourceManager;
import com.dalvito.app.utils.Tips;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.ClientProtocolException;
import org.apache.log4j.Logger;

/**
 * 文件下载
 *
 */
public class DownloadActivity extends Activity {

	/**
	 * 日志
	 */
	private final static Logger Log = Logger.getLogger(DownloadActivity.class);
	
	/**
	 * 远程要下载的文件地址
	 */
	private String remoteUrl = "";
	
	/**
	 * 远程文件地址
	 */
	public final static String REMOTE_FILE_PATH = "remote_filePath";
	
	/**
	 * 本地保存文件路径
	 */
	private String localPath = "";
	
	/**
	 * 本地保存文件地址
	 */
	public final static String lOCAL_FILE_PATH = "local_filePath";

	/**
	 * 进度条
	 */
	private ProgressBar pb;

	/**
	 * 文件总大小
	 */
	private int fileSize;

	/**
	 * 已下载文件大小
	 */
	private int downLoadFileSize;

	/**
	 * 进度百分比
	 */
	private TextView tv;
	
	/**
	 * 数据交换
	 */
	private Intent intent = null;
	/**
	 * 返回状态
	 */
	public final static String RETURN_CODE = "return";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = ResourceManager.getLayoutId(this, "control_download");
		setContentView(layoutId);
		Intent intent = this.getIntent();
		
		LinearLayout panel_download = (LinearLayout)this.findViewById(ResourceManager.getId(this, "panel_download"));

		// If either the remote or the local path extra is missing, a toast is shown and the
		// activity closes without setting a result intent.
		if(!intent.hasExtra(REMOTE_FILE_PATH)){
			Tips.showToastText(this, ResourceManager.getStringId(this, "tip_resource_empty"));
			finish();
		}else if(!intent.hasExtra(lOCAL_FILE_PATH)){			
			Tips.showToastText(this, ResourceManager.getStringId(this, "tip_resource_empty"));
			finish();
		}else{
			remoteUrl = intent.getStringExtra(REMOTE_FILE_PATH);
			localPath = intent.getStringExtra(lOCAL_FILE_PATH);
			
			pb = (ProgressBar)this.findViewById(ResourceManager.getId(this, "down_pb"));
			tv = (TextView)this.findViewById(ResourceManager.getId(this, "tv"));
	        // The network work runs off the UI thread. A ClientProtocolException is only logged;
	        // any other exception becomes a -1 message whose text is stored under the key "error".
	        new Thread(){
	            public void run() {
	                try {
	                	down_file();
	                } catch (ClientProtocolException e) {
	                	Log.error(e);
	                } catch (Exception e) {
	                	Log.error(e);
	                	Message msg = new Message();
	                	msg.what = -1;
	                	msg.getData().putString("error", "文件下载失败:" + e.getMessage());
	                	handler.sendMessage(msg);
	                }
	            }
	        }.start();
		}
	}

	/**
	 * 获取资源文件，进行下载
	 * 
	 * @throws IOException
	 */
	public void down_file() throws IOException {
		URL myURL = new URL(remoteUrl);
		URLConnection conn = myURL.openConnection();	
		conn.connect();    
		InputStream is = conn.getInputStream(); 
	    // The check below means fileSize is above zero before the first message is sent, so the
	    // percentage in handler never divides by zero; a length of -1 or 0 ends in the -1 error
	    // path.
	    this.fileSize = conn.getContentLength();//根据响应获取文件大小 

	    if (this.fileSize <= 0) 
	        throw new RuntimeException("无法获知文件大小 "); 
	    
	    if (is == null)
	        throw new RuntimeException("stream is null"); 
	    
	    FileOutputStream fos = new FileOutputStream(localPath);
	    byte[] buf = new byte[1024]; 
	    downLoadFileSize = 0; 
	    // Code 0 sets the bar's maximum before any progress is reported.
	    sendMsg(0); 
	    while(true) 
	    { 
	    	int numread = is.read(buf);
	    	// read returns -1 only at end of stream, and only then is code 2 posted, which
	    	// finishes the activity as a success.
	    	if (numread == -1) { 
	    		sendMsg(2);   
	    		break; 
	    	} 
	    	fos.write(buf,0,numread);
	    	downLoadFileSize+=numread;
	    	// One progress message is sent for each chunk read.
	    	sendMsg(1);
	    } 
	    try{
	    	fos.close();
	    }catch(Exception ex){
	    	Log.error("文件下载失败:",ex);
	    } 
	    try{
	    	is.close();
	    }catch(Exception ex){
	    	Log.error("文件下载失败:",ex);
	    } 
	}

	/**
	 * 发送消息
	 * @param flag
	 */
	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		handler.sendMessage(msg);
	}

	/**
	 * 数据回调
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) { 
				switch (msg.what) {
					// Case 0 deliberately falls through into case 1, so 0% is drawn right after
					// the maximum is set.
					case 0:
						pb.setMax(fileSize); 
						// 继续刷新进度
					case 1:
						pb.setProgress(downLoadFileSize);
						// The value is widened to long before multiplying: 30,000,000 bytes × 100
						// = 3,000,000,000 would exceed int's 2,147,483,647. With a fileSize of
						// 40,000,000 the result is 75.
						int result = (int) ((long) downLoadFileSize * 100 / fileSize);
						tv.setText(result + "%");
						break;
					case 2:
						intent = new Intent();
						// Success and failure both use RESULT_OK, so the caller tells them apart
						// by RETURN_CODE: 1 here together with the saved path, 0 on failure.
						intent.putExtra(RETURN_CODE, 1);//下载成功
						intent.putExtra(lOCAL_FILE_PATH, localPath);
						DownloadActivity.this.setResult(RESULT_OK, intent);
						finish();
						break;
					case -1:
						// This text was built by the worker thread's catch block.
						String error = msg.getData().getString("error");
						Tips.showToastText(DownloadActivity.this, error);
						//下载失败
						intent = new Intent();
						intent.putExtra(RETURN_CODE, 0);
						DownloadActivity.this.setResult(RESULT_OK, intent);
						finish();
						break;
				}
			}
			super.handleMessage(msg);
		}
	};

}
