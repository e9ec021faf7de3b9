// Stand-in for the Easemob chat SDK: a file attached to a message: its local path, remote URL and name.
package com.easemob.chat;

public class FileMessageBody extends MessageBody {
    protected String fileName;
    protected String localUrl;
    protected String remoteUrl;

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }
}
