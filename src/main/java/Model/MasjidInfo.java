/*
 * Plain mutable holder: each field has its own setter and nothing is checked, so the strings stay
 * null and the premium flag false until set. It is not saved by itself; values that must survive a
 * restart are kept in Shared under their own keys.
 */
package Model;

/**
 * The masjid the user has chosen, as SearchScreen copies it from a search result or Shared.
 */
public class MasjidInfo {
	private String masjidHashedId, masjid_id, masjid_name, masjid_address;
	private boolean app_premium_features;

	public String getMasjidHashedId() { return masjidHashedId; }
	public void setMasjidHashedId(String masjidHashedId) { this.masjidHashedId = masjidHashedId; }
	public String getMasjid_id() { return masjid_id; }
	public void setMasjid_id(String masjid_id) { this.masjid_id = masjid_id; }
	public String getMasjid_name() { return masjid_name; }
	public void setMasjid_name(String masjid_name) { this.masjid_name = masjid_name; }
	public String getMasjid_address() { return masjid_address; }
	public void setMasjid_address(String masjid_address) { this.masjid_address = masjid_address; }
	public void setApp_premium_features(boolean app_premium_features) { this.app_premium_features = app_premium_features; }
}
