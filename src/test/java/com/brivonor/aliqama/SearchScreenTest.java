/*
 * Robolectric tests that drive SearchScreen through its views and the "aliqama" preferences,
 * against a local MockWebServer that returns scripted answers. The static block sets api.base.url
 * before any test starts a screen, because DataRepository reads that property only when it builds
 * its singleton. Each test seeds preferences, starts the screen, queues answers, clicks or types,
 * then pumps the main looper until the expected view state appears. It then checks the views, the
 * started activities, the saved preferences and the requests the server recorded.
 */
package com.brivonor.aliqama;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Starts SearchScreen as the launcher does, against a scripted masjid API on this machine. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {
	/**
	 * One server for every test, so queued answers and recorded requests carry over between tests
	 * unless they are drained.
	 */
	private static final MockWebServer server = new MockWebServer();
	/**
	 * One item with id m-101 and slideshow true; the pick tests expect these values to reach
	 * masjidID and isPremiumUser.
	 */
	private static final String FOUND = "{\"masjidDataItems\":[{\"id\":\"m-101\",\"name\":\"Masjid Al-Noor\","
			+ "\"address\":\"12 Cedar Lane\",\"premiumFeatures\":{\"slideshow\":true}}]}";

	static {
		// Must run before DataRepository's singleton exists, or the calls would go to the default
		// host rather than this server.
		System.setProperty("api.base.url", server.url("/api/v1/").toString());
	}

	private SharedPreferences prefs;

	@Before
	public void setUp() throws InterruptedException {
		// Same file name and mode as Shared.init, so values written here are what the screen
		// reads. The loop below then drains requests left by earlier tests, so each test's
		// takeRequest sees only its own calls.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("aliqama", Context.MODE_PRIVATE);
		while (server.takeRequest(0, TimeUnit.SECONDS) != null) ;
	}

	private SearchScreen start() {
		// setup() takes the activity through create, start and resume, so it runs the screen's
		// startup logic before the test touches it.
		return Robolectric.buildActivity(SearchScreen.class).setup().get();
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms for up to 5 s, idling the main looper each round so that network
		// callbacks posted to it run. The final assert fails the test if the condition never came
		// true.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; Thread.sleep(10))
			shadowOf(getMainLooper()).idle();
		assertTrue(done.getAsBoolean());
	}

	private TextView search(SearchScreen screen, String name, String answer, int code) throws InterruptedException {
		// Queued before the click, so the search request finds this answer waiting.
		server.enqueue(new MockResponse().setResponseCode(code).setBody(answer));
		((EditText) screen.findViewById(R.id.masjidID)).setText(name);
		screen.findViewById(R.id.searchButton).performClick();
		TextView error = screen.findViewById(R.id.error);
		// Success shows a row and failure shows the error view, so either one ends the wait.
		waitFor(() -> error.getVisibility() == View.VISIBLE || rows(screen).getChildCount() > 0);
		return error;
	}

	private static RecyclerView rows(SearchScreen screen) {
		return screen.findViewById(R.id.recyclerview);
	}

	private static String dialogMessage() {
		// Reads the message view of the latest dialog shown.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void firstRunShowsFormAndAsksForStorage() {
		SearchScreen screen = start();
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.error).getVisibility());
		assertEquals(0, rows(screen).getAdapter().getItemCount());
		assertEquals(View.GONE, screen.findViewById(R.id.masjidSection).getVisibility());
		// On a first run the screen is expected to request a permission with request code 1.
		assertEquals(1, shadowOf(screen).getLastRequestedPermission().requestCode);
	}

	@Test
	public void loggedInGoesOnByNetworkOrShowsFormWithoutMasjid() {
		// commit() writes synchronously, so the screen sees these values as soon as it starts.
		prefs.edit().putBoolean("loginStatus", true).putString("masjidID", "m-101").commit();
		SearchScreen screen = start();
		// getNextStartedActivity consumes the intent, so the next start call looks at a fresh
		// screen.
		assertEquals(BridgeView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// A null active network makes isNetworkAvailable return false, so the next start is
		// expected to go to InternetActivity.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen = start();
		assertEquals(InternetActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// With loginStatus still true but no masjid, the form is expected to stay usable and the
		// screen to remain open.
		prefs.edit().putString("masjidID", "").commit();
		screen = start();
		assertTrue(screen.findViewById(R.id.searchButton).hasOnClickListeners());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void searchListsMatchingMasjids() throws InterruptedException {
		SearchScreen screen = start();
		// The path check below shows the name reaches the server trimmed: "  noor " becomes
		// name=noor.
		search(screen, "  noor ", FOUND, 200);
		assertEquals("/api/v1/site/search-masjid?name=noor", server.takeRequest().getPath());
		View row = rows(screen).getChildAt(0);
		assertEquals("Masjid Al-Noor", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals("12 Cedar Lane", ((TextView) row.findViewById(R.id.address)).getText().toString());
	}

	@Test
	public void searchShowsEachFailure() throws InterruptedException {
		SearchScreen screen = start();
		assertEquals("Looks like something went wrong..", search(screen, "noor", "", 500).getText().toString());
		// No response code is set, so the mock answers 200; the empty list must give "No Masjids
		// found".
		server.enqueue(new MockResponse().setBody("{\"masjidDataItems\":[]}"));
		EditText name = screen.findViewById(R.id.masjidID);
		name.setText("zzz");
		// The search key on the keyboard is expected to start the same search as the button.
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TextView error = screen.findViewById(R.id.error);
		waitFor(() -> "No Masjids found".equals(error.getText().toString()));
		// The connection closes before any answer, so the call fails; only a visible error other
		// than the no-results text is required.
		server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
		screen.findViewById(R.id.searchButton).performClick();
		waitFor(() -> error.getVisibility() == View.VISIBLE && !error.getText().toString().startsWith("No Masjids"));
	}

	@Test
	public void searchAsksForNameAndNetwork() throws InterruptedException {
		SearchScreen screen = start();
		((EditText) screen.findViewById(R.id.masjidID)).setText("   ");
		screen.findViewById(R.id.searchButton).performClick();
		assertEquals("Enter Masjid Name First", dialogMessage());
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.findViewById(R.id.searchButton).performClick();
		assertEquals("Internet Connection required for 1st time", dialogMessage());
		// Neither refused click may reach the server; 100 ms with no recorded request stands as
		// proof.
		assertNull(server.takeRequest(100, TimeUnit.MILLISECONDS));
	}

	private SearchScreen pick(int code) throws InterruptedException {
		// Seeds the device token that is expected in the device_id field.
		prefs.edit().putString("token", "tok-1").commit();
		SearchScreen screen = start();
		search(screen, "noor", FOUND, 200);
		// code == 200 gives {"success":true}, any other code gives {"success":false}.
		server.enqueue(new MockResponse().setResponseCode(code).setBody("{\"success\":" + (code == 200) + "}"));
		rows(screen).getChildAt(0).performClick();
		// peek leaves the intent queued for the caller to check.
		waitFor(() -> shadowOf(screen).peekNextStartedActivity().getComponent() != null);
		// Discards the search request, so the next one taken is the device-id save.
		server.takeRequest();
		RecordedRequest saved = server.takeRequest();
		assertEquals("/api/v1/site/save-device-id", saved.getPath());
		// The body is form-encoded with device_id first, and masjid_id carries the item's id from
		// FOUND.
		assertEquals("device_id=tok-1&masjid_id=m-101", saved.getBody().readUtf8());
		return screen;
	}

	@Test
	public void pickingMasjidStoresItRegistersDeviceAndOpensBridgeView() throws InterruptedException {
		Intent next = shadowOf(pick(200)).getNextStartedActivity();
		assertEquals("m-101", prefs.getString("masjidID", ""));
		// slideshow true in FOUND must be saved as the premium flag, and a 200 save must set
		// firebaseIDSaved.
		assertTrue(prefs.getBoolean("isPremiumUser", false));
		assertTrue(prefs.getBoolean("firebaseIDSaved", false));
		// BridgeView is started from the intent the screen sent and must show the chosen masjid
		// read back from preferences.
		BridgeView bridge = Robolectric.buildActivity(BridgeView.class, next).setup().get();
		assertEquals("Masjid Al-Noor", ((TextView) bridge.findViewById(R.id.name)).getText().toString());
		assertEquals("12 Cedar Lane", ((TextView) bridge.findViewById(R.id.address)).getText().toString());
	}

	@Test
	public void refusedRegistrationStillOpensBridgeView() throws InterruptedException {
		// Seeded true so that reading false below proves a 400 answer overwrote the flag.
		prefs.edit().putBoolean("firebaseIDSaved", true).commit();
		SearchScreen screen = pick(400);
		assertFalse(prefs.getBoolean("firebaseIDSaved", true));
		assertEquals(BridgeView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linkOpensSiteAndConfirmedMasjidOpensBridgeView() {
		SearchScreen screen = start();
		screen.findViewById(R.id.Link).performClick();
		Intent browser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The link must open this address in a browser with ACTION_VIEW.
		assertEquals("http://www.site-host.example/site/home", browser.getDataString());
		// A tap on the masjid section must open BridgeView.
		screen.findViewById(R.id.masjiddata).performClick();
		assertEquals(BridgeView.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
