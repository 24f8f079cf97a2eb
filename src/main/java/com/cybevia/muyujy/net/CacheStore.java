package com.cybevia.muyujy.net;

/**
 * 读取缓存
 */
public interface CacheStore {
    /**
     * 缓存是否存在
     */
    boolean exists();

    /**
     * 缓存大小
     */
    long getCacheSize();

    /**
     * 数据持久化保存！
     */
    boolean save(String content);

    /**
     * 清除缓存
     */
    boolean delete();

    /**
     * 读取缓存文件
     *
     * @return String content
     */
    String load();


    /**
     * CacheHttpChannel calls this on event 0; FileCacheStore does nothing here.
     */
    void close();
}
