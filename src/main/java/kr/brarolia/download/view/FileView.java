/*
 * Spring view that streams the File found in the model under "download_file" as an attachment.
 * Rendering sets the response headers, copies the file bytes to the servlet output stream, and
 * closes both streams. A missing model entry throws, while a failure to open or copy the file is
 * logged and answered with a 404.
 */
package kr.brarolia.download.view;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.servlet.view.AbstractView;

public class FileView extends AbstractView {
	private static final Logger Log = Logger.getLogger(FileView.class);

	public FileView() {
		// The no-argument constructor fixes the content type to application/zip.
		this("application/zip");
	}

	public FileView(String contentType) {
		super.setContentType(contentType);
	}

	protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {

		FileInputStream lm_oInputStream = null;
		ServletOutputStream lm_oOutStream = null;
		File downloadFile = (File) model.get("download_file");
		if (downloadFile == null) {
			throw new Exception("[ # unavailable download file # ]");
		}

		try {
			lm_oInputStream = new FileInputStream(downloadFile);
			long lm_longFileLength = downloadFile.length();

			// The UTF-8 bytes of the name are reinterpreted as ISO-8859-1 so the header carries
			// them unchanged. An ASCII name such as report.zip passes through as is.
			response.setHeader("Content-Disposition", "attachment; filename=\"" + new String(downloadFile.getName().getBytes("UTF-8"), "ISO-8859-1") + "\"");

			response.setHeader("Content-Transfer-Encoding", "binary");
			response.setContentLength((int) lm_longFileLength);
			// Sets the Content-Type header directly to application/zip, whatever type was given to
			// the constructor.
			response.setHeader("Content-Type", "application/zip");
			lm_oOutStream = response.getOutputStream();
			FileCopyUtils.copy(lm_oInputStream, lm_oOutStream);
		} catch (Exception e) {
			Log.error(e);
			// Any failure, including a path with no file behind it (FileNotFoundException from the
			// stream constructor), ends as a 404.
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
		} finally {
			// Each stream is closed in its own try, so a failure closing one does not skip the
			// other.
			if (lm_oInputStream != null) {
				try {
					lm_oInputStream.close();
				} catch (IOException e) {
				}
			}

			if (lm_oOutStream != null) {
				try {
					lm_oOutStream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
