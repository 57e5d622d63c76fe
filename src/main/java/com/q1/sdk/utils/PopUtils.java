package com.q1.sdk.utils;

import com.q1.common.util.SpUtils;

/**
 * The anti-fraud QR popup's effect: while on, the QR code is offered again.
 */
public class PopUtils {
    public static void closeQrCodeEffect() {
        SpUtils.putBoolean("q1_qr_code_effect", false);
    }
}
