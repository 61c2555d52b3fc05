package de.i42.notfallapp2.core.api.event;

/**
 * Upload progress, posted on the EventBus: bytes of the current file and of all files.
 */
public class ApiProgressEvent {

    private final long fileProgress;
    private final long fileSize;
    private final long progress;
    private final long size;

    public ApiProgressEvent(long fileProgress, long fileSize, long progress, long size) {
        this.fileProgress = fileProgress;
        this.fileSize = fileSize;
        this.progress = progress;
        this.size = size;
    }

    public long getFileProgress() {
        return fileProgress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }
}
