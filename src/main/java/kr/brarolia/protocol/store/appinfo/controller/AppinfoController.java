/*
 * Serves two POST endpoints that return app store data as JSON: a list of apps, and one app's
 * detail with its images. Each public handler wraps the servlet request and response in a
 * MobileMap and delegates to a private process method. It then turns any exception that escapes
 * into a fresh MobileMap with a negative result code and message before calling jsonView. The
 * process methods bind the request body onto an AppinfoParamDto and add the configured store URL
 * and binary path. They then query AppinfoService and put the rows, plus ResultCd and ResultMsg,
 * into the response body. Both endpoints read and trim the same store URL field.
 */
package kr.brarolia.protocol.store.appinfo.controller;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.brarolia.base.dto.MobileMap;
import kr.brarolia.protocol.common.controller.CommonController;
import kr.brarolia.protocol.store.appinfo.dto.AppinfoParamDto;
import kr.brarolia.protocol.store.appinfo.service.AppinfoService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping(method = RequestMethod.POST)
public class AppinfoController extends CommonController {
    /**
     * Base store URL from configuration; both process methods strip a trailing slash from this
     * field in place, so the trimmed value stays for every later request on this controller
     * instance.
     */
    @Value("${store.service.url}")
    private String STORE_SERVICE_URL;

    /**
     * Configured binary path, handed unchanged to each query parameter as binaryPath.
     */
    @Value("${store.path.bin}")
    private String STORE_APK;

    @Autowired (required=true)
    protected AppinfoService service;

    /**
     * Reflection exceptions declared here reach appInfoListPost, which maps them to codes -21, -22
     * and -23.
     */
    private MobileMap processAppInfoListPost(Model model, MobileMap requestMap) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        MobileMap result = new MobileMap();
        HashMap<String, Object> resultBody = null;

        Map<String, Object> reqBodyMap = requestMap.getBodyMap();
        AppinfoParamDto param = new AppinfoParamDto();
        // Copies request body values onto param through the inherited BindValue; its checked
        // exceptions propagate from here.
        BindValue(param, reqBodyMap);
        if (STORE_SERVICE_URL.endsWith("/"))
            STORE_SERVICE_URL = STORE_SERVICE_URL.substring(0, STORE_SERVICE_URL.length() - 1);

        // The same trimmed URL serves as both image viewer URL and service URL.
        param.setIMAGE_VIEWER_URL(STORE_SERVICE_URL);

        param.setServiceUrl(STORE_SERVICE_URL);
        param.setBinaryPath(STORE_APK);

        resultBody = new HashMap<String, Object>();
        // Service rows pass through makeListLowerKey before being stored under "list".
        resultBody.put("list", CommonController.makeListLowerKey(service.selectAppinfoList(param)));

        // "0" marks success inside the body; failures are reported instead through setResultCode
        // on a new map.
        resultBody.put("ResultCd", "0");
        resultBody.put("ResultMsg", "리스트 조회 완료");

        result.setBodyMap(resultBody);

