/*
 * Looks up a string resource of the Robolectric application by its id.
 */
package com.selnevio.rzportnav;

import org.robolectric.RuntimeEnvironment;

final class RuntimeEnvironmentString {
    private RuntimeEnvironmentString() {
    }

    static String of(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
