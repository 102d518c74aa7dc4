/*
 * Makes one upload attempt for a listener's reporter and timestamp. Under the reporter's lock it
 * loads the stored backlog, adds the new timestamp and uploads. Success deletes the stored file.
 * Failure saves the new timestamp on top of the stored backlog, so earlier entries are kept.
 */
package com.aliyun.emas.apm;

import java.util.List;

class UploadTask implements Runnable {
    final SettingsSuccessListener listener;

    UploadTask(SettingsSuccessListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        synchronized (this.listener.reporter.lock) {
            List timestamps = this.listener.reporter.appendTimestamp(this.listener.timestamp);
            if (timestamps.isEmpty()) {
                return;
            }
            if (this.listener.reporter.uploadEvents(timestamps)) {
                this.listener.reporter.saveTimestamps(null);
            } else {
                if (this.listener.timestamp != null && this.listener.timestamp > 0) {
                    this.listener.reporter.recordTimestamp(this.listener.timestamp);
                }
            }
        }
    }
}
