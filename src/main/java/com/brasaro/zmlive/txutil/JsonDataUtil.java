/*
 * Builds the maps and JSON objects used by the live room: user entries keyed by hash id, chat
 * messages going out and shown in the list, the socket join payload and a whiteboard scale event.
 * The JSON builders each return a new JsonObject. The map helpers write into a map and return it.
 */
package com.brasaro.zmlive.txutil;

import com.brasaro.zmlive.helper.ObjectHelper;
import com.google.gson.JsonObject;

import java.util.Map;

public class JsonDataUtil {
    String TAG = "JsonDataUtil liveapp";

    /**
     * 返回alluser item 属性数组
     */
    public Map<String, Object> getStringTrtcList(Map<String, Object> roomUsr, String hasid) {
        // hash_id is put into the map returned for that key, so the entry carries its own key as a
        // field.
        Map<String, Object> onedata = ObjectHelper.getObjectToMap(roomUsr.get(hasid));
        onedata.put("hash_id", hasid);
        return onedata;
    }
    public Map<String, Object> getStringPeopleList(Map<String, Object> roomUsr, String hasid) {
        Map<String, Object> onedata = ObjectHelper.getObjectToMap(roomUsr.get(hasid));
        onedata.put("hash_id", hasid);
        // Same as above, except that platform is overwritten with an empty string.
        onedata.put("platform", "");
        return onedata;
    }

    /**
     * Writes into the given map and returns that same map.
     */
    public Map<String, Object> resetItemStringTrtcList(Map<String, Object> roomUsr, String nickname, String imgurl, String zan, String platform) {
        roomUsr.put("nickname", nickname);
        roomUsr.put("imgurl", imgurl);
        roomUsr.put("zan", zan);
        roomUsr.put("platform", platform);
        return roomUsr;
    }

    public JsonObject getImJsonObject(String hashid, String nickname, String type, String msg) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hash_id", hashid);
        jsonObject.addProperty("nickname", nickname);
        jsonObject.addProperty("type", type);
        jsonObject.addProperty("text", msg);
        return jsonObject;
    }

    /**
     * Same shape as getImJsonObject, with type fixed to "TEXT"; ImPopupUtil emits this object on
     * the "im" socket event.
     */
    public JsonObject getSeedImJsonObject(String hashid, String nickname, String msg) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hash_id", hashid);
        jsonObject.addProperty("nickname", nickname);
        jsonObject.addProperty("type", "TEXT");
        jsonObject.addProperty("text", msg);
        return jsonObject;
    }


    /**
     * 返回socket JsonObject
     */
    public JsonObject getInitSockeJsonObject(String hash_id, int room_id, int isteacher, int platform,
                                             int up_top, String nickname, int zan, String headimgurl) {
        // The headimgurl argument is stored under the key "imgurl", the same key
        // resetItemStringTrtcList writes.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hash_id", hash_id);
        jsonObject.addProperty("room_id", room_id);
        jsonObject.addProperty("isteacher", isteacher);
        jsonObject.addProperty("platform", platform);
        jsonObject.addProperty("up_top", up_top);
        jsonObject.addProperty("nickname", nickname);
        jsonObject.addProperty("zan", zan);
        jsonObject.addProperty("imgurl", headimgurl);
        return jsonObject;
    }

    /**
     * The zoom value travels in "status" under the event type "boardscale".
     */
    public JsonObject getBoardScale(int zoom) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", "boardscale");
        jsonObject.addProperty("status", zoom);
        return jsonObject;
    }

    /**
     * Uses the keys "nickname" and "msg", not "text", for the entries that ImPopupUtil.setImText
     * adds to the chat list.
     */
    public JsonObject getStringImList(String nickname,String msg) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("nickname", nickname);
        jsonObject.addProperty("msg",msg);
        return jsonObject;
    }
}
