/*
 * An empty class: it declares no fields or methods.
 */
package com.selnevio.rzportnav.map.task;

public class MyExportTitleCacheTask {
}
