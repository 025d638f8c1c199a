/*
 * Serves HTML pages from a resource directory for any request ending in .wa, plus an index view
 * that picks a resource folder. For .wa requests, resourceWAProcess resolves the resource root,
 * turns the request parameters into JSON, maps the URI onto an .html file and hands it to
 * readFile. readFile answers from a static cache shared by all instances, or rereads the file and
 * uses jsoup to inject a parameter script and library scripts into the head. Lookup and read
 * failures throw WPFileException, which handleWPFileException turns into an error status.
 * mspProperties must be injected through its setter before any request arrives.
 */
package kr.brarolia.webplatform.controller;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.activation.MimetypesFileTypeMap;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.webplatform.dto.HtmlContentDto;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class WebPloatformCtrl {
	
	private static final String webResourcePath = "/";
	public static final String parameterMark = "<%=%s=%>";
	
	/**
	 * Injected by setMspProperties and read without a null check in both handlers.
	 */
	private Properties mspProperties;

	/* cache */
	private static ConcurrentHashMap<String, HtmlContentDto> cache = new ConcurrentHashMap<String, HtmlContentDto>();
	/**
	 * Overwritten on every .wa request from the session's servlet context, and used only when no
	 * resource_path is configured.
	 */
	private ServletContext context;
	
	/**
	 * Defaults to an empty string and is written into the injected script inside single quotes, as
	 * is WEB_INTERFACE_ROOT below.
	 */
	@Value("${webplatform.webRoot:}")
	private String WEB_ROOT;
	
	@Value("${webplatform.webInterfaceRoot:}")
	private String WEB_INTERFACE_ROOT;
	
	public WebPloatformCtrl() {
	}
	
	/**
	 * Sets resName for the index JSP from whether the chosen app folder has a res directory.
	 */
	@RequestMapping(value = "/index.do")
	public ModelAndView getIndex(HttpServletRequest request, HttpServletResponse response) {
		String resourceRootpath = "";
		String absRootpath = mspProperties.getProperty("webplatform.resource_path").toString();
        String modeSrc = "real_res";  //real_res   dev_res
        String appID = "1";
        
        // mode=0 selects dev_res and any other value selects real_res, while appID defaults to 1;
        // e.g. mode=0&appID=7 checks <resource_path>/dev_res/7/res.
        if ("0".equals(request.getParameter("mode"))){
        	modeSrc = "dev_res";
        }
        if (request.getParameter("appID") != null){
        	appID = request.getParameter("appID");
        }
        
        String path = absRootpath + "/" + modeSrc + "/" + appID + "/res";
        System.out.println("################path:" + path);
        boolean isDir = (new File(path)).isDirectory();
        
        // resName is "/res" when that directory exists and empty otherwise, including when the
        // path is missing or is a plain file.
        if (isDir){
        	request.setAttribute("resName", "/res");
        }
        else {
        	request.setAttribute("resName", "");
        }
		
		ModelAndView mv = new ModelAndView("/jsp/index");

		return mv;
	}
	
	/**
	 * Serves the .html file that has the same path and base name as the requested .wa URI, taken
	 * under the resource root.
	 */
	@RequestMapping(value = "/**/*.wa")
	public ModelAndView resourceWAProcess(HttpServletRequest request, HttpServletResponse response) throws WPFileException {
		
		context = request.getSession().getServletContext();
		String absRootpath = "";

		// A configured webplatform.resource_path wins; otherwise the web app's real root path is
		// used.
		if (mspProperties.getProperty("webplatform.resource_path") == null)
			absRootpath = context.getRealPath(webResourcePath);
		else
			absRootpath = mspProperties.getProperty("webplatform.resource_path");
		
		// The same JSON text goes to the view and to readFile, where it becomes part of both the
		// cache key and the injected script.
		String reqJsonParam = requestToJSON(request).toString();
		request.setAttribute("reqJsonParam", reqJsonParam);
		
		/* 파일 경로 */
		String reqPath = StringUtils.substring(request.getRequestURI(), request.getContextPath().length());
		String fullPath = reqPath;
		fullPath = FilenameUtils.removeExtension(fullPath) + ".html";
		fullPath = absRootpath + fullPath;
		request.setAttribute("fileUrl", fullPath);
		
		/* 파일 */
		File target = new File(fullPath);

		/* 파일검사 */
		if (!target.exists()) {
			// A missing file and a directory both answer 404 through handleWPFileException.
			throw new WPFileException("file not found", HttpServletResponse.SC_NOT_FOUND);
		} else if (target.isDirectory()) {
			throw new WPFileException("file is directory", HttpServletResponse.SC_NOT_FOUND);
		}
		
		/* 컨텐츠 읽기 */
		HtmlContentDto htmlContentDto = readFile(target, reqJsonParam, request, response);
		ModelAndView mv = new ModelAndView("/jsp/webploatform");
		mv.addObject("htmlContentDto", htmlContentDto);
		
		return mv;
	}

	/**
	 * Takes only the first value of each parameter, and defaultString turns a null value into an
	 * empty string.
	 */
	public static JSONObject requestToJSON(HttpServletRequest request) {
		JSONObject obj = new JSONObject();
		Enumeration<String> keys = request.getParameterNames();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			String value = request.getParameter(key);
			try {
				obj.put(key, StringUtils.defaultString(value));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Returns the cached DTO when the file and every linked file are unchanged; otherwise it
	 * rereads and rebuilds the page, stores it under path plus parameter JSON, and returns it.
	 */
	public HtmlContentDto readFile(File file, String reqJsonParam, HttpServletRequest request, HttpServletResponse response)
			throws WPFileException {
		String path = file.getPath();
		/* the page holds the request parameters, so they are part of the key */
		String cacheKey = path + reqJsonParam;

		/* 개발 환경을 고려하여 파일에 변경이 있을 경우 cache를 무시 */
		if (cache.containsKey(cacheKey)) {
			// An entry counts as fresh only when its stored timestamp equals the file's current
			// lastModified exactly, so any change, even to an older time, forces a rebuild.
			HtmlContentDto vo = cache.get(cacheKey);

			/* check modifiedDate */
			if (vo.getModifiedDate() == file.lastModified()) {

				/* link check */
				boolean isCached = true;
				// A single linked file that is missing or has a different timestamp makes the
				// entry stale, while an empty link list leaves it valid.
				ArrayList<HtmlContentDto> linkVos = vo.getLinkVos();
				for (HtmlContentDto linkVo : linkVos) {
					File linkFile = new File(linkVo.getFilePath());
					if (!linkFile.exists() || linkFile.lastModified() != linkVo.getModifiedDate()) {
						isCached = false;
						break;
					}
				}
				if (isCached)
					return vo;
			}
			cache.remove(vo);
		}

		/* 파일 해석 */

		/* file Read */
		String encoding = null;
		String content = null;
		try {
			// The file is always decoded as UTF-8, and an IOException becomes a WPFileException
			// with the default status 500.
			content = FileUtils.readFileToString(file, "UTF-8");
			if (content == null)
				throw new WPFileException("fail to read file.");
		} catch (IOException e) {
			throw new WPFileException("fail to read file.");
		}

		/* content type */
		HtmlContentDto vo = new HtmlContentDto();
		// The MIME type comes from the default map by file name, and the extension decides whether
		// the page is rewritten.
		String contentType = MimetypesFileTypeMap.getDefaultFileTypeMap().getContentType(file);
		String extension = FilenameUtils.getExtension(path);
		// Only files whose extension is exactly "html" are parsed and rewritten.
		if (extension.equals("html")) {
			Document doc = Jsoup.parse(content);
			Elements headEls = doc.select("head");
			if(headEls.size() > 0 ) {
				Element headEle = headEls.get(0);

				/* 스크립트를 통한 파라매터 삽입 처리*/
				String format = 
						"(function(window, undefined) {                            \n"
						+"                                                         \n"
						+"var __WEB_INTERFACE_DATA__ = '';                         \n"
						+"                                                         \n"
						+"try {                                                    \n"
						+"    __WEB_INTERFACE_DATA__ = "+reqJsonParam+";             \n"
						+"}                                                        \n"
						+"catch(e) {                                               \n"
						+"                                                         \n"
						+"};                                                       \n"
						+"                                                         \n"
						+"                                                         \n"
						+"window.__WEB_INTERFACE_DATA__ = __WEB_INTERFACE_DATA__;  \n"
						+"                                                         \n"
						+"})(window);                                              \n";

				// The root values are set as window globals after the parameter wrapper has run.
				format += "window.__WEB_ROOT__ = '" + WEB_ROOT + "'; \n";
				format += "window.__WEB_INTERFACE_ROOT__ = '" + WEB_INTERFACE_ROOT + "'; \n";

				// The inline script comes first, followed by jquery, instance.ui and web.js, all
				// loaded relative to the context path.
				StringBuffer buffer = new StringBuffer("<script type='text/javascript'>\n" + format + "</script>");

				/* 자동 생성 스크립트 삽입 */
				buffer.append("<script type='text/javascript' src='"+request.getContextPath()+"/resources/js/libs/jquery/jquery.js'></script>");
				buffer.append("<script type='text/javascript' src='"+request.getContextPath()+"/resources/js/libs/instance/instance.ui.js'></script>");
				buffer.append("<script type='text/javascript' src='"+request.getContextPath()+"/resources/js/ui/web/platform/web.js'></script>");

				// The markup is reparsed so the script tags become nodes, and inserting them at
				// index 0 puts all four ahead of the page's own head content.
				Elements eles = Jsoup.parse(buffer.toString()).select("script");
				headEle.insertChildren(0, eles);
			}
			
			/* Body Element class web 추가 */
			Element bodyEl = doc.select("body").get(0);
			// Every rewritten HTML page gets the body class web.
			bodyEl.addClass("web");
			
			/* pretty print */
			Document.OutputSettings settings = doc.outputSettings();
			// The stored HTML is reformatted with a four-space indent rather than keeping the
			// file's own layout.
			settings.prettyPrint(true);
			settings.indentAmount(4); 
			/* to memory */
			vo.setContent(doc.toString());

			/* header */
			vo.setContentType(contentType);
			/* get file name */
			vo.setFileName(FilenameUtils.getBaseName(file.getAbsolutePath()));
			/* date timestamp */
			vo.setModifiedDate(file.lastModified());
			/* extention */
			vo.setFileExtention(extension);
			/* url*/
			vo.setFilePath(file.getAbsolutePath());

			/* to memory */
			cache.put(cacheKey, vo);
		} else {
			// Non-HTML content is stored exactly as read, with no script injection, under the same
			// cache key.
			vo.setContent(content);

			/* header */
			vo.setContentType(contentType);

			/* get file name */
			vo.setFileName(FilenameUtils.getBaseName(file.getAbsolutePath()));

			/* date timestamp */
			vo.setModifiedDate(file.lastModified());

			/* extention */
			vo.setFileExtention(extension);
			/* url*/
			vo.setFilePath(file.getAbsolutePath());

			/* to memory */
			cache.put(cacheKey, vo);
		}

		// The same DTO instance that was cached is returned, so requests with the same key share
		// it.
		return vo;
	}

	/**
	 * A missing page answers with the status the exception carries.
	 */
	@ExceptionHandler(WPFileException.class)
	public void handleWPFileException(WPFileException e, HttpServletResponse response) throws IOException {
		// Lookup failures carry 404 and read failures the default 500.
		response.sendError(e.statuscode, e.getMessage());
	}

	/**
	 * Receives the Properties bean named mspConfig; webplatform.resource_path is the only key read
	 * from it here.
	 */
	@Autowired
	@Qualifier("mspConfig")
	public void setMspProperties(Properties mspProperties) {
		this.mspProperties = mspProperties;
	}

}
