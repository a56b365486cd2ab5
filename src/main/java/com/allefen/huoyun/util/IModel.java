/*
 * Declares request cancellation by tag, a callback that receives a result with a status code and
 * message, and a wrapper that parses a backend JSON reply once and reads its fields. The wrapper
 * parses the JSON string in its constructor and stores the resulting object, and every getter
 * reads from that stored object.
 */
package com.allefen.huoyun.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public interface IModel extends Constant {


	void cancelAllRequest(String... tags);

	//===========================================================
	interface OnModelCallbackListener {
		//ajax请求
		/**
		 * @param result 返回数据
		 * @param code 状态码
		 * @param msg 消息
		*/
		void onResult( Object result, int code, String msg );
	}
	//===========================================================

    //===========================================================
	/**对后台接口返回json串进行基本解析*/
	class AjaxResult {
		
		/**
		 * 解析ajax请求结果
		 */
		public AjaxResult( String json ) {
			// Parsing happens once here, so a malformed string fails at construction rather than
			// in a getter.
			jsonObj = JSON.parseObject( json );
		}
		
		/**获取请求状态码 status为success时返回200，否则返回-1*/
		public int getCode() {
			String status = jsonObj.getString( "status" );
			
			// Only the exact lowercase value success gives 200, so a missing status or any other
			// value, such as SUCCESS, gives -1.
			return ( status != null && status.equals("success") ) ? 200 : -1;
		}
		
		private JSONObject jsonObj;
		public JSONObject getJsonObj() { return jsonObj; }
		

		/**获取请求消息*/
		public String getMsg() {
			// The message is read from the key massage.
			return jsonObj.getString( "massage" );
		}
		/**获取请求结果对象(obj)*/
		public String getObj() {
			return jsonObj.getString( "obj" );
		}

		/**获取请求结果对象(obj)*/
		public JSONObject getData() {
			// This reads the same obj key as getObj, but as a nested object rather than a string.
			return jsonObj.getJSONObject( "obj" );
		}

		/**获取请求结果数组对象*/
		public JSONArray getJSONArrayData() {

			return jsonObj.getJSONArray( "obj" );
		}

		public String getKey() {
			return jsonObj.getString( "key" );
		}


		public String getStatus() {
			return jsonObj.getString( "status" );
		}

		public String getString( String key ) {
			return jsonObj.getString( key );
		}

		public int getInt( String key ) {
			// getIntValue returns 0 for an absent key, whereas getString returns null.
			return jsonObj.getIntValue( key );
		}
	}
	//===========================================================
}
