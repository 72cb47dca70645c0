/*
 * Serializable work item for image compression: file_path, file_name and file_size describe the
 * source, flag says where the path points, and status with count track progress. Nothing here
 * changes state by itself; setStatus and setCount are the only way progress is recorded.
 */
package com.meltavel.data;

import java.io.Serializable;

/**
 * A picked picture waiting to be (or already) compressed. status 0 means still to do; count is
 * how many attempts failed, so callers stop retrying after a few.
 */
public class ImageZoom implements Serializable {

    private static final long serialVersionUID = 1L;

    private String file_path; // 原图路径
    private String file_name; // 文件名
    private String file_size; // 文件大小
    private int flag; // 路径类型 Config.FLAG_*
    /**
     * A new bean starts with status 0, so it counts as waiting to be compressed until setStatus(1)
     * is called.
     */
    private int status; // 0 待压缩, 1 已压缩
    private int count; // 压缩失败次数

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
