/*
 * Holds the comma-separated names of supported bridge calls and checks a name against them.
 */
package com.eldero.android.platform.utils;

public class PluginList {
	public static  String PLUGINlIST = "registerUser,modifyPassword,chooseVideo,request,getQRCode,getUserInfo,logout,loginApp,closeWebView,showOrHiddenNav,"
			+"getLocation,getDistance,getNetworkType,getUUID,callPhone,sendMessage,sendEmail,chooseImage,chooseVideoAndPic,startVoice,stopVoice,"
			+"playVoice,stopPlayVoice,setCookie,getCookie,removeCookie,removeallCookie";


	public static boolean AppliicationHasPlugin(String jsonvalue){
		boolean contains = false;
		// This is a substring test on the whole list, so "Cookie", "get" or an empty string also
		// return true.
		contains = PLUGINlIST.contains(jsonvalue);
		return contains;
	}

}
