package com.milelia.autocallrecorder.data;

/**
 * Selection-mode events from the record list; onRecordSelected receives the record's path.
 */
public interface RecordSelectionListener {

    void onSelectModeChanged(boolean selectMode);

    void onSelectionCleared();

    void onUploadRequested();

    void onDeleteRequested();

    void onRecordSelected(String recordPath);

}
