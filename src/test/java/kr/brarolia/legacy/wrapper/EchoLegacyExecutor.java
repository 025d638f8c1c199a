package kr.brarolia.legacy.wrapper;

import java.util.Map;

/**
 * Test wrapper named by the test dashboard.xml: a legacy host that answers its configured status,
 * the request and two items.
 */
public class EchoLegacyExecutor extends LegacyExecutor {

	private String status;
	private Object payload;

	@Override
	public void configure(Map<String, String> configureMap) {
		status = configureMap.get("status");
	}

	@Override
	public void request(Object reqParam) {
		payload = reqParam;
	}

	@Override
	public Object response() {
		return status + payload + "02" + "ABCD";
	}
}
