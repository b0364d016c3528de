/*
 * Base for loader classes: observe makes the wrapped Observable do its work on RxJava's io
 * scheduler and deliver results on the Android main thread.
 */
package com.brasaro.tianshi.http;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 网络请求加载器的基类：请求在 io 线程发出，结果回到主线程
 */
public class ObjectLoader {

    protected <T> Observable<T> observe(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
