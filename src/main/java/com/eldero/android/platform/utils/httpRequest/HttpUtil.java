/*
 * Runs blocking HTTP GET and POST calls with Apache HttpClient and returns the response body as a
 * string. Each call builds its own DefaultHttpClient and runs one request. Only a 200 status hands
 * the response to getContent, which decompresses gzip when the server says so and reads the body
 * as UTF-8 lines. Any other status gives null. The GET variant catches every exception itself and
 * turns timeouts into Constant.BAD_NetWork, while both POST variants let exceptions reach the
 * caller.
 */
package com.eldero.android.platform.utils.httpRequest;

import com.eldero.android.platform.config.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 这个类是我们整个的公共http请求的框架
 */
public class HttpUtil 
{
	/**
	 * 封装一个get方法
	 * 
	 * @param url   http请求的地址
	 * @return  String 返回的是 http请求获取的字符串
	 */
	public static String getRequest(String url)
	{
		// A fresh client per call, so no connection state or cookies are shared between requests.
		HttpClient httpclient =  new DefaultHttpClient();
	    HttpParams httpParameters = httpclient.getParams();
	    String response = null;
		try 
		{
			HttpGet get = new HttpGet(url);
			// Asks for a compressed body; getContent only decompresses if the response's
			// Content-Encoding actually names gzip.
			get.setHeader("Accept-Encoding", "gzip");
			// Timeouts go on the client params before execute: 15 s to connect and 30 s of socket
			// inactivity. Exceeding either throws an InterruptedIOException subtype, which is
			// caught below.
			HttpConnectionParams.setConnectionTimeout(httpParameters,15000);
			HttpConnectionParams.setSoTimeout(httpParameters,30000);
			HttpResponse httpResponse= httpclient.execute(get);
			// Any non-200 status, including other 2xx codes, leaves response null.
			if (httpResponse.getStatusLine().getStatusCode()== 200) 
			{
				response = getContent(httpResponse);
			}
		} catch (Exception e) 
		{
			// Only timeouts and interrupted I/O become the BAD_NetWork marker. Other failures,
			// such as an unknown host, return null.
			if(e instanceof InterruptedIOException)
			{
				response = Constant.BAD_NetWork;
			}
			e.printStackTrace();
		}
	    return response;
	}
	
	/**
	 *  封装一个post方法
	 * @param url
	 * @param rawParams
	 * @return
	 * @throws Exception
	 */
	public static String postRequest(String url, Map<String, String> rawParams) throws Exception 
	{
		// Unlike getRequest, this client sets no timeouts, so the library defaults apply.
		HttpClient httpclient = new DefaultHttpClient();
		String response = null;
		HttpPost post = new HttpPost(url);
		
		post.setHeader("Accept-Encoding", "gzip");
		// 创建参数列表
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Each map entry becomes one form field, in the map's iteration order. A null map throws
		// NullPointerException to the caller.
		for (String key : rawParams.keySet())
		{
			params.add(new BasicNameValuePair(key, rawParams.get(key)));
		}
		// Sends the fields as application/x-www-form-urlencoded in UTF-8, so {a=1, b="x y"} goes
		// out as a=1&b=x+y.
		post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
		HttpResponse httpresponse = httpclient.execute(post);
		if (httpresponse.getStatusLine().getStatusCode() == 200) 
		{
			response = getContent(httpresponse);
		}
		return response;
	}
	/**
	 *  封装一个post方法
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static String postRequest(String url, String jsonBody) throws Exception 
	{
		// This variant sends no gzip Accept-Encoding header, though getContent would still
		// decompress a gzip reply.
		HttpClient httpclient = new DefaultHttpClient();
		String response = null;
		HttpPost post = new HttpPost(url);
		
		post.setHeader("Content-Type", "application/json");
		// The string is sent as raw UTF-8 bytes without any JSON check. A null jsonBody throws
		// NullPointerException.
		ByteArrayEntity entity = new ByteArrayEntity(jsonBody.getBytes("utf-8"));
		
	    post.setEntity(entity);
		HttpResponse httpresponse = httpclient.execute(post);
		if (httpresponse.getStatusLine().getStatusCode() == 200) 
		{
			response = getContent(httpresponse);
		}
		return response;
	}
	/**
	 * 将response的内容转化成String以返回
	 * 
	 * @param response
	 * @return
	 */
	private static String getContent(HttpResponse response) 
	{
		// Stays empty if reading fails, which callers can tell apart from the null returned for a
		// non-200 status.
		String htmlcontent = "";
		BufferedReader bufferedReader = null;
		StringBuffer strBuf=new StringBuffer();
		try {
			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// Case-insensitive substring test, so "GZIP" or "x-gzip" also select the decompressing
			// stream.
			if (contentEncoding != null && contentEncoding.getValue() != null && contentEncoding.getValue().toLowerCase().indexOf("gzip") != -1) 
			{
				GZIPInputStream gin = new GZIPInputStream(response.getEntity().getContent());
				bufferedReader = new BufferedReader(new InputStreamReader(gin,"utf-8"));
			} else {
				bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"utf-8"));
			}
			if (bufferedReader != null) 
			{
				String inputLine;
				// readLine drops each line terminator and a "\n" is appended after every line, so
				// "a\r\nb" comes back as "a\nb\n".
				while ((inputLine = bufferedReader.readLine()) != null) 
				{
					strBuf.append(inputLine);
					strBuf.append("\n");
				}
				htmlcontent = strBuf.toString();
				strBuf.delete(0, strBuf.length());
			}
		} catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		} catch (IOException e) 
		{
			e.printStackTrace();
		} finally {
			// Closing the reader also closes the wrapped entity stream, including the GZIP stream.
			if (bufferedReader != null) 
			{
				try 
				{
					bufferedReader.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		return htmlcontent;
	}
}
