/*
 * Lets a user send books to the device over Wi-Fi. It keeps the screen on, shows the Wi-Fi address
 * and port 20000, starts a FileStorage upload server in onCreate and stops it in onDestroy. If
 * Wi-Fi is off, a dialog with a finishing button appears, but the server is still started.
 */
package com.mellevia.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.abifong.mfzsxs.R;
import com.android.tools.FinishOnClickListener;
import com.android.tools.FileStorage;
import com.android.tools.Analytics;

import java.io.IOException;

public class BookImoprtActivity extends BaseActivity {
	private TextView urlView;
	private final int serverPort = 20000;
	private FileStorage uploadServer;
	private Context context;
	private final String logTag = BookImoprtActivity.class.getName();
	private TextView titleView;

	private String formatIpAddress(int ipAddress) {
		return (ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff);
	}
	
	private void initViews() {
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.silider_bookin);
		urlView = (TextView) findViewById(R.id.url_tv);
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// Returning here leaves urlView with its layout text. onCreate still goes on to
		// startServer.
		if (!wifiManager.isWifiEnabled()) {
			new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT).setTitle("WIFI未连接")
					.setMessage("使用WIFI传书功能需要开启并连接WIFI网络！")
					.setPositiveButton("确认", new FinishOnClickListener(this)).show();
			return;
		}
		String ip = formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());
		urlView.setText(ip + ":" + serverPort);
	}
	
	private void startServer() {
		try {
			// Uses the literal 20000, which must stay equal to serverPort so the displayed address
			// matches the listening port.
			uploadServer = new FileStorage(20000, this);
			uploadServer.start();
		} catch (IOException e) {
			// A failed start only prints the trace and leaves uploadServer null.
			e.printStackTrace();
		}
	}

	private void stopServer() {
		// The null check covers a server that failed to start.
		if (uploadServer != null) {
			try {
				uploadServer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_book_import);
		context = this;
		hideBackButton();
		initViews();
		startServer();
		Analytics.onEvent(context, "wifiUpload");
	}

	@Override
	protected void onDestroy() {
		stopServer();
		super.onDestroy();
	}
}
