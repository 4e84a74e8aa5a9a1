/*
 * Connects to Google Play Billing, fetches in-app product details, launches purchases, and checks
 * each completed purchase with a server before telling native code the result. initStoreKit must
 * run first: it builds the BillingClient with this object as purchase listener and restores owned
 * purchases once setup finishes. Restored and new purchases both go through handlePurchase, which
 * consumes them and only then calls checkValidateReceiptAndPurchase. requestProductData caches
 * SkuDetails by SKU, and requestPurchase and revenue tracking read that cache. Native callbacks
 * and the receipt request run on the GL view's event queue, and code_receipt links each purchase
 * request to its server check.
 */
package com.bz.bige.billing;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Base64;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bz.bige.BigeMain;
import com.bz.bige.bigeJNI;
import com.bz.bige.bzStoreKitManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

public class bzStoreKitManagerAndroid extends bzStoreKitManager implements PurchasesUpdatedListener{
	  static final String TAG = "bzStoreKit";
	  /**
	   * Must be replaced through setPublicyKey before initStoreKit, which throws while the value
	   * still contains the placeholder marker.
	   */
	  static String base64EncodedPublicKey = "CONSTRUCT_YOUR_KEY_AND_PLACE_IT_HERE";
	  private BillingClient mBillingClient  = null;
	  private boolean mIsCanUseStorekit = false;
	  private List<String> avaiableSku = new ArrayList<String>();

	  /**
	   * Queue of fetched details waiting to be sent to native code; it is drained on the GL
	   * thread.
	   */
	  private ArrayList<SkuDetails>   _skuDetailList=new ArrayList<SkuDetails>();
	  /**
	   * Keyed by the SKU passed to requestProductData; getSkuDetails reads it for the billing flow
	   * and for revenue tracking.
	   */
	  private Map<String, SkuDetails> _skuDetailMap=new HashMap<String,SkuDetails>();
	  
	  private  String mUserId;
	  public bzStoreKitManagerAndroid(BigeMain appMain,GLSurfaceView glview) {
		super(appMain,glview);
		mActivity = appMain;
	  }
	  /**
	   * Sets the public key.
	   * @param key: The key to be set.
	   */
	  public static void setPublicyKey(String key) {
		  base64EncodedPublicKey = key;
	  }
	  private Activity  mActivity = null;

