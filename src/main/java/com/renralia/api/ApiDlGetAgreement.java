/*
 * Checks and registers the user's terms agreement by posting ApiGameData.account as dlap_uid to
 * the two policy URLs in ApiDlConnectData. policyAgreementCheck chains checkPolicyAgreement with
 * readCallBackAgreementData, and policyAgreementReg calls regPolicyAgreement and drops its reply.
 * Both request methods call ApiPreferences.loadAplUid before reading the account.
 */
package com.renralia.api;

import com.renralia.define.define;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 規約同意状態チェッククラス<br/>
 * JSON形式<br/>
 * 
 */
public class ApiDlGetAgreement{


	/**
	 * 規約同意状態チェック<br/>
	 * 
	 * @return 同意フラグが0:TRUE  それ以外・失敗:FALSE 
	 */
	public static boolean policyAgreementCheck() {
		// A null reply, a JSON error or a missing flag all yield false.
		try {
			byte[] callBackData = checkPolicyAgreement();
			if (callBackData != null) {
				return readCallBackAgreementData(callBackData);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void policyAgreementReg(){

	try {		
		regPolicyAgreement();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	/**
	 * 規約同意状態データチェック
	 * 
	 * @param callBackData   規約同意状態チェック結果
	 * @return 同意フラグが0:TRUE / それ以外:FALSE
	 */
	protected static boolean readCallBackAgreementData(byte[] callBackData) throws UnsupportedEncodingException , JSONException {
		
		try {
			JSONObject jsonObject = null;

			boolean flag = false;
			
			try {
				jsonObject = ApiCreateWiget.returnEncodingCode(callBackData);

				// データが入っている
				if (jsonObject != null) {
					if (jsonObject.has(define.AGREEMENT_PARAM)) {

						// Only exactly 0 counts as agreed; a reply without the key leaves flag
						// false.
						int agreementFlag = jsonObject.optInt(define.AGREEMENT_PARAM);
						ApiTraceLog.LogV("************getStatus************");
						ApiTraceLog.LogV("agreementFlag:" + agreementFlag);
						ApiTraceLog.LogV("*********************************");
						if (agreementFlag == 0)
							flag = true;
						else
							flag = false;
					}
				}
			} catch (Exception e) {
				// Decoding errors are swallowed here, so in practice this method returns false
				// instead of throwing.
				e.printStackTrace();
			}
			return flag;
		} catch (Throwable t) {
			throw t;
		}
	}


	/**
	 * 規約同意状態チェック通信
	 * 
	 * @return 受信データ
	 */
	public static byte[] checkPolicyAgreement()   throws JSONException  {
		JSONObject jsonData = new JSONObject();

		ApiPreferences.loadAplUid();
		// データ取得
		jsonData.put("dlap_uid", ApiGameData.account);
		return ApiConnectMgr.httpPostData(ApiDlConnectData.url_policy_check_agreement, true, 2013,jsonData);

	}
	
	
	/**
	 * 規約同意登録通信
	 * 
	 * @return 受信データ
	 */
	public static byte[] regPolicyAgreement()   throws JSONException  {
		JSONObject jsonData = new JSONObject();
		byte[] getData = null;

		ApiPreferences.loadAplUid();
		// データ取得
		try {
			jsonData.put("dlap_uid", ApiGameData.account);
			// The empty catch swallows any Exception, leaving getData null; only non-Exception
			// throwables such as Errors are rethrown.
			getData =  ApiConnectMgr.httpPostData(ApiDlConnectData.url_policy_reg_agreement, true, 2013,jsonData);
		} catch (Exception e) {
		} catch (Throwable t) {
			throw t;
		}
		
		return getData;

	}
	

}
