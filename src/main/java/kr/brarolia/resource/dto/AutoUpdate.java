/*
 * Holds the request parameters for an auto-update check, pulled out of a MobileMap when the object
 * is built. The constructor stores the map first and then calls init. init reads version, deploy
 * and rsp from the body map and appid and system_name from the head map, and turns the system name
 * into a one-letter device type.
 */
package kr.brarolia.resource.dto;

import java.io.Serializable;

import kr.brarolia.base.dto.MobileMap;

public class AutoUpdate implements Serializable {
	private static final long serialVersionUID = -2011690344729919062L;
	private String version;
	private String appId;
	private String deployType;
	private String secureKey;
	private String systemName;
	private String deviceType;
	private MobileMap mobileMap;

	public AutoUpdate(MobileMap mobileMap) {
		// The map has to be stored before init runs, because init reads every value through
		// getMobileMap.
		setMobileMap(mobileMap);
		init();
	}

	private void init() {
		setVersion((String)getMobileMap().getBodyMap().get("version"));
		setAppId((String)getMobileMap().getHeadMap().get("appid"));
		setDeployType((String)getMobileMap().getBodyMap().get("deploy"));
		setSecureKey((String)getMobileMap().getBodyMap().get("rsp"));
		String systemName = (String)getMobileMap().getHeadMap().get("system_name");
		// system_name has to be present in the head map, since equals is called on it; 'Android'
		// gives 'A', 'iPhone OS' or 'iOS' gives 'I', and any other value leaves the device type
		// null.
		if (systemName.equals("Android")) {
			setDeviceType("A");
		} else if (systemName.equals("iPhone OS") || systemName.equals("iOS")) {
			setDeviceType("I");
		}
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDeployType() {
		return deployType;
	}

	public void setDeployType(String deployType) {
		this.deployType = deployType;
	}

	public String getSecureKey() {
		return secureKey;
	}

	public void setSecureKey(String secureKey) {
		this.secureKey = secureKey;
	}

	public String getSystemName() {
		return systemName;
	}

	public void setSystemName(String systemName) {
		this.systemName = systemName;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public MobileMap getMobileMap() {
		return mobileMap;
	}

	public void setMobileMap(MobileMap mobileMap) {
		this.mobileMap = mobileMap;
	}
}
