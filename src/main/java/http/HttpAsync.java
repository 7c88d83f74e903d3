/*
 * Each execute call starts its own thread, which encodes the pairs as UTF-8 form data, writes them
 * with the chosen method and reads the whole response body. deliver then posts the status and body
 * to the main looper. The listener must be set before that post runs.
 */
package http;

import HttpListerner.OnHttpResponseListener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends form-encoded pairs off the main thread, then answers the listener on the main thread:
 * a 2xx JSON body to onHttpSuccess, anything else to onHttpFailed.
 */
public class HttpAsync {
	private final String url;
	private final Api.Method method;
	private final Handler handler;
	private OnHttpResponseListener listener;

	public HttpAsync(Context context, String url, Api.Method method) {
		this.url = url;
		this.method = method;
		// Bound to the main looper, so callbacks run on the UI thread whichever thread called
		// execute.
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void setResponseListener(OnHttpResponseListener listener) {
		this.listener = listener;
	}

	public void execute(final List<BasicNameValuePair> params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays 0 if anything throws before a status arrives; deliver then reports
				// failure, since 0 / 100 is 0.
				int code = 0;
				String body;
				try {
					StringBuilder form = new StringBuilder();
					for (BasicNameValuePair pair : params) {
						// Puts the separator only between pairs: [a=1, b=2] gives "a=1&b=2", and
						// URLEncoder turns a space into "+".
						if (form.length() > 0)
							form.append('&');
						form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestMethod(method.name());
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = connection.getOutputStream()) {
						out.write(form.toString().getBytes("UTF-8"));
					}
					code = connection.getResponseCode();
					// A status of 400 or more is read from the error stream, which can be null; a
					// null stream gives an empty body.
					InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
					// The "\A" delimiter makes next() return the whole stream as one token; an
					// empty stream has no token, so the body becomes "".
					Scanner scanner = in == null ? null : new Scanner(in, "UTF-8").useDelimiter("\\A");
					body = scanner != null && scanner.hasNext() ? scanner.next() : "";
				} catch (Exception e) {
					// The exception's message becomes the body passed to onHttpFailed, together
					// with the status, which may still be 0.
					body = e.getMessage();
				}
				deliver(code, body);
			}
		}).start();
	}

	private void deliver(final int code, final String body) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Integer division keeps only the hundreds: 204 / 100 is 2 and goes on, while 302
				// gives 3 and 0 gives 0, so both fail.
				if (code / 100 != 2) {
					listener.onHttpFailed(body, String.valueOf(code));
					return;
				}
				try {
					// A 2xx counts as success only if the body parses as a JSON object; an empty
					// body or "[]" goes to onHttpFailed with the parser's message and the 2xx
					// status.
					listener.onHttpSuccess(body, new JSONObject(body));
				} catch (JSONException e) {
					listener.onHttpFailed(e.getMessage(), String.valueOf(code));
				}
			}
		});
	}
}
