/*
 * Runs one in-app purchase for a product named by the launching intent, and wraps the store
 * purchase between two server calls. IabHelper setup starts from onResume, and its success
 * callback posts to the receipt-start URL. That reply supplies buy_temp_data and a purchase_id for
 * the store's buy flow. onActivityResult, or the already-owned branch, then posts the purchase
 * data, signature and buy_temp_data to the receipt-finish URL. BillingDataDto carries the product
 * number and receipt strings between these asynchronous steps, and each outcome ends in
 * billingBack.
 */
package com.renralia.api.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.renralia.api.ApiConnectMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.api.billing.util.BillingDataDto;
import com.renralia.api.billing.util.HttpPostHandler;
import com.renralia.api.billing.util.HttpPostTask;
import com.renralia.api.billing.util.IabHelper;
import com.renralia.api.billing.util.IabPurchase;
import com.renralia.api.billing.util.IabResult;
import com.renralia.g.fkshu.en.AppKoiGame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BillingMain extends Activity {


    /**
     * Intent extra keys, read through getExtras() in onCreate, so the launching intent must carry
     * both.
     */
    private static final String	PRODUCT_NUMBER		= "PRODUCT_NUMBER";
	private static final String DLAP_UID			= "DLAP_UID";
    private ProgressDialog		_progressDialog		= null;
    /**
     * A new helper is created in each setupBilling call and released in onDestroy.
     */
    private IabHelper 			_billingHelper 		= null;
    /**
     * Becomes true only after IabHelper setup succeeds, and together with _responseFlag it gates
     * setupBilling in onResume. This matters because onResume runs again when the store's purchase
     * screen returns.
     */
    private boolean				_setUpFlag			;
    private boolean				_responseFlag 		;
	private boolean				_reBillingFlag		;

	/**
	 * These display texts are empty until switchMessage fills them in onCreate, before any dialog
	 * can read them.
	 */
	private String				MESSAGE_CONNECTION		= "";
	private String				MESSAGE_ERROR			= "";
	private String				MESSAGE_PURCHASE_FAIL 	= "";
	private String				MESSAGE_UNEXPECTED_ERROR= "";
	private String				MESSAGE_PURCHASE_CANCEL = "";
	private String				MESSAGE_PURCHASE_SUCCESS= "";
	private String				MESSAGE_BOUGHT_SUCCESS	= "";
    private String				MESSAGE_CONFIRM			= "";
    private String				MESSAGE_RESUME_PROCESS	= "";

    /**
     * These fields are static, so the values from the latest onCreate are shared by every instance
     * and read later when the POST parameters are built.
     */
    private static String		productNumber			;
	private static String		dlap_uid				;
    /**
     * Request code passed to startBuyFlow; onActivityResult only stores the receipt and calls the
     * finish API when the result carries this code.
     */
    public  final static int	ACTION_CHARGE_REQUEST	= 1;
    /**
     * Parsed into the data URI of the intent that billingBack uses to reopen the game.
     */
    private static final String	SITEM					= "CHARCTOR_SELECT_SKIP";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //遷移元アクティビティから渡された引数を取得
        productNumber	= (String) getIntent().getExtras().get(PRODUCT_NUMBER);
		dlap_uid		= (String) getIntent().getExtras().get(DLAP_UID);
        // Stored in BillingDataDto because postStartApi's callback reads the product number from
        // there when it starts the buy flow.
        BillingDataDto.setProductNumber(productNumber);

        _setUpFlag		= false;
        _responseFlag 	= false;

        // Must run before onResume, because setupBilling puts MESSAGE_CONNECTION into its progress
        // dialog.
        switchMessage(getApplicationContext());

    };


    @Override
	public void onResume() {
    	super.onResume() ;
    	if(!_setUpFlag && !_responseFlag){
    		setupBilling();
    	};
    };



    @Override
    public void onDestroy() {
    	super.onDestroy() ;
    	// The null check covers a helper that was never created or was already cleared.
    	if(_billingHelper != null){
    		_billingHelper.dispose() ;
    	};
    	_billingHelper = null;
    };



    /**
     * Leaves the purchase flow by starting AppKoiGame with a VIEW action and SITEM as data, then
     * finishing this activity; success and error paths alike end here.
     */
    public void billingBack(boolean purchaseFlag){
    	Uri uri = Uri.parse(SITEM);
		Intent intent = new Intent(getApplicationContext(), AppKoiGame.class);
		intent.setData(uri);
		intent.setAction("android.intent.action.VIEW");
		ApiTraceLog.LogD("returnActivity : " + String.valueOf(AppKoiGame.class)) ;
		ApiTraceLog.LogD("returnIntent : " + intent) ;
		startActivity(intent);
	    finish();
    }



    @SuppressWarnings("deprecation")
	private void setupBilling() {

        // The spinner is cancelled in the setup success callback just before the server start
        // call.
        _progressDialog = new ProgressDialog( this );
        _progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        _progressDialog.setMessage(MESSAGE_CONNECTION);
        _progressDialog.show();


        _billingHelper = new IabHelper( this );
        _billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished( IabResult result ) {
                // A failed setup shows no dialog and sends the user straight back to the game.
                if ( !result.isSuccess() ){
        			billingBack(false);
                } else {
                	_setUpFlag = true;
                	_progressDialog.cancel() ;
                	startBuyFlow() ;
                };
            }
        });
    }



	/**
	 * The store purchase itself only starts once the server's start call has answered, inside
	 * postStartApi's handler.
	 */
	private void startBuyFlow() {
		postStartApi();
	}



	@SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        super.onActivityResult( requestCode, resultCode, data ) ;
        // A missing RESPONSE_CODE reads as 0, the success branch. For example, 0 with request code
        // 1 stores the receipt, 1 returns silently, and any other value such as 6 shows the
        // cancel-text error dialog.
        int responseCode = data.getIntExtra( "RESPONSE_CODE", 0 ) ;

        // 0: 正常終了 / 1: ユーザーキャンセル
        if (responseCode == 0) {
        	if (ACTION_CHARGE_REQUEST == requestCode) {
            	// Kept in BillingDataDto because postFinishApi reads the receipt from there rather
            	// than from parameters.
            	BillingDataDto.setPurchaseData(data.getStringExtra( "INAPP_PURCHASE_DATA" )) ;
            	BillingDataDto.setSignatureData(data.getStringExtra( "INAPP_DATA_SIGNATURE" )) ;

            	// Missing or empty purchase data or signature is treated like a cancellation, so
            	// the finish call is not made.
            	if (BillingDataDto.getPurchaseData() == null || BillingDataDto.getSignatureData() == null ||
            			BillingDataDto.getPurchaseData().length() == 0 || BillingDataDto.getSignatureData().length() == 0) {
                    showErrorDialog(MESSAGE_ERROR,MESSAGE_PURCHASE_CANCEL);
            		return ;
            	};

            	postFinishApi() ;
            };
        }else if (responseCode == 1) {
			billingBack(false);
		}else{
            showErrorDialog(MESSAGE_ERROR,MESSAGE_PURCHASE_CANCEL);
		};
    };



    private void postStartApi() {

        // 取得処理終了時の処理を決める
 		HttpPostHandler handler = new HttpPostHandler() {
 			@Override
 			public void onPostSuccess(String response) {
 				ApiTraceLog.LogD("PostStartResuponse : " + response );
 				boolean ret;
 			    // The raw body is decoded by ApiConnectMgr.decodeGetString before it is parsed as
 			    // JSON.
 			    String returnJson = ApiConnectMgr.decodeGetString(response);
 				ApiTraceLog.LogD("decodeGetString : " + returnJson );
 				try {
 					JSONObject jsonObj = new JSONObject(new String(returnJson));
                    // The reply counts as success unless "result" is "0" or "false". For example,
                    // {"result":"1","buy_temp_data":"x","purchase_id":"y"} proceeds, while
                    // {"result":"0"} shows error 202.
                    ret = jsonObj.optString("result") != null && !jsonObj.optString("result").equals("0") && !jsonObj.optString("result").equals("false");
 		        	if (!ret) {
 			    		showErrorDialog(MESSAGE_ERROR,MESSAGE_UNEXPECTED_ERROR + " ERROR:202" );
 				        return ;
 		        	}else{
 						// Saved before the buy flow so postFinishApi can send it back alongside
 						// the receipt.
 						BillingDataDto.setBuyTempData(jsonObj.getString("buy_temp_data"));
 					}
		        	// 購入処理を開始
			        String purchase_id = jsonObj.getString("purchase_id") ;
			        // ACTION_CHARGE_REQUEST routes the store's answer to onActivityResult, and
			        // purchase_id from the start reply is passed as the last argument.
			        int result = _billingHelper.startBuyFlow(BillingMain.this, BillingDataDto.getProductNumber(), ACTION_CHARGE_REQUEST, purchase_id);


			        // 7: 購入済みアイテムあり
			        if(result == 7){
			        	// For an already-owned product, the existing purchase's data and signature
			        	// go to the finish call instead of a new purchase.
			        	IabPurchase iabPurchase = _billingHelper.checkPurchasedItem(BillingDataDto.getProductNumber());
			        	if(iabPurchase != null){
			            	BillingDataDto.setPurchaseData(iabPurchase.getPurchaseData()) ;
			            	BillingDataDto.setSignatureData(iabPurchase.getSignatureData()) ;
			            	postFinishApi() ;
			        	}else{
			    			showErrorDialog(MESSAGE_ERROR,MESSAGE_UNEXPECTED_ERROR);
			        	}
			        }else if(result == 6) {
		        		showErrorDialog(MESSAGE_ERROR,MESSAGE_PURCHASE_FAIL);
		        	};

 				} catch (Exception e) {
		    		showErrorDialog(MESSAGE_ERROR,response);
 				};
 			};
 			@Override
 			public void onPostFailed(String response) {
	    		showErrorDialog(MESSAGE_ERROR,response);
 			};
 		};

 		//apiコールの設定
    	ApiTraceLog.LogD("getUrlStart : " + ApiDlConnectData.url_comfirm_ggl_receipt_start) ;
 		// 取得処理開始
 		HttpPostTask task = new HttpPostTask(this, ApiDlConnectData.url_comfirm_ggl_receipt_start, handler, true);
        // Only the uid is sent to the start URL; the product number is used only locally for the
        // buy flow.
        task.addPostParam("dlap_uid"		, dlap_uid) 								;
 		task.execute();
	}



	private void postFinishApi() {

        // 取得処理終了時の処理を決める
 		HttpPostHandler handler = new HttpPostHandler() {
 			@Override
 			public void onPostSuccess(String response) {
 				ApiTraceLog.LogD("PostFinishResuponse : " + response );
 				boolean ret;
 			    String returnJson = ApiConnectMgr.decodeGetString(response);
 				ApiTraceLog.LogD("decodeGetString : " + returnJson );

		    	try {
     				// Called before the reply is parsed, so it runs for every successful HTTP
     				// reply, whatever its content.
     				ApiTrackRemarketing.trackPurchase();

		    	    JSONObject jsonObj = new JSONObject(new String(returnJson));

                    ret = jsonObj.optString("result") != null && !jsonObj.optString("result").equals("0") && !jsonObj.optString("result").equals("false");
		    	    if (!ret) {
			    		showErrorDialog(MESSAGE_ERROR,MESSAGE_UNEXPECTED_ERROR + " ERROR:203" );
		    	    };

		    	    // getInt throws when give_status is missing or not a number, which ends in the
		    	    // catch dialog. For example, give_status 1 returns to the game through
		    	    // billingBack(true), while 0 shows error 207.
		    	    int giveStatus = jsonObj.getInt("give_status");
		    	    ApiTraceLog.LogD("give_status : " + giveStatus);
		    	    if (giveStatus > 0) {

		    	    	ApiTraceLog.LogD("startConsumeFlow : " + giveStatus) ;

		    	    	billingBack(true);

		    			} else{
				    		showErrorDialog(MESSAGE_ERROR,MESSAGE_UNEXPECTED_ERROR + " ERROR:207" );
		    					return;
		    	    	};

				} catch (Exception e) {
		    		showErrorDialog(MESSAGE_ERROR,response);
				};
 			}
 			@Override
 			public void onPostFailed(String response) {
	    		showErrorDialog(MESSAGE_ERROR,response);
 			}
 		};

		//apiコールの設定
 		ApiTraceLog.LogD("getUrl : " + ApiDlConnectData.url_comfirm_ggl_receipt_finish) ;
 		ApiTraceLog.LogD("purchase_data : " + BillingDataDto.getPurchaseData()) ;
 		ApiTraceLog.LogD("signature_data : " + BillingDataDto.getSignatureData()) ;
 		ApiTraceLog.LogD("buy_temp_data : " + BillingDataDto.getBuyTempData()) ;

 		// 取得処理開始
 		HttpPostTask task = new HttpPostTask(this, ApiDlConnectData.url_comfirm_ggl_receipt_finish, handler, true);
        // All four values come from the static uid and from BillingDataDto, which postStartApi and
        // onActivityResult (or the already-owned branch) filled in earlier.
        task.addPostParam("dlap_uid"		, dlap_uid) 								;
        task.addPostParam("purchase_data"	, BillingDataDto.getPurchaseData())			;
        task.addPostParam("signature_data"	, BillingDataDto.getSignatureData())		;
        task.addPostParam("buy_temp_data"	, BillingDataDto.getBuyTempData()) 			;
 		task.execute();
	}





    /**
     * The dialog cannot be cancelled, so the back key cannot dismiss it. Pressing OK is the only
     * way out, and it always returns to the game with false.
     */
    public void showErrorDialog(final String title,final String message) {
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				billingBack(false);
			}
		});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
    }


    /**
     * Same shape as showErrorDialog, but uses the purchase-success texts and returns with true.
     */
    public void showSuccessDialog() {
    	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(MESSAGE_PURCHASE_SUCCESS);
		alertDialogBuilder.setMessage(MESSAGE_BOUGHT_SUCCESS);
		alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				billingBack(true);
			}
		});
		alertDialogBuilder.setCancelable(false);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
    }



	/**
	 * Picks English or Japanese display texts from the package name, and is called once from
	 * onCreate.
	 */
	private void switchMessage(Context context) {
		// The dot matches any character, so any package name ending in "en" after at least one
		// character picks English. For example, "com.renralia.g.fkshu.en" matches, and a name
		// ending in ".ja" gets the Japanese texts.
		String pattern = ".en$";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(context.getPackageName());
		if(m.find()){
		    MESSAGE_CONNECTION			= "Processing..." ;
		    MESSAGE_ERROR 				= "Error" ;
			MESSAGE_PURCHASE_FAIL		= "Failed to complete purchase." ;
			MESSAGE_UNEXPECTED_ERROR	= "An unexpected error has occurred." ;
			MESSAGE_PURCHASE_CANCEL		= "Purchase has been cancelled." ;
			MESSAGE_PURCHASE_SUCCESS	= "Purchase complete" ;
			MESSAGE_BOUGHT_SUCCESS		= "Purchased." ;
		    MESSAGE_CONFIRM				= "Confirming" ;
		    MESSAGE_RESUME_PROCESS		= "Restarting previously interrupted action." ;
		}else{
			MESSAGE_CONNECTION			= "処理中・・・" ;
			MESSAGE_ERROR 				= "エラー" ;
			MESSAGE_PURCHASE_FAIL		= "購入処理が失敗しました" ;
			MESSAGE_UNEXPECTED_ERROR	= "予期せぬエラーが発生しました。" ;
			MESSAGE_PURCHASE_CANCEL		= "購入処理がキャンセルされました" ;
			MESSAGE_PURCHASE_SUCCESS	= "購入成功" ;
			MESSAGE_BOUGHT_SUCCESS		= "購入しました。" ;
		    MESSAGE_CONFIRM				= "確認" ;
		    MESSAGE_RESUME_PROCESS		= "前回中断した処理を再開します。" ;
		};
	};


};
