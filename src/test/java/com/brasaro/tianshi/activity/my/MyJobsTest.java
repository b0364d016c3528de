/*
 * Robolectric tests for the "My" tab of HomeActivity and the screens it opens: the profile page,
 * the nickname editor, avatar change by camera or gallery followed by a crop, and the paged
 * learning-materials list, all running against StubServer. Most tests register a fresh phone
 * number, launch home logged in, drive the UI, then check both the screen and the stub back end's
 * user record read through user(). The fields phone, token and home are filled by openMy or by the
 * test itself, and view() and user() must not be called before that. The avatar tests depend on
 * order: chooseInDialog and crop each pop the next started-for-result intent, so every pop must
 * match the screen the app opened last.
 */
package com.brasaro.tianshi.activity.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.StubServer;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.tianshi.activity.HomeActivity;
import com.brasaro.tianshi.activity.login.TelLoginActivity;
import com.brasaro.tianshi.event.learn.GetQiNiuTokenEvent;
import com.brasaro.tianshi.fragment.LearnJobsTest;
import com.brasaro.tianshi.http.ApiUrlConfig;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.brasaro.tianshi.TestSupport.texts;
import static com.brasaro.tianshi.TestSupport.waitUntil;
import static com.brasaro.tianshi.fragment.LearnJobsTest.assertUploaded;
import static com.brasaro.tianshi.fragment.LearnJobsTest.launch;
import static com.brasaro.tianshi.fragment.LearnJobsTest.newPhone;
import static com.brasaro.tianshi.fragment.LearnJobsTest.putPicture;
import static com.brasaro.tianshi.fragment.LearnJobsTest.reset;
import static com.brasaro.tianshi.fragment.LearnJobsTest.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的：个人信息（J30）、改昵称（J31）、改头像（J32）、学习资料（J33）。每个测试一个新注册的学员
 */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {
    /**
     * Set by every test that reaches the back end; the default nickname checks build "学员" plus the
     * characters from index 7 onward, and user() looks the account up by this number.
     */
    private String phone;
    /**
     * Only openMy and the materials test assign it; it is the bearer token used to post course
     * views straight to the stub.
     */
    private String token;
    private HomeActivity home;

    @Before
    public void setUp() {
        // Shared reset from LearnJobsTest, so every test starts from the state it builds itself.
        reset();
    }

    @Test
    public void myTabShowsTheProfile() {
        openMy();
        // The grade text "三年级" is present because openMy first waits until the server has grade 23
        // for this user.
        assertTrue(texts(view(R.id.ll_userMsg)).containsAll(Arrays.asList("学员" + phone.substring(7), "三年级")));
        assertTrue(texts(view(R.id.stv_school)).contains("报名后绑定学校"));
    }

    @Test
    public void avatarWithoutCameraAppAndCropAfterTheScreenWasRecreated() throws Exception {
        openMy();
        view(R.id.ll_userMsg).performClick();
        // The controller is kept rather than only its activity so that the page can be recreated
        // later in this test.
        ActivityController<MyMsgActivity> page = Robolectric.buildActivity(MyMsgActivity.class, waitStarted(home, MyMsgActivity.class)).setup();
        // Drops anything already queued, so the next getNextStartedActivityForResult sees only
        // what the dialog choice starts.
        shadowOf(page.get()).clearNextStartedActivities();
        // 手机上没有相机 app：只提示，不开相机
        chooseInDialog(page.get(), com.brasaro.zmlive.R.id.ok_bt, "相机拍照");
        assertEquals("手机不允许拍照！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page.get()).getNextStartedActivityForResult());
        // 相册选图去裁剪；裁剪页开着时系统回收重建了资料页，裁好的图交给新页面
        File picture = putPicture("gallery.png");
        chooseInDialog(page.get(), com.brasaro.zmlive.R.id.cancel_bt, "手机相册");
        Intent gallery = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        // Answering the gallery pick with the file Uri makes the page start the crop intent that
        // is read next.
        shadowOf(page.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult cropping = shadowOf(page.get()).getNextStartedActivityForResult();
        // Plays the cropper: writes the image to the EXTRA_OUTPUT path the page handed out, before
        // any result is delivered.
        java.nio.file.Files.copy(picture.toPath(), new File(((Uri) cropping.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // recreate() destroys the page and builds a new instance; the crop result goes to that new
        // instance, so it must still find the output file from the request alone.
        page.recreate().get().onActivityResult(cropping.requestCode, Activity.RESULT_OK, null);
        // The stub keeps avatarurl as an empty string until an upload is recorded, so any
        // non-empty value means the new page finished the upload.
        waitUntil("头像已换", () -> !"".equals(user().get("avatarurl")));
    }

    @Test
    public void loggedOutMyTabAsksToLogIn() {
        // A null token launches home logged out.
        home = launch(null);
        home.findViewById(R.id.rb_my).performClick();
        // The nickname view exists only once the My tab has been inflated.
        waitUntil("我的", () -> view(R.id.tv_myNickname) != null);
        assertTrue(texts(view(R.id.ll_userMsg)).contains("注册/登录"));
        view(R.id.stv_learn).performClick();
        // The materials entry must redirect to phone login while logged out.
        waitStarted(home, TelLoginActivity.class);
    }

    @Test
    public void changingTheUserName() {
        MyMsgActivity msg = openMyMsg();
        msg.findViewById(R.id.stv_userName).performClick();
        ChangeUserNameActivity change = Robolectric.buildActivity(ChangeUserNameActivity.class,
                waitStarted(msg, ChangeUserNameActivity.class)).setup().get();
        EditText input = change.findViewById(R.id.et_input_name);
        assertEquals("学员" + phone.substring(7), input.getText().toString());
        // 只留汉字、字母、数字和 -
        input.setText("小雨 _2");
        // The input filter drops the space and the underscore, so "小雨 _2" becomes "小雨2".
        assertEquals("小雨2", input.getText().toString());
        change.findViewById(R.id.btn_change).performClick();
        // The editor finishes itself only after a successful save.
        waitUntil("改好了", change::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        // The new name must show in three places: the profile row, the My tab header and the
        // server record.
        assertTrue(texts(msg.findViewById(R.id.stv_userName)).contains("小雨2"));
        assertTrue(texts(view(R.id.ll_userMsg)).contains("小雨2"));
        assertEquals("小雨2", user().get("username"));
    }

    @Test
    public void userNameMustHaveTwoToSixteenCharacters() {
        // Logs in without openMy, so the grade wait is skipped; the editor is opened directly with
        // an explicit intent.
        home = launch(StubServer.login(phone = newPhone()));
        ChangeUserNameActivity change = Robolectric.buildActivity(ChangeUserNameActivity.class,
                new Intent(home, ChangeUserNameActivity.class)).setup().get();
        EditText input = change.findViewById(R.id.et_input_name);
        // The cases are an empty string, one character, and seventeen characters (ten plus seven),
        // one over the sixteen allowed.
        String[][] cases = {{"", "请输入用户名"}, {"雨", "用户名长度须大于2"}, {"一二三四五六七八九十一二三四五六七", "昵称长度为2到16个字符"}};
        for (String[] c : cases) {
            input.setText(c[0]);
            change.findViewById(R.id.btn_change).performClick();
            // Each case waits until the latest toast equals its own message, so a toast left from
            // the previous case cannot pass the check.
            waitUntil(c[1], () -> c[1].equals(ShadowToast.getTextOfLatestToast()));
        }
        // No case was accepted: the editor stays open and the server still has the default name.
        assertFalse(change.isFinishing());
        assertEquals("学员" + phone.substring(7), user().get("username"));
    }

    @Test
    public void changingTheAvatarWithTheCamera() throws Exception {
        MyMsgActivity msg = openMyMsg();
        // A fake camera activity is registered for ACTION_IMAGE_CAPTURE so the page finds a
        // handler and opens the camera.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(msg.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // External storage is set to mounted so the page has somewhere to put the photo.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chooseInDialog(msg, com.brasaro.zmlive.R.id.ok_bt, "相机拍照");
        // 相机把照片写进 app 给的地址
        Intent shot = shadowOf(msg).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri target = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // FileProvider 的 external_files 即 app 的外部文件目录
        File photo = new File(msg.getExternalFilesDir(null), target.getPath().replaceFirst("^/external_files/", ""));
        try (OutputStream out = new FileOutputStream(photo); InputStream in = new FileInputStream(putPicture("camera.png"))) {
            copy(in, out);
        }
        // The camera result carries no data, so the page must fall back on the target it chose
        // itself.
        shadowOf(msg).receiveResult(shot, Activity.RESULT_OK, null);
        File cropped = crop(msg, target, photo, Activity.RESULT_OK);
        waitUntil("头像已换", () -> !"".equals(user().get("avatarurl")));
        String url = (String) user().get("avatarurl");
        // assertUploaded compares the cropped file with what the stub holds at this URL under
        // IMAGES_URL.
        assertUploaded(cropped, url, ApiUrlConfig.IMAGES_URL);
        waitUntil("头像修改成功", () -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // 资料页那一行和我的页头像都换成新地址的图
        assertTrue(imageOf(msg.findViewById(R.id.iv_right_pic)).contains(url));
        assertTrue(imageOf(view(R.id.iv_MyHead)).contains(url));
    }

    @Test
    public void cancelledCropUploadsNothing() throws Exception {
        MyMsgActivity msg = openMyMsg();
        // Counts GetQiNiuTokenEvent posts on the default EventBus during both rounds.
        TokenAnswers tokens = new TokenAnswers();
        EventBus.getDefault().register(tokens);
        Uri picked = Uri.fromFile(putPicture("gallery.png"));
        // The first round cancels the crop and the second completes it; both start from the same
        // picked file.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            chooseInDialog(msg, com.brasaro.zmlive.R.id.cancel_bt, "手机相册");
            Intent gallery = shadowOf(msg).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            shadowOf(msg).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
            // The crop source is the picked file Uri itself, and when the crop is cancelled no
            // output is written.
            crop(msg, picked, new File(picked.getPath()), result);
        }
        waitUntil("头像已换", () -> !"".equals(user().get("avatarurl")));
        // 只有裁好的那次要了上传凭证
        assertEquals(1, tokens.count);
    }

    @Test
    public void learningMaterialsArePagedAndRefresh() {
        home = launch(token = StubServer.login(phone = newPhone()));
        // Opening courses c1001 through c1012 records twelve viewed courses for this user, enough
        // for two pages.
        for (int i = 1; i <= 12; i++) {
            StubServer.post("api/v1.0/getCourseDetails?courses_id=c" + (1000 + i), "Bearer " + token);
        }
        MaterialActivity materials = openMaterials();
        RecyclerView list = materials.findViewById(R.id.rv_material);
        // 每页 10 条，最近看过的在前，末尾一格页脚
        waitUntil("第一页", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        assertTrue(texts(list.getChildAt(0)).containsAll(Arrays.asList("美术作品欣赏图集", "资料课程")));
        SmartRefreshLayout refresh = materials.findViewById(R.id.sm_refresh);
        refresh.autoLoadMore();
        // The second page adds the remaining two: 12 items plus the footer makes 13.
        waitUntil("第二页", () -> list.getAdapter().getItemCount() == 13);
        // Scrolls to the footer so that it is bound and shows its "no more" text.
        list.scrollToPosition(12);
        waitUntil("没有更多了", () -> texts(list).contains("没有更多了"));
        // 加载动画 1.5 秒后收起，再上拉
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        refresh.autoLoadMore();
        // A third pull past the end only brings up the "已经到底啦" toast.
        waitUntil("到底了", () -> "已经到底啦".equals(ShadowToast.getTextOfLatestToast()));
        // 下拉刷新：从第一页重来；回答还没到时接着滚动列表
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Makes the stub hold its answers until on=0, so the refresh stays pending while the list
        // is scrolled.
        StubServer.get("stub/hold?on=1");
        refresh.autoRefresh();
        // The private lastList field, read by reflection, is emptied once the refresh starts over
        // from page one.
        waitUntil("从第一页重来", () -> LearnJobsTest.<java.util.List<?>>field(materials, "lastList").isEmpty());
        list.scrollBy(0, -5000);
        StubServer.get("stub/hold?on=0");
        // After release the refresh shows page one again: ten items plus the footer.
        waitUntil("刷新", () -> list.getAdapter().getItemCount() == 11);
    }

    @Test
    public void materialsWhenNoneOrServerUnreachable() {
        home = launch(StubServer.login(phone = newPhone()));
        String server = ApiUrlConfig.BASE_URL_ZJCLASS;
        // Port 1 on loopback refuses connections, so the list request fails and the error view
        // shows.
        ApiUrlConfig.BASE_URL_ZJCLASS = "http://127.0.0.1:1/";
        MaterialActivity materials;
        try {
            materials = openMaterials();
            waitUntil("网络出错", () -> materials.findViewById(R.id.include_netError).getVisibility() == View.VISIBLE);
        } finally {
            // Restored in finally so that the retry below, and later tests, reach the stub again.
            ApiUrlConfig.BASE_URL_ZJCLASS = server;
        }
        materials.findViewById(R.id.rl_repeatLoad).performClick();
        // The retry reaches the stub; this fresh user has viewed no courses, so the empty view
        // shows.
        waitUntil("没有资料", () -> materials.findViewById(R.id.include_noData).getVisibility() == View.VISIBLE);
    }

    /** 上传凭证的回答 */
    public static class TokenAnswers {
        /**
         * Incremented once for each token event delivered.
         */
        int count;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void on(GetQiNiuTokenEvent event) {
            count++;
        }
    }

    private void openMy() {
        // Registers a fresh phone, launches home logged in and fills phone, token and home for the
        // other helpers.
        home = launch(token = StubServer.login(phone = newPhone()));
        // 首页把本地选的年级存到服务端后再看我的
        waitUntil("年级已存", () -> user().get("grade").equals(23.0));
        home.findViewById(R.id.rb_my).performClick();
        // The grade container becomes visible only after the My tab has loaded the profile.
        waitUntil("个人信息", () -> view(R.id.ll_myGrade_container2) != null && view(R.id.ll_myGrade_container2).getVisibility() == View.VISIBLE);
    }

    private MyMsgActivity openMyMsg() {
        openMy();
        view(R.id.ll_userMsg).performClick();
        // Builds the profile page from the intent that the home screen really started, then checks
        // that it shows the default nickname.
        MyMsgActivity msg = Robolectric.buildActivity(MyMsgActivity.class, waitStarted(home, MyMsgActivity.class)).setup().get();
        assertTrue(texts(msg.findViewById(R.id.stv_userName)).contains("学员" + phone.substring(7)));
        return msg;
    }

    private MaterialActivity openMaterials() {
        // Needs home already launched; it goes through the My tab and follows the intent started
        // by the materials row.
        home.findViewById(R.id.rb_my).performClick();
        waitUntil("我的", () -> view(R.id.stv_learn) != null);
        view(R.id.stv_learn).performClick();
        return Robolectric.buildActivity(MaterialActivity.class, waitStarted(home, MaterialActivity.class)).setup().get();
    }

    /** 点头像一行，同意相机和存储权限，在“上传头像”里点 button */
    private static void chooseInDialog(MyMsgActivity msg, int button, String label) {
        msg.findViewById(R.id.stv_userHead).performClick();
        // Clicking the avatar row makes the page ask for permissions; the request lists what to
        // grant.
        String[] asked = shadowOf(msg).getLastRequestedPermission().requestedPermissions;
        // Pops one pending started-for-result entry, if any, so the caller's next read gets the
        // one the button starts.
        shadowOf(msg).getNextStartedActivityForResult();
        TestSupport.grantAll();
        // A results array of zeros reports every permission as PERMISSION_GRANTED, which is what
        // lets the choice dialog appear.
        msg.onRequestPermissionsResult(120, asked, new int[asked.length]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestSupport.dialogTexts().containsAll(Arrays.asList("上传头像", label)));
        dialog.findViewById(button).performClick();
    }

    /** 系统裁剪页：裁 source（文件 file），result 为 RESULT_OK 时把图写到 app 给的输出文件，返回它 */
    private static File crop(MyMsgActivity msg, Uri source, File file, int result) throws Exception {
        ShadowActivity.IntentForResult asked = shadowOf(msg).getNextStartedActivityForResult();
        // The page must launch the system crop action on exactly the image it was given.
        assertEquals("com.android.camera.action.CROP", asked.intent.getAction());
        assertEquals(source, asked.intent.getData());
        // The output file is taken from the EXTRA_OUTPUT Uri path the page chose; with RESULT_OK
        // the source bytes are copied there.
        File out = new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        if (result == Activity.RESULT_OK) {
            try (InputStream in = new FileInputStream(file); OutputStream o = new FileOutputStream(out)) {
                copy(in, o);
            }
        }
        shadowOf(msg).receiveResult(asked.intent, result, null);
        return out;
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buf = new byte[8192];
        // Reads until read returns -1 at end of stream, writing only the n bytes filled each time.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
    }

    /** Glide 给这个 ImageView 加载的图（请求里的地址） */
    private static String imageOf(View image) {
        // Glide keeps its request in this view tag; the tests rely on its string form containing
        // the loaded address, and an untagged view gives "null".
        return String.valueOf(image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
    }

    private View view(int id) {
        return home.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> user() {
        // Returns the stub's JSON record for the current phone as a Map; numeric fields come back
        // as Double.
        return new Gson().fromJson(StubServer.get("stub/user?phone=" + phone), Map.class);
    }
}
