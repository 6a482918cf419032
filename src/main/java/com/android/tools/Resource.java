/*
 * Describes one downloadable resource: its naming, links, format and size, counters, state, and
 * where and under which download it is stored. The full constructor fills every field, and the
 * no-argument one leaves them all null. Afterwards setters change only a subset of fields, among
 * them status, path and downloadId, while the rest stay as constructed. Getters expose the
 * snake_case fields under camel-case names.
 */
package com.android.tools;

import java.io.Serializable;

/**
 * 资源实体
 */
public class Resource implements Serializable {
    //资源id
    private Long id;
    //名称
    private String res_name;
    //资源类型
    private Integer res_type;
    //创建者
    private Integer creator;
    //资源附加说明
    private Integer res_attach;
    //预览图路径
    private String preview_url;
    //资源链接
    private String res_url;
    //下载量
    private Integer download_count;
    /**
     * Extra information kept as plain text; nothing here parses it.
     */
    private String ext_info;
    //文件格式
    private String ext;
    //文件大小
    private Long size;
    //资源状态
    private Integer status;
    //资源路径
    private String path;
    //downloadId
    private Long downloadId;

    public Resource() {
    }

    /**
     * Arguments are assigned in order with no checks, so swapping two Integer or two String
     * arguments still compiles.
     */
    public Resource(Long id, String res_name, Integer res_type, Integer creator,
                    Integer res_attach, String preview_url, String res_url,
                    Integer download_count, String ext_info, String ext, Long size,
                    Integer status, String path, Long downloadId) {
        this.id = id;
        this.res_name = res_name;
        this.res_type = res_type;
        this.creator = creator;
        this.res_attach = res_attach;
        this.preview_url = preview_url;
        this.res_url = res_url;
        this.download_count = download_count;
        this.ext_info = ext_info;
        this.ext = ext;
        this.size = size;
        this.status = status;
        this.path = path;
        this.downloadId = downloadId;
    }

    public Integer getResType() {
        return res_type;
    }

    public Long getId() {
        return id;
    }

    public String getResName() {
        return res_name;
    }

    /**
     * Status is a free Integer; nothing here checks its range.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setResName(String res_name) {
        this.res_name = res_name;
    }

    public Integer getCreator() {
        return creator;
    }

    public Long getSize() {
        return size;
    }

    public String getPreviewUrl() {
        return preview_url;
    }

    /**
     * Stored as given; nothing here ties it to the path or the status.
     */
    public void setDownloadId(Long downloadId) {
        this.downloadId = downloadId;
    }

    public void setResUrl(String res_url) {
        this.res_url = res_url;
    }

    public Integer getResAttach() {
        return res_attach;
    }

    public Long getDownloadId() {
        return downloadId;
    }

    public String getResUrl() {
        return res_url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getDownloadCount() {
        return download_count;
    }

    public String getExtInfo() {
        return ext_info;
    }

    public Integer getStatus() {
        return status;
    }

    public String getExt() {
        return ext;
    }

    public String getPath() {
        return path;
    }
}
