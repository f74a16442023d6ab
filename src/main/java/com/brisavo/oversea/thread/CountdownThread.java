/*
 * Counts down once per second on a background thread and posts each remaining value to the
 * handler; delivery runs on the handler's own thread. An interrupt ends the count at once without
 * sending a final message.
 */
package com.brisavo.oversea.thread;

import android.os.Handler;

/**
 * 倒计时线程：每秒向 handler 发送一次剩余秒数（Message.arg1，what 为 0），到 0 结束
 */
public class CountdownThread extends Thread {
    private int seconds;
    private Handler handler;

    public CountdownThread(int seconds, Handler handler) {
        this.seconds = seconds;
        this.handler = handler;
    }

    @Override
    public void run() {
        // For seconds = 3, messages carry 2, 1 and 0, at about one, two and three seconds; a start
        // value of 0 or below sends nothing.
        while (seconds > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            seconds--;
            // The message is built with obtainMessage, so what is 0 and arg1 holds the seconds
            // left.
            handler.sendMessage(handler.obtainMessage(0, seconds, 0));
        }
    }
}
