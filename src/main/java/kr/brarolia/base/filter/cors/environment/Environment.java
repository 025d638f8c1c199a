/*
 * Read access to configuration values, by single key or all at once.
 */
package kr.brarolia.base.filter.cors.environment;

import java.util.Properties;

public interface Environment {
	
	public String getProperty(String key);
	
	public Properties getProperties();	

}
