/*
 * Resolves UATLogViewModel through Koin in the owner's ViewModelStore, so one instance is reused
 * per owner across calls. The nullable qualifier and parameters lambda are forwarded as they are.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class UATLogViewModelProvider(
    private val owner: ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> ViewModel {
    override fun invoke(): ViewModel {
        return owner.getViewModel(
            clazz = UATLogViewModel::class,
            qualifier = qualifier,
            parameters = parameters)
    }
}
