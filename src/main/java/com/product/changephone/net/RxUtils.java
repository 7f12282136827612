package com.product.changephone.net;

import com.product.changephone.bean.ResponseBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {

    /**
     * Runs the request on the io thread and delivers on the main thread. retCode "000" hands on
     * retData; any other code fails with the server's message. A success without data fails with
     * the message "null".
     */
    public static <T> Observable<T> wrapRestCall(Observable<ResponseBean<T>> call) {
        return call.subscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBean<T>, Observable<T>>() {
                    @Override
                    public Observable<T> apply(ResponseBean<T> response) {
                        if (!"000".equals(response.getRetCode())) {
                            return Observable.error(new Exception(response.getRetMsg()));
                        }
                        if (response.getRetData() == null) {
                            return Observable.error(new Exception("null"));
                        }
                        return Observable.just(response.getRetData());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
