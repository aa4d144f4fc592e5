package com.lanvedor.going.entity;

import org.json.JSONObject;

/**
 * A user as the server answers it; zixinbi may arrive as a string, which optInt reads too.
 */
public class User {
	private String nickname;
	private int zixinbi;

	public User(JSONObject json) {
		this.nickname = json.optString("nickname");
		// A missing or non-numeric zixinbi gives 0.
		this.zixinbi = json.optInt("zixinbi");
	}

	public String getNickname() {
		return nickname;
	}

	public int getZixinbi() {
		return zixinbi;
	}
}
