/*
 * Wraps one SharedPreferences file, "aliqama", behind static getters and setters, each tied to a
 * fixed key. init() must run first, because every accessor dereferences the static prefs field and
 * throws NullPointerException while it is unset. Writes use apply(), which changes the in-memory
 * values at once and saves them to disk in the background.
 */
package Utills;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's SharedPreferences; init() runs before any screen reads them.
 * "token" is the device token that the push-messaging service stores.
 */
public class Shared {
	/**
	 * Replaced on each init call; the name and mode are the same every time, so each call gives
	 * the same file.
	 */
	private static SharedPreferences prefs;

	public static void init(Context context) {
		prefs = context.getSharedPreferences("aliqama", Context.MODE_PRIVATE);
	}

	/**
	 * The key strings double as the stored layout, so renaming one drops the value already saved
	 * under the old name.
	 */
	private static void put(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	private static void put(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public static boolean getLoginStatus() { return prefs.getBoolean("loginStatus", false); }
	public static void setLoginStatus(boolean status) { put("loginStatus", status); }
	/**
	 * Read-only here: the value is written under "token" by other code, and the tests seed it
	 * directly.
	 */
	public static String getToken() { return prefs.getString("token", ""); }
	public static String getMasjidID() { return prefs.getString("masjidID", ""); }
	public static void setMasjidID(String id) { put("masjidID", id); }
	public static String getMasjidName() { return prefs.getString("masjidName", ""); }
	public static void setMasjidName(String name) { put("masjidName", name); }
	public static String getMasjidAddress() { return prefs.getString("masjidAddress", ""); }
	public static void setMasjidAddress(String address) { put("masjidAddress", address); }
	public static boolean isPremiumUser() { return prefs.getBoolean("isPremiumUser", false); }
	public static void setIsPremiumUser(boolean premium) { put("isPremiumUser", premium); }
	/**
	 * Reads true while the key was never written; setFirstTime only stores false, so once it is
	 * called only clearing the app's data turns this back to true.
	 */
	public static boolean getFirstTime() { return prefs.getBoolean("firstTime", true); }
	public static void setFirstTime() { put("firstTime", false); }
	public static void setFirebaseIDSaved(boolean saved) { put("firebaseIDSaved", saved); }
	public static void setWhatsNewShown(boolean shown) { put("whatsNewShown", shown); }
	public static void setWhatsNewBasicImage(String image) { put("whatsNewBasicImage", image); }
	public static void setWhatsNewPremiumImage(String image) { put("whatsNewPremiumImage", image); }
}
