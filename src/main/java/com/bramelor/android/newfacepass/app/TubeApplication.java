/*
 * Application class that hands startup to the TubeApplicationLike delegate through Tinker's
 * loader, with Tinker patching turned off by the TINKER_DISABLE flag.
 */
package com.bramelor.android.newfacepass.app;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class TubeApplication extends TinkerApplication {

    public TubeApplication() {
        super(ShareConstants.TINKER_DISABLE, "com.bramelor.android.newfacepass.app.TubeApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
