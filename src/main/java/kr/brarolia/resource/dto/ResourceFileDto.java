/*
 * A plain holder of one resource file's attributes, every one kept as a string. Its get/set names
 * repeat the upper-case field names, so CommonController.makeHashMapLowerKey turns an instance
 * into keys such as obj_code and url_child_path.
 */
package kr.brarolia.resource.dto;

/**
 * A resource file attached to a deploy row (OBJ_CODE TB_MOB_DPLY, OBJ_ID the deploy index).
 */
public class ResourceFileDto {

	private String OBJ_CODE;
	private String OBJ_ID;
	private String FILE_ID;
	/**
	 * The size is text, so a caller needing a number must parse it.
	 */
	private String FILE_SIZE;
	private String MD5;
	private String URL_CHILD_PATH;

	public String getOBJ_CODE() {
		return OBJ_CODE;
	}

	public void setOBJ_CODE(String oBJ_CODE) {
		OBJ_CODE = oBJ_CODE;
	}

	public String getOBJ_ID() {
		return OBJ_ID;
	}

	public void setOBJ_ID(String oBJ_ID) {
		OBJ_ID = oBJ_ID;
	}

	public String getFILE_ID() {
		return FILE_ID;
	}

	public void setFILE_ID(String fILE_ID) {
		FILE_ID = fILE_ID;
	}

	public String getFILE_SIZE() {
		return FILE_SIZE;
	}

	public void setFILE_SIZE(String fILE_SIZE) {
		FILE_SIZE = fILE_SIZE;
	}

	public String getMD5() {
		return MD5;
	}

	public void setMD5(String mD5) {
		MD5 = mD5;
	}

	public String getURL_CHILD_PATH() {
		return URL_CHILD_PATH;
	}

	public void setURL_CHILD_PATH(String uRL_CHILD_PATH) {
		URL_CHILD_PATH = uRL_CHILD_PATH;
	}
}
