package com.bramelor.android.newfacepass;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the privacy agreement of the punch clock; the close button ends it.
 */
public class PrivacyAgreementActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_agreement);
        findViewById(R.id.btn_privacy_agreement_close).setOnClickListener(v -> finish());
    }
}
