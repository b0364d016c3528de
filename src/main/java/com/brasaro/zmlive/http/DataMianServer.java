package com.brasaro.zmlive.http;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DataMianServer {

    /**
     * 查询课堂相关数据
     *
     * @return
     */
    @GET("/api/room/detail")
    Observable<JsonObject> getRoomDeatil(@QueryMap Map<String, Object> maps);

    /**
     * 关闭课堂/开启课堂
     *
     * @return
     */
    @POST("/api/room/operate")
    Observable<JsonObject> postOperateType(@QueryMap Map<String, Object> maps);

    /**
     * 拉去清除缓存 命令
     *
     * @return
     */
    @GET("/api/room/clear")
    Observable<Map<String, Object>> getServiceCler(@Query("room_id") int roomId, @Query("hash_id") String hashId);


    /**
     * post /auth/me
     *
     * @return
     */
    @POST("/api/auth/me")
    Observable<JsonObject> postMyUser();


    /**
     * 刷新token
     *
     * @return
     */
    @POST("/api/login/refresh")
    Observable<JsonObject> getAuthRefresh();


    /**
     * get /sendDing/sendMess
     * * @param mess_type
     * * @param course_hash_id
     * * @param user_id
     * * @param room_id
     * * @param isteacher 是否是教师 1表示是教师，2表示不是
     * * @param version 版本号
     * * @param os_type 1表示安卓，2表示IOS
     * * @param model_name 型号名称
     * 开教数据统计
     *
     * @return
     */
    @GET("/api/sendDing/sendMess")
    Observable<JsonObject> sendDingMess(@QueryMap Map<String, Object> parMap);

    /**
     * 推流数据统计
     */
    @POST("/api/live/lostpackets")
    Observable<Map<String, Object>> postHttpStatisticsData(@QueryMap Map<String, Object> map);

}
