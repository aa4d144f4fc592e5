package com.lanvedor.going.http;

/**
 * Mixes int result codes with user-facing Chinese message strings. 0 means success; 10000–10003
 * are room-join outcomes.
 */
public class ErrorCode {

	/** 返回成功 */
	public static final int ERROR_CODE_SUCCESS = 0;
	
	/** 数据解析异常 */
	public static final String PARSE_DATA_ERROR = "数据解析异常";

	/** 网络连接超时 */
	public static final String CONNECTION_TIMEOUT = "网络连接超时";
	
	/** 上传图片失败 */
	public static final String UPDATE_FAIL = "上传图片失败";

	/** 获取数据失败,请检查是否输入有误，请重试 */
	public static final String GET_DATA_FAIL = "获取数据失败,请检查是否输入有误，请重试";

	/** 当前网络不可用,请检查网络 */
	public static final String IS_NOT_NETWORK = "当前网络不可用,请检查网络";

	/** 服务端异常 */
	public static final String SERVER_ERROR = "服务端异常";

	/** 用户名或者密码不正确 */
	public static final String INVALID_USER_PSW = "用户名或者密码不正确";
	
	
	/** 加入房间成功不用开始战斗 */
	public static final int ERROR_CODE_JOIN_ROOM_SUCCESS = 10000;
	/** 加入房间失败不用开始战斗 */
	public static final int ERROR_CODE_JOIN_ROOM_ERROR_FULL = 10001 ;
	/** 已在房间内不用开始战斗 */
	public static final int ERROR_CODE_HAS_JOIN_ROOM = 10002;
	/** 房间已被解散,回到大厅 */
	public static final int ERROR_CODE_ROOM_DESTROYED = 10003;
}
