package Model.searchMasjid;

/**
 * The premium features a listed masjid has paid for.
 */
public class PremiumFeatures {
	/**
	 * Stays false when the answer has no slideshow key.
	 */
	private boolean slideshow;

	public boolean getSlideshow() { return slideshow; }
}
