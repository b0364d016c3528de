/*
 * Runs the app once under Robolectric for a person to look at rather than to assert anything. It
 * resets the stub backend and static state, walks the launcher into HomeActivity, waits for the
 * home feed, prints every visible text and saves a PNG screenshot. The fixed phone-size qualifier
 * and native graphics mode let the decor view draw real pixels at a known size.
 */
package com.brasaro.tianshi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.brasaro.tianshi.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动：在宿主 Robolectric 里跑这个 app（见 README 的启动命令）。起替身后端，从清单的启动页和 Application 开始，
 * 像用户一样同意权限，进首页，打印首页上的文字，截图到 target/home.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.reset();
        HomeActivity home = TestSupport.launch().get();
        // The decor view is read and drawn only after the wait below, so the printed texts and the
        // screenshot show the loaded feed rather than an empty container.
        View screen = home.getWindow().getDecorView();
        // 首页的数据来自 /api/v1.0/index，等它到了再看屏幕
        TestSupport.waitUntil("首页数据", () -> home.findViewById(R.id.ll_homefragmnt_container) != null
                && ((android.view.ViewGroup) home.findViewById(R.id.ll_homefragmnt_container)).getChildCount() > 0);
        System.out.println("==== 首页 ====");
        for (String text : TestSupport.texts(screen)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect; the relative path resolves
            // against the working directory, where target/ must already exist or the stream fails
            // to open.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("截图：" + png.getAbsolutePath());
    }
}
