/*
 * Static helpers that wrap HttpURLConnection for GET, form-encoded POST and file download, plus
 * readers that drain a response stream into a String or JSONObject. httpGet and httpPost open the
 * connection, send the request and hand back the open response stream only on HTTP 200.
 * httpGetForStr, httpGetForJson and httpPostForJson pass that stream to resultForStr or
 * resultForJson, which read it fully and close it. Failures are printed and turned into null,
 * false, or an empty string for get, rather than thrown, so callers must check the return value.
 * HTTPS POSTs get their connection from getHttpsURLConnectionByTrustManagerAndHostName, and
 * request bodies come from map2Str.
 */
package com.cybenia.api;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * Reads the whole body of a GET into a UTF-8 String, giving up on connecting after 5 seconds;
	 * no read timeout is set. Any failure, including an error status that makes getInputStream
	 * throw, is printed and leaves the result as the empty string, so callers cannot tell an empty
	 * body from an error.
	 */
	public static String get(String urlstr){
		String result = "";
		InputStream is = null;
		HttpURLConnection connection = null;
		try {
			URL url = new URL(urlstr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			connection.connect();
			// 获取连接请求的输入流
			is = connection.getInputStream();
			// 4.声明一个字节数组
			byte[] data = new byte[1024];
			// 5.读取流数据
			int len = 0;
			// The 1024-byte chunks are collected as raw bytes and decoded only once at the end, so
			// a multi-byte UTF-8 character split across two reads stays intact.
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			while ((len = is.read(data)) != -1) {
				sb.write(data, 0, len);
			}
			// 5.1读取完成时，将sb中的字节按UTF-8解析为字符
			result = new String(sb.toByteArray(), Charset.forName("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			//6.关闭数据流，7.断开连接
			closeQuietly(is);
			// Both the stream and the connection are null-checked, so this cleanup runs on every
			// path, including when URL parsing or connecting threw before they were assigned.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * Prints rather than throws any IOException from close, so it can sit in finally blocks
	 * without replacing an earlier exception.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/***********************************************************************
	 *get请求，返回字符串
	 */
	public static String httpGetForStr(String url) {
		// Gives null when httpGet fails or the status is not 200, otherwise the body decoded with
		// the platform default charset.
		return resultForStr(httpGet(url));
	}
	/***********************************************************************
	 *getJson请求
	 */
	public static JSONObject httpGetForJson(String url) {
		// A null stream from httpGet passes through resultForJson as null.
		return resultForJson(httpGet(url));
	}
	/***********************************************************************
	 *getInpuStream请求
	 */
	public static InputStream httpGet(String url)  {
		// Returns the live response stream on status 200, and null on a malformed URL, any other
		// status or any exception. The connection is left open, so the caller owns the stream and
		// must close it, as resultForStr and resultForJson do.
		URL urlConn = null;
		try {
			urlConn = new URL(url);
		} catch (MalformedURLException e1) {
			return null;
		}
		InputStream is = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) urlConn.openConnection();
			//设置连接超时8秒
			conn.setConnectTimeout(8000);
			conn.setDoInput(true);
			conn.setDoOutput(false);
			conn.setRequestMethod("GET");
			conn.setUseCaches(false);
			conn.setRequestProperty("Connection", "close");
			conn.setRequestProperty("Content-Type", "application/json");
			// getResponseCode is what actually sends the request; only 200 counts as success, so
			// 201 or 204 also yield null.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			//获得网络响应的输入流
			is = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return is;
	}

	/***********************************************************************
	 *PostJson请求
	 *返回一个JSON对象
	 */
	public static JSONObject httpPostForJson(String url,Map<String,String> params,Map<String,String> headMap)  {
		return resultForJson(httpPost(url,params,headMap));
	}


	/***********************************************************************
	 *PostJson请求
	 *返回一个JSON对象
	 */
	public static JSONObject httpPostForJson(String url,Map<String,String> params)  {
		return resultForJson(httpPost(url,params));
	}



	/***********************************************************************
	 *http或者https模式的post请求
	 */
	public static InputStream httpPost(String url,Map<String,String> params)  {
		//判断是否为htpps模式
		//new一个URL对象
		URL urlConn = null;
		try {
			urlConn = new URL(url);
		} catch (MalformedURLException e1) {
			return null;
		}
		//转化参数信息
		byte[] data = map2Str(params).toString().getBytes();
		InputStream is = null;

		try {
			if(url.split(":")[0].equals("http")){//http模式
				//开启连接
				HttpURLConnection conn = (HttpURLConnection) urlConn.openConnection();
				//设置连接超时8秒
				conn.setConnectTimeout(8000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(data.length));
				// 写入请求参数
				if(data.length != 0){
					OutputStream os = conn.getOutputStream();
					os.write(data);
					os.flush();
					os.close();
				}

				//获取响应状态码 如果成功 则返回Stream
				int code = conn.getResponseCode();
				// On a non-200 status this branch does not return; it falls past the https test,
				// which fails, and the method returns is, which is still null.
				if (code == HttpURLConnection.HTTP_OK) {
					//获得网络响应的输入流
					is = conn.getInputStream();
					return is;
				}
			}
			if(url.split(":")[0].equals("https")){//https模式
				//以下的请求模式都针对https
				HttpsURLConnection conn = getHttpsURLConnectionByTrustManagerAndHostName(url);
				conn.setConnectTimeout(8000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setUseCaches(false);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				conn.setRequestProperty("Content-Length", String.valueOf(data.length));

				// 写入请求参数
				if(data.length != 0){
					OutputStream os = conn.getOutputStream();
					os.write(data);
					os.flush();
					os.close();
				}

				//获取响应状态码 如果成功 则返回Stream
				int code = conn.getResponseCode();
				if (code == HttpURLConnection.HTTP_OK) {
					//获得网络响应的输入流
					is = conn.getInputStream();
				}
				if(is == null){
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return is;
	}

	/***********************************************************************
	 *https模式的post请求 包含 headMap信息
	 *返回一个inputStream
	 */
	public static InputStream httpPost(String url,Map<String,String> params,Map<String,String> headMap)  {
		//判断是否为htpps模式
		//new一个URL对象
		URL urlConn = null;
		try {
			urlConn = new URL(url);
		} catch (MalformedURLException e) {
			return null;
		}
		//转化参数信息
		byte[] data = map2Str(params).toString().getBytes();
		InputStream is = null;
		try {
			//只处理https
			if(!url.split(":")[0].equals("https")){
				return null;
			}
			//以下的请求模式都针对https
			HttpsURLConnection conn = getHttpsURLConnectionByTrustManagerAndHostName(url);
			conn.setConnectTimeout(8000);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded"); ;
			conn.setRequestProperty("Content-Length", String.valueOf(data.length));
			//添加key,values进Header
			for(String key : headMap.keySet()){
				conn.setRequestProperty(key,headMap.get(key));
			}
			// 写入请求参数
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();
			//获取响应状态码 如果成功 则返回Stream
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				//获得网络响应的输入流
				is = conn.getInputStream();
			}
			if(is == null){
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return is;
	}




	/***********************************************************************
	 *以TLS协议建立https连接，使用系统默认的证书与主机名校验
	 *失败时返回null
	 */
	public static HttpsURLConnection getHttpsURLConnectionByTrustManagerAndHostName(String urlStr) {
		HttpsURLConnection httpsURLConnection = null;
		SSLContext sc;
		try {
			// Passing null key and trust managers to init makes the context use the platform
			// defaults, so certificates are checked against the default trust store. No hostname
			// verifier is set here. Any exception, including a ClassCastException when urlStr is
			// an http URL, is printed and null is returned.
			sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			httpsURLConnection = (HttpsURLConnection) new URL(urlStr).openConnection();
			httpsURLConnection.setSSLSocketFactory(sc.getSocketFactory());
			httpsURLConnection.setDoOutput(true);
			httpsURLConnection.setDoInput(true);
			return httpsURLConnection;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/***********************************************************************
	 *根据url 把结果存入指定path文件中
	 */
	public static boolean httpFile(String path, String url) {
		// Creating the File does not touch the disk; the file is only created or truncated once
		// the status is 200, so a failed request leaves an existing file unchanged.
		File file = new File(path);
		//新建一个URL对象
		URL urlConn = null;
		try {
			urlConn = new URL(url);
		} catch (MalformedURLException e1) {
			return false;
		}
		InputStream input = null;
		FileOutputStream output = null;
		try {
			//打开一个HttpURLConnection连接
			HttpURLConnection httpURLConnection = (HttpURLConnection) urlConn.openConnection();
			//设置超时间为30秒
			httpURLConnection.setConnectTimeout(30000);
			//设置从主机读取数据超时
			httpURLConnection.setReadTimeout(30000);
			//设置是否自动执行重定向 默认是True
			httpURLConnection.setInstanceFollowRedirects(true);
			// Connect and read waits are each capped at 30 seconds. Only status 200 writes the
			// file and returns true; any other status or an IOException returns false.
			int code = httpURLConnection.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				//获得网络响应的输入流
				input = httpURLConnection.getInputStream();
				//建立一个文件输出流
				output = new FileOutputStream(file);
				//创建一个缓存
				int len = -1;
				// 20*3+3 gives a 63-byte copy buffer, the same size the stream readers below use.
				byte[] buffer = new byte[20*3+3];
				//缓冲方式读取输入流信息
				while ((len = input.read(buffer)) != -1) {
					//写入到对应path文件中
					output.write(buffer, 0, len);
				}
				//刷新文件输出流
				output.flush();
				//关闭输入流
				input.close();
				//关闭文件输出流
				output.close();
				return true;
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// These release the streams when an IOException interrupts the copy; on success they
			// run after the explicit closes above.
			closeQuietly(output);
			closeQuietly(input);
		}
		return false;
	}

	/***********************************************************************
	 *转化参数信息
	 */
	public static StringBuffer map2Str(Map<String, String> params) {
		//建立参数串
		StringBuffer buf = new StringBuffer();
		// Produces key=value pairs joined by &, in the map's iteration order. For a map iterating
		// a=1 then b="x y" it gives "a=1&b=x+y". Only values are URL-encoded as UTF-8; keys are
		// appended as they are.
		try {
			Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
			//读取Map中的数据
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				//添加参数
				buf.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), "utf-8")).append("&");
			}
			//删除最后一位&
			buf.deleteCharAt(buf.length() - 1);
		} catch (Exception e) {}
		// An empty map makes deleteCharAt(-1) throw, and a null map or null value also throws. The
		// empty catch swallows these, so the buffer comes back with whatever was appended before
		// the failure, which for an empty or null map is nothing.
		return buf;
	}

	/***********************************************************************
	 *解析输入流
	 */
	public static JSONObject resultForJson(InputStream is) {
		// Reads the stream to its end, closes it and parses the text as a JSONObject. Null input,
		// a read error, an empty body or text that is not a JSON object all give null.
		if (is == null) {
			return null;
		}
		String result = null;
		//创建一个字节数组
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] temp = new byte[20*3+3];
		int i = 0;
		try {
			//缓冲流的方式读取输入流
			while ((i = is.read(temp)) != -1) {
				baos.write(temp, 0, i);
			}
		} catch (IOException e1) {
			//错误则打印
			e1.printStackTrace();
			closeQuietly(is);
			return null;
		}
		//生成字节数组
		result = new String(baos.toByteArray());
		try {
			//关闭输入流
			is.close();
		} catch (IOException e) {
			//错误则打印
			e.printStackTrace();
		}
		try {
			//关闭字节流
			baos.close();
		} catch (IOException e) {
			//错误则打印
			e.printStackTrace();
		}
		// The two checks split non-empty text on whether it contains "result", and each branch
		// parses the trimmed text the same way, so any non-empty body is tried as JSON.
		if(!TextUtils.isEmpty(result) && result.contains("result")){
			try {
				//把result str转化为JSON
				return new JSONObject(result.trim());
			} catch (JSONException e) {
				//错误则打印
				e.printStackTrace();
			}
		}
		if(!TextUtils.isEmpty(result) && !result.contains("result")){
			try {
				//把result str转化为JSON
				return new JSONObject(result.trim());
			} catch (JSONException e) {
				//错误则打印
				e.printStackTrace();
			}
		}
		return null;
	}

	/*****************************************
	 *把输入流读取为字符串
	 */
	public static String resultForStr(InputStream is) {
		// Follows the same read-and-close steps as resultForJson but returns the raw text, which
		// is empty for an empty body; null input or a read error gives null.
		if (is == null) {
			return null;
		}
		//初始化result
		String result = null;
		//输入流转化字节
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] temp = new byte[20 * 3 + 3];
		int i = 0;
		try {
			//以 temp 为缓冲池读取输入流
			while ((i = is.read(temp)) != -1) {
				//把读取的值都写入字节流里面
				baos.write(temp, 0, i);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			// On a read error the stream is still closed before null is returned.
			closeQuietly(is);
			return null;
		}
		//把字节流转为String
		result = new String(baos.toByteArray());
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
