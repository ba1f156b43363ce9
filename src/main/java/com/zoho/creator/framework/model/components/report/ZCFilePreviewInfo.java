package com.zoho.creator.framework.model.components.report;

/**
 * Server-side preview state of a file: its status code, its size as sent and its file id.
 */
public class ZCFilePreviewInfo {

    private final int previewState;
    private final String fileSize;
    private final String fileId;

    public ZCFilePreviewInfo(int previewState, String fileSize, String fileId) {
        this.previewState = previewState;
        this.fileSize = fileSize;
        this.fileId = fileId;
    }

    public int getPreviewStatus() {
        return previewState;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileId() {
        return fileId;
    }
}
