/*
 * Takes one call record and uploads it to cloud storage.
 */
package com.milelia.autocallrecorder.data;

import com.milelia.autocallrecorder.model.CallRecord;

public interface CloudUploader {

    void uploadRecord(CallRecord callRecord);
}
