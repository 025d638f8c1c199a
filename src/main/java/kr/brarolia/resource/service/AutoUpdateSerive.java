/*
 * Answers a mobile client's update check by validating request fields, looking up the pending
 * resource deployments for the app, version, deploy type and device, and building a head/body
 * response. Each deployment carries its download files (URL and MD5), their summed size and a list
 * of paths to remove. The response also carries client notices and app version info.
 * executeProcess also decrypts the "rsp" key through CryptoUtil and checks the license before any
 * query runs. get is the deprecated map-based variant with neither check. Download URLs come
 * either from the configured resource URL or from the incoming request's host, with
 * download_url_type choosing the path form.
 */
package kr.brarolia.resource.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.dto.MobileMap;
import kr.brarolia.base.dto.MspConstDto;
import kr.brarolia.resource.dto.AutoUpdate;
import kr.brarolia.resource.dto.MobSvcDto;
import kr.brarolia.resource.dto.ResourceFileDto;
import kr.brarolia.resource.dto.ResourceFileListDto;
import kr.brarolia.resource.dto.ResourceNoticeDto;
import kr.brarolia.resource.mapper.AutoUpdateDao;
import kr.brarolia.resource.util.CryptoUtil;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.json.JSONObject;
import org.mybatis.spring.SqlSessionTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

@Service
public class AutoUpdateSerive {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired(required = true)
	SqlSessionTemplate sqlSession;

	@Autowired(required = true)
	private MessageSource messageSource;

	@Autowired(required = true)
	private MspConstDto mspConstDto;

	@Autowired
	private ApplicationContext context; // Context

	/**
	 * Only read when RESOURCE_DOWNLOAD_URL is non-blank: "1" gives base + "/download/zip/" + file
	 * id, and any other value (default "0") gives base + "/" + the file's child path.
	 */
	@Value("${resource.download_url_type:0}")
	private String download_url_type;

