/*
 * Adapts an RxJava Observer into two callbacks: each emitted item is logged and then passed to
 * onSuccess, and each error is logged with its handled message before going to onFailure.
 */
package com.brasaro.zmlive.http;

import android.util.Log;

import com.brasaro.tianshi.http.ErrorHandler;
import com.brasaro.zmlive.helper.ObjectHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public abstract class BaseObserver<T> implements Observer<T> {
    private String TAG = "BaseObserver liveapp";

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "错误" + e.getMessage());
        // ErrorHandler's map is read here only for its msg entry in the log, and the original
        // throwable still goes to onFailure.
        Map map = ErrorHandler.handleException(e);
        Log.i(TAG, "获取失败" + ObjectHelper.getObjectToString(map.get("msg")));
        onFailure(e);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.i("liveapp onSubscribe", "--" + d.isDisposed());
    }

    @Override
    public void onNext(T data) {
        Log.e("liveapp", "onNext" + data.toString());
        onSuccess(data);
    }

    public abstract void onSuccess(T o);

    public abstract void onFailure(Throwable e);
}
