package com.milelia.autocallrecorder.data;

/**
 * Selection-mode events from the record list.
 */
public interface RecordSelectionListener {

    void onSelectModeChanged(boolean selectMode);

    void onItemSelected();

    void onItemDeselected();

    void onSelectionChanged();

    void onAddContact(String number);

}
