package com.selnevio.rzportnav.down.streamprogress;

/**
 * 将处理的对象抽象出来
 * 数据以流进行处理 以下载和压缩为例
 */
public interface StreamProcess {

}
