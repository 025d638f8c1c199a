/*
 * Spring component whose fields are injected from property placeholders and read through getters.
 * resource.https_force_yn and resource.https_port default to "N" and "443" when unset, while the
 * other four keys have no default.
 */
package kr.brarolia.base.dto;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class MspConstDto {
	
	@Value("${server.session.filter}")
	private String SERVER_SESSION_FILTER;
	
	/**
	 * Spring converts the property text to a boolean during injection.
	 */
	@Value("${server.session.use}")
	private boolean SERVER_SESSION_USE;
	
	@Value("${msp.system.license.key}")
	private String LICENSE_KEY;
	
	@Value("${resource.download_url}")
	private String RESOURCE_DOWNLOAD_URL;

	@Value("${resource.https_force_yn:N}")
	private String HTTPS_FORCE_YN;

	/**
	 * Kept as a String, not parsed as a number.
	 */
	@Value("${resource.https_port:443}")
	private String HTTPS_PORT;
	
	public String getSERVER_SESSION_FILTER() {
		return SERVER_SESSION_FILTER;
	}
	
	public boolean getSERVER_SESSION_USE() {
		return SERVER_SESSION_USE;
	}
	
	public String getLICENSE_KEY() {
		return LICENSE_KEY;
	}
	
	public String getRESOURCE_DOWNLOAD_URL() {
		return RESOURCE_DOWNLOAD_URL;
	}

	public String getHTTPS_FORCE_YN() {
		return HTTPS_FORCE_YN;
	}

	public String getHTTPS_PORT() {
		return HTTPS_PORT;
	}

	
	@Override
	public String toString() {
		// HTTPS_FORCE_YN and HTTPS_PORT are left out of this text.
		return this.getClass().getName() + " [SERVER_SESSION_FILTER=" + SERVER_SESSION_FILTER + ", SERVER_SESSION_USE="
				+ SERVER_SESSION_USE + ", LICENSE_KEY=" + LICENSE_KEY + ", RESOURCE_DOWNLOAD_URL="
				+  RESOURCE_DOWNLOAD_URL + "]";
	}	
	
}
