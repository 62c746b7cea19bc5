/*
 * Decides where to go after a page is finished. If the current language no longer matches
 * FacePassApp.lastSelectedLanguage, the activity restarts so that resources reload. Otherwise it
 * navigates forward within the graph.
 */
package bramelor.android.newfacepass.extension

import android.app.Activity
import android.content.Intent
import androidx.navigation.NavController
import com.bramelor.android.newfacepass.manager.LanguageManager
import com.bramelor.android.newfacepass.util.Logger
import com.bramelor.tube.newfacepass.R
import bramelor.android.newfacepass.ARG_IS_RESTART
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.ui.MainActivity
import bramelor.android.newfacepass.ui.azure.AzureFragmentDirections

fun NavController.navigatePageForward(activity: Activity, fromCode: Int) {
    // 判斷語言有改時
    Logger.d("TEST", "lastSelectedLanguage:${FacePassApp.lastSelectedLanguage}, saved:${LanguageManager.getInstance().getCurrentLanguage().code}, fromWhere:$fromCode")
    // The restart path starts a new MainActivity with ARG_IS_RESTART set to true and then finishes
    // this one, so no in-graph navigation happens on this branch.
    if ((FacePassApp.lastSelectedLanguage != LanguageManager.getInstance().getCurrentLanguage().code)) {
        Intent(activity, MainActivity::class.java).apply {
            putExtra(ARG_IS_RESTART, true)
        }.run { activity.startActivity(this) }
        activity.finish()
    } else {
        // A fromCode of 0 leads to face check-in from the Azure fragment. Any other code,
        // including 3, goes to the login fragment as a single-top destination with the fade
        // animations.
        when (fromCode) {
            0 -> {
                navigate(AzureFragmentDirections.actionAzureFragmentToFaceCheckInFragment())
            }
            3 -> {
                defaultNavigateForward(R.id.loginFragment)
            }
            else -> {
                defaultNavigateForward(R.id.loginFragment)
            }
        }
    }
}
