/*
 * Lifecycle states a stream process reports through its listener callback.
 */
package com.selnevio.rzportnav.down.streamprogress;

public enum StreamProcessStatus {

    BEFORE_INIT,
    INIT_FAILED,
    STARTED,
    PAUSE,
    FAILED,
    UPDATE_PROGRESS,
    FINISHED

}
