/*
 * Declares the app's server endpoints as a Retrofit interface, with each method bound to one
 * relative path and HTTP verb. Retrofit builds the implementation from these annotations. Every
 * method except getAuthRefresh returns an Observable of a loosely typed Map<String, Object> that
 * callers read by key. getAuthRefresh returns a Gson JsonObject instead. Each path begins with a
 * slash, so Retrofit resolves it against the host of the configured base URL and drops any path
 * segment that base URL carries.
 */
package com.brasaro.tianshi.http;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface DataMianServer {

    /**
     * 手机号登陆
     */
    @Headers({"whereFrom:heavenlyMaster"})
    @POST("/api/v1.0/login")
    Observable<Map<String, Object>> telLogin(@Body RequestBody requestBody);

    /**
     * 获取验证码
     */
    @POST("/api/v1.0/sendCode")
    Observable<Map<String, Object>> getTelCode(@Query("user_phone") String user_phone,
                                               @Query("event") String event);

    /**
     * 获取所有学校
     */
    @POST("/api/v1.0/schoolList")
    Observable<Map<String, Object>> getAllSchools();

    /**
     * 保存用户区域年级
     */
    @POST("/api/v1.0/saveGradeInfo")
    Observable<Map<String, Object>> saveAreaGradeInfo(@Query("allJson") String allJson);

    /**
     * 保存注册位置信息
     */
    @POST("/api/v1.0/saveLocation")
    Observable<Map<String, Object>> getNearSchoolByLocation(@Body RequestBody requestBody);

    /**
     * 获取用户基本信息
     */
    @POST("/api/v1.0/user/info")
    Observable<Map<String, Object>> getUserInfo();

    /**
     * 用户修改名字
     */
    @POST("/api/v1.0/user/update/username")
    Observable<Map<String, Object>> updateUserName(@Query("username") String username);

    /**
     * 获取七牛token
     */
    @POST("/api/qiniu/upload/token")
    Observable<Map<String, Object>> getQiNiuToken();

    /**
     * 上传用户头像
     */
    @POST("/api/v1.0/user/update/img")
    Observable<Map<String, Object>> updateUserHeadPic(@Query("avatarurl") String avatarurl);

    /**
     * 获取首页banner
     */
    @GET("/api/v1.0/index")
    Observable<Map<String, Object>> getHomePageMainData();

    /**
     * 获取首页精选课程
     */
    @GET("/api/v1.0/getXcxCourseList")
    Observable<Map<String, Object>> getHomeSelectCourses();

    /**
     * 获取学校信息
     */
    @POST("/api/v1.0/getCampus")
    Observable<Map<String, Object>> getMySchool();

    /**
     * 获取学校详情
     */
    @GET("/api/v1.0/schoolDesc")
    Observable<Map<String, Object>> getOneToOnePageData();

    /**
     * 重置密码
     */
    @POST("/api/v1.0/forgetPassword")
    Observable<Map<String, Object>> forgetPass(@Body RequestBody requestBody);

    /**
     * 新用户保存密码
     */
    @POST("/api/v1.0/savePassword")
    Observable<Map<String, Object>> newUserSavePass(@Body RequestBody requestBody);

    /**
     * 发送邮件
     */
    @POST("/api/v1.0/mail/send")
    Observable<Map<String, Object>> sendMail(@QueryMap Map<String, Object> params);

    /**
     * 获取课程日历
     */
    @POST("/api/v1.0/calender/list")
    Observable<Map<String, Object>> getCourseCalendarNumList(@Query("time") String time);


    /**
     * 获取具体日期课程
     */
    @POST("/api/v1.0/course/list")
    Observable<Map<String, Object>> getCourseCalendarList(@QueryMap Map<String, Object> params);

    /**
     * 保存用户听课信息
     */
    @POST("/api/v1.0/saveSign")
    Observable<Map<String, Object>> saveUserListenInfo(@Query("allJson") String allJson);

    /**
     * 微信用户绑定手机号
     */
    @POST("/api/v1.0/saveAppWx")
    Observable<Map<String, Object>> appBindWX(@Body RequestBody requestBody);

    /**
     * 更新token
     */
    @POST("/api/v1.0/changeToken")
    Observable<Map<String, Object>> changeToken();

    /**
     * 获取资源授权
     */
    @POST("/api/v1.0/resourceSign")
    Observable<Map<String, Object>> resourceSign(@Query("path") String path);

    /**
     * 根据hashid获取我的品课资料
     */
    @POST("/api/v1.0/user/course")
    Observable<Map<String, Object>> getMyLearnMaterial(@Body RequestBody requestBody);

    /**
     * 生成分享图片
     */
    @POST("/api/v1.0/course/getPoster")
    Observable<Map<String, Object>> getMySharePic(@Body RequestBody requestBody);

    /**
     * 根据课程hashid 获取课程评论
     */
    @POST("/api/v1.0/getCourseCommentList")
    Observable<Map<String, Object>> getCourseCommentList(@QueryMap Map<String, Object> params);

    /**
     * 添加课程评论
     */
    @POST("/api/v1.0/addComment")
    Observable<Map<String, Object>> addCourseComment(@QueryMap Map<String, Object> params);

    /**
     * 获取课程详情
     */
    @POST("/api/v1.0/getCourseDetails")
    Observable<Map<String, Object>> getCourseDetails(@QueryMap Map<String, Object> params);

    /**
     * 学生评价老师
     */
    @POST("/api/v1.0/course/stu/rate")
    Observable<Map<String, Object>> saveCommentTeacher(@QueryMap Map<String, Object> params);


    /**
     * 评价老师详情
     */
    @POST("/api/v1.0/get/rate/detail")
    Observable<Map<String, Object>> getCommentTeacher(@Query("hash_id") String hash_id);

    /**
     * 获取老师给学生评论
     */
    @POST("/api/v1.0/get/rate/to/stu")
    Observable<Map<String, Object>> getTeacherComment(@Query("hash_id") String hash_id);

    /**
     * 保存课程作业
     */
    @POST("/api/v1.0/post/class/work")
    Observable<Map<String, Object>> saveCourseWork(@QueryMap Map<String, Object> params);

    /**
     * 获取课程作业
     */
    @POST("/api/v1.0/get/class/work")
    Observable<Map<String, Object>> getCourseWork(@Query("hash_id") String hash_id);

    /**
     * 刷新 exp 失效时间
     */
    @POST("/api/v1.0/refresh")
    Observable<JsonObject> getAuthRefresh();
}
