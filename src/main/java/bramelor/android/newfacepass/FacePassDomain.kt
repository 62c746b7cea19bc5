/*
 * Maps the stored Azure region preference to a set of backend base URLs. Each enum constant
 * carries portal, auth, login, frontend and PT addresses. getDomain reads the preference on every
 * call, so the result reflects the value currently stored.
 */
package bramelor.android.newfacepass

import bramelor.android.newfacepass.ui.azure.AzureType

/**
 * Backend base URLs for each Azure region.
 */
enum class FacePassDomain(
    val portalUrl: String,
    val authUrl: String,
    val authLoginUrl: String,
    val frontendUrl: String,
    val pTUrl: String
) {
    COM(
        portalUrl = "https://common-be.hrcloud.example/api/",
        authUrl = "https://asiaauth.hrcloud.example/api/",
        authLoginUrl = "https://asiaauth.hrcloud.example/",
        frontendUrl = "https://tube.hrcloud.example/",
        pTUrl = "https://pt-be.hrcloud.example/"
    ),
    CN(
        portalUrl = "https://common-be.hrcloud-cn.example/api/",
        authUrl = "https://asiaauth.hrcloud-cn.example/api/",
        authLoginUrl = "https://chinaauth.hrcloud-cn.example/",
        frontendUrl = "https://tube.hrcloud-cn.example/",
        pTUrl = "https://pt-be.hrcloud-cn.example/"
    );

    companion object {

        fun getDomain(): FacePassDomain {
            val type = AzureType.fromValue(FacePassApp.preferencesHelper.azureType)
            // This when compiles as an expression only because COM and CN cover every AzureType
            // value. A new region needs both a branch here and a matching enum constant.
            return when (type) {
                AzureType.COM -> {
                    COM
                }
                AzureType.CN -> {
                    CN
                }
            }
        }
    }
}
