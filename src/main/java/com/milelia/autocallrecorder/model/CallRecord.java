/*
 * Holds one call recording's fields, built by the player from a database row or a parsed filename
 * and read by the recording list adapter. All fields except contactUri are set only in the
 * constructor; flags and the name can change later through setters. contactUri starts null and
 * RecordingAdapter fills it with a looked-up contact photo URI so later binds can reuse it.
 */
package com.milelia.autocallrecorder.model;

import android.net.Uri;

public class CallRecord {
  /**
   * Null until RecordingAdapter stores a photo lookup result; a lookup that returns null leaves it
   * null, so the lookup runs again on the next bind.
   */
  Uri contactUri = null;
  private String id;
  private String filename;
  private String phoneNumber;
  private String callTime;
  private String callDate;
  private String callType;
  private String personName;
  private String totalTime;
  private boolean favorite;
  private boolean selected;
  /**
   * RecordingAdapter uses this as an index into its colors array, so it must be within that
   * array's bounds; the player always passes 0.
   */
  private Integer colorIndex;
  /**
   * Kept as text rather than a boolean; the player passes the "is_cloud" column or the string
   * "true".
   */
  private String cloudFlag;

  /**
   * Note the order: selected comes before favorite, unlike the field order; swapping them changes
   * which flag RecordingAdapter reads for the favorite button and for the check icon.
   */
  public CallRecord(String id, String filename, String phoneNumber, String callTime, String callDate,
      String callType, String personName, String totalTime, boolean selected, boolean favorite, Integer colorIndex, String cloudFlag){
    this.id = id;
    this.filename = filename;
    this.phoneNumber = phoneNumber;
    this.callTime = callTime;
    this.callDate = callDate;
    this.callType = callType;
    this.personName = personName;
    this.totalTime = totalTime;
    this.favorite = favorite;
    this.selected = selected;
    this.colorIndex = colorIndex;
    this.cloudFlag = cloudFlag;
  }

  public String getCallDate() {
    return callDate;
  }

  public void setContactUri(Uri contactUri){
    this.contactUri = contactUri;
  }

  public void setPersonName(String personName){
    this.personName = personName;
  }

  public void setFavorite(boolean favorite){
    this.favorite = favorite;
  }

  public String getCallTime() {
    return callTime;
  }

  public void setCloudFlag(String cloudFlag) {
    this.cloudFlag = cloudFlag;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getCallType() {
    return callType;
  }

  public Integer getColorIndex() {
    return colorIndex;
  }

  public boolean isFavorite() {
    return favorite;
  }

  public boolean isSelected() {
    return selected;
  }

  public String getFilename() {
    return filename;
  }

  public String getId() {
    return id;
  }

  public String getPersonName() {
    return personName;
  }

  public String getPhoneNumber() {
    return phoneNumber;
  }

  public String getTotalTime() {
    return totalTime;
  }

  public Uri getContactUri() {
    return contactUri;
  }

  public String getCloudFlag() {
    return cloudFlag;
  }
}
