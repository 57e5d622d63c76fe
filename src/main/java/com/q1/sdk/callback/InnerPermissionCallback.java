package com.q1.sdk.callback;

import java.util.List;

/**
 * The answer to a request for several permissions, split by outcome.
 */
public interface InnerPermissionCallback {
    void onPermissionDenied(List<String> deniedList);

    void onPermissionDeniedPermanently(List<String> deniedList);

    void onPermissionGranted(List<String> grantedList);
}
