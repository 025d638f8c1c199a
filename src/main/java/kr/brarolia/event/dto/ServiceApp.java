package kr.brarolia.event.dto;

/**
 * An app id and the service it belongs to.
 */
public class ServiceApp {

	private String appId;
	private int serviceId;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
}
