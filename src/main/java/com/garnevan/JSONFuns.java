/*
 * Fetches a URL and parses the whole body as one JSON object. The body is read fully into memory
 * and decoded as UTF-8 whatever charset the server names. The connection is disconnected in
 * finally, also when reading or parsing throws.
 */
package com.garnevan;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONFuns {

	/**
	 * Gets url with an HTTP GET and parses the body as a JSON object; a failed request or a body
	 * that is no JSON object throws.
	 */
	public static JSONObject getJsonFromUrl(String url) throws IOException, JSONException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			// For error statuses such as 404, getInputStream throws an IOException, so those
			// bodies never reach parsing.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new JSONObject(body.toString("UTF-8"));
		} finally {
			connection.disconnect();
		}
	}
}
