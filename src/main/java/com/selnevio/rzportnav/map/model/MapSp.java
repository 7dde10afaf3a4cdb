/*
 * Wraps the shared-preference store for map settings: the unzipped local map folder name, whether
 * the local map is used, and whether the truck road network is used. Boolean reads fall back to
 * SpValue defaults when nothing is stored.
 */
package com.selnevio.rzportnav.map.model;

import com.selnevio.rzportnav.sharedpreference.Sp;
import com.selnevio.rzportnav.sharedpreference.SpKey;
import com.selnevio.rzportnav.sharedpreference.SpValue;
import com.selnevio.rzportnav.url.storage.FilePaths;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.StringUtil;

public class MapSp {
    private static final Logger L = new Logger(false);

    /**
     * Returns the stored folder name. If none is stored, it searches for an existing unzipped
     * folder and saves what it finds, so later calls skip the search. If the search also finds
     * nothing, it returns the stored value, which may be null or empty.
     */
    public static String getUnzipFolderName(){
        String folder = Sp.defaultInstance().getString(SpKey.MAP_LOCAL_UNZIPED_FOLDER_NAME, null);
        if (StringUtil.isEmpty(folder)){
            // check if an unzipped folder already exists
            String folderFound = FilePaths.LocalMap.findUnzipedMapFolderName();
            if (StringUtil.isNotEmpty(folderFound)){
                setUnzipFolderName(folderFound);
                folder = folderFound;
            }
        }

        return folder;
    }

    public static void setUnzipFolderName(String folder){
        Sp.defaultInstance().putString(SpKey.MAP_LOCAL_UNZIPED_FOLDER_NAME, folder);
    }

    public static boolean isLocalMapUsed(){
        boolean used = Sp.defaultInstance().getBoolean(SpKey.MAP_LOCAL_USED, SpValue.MAP_LOCAL_USE_IT);
        L.i("is local map used = " + used);
        return used;
    }

    public static void setLocalMapUsed(boolean used){
        L.i("use Local map = " + used);
        Sp.defaultInstance().putBoolean(SpKey.MAP_LOCAL_USED, used);
    }

    public static boolean isTruckRoadUsed(){
        boolean used = Sp.defaultInstance().getBoolean(SpKey.MAP_TRUCK_ROAD_USED, SpValue.MAP_TRUCK_ROAD_USE_IT);
        return used;
    }

    public static void setTruckRoadUsed(boolean used){
        Sp.defaultInstance().putBoolean(SpKey.MAP_TRUCK_ROAD_USED, used);
    }
}
