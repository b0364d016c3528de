/*
 * Hosts a three-tab bottom bar (home, learn, my) that swaps fragments inside fl_main. It hides the
 * visible fragment and then adds or shows the target one, so each tab's fragment is created once
 * and then kept. shownFragment is the shared state: initFragment may fill it from fragments the
 * FragmentManager restored, initViews shows the home tab only when nothing was restored, and every
 * tab click passes it to switchFragment as the fragment to hide. Tapping the tab that is already
 * visible reloads that fragment through its initData. Back first deals with an open popup;
 * otherwise two presses within two seconds finish the tracked activities and end the process.
 */
package com.brasaro.tianshi.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.fragment.HomeFragment;
import com.brasaro.tianshi.fragment.LearnFragment;
import com.brasaro.tianshi.fragment.MyFragment;
import com.brasaro.tianshi.utils.AddActivityUtil;
import com.brasaro.tianshi.utils.PopWindowUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.zmui.util.SizeConvertUtil;

public class HomeActivity extends BaseActivity {


    @BindView(R.id.fl_main)
    FrameLayout flMain;
    @BindView(R.id.rb_home)
    RadioButton rbHome;
    @BindView(R.id.rb_learn)
    RadioButton rbLearn;
    @BindView(R.id.rb_my)
    RadioButton rbMy;
    @BindView(R.id.rg_main)
    RadioGroup rgMain;
    @BindView(R.id.parent)
    RelativeLayout parent;
    private int position;
    private HomeFragment homeFragment;
    private LearnFragment learnFragment;
    private MyFragment myFragment;
    /**
     * The fragment currently shown. It is null until the first switch, except after
     * a recreation, where initFragment sets it to the restored visible fragment.
     */
    private Fragment shownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding must come before initViews and initListener, which use the bound radio buttons.
        // initFragment runs first so shownFragment is known when initViews decides whether to show
        // the home tab.
        ButterKnife.bind(this);
        initFragment();
        initViews();
        initListener();
    }


    private void initFragment(){
        // New instances are created first and are replaced below by any restored fragment of the
        // same type.
        learnFragment = new LearnFragment();
        myFragment = new MyFragment();
        homeFragment = new HomeFragment();
        // 页面重建（配置变化、进程被回收）时 FragmentManager 已恢复上次的几页和它们的显隐：
        // 沿用它们，不再另加一份
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                homeFragment = (HomeFragment) fragment;
            } else if (fragment instanceof LearnFragment) {
                learnFragment = (LearnFragment) fragment;
            } else if (fragment instanceof MyFragment) {
                myFragment = (MyFragment) fragment;
            } else {
                // Restored fragments of other types are skipped, so they never become
                // shownFragment.
                continue;
            }
            // If more than one restored tab fragment is visible, the last visible one in the list
            // wins.
            if (!fragment.isHidden()) {
                shownFragment = fragment;
            }
        }
    }

    public void initViews() {
        initRadioButtons();
        // 重建时 shownFragment 是恢复的那一页：它照旧显示，选中的标签由系统恢复
        if (shownFragment != null) {
            return;
        }
        position = 0;
        rbHome.setChecked(true);
        // shownFragment is still null here, so homeFragment is added and nothing is hidden.
        switchFragment(shownFragment, homeFragment);
    }

    private void initListener() {
        rbHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = 0;
                rbHome.setChecked(true);
                // shownFragment is passed as the fragment to hide. If home is already visible, the
                // two arguments are the same object, and switchFragment reloads home instead of
                // running a transaction.
                switchFragment(shownFragment, homeFragment);
            }
        });
        rbLearn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                position = 1;
                rbLearn.setChecked(true);
                switchFragment(shownFragment, learnFragment);
            }
        });
        rbMy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                position = 2;
                rbMy.setChecked(true);
                switchFragment(shownFragment, myFragment);
            }
        });
    }

    public void switchFragment(Fragment lastFragment, Fragment currentFragment) {
        // Example: tapping Learn while learnFragment is shown skips the transaction and calls
        // learnFragment.initData() through switchFragmentInit.
        if (lastFragment != currentFragment) {
            // Recorded right away, although the FragmentManager runs a committed transaction later
            // and asynchronously.
            shownFragment = currentFragment;
            if (null != currentFragment) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // On a first visit the fragment is added to fl_main, and an added fragment is
                // visible by default, so no show call is needed. The radio button is not synced on
                // this path; the click handler has already checked it.
                if (!currentFragment.isAdded()) {
                    if (null != lastFragment) {
                        transaction.hide(lastFragment);
                    }
                    transaction.add(R.id.fl_main, currentFragment).commit();
                } else {
                    if (null != lastFragment) {
                        transaction.hide(lastFragment);
                    }
                    transaction.show(currentFragment).commit();
                    // After a show, the checked tab is chosen by fragment identity, so the bar
                    // matches the fragment now visible.
                    switchRadioButton(currentFragment);
                }
            }
        } else {
            switchFragmentInit(currentFragment);
        }
    }

    private void switchRadioButton(Fragment fragment){
        if(homeFragment == fragment){
            rbHome.setChecked(true);
        }else if(learnFragment == fragment){
            rbLearn.setChecked(true);
        }else if(myFragment == fragment){
            rbMy.setChecked(true);
        }
    }

    /**
     * Called only when the requested fragment is already the shown one. A null or unknown fragment
     * does nothing.
     */
    private void switchFragmentInit(Fragment fragment) {
        if (homeFragment == fragment) {
            homeFragment.initData();
        } else if (learnFragment == fragment) {
            learnFragment.initData();
        } else if (myFragment == fragment) {
            myFragment.initData();
        }
    }

    public void initRadioButtons() {
        Drawable drawable = getResources().getDrawable(R.drawable.home_button_selector);
        // Each icon is 25dp square, converted to pixels. setCompoundDrawables needs bounds set
        // beforehand, or the drawable gets no size.
        drawable.setBounds(0, 0, SizeConvertUtil.dpTopx(this, 25), SizeConvertUtil.dpTopx(this, 25));
        rbHome.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(R.drawable.learn_button_selector);
        drawable.setBounds(0, 0, SizeConvertUtil.dpTopx(this, 25), SizeConvertUtil.dpTopx(this, 25));
        rbLearn.setCompoundDrawables(null, drawable, null, null);

        drawable = getResources().getDrawable(R.drawable.my_button_selector);
        drawable.setBounds(0, 0, SizeConvertUtil.dpTopx(this, 25), SizeConvertUtil.dpTopx(this, 25));
        rbMy.setCompoundDrawables(null, drawable, null, null);
    }


    //退出时时间
    private long exitTime = 0;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // While a popup is showing, back never leaves this screen. It closes the popup only if
            // HomeFragment.popCanDismiss allows it, and because super is skipped the default back
            // handling does not run.
            if(PopWindowUtil.isPopWindowShow()){
                if (HomeFragment.popCanDismiss){
                    PopWindowUtil.popDismiss();
                }
                return false;
            }
            //判断时间间隔
            if((System.currentTimeMillis()-exitTime)>2000){
                ToastUtil.showCenterLongToast("再按一下退出程序");
                exitTime=System.currentTimeMillis();
            }else{
                finish();
                // finish() only schedules this activity to close. The tracked non-home activities
                // are then finished, and System.exit(0) ends the process at once.
                AddActivityUtil.finishAll();
                System.exit(0); // 退出程序
            }

            return false;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
