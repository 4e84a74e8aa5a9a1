/*
 * Abstract store base holding the app main object, the GL view whose event queue subclasses use,
 * and the receipt-check URL. It keeps an inited flag that is mirrored to native code. Subclasses
 * supply setup, product queries, purchases and lifecycle hooks, while restore, resume and start do
 * nothing by default.
 */
package com.bz.bige;

import android.content.Intent;
import android.opengl.GLSurfaceView;

public abstract class bzStoreKitManager {
	public abstract void initStoreKit();
	public abstract boolean isCanUseStore();
	public abstract boolean requestProductData(String sku);
	public abstract boolean requestPurchase(String sku,String userId);
	protected GLSurfaceView mGLview;
	protected BigeMain mAppMain;
	public String receiptCheckURL="";
	/**
	 * Starts true; only setInitedStoreKit changes it.
	 */
	private boolean mIsInitedStorekit = true;
	public boolean isInitedStoreKit()
	{
		return mIsInitedStorekit;
	}
	public void setInitedStoreKit(boolean is_init)
	{
		mIsInitedStorekit = is_init;
		bigeJNI.nativeSetInitedStoreKit(is_init);
	}
	public bzStoreKitManager(BigeMain appMain,GLSurfaceView glview)
	{
		mAppMain = appMain;
		mGLview = glview;
	}
	/**can implement it*/
	public void purchaseRestore()
	{
		
	}
	public abstract void onDestroy();
	public abstract void onStart();
	public abstract void onStop();
	public void onResume()
	{
		
	}
	public void startStoreKit()
	{
		
	}
	/**return true for catch it */
	public boolean onActivityResult(int request_code,int resultcode,Intent data)
	{
		return false;
	}
}
