/*
 * Turns a map version string into a folder name by encoding its UTF-8 bytes with ByteCoding. It
 * turns a folder name back by decoding it and reading the bytes as UTF-8; null maps to null both
 * ways.
 */
package com.selnevio.rzportnav.map.model;

import com.selnevio.rzportnav.coding.ByteCoding;

public class MapFile {

    public static String versionToFolderName(String source) {
        String ret = null;
        if (source == null) {
        }
        else {
            byte[] bytes = source.getBytes(ByteCoding.CHARSET_UTF_8);
            char[] encoded = ByteCoding.encode(bytes);
            ret = new String(encoded);
        }
        return ret;
    }

    public static String folderNameToVersion(String source) {
        String ret = null;
        if (source == null) {
        }
        else {
            byte[] bytes = ByteCoding.decode(source.toCharArray());
            ret = new String(bytes, ByteCoding.CHARSET_UTF_8);
        }
        return ret;
    }

}
