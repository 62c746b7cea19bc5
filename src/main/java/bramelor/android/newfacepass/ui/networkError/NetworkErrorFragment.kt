package bramelor.android.newfacepass.ui.networkError

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import com.bramelor.tube.newfacepass.R
import bramelor.android.newfacepass.ui.BaseFragment

/**
 * Shown while there is no network; returns to the screen before it when the network is back.
 */
class NetworkErrorFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setNetworkErrorPage(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_network_error, container, false)

    override fun notNetwork() {
    }

    override fun hasNetwork() {
        findNavController().popBackStack()
    }
}
