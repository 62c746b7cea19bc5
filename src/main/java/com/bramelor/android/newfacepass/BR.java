/*
 * Fixed integer ids, one per name, from _all at 0 through viewModel at 4.
 */
package com.bramelor.android.newfacepass;

public class BR {
  public static final int _all = 0;

  public static final int faceDetectViewModel = 1;

  public static final int logViewModel = 2;

  public static final int stateViewModel = 3;

  public static final int viewModel = 4;
}
