/*
 * Wraps org.json parsing and lookups so that callers get null or a default value instead of an
 * exception. createObject and createArray parse a string or an intent string extra and return null
 * for null, empty or unparsable text. The getJSON helpers chain on those methods, and the typed
 * getters return the caller's default, or a MIN_VALUE value in the short overloads, when the
 * object or key is missing or the value can't be converted. Most failures print a stack trace, but
 * the index-based lookups swallow them silently.
 */
package com.calledor.academy.util;

import android.content.Intent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

	/**********************************************************/
	////// JSON Object //////
	/**********************************************************/

	public static JSONObject createObject(String jsonStr){
		JSONObject jsObj = null;

		// Null and the empty string return early without parsing, and malformed text ends in the
		// catch, so null also signals a parse error.
		if( jsonStr == null || "".equals(jsonStr) ){
			jsObj = null;
		}else{
			try{
				jsObj = new JSONObject(jsonStr);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}

		return jsObj;
	}

	public static JSONObject createObject(Intent intent, String intentKey){
		JSONObject json = null;

		// A null intent or a missing extra gives null; an extra that is present but not a string
		// makes getStringExtra return null, which createObject also maps to null.
		if(intent != null && intent.hasExtra(intentKey) ){
			String data = intent.getStringExtra(intentKey);
			json = createObject(data);
		}

		return json;
	}

	/**********************************************************/
	////// JSON Array //////
	/**********************************************************/

	public static JSONArray createArray(String jsonStr){
		JSONArray jsonArray = null;
		if( jsonStr == null || "".equals(jsonStr) ){
			jsonArray = null;
		}else{
			try{
				jsonArray = new JSONArray(jsonStr);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}

		return jsonArray;
	}

	public static JSONArray createArray(Intent intent, String intentKey){
		JSONArray array = null;

		if(intent != null && intent.hasExtra(intentKey) ){
			String data = intent.getStringExtra(intentKey);
			array = createArray(data);
		}

		return array;
	}

	/**********************************************************/
	////// JSON Data Array //////
	/**********************************************************/

	public static JSONArray getJSONArray(String jsonStr, String key){
		// Parsing and key lookup are chained, so a failure in either step gives null.
		return getJSONArray(createObject(jsonStr), key);
	}

	public static JSONArray getJSONArray(JSONObject json, String key){
		JSONArray array = null;

		if(json != null) {
			try {
				// Checking has first avoids an exception for an absent key, but a key whose value
				// is not an array still throws, and that is logged.
				if(json.has(key)){
					array = json.getJSONArray(key);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return array;
	}

	/**********************************************************/
	////// JSON Data Object //////
	/**********************************************************/
	public static JSONObject getJSONObject(String jsonStr, String key){
		return getJSONObject(createObject(jsonStr), key);
	}

	public static JSONObject getJSONObject(JSONObject json, String key){
		JSONObject object = null;
		
		if(json == null){
			
		}else{
			try {
				// This method has no has check, so a missing key prints a stack trace before it
				// returns null.
				object = json.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return object;
	}

	public static JSONObject getJSONObject(JSONArray json, int idx){
		JSONObject object = null;
		
		// An empty array returns null at once, and an out-of-range index or an element that is not
		// an object is caught silently.
		if(json == null || json.length() == 0){

		}else{
			try {
				object = json.getJSONObject(idx);
			} catch (JSONException e) {
			}
		}
		
		return object;
	}

	/**********************************************************/
	////// JSON Data Value : Array //////
	/**********************************************************/

	public static String getString(JSONArray json, int idx){
		String returnValue = "";

		if(json != null){
			try{
				// Catching Exception covers out-of-range indexes, and org.json converts a
				// non-string element to text rather than rejecting it.
				returnValue = json.getString(idx);
			}catch(Exception e){

			}
		}

		return returnValue;
	}

	public static String getString(JSONArray json, String matchKey, String matchValue, String key){
		String returnValue = "";

		if(json != null){
			JSONObject obj = null;
			// The loop does not stop at the first hit, so the last match wins; for example,
			// [{id:1,n:"a"},{id:1,n:"b"}] matched on id "1" with key n gives "b". When matchValue
			// is "", elements that lack matchKey or are not objects also match.
			for(int i = 0 ; i < json.length() ; i++){
				obj = getJSONObject(json, i);
				if(getString(obj, matchKey, "").equals(matchValue))
					returnValue = getString(obj, key);
			}
		}
		

		return returnValue;
	}

	/**********************************************************/
	////// JSON Data Value : Object //////
	/**********************************************************/

	public static String getString(JSONObject json, String key, String defVal){
		if(json != null){
			if(json.has(key)){
				try {
					// A JSON null comes back from getString as the text "null", which the anchored
					// regex turns into "", while text such as "nullable" is kept.
					defVal = json.getString(key).replaceAll("^null$", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return defVal;
	}

	public static String getString(JSONObject json, String key){
		return getString(json, key, "");
	}

	public static int getInteger(JSONObject json, String key, int defVal){
		if(json != null){
			if(json.has(key)){
				try {
					// Numeric strings are converted; a value that can't be converted leaves defVal
					// in place and logs the exception.
					defVal = json.getInt(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return defVal;
	}

	public static int getInteger(JSONObject json, String key){
		// Integer.MIN_VALUE stands for absent or unreadable, so a stored value equal to it can't
		// be told apart from a missing one.
		return getInteger(json, key, Integer.MIN_VALUE);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defVal){
		if(json != null){
			if(json.has(key)){
				try {
					defVal = json.getBoolean(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return defVal;
	}

	public static boolean getBoolean(JSONObject json, String key){
		return getBoolean(json, key, false);
	}

	public static long getLong(JSONObject json, String key, long defVal){
		if(json != null){
			if(json.has(key)){
				try {
					defVal = json.getLong(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return defVal;
	}

	public static long getLong(JSONObject json, String key){
		return getLong(json, key, Long.MIN_VALUE);
	}

	public static double getDouble(JSONObject json, String key, double defVal){
		if(json != null){
			if(json.has(key)){
				try {
					defVal = json.getDouble(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return defVal;
	}

	public static double getDouble(JSONObject json, String key){
		// Double.MIN_VALUE is the smallest positive double, not the most negative one, so this
		// default is a tiny positive number.
		return getDouble(json, key, Double.MIN_VALUE);
	}

	public static Object get(JSONObject json, String key){
		if(json != null){
			if(json.has(key)){
				try {
					// Returns the raw value, which for a JSON null is JSONObject.NULL rather than
					// Java null.
					return json.get(key);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		}

		return null;
	}
	
	public static boolean has(JSONObject json, String key){
		if(json != null){
			return json.has(key);
		}
		
		return false;
	}

	/**
	 * Changes and returns the same object so that calls can be chained, and a null json is
	 * returned unchanged. Putting a null value removes the key.
	 */
	public static JSONObject put(JSONObject json, String key, Object value){
		if(json == null){

		}else{
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return json;
	}
}