        return result;
    }

    @RequestMapping("/api/appinfo/list")
    public ModelAndView appInfoListPost(HttpServletRequest request, HttpServletResponse response, Model model) throws Exception {

        MobileMap requestMap = new MobileMap(request, response);

        MobileMap result = null;
        int resultCode = 0;
        String resultMsg = null;
        Exception err = null;

        try {

            // On success the returned map is sent as is; resultCode and resultMsg matter only once
            // an exception is caught.
            result = processAppInfoListPost(model, requestMap);

        } catch (IllegalArgumentException e) {

            // The reflection exceptions are caught before the final Exception clause, which gives
            // -99 to everything else.
            err = e;
            resultCode = -21;
            resultMsg = "요청에 문제가 있습니다. \n확인 후 다시 시도하세요.";

        } catch (IllegalAccessException e) {

            err = e;
            resultCode = -22;
            resultMsg = "요청에 문제가 있습니다. \n관리자에게 문의 하세요.";

        } catch (InvocationTargetException e) {

            err = e;
            resultCode = -23;
            resultMsg = "요청에 문제가 있습니다. \n관리자에게 문의 하세요.";

        } catch (Exception e) {

            err = e;
            resultCode = -99;
            resultMsg = "처리 중 오류가 발생 했습니다. \n관리자에게 문의 하세요.";

        }

        // On failure result is replaced by a map holding only the code and message, so jsonView
        // always has a non-null map here.
        if (err != null) {

            logger.error(err.getMessage());
            err.printStackTrace();

            result = new MobileMap();
            result.setResultCode(String.valueOf(resultCode));
            result.setResultMessage(resultMsg);
        }

        // --- 처리 종료

        return result.jsonView();

    }

    @RequestMapping("/api/appinfo/get")
    public ModelAndView appInfoGetPost(Locale locale, Model model, HttpServletRequest request, HttpServletResponse response) {

        MobileMap requestMap = new MobileMap(request, response);

        MobileMap result = null;
        int resultCode = 0;
        String resultMsg = null;
        Exception err = null;

        // --- 처리 시작
        try {

            result = processAppInfoGetPost(locale, model, requestMap);
            resultMsg = "정상적으로 조회되었습니다.";

        } catch (IllegalArgumentException e) {

            err = e;
            resultCode = -21;
            resultMsg = "요청에 문제가 있습니다. \n확인 후 다시 시도하세요.";

        } catch (IllegalAccessException e) {

            err = e;
            resultCode = -22;
            resultMsg = "요청에 문제가 있습니다. \n관리자에게 문의 하세요.";

        } catch (InvocationTargetException e) {

            err = e;
            resultCode = -23;
            resultMsg = "요청에 문제가 있습니다. \n관리자에게 문의 하세요.";

        } catch (Exception e) {

            err = e;
            resultCode = -99;
            resultMsg = "처리 중 오류가 발생 했습니다. \n관리자에게 문의 하세요.";

        }
        // --- 처리 종료

        if (err != null) {

            logger.error(err.getMessage());
            err.printStackTrace();

            result = new MobileMap();
            result.setResultCode(String.valueOf(resultCode));
            result.setResultMessage(resultMsg);

        }

        return result.jsonView();

    }

    /**
     * Builds one app's detail response; unlike the list path, any exception inside its try is
     * caught here, printed and reported as result code "506" with a fixed message, so it never
     * reaches appInfoGetPost's handlers.
     */
    private MobileMap processAppInfoGetPost(Locale locale, Model model, MobileMap reqMap) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {

        MobileMap result = new MobileMap();

        HashMap<String, Object> resultBody = null;

        try {

            Map<String, Object> reqBodyMap = reqMap.getBodyMap();
            Map<String, Object> reqHeadMap = reqMap.getHeadMap();

            // Logs both body and head maps of the request before binding.
            printMap(reqBodyMap, logger);
            printMap(reqHeadMap, logger);

            AppinfoParamDto param = new AppinfoParamDto();
            BindValue(param, reqBodyMap);
            if (STORE_SERVICE_URL.endsWith("/"))
                STORE_SERVICE_URL = STORE_SERVICE_URL.substring(0, STORE_SERVICE_URL.length() - 1);

            param.setIMAGE_VIEWER_URL(STORE_SERVICE_URL);

            param.setServiceUrl(STORE_SERVICE_URL);
            param.setBinaryPath(STORE_APK);

            // The single app row becomes the body map itself, so the status keys sit beside its
            // columns.
            resultBody = CommonController.makeHashMapLowerKey(service.selectAppinfo(param));
            // Image rows for the same param are nested under "con_detail_img".
            resultBody.put("con_detail_img", CommonController.makeListLowerKey(service.selectImageList(param)));

            resultBody.put("ResultCd", "0");
            resultBody.put("ResultMsg" ,"App 상세조회 완료");

        } catch (Exception e) {

            result.setResultCode("506");
            result.setResultMessage("App 조회중 오류가 발생했습니다.");
            e.printStackTrace();

        }

        // After a failure the body is whatever resultBody held: null if selectAppinfo or an
        // earlier step threw, or the app row without images and status keys if selectImageList
        // threw.
        result.setBodyMap(resultBody);
        return result;
    }


}
