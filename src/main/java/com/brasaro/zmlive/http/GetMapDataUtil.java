package com.brasaro.zmlive.http;

import android.content.Context;

import com.brasaro.zmlive.helper.CommonHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the query maps for DataMianServer. Each call returns a new mutable HashMap, so callers
 * may add keys before sending.
 */
public class GetMapDataUtil {

    /**
     * 查询操作课堂的类型
     *
     * @return
     */
    public Map<String, Object> getOperateMap(String room_id, String users_id, String type) {
        // Null arguments are stored as-is, but Retrofit's @QueryMap throws when a value is null.
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("room_id", room_id);
        mMap.put("users_id", users_id);
        mMap.put("type", type);
        return mMap;
    }

    /**
     * 组装开教 数据上报
     * @param context
     * @param mess_type
     * @param course_hash_id
     * @param room_id
     * @param user_id
     * @param isteacher
     * @param os_type
     * @return
     */
    public Map<String, Object> getDDMessMap(Context context, int mess_type, String course_hash_id, int room_id, int user_id, int isteacher, int os_type) {
        // The app version and device model are read on every call instead of being passed in.
        String version = CommonHelper.getPackageVersionName(context);
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("mess_type", mess_type);
        mMap.put("course_hash_id", course_hash_id);
        mMap.put("user_id", user_id);
        mMap.put("room_id", room_id);
        mMap.put("isteacher", isteacher);
        mMap.put("version", version);
        mMap.put("os_type", os_type);
        mMap.put("model_name", CommonHelper.getMobileInfo());
        return mMap;
    }

    /**
     * 查询课堂详情
     *
     * @return
     */

    public Map<String, Object> getRoomDetail(String hash_id, int platform) {
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("hash_id", hash_id);
        mMap.put("platform", platform);
        return mMap;
    }

    /**
     * 教师和助理登录--查询课堂列表
     *
     * @param type         课程分类  (args,123:综合课程 1*,2*,3*:学科课程 4*:兴趣课程 5*:体育课程)
     * @param page         页码   必传
     * @param limit        每页显示个数 必传
     * @param expectstart  预计开课时间（排序）  正序asc, 倒序desc  不传默认asc
     * @param isall        是否显示全部，1表示显示，0表示不显示   不选择默认0表示不显示
     * @param course_label 互动模式 01,02,03   不传默认表示全部（01代表录播，02互动，03直播）
     * @return
     */
    public Map<String, Object> getCourseList(int type, int page, int limit, String expectstart, int isall, String course_label) {
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("type", type);
        mMap.put("page", page);
        mMap.put("limit", limit);
        mMap.put("expectstart", expectstart);
        mMap.put("isall", isall);
        // The course_label argument goes out under the key "status". Changing the parameter name
        // does not change what is sent.
        mMap.put("status", course_label);
        return mMap;
    }

    /**
     * 教师端课程历史列表
     *
     * @param type  1标识综合课程，2表示学科课程
     * @param page  页码
     * @param limit 每页显示个数
     * @return
     */
    public Map<String, Object> getCourseHistoryList(int type, int page, int limit) {
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("type", type);
        mMap.put("page", page);
        mMap.put("limit", limit);
        return mMap;
    }
}
