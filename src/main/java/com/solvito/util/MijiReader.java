/*
 * Resolves names to bundled asset files. getHtmlPath builds a file URL for five known page names,
 * and readTextContent loads a text asset as UTF-8. Both return an empty string for an empty name,
 * and unknown HTML names also give an empty string.
 */
package com.solvito.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MijiReader {
	Context context;

	private static final String BASE_HTML_PATH = "file:///android_asset/miji/html/";
	private static final String BASE_TX_PATH = "miji/txt/";
	private static final String CHARSET = "utf-8";

	public MijiReader(Context context) {
		this.context = context;
	}

	public String getHtmlPath(String type) {
		if (TextUtils.isEmpty(type))
			return "";
		if ("user_level".equals(type) || "grade_and_history".equals(type)
				|| "agreement".equals(type) || "money_account".equals(type)
				|| "voucher_quan".equals(type)) {
			return BASE_HTML_PATH + type + ".html";
		}
		return "";
	}

	public String readTextContent(String type) {
		if (TextUtils.isEmpty(type))
			return "";
		String filePath = BASE_TX_PATH + type + ".txt";
		String data = "";
		// Any IOException, such as a missing asset, is swallowed, so the method returns the empty
		// string set above.
		try {
			InputStream inputStream = context.getAssets().open(filePath);
			data = readInputStream(inputStream);
		} catch (IOException e) {
		}
		return data;
	}

	private String readInputStream(InputStream inStream) throws IOException {
		if (inStream != null) {
			InputStreamReader inputStreamReader = new InputStreamReader(
					inStream, CHARSET);
			BufferedReader bfReader = new BufferedReader(inputStreamReader);
			StringBuffer sb = new StringBuffer();
			String line = null;
			// readLine drops line endings, so each line gets a \n added back; whenever any line
			// was read, the result ends with a newline.
			while ((line = bfReader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
			bfReader.close();
			inStream.close();
			return sb.toString();
		}
		return "";
	}

}
