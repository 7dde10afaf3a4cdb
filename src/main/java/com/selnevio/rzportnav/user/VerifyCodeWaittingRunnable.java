/*
 * Counts down the resend timer on the verification-code button. The first run disables the button
 * and records the start time. Each later run shows the whole seconds left and reposts itself one
 * second later. Once 60 seconds have passed, it restores the label and makes the button clickable
 * again.
 */
package com.selnevio.rzportnav.user;

import android.os.Handler;
import android.widget.TextView;

/**
 * 发送验证码按钮点击后的倒计时更新
 */
public class VerifyCodeWaittingRunnable implements Runnable
{
    private static final long DURATION_GET_AGAIN = 60 * 1000;
    private static final long DURATION_REFRESH = 1000;

    private long mStartTime;
    private Handler mHandler;
    private TextView mTextView;
    private boolean mIsFirstTimeLoop;

    public VerifyCodeWaittingRunnable(Handler handler, TextView textView)
    {
        mHandler = handler;
        mTextView = textView;
        mIsFirstTimeLoop = true;
    }

    @Override
    public void run()
    {
        // The start time is fixed on the first run, so every later run measures from that same
        // moment.
        if (mIsFirstTimeLoop)
        {
            mTextView.setClickable(false);
            mStartTime = System.currentTimeMillis();
            mIsFirstTimeLoop = false;
        }
        // For example, with 2,500 ms elapsed, 57,500 ms remain and the label reads "57s后重新获取".
        long shouldWaitForRemainingTime =
                DURATION_GET_AGAIN - (System.currentTimeMillis() - mStartTime);

        if (shouldWaitForRemainingTime > 0)
        {
            mTextView.setText(String.valueOf(shouldWaitForRemainingTime / 1000) + "s后重新获取");
            // Reposting through the same handler keeps the countdown on the handler's thread.
            mHandler.postDelayed(this, DURATION_REFRESH);
        }
        else
        {
            // The loop ends here because nothing reposts the runnable.
            mTextView.setText("获取验证码");
            mTextView.setClickable(true);
        }
    }
}
