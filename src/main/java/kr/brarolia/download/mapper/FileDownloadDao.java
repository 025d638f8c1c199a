/*
 * MyBatis mapper that returns the stored file record for a FileDto probe; the controller sets only
 * FILE_ID and treats null as not found.
 */
package kr.brarolia.download.mapper;

import kr.brarolia.download.dto.FileDto;

public interface FileDownloadDao {
	public FileDto getFileAttach(FileDto file);
}
