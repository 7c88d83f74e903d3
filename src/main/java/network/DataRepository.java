package network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the Retrofit DataService. The system property api.base.url points it at another
 * server, such as the stand-in in stubs/. Callbacks come on the main thread, as on a device.
 */
public class DataRepository {
	private static DataRepository instance;
	private final DataService dataService;

	private DataRepository() {
		// Read once, at the first instance() call, so the property must be set before that.
		// Retrofit rejects a base URL that does not end in "/".
		dataService = new Retrofit.Builder()
				.baseUrl(System.getProperty("api.base.url", "https://site-host.example/api/v1/"))
				.addConverterFactory(GsonConverterFactory.create())
				.callbackExecutor(new Executor() {
					@Override
					public void execute(Runnable command) {
						// Retrofit callbacks are posted to the main looper, so they may update
						// views.
						new Handler(Looper.getMainLooper()).post(command);
					}
				})
				.build()
				.create(DataService.class);
	}

	/**
	 * Synchronized so two threads cannot build two instances.
	 */
	public static synchronized DataRepository instance() {
		if (instance == null)
			instance = new DataRepository();
		return instance;
	}

	public DataService getDataService() {
		return dataService;
	}
}
