/*
 * Checks the Json helpers over json-simple: the object parsers and the array parser return null
 * rather than throwing on text of the wrong kind or broken text, and toString writes text that
 * parses back equal.
 */
package com.synevel.json;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.jupiter.api.Test;

class JsonTest {

	static final String OBJECT = "{\"name\": \"shot\", \"keys\": [29, 38], \"inner\": {\"x\": 1.5}}";

	@Test
	void objectTextParsesToAnObjectAndAnythingElseToNull() {
		JSONObject json = Json.toJson(OBJECT);
		assertEquals("shot", json.get("name"));
		// json-simple reads whole numbers as Long, hence 38L.
		assertEquals(38L, ((JSONArray) json.get("keys")).get(1));
		assertEquals(json, new Json().toJSON(OBJECT));
		assertEquals(json, Json.toJsonNoError(OBJECT));
		// An array, a truncated object and a bare number are each either the wrong kind or broken
		// for an object.
		for (String other : new String[]{"[1, 2]", "{\"name\": ", "42"}) {
			assertNull(Json.toJson(other), other);
			assertNull(new Json().toJSON(other), other);
			assertNull(Json.toJsonNoError(other), other);
		}
	}

	@Test
	void arrayTextParsesToAnArrayAndAnythingElseToNull() {
		assertEquals(3, Json.toJSONArray("[1, \"two\", {}]").size());
		assertNull(Json.toJSONArray(OBJECT));
		assertNull(Json.toJSONArray("[1, "));
	}

	@Test
	void toStringWritesTextThatParsesBackToAnEqualObject() {
		JSONObject json = Json.toJson(OBJECT);
		assertEquals(json, Json.toJson(Json.toString(json)));
	}
}
