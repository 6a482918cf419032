package com.android.tools;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the object-storage SDK's client (outside code, not served; a cloud service is not
 * rebuilt): each bucket is a folder under the app's files folder, "oss/<bucket>", and each object
 * a file in it. Endpoint, access, sign-in and time settings have no use there.
 */
public class OssClient {
    private File root;

    public void init(Context context) {
        root = new File(context.getFilesDir(), "oss");
    }

    public void setEndpoint(String endpoint) {
    }

    public void setAcl(AclType acl) {
    }

    public void setAuthType(AuthType authType) {
    }

    public void setCredentialProvider(OssCredentialProvider provider) {
    }

    public void setTimeOffset(long seconds) {
    }

    public void setConfig(OssClientConfig config) {
    }

    public File getBucket(String name) {
        return new File(root, name);
    }

    public StorageObject getObject(File bucket, String key) {
        return new StorageObject(bucket, key);
    }
}
