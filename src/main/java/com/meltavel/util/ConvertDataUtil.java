/*
 * Tries to parse a JSON string as a Response with fastjson and reports whether that worked.
 */
package com.meltavel.util;

import com.alibaba.fastjson.JSON;
import com.meltavel.data.Response;

public class ConvertDataUtil {

	public interface OnConvertJsonListener {

		/**
		 *
		 * @param response 解析的返回数据
		 * @param msg 提示信息
		 */
		void onNewVersionJson(Response response,String msg);

		/**
		 * 转换版本之间的代码
		 * @param data 需要传进来，第一次只判断是否能转换出来Response对象
		 */
		void onOldVersionJson(String data);

	}

	/**
	 * Only one callback runs: onNewVersionJson with the parsed Response and its message, or
	 * onOldVersionJson with the raw text when parsing threw or gave null.
	 */
	public static void ConvertJson(String data,OnConvertJsonListener onConvertJsonListener){
		Response response = null;
		try {
			response = JSON.parseObject(data,Response.class);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (response != null) {
				onConvertJsonListener.onNewVersionJson(response,response.getMessage());
			}
			if (response == null) {
				onConvertJsonListener.onOldVersionJson(data);
			}
		}
	}

	/**
	 * 转换返回数据
	 * @param data 需要转换的数据
	 */
	public static String ConvertJson(String data){
		// Returns the parsed Response's message, or the input unchanged when parsing yields null
		// or throws.
		Response response = null;
		try {
			response = JSON.parseObject(data,Response.class);
			if (response == null) {
				return data;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (response != null) {
				data = response.getMessage();
				return data;
			}
		}
		return data;
	}
	
}
