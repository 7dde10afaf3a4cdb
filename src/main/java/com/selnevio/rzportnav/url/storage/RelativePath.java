/*
 * Data-file paths relative to an unzipped map folder, to be appended after the folder that
 * FilePaths.LocalMap resolves.
 */
package com.selnevio.rzportnav.url.storage;

/**
 * 相对于地图目录来说的相对路径
 *
 */
public class RelativePath {

	/**
	 * tpk文件
	 */
	public static String TPK = "rizhaogang.tpk";
	
	/**
	 * geodatabase数据库文件
	 */
	public static String GEODATABASE = "rizhaogang/data/rizhao.geodatabase";
	
	/**
	 * Road_ND数据库文件，用于导航
	 */
	public static String NETWORK = "rizhaogang/data/rizhao.geodatabase";
	
	public static String LOCATOR = "rizhaogang/locator/MGRS/v101/MGRS.loc";
}
