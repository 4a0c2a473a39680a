/*
 * Stand-in for play-services-drive's MetadataBuffer, which no registry serves: only the member the app calls.
 */
package com.google.android.gms.drive;

public interface MetadataBuffer {
    int getCount();
}
