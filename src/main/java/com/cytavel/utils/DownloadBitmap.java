/*
 * Fetches the URL given as the first execute argument in doInBackground. The Bitmap goes to the
 * listener in onPostExecute, and null there means the request failed. When saving is allowed, the
 * image is decoded from the written file and not from the network stream.
 */
package com.cytavel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a picture off the UI thread and hands it to the listener on the UI thread. With the
 * write permission the picture is also kept as Munthakhab/&lt;last path segment&gt; on external
 * storage, where the news screens look for it.
 */
public class DownloadBitmap extends AsyncTask<String, Void, Bitmap> {

	public interface OnDownloadBitmapListener {
		void getBitmap(Bitmap bitmap);
	}

	private final boolean hasWritePermission;
	private OnDownloadBitmapListener onDownloadBitmapListener;

	public DownloadBitmap(boolean hasWritePermission) {
		this.hasWritePermission = hasWritePermission;
	}

	/**
	 * The listener only has to be set before onPostExecute runs; if it is still null then, the
	 * result is dropped.
	 */
	public void setOnDownloadBitmapListerner(OnDownloadBitmapListener onDownloadBitmapListener) {
		this.onDownloadBitmapListener = onDownloadBitmapListener;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(params[0]).openConnection();
			// Any status other than 200, redirects included, gives null without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream inputStream = connection.getInputStream();
			if (!hasWritePermission) {
				return BitmapFactory.decodeStream(inputStream);
			}
			File folder = new File(Environment.getExternalStorageDirectory(), "/Munthakhab");
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The file name is the text after the last '/'. For example, ".../img/news12.jpg" is
			// saved as "news12.jpg", and a later download with the same name overwrites it.
			File file = new File(folder, params[0].substring(params[0].lastIndexOf("/") + 1));
			OutputStream output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, so the loop ends once no more bytes come.
			while ((length = inputStream.read(buffer)) > 0) {
				output.write(buffer, 0, length);
			}
			output.close();
			inputStream.close();
			// Decodes from the saved file because copying has already used up the network stream.
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (onDownloadBitmapListener != null) {
			onDownloadBitmapListener.getBitmap(bitmap);
		}
	}
}
