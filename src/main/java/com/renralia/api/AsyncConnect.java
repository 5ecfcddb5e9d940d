/*
 * Runs one HTTP request off the UI thread. It sends a GET when there is no JSON, a POST with the
 * JSON, or a call with no response when responseFlag is false. Callers read getResult, isRetry and
 * isFinish after the task runs. The copy constructor builds a fresh task with the same request,
 * because an AsyncTask executes only once. When errorCode is set, onPostExecute handles failures
 * with retry or exit dialogs, counted in the shared ApiGameData.connectRetryCount.
 */
package com.renralia.api;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.renralia.define.define;
import com.renralia.g.fkshu.en.MainView;

import java.io.FileNotFoundException;

import org.json.JSONObject;

class AsyncConnect extends 
	AsyncTask<Void, Void, Boolean>
{
	private boolean retryFlag;
	private boolean finishFlag;
	private boolean responseFlag;
	
	private byte[] result;
	
	private String path;
	private boolean aFlag;
	private Integer errorCode;
	private JSONObject Jsondata;
	
	AsyncConnect( 
		String path ,
		boolean aFlag ,
		Integer code , 
		JSONObject Jsondata
	)
	{
		super();
		
		this.path = path;
		this.aFlag = aFlag;
		errorCode = code;
		
		this.Jsondata = Jsondata;
		
		result = null;
		retryFlag = false;
		finishFlag = false;
		
		responseFlag = true;
	}
	
	AsyncConnect( 
		String path ,
		boolean aFlag ,
		Integer code , 
		JSONObject Jsondata , 
		boolean responseFlag
	)
	{
		super();
		
		this.path = path;
		this.aFlag = aFlag;
		errorCode = code;
		
		this.Jsondata = Jsondata;
		
		result = null;
		retryFlag = false;
		finishFlag = false;
		
		this.responseFlag = responseFlag;
	}
	
	/**
	 * This copies only the request settings, so the result and both flags start cleared for the
	 * new attempt.
	 */
	AsyncConnect(
		AsyncConnect aConnect
	)
	{
		super();
		
		path = aConnect.path;
		aFlag = aConnect.aFlag;
		errorCode = aConnect.errorCode;
		Jsondata = aConnect.Jsondata;
		responseFlag = aConnect.responseFlag;
		
		result = null;
		retryFlag = false;
		finishFlag = false;
	}
	
	@Override
	protected Boolean doInBackground( Void... params ) 
	{	
		try
		{
			if( responseFlag )
			{				
				if( Jsondata == null )
					result = ApiConnectMgr.httpGet( path , aFlag );
				else
					result = ApiConnectMgr.httpPost( path , aFlag , Jsondata );				
			}
			else
				ApiConnectMgr.httpVoid( path , aFlag , Jsondata );
		}
		catch( FileNotFoundException e )
		{
			// A FileNotFoundException counts as success, but it sets finishFlag so the caller
			// stops.
			finishFlag = true;
			return true;
		}
		catch( Exception e )
		{			
			// With no errorCode, no dialog will be shown, so the retry or finish decision is made
			// here against the shared count of 3.
			if( errorCode == null )
			{
				if( ApiGameData.connectRetryCount < 3 )
					retryFlag = true;
				else
					finishFlag = true;				
			}					
			return false;
		}
		
		return true;
	}

	@Override
	protected void onPostExecute( Boolean result )
	{
		// On a failure with an errorCode, counts 0, 1 and 2 each show a retry dialog and then add
		// one, and at 3 the exit dialog appears. Any success resets the count to 0. A failure
		// without an errorCode leaves the count unchanged.
		if( !result && errorCode != null )
		{
			if( ApiGameData.connectRetryCount < 3 )
			{
				createRetryDialog().show();
				++ApiGameData.connectRetryCount;
			}
			else
			{
				createFinishDialog().show();				
			}
		}
		else
			if( result )
				ApiGameData.connectRetryCount = 0;
	}
	
	public byte[] getResult()
	{
		return result;
	}
	
	public boolean isRetry()
	{
		return retryFlag;
	}
	
	public boolean isFinish()
	{
		return finishFlag;
	}
	
	private AlertDialog createRetryDialog()
	{		
		AlertDialog.Builder alertDialogBuilder =
			new AlertDialog.Builder( ApiPackageMgr.getAppKoiGame() );
		
		alertDialogBuilder
			.setMessage( define.CONNECT_RETRY + "(" + errorCode + ")" );
		
		alertDialogBuilder
			.setPositiveButton(
				define.COMMON_YES ,
				new DialogInterface.OnClickListener() {
					public void onClick(
						DialogInterface dialog ,
						int which
					)
					{	
						// The caller sees this through isRetry and runs the request again.
						retryFlag = true;
					}
				}
			);
		
		alertDialogBuilder
			.setNegativeButton(
				define.COMMON_NO ,
				new DialogInterface.OnClickListener() {
					public void onClick(
						DialogInterface dialog ,
						int which
					)
					{
						finishApplication();
					}
				}
			);
		
		// The dialog cannot be cancelled, so the user must pick retry or exit. The finish dialog
		// below can be dismissed without exiting.
		alertDialogBuilder.setCancelable( false );
		
		return alertDialogBuilder.create();
	}
	
	private AlertDialog createFinishDialog()
	{		
		AlertDialog.Builder alertDialogBuilder =
			new AlertDialog.Builder( ApiPackageMgr.getAppKoiGame() );
		
		alertDialogBuilder
			.setMessage( define.CONNECT_ERROR + "(" + errorCode + ")" );
		
		alertDialogBuilder
			.setPositiveButton(
				define.COMMON_OK ,
				new DialogInterface.OnClickListener() {
					public void onClick(
						DialogInterface dialog ,
						int which
					)
					{
						finishApplication();
					}
				}
			);
		
		alertDialogBuilder.setCancelable( true );
		
		return alertDialogBuilder.create();
	}

	/**
	 * This stops the MainView loop flag, finishes the activity and kills the process, so nothing
	 * runs after it.
	 */
	private void finishApplication()
	{
		MainView.thread = false;				
		ApiActivityMgr.getActivity().finish();
    	android.os.Process.killProcess( android.os.Process.myPid() );
	}
}
