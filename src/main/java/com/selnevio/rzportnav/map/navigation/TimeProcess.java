/*
 * getProcess returns a new Runnable with an empty run method on each call, and Config groups
 * private timeline start, end and duration values.
 */
package com.selnevio.rzportnav.map.navigation;

public class TimeProcess {
    private long mTimestampEnd;// 描述时间轴终点
    private Runnable mRunnable;

    public Runnable getProcess() {
        return new Runnable() {
            @Override
            public void run() {

            }
        };
    }

    public static class Config{
        /** 时间轴起点 */
        private long mTimestampStart,
        /** 时间轴终点 */
        mTimestampEnd,
        /** 起点到运行点 */
        mDurationStartToRun,
        /** 运行区间 */
        mDurationRun,
        /** 运行点到结束 */
        mDurationRunToEnd;
    }
}
