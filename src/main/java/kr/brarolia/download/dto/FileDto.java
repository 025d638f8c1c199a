package kr.brarolia.download.dto;

/**
 * A downloadable file: its id and its path on this server.
 */
public class FileDto {

	private String FILE_ID;
	private String FILE_PATH;

	public String getFILE_ID() {
		return FILE_ID;
	}

	public void setFILE_ID(String fILE_ID) {
		FILE_ID = fILE_ID;
	}

	public String getFILE_PATH() {
		return FILE_PATH;
	}

	public void setFILE_PATH(String fILE_PATH) {
		FILE_PATH = fILE_PATH;
	}
}
