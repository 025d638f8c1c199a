package kr.brarolia.server.mvc.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 이 클래스의 메소드에 CommandMapping 어노테이션을 붙이면
 * Command에 의해서 이 메소드가 호출되고 Return값을 클라이언트에게 전달할 수 있다.
 *
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Import(ResponseBody.class)
public @interface CommandMapping {
    boolean allowRequestBody() default true;
    boolean allowResponseBody() default true;
    String value();
}
