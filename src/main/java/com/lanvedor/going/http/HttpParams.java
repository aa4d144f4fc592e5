package com.lanvedor.going.http;

import com.lanvedor.going.utils.Params;
import com.lanvedor.going.utils.RegexpUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpParams {


	/**
	 * Builds "url?k1=v1&k2=v2". Returns "" if url or map is null. An empty map returns url
	 * unchanged, because the trailing "?" is cut off. Key order follows HashMap iteration, so it
	 * is not guaranteed.
	 */
	public static String getURL(String url, HashMap<String, String> map) {
		if (url != null && map != null) {
			StringBuffer sb = new StringBuffer(url);
			sb.append("?");
			Iterator<?> it = map.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next().toString();
				sb.append(key);
				sb.append("=");
				String tmp = map.get(key);
				// Only values that RegexpUtils.isHanZi accepts are URL-encoded; every other value
				// and every key is appended raw. The one-argument URLEncoder.encode uses the
				// platform default charset.
				if (RegexpUtils.isHanZi(tmp)) {
					tmp = URLEncoder.encode(tmp);
				}
				sb.append(tmp);
				sb.append("&");
			}
			String s = sb.toString();
			// Drops the final "&" (or the lone "?" when the map is empty). For example, "a?x=1&"
			// becomes "a?x=1".
			return s.substring(0, s.length() - 1);
		} else {
			return "";
		}
	}

	/* 
***** Begin class Subject
*/
	/**
	 * 创建Subject的json
	 * @param user_id	用户id
	 * @param goal_name	目标名称
	 * @param days_goal	目标天数(未使用,固定为21)
	 * @param days_work	已坚持天数(未使用,固定为0)
	 * @param des		目标描述
	 * @return
	 */
	public static JSONObject getJson_CreateSubject(String user_id,String goal_name,String days_goal, String days_work, String des){
		// The days_goal and days_work arguments are ignored. The body always sends 21 and 0 as
		// JSON numbers.
		JSONObject jsonbody = new JSONObject();

		try {
			jsonbody.put("user_id", user_id);    					//"user_id": "user_id",   
			jsonbody.put("goal_name", goal_name);
			jsonbody.put("days_goal", Params.DAYS_GOAL);
			jsonbody.put("days_work", 0);
			jsonbody.put("des", des);    							//"des": ""   
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonbody;
	}
	
	/**
	 * Both values are sent as JSON strings, not numbers.
	 */
	public static JSONObject getJson_UpdateSubject(String days_work,String is_done){
		JSONObject jsonbody = new JSONObject();

		try {
			jsonbody.put("days_work", days_work);
			jsonbody.put("is_done", is_done);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonbody;
	}
	
	/* 
	***** Begin class Zixinbi
	*/
	/**
	 * 修改zixinbi
	 * @param zixinbi	自信币
	 * @return
	 */
	public static JSONObject getJson_UpdateZixinbi(String zixinbi){
		JSONObject jsonbody = new JSONObject();

		try {
			jsonbody.put("zixinbi", zixinbi);    					//"zixinbi": "zixinbi",   
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonbody;
	}


	/* 
***** Begin class User
*/
	/**
	 * 注册
	 * @param username		用户名
	 * @param password		密码
	 * @param nickname		昵称
	 * @param zixinbi		自信币
	 * @return
	 */
	public static JSONObject getJson_CreateUser(String username,String password,String nickname, String zixinbi){
		JSONObject jsonbody = new JSONObject();

		try {
			jsonbody.put("username", username);    						//"username": "username",   
			jsonbody.put("password", password);    						//"password": "password",   
			jsonbody.put("nickname", nickname);    						//"nickname": "nickname",   
			jsonbody.put("zixinbi", zixinbi);    						//"zixinbi": "zixinbi",  
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonbody;
	}
	
	/* 
	***** Begin class User
	*/
	/**
	 * 登录
	 * @param username		用户名
	 * @param password		密码
	 * @return
	 */
	public static JSONObject getJson_UserLogin(String username,String password){
		JSONObject jsonbody = new JSONObject();

		try {
			jsonbody.put("username", username);    						//"username": "username",   
			jsonbody.put("password", password);    						//"password": "password",   
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonbody;
	}


	/* 
	***** Begin getUrl_Subject
	*/
	/**
	 * 用户所有目标subject url
	 * @param url
	 * @param user_id	用户id
	 * @return
	 */
	public static String getUrl_Subject(String url,String user_id){
		// Produces url?filter={"where":{"user_id":...}}, so only that user's subjects are
		// selected.
		JSONObject jsonbody = new JSONObject();

		try {
			JSONObject jsonfilter = new JSONObject();
			jsonfilter.put("user_id",user_id); 
			jsonbody.put("where", jsonfilter);							//filter=xxx
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//转成字符串
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("filter", jsonbody.toString());


		return getURL(url, params);
	}
	/* 
	***** Begin getUrl_OrderZixinbi
	*/
	/**
	 * 按自信币排序 url
	 * @param url
	 * @return
	 */
	public static String getUrl_OrderZixinbi(String url,int num){
		JSONObject jsonbody = new JSONObject();

		try {
			jsonbody.put("limit", num);	
			// The field and direction are separated by a tab character, and the server receives it
			// inside the filter value. Highest zixinbi comes first, and at most num rows are
			// returned.
			jsonbody.put("order", "zixinbi\tDESC");	
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//转成字符串
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("filter", jsonbody.toString());

		return getURL(url, params);
	}
	
	/* 
	***** Begin getUrl_OrderSign
	*/
	/**
	 * 按打卡天数排序 url
	 * @param url
	 * @return
	 */
	public static String getUrl_OrderSign(String url,int num){
		JSONObject jsonbody = new JSONObject();

		try {
			// Each returned user embeds its subjects. The includefilter below limits these to 1
			// per user, the one with the highest days_work.
			jsonbody.put("include", "subjects");				

			JSONObject jsonfilter1 = new JSONObject();
			jsonfilter1.put("limit", 1);	
			jsonfilter1.put("order", "days_work\tDESC");
			JSONObject jsonfilter2 = new JSONObject();
			jsonfilter2.put("subjects", jsonfilter1 ); 
			jsonbody.put("includefilter",jsonfilter2 );		//filter=xxx
		} catch (JSONException e) {
			e.printStackTrace();
		}

		//转成字符串
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("filter", jsonbody.toString());


		return getURL(url, params);
	}

	/* 
	***** Begin class feedback
	*/
	/**
	 * 意见反馈
	 * @param user_id
	 * @param username
	 * @param nickname
	 * @param words
	 * @return
	 */
	public static JSONObject getJson_CreateFeedback(String user_id,String username,String nickname,String words){
		JSONObject jsonbody = new JSONObject();

		try {
			jsonbody.put("user_id", user_id);    						//"user_id": "user_id",   
			jsonbody.put("username", username);    						//"username": "username",   
			jsonbody.put("nickname", nickname);    					//"nickname": "nickname",   
			jsonbody.put("words", words);    						//"words": "words",  
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonbody;
	}

}