	@SuppressWarnings("unchecked")
	@Deprecated
	public Object get(Map<String, Object> requestMap, HttpServletRequest request, HttpServletResponse response) throws Exception {

		Map<String, String> bodyMap = (Map<String, String>) requestMap.get("body");
		Map<String, String> headMap = (Map<String, String>) requestMap.get("head");

		String version = bodyMap.get("version");
		String appId = headMap.get("appid");
		String deployType = bodyMap.get("deploy");
		String secureKey = bodyMap.get("rsp");
		String system_name = headMap.get("system_name");
		String device_type = "";
		// Only these two system names yield a device type; any other leaves it blank, which the
		// device check below rejects with a 400 message.
		if (system_name.equalsIgnoreCase("Android")) {
			device_type = "A";
		} else if (system_name.equalsIgnoreCase("iPhone OS")) {
			device_type = "I";
		}

		Map<String, Object> responseMap = new HashMap<String, Object>();

		Map<String, Object> responseHeadMap = (Map<String, Object>) requestMap.get("head");
		Map<String, Object> responseBodyMap = new HashMap<String, Object>();

		// 파라미터 확인

		if (StringUtils.isBlank(version)) throw new Exception(messageSource.getMessage("400.error", new Object[] { "version" }, Locale.ENGLISH));
		if (StringUtils.isBlank(appId)) throw new Exception(messageSource.getMessage("400.error", new Object[] { "appid" }, Locale.ENGLISH));
		if (StringUtils.isBlank(deployType)) throw new Exception(messageSource.getMessage("400.error", new Object[] { "deploy_type" }, Locale.ENGLISH));
		if (StringUtils.isBlank(secureKey)) throw new Exception(messageSource.getMessage("400.error", new Object[] { "rsp" }, Locale.ENGLISH));
		if (StringUtils.isBlank(device_type)) throw new Exception(messageSource.getMessage("400.error", new Object[] { "divice" }, Locale.ENGLISH));

		// 업데이트 조회

		MobSvcDto mobSvc = new MobSvcDto();

		mobSvc.setAPP_ID(appId);
		mobSvc.setDPLY_VER(version);
		mobSvc.setDPLY_TP(deployType);
		mobSvc.setDEVICE_TYPE(device_type);

		AutoUpdateDao autoUpdateDao = sqlSession.getMapper(AutoUpdateDao.class);

		List<MobSvcDto> mobSvcList = autoUpdateDao.GetResDeploy(mobSvc);

		List<Map<String, Object>> responseBodyDeployMapList = new ArrayList<Map<String, Object>>();

		if (mobSvcList != null && mobSvcList.size() > 0) {

			for (int i = 0; i < mobSvcList.size(); i++) {

				Map<String, Object> responseBodyDeployMap = new HashMap<String, Object>();

				responseBodyDeployMap.put("version", mobSvcList.get(i).getDPLY_VER());

				List<Map<String, Object>> responseBodyFileList = new ArrayList<Map<String, Object>>();
				// Sizes are summed with NumberUtils.toInt, so a blank or non-numeric FILE_SIZE
				// counts as 0; for example "1024", "abc" and "2048" total 3072.
				int totalFileSize = 0;

				ResourceFileDto resourceFile = new ResourceFileDto();

				// The object code together with the deployment index selects the attachment rows
				// belonging to this deployment.
				resourceFile.setOBJ_CODE("TB_MOB_DPLY");
				resourceFile.setOBJ_ID(mobSvcList.get(i).getDPLY_IDX());

				List<ResourceFileDto> ResourceFileList = autoUpdateDao.GetResDepoyFileAttach(resourceFile);

				for (int j = 0; j < ResourceFileList.size(); j++) {
					Map<String, Object> responseBodyFileMap = new HashMap<String, Object>();

					totalFileSize += NumberUtils.toInt(ResourceFileList.get(j).getFILE_SIZE());

					// This variant always forms base + "/" + file id and ignores
					// download_url_type.
					responseBodyFileMap.put("url", mspConstDto.getRESOURCE_DOWNLOAD_URL() + "/" + ResourceFileList.get(j).getFILE_ID());
					responseBodyFileMap.put("md5", ResourceFileList.get(j).getMD5());
					responseBodyFileList.add(responseBodyFileMap);
				}

				responseBodyDeployMap.put("files", responseBodyFileList);
				responseBodyDeployMap.put("total_file_size", totalFileSize);

				List<String> responseBodyRemoveFileList = new ArrayList<String>();

				ResourceFileListDto resourceFileListDto = new ResourceFileListDto();

				resourceFileListDto.setDPLY_IDX(mobSvcList.get(i).getDPLY_IDX());

				List<ResourceFileListDto> ResourceFileLists = autoUpdateDao.GetResDepoyDetail(resourceFileListDto);

				for (int j = 0; j < ResourceFileLists.size(); j++) {
					responseBodyRemoveFileList.add(ResourceFileLists.get(j).getFILE_PATH());
				}

				responseBodyDeployMap.put("remove_files", responseBodyRemoveFileList);

				responseBodyDeployMapList.add(responseBodyDeployMap);
			}
		}

		responseBodyMap.put("update_files", responseBodyDeployMapList);

		// Client Notice

		ResourceNoticeDto notice = new ResourceNoticeDto();
		notice.setAPP_ID(appId);
		notice.setEND_DTTM(DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMddHHmm"));

		List<HashMap<String, Object>> responseClientNoticeMap = autoUpdateDao.GetClientNoticeList(notice);

		responseBodyMap.put("notice", responseClientNoticeMap);

		// APP Versoin Infomation

		Map<String, Object> responseAppUpdateMap = new HashMap<String, Object>();
		// The mapper's map replaces the empty one and is sent with its keys as returned, with no
		// lower-casing or version normalising, unlike executeProcess.
		responseAppUpdateMap = autoUpdateDao.GetAppUpdateList(mobSvc);
		responseBodyMap.put("app_version_info", responseAppUpdateMap);

		// The message key here is result_message, while executeProcess writes result_msg.
		responseHeadMap.put("result_code", "200");
		responseHeadMap.put("result_message", messageSource.getMessage("200", null, Locale.ENGLISH));

		responseMap.put("head", responseHeadMap);
		responseMap.put("body", responseBodyMap);

		return responseMap;
	}

	@SuppressWarnings("unchecked")
	public MobileMap executeProcess(AutoUpdate au, HttpServletRequest request, MobileMap requestMap) throws Exception {
		Map<String, Object> responseHeadMap = au.getMobileMap().getHeadMap();
		Map<String, Object> responseBodyMap = new HashMap<String, Object>();

		// 파라미터 확인

		if (StringUtils.isBlank(au.getVersion())) throw new Exception(messageSource.getMessage("400.error", new Object[] { "version" }, Locale.ENGLISH));
		if (StringUtils.isBlank(au.getAppId())) throw new Exception(messageSource.getMessage("400.error", new Object[] { "appid" }, Locale.ENGLISH));
		if (StringUtils.isBlank(au.getDeployType())) throw new Exception(messageSource.getMessage("400.error", new Object[] { "deploy_type" }, Locale.ENGLISH));
		if (StringUtils.isBlank(au.getSecureKey())) throw new Exception(messageSource.getMessage("400.error", new Object[] { "rsp" }, Locale.ENGLISH));
		if (StringUtils.isBlank(au.getDeviceType())) throw new Exception(messageSource.getMessage("400.error", new Object[] { "divice" }, Locale.ENGLISH));

		String decryptData = null;

		// Any failure in bean lookup, initial or decrypt is printed and swallowed, leaving
		// decryptData null so the check below answers 401.
		try {
			CryptoUtil oCryptoUtil = (CryptoUtil) context.getBean(CryptoUtil.class);
			// The bean is initialised for this app id before the static indexKeyMap is consulted
			// and before decrypt runs.
			oCryptoUtil.initial(au.getAppId());

			// When the app's entry is 32, the first 16 characters of the key are dropped before
			// decrypting; a key shorter than 16 then throws inside the try and ends as a 401.
			if (CryptoUtil.indexKeyMap.containsKey(au.getAppId()) && CryptoUtil.indexKeyMap.get(au.getAppId()) == 32) {
				decryptData = StringUtils.defaultString(CryptoUtil.decrypt(au.getSecureKey().substring(16)));
			} else {
				decryptData = StringUtils.defaultString(CryptoUtil.decrypt(au.getSecureKey()));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The plaintext must be at least 16 characters. Everything after the first 16 is the
		// secure number, so a 20-character result yields a 4-character number and exactly 16
		// yields an empty one.
		if (StringUtils.isBlank(decryptData) || (decryptData != null && decryptData.length() < 16)) {
			throw new Exception(messageSource.getMessage("401.error", new Object[] { "rsp" }, Locale.ENGLISH));
		}

		String appId = au.getAppId();
		String secureNumber = decryptData.substring(16);

		boolean validResult = CryptoUtil.licenseValidate(appId, secureNumber);

		// A failed license check reports 400 on rsp, not the 401 used for a failed decrypt.
		if (validResult == false) throw new Exception(messageSource.getMessage("400.error", new Object[] { "rsp" }, Locale.ENGLISH));

		// 업데이트 조회

		MobSvcDto mobSvc = new MobSvcDto();

		mobSvc.setAPP_ID(au.getAppId());
		mobSvc.setDPLY_VER(au.getVersion());
		mobSvc.setDPLY_TP(au.getDeployType());
		mobSvc.setDEVICE_TYPE(au.getDeviceType());

		AutoUpdateDao autoUpdateDao = sqlSession.getMapper(AutoUpdateDao.class);

		// The count matters only when no deployment rows come back: a count of 0 or less turns the
		// result into 905. A positive count keeps 200 with an empty update_files list.
		int chkDeployCnt = autoUpdateDao.ChkResDeployCnt(mobSvc);
		List<MobSvcDto> mobSvcList = autoUpdateDao.GetResDeploy(mobSvc);

		List<Map<String, Object>> responseBodyDeployMapList = new ArrayList<Map<String, Object>>();
		String ResultCode = "200";
		String ResultMsg = "SUCCESS";
		
		logger.info("### AAAAA");

		if (mobSvcList != null && mobSvcList.size() > 0) {
			logger.info("### BBBB");
			for (int i = 0; i < mobSvcList.size(); i++) {
				logger.info("### CCCC");
				Map<String, Object> responseBodyDeployMap = new HashMap<String, Object>();

				responseBodyDeployMap.put("version", mobSvcList.get(i).getDPLY_VER());

				List<Map<String, Object>> responseBodyFileList = new ArrayList<Map<String, Object>>();
				int totalFileSize = 0;

				ResourceFileDto resourceFile = new ResourceFileDto();

				resourceFile.setOBJ_CODE("TB_MOB_DPLY");
				resourceFile.setOBJ_ID(mobSvcList.get(i).getDPLY_IDX());

				List<ResourceFileDto> ResourceFileList = autoUpdateDao.GetResDepoyFileAttach(resourceFile);

				for (int j = 0; j < ResourceFileList.size(); j++) {
					
					
					ResourceFileDto rfd = ResourceFileList.get(j);
					
					Map<String, Object> responseBodyFileMap = new HashMap<String, Object>();

					totalFileSize += NumberUtils.toInt(rfd.getFILE_SIZE());

					// With no configured base URL, files are served from this server as host URL
					// (already ending in "/") + "download/zip/" + file id.
					if(StringUtils.isBlank(mspConstDto.getRESOURCE_DOWNLOAD_URL())){
						//URL이 지정되어있지 않다면 eai 다운로드
						String hostUrl = "";
						// Only an exact "Y" forces the https form built from the configured port;
						// anything else reuses the request's own scheme and port.
						if(mspConstDto.getHTTPS_FORCE_YN().equals("Y")){
							hostUrl = getServerHttpsHostURL(request, mspConstDto.getHTTPS_PORT());
						} else {
							hostUrl = getServerHostURL(request);
						}
						
						responseBodyFileMap.put("url", hostUrl + "download/zip/" + rfd.getFILE_ID());
						
					} else {
						
						if(download_url_type.equals("1")){
							
							//정보계 다운로드 case 1 
							responseBodyFileMap.put("url", mspConstDto.getRESOURCE_DOWNLOAD_URL() + "/" + "download/zip/" + rfd.getFILE_ID());
							
						} else {
							
							//기본 정보계 다운로드  case 0
							responseBodyFileMap.put("url", mspConstDto.getRESOURCE_DOWNLOAD_URL() + "/" + rfd.getURL_CHILD_PATH());
							
						} 
					}
					
					responseBodyFileMap.put("md5", rfd.getMD5());
					responseBodyFileList.add(responseBodyFileMap);
				}

				responseBodyDeployMap.put("files", responseBodyFileList);
				responseBodyDeployMap.put("total_file_size", totalFileSize);

				List<String> responseBodyRemoveFileList = new ArrayList<String>();

				ResourceFileListDto resourceFileListDto = new ResourceFileListDto();

				resourceFileListDto.setDPLY_IDX(mobSvcList.get(i).getDPLY_IDX());

				List<ResourceFileListDto> ResourceFileLists = autoUpdateDao.GetResDepoyDetail(resourceFileListDto);

				for (int j = 0; j < ResourceFileLists.size(); j++) {
					responseBodyRemoveFileList.add(ResourceFileLists.get(j).getFILE_PATH());
				}

				responseBodyDeployMap.put("remove_files", responseBodyRemoveFileList);

				responseBodyDeployMapList.add(responseBodyDeployMap);
			}
		} else {
			if (chkDeployCnt <= 0) {
				ResultCode = "905";
				ResultMsg = messageSource.getMessage("905.error", null, Locale.ENGLISH);
			}
		}
		responseBodyMap.put("update_files", responseBodyDeployMapList);

		// Client Notice

		ResourceNoticeDto notice = new ResourceNoticeDto();

		notice.setAPP_ID(au.getAppId());
		notice.setEND_DTTM(DateFormatUtils.format(System.currentTimeMillis(), "yyyyMMddHHmm"));

		List<HashMap<String, Object>> responseClientNoticeMapList = autoUpdateDao.GetClientNoticeList(notice);

		// notice_list is added only when at least one row exists. Each row is changed in place:
		// contents become the escaped or raw text, or "" when the key is missing or null.
		if (responseClientNoticeMapList.size() > 0) {
			for (int i = 0; i < responseClientNoticeMapList.size(); i++) {

				Map<String, Object> noticeMap = responseClientNoticeMapList.get(i);
				String dbContents = "";

				if (noticeMap.containsKey("contents")) {
					if (noticeMap.get("contents") != null) {
						System.out.println("###########" + requestMap.getHeadMap().get("system_name"));
						// The comparison ignores case by lower-casing. Only Android clients get
						// contents escaped by toJs, and the head must hold system_name or toString
						// throws.
						if (requestMap.getHeadMap().get("system_name").toString().toLowerCase().equals("android")) {
							dbContents = this.toJs(noticeMap.get("contents").toString());
						} else {
							dbContents = noticeMap.get("contents").toString();
						}
					} else {
						logger.info("########### contnsts값이 NULL 입니다.");
					}
				} else {
					logger.info("########### contnsts가 발견되지 않음");
				}

				noticeMap.put("contents", dbContents);
			}
			responseBodyMap.put("notice_list", responseClientNoticeMapList);
		}

		Map<String, Object> responseClientNoticeMap = autoUpdateDao.GetClientNotice(notice);

		// notice is only added when a row exists; null contents are sent as "".
		if (responseClientNoticeMap != null) {

			String dbContents = "";

			if (requestMap.getHeadMap().get("system_name").toString().toLowerCase().equals("android")) {
				// ObjectUtils.toString turns a null contents value into "" before escaping.
				dbContents = this.toJs(ObjectUtils.toString(responseClientNoticeMap.get("contents")));
			} else {
				dbContents = ObjectUtils.toString(responseClientNoticeMap.get("contents"));
			}
			responseClientNoticeMap.put("contents", dbContents);
			responseBodyMap.put("notice", responseClientNoticeMap);
		}

		// APP Versoin Infomation

		Map<String, Object> DB_responseAppUpdateMap = new HashMap<String, Object>();
		Map<String, Object> responseAppUpdateMap = new HashMap<String, Object>();
		DB_responseAppUpdateMap = autoUpdateDao.GetAppUpdateList(mobSvc);

		if (DB_responseAppUpdateMap != null) {

			// 데이터 key값들을 모두 소문자로 변경
			Set<Map.Entry<String, Object>> HeadMapSet = DB_responseAppUpdateMap.entrySet();
			// Keys are lower-cased so the version lookups below match whatever column case the
			// mapper returns; if two keys differ only in case, the one iterated last wins.
			for (Map.Entry<String, Object> me : HeadMapSet) {
				responseAppUpdateMap.put(me.getKey().toLowerCase(), me.getValue());
			}

			if (responseAppUpdateMap.containsKey("required_app_version")) {
				String send_required_app_version = "";

				String db_required_app_version = responseAppUpdateMap.get("required_app_version").toString();
				// Each dot-separated part is parsed as an int and re-joined, dropping leading
				// zeros, so "01.002.10" becomes "1.2.10". A non-numeric or empty part, including
				// an empty version string, throws NumberFormatException out of the method.
				String db_required_app_version_arr[] = db_required_app_version.split("[.]");
				for (int i = 0; i < db_required_app_version_arr.length; i++) {
					int verInfoInt = Integer.parseInt(db_required_app_version_arr[i]);
					if (send_required_app_version.equals("")) {
						send_required_app_version = verInfoInt + "";
					} else {
						send_required_app_version = send_required_app_version + "." + verInfoInt;
					}
				}
				responseAppUpdateMap.put("required_app_version", send_required_app_version);
			}

			// Same normalising as the required version, for example "2.03.0" becomes "2.3.0".
			if (responseAppUpdateMap.containsKey("current_app_version")) {
				String send_current_app_version = "";

				String db_current_app_version = responseAppUpdateMap.get("current_app_version").toString();
				String db_current_app_version_arr[] = db_current_app_version.split("[.]");
				for (int i = 0; i < db_current_app_version_arr.length; i++) {
					int verInfoInt = Integer.parseInt(db_current_app_version_arr[i]);
					if (send_current_app_version.equals("")) {
						send_current_app_version = verInfoInt + "";
					} else {
						send_current_app_version = send_current_app_version + "." + verInfoInt;
					}
				}
				responseAppUpdateMap.put("current_app_version", send_current_app_version);
			}

		}

		// app_version_info is always present and is an empty map when the mapper returned no row.
		responseBodyMap.put("app_version_info", responseAppUpdateMap);

		responseHeadMap.put("result_code", ResultCode);
		responseHeadMap.put("result_msg", ResultMsg);

		MobileMap response = new MobileMap();

		response.setHeadMap(responseHeadMap);
		response.setBodyMap(responseBodyMap);

		// The JSON form is built only for the log line; the MobileMap is what gets returned.
		JSONObject responseMapJson = new JSONObject(responseBodyMap);

		logger.info("### Response Body Data:" + responseMapJson.toString());

		return response;
	}

	public String getServerHostURL(HttpServletRequest request) {

		String sHostUrl = request.getScheme() + "://" + request.getServerName() + (request.getServerPort() > 0 ? ":" + request.getServerPort() : "") + request.getContextPath();

		// 끝에 / 가 없으면 붙여서 반환.
		sHostUrl = (sHostUrl.endsWith("/") ? sHostUrl : sHostUrl + "/");

		return sHostUrl;

	}

	public String getServerHttpsHostURL(HttpServletRequest request, String port) {

		String sHostUrl = "";

		if ("443".equals(port)) {
			sHostUrl = "https://" + request.getServerName() + request.getContextPath();
		} else {
			sHostUrl = "https://" + request.getServerName() + ":" + port + request.getContextPath();
		}

		// 끝에 / 가 없으면 붙여서 반환.
		sHostUrl = (sHostUrl.endsWith("/") ? sHostUrl : sHostUrl + "/");
        
		return sHostUrl;

	}

	/**
	 * Backslashes are doubled first so the backslashes added for quotes and newlines are not
	 * doubled again. CRLF is replaced before LF so it becomes a single \n; for example a'b, CRLF,
	 * c becomes a\'b\nc.
	 */
	private String toJs(String str) {
		String returnStr = str.replace("\\", "\\\\").replace("'", "\\'");
		returnStr = returnStr.replace("\r\n", "\\n").replace("\n", "\\n");
		return returnStr;
	}
}
