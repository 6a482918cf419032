/*
 * A NanoHTTPD server that answers every request with the same upload page, filling the page's %s
 * slot with the result of any POST. receive parses the multipart body into temp files and copies
 * the upload into rootDir under the name FileNameParser gives. It records the file as a local book
 * unless one with the same base name already exists. It then broadcasts book.update.status.changed
 * so the shelf reloads.
 */
package com.android.tools;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * WiFi传书：局域网上传页面，收下 txt、epub、umd 书籍，存入本地书籍目录并加入书架
 */
public class FileStorage extends NanoHTTPD {
	/**
	 * 本地书籍目录：上传的书和从外部打开的书都存在这里，BookManager 按此前缀找本地书
	 */
	public static final String rootDir = LayoutSettings.storagePath + "/.Reader_Books" + File.separator
			+ "local_books" + File.separator;
	/**
	 * The same path as rootDir, under a second name.
	 */
	public static final String LOCAL_PATH = rootDir;
	private static final String PAGE = "<html><head><meta charset=\"utf-8\"><title>WiFi传书</title></head><body>"
			+ "<h3>WiFi传书</h3><p>支持txt、epub、umd格式的书籍</p>"
			+ "<form method=\"post\" enctype=\"multipart/form-data\"><input type=\"file\" name=\"file\"> "
			+ "<input type=\"submit\" value=\"上传\"></form><p>%s</p></body></html>";
	private Context context;

	static {
		// Runs when the class loads, so the directory exists before any upload or lookup.
		new File(rootDir).mkdirs();
	}

	public FileStorage(int port, Context context) {
		super(port);
		// Holds the application context, so a running server keeps no Activity alive.
		this.context = context.getApplicationContext();
	}

	@Override
	public Response serve(IHTTPSession session) {
		String message = "";
		if (Method.POST.equals(session.getMethod())) {
			message = receive(session);
		}
		// A GET shows the form with an empty message.
		return newFixedLengthResponse(Response.Status.OK, MIME_HTML + "; charset=utf-8", String.format(PAGE, message));
	}

	/**
	 * 保存上传的书籍，加入书架并通知书架刷新，返回给页面的提示
	 */
	private String receive(IHTTPSession session) {
		Map<String, String> files = new HashMap<String, String>();
		// 浏览器以 UTF-8 发送文件名，却不在请求头中声明
		String contentType = session.getHeaders().get("content-type");
		if (contentType != null && !contentType.contains("charset")) {
			session.getHeaders().put("content-type", contentType + "; charset=UTF-8");
		}
		try {
			// NanoHTTPD writes each uploaded file to a temp file and puts its path in files under
			// the field name; the browser's file name comes back as the 'file' parameter.
			session.parseBody(files);
		} catch (Exception e) {
			return "上传失败";
		}
		String fileName = session.getParms().get("file");
		// Rejects a request with no file, or with a file name that does not match
		// ChapterRules.textFilePatterns[3].
		if (files.get("file") == null || fileName == null || !fileName.matches(ChapterRules.textFilePatterns[3])) {
			return "不支持的文件类型";
		}
		FileNameParser parser = new FileNameParser(fileName);
		String path = rootDir + parser.getFileName();
		boolean copied = false;
		try {
			InputStream in = new FileInputStream(files.get("file"));
			copied = FileHelper.copyStreamToFile(in, path);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!copied) {
			return "上传失败";
		}
		BookManager manager = BookManager.getInstance(context);
		// A new record is made only when no local book has this base name yet, so uploading the
		// same book again adds no duplicate.
		if (manager.getLocalBookByName(parser.getBaseName()) == null) {
			manager.insertBook(new BookRecord(null, null, parser.getBaseName(), "", "", "", parser.getExtension().toLowerCase(), null, null, path, null, false, 1, 0, 0, 0, 0, 0.0, 0, 0, 0, false, 1, (long) 0, 0, TimeUtil.currentUnixTime()));
		}
		// Sent after every successful copy, whether or not a record was added.
		context.sendBroadcast(new Intent("book.update.status.changed"));
		return "上传成功：" + parser.getFileName();
	}
}
