/*
 * A Spring component that resolves message keys through the injected MessageSource under a fixed
 * Korean locale. A missing key is replaced with the text of "error.system.message.notfound", and
 * the first two overloads also append the requested key in brackets.
 */
package kr.brarolia.base.util;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.NoSuchMessageException;
import org.springframework.stereotype.Component;

@Component("mspMessageClient")
public class MessageClient {
	@Autowired
	private MessageSource messageSource;
	
	
	private final Logger logger = LoggerFactory.getLogger(this.getClass());
	
	public String getMessage(String key){
		
		Locale currentLocale = this.getCurrentLocale();
		
		String message = null;

		try {
			
			message = messageSource.getMessage(key, null, currentLocale);
			
		} catch (NoSuchMessageException e) {
			
			e.printStackTrace();
			
			// For example, a missing key "x.y" gives the not-found text with "No Message Code!!!"
			// as argument {0}, followed by "[x.y]". If the not-found key is also missing, this
			// lookup throws.
			message = messageSource.getMessage("error.system.message.notfound", new String[] {"No Message Code!!!" }, currentLocale) + "[" + key + "]";
			
		}
		
		logger.debug("error_key is {}", key);
		logger.debug("error_message is {}", message);
		
		return message;
	}
	
	public String getMessage(String key, Object[] args){
		
		Locale currentLocale = this.getCurrentLocale();
		
		String message = null;

		try {
			
			message = messageSource.getMessage(key, args, currentLocale);
			
		} catch (NoSuchMessageException e) {
			
			e.printStackTrace();
			
			message = messageSource.getMessage("error.system.message.notfound", new String[] {"No Message Code!!!" }, currentLocale) + "[" + key + "]";
			
		}
		
		logger.debug("error_key is {}", key);
		logger.debug("error_message is {}", message);
		
		return message;
	}
	
	
	/**
	 * Uses the caller's locale instead of the fixed one. On a miss it returns the not-found text
	 * with no arguments, does not append the key, and does not log.
	 */
	public String getMessage(String key, Locale currentLocale){
		
		try {
			
			return messageSource.getMessage(key, null, currentLocale);
			
		} catch (NoSuchMessageException e) {
			
			return messageSource.getMessage("error.system.message.notfound", null, currentLocale);
			
		}
		
	}
	
	private Locale getCurrentLocale(){
		
		// Always builds ko_KR, so the locale of the request plays no part in the lookup.
		return new Locale("ko", "kr");
		
	}
}
