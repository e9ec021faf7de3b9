/*
 * Plain serializable pair of an image URL and an advert title. Either constructor or the setters
 * fill it, and nothing checks for null.
 */
package im.xingzhe.model.json;

import java.io.Serializable;

public class DiscoveryBannerView implements Serializable {
	
	String imageUrl;
	String adTitle;
	
	public DiscoveryBannerView() {
		
	}

	public String getAdTitle() {
		return adTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public DiscoveryBannerView(String imageUrl, String adTitle) {
		this.imageUrl = imageUrl;
		this.adTitle = adTitle;
	}

}
