/*
 * Serves a stored file for GET /download/{file_extension}/{file_id}. Both path segments pass
 * through WebFilterUtil.toWebFileFilter, the id is validated, and the record is fetched through
 * the FileDownloadDao mapper. Its FILE_PATH is then placed in the model as a File under
 * "download_file" for FileView to stream. When no record is found, a 404 is sent directly and no
 * view is rendered.
 */
package kr.brarolia.download.controller;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.util.WebFilterUtil;
import kr.brarolia.download.dto.FileDto;
import kr.brarolia.download.mapper.FileDownloadDao;
import kr.brarolia.download.view.FileView;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class DownloadController {
	private static final Logger Log = Logger.getLogger(DownloadController.class);

	@Autowired(required = true)
	private SqlSessionTemplate sqlSession;

	@RequestMapping(method = RequestMethod.GET, value = "/download/{file_extension}/{file_id}")
	public ModelAndView get(HttpServletRequest request, HttpServletResponse response, @PathVariable String file_extension, @PathVariable String file_id) throws Exception {
		file_extension = WebFilterUtil.toWebFileFilter(file_extension);
		file_id = WebFilterUtil.toWebFileFilter(file_id);

		File lm_oAttachFile = null;
		Map<String, Object> modelMap = new HashMap<String, Object>();
		String sHeaderName = "";
		String sHeaderValue = "";

		// Walks every request header only to log it, and only when debug logging is on.
		for ( Enumeration<String> e = request.getHeaderNames() ; e.hasMoreElements() ;)
		{
			sHeaderName = e.nextElement();
			sHeaderValue = request.getHeader(sHeaderName);
			if (Log.isDebugEnabled())
			{
				Log.debug( String.format( "[ # @Http Request Header >> %s=%s # ]", sHeaderName, sHeaderValue));
			}

		}
		String fileId = StringUtils.defaultString(file_id);
		// defaultString maps null to "", so null, empty, whitespace-only and ids over 100
		// characters are all rejected. The check runs on the already filtered id.
		if (StringUtils.isBlank(fileId) || fileId.length() > 100)
		{

			// A bare Exception with no message, left to the application's exception handling.
			throw new Exception();
		}

		FileDto file = new FileDto();
		file.setFILE_ID(file_id);
		FileDownloadDao fileDownload = sqlSession.getMapper(FileDownloadDao.class);
		FileDto fileDto = fileDownload.getFileAttach(file);
		if (fileDto == null) {
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			// Returning null after sendError tells Spring the response is already handled, so no
			// view renders.
			return null;
		}

		lm_oAttachFile = new File(fileDto.getFILE_PATH());
		// The key must match the one FileView reads, or the view throws.
		modelMap.put("download_file", lm_oAttachFile);

		return new ModelAndView(new FileView(), modelMap);
	}

}