	  @Override
	  public void initStoreKit() {
	      // Checked before any billing work, so a missing key stops setup with an exception
	      // instead of connecting.
	      if (base64EncodedPublicKey.contains("CONSTRUCT_YOUR")) {
	          throw new RuntimeException("Please put your app's public key in MainActivity.java. See README.");
	      }
	      mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
	      mBillingClient.startConnection(new BillingClientStateListener() {
	          @Override
	          public void onBillingSetupFinished(BillingResult billingResult) {
	              showDebugLog("onBillingSetupFinished");
	        	  // Set once setup finishes, whatever the result code; isCanUseStore returns this
	        	  // flag.
	        	  mIsCanUseStorekit = true;
	        	  Random rand = new Random();
              	 // Seeds the purchase counter with 0–99; requestPurchase increments it from there.
              	 request_order = rand.nextInt(100);
	              // Runs on every successful setup, so owned but unconsumed purchases are consumed
	              // and verified again.
	              purchaseRestore();
	          }
	          @Override
	          public void onBillingServiceDisconnected() {
	              showDebugLog("onBillingServiceDisconnected");
	          }
	      });
	   }
	  @Override
	  public void purchaseRestore() {
		mBillingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
				new PurchasesResponseListener(){
					@Override
					public void onQueryPurchasesResponse(
							BillingResult billingResult, List<Purchase> purchases) {
						showDebugLog("onQueryPurchasesResponse "+billingResult.getDebugMessage());
						int resCode = billingResult.getResponseCode();
						// A non-OK result or a null list is ignored here; no error reaches native
						// code from a restore.
						if (resCode==BillingClient.BillingResponseCode.OK&&purchases!=null)
						{
							showDebugLog("onQueryPurchasesResponse size="+purchases.size());
							for(Purchase purchase:purchases)
							{
								String key = purchase.getSkus().get(0);
								handlePurchase(purchase);
							}
						}
					}}
			);
  	  }

	  @Override
	  public void onPurchasesUpdated(BillingResult billingResult,
			List<Purchase> purchases) {
		showDebugLog("onPurchasesUpdated "+billingResult.getDebugMessage());
		int resCode = billingResult.getResponseCode();
		// Three outcomes: OK with a list handles each purchase; a null list sends a single error
		// with an empty item id and quantity 1; any other result sends an error and a log entry
		// for every SKU of every returned purchase.
		if (resCode==BillingClient.BillingResponseCode.OK&&purchases!=null)
		{
			showDebugLog("onPurchasesUpdated size="+purchases.size());
			for(Purchase purchase:purchases)
			{
				String key = purchase.getSkus().get(0);
				handlePurchase(purchase);
			}
		}
		else
		if (purchases==null)
		{
			nativeOnPurchaseError("", 1, billingResult.getDebugMessage(),"",
					billingResult.getResponseCode(), 0);
		}
		else
		{
			for(Purchase purchase:purchases)
			{
				for (String key:purchase.getSkus())
				{
					nativeOnPurchaseError(key, purchase.getQuantity(), 
			        		billingResult.getDebugMessage(),"", billingResult.getResponseCode(),0);
			        addLog(key,billingResult.getDebugMessage(),billingResult.getResponseCode(),
			        		false,""+purchase.getPurchaseTime());
				}
			}
		}
	  }
	    private void handlePurchase(final Purchase purchase) {
	        // Consuming lets the same in-app item be bought again.
	        ConsumeParams consumeParams =
	                ConsumeParams.newBuilder()
	                        .setPurchaseToken(purchase.getPurchaseToken())
	                        .build();
	        ConsumeResponseListener listener = new ConsumeResponseListener() {
	            @Override
	            public void onConsumeResponse(BillingResult billingResult, String outToken) {
	                // Verification starts only after a successful consume; a failed consume
	                // reports nothing to native code.
	                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
	                    checkValidateReceiptAndPurchase(purchase);
	                }
	            }
	        };
	        mBillingClient.consumeAsync(consumeParams, listener);
	    }
	  /**
	   * 添加可购买的项目id
	   **/
	  public void addAvaiableSku(String sku)
	  {
		 avaiableSku.add(sku); 
	  }
	  public void clearAvaiableSku()
	  {
		  avaiableSku.clear();
	  }
	  //  Logs an error message
	  private void complain(String message) {
	        Log.e(bzStoreKitManagerAndroid.TAG, "Error: " + message);
	  }
	  @Override
	  public boolean isCanUseStore() {
		 return mIsCanUseStorekit;
	  }
	  private SkuDetails getSkuDetails(String key)
	  {
		  if (_skuDetailMap.containsKey(key)==true)
		  {
			  return _skuDetailMap.get(key);
		  }
		  return null;
	  }
	  @Override
	  public boolean requestProductData(final String sku) {
		  List<String> skus = new ArrayList<String>();
		  skus.add(sku);
		  SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
		  // Asks about one SKU at a time, as an in-app product.
		  builder.setSkusList(skus).setType(BillingClient.SkuType.INAPP);
		  mBillingClient.querySkuDetailsAsync(builder.build(),
				new SkuDetailsResponseListener(){
	          @Override
	          public void onSkuDetailsResponse(BillingResult billingResult,
	        		  List<SkuDetails> skuDetailsList) 
	          {
	  			// For each returned detail, it is cached and a GL task is queued; each task drains
	  			// the whole list, so later tasks may find it already empty.
	  			for(SkuDetails skuDetails:skuDetailsList)
	  			{
					   _skuDetailList.add(skuDetails);
					   // Stored under the requested SKU, not the SKU inside the detail.
					   _skuDetailMap.put(sku, skuDetails);
		  	           mGLview.queueEvent(new Runnable() {
							public void run() {
								// get an update of products information
								while (_skuDetailList.size() >= 1) {
									SkuDetails item = _skuDetailList.get(0);
									if (item == null) {
										_skuDetailList.remove(0);
										continue;
									}
									// Converts micros to currency units, e.g. 1990000 becomes
									// 1.99.
									float price = item.getPriceAmountMicros() / 1000000f;
									bigeJNI.nativeProductsRequest(item.getTitle(),
											item.getPrice(),
											price, item.getSku(),
											item.getPriceCurrencyCode());
									_skuDetailList.remove(0);
								}
							}
						});
	  			}

	          }
			});
	 	  // Returns before the query finishes; results reach native code later through
	 	  // nativeProductsRequest.
	 	  return true;
	  }
	  /**
	   * Counter bumped per purchase request, wrapping to 0 once it passes 9999999.
	   */
	  private int request_order = 0;
	  /**
	   * Set to 0–9998 for each purchase request; sent as c in the receipt check and expected back
	   * in transformed form.
	   */
	  int code_receipt = -1;
	  @Override
	  public boolean requestPurchase(final String sku,String userId) {
		  
		  mUserId = userId;
		  this.mGLview.queueEvent(new Runnable() {
					@Override
					public void run() {
				  	  request_order++;
				  	  if (request_order>9999999)
				  	  {
				  		  request_order = 0;
				  	  }
				  	  SecureRandom rand = new SecureRandom();
				  	  
				  	  code_receipt =  rand.nextInt(9999);
					  // Needs a cached entry, so requestProductData for this SKU must have
					  // completed earlier.
					  SkuDetails skuDetails=getSkuDetails(sku);
				      BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
				              .setSkuDetails(skuDetails)
				              .build();
				      mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
					}});
	  		return true;
		}
	  
	  public String base64DecodeForPhp(String enc_str) {
	        try {
	       	 // Returns the Base64 text of the string's UTF-8 bytes, or "none" if an exception is
	       	 // thrown.
	       	 byte[] tmp = Base64.encode(enc_str	.getBytes("UTF-8"),Base64.DEFAULT);
	    	   return new String(tmp,"UTF-8");
	    	} catch (Exception ex) {
	       		
	       	 	
	    	}
	    	return "none";
	 }
	  
	  private Purchase currentPurchase = null;
	  private boolean checkValidateReceiptAndPurchase(
			final Purchase purchase	 ) {
		  
		  StringBuffer sb1=null;
		  try {
		  sb1 = new StringBuffer();
		  // Form body: receipt and sig hold the URL-encoded purchase JSON and signature, then
		  // user_id and the c code follow.
		  sb1.append("receipt=");
		  String str=purchase.getOriginalJson();

		  String str2 = purchase.getSignature();
		  
		  sb1.append(URLEncoder.encode(str, "UTF-8") );
		  sb1.append("&sig=");
		  sb1.append(URLEncoder.encode(str2,"UTF-8"));
		  sb1.append("&user_id=");
		  
		  sb1.append(this.mUserId);
		  sb1.append("&c=");
		  sb1.append(code_receipt);
		  }
		  catch (UnsupportedEncodingException ex) {} 
       
      // The queued task reads these fields when it runs, not when it is queued.
      currentPurchase =purchase;
      sb_receipt = sb1 ;
      this.mGLview.queueEvent(new Runnable()
      {public void run() {

         // The blocking POST runs on the GL thread, which is also where its result is reported to
         // native code.
         String ret = mAppMain.getOesRoot().connectHttpServerAndReceiveStringViaPost(receiptCheckURL,sb_receipt.toString(),true);

         // Reply is split on ':'; the first token must be "ok" and the second must equal a value
         // derived from code_receipt; any later tokens are ignored.
         StringTokenizer st1 = new StringTokenizer(ret, ":");
         boolean is_safe = false;
         int total = st1.countTokens();
         int index = 0;
         while (st1.hasMoreTokens()) {
             String ret_token = st1.nextToken();
             if (index == 0) {
            	 if (ret_token.equals("ok"))
            	 {
            		 is_safe = true;
            	 }
            	 else
            		 is_safe = false;
             }
             else if (index==1)
             {
            	 try
            	 {
            	 int value = Integer.valueOf(ret_token);
            	 // Multiplication binds tighter than XOR, so this is
            	 // ((code_receipt^5023)*29)^7963, plus 228.
            	 int ref = ((code_receipt^5023)*29^7963)+228;
            	 	if (value != ref)
            	 	{
            	 		is_safe = false;
            	 	}
            	 }
            	 catch (Exception ex)
            	 {
            		 // A second token that is not an integer clears is_safe.
            		 is_safe = false;
            	 }
             }
             index++;
         }
         

		  // Only the first SKU of the purchase is reported.
		  String purchasingItem = currentPurchase.getSkus().get(0);

    	  if (is_safe ==true)
    	  {
              showDebugLog("purchase success");
        	  // State 0 reports a successful purchase for this item and quantity.
        	  bigeJNI.nativeOnPurchaseStateChange(0, purchasingItem,currentPurchase.getQuantity());
              addLog(purchasingItem,"",0,true,""+currentPurchase.getPurchaseTime());    

				SkuDetails skuDetails = getSkuDetails(purchasingItem);
				if (skuDetails != null) 
				{
					String curr = skuDetails.getPriceCurrencyCode();
					float amount = skuDetails.getPriceAmountMicros() / 1000000f;
					showDebugLog("tapjoy track purchase "+purchasingItem+"/"+curr+"/"+String.valueOf(amount));
					
					// Revenue comes from the cached details; without a cache entry no Adjust event
					// is sent.
					AdjustEvent ae = new AdjustEvent("bylfsz");
					ae.setRevenue(amount,curr);
					Adjust.trackEvent(ae);
				}
				else
				{
					showDebugLog("tapjoy track purchase get skudetail fail");
				}
    	  }
    	  else
    	  {
    		  String msg = "fail receipt codefail="+ret;
    		  // Native code gets error code -1818, while the log entry uses -1000.
    		  bigeJNI.nativeOnPurchaseError(purchasingItem, currentPurchase.getQuantity(), msg,"",-1818,0);
    		  addLog(purchasingItem,msg,-1000,false,""+currentPurchase.getPurchaseTime());    
    		  showDebugLog("purchase fail msg="+msg);
    	  }

      }});

      
		 return true;
	 
	 }

	 private void nativeOnPurchaseError(final String _itemId,final int _quantity,
			 final String _msg,final String _suggestion,final int _errorCode1,
			 final int _errorCode2)
	 {
		 // Copies the arguments into a Runnable so the native error call runs on the GL thread.
		 class TempTask implements Runnable {
			 private String _itemId;
			 private int _quantity;
			 private String _msg;
			 private String _suggestion;
			 private int _errorCode1;
			 private int _errorCode2;
			 TempTask(	String _itemId,int _quantity,
					 String _msg, String _suggestion,int _errorCode1, int _errorCode2)
			 {
				 this._itemId=_itemId;
				 this._quantity=_quantity;
				 this._msg=_msg;
				 this._suggestion=_suggestion;
				 this._errorCode1=_errorCode1;
				 this._errorCode2=_errorCode2;
			 }
			@Override
			public void run() {
				bigeJNI.nativeOnPurchaseError(_itemId, _quantity,
						_msg, _suggestion,_errorCode1, _errorCode2);
			}
		 };

		  TempTask task = new TempTask(_itemId,_quantity,
				  _msg,_suggestion,_errorCode1, _errorCode2);
		  mGLview.queueEvent(task);
		
		 
	 }
	 private void addLog(String key, String msg, int code,boolean is_success,String date)
   {
		 // Builds a query-string record with country code, device UUID, a random c value of 0–998,
		 // the product id, "success" or the message, the purchase time and the code, then appends
		 // it to recepit_msg.
		 String countryCode = mAppMain.getOesRoot().getCountryCode();
	   StringBuffer sb2 = new StringBuffer();
	   sb2.append("sb=");
	   sb2.append("false");
	   sb2.append("&lang=");
	   sb2.append(countryCode);
	   sb2.append("&receipt=");
	   sb2.append("");
	   sb2.append("&uuid=");
	  
	   sb2.append(mAppMain.getOesRoot().getUUID());
	   Random rand = new Random();
	   int rand_add = rand.nextInt(999);
	   sb2.append("&c=");
	   sb2.append(rand_add);
	   sb2.append("&pid=");
	   
	   sb2.append(key);
	   sb2.append("&msg=");
	   if (is_success)
		   sb2.append("success");
	   else
		   sb2.append(msg);
	   sb2.append("&date=");
	   sb2.append(date);
	   sb2.append("&ecode=");
	   sb2.append(code);

	   
	   recepit_msg.add(sb2.toString());
   }
	 StringBuffer sb_receipt = null;
	 /**
	  * Empty body, so every debug message in this class is dropped.
	  */
	 private void showDebugLog(String msg)
	 {
	 }
	 
	 private List<String> recepit_msg =  new ArrayList<String>();
	 
	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}
}
