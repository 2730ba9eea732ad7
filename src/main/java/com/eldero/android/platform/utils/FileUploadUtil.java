/*
 * Sends multipart or form-encoded POST requests with Apache HttpClient and returns the response
 * body as text. Each method builds its own DefaultHttpClient and adds every map entry with a
 * non-null value as a text field. It then executes the request once and shuts the connection
 * manager down before returning. doPostHeadPhoto sends one file, while doPost sorts a list of
 * files into part names by suffix. All three return the UTF-8 body, an empty string when the
 * response has no entity, and "error" when execution throws.
 */
package com.eldero.android.platform.utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

public class FileUploadUtil {
	/**
	 * 上传头像
	 * @param file
	 * @param RequestURL
	 * @return  String
	 */
   public static String doPostHeadPhoto(File file,String RequestURL, Map<String, String> map) { 
        String result = ""; 
        HttpClient httpClient = new DefaultHttpClient();     
        HttpPost httpPost = new HttpPost(RequestURL);
        MultipartEntity mpEntity = new MultipartEntity();      
            // Sets HTTP/1.1 on this client's parameters for the one request it sends.
            httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
             ContentBody cbFile = new FileBody(file); 
             // The file always goes under the fixed part name HEADPHOTO.
             mpEntity.addPart("HEADPHOTO", cbFile);
        // The loop runs outside the try, so a null map throws out of the method. Null values are
        // skipped, and the rest become UTF-8 text parts named by their keys.
        for (Entry<String, String> entry: map.entrySet()) {//构造文本参数
            if(entry.getValue()!=null){
            try {  
                ContentBody cbString = new StringBody(entry.getValue(), Charset.forName("UTF-8"));  
                mpEntity.addPart(entry.getKey(), cbString);     
            } catch (UnsupportedEncodingException e) {  
                e.printStackTrace();  
            }  
        }
        }
        httpPost.setEntity(mpEntity);      
        try {     
            HttpResponse httpResponse =  httpClient.execute(httpPost);  
            HttpEntity resEntity =  httpResponse.getEntity();  
            if (resEntity != null) {  
                result = EntityUtils.toString(resEntity, "utf-8");  
                resEntity.consumeContent();     
            }
        } catch (Exception e) {  
            e.printStackTrace();   
            result = "error";  
        }  
        // Closes this client's connections; each call creates and discards its own client.
        httpClient.getConnectionManager().shutdown();
        return result;   
    }
   
	/**
	 * 上传照片   音频 视频
	 * @param files
	 * @param RequestURL
	 * @return  String
	 */
    public static String doPost(ArrayList<File> files,String RequestURL, Map<String, String> map) { 
         String result = ""; 
         HttpClient httpClient = new DefaultHttpClient();     
         HttpPost httpPost = new HttpPost(RequestURL);
         MultipartEntity mpEntity = new MultipartEntity();
         // n and a count the images and audio files seen so far, giving part names picfile,
         // picfile1… and audiofile, audiofile1…; e.g. [a.jpg, b.mp3, c.png] yields picfile,
         // audiofile, picfile1.
         int n=0,a=0;
         // A null or empty list adds no file parts, and the HTTP/1.1 parameter inside the loop is
         // then never set.
         for(int i=0;files!=null&&i<files.size();i++){
             httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
             // 照片 
          	 if(files.get(i).getName().endsWith(".jpg") ||files.get(i).getName().endsWith(".png")   ||files.get(i).getName().endsWith(".gif")){
          		 // Suffix checks are case-sensitive, so a.JPG, like any unlisted suffix, matches
          		 // no branch and is left out.
          		 ContentBody cbFile = new FileBody(files.get(i));  
                  if(n==0){
                	  mpEntity.addPart("picfile", cbFile);
                      }else{
                		  mpEntity.addPart("picfile"+n, cbFile);
                      }
                  n++;
          	  }
          	    //音频
              else if(files.get(i).getName().endsWith(".amr") || files.get(i).getName().endsWith(".mp3") || files.get(i).getName().endsWith(".wav")){
              	 ContentBody cbFile = new FileBody(files.get(i)); 
                  if(a==0){
                	  mpEntity.addPart("audiofile", cbFile);
	                }else{
	              		  mpEntity.addPart("audiofile"+a, cbFile);
                  }
                   a++;
              	}
              	    //视频
              else if(files.get(i).getName().endsWith(".3gp") || files.get(i).getName().endsWith(".mp4")){
               	 ContentBody cbFile = new FileBody(files.get(i)); 
                 // Videos have no counter, so every video is added under the same part name,
                 // videofile.
                 mpEntity.addPart("videofile", cbFile);
                	}
            	 }     
        // As in doPostHeadPhoto, the map must be non-null and null values are dropped.
        for (Entry<String, String> entry: map.entrySet()) {//构造文本参数
            if(entry.getValue()!=null){
            try {  
                ContentBody cbString = new StringBody(entry.getValue(), Charset.forName("UTF-8"));  
                mpEntity.addPart(entry.getKey(), cbString);     
            } catch (UnsupportedEncodingException e) {  
                e.printStackTrace();  
            }  
        }
        }
        httpPost.setEntity(mpEntity);      
        try {     
            HttpResponse httpResponse =  httpClient.execute(httpPost);  
            HttpEntity resEntity =  httpResponse.getEntity();  
            if (resEntity != null) {  
                 result = EntityUtils.toString(resEntity, "utf-8");  
                 resEntity.consumeContent();     
            }
        } catch (Exception e) {  
            e.printStackTrace();   
            result = "error";  
        }  
        httpClient.getConnectionManager().shutdown();
        return result;   
    }
    
   /**
    * Posts the map as a UTF-8 form-urlencoded body and sends token in a request header literally
    * named header. Null values are left out, and a null map throws before the try.
    */
   public static String doRequest(String token,String url,Map<String,String> map){
	   String result = ""; 
       HttpClient httpClient = new DefaultHttpClient();     
       HttpPost httpPost = new HttpPost(url);
       httpPost.setHeader("header", token);
       List<NameValuePair> params=new ArrayList<NameValuePair>(); 
       for (Entry<String, String> entry: map.entrySet()) {//构造文本参数
           if(entry.getValue()!=null){
           params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
          }
       }
       try {    
    	   // Building the form entity sits inside the try, so an encoding failure is also reported
    	   // as "error".
    	   httpPost.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
           HttpResponse httpResponse =  httpClient.execute(httpPost);  
           HttpEntity resEntity =  httpResponse.getEntity(); 
           if (resEntity != null) { 
                result = EntityUtils.toString(resEntity, "utf-8");  
                resEntity.consumeContent();     
           }
       } catch (Exception e) {  
           e.printStackTrace();   
           result = "error";  
       } 
       httpClient.getConnectionManager().shutdown();
       return result; 
   }
}
