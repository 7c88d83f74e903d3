/*
 * Callbacks HttpAsync runs on the main thread: parsed 2xx JSON, or error text and status.
 */
package HttpListerner;

import org.json.JSONObject;

public interface OnHttpResponseListener {
	void onHttpSuccess(String result, JSONObject jsonObject);

	void onHttpFailed(String error, String statusCode);
}
