/*
 * Null-tolerant readers for Gson JsonElement values. A missing element (Java null) or a JSON null
 * yields a default of "", 0, a new empty JsonObject or false. Anything else goes to Gson's
 * matching getAs call, which throws when the element has the wrong shape; for example, getAsInt on
 * "abc" throws NumberFormatException.
 */
package com.brasaro.zmlive.helper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class GsonHelper {
    public static String getObjectToString(JsonElement json){
        if(json==null){
            return "";
        }else if(json.isJsonNull()){
            return "";
        }else{
            return json.getAsString();
        }
    }
    public static int getObjectToInt(JsonElement json) {
        if(json==null){
            return 0;
        }else if(json.isJsonNull()){
            return 0;
        }else{
            return json.getAsInt();
        }
    }

    public static JsonObject getObjectToObject(JsonElement json) {
        if(json==null){
            return new JsonObject();
        }else if(json.isJsonNull()){
            return new JsonObject();
        }else{
            return json.getAsJsonObject();
        }
    }
    public static Boolean getObjectToBoolean(JsonElement json) {
        if(json==null){
            return false;
        }else if(json.isJsonNull()){
            return false;
        }else{
            return json.getAsBoolean();
        }
    }
}
