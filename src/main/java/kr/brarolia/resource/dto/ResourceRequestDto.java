/*
 * Holds deploy, version and rsp, the same keys AutoUpdate reads from its body map; the accessors
 * store and return values without checks.
 */
package kr.brarolia.resource.dto;

public class ResourceRequestDto {

	private String deploy;
	
	private String version;
	
	private String rsp;

	public void setDeploy(String deploy) {
		this.deploy = deploy;
	}
	public String getDeploy() {
		return deploy;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getVersion() {
		return version;
	}
	public String getRsp() {
		return rsp;
	}
	public void setRsp(String rsp) {
		this.rsp = rsp;
	}
}
