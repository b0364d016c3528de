/*
 * Adapts the RxJava Observer interface into two callbacks. Each emitted value is logged and passed
 * to onSuccess. Each error is logged and passed to onFailure. Subscription and completion do no
 * work beyond logging.
 */
package com.brasaro.tianshi.http;

import android.util.Log;

import com.brasaro.tianshi.helper.ObjectHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Map;

public abstract class BaseObserver<T> implements Observer<T> {

    private String TAG = "BaseObserver liveapp";

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "错误" + e.getMessage());
        // The message from ErrorHandler is only logged. onFailure still receives the original
        // throwable, so subclasses must build their own user-facing text.
        Map errorLog= ErrorHandler.handleException(e);
        Log.i(TAG, "获取失败" + ObjectHelper.getObjectToString(errorLog.get("msg")));
        onFailure(e);
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);


    @Override
    public void onNext(T t) {
        Log.e("liveapp", "onNext" + t.toString());
        onSuccess(t);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        Log.i("liveapp onSubscribe", "--" + disposable.isDisposed());
    }


}
