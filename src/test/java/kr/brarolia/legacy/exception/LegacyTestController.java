/*
 * Gives tests two request paths: one always throws LegacyException, the other returns model data
 * for a view named xmlView.
 */
package kr.brarolia.legacy.exception;

import java.util.Collections;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * Test-only controller, as a caller of the legacy library writes one.
 */
@Controller
public class LegacyTestController {

	@RequestMapping("/test/legacy/fail")
	public ModelAndView fail() throws LegacyException {
		throw new LegacyException("The legacy host refused the call.");
	}

	@RequestMapping("/test/legacy/xml")
	public ModelAndView xml() {
		// The model holds user mapped to {name: kim}, a nested map for the view to render.
		return new ModelAndView("xmlView", Collections.singletonMap("user", Collections.singletonMap("name", "kim")));
	}
}
