/*
 * Binds font Resource records to rows whose button shows download state, and starts downloads
 * through the system DownloadManager. A click enqueues the request, stores the download id, target
 * path and pending status in FontRepository, and rebinds the list. DownloadReceiver later finds
 * the font by that id and stores its final status. Progress is queried from DownloadManager at
 * bind time only, so the percentage changes only when the list is rebound.
 */
package com.android.tools;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abifong.mfzsxs.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 字体列表：每行一个字体，按钮随下载状态变化（-1 未下载，1/2/4 下载中，8 已下载，与 DownloadManager 的状态一致）
 */
public class FontListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<Resource> fonts = new ArrayList<Resource>();
	private DownloadManager downloadManager;

	public FontListAdapter(Context context) {
		this.context = context;
		this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public void setFonts(List<Resource> fonts) {
		// Keeps the given list; it must not be null, since getCount reads its size.
		this.fonts = fonts;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return fonts.size();
	}

	@Override
	public Object getItem(int position) {
		return fonts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_font_list, null);
			// The listener is set once per new row, while the button's tag is rebound every time,
			// so a click on a recycled row reaches the font it shows now.
			convertView.findViewById(R.id.button).setOnClickListener(this);
		}
		Resource font = fonts.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(font.getResName());
		((TextView) convertView.findViewById(R.id.progress_text)).setText(FileSizeFormatter.formatFileSize(font.getSize()));
		TextView button = (TextView) convertView.findViewById(R.id.button);
		button.setTag(font);
		// A null status counts as -1, not downloaded, so the button offers the download.
		int status = font.getStatus() == null ? -1 : font.getStatus();
		if (status == DownloadManager.STATUS_SUCCESSFUL) {
			button.setText("已下载");
			button.setEnabled(false);
		} else if (status == DownloadManager.STATUS_PENDING || status == DownloadManager.STATUS_RUNNING
				|| status == DownloadManager.STATUS_PAUSED) {
			// Pending, running and paused all disable the button and show progress, so the same
			// font cannot be enqueued again meanwhile.
			button.setText(getProgress(font));
			button.setEnabled(false);
		} else {
			button.setText("下载");
			button.setEnabled(true);
		}
		return convertView;
	}

	/**
	 * 下载进度，如 "45%"
	 */
	private String getProgress(Resource font) {
		String progress = "下载中";
		Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(font.getDownloadId()));
		if (cursor.moveToFirst()) {
			long total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
			if (total > 0) {
				// Whole percent by integer division: 123456 of 500000 bytes gives 24; a total of 0
				// or less keeps the text as 下载中.
				progress = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)) * 100 / total + "%";
			}
		}
		cursor.close();
		return progress;
	}

	/**
	 * 下载按钮：交给系统 DownloadManager 下载到 fonts 目录，完成后由 DownloadReceiver 更新状态
	 */
	@Override
	public void onClick(View v) {
		Resource font = (Resource) v.getTag();
		// The file is saved in the app's external 'fonts' folder as name.ext.
		File file = new File(context.getExternalFilesDir("fonts"), font.getResName() + "." + font.getExt());
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(font.getResUrl()));
		request.setDestinationUri(Uri.fromFile(file));
		request.setTitle(font.getResName());
		// DownloadReceiver looks the font up by the id that enqueue returns, so that id is stored
		// and saved straight away.
		font.setDownloadId(downloadManager.enqueue(request));
		font.setPath(file.getAbsolutePath());
		// Marked pending at once so the rebind below disables the button.
		font.setStatus(DownloadManager.STATUS_PENDING);
		FontRepository.getInstance(context).update(font);
		notifyDataSetChanged();
	}
}
