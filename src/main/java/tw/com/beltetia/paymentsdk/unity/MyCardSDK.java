/*
 * Bridges Unity and a payment activity: static methods called from Unity fill one shared Intent
 * aimed at PSDKActivity with extras, and StartPayment launches it with request code 9999.
 * onActivityResult then sends the outcome back to the Unity object named in StartPayment, as
 * PayCompleted with the PaySdkResult string or as PayCancel. The statics act and intent are only
 * assigned in onCreate, so every static entry point must be called after this activity has been
 * created.
 */
package tw.com.beltetia.paymentsdk.unity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import tw.com.beltetia.paymentsdk.PSDKActivity;

public class MyCardSDK extends UnityPlayerActivity {

	/**
	 * The running instance, set in onCreate; used to start the payment activity and to post UI
	 * work.
	 */
	static Activity act = null;
	/**
	 * One Intent reused by every call, so extras set earlier stay on it for later launches unless
	 * overwritten.
	 */
	private static Intent intent = null;
	/**
	 * Unity object name that receives the result messages; set by StartPayment and read in
	 * onActivityResult.
	 */
	private static String GameObject = null;

	/**
	 * Unity端設定是否是充測環境
	 * @param _isBeta Unity設定是否是充測環境
	 */
	public static void setIsBeta(boolean _isBeta) {
		Log.e("Unity","setIsBeta()aaaaaaaaaaa");
		intent.putExtra("isBeta", _isBeta);
		Log.e("Unity","setIsBeta()bbbbbbbbbbb");
	}

	/**
	 * Unity端設定參數
	 * @param _str Unity設定的內容參數
	 */
	public static void setParameter(String... _str) {
		Log.e("Unity", "MyCardSDK java- setParameter()");
		if(_str != null)
		{
			// Count holds the number of values and ParamN the value at index N; for example
			// ("a","b") gives Count=2, Param0="a", Param1="b". A later, shorter call updates Count
			// but leaves higher ParamN keys from earlier calls on the shared intent.
			intent.putExtra("Count", _str.length);
			for(int i=0; i<_str.length; i++)
			{
				intent.putExtra("Param"+i, _str[i]);
			}
		}
	}


	/**
	 * WebView建立測試
	 */
	public static void CreateWebViewTest()
	{
		Log.e("Unity", "MyCardSDK java- CreateWebViewTest()");
		// WebView must be created on the UI thread, so the work is posted with runOnUiThread.
		act.runOnUiThread(new Runnable() {
			public void run() {
				WebView  browser=new WebView (act);
			}
		});
	}

    /**
     * 開始進行SDK支付流程
     * @param gameObject 接收結果的Unity物件名稱
	 * @param isTest 是否為測試環境
     * @param _authCode 授權碼
     */
	public static void StartPayment(String gameObject, boolean isTest, String _authCode)
	{
		Log.e("Unity", "MyCardSDK java- StartPayment()");
		// Stored before launching so that onActivityResult knows which Unity object to notify.
		GameObject = gameObject;
		Log.e("Unity", "MyCardSDK GameObject："+GameObject);
		intent.putExtra("AuthCode", _authCode);
		intent.putExtra("isTest", isTest);
		Log.e("Unity", "MyCardSDK startActivityForResult start");
		// The result arrives in onActivityResult under the same 9999 code.
		act.startActivityForResult(intent, 9999);
		Log.e("Unity", "MyCardSDK startActivityForResult End");
	}

	/**
	 * 顯示Server API呼叫後的回傳內容
	 * @param _api_name 回傳內容的標題
	 * @param _msg 回傳內容的內容
	 */
	public static void ShowDialog(final String _api_name, final String _msg)
	{
		Log.e("Unity", "MyCardSDK java- ShowDialog Call");
		final String msg = _msg;
		final String api_name = _api_name;
		
		// Dialogs must be built and shown on the UI thread; Unity calls arrive on another thread.
		act.runOnUiThread(new Runnable() {
			  public void run() {
				  AlertDialog.Builder builder = new AlertDialog.Builder(MyCardSDK.act);
				  builder.setMessage(msg);
				  builder.setTitle("Server API:"+api_name);
				  // The listener is empty; the click only closes the dialog.
				  builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int which) {

				  }
				  });
				  builder.create().show();
				  
			  }
			});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		act = this;
		// Created once per activity creation; any extras set before this point would be lost with
		// the old Intent.
		intent = new Intent(act,PSDKActivity.class);
		Log.e("Unity", "MyCardSDK java- onCreate");
	}

	@Override 
	public void onStart(){
		super.onStart();
		Log.e("Unity", "MyCardSDK java- onStart()");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		Log.e("Unity", "MyCardSDK java- onActivityResult Call");
		Log.e("Unity", "requestCode = "+requestCode);
		Log.e("Unity", "resultCode = "+resultCode);

		// Results for any other request code are passed to the superclass only and never reach
		// Unity.
		if(requestCode == 9999)
		{
			// Any result other than RESULT_OK, including a plain back press, is reported to Unity
			// as PayCancel.
			if(resultCode == RESULT_OK)
			{
				Log.e("Unity", "PaySdkResult = "+intent.getStringExtra("PaySdkResult"));
				UnityPlayer.UnitySendMessage(GameObject, "PayCompleted", intent.getStringExtra("PaySdkResult"));
			}
			else
			{
				Log.e("Unity", "取消交易等... ");
				UnityPlayer.UnitySendMessage(GameObject, "PayCancel", "Pay Cancel");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
