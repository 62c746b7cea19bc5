/*
 * Contract for requests that carry a local photo file, exposing its path; KeepPhoto implements it.
 */
package com.bramelor.android.newfacepass.modle;

public interface PhotoRequest {

    String getFilePath();
}
