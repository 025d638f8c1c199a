/*
 * Holds one page's text, content type, file name, extension, path and last-modified value, plus
 * the pages it links, as plain getters and setters.
 */
package kr.brarolia.webplatform.dto;

import java.util.ArrayList;

/**
 * A web-platform page read from disk and cached by its path; linkVos are the files it links, never null.
 */
public class HtmlContentDto {

	private String content;
	private String contentType;
	private String fileName;
	/**
	 * A long, so it is 0 until setModifiedDate is called.
	 */
	private long modifiedDate;
	private String fileExtention;
	private String filePath;
	/**
	 * Created with the object and given no setter, so links are added through getLinkVos.
	 */
	private ArrayList<HtmlContentDto> linkVos = new ArrayList<HtmlContentDto>();

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(long modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getFileExtention() {
		return fileExtention;
	}

	public void setFileExtention(String fileExtention) {
		this.fileExtention = fileExtention;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * Returns the stored list itself, not a copy: adding to it changes this object.
	 */
	public ArrayList<HtmlContentDto> getLinkVos() {
		return linkVos;
	}
}
