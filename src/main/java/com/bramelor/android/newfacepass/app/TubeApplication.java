package com.bramelor.android.newfacepass.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class TubeApplication extends TinkerApplication {

    public TubeApplication() {
        // Class names are passed as strings, so a rename must update them here.
        super(0, "com.bramelor.android.newfacepass.app.TubeApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
