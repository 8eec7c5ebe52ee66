/*
 * All work runs on one shared background thread, so tasks from every caller execute one at a time
 * in submission order and a slow task delays every later one.
 */
package com.wx.colorslv.util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台取数据，主线程更新界面
 */
public class ObservableHelper {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface EventListener1<T> {
        List<T> getDataSource();

        void UIChange(List<T> data);
    }

    public interface EventListener3<T> {
        void perform();
    }

    public static <T> void handle(final EventListener1<T> listener) {
        // The handler is bound to the main looper whichever thread calls handle, so UIChange runs
        // on the main thread after getDataSource returns.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final List<T> data = listener.getDataSource();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.UIChange(data);
                    }
                });
            }
        });
    }

    /**
     * Runs perform on the background thread with no main-thread step afterwards.
     */
    public static <T> void handle(final EventListener3<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.perform();
            }
        });
    }
}
