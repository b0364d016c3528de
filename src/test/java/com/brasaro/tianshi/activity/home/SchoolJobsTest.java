/*
 * Robolectric tests that go from the launch screen into the all-campuses list and the one-to-one
 * teaching page, check what those pages show from the backend, and follow the call popup through
 * to the intent handed to the phone. setUp calls clean(), keeps the Application it returns for
 * login(), and passes that Application to picked(). fromHome opens the home screen, waits for it
 * to fill and clicks a view, then returns the intent that click started; each test builds the
 * target activity itself from that intent. call() checks the number shown in the popup, presses
 * its call button and returns the tel: URI. One test binds the adapters directly to check row
 * reuse and picture paths, and another points the base URL at a dead port to force the error view
 * and then retries.
 */
package com.brasaro.tianshi.activity.home;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.TestSupport;
import com.brasaro.tianshi.activity.HomeActivity;
import com.brasaro.tianshi.adapter.AllSchoolsAdapter;
import com.brasaro.tianshi.adapter.MySchoolPicAdapter;
import com.brasaro.tianshi.http.ApiUrlConfig;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.brasaro.tianshi.fragment.HomeJobsTest.answer;
import static com.brasaro.tianshi.fragment.HomeJobsTest.clean;
import static com.brasaro.tianshi.fragment.HomeJobsTest.login;
import static com.brasaro.tianshi.fragment.HomeJobsTest.newPhone;
import static com.brasaro.tianshi.fragment.HomeJobsTest.picked;
import static com.brasaro.tianshi.fragment.HomeJobsTest.pop;
import static com.brasaro.tianshi.fragment.HomeJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 全部校区（MoreSchoolActivity）、一对一授课页（OneToOneTeachActivity），以及在这两处打电话 */
@RunWith(RobolectricTestRunner.class)
public class SchoolJobsTest {

    private Application app;
    /**
     * Kept after fromHome so a test can still read the home container lying under the page it
     * opened.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = clean();
        picked(app);
    }

    /** 从启动页进首页，等首页数据到了，点 id 那一项，返回它打开的页面 */
    private Intent fromHome(int id) {
        home = TestSupport.launch().get();
        ViewGroup container = home.findViewById(R.id.ll_homefragmnt_container);
        // Home content is loaded asynchronously, so the click waits until the container has at
        // least one child.
        TestSupport.waitUntil("首页数据", () -> container.getChildCount() > 0);
        home.findViewById(id).performClick();
        // Robolectric only records started activities, so the caller must build the target from
        // this intent; the call also takes the intent off the record.
        return shadowOf(home).getNextStartedActivity();
    }

    private static List<String> texts(android.app.Activity a) {
        return TestSupport.texts(a.getWindow().getDecorView());
    }

    /** 在弹出的号码框里点“呼叫”，返回交给电话的 intent */
    private static String call(android.app.Activity a, String number) throws Exception {
        // The popup must show the expected number before its call button is pressed.
        assertEquals(number, ((TextView) pop().findViewById(R.id.tv_pop_callPhoneNum)).getText().toString());
        pop().findViewById(R.id.btn_pop_callPhone).performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        // ACTION_CALL rather than a dial intent, so the number is handed off for calling directly.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().toString();
    }

    @Test
    public void allCampusesListedAndCallOne() throws Exception {
        Intent intent = fromHome(R.id.ll_moreSchool);
        assertEquals(MoreSchoolActivity.class.getName(), intent.getComponent().getClassName());
        MoreSchoolActivity more = Robolectric.buildActivity(MoreSchoolActivity.class, intent).setup().get();
        TestSupport.waitUntil("校区列表", () -> texts(more).contains("天使课堂滨江校区"));
        assertTrue(texts(more).containsAll(Arrays.asList("天使课堂西湖校区", "杭州市滨江区江南大道 66 号 2 楼")));
        RecyclerView list = more.findViewById(R.id.rl_schoollist);
        // getChildAt(1) is the second laid-out row; its phone icon is expected to lead to
        // 0571-88880002.
        list.getChildAt(1).findViewById(R.id.iv_tellPhone).performClick();
        answer(more, true);
        assertEquals("tel:0571-88880002", call(more, "0571-88880002"));
    }

