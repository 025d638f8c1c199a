package kr.brarolia.resource.dto;

/**
 * A file path that a deploy removes from the app.
 */
public class ResourceFileListDto {

	private String DPLY_IDX;
	private String FILE_PATH;

	public String getDPLY_IDX() {
		return DPLY_IDX;
	}

	public void setDPLY_IDX(String dPLY_IDX) {
		DPLY_IDX = dPLY_IDX;
	}

	public String getFILE_PATH() {
		return FILE_PATH;
	}

	public void setFILE_PATH(String fILE_PATH) {
		FILE_PATH = fILE_PATH;
	}
}
