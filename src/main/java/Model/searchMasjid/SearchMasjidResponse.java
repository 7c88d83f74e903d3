package Model.searchMasjid;

import java.util.List;

/**
 * The server's answer to a masjid search.
 */
public class SearchMasjidResponse {
	/**
	 * Null, not an empty list, when the answer lacks masjidDataItems.
	 */
	private List<Item> masjidDataItems;

	public List<Item> getMasjidDataItems() { return masjidDataItems; }
}
