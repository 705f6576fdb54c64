/*
 * Converts between json-simple objects and JSON text. The serializer writes a JSONObject through a
 * StringWriter. Each parser builds its own JSONParser, parses the string and casts the result to
 * an object or array, returning null when parsing fails or the top-level value has the other
 * shape.
 */
package com.synevel.json;

import java.io.IOException;
import java.io.StringWriter;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class Json {
	
	/**
	 * Transforms a JSONObject into a JSON String
	 * @param  json The JSONObject to serialize
	 * @return The JSON string. Empty if it could not be written. 
	 */
	public static String toString(JSONObject json){
		try {
			StringWriter out = new StringWriter();
			json.writeJSONString(out);
			return out.toString();
		} catch (IOException e){
			
		}
		// Reached only when writeJSONString throws its declared IOException, so callers see an
		// empty string instead of an exception.
		return "";
	}
	
	public static JSONObject toJson(String read){
		try {
			JSONParser parser = new JSONParser();
			// Parsing "[1]" yields a JSONArray, so this cast throws ClassCastException and the
			// method returns null.
			return (JSONObject) parser.parse(read);
		} catch (ParseException pe){
			return null;
		} catch (ClassCastException cce){
			return null;
		}
	}
	
	/**
	 * This instance method must be called on a Json object, but it parses and casts exactly as
	 * toJson does.
	 */
	public JSONObject toJSON(String read){
		try {
			JSONParser parser = new JSONParser();
			return (JSONObject) parser.parse(read);
		} catch (ParseException pe){
			return null;
		} catch (ClassCastException cce){
			return null;
		}
	}
	
	public static JSONArray toJSONArray(String read){
		try {
			JSONParser parser = new JSONParser();
			// Here an object input such as "{}" fails the cast and yields null.
			return (JSONArray) parser.parse(read);
		} catch (ParseException pe){
			return null;
		} catch (ClassCastException classex){
			return null;
		}
	}
	
	public static JSONObject toJsonNoError(String read){
		try {
			JSONParser parser = new JSONParser();
			return (JSONObject) parser.parse(read);
		} catch (ParseException pe){
			
		} catch (ClassCastException cce){
			
		}
		// Both failures land in empty catch blocks, so control reaches this shared null return.
		return null;
	}
}
