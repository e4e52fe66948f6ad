package com.draroren.ag35.remotekey.feedback.bean;

import com.draroren.ag35.remotekey.base.data.bean.CommonBean;

/**
 * Answer of a file upload: the address the backend keeps the file at.
 */
public class UploadFileBean extends CommonBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
