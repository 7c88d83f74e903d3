/*
 * Read-only model: Gson fills the private fields from the JSON keys id, name, address and
 * premiumFeatures, and a missing key leaves its field null.
 */
package Model.searchMasjid;

/**
 * One masjid of a search answer ("masjidDataItems").
 */
public class Item {
	private String id, name, address;
	private PremiumFeatures premiumFeatures;

	public String getId() { return id; }
	public String getName() { return name; }
	public String getAddress() { return address; }
	public PremiumFeatures getPremiumFeatures() { return premiumFeatures; }
}
