/*
 * Builds absolute locations for offline map data under the external storage root. LocalMap keeps
 * every unzipped map version in its own subfolder of UNZIPED. findUnzipedMapFolderName scans those
 * subfolders and picks the highest-version one that holds the TPK file. getAbsolutePath joins
 * UNZIPED, the folder name stored in MapSp and a relative path such as the ones in RelativePath.
 */
package com.selnevio.rzportnav.url.storage;

import android.os.Environment;

import com.selnevio.rzportnav.map.model.MapFile;
import com.selnevio.rzportnav.map.model.MapSp;
import com.selnevio.rzportnav.utils.Logger;
import com.selnevio.rzportnav.utils.NumberParser;
import com.selnevio.rzportnav.utils.StringUtil;

import java.io.File;

public class FilePaths {
	
	private static final Logger L = new Logger(false);
	
	/**
	 * Resolved once, when the class loads, with a trailing separator so that names can be appended
	 * directly.
	 */
	private static final String STORAGE_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

	public static class LocalMap {
		
		public static final String BASE_DIRECTORY = FilePaths.STORAGE_DIRECTORY + "a.arcgis/";
		
		public static final String NETWORK_NAME = "Road_ND";
		
		/**
		 * 解压后的地图文件,最终存放的总目录。
		 * 【注意】不是地图文件所在的目录
		 * 真实使用需要的是目录为： unziped + 地图版本号 + 文件名
		 */
		public static final String UNZIPED = BASE_DIRECTORY + "unziped/";
		
		/**
		 * Returns null when MapSp holds no folder name, so callers must check the result. Example:
		 * a stored name N with RelativePath.TPK gives UNZIPED + N + separator + TPK.
		 */
		public static String getAbsolutePath(String relativePath) {
			L.iStart();
			String path = null;
			
			String unzipMapDirectory = MapSp.getUnzipFolderName();
			if (StringUtil.isNotEmpty(unzipMapDirectory)) {
				path = UNZIPED + unzipMapDirectory + File.separator + relativePath;
			}
			L.i("path = " + path);
			L.iEnd();
			return path;
		}
		
		/**
		 * 在UNZIP目录中找到解压后的最新版本地图目录
		 */
		public static String findUnzipedMapFolderName() {
			// Stays null when UNZIPED is missing, is not a directory, or has no subfolder
			// containing the TPK file.
			String unzipedMap = null;
			
			File unziped = new File(UNZIPED);
			if (null != unziped && unziped.exists() && unziped.isDirectory()) {
				File[] fileList = unziped.listFiles();
				File fileLatest = null;
				Double versionLatest = null;
				// listFiles returns null on an I/O error, so an empty array stands in and the loop
				// simply does nothing.
				for (File file : fileList == null ? new File[0] : fileList) {
					// A subfolder counts only if the TPK file exists directly inside it.
					boolean isValid = (file.exists() && file.isDirectory()) && 
							(new File(UNZIPED + file.getName() + File.separator +RelativePath.TPK).exists());
					if (isValid) {
						Double thisVersion = NumberParser.parseDouble(MapFile.folderNameToVersion(file.getName()));
						boolean isThisVersionLatest = 
								(null == versionLatest && null != thisVersion) ||
								(null != versionLatest && null != thisVersion &&
								(thisVersion > versionLatest)); // 判断当前这个版本比历史最新版本高
						// The first valid folder is taken even if its version is null. A later
						// folder replaces it only if its version is non-null and either the
						// current best has none or this one is strictly greater. Example: versions
						// null, 2.0, 1.5 end on the 2.0 folder. Ties keep the folder listed
						// earlier.
						if (null == fileLatest || (null != fileLatest && isThisVersionLatest)) {
							fileLatest = file;
							versionLatest = thisVersion;
						}
					}
				}
				
				// 找到版本最新的
				if (null != fileLatest) {
					unzipedMap = fileLatest.getName();
					L.i("unzip Map folder = " + unzipedMap);
				}
			}
			return unzipedMap;
		}
		
	}
}
