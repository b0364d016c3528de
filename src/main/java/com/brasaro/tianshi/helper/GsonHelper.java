/*
 * Reads Gson JsonElement fields with defaults: a missing (Java null) or JSON null element gives an
 * empty string, 0, an empty object or false, and any other element goes through Gson's own
 * conversion.
 */
package com.brasaro.tianshi.helper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GsonHelper {

    public static String getObjectToString(JsonElement t){
        if (t==null){
            return "";
        }
        if (t.isJsonNull()) {
            return "";
        }
        // Gson throws if the element cannot be read as a single string, such as an object.
        return t.getAsString();
    }

    public static int getObjectToInt(JsonElement t){
        if (t==null){
            return 0;
        }
        if (t.isJsonNull()) {
            return 0;
        }
        // A numeric string such as "12" parses to 12, while "abc" throws NumberFormatException.
        return t.getAsInt();
    }
    public static JsonObject getObjectToObject(JsonElement t){
        if (t==null){
            // Each call returns a new empty object, so callers can add to it without sharing
            // state.
            return new JsonObject();
        }
        if (t.isJsonNull()) {
            return new JsonObject();
        }
        // Throws IllegalStateException if the element is an array or primitive rather than an
        // object.
        return t.getAsJsonObject();
    }
    public static Boolean getObjectToBoolean(JsonElement t){
        if (t==null){
            return false;
        }
        if (t.isJsonNull()) {
            return false;
        }
        return t.getAsBoolean();
    }

}
