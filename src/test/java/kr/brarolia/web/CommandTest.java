/*
 * Drives the /gateway endpoint through MockMvc, choosing the command with the user_com_code header
 * and sending a JSON payload with head and body parts. A helper unwraps a failed call to its
 * deepest cause, so a test can check both that cause's message and the stack it passed through.
 * The tests cover a command that binds its body and then stops at licence validation, an echo
 * command's serialized reply, and a 404 for an unknown command.
 */
package kr.brarolia.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.PrintWriter;
import java.io.StringWriter;

import kr.brarolia.core.license.LicenseValidator;

import org.codehaus.jackson.map.exc.UnrecognizedPropertyException;
import org.junit.Test;
import org.springframework.test.web.servlet.ResultActions;

/**
 * @CommandMapping methods reached by the user_com_code header.
 */
public class CommandTest extends WebAppTestBase {

	/**
	 * The body carries deploy, version and rsp; one test swaps the version field for an unknown
	 * one to make binding fail.
	 */
	private static final String UPDATE = "{\"head\":{\"appid\":\"kr.app\",\"app_version\":\"1.0\"},\"body\":{\"deploy\":\"res\",\"version\":\"1\",\"rsp\":\"ab\"}}";

	private ResultActions command(String command, String json) throws Exception {
		return mvc.perform(post("/gateway").header("user_com_code", command).contentType("application/json").content(json));
	}

	/** The root cause of a failed command, and the stack it was thrown through. */
	private Throwable failure(String command, String json) {
		// The handler's exception can reach here wrapped, so the loop below follows getCause to
		// the innermost throwable.
		try {
			command(command, json);
		} catch (Exception e) {
			Throwable cause = e;
			while (cause.getCause() != null) {
				cause = cause.getCause();
			}
			return cause;
		}
		// fail throws, so the return below is never reached; it only satisfies the return type.
		fail("the command did not fail");
		return null;
	}

	@Test
	public void autoUpdateReadsHeadAndBodyThenEndsAtTheLicence() {
		Throwable refusal = failure("rsc.auto_update", UPDATE);
		assertEquals(LicenseValidator.REFUSED, refusal.getMessage());
		StringWriter trace = new StringWriter();
		refusal.printStackTrace(new PrintWriter(trace));
		// The refusal must have been thrown through ResourceController.update, which shows the
		// command reached that handler.
		assertTrue(trace.toString().contains("ResourceController.update"));

		// Replacing "version":"1" with "size":1 puts an unknown property in the body, so the root
		// cause becomes Jackson's UnrecognizedPropertyException instead of the licence refusal.
		assertTrue(failure("rsc.auto_update", UPDATE.replace("\"version\":\"1\"", "\"size\":1")) instanceof UnrecognizedPropertyException);
	}

	@Test
	public void aCommandAnswersWithItsMobileResponse() throws Exception {
		// The body comes back unchanged, and the head gains packet_seq as an empty string and
		// result_code as the string "200".
		command("test.echo", "{\"head\":{\"appid\":\"kr.app\"},\"body\":{\"name\":\"kim\"}}")
				.andExpect(content().contentType("application/json;charset=UTF-8"))
				.andExpect(content().string("{\"body\":{\"name\":\"kim\"},\"head\":{\"appid\":\"kr.app\",\"packet_seq\":\"\",\"result_code\":\"200\"}}"));
	}

	@Test
	public void anUnknownCommandIsNotFound() throws Exception {
		// An unmapped command answers 404 rather than throwing.
		command("rsc.unknown", UPDATE).andExpect(status().isNotFound());
	}
}
