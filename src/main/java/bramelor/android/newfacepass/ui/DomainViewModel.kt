/*
 * Holds the selected AzureType as LiveData. It starts from the value stored in preferences,
 * converted with AzureType.fromValue. selectAzureType changes only the LiveData value and must be
 * called on the main thread.
 */
package bramelor.android.newfacepass.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.ui.azure.AzureType

class DomainViewModel : ViewModel() {

    private val _azureType = MutableLiveData<AzureType>(
        AzureType.fromValue(FacePassApp.preferencesHelper.azureType)
    )
    val azureType: LiveData<AzureType> = _azureType

    fun selectAzureType(type: AzureType){
        _azureType.value = type
    }
}
