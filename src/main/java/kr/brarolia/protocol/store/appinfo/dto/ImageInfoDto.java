/*
 * Holds a single image URL, one per detail image row.
 */
package kr.brarolia.protocol.store.appinfo.dto;

public class ImageInfoDto {

	private String IMG_URL; // IMG이미지 경로

	public String getIMG_URL() {
		return IMG_URL;
	}

	public void setIMG_URL(String iMG_URL) {
		IMG_URL = iMG_URL;
	}

}
