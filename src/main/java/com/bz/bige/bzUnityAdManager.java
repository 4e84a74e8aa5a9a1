/*
 * Ad stubs: showAd does nothing and isCanShowAd returns false.
 */
package com.bz.bige;

public class bzUnityAdManager {
	 BigeMain mAppMain;
	 public bzUnityAdManager(BigeMain appMain)
	 {
		mAppMain = appMain; 
	 }
	 void showAd()
	 {
		 
	 }
	 
	 boolean isCanShowAd()
	 {
		return false;
	 }
};
