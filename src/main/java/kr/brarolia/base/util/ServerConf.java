/*
 * Provides one lazily created shared instance, guarded by a double-checked lock. getHomeDir finds
 * the folder of the deployed web application from where this class was loaded.
 */
package kr.brarolia.base.util;

import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;

public class ServerConf {
	
	private static ServerConf instance = null;
	
	private static String homeDir = null;

	public static ServerConf getInstance() {
		System.out.println("getInstance::::");
		if(instance == null){
			synchronized (ServerConf.class) {
				if(instance ==null){
					instance = new ServerConf();
				}
			}
		}
		System.out.println("getInstance::::end");
		return instance;
	}
	
	public String getHomeDir(){
		
		System.out.println("getHomeDir::::");
		
		try {
			ProtectionDomain protCurrent = ServerConf.class.getProtectionDomain();
			CodeSource cs = protCurrent.getCodeSource(); 
			URL url = cs.getLocation();
			String path = url.toURI().getPath();
			// For example, "/srv/app/WEB-INF/classes/" gives "/srv/app/". When there is no WEB-INF
			// or the lookup throws, the earlier static value is returned, which is null on the
			// first call.
			int index = path.indexOf("WEB-INF");
			if(index!=-1) homeDir = path.substring(0,index);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		System.out.println("getHomeDir::::end");
		return homeDir;
	}
}
