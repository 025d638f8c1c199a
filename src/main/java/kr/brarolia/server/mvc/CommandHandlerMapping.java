/*
 * Each bean method carrying @CommandMapping is registered under its annotation value, and a
 * request is routed to it by the user_com_code header instead of by path. Spring's
 * AbstractHandlerMethodMapping calls isHandler to pick beans and getMappingForMethod to record
 * each method's key. For each request it asks getMatchingMapping for every key, then orders the
 * matches with getMappingComparator.
 */
package kr.brarolia.server.mvc;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import kr.brarolia.server.mvc.annotation.CommandMapping;
import kr.brarolia.server.mvc.converter.MspMessageConverter;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.servlet.handler.AbstractHandlerMethodMapping;

/**
 * Maps a request to the bean method annotated @CommandMapping whose value equals the request's
 * user_com_code header, at any path. Ordered after the @RequestMapping handlers, it serves the paths
 * that none of them serve.
 */
public class CommandHandlerMapping extends AbstractHandlerMethodMapping<String> {

	@Override
	protected boolean isHandler(Class<?> beanType) {
		// getUniqueDeclaredMethods also covers inherited methods, so a bean qualifies even when
		// the annotated method is declared in a superclass.
		for (Method method : ReflectionUtils.getUniqueDeclaredMethods(beanType)) {
			if (AnnotationUtils.findAnnotation(method, CommandMapping.class) != null) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected String getMappingForMethod(Method method, Class<?> handlerType) {
		CommandMapping commandMapping = AnnotationUtils.findAnnotation(method, CommandMapping.class);
		// Methods without the annotation return null, which tells Spring to skip them.
		return commandMapping == null ? null : commandMapping.value();
	}

	@Override
	protected Set<String> getMappingPathPatterns(String command) {
		// No path patterns are registered, so Spring falls back to testing every command key
		// against the request.
		return Collections.emptySet();
	}

	@Override
	protected String getMatchingMapping(String command, HttpServletRequest request) {
		// A missing header gives null, which never equals a command, so such requests find no
		// handler here.
		return command.equals(request.getHeader(MspMessageConverter.HTTP_HEADER_USER_COM_CODE)) ? command : null;
	}

	@Override
	protected Comparator<String> getMappingComparator(HttpServletRequest request) {
		// A command key matches only itself, so at most one distinct key matches a request and the
		// order never has to decide.
		return new Comparator<String>() {
			public int compare(String command1, String command2) {
				return 0;
			}
		};
	}
}
