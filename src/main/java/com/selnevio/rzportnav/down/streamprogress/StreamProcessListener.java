/*
 * Callback receiving a process, its new status and an optional progress message.
 */
package com.selnevio.rzportnav.down.streamprogress;

public interface StreamProcessListener {
    void onStatus(StreamProcess streamProcess, StreamProcessStatus statusType, StreamProgressMessage progressMessage);
}
