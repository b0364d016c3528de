/*
 * Lets the user edit a nickname: the current name arrives in the "userName" intent extra, and
 * typed text is passed through RegularUtil.stringFilter as it changes. The button sends the
 * trimmed name through GetMyInfoData, and the reply comes back as an UpdateUsernameEvent on
 * EventBus. On success the activity rebroadcasts the new name in an UpdateUsernameSuccessEvent and
 * closes. The name sent is kept in inPutName so the reply handler can include it.
 */
package com.brasaro.tianshi.activity.my;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brasaro.tianshi.R;
import com.brasaro.tianshi.base.BaseActivity;
import com.brasaro.tianshi.event.my.UpdateUsernameEvent;
import com.brasaro.tianshi.event.my.UpdateUsernameSuccessEvent;
import com.brasaro.tianshi.helper.ObjectHelper;
import com.brasaro.tianshi.http.Data.GetMyInfoData;
import com.brasaro.tianshi.utils.RegularUtil;
import com.brasaro.zmlive.utils.ToastUtil;
import com.brasaro.tianshi.view.TopBar;
import com.brasaro.zmui.view.ZMUIButton;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 修改用户昵称
 */
public class ChangeUserNameActivity extends BaseActivity {

    @BindView(R.id.topBar)
    TopBar topBar;
    @BindView(R.id.et_input_name)
    EditText etInputName;
    @BindView(R.id.btn_change)
    ZMUIButton btnChange;
    /**
     * Last name submitted; the reply handler reads it, so it has to be set before the request goes
     * out.
     */
    private String inPutName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_user_name);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        initData();
        initListener();
        initEvent();
    }

    private void initData() {
        String userName = getIntent().getStringExtra("userName");
        if (userName != null && !TextUtils.isEmpty(userName))
            etInputName.setText(userName);
    }

    /**
     * 过滤输入的内容
     */
    private void initListener() {
        etInputName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The setText call below fires this watcher again, and the cycle ends only once
                // stringFilter returns the text unchanged.
                String text = etInputName.getText().toString();
                String filteredText = RegularUtil.stringFilter(text);
                if (!text.equals(filteredText)) {
                    etInputName.setText(filteredText);
                    // Moves the cursor to the end after the text is replaced, since setText does
                    // not keep the old cursor position.
                    etInputName.setSelection(filteredText.length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initEvent() {
        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取输入的用户名
                inPutName = etInputName.getText().toString().trim();
                if (inPutName != null && !TextUtils.isEmpty(inPutName)) {
                    // A single character is rejected, while "ab" and longer names are sent.
                    if (inPutName.length() < 2) {
                        ToastUtil.showShortToast("用户名长度须大于2");
                    } else
                        //上传用户名
                        new GetMyInfoData(ChangeUserNameActivity.this).updateUserName(inPutName);
                } else
                    ToastUtil.showShortToast("请输入用户名");
            }
        });
    }

    /**
     * 获取修改用户名接口回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eBSAEventBus(UpdateUsernameEvent event) {
        Map<String, Object> infoMap = event.stringObjectMap;
        Map<String, Object> map = ObjectHelper.getObjectToMap(infoMap.get("meta"));
        String msg = ObjectHelper.getObjectToString(map.get("message"));
        // Code 1 means success; any other code shows the server's message and keeps the screen
        // open.
        if (ObjectHelper.getObjectToInt(map.get("code")) == 1) {
            ToastUtil.showShortToast("昵称修改成功");
            // Posted before finish, carrying the name that was stored when the request was sent.
            EventBus.getDefault().post(new UpdateUsernameSuccessEvent(1, inPutName));
            finish();
        } else
            ToastUtil.showShortToast(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