    @Test
    public void recycledCampusRowShowsOnlyItsOwnPictures() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // 有照片的校区那一行被复用来显示没有照片的校区
        ArrayList<Map<String, Object>> schools = new Gson().fromJson("[{\"name\":\"天使课堂西湖校区\",\"images_arr\":[\"/img/campus_1a.png\"]},"
                + "{\"name\":\"天使课堂新校区\",\"images_arr\":[]}]", ArrayList.class);
        AllSchoolsAdapter adapter = new AllSchoolsAdapter(a, schools);
        // A bare FrameLayout parent and view type 0 are enough to create a row without a
        // RecyclerView; binding positions 0 and then 1 to the same holder imitates recycling.
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(a), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // The second campus has an empty images_arr, so the nested picture list must end up with
        // no adapter rather than keeping row 0's pictures.
        assertNull(((RecyclerView) row.itemView.findViewById(R.id.rl_schools_itemPicContainer)).getAdapter());
        // 校区照片列表拿的就是服务端 images_arr 里的地址
        ArrayList<String> images = (ArrayList<String>) schools.get(0).get("images_arr");
        MySchoolPicAdapter pictures = new MySchoolPicAdapter(a, images);
        RecyclerView.ViewHolder picture = pictures.createViewHolder(new FrameLayout(a), 0);
        pictures.bindViewHolder(picture, 0);
        // Glide keeps its request on the view under this tag, and the request's string form
        // contains "model=" followed by the loaded path.
        String request = String.valueOf(picture.itemView.findViewById(R.id.iv_pic).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        // The trailing comma makes sure the model is exactly the raw images_arr path, with nothing
        // joined onto it.
        assertTrue(request, request.contains("model=/img/campus_1a.png,"));
    }

    @Test
    public void campusListNetworkErrorThenRetry() {
        String server = ApiUrlConfig.BASE_URL_ZJCLASS;
        // Nothing listens on port 1 of the loopback address, so the campus request fails and the
        // error view appears.
        ApiUrlConfig.BASE_URL_ZJCLASS = "http://127.0.0.1:1/";
        MoreSchoolActivity more = Robolectric.buildActivity(MoreSchoolActivity.class).setup().get();
        View error = more.findViewById(R.id.include_netError);
        TestSupport.waitUntil("网络错误", () -> error.getVisibility() == View.VISIBLE);
        // The real address goes back in before the retry, so the reload reaches the backend.
        ApiUrlConfig.BASE_URL_ZJCLASS = server;
        more.findViewById(R.id.rl_repeatLoad).performClick();
        TestSupport.waitUntil("重新加载", () -> texts(more).contains("天使课堂西湖校区"));
        // A successful reload must hide the error view again.
        assertEquals(View.GONE, error.getVisibility());
    }

    @Test
    public void oneToOnePageShowsTeachersCampusAndCallsSchool() throws Exception {
        login(app, newPhone());
        Intent intent = fromHome(R.id.iv_head_bg);
        assertEquals(OneToOneTeachActivity.class.getName(), intent.getComponent().getClassName());
        OneToOneTeachActivity page = Robolectric.buildActivity(OneToOneTeachActivity.class, intent).setup().get();
        TestSupport.waitUntil("一对一页面", () -> texts(page).contains("数学"));
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("资深师资  保证教学质量", "王思远", "天使课堂西湖校区", "张同学家长", "免费试听")));
        RecyclerView pics = page.findViewById(R.id.rl_picContainer);
        // The backend data for this page is expected to give exactly three teacher pictures.
        assertEquals(3, pics.getAdapter().getItemCount());
        page.findViewById(R.id.iv_callSchoolPhone).performClick();
        answer(page, true);
        assertEquals("tel:0571-88880001", call(page, "0571-88880001"));
    }

    @Test
    public void bookOnOneToOneThenCallClassTeacher() throws Exception {
        login(app, newPhone());
        OneToOneTeachActivity page = Robolectric.buildActivity(OneToOneTeachActivity.class, fromHome(R.id.iv_head_bg)).setup().get();
        TestSupport.waitUntil("一对一页面", () -> texts(page).contains("美术"));
        View root = page.getWindow().getDecorView();
        // tap finds a view by its text: pick the 美术 course, then 免费试听 opens the booking popup that
        // btn_pop_submit confirms.
        tap(root, "美术");
        tap(root, "免费试听");
        pop().findViewById(R.id.btn_pop_submit).performClick();
        TestSupport.waitUntil("已预约", () -> texts(page).contains("美术试听课程"));
        // 首页还在下面，同一个预约结果也换成了预约卡片
        assertTrue(TestSupport.texts(home.findViewById(R.id.ll_homefragmnt_container)).contains("美术试听课程"));
        // The booked card offers 联系班主任, whose number 13900000001 differs from the school's
        // 0571-88880001.
        tap(root, "联系班主任");
        answer(page, true);
        assertEquals("tel:13900000001", call(page, "13900000001"));
    }
}
