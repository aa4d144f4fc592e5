/*
 * Holds the server's resource path names, including the user login and logout paths, as public
 * static strings that are not final, so any caller can reassign them.
 */
package com.lanvedor.going.http;

public class RequestMethod {

	
	/** Subject */
	public static String subject = "subject";                  
	
	/** User */
	public static String user = "user";                  

	/** Zixinbi */
	public static String zixinbi = "zixinbi"; 
	
	/** User Login */
	public static String user_login = "user/login"; 
	
	/** User Logout */
	public static String user_logout = "user/logout"; 
	
	/** feedback */
	public static String feedback = "feedback"; 
}
