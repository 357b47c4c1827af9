// Stand-in for Play services' marker of Drive events.
package com.google.android.gms.drive.events;

public interface DriveEvent {
}
