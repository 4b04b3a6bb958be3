/*
 * Bridges Google Play in-app billing to a Unity game, reporting each outcome as a JSON message to
 * the Unity object "GoogleInAppPurchase". Initialize must run first. It binds the Play billing
 * service, which sets mService later and asynchronously, and it creates mIapHelper, which the
 * other methods use. A purchase starts in RequestPurchase and ends in mPurchaseFinishedListener,
 * once the host activity forwards its result through activityResult. Consumes end in
 * onConsumeFinishedListener, except RequestConsumeAlready, which only logs.
 */
package com.ZenriVex.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.billing.util.IabHelper;
import com.android.billing.util.IabResult;
import com.android.billing.util.Purchase;
import com.android.vending.billing.IInAppBillingService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GoolgleInAppPurchase
{
	static String sTempToken;

	/**
	 * This stays null until the binding connects and becomes null again on disconnect. Calls made
	 * during those times throw; RequestPurchase turns that into OnPurchaseFail.
	 */
	public IInAppBillingService mService;
	ServiceConnection mServiceConnection = new ServiceConnection() {
	        @Override
	       public void onServiceDisconnected(ComponentName name) {
	           mService = null;
	       }
	
	       @Override
	       public void onServiceConnected(ComponentName name, 
	               IBinder service) {
	           mService = IInAppBillingService.Stub.asInterface(service);
	       }
	};
	
	IabHelper mIapHelper;
	private String PUBLIC_KEY;
	/**
	 * This tags the purchase activity started by launchPurchaseFlow, so its result can be matched
	 * in activityResult.
	 */
	private final int REQUEST_CODE = 1001;
	
	Purchase mPendingPurchase;
	
	public void Initialize(String _base64EncodedPublicKeyString)
    {
		PUBLIC_KEY = _base64EncodedPublicKeyString;
		
    	Activity ac = UnityPlayer.currentActivity;
    	Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
    	// Setting the package makes the intent explicit, which bindService requires on newer
    	// Android versions.
    	serviceIntent.setPackage("com.android.vending");
    	
    	// The binding completes later in onServiceConnected, so mService is still null when
    	// Initialize returns.
    	ac.bindService(serviceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

    	mIapHelper = new IabHelper(ac, PUBLIC_KEY);
        
		mIapHelper.enableDebugLogging(true, "Unity");
		mIapHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				
		        // A failed setup is not reported to Unity; both outcomes end here without further
		        // action.
		        if (!result.isSuccess()) {
		            return;
		        }
			}
        });
    }
	
	public void destroy() 
    {
        if (mServiceConnection != null) 
        {
            UnityPlayer.currentActivity.unbindService(mServiceConnection);
        }
    }
    
    public void RequestComsumePurchases()
    {
    	mIapHelper.RequestComsumePurchases();
    }

    public void RequestPurchase(String _productId, String _developerPayload) 
    {
		try 
		{
            // The call uses billing API version 3 and the "inapp" item type, with the payload
            // passed through unchanged.
            Bundle buyIntentBundle = mService.getBuyIntent(3, UnityPlayer.currentActivity.getPackageName(), _productId,
                    "inapp", _developerPayload);
            
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            
            PendingIntent pendingIntent = 0 == response 
            		? buyIntentBundle.getParcelable("BUY_INTENT")
            		: null;
            		
            // This rejects only the case of a zero (OK) response that carries no intent. A
            // non-zero response goes on to the launch below.
            if(pendingIntent == null && 0 == response)
			{
				SendMessageToUnity("OnPurchaseFail", new IabResult(6, "Purchase Fail pendingIntent is null").toJson());
				return;
			}
            
            // The bundle above is used only as a check. The purchase itself is started by the
            // helper, and its outcome arrives at mPurchaseFinishedListener.
            mIapHelper.launchPurchaseFlow(UnityPlayer.currentActivity, _productId, "inapp", REQUEST_CODE, mPurchaseFinishedListener, _developerPayload);
            
        } 
		catch (Exception e) 
		{
        	// Any exception, including a null mService, becomes OnPurchaseFail with the
        	// exception's message.
        	SendMessageToUnity("OnPurchaseFail", new IabResult(6, e.getMessage()).toJson());
			e.printStackTrace();
        }
    }
    
    /**
     * Returns the service's response code unchanged, or -1 when the remote call throws
     * RemoteException.
     */
    public int ConsumeTest(String aToken, String PackageName)
    {
    	try 
		{
			return mService.consumePurchase(3, PackageName, aToken);
		} 
		catch (RemoteException e) 
		{
			
		}
    	
    	return -1;
    }
    
    
    public void RequestConsume(String receipt)
    {
    	// A null or empty receipt is rejected with code -1002 before any Purchase is built.
    	if(receipt == null || receipt.isEmpty())
    	{
    		SendMessageToUnity("OnConsumeFail", new IabResult(-1002, "Receipt is null or empty").toJson());
    	}
    	else
    	{
	    	final Purchase purchase = new Purchase(receipt);
	    	    	
	    	if(purchase == null)
	    		SendMessageToUnity("OnConsumeFail", new IabResult(-1002, "Wrong Receipt").toJson());
	    	else
	    	{
	    		Activity ac = UnityPlayer.currentActivity;
		                    
		    	// consumeAsync is started from the UI thread; its result reaches
		    	// onConsumeFinishedListener.
		    	ac.runOnUiThread(new Runnable() 
		    	{
					@Override
					public void run() 
					{
			    		if(purchase == null)
			    		{
			    			SendMessageToUnity("OnConsumeFail", new IabResult(-1002, "Wrong Receipt").toJson());
			    		}
			    		else
			    			mIapHelper.consumeAsync(purchase, onConsumeFinishedListener);
					}
		    	});
	    	}
    	}
    }
    
    public void RequestConsumeAlready(final String _productId)
    {
    	if(_productId == null || _productId.isEmpty())
    	{
    		// This reuses the receipt error text even though the input is a product id.
    		SendMessageToUnity("OnConsumeFail", new IabResult(-1002, "Receipt is null or empty").toJson());
    	}
    	else
    	{
    		Runnable runnable = new Runnable() {
    			@Override
    			public void run() {
    				
    				// The token has the form "inapp:<package>:<productId>". For example, package p
    				// and product gem100 give "inapp:p:gem100".
    				String purchaseToken = "inapp:" + UnityPlayer.currentActivity.getPackageName() + ":" + _productId;
    		    	
    				try {
    					Log.d("Unity", "Running");
    					Log.d("Unity", purchaseToken);
    			        
    					// This blocking service call runs on its own thread, so the main thread
    					// does not wait on it.
    					int response = mService.consumePurchase(3, UnityPlayer.currentActivity.getPackageName(), purchaseToken);
    			        // The outcome is only logged; Unity receives no message from this path.
    			        if (response == 0) { // if response is BILLING_RESPONSE_RESULT_OK ( 0 )
    			        	Log.d("Unity", "Consumed");
    			        } else {
    			        	Log.d("Unity", "No" + response);
    			        }
    				} catch (RemoteException e) {
    					Log.d("Unity", ""+ e);
    				}
    			}
    		};    		
    		// Nothing joins or tracks this thread; each call starts a new one.
    		new Thread(runnable).start();
    	}
    }
    
    public boolean activityResult(int _requestCode, int _resultCode, Intent _data)
    {
    	// Returns false before Initialize has run. After that, the helper decides whether the
    	// result belongs to its purchase flow.
    	return mIapHelper == null 
    			? false 
    			: mIapHelper.handleActivityResult(_requestCode, _resultCode, _data);
    }
    
    /* Static Method */  
       
    public static String ConvertIapResultToJson(IabResult result)
    {
    	// The method returns an empty string if building the JSON fails. Otherwise it returns an
    	// object of the form {"responseCode":<code>,"message":<text>}.
    	String json = "";
    	
    	try {
    		JSONObject jsonObject = new JSONObject(); 
    		jsonObject.put("responseCode", result.getResponse());
    		jsonObject.put("message", result.getMessage());
		
    		json = jsonObject.toString();
    	} catch (JSONException e) {
    		json = "";
    	}
    	
    	return json;
    }

    /* Sending Message */

    private void SendMessageToUnity(String methodName, String message)
    {
    	// The first argument names the Unity scene object and the second names the method called
    	// on it; the message is passed as its string argument.
    	UnityPlayer.UnitySendMessage("GoogleInAppPurchase", methodName, message);
    }

    /* Callback */

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
    {
    	@Override
    	public void onIabPurchaseFinished(IabResult result, Purchase info) 
    	{
    		// On success Unity receives the purchase's own JSON; on failure it receives the result
    		// code and message.
    		if (result.isSuccess()) 
    		{
    			SendMessageToUnity("OnPurchaseSuccess", info.toJson());
    		} 
    		else 
    		{
    			SendMessageToUnity("OnPurchaseFail", ConvertIapResultToJson(result));
    		}
    	}
    };
    
    IabHelper.OnConsumeFinishedListener onConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
    {
    	public void onConsumeFinished(Purchase purchase, IabResult result) 
    	{
    		String method = "";
    		
    		// Both outcomes send the result JSON rather than the purchase; only success clears
    		// mPendingPurchase.
    		if (result.isSuccess()) 
    		{   
    			mPendingPurchase = null;
    			method = "OnConsumeSuccess";
    		} 
    		else 
    		{
    			method = "OnConsumeFail";
    		}
    		
    		SendMessageToUnity(method, ConvertIapResultToJson(result));
    	}
    };

	/**
	 * Runnable form of a consume request: a null purchase yields OnConsumeFail, and otherwise
	 * consumeAsync reports through onConsumeFinishedListener.
	 */
	class ConsumeRequester implements Runnable
    {
    	Purchase mPurchase = null;
    	
    	public ConsumeRequester(Purchase _purchase)
    	{
    		mPurchase = _purchase;
    	}

		@Override
		public void run() 
		{
    		if(mPurchase == null)
    		{
    			SendMessageToUnity("OnConsumeFail", new IabResult(-1002, "Wrong Receipt").toJson());
    		}
    		else
    			mIapHelper.consumeAsync(mPurchase, onConsumeFinishedListener);
		}  	
    }
}
