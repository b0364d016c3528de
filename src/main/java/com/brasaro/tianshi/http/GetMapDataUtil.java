package com.brasaro.tianshi.http;

import java.util.HashMap;
import java.util.Map;

/**
 * 组装 DataMianServer 的查询参数
 */
public class GetMapDataUtil {

    /**
     * 查询某一天的课程列表
     *
     * @param page 页码
     * @param date 日期 yyyy-M-d
     * @return
     */
    public Map<String, Object> getCourseList(int page, String date) {
        Map<String, Object> mMap = new HashMap<>();
        mMap.put("page", page);
        mMap.put("time", date);
        return mMap;
    }
}
