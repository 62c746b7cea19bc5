/*
 * Holds the keys for parameters that go into analytics event bundles.
 */
package com.bramelor.android.newfacepass.manager

enum class Parameter (val parameterName: String){

    //失敗的錯誤訊息
    ERROR_MESSAGE("error_message")

}
