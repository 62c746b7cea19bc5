/*
 * Forwards each of three clicks to a replaceable callback, which does nothing until the owner
 * assigns one.
 */
package bramelor.android.newfacepass.ui.faceCheckIn.extendPunchCard

import androidx.lifecycle.ViewModel

class ExtendPunchCardViewModel : ViewModel(){
    var confirm: ()-> Unit = {}
    var cancel: () -> Unit = {}
    var privateClick: () -> Unit = {}

    fun clickConfirm() {
        confirm.invoke()
    }

    fun clickCancel() {
        cancel.invoke()
    }

    fun clickPrivate() {
        privateClick.invoke()
    }
}
