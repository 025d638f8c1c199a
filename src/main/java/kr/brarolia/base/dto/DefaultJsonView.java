/*
 * JSON view that, when the request has user_data_enc "y" (any case) and a non-empty user_app_id
 * header, writes one model value's toString directly to the response writer instead of serializing
 * the model with Jackson. Otherwise it renders as MappingJackson2JsonView does.
 */
package kr.brarolia.base.dto;

import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.web.servlet.view.json.MappingJackson2JsonView;

public class DefaultJsonView extends MappingJackson2JsonView {
	
	@Override
	protected void renderMergedOutputModel(Map<String, Object> model,
							   HttpServletRequest request,
							   HttpServletResponse response)
			throws Exception {
		
		String encYn = StringUtils.defaultString(request.getHeader("user_data_enc"), "n");
		String userAppId = StringUtils.defaultString(request.getHeader("user_app_id"));
		
		if(encYn.equalsIgnoreCase("y") && !userAppId.equals("")) {
			
			HashMap<String, Object> map = (HashMap<String, Object>) filterModel(model);
			Iterator<String> iterator = null;
			String key  = "";
			String result = "";
			
			// The update step runs after each body, so result ends as the value of the last key in
			// iteration order, and an empty model leaves result as "".
			for (iterator = map.keySet().iterator(); iterator.hasNext(); result = map.get(key).toString() ) {
			    key = iterator.next();
			}
			
			Writer out = response.getWriter();
			out.append(result);
			
		} else {
			super.renderMergedOutputModel(model, request, response);
		}
		
	}

}
