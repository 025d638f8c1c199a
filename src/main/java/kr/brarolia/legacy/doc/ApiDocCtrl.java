/*
 * Serves the /document endpoint, returning client API documentation from ClientApiDocument as raw
 * bytes in the response body. A non-empty method parameter asks for one API's detail instead of
 * the whole list, and view=xml (any case) switches both the generator call and the content type
 * from HTML to XML.
 */
package kr.brarolia.legacy.doc;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class ApiDocCtrl {

    @RequestMapping(value="/document")
    @ResponseBody
    public byte[] document(HttpServletRequest request, HttpServletResponse response) {
        String view = request.getParameter("view");
        String method = request.getParameter("method");
        String uri = request.getRequestURL().substring(0, request.getRequestURL().lastIndexOf("/")+1);
        String _html = "<html><head></head><body>Client Api List</body></html>";

        ClientApiDocument clientApiDoc = new ClientApiDocument();

        String contentType = "text/html";
        if( method != null && method.length() > 0 ){
            if( view != null && view.length() >0 &&  "xml".equalsIgnoreCase(view)){
                _html = clientApiDoc.xmlContent(method, uri);
                contentType = "text/xml";
            }else{
                _html = clientApiDoc.content(method, uri);
            }
        }else{
            if( view != null && view.length() >0 &&  "xml".equalsIgnoreCase(view)){
                _html = clientApiDoc.xmlList(uri);
                contentType = "text/xml";
            }else{
                _html = clientApiDoc.list();
            }
        }

        //*** Base Rule
        response.setContentType( contentType + ";charset=utf-8" );
        // The body below is encoded as UTF-8, so the declared charset matches the returned bytes.
        response.setCharacterEncoding("UTF-8");

        try {
            return _html.getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only if the UTF-8 lookup throws; the string is then encoded with the
            // platform default charset.
            return _html.getBytes();
        }

    }
}
