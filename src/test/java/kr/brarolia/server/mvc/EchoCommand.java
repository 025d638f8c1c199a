/*
 * Handles the test.echo command by returning the request's head with result code 200 and its body
 * unchanged.
 */
package kr.brarolia.server.mvc;

import java.util.Map;

import kr.brarolia.server.MobileRequest;
import kr.brarolia.server.MobileResponse;
import kr.brarolia.server.mvc.annotation.CommandMapping;

import org.springframework.stereotype.Component;

/**
 * Test-only command bean that answers with the head and body it read.
 */
@Component
public class EchoCommand {

	@CommandMapping("test.echo")
	public MobileResponse echo(MobileRequest<Map<String, Object>> request) {
		MobileResponse response = new MobileResponse();
		// The request's head object is reused, so setting the code below changes it on the request
		// as well.
		response.setHeader(request.getHeader());
		response.getHeader().setResultCode(200);
		response.setBody(request.getBody());
		return response;
	}
}
