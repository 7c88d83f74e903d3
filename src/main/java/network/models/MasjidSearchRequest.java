/*
 * Body of searchMasjid; Gson sends the phone field as JSON.
 */
package network.models;

public class MasjidSearchRequest {
	private final String phone;

	public MasjidSearchRequest(String phone) {
		this.phone = phone;
	}
}
