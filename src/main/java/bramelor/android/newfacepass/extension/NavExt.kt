/*
 * NavController helpers that build NavOptions from a single-top flag and an optional fade
 * animation, then navigate by destination id or by deep link. The defaultNavigateForward overloads
 * forward to navigateForward with animations on, and navigateForward and navigateActionUrl both
 * rely on setDefaultAnim. The file also has a reified Gson helper.
 */
package bramelor.android.newfacepass.extension

import android.net.Uri
import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bramelor.android.newfacepass.util.Logger
import com.bramelor.tube.newfacepass.R

/**
 * 默认以单一顶部模式向前导航（显示动画）。
 */
fun NavController.defaultNavigateForward(@IdRes resId: Int) =
    navigateForward(resId, useDefaultAnim = true)

/**
 * 默认以单一顶部模式向前导航（显示动画）。
 */
fun NavController.defaultNavigateForward(
    @IdRes resId: Int,
    args: Bundle? = null,
    isSingleTop: Boolean = true
) = navigateForward(resId, args, isSingleTop, useDefaultAnim = true)

/**
 * 向前导航到指定目标，并设置导航选项和动画。
 *
 * @param resId 导航目标的资源ID。
 * @param args 要传递给目标的参数包裹，默认空。
 * @param isSingleTop 是否使用单一顶部模式，默认 true。
 * @param useDefaultAnim 是否使用默认动画，默认 false。
 */
fun NavController.navigateForward(
    @IdRes resId: Int,
    args: Bundle? = null,
    isSingleTop: Boolean = true,
    useDefaultAnim: Boolean = false
) {
    val navOptions = NavOptions.Builder()
        .setLaunchSingleTop(isSingleTop)
        .setDefaultAnim(useDefaultAnim)
        .build()
    // When isSingleTop is true and the destination is already on top, it is reused instead of a
    // second copy being pushed.
    this.navigate(resId, args, navOptions)
}

fun NavController.navigateActionUrl(
    deepLink: Uri,
    isSingleTop: Boolean = true,
    useDefaultAnim: Boolean = true
) {
    try {
        val navOptions = NavOptions.Builder()
            .setLaunchSingleTop(isSingleTop)
            .setDefaultAnim(useDefaultAnim)
            .build()
        this.navigate(deepLink, navOptions)
    } catch (e: IllegalArgumentException) {
        Logger.w("navigateActionUrl not support url deepLink = $deepLink")
    }
}

fun NavOptions.Builder.setDefaultAnim(useDefaultAnim: Boolean): NavOptions.Builder {
    // When useDefaultAnim is false, the builder is returned unchanged and it keeps whatever
    // animations were already set on it.
    if (useDefaultAnim) {
        setEnterAnim(R.anim.fade_in)
        setExitAnim(R.anim.fade_out)
        setPopEnterAnim(R.anim.fade_in)
        setPopExitAnim(R.anim.fade_out)
    }
    return this
}

inline fun <reified T> Gson.fromJson(json: String): T =
    fromJson(json, object : TypeToken<T>() {}.type)
