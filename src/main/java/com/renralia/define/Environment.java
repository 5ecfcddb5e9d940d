package com.renralia.define;

/**
 * 接続先環境. getIdx selects the host in define's three-entry lists (URL_DOMAIN_LIST,
 * PREF_USERID_LIST, URL_MAIL_REGIST ...): 0 live, 1 test (qa), 2 staging (preview).
 */
public enum Environment {
	ACTUAL(0),
	TEST(1),
	STAGING(2);

	private int idx;

	private Environment(int idx) {
		this.idx = idx;
	}

	public int getIdx() {
		return idx;
	}
}
