/*
 * Screen where the user picks one of the two AzureType options and then moves forward in the
 * navigation graph. Taps on the two images only pass the choice to DomainViewModel. The fragment
 * observes azureType and, for each value, stores its number in the app preferences and switches
 * the language to zh-tw for COM or zh-cn for CN. The fromWhere argument is read once in onCreate.
 * Together with whether LaFileUtil reports the file as present, it decides where the next button
 * leads and whether onResume skips the screen.
 */
package bramelor.android.newfacepass.ui.azure

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.bramelor.android.newfacepass.databinding.FragmentAzureBinding
import com.bramelor.android.newfacepass.manager.LanguageManager
import com.bramelor.android.newfacepass.util.LaFileUtil
import com.bramelor.android.newfacepass.util.Logger
import bramelor.android.newfacepass.FacePassApp
import bramelor.android.newfacepass.extension.navigatePageForward
import bramelor.android.newfacepass.ui.DomainViewModel

class AzureFragment : Fragment() {
    private lateinit var binding: FragmentAzureBinding
    private val azureViewModel: DomainViewModel by viewModels()
    private val args: AzureFragmentArgs by navArgs()
    private var fromWhere: Int = FROM_LAUNCH

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read once here so that onResume and the click listener both use it; a missing argument
        // gives 0, which is FROM_LAUNCH.
        fromWhere = args.fromWhere
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentAzureBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewModel = azureViewModel

        binding.imgAzureCom.setOnClickListener {
            azureViewModel.selectAzureType(AzureType.COM)
        }

        binding.imgAzureCn.setOnClickListener {
            azureViewModel.selectAzureType(AzureType.CN)
        }

        // Saving happens in the observer rather than in the click listeners, so every value the
        // view model publishes is stored and applied.
        azureViewModel.azureType.observe(viewLifecycleOwner) {
            saveDomainSetting(it)
            saveLanguage(context, it)
        }

        binding.btnAzureNext.setOnClickListener {
            // Without the file, the caller's origin is replaced by FROM_LOGIN; for example,
            // arriving with fromWhere 2 and no file passes 1.
            findNavController().navigatePageForward(
                requireActivity(),
                if (LaFileUtil.isExists(requireActivity())) fromWhere else FROM_LOGIN
            )
        }

        // Lets layout expressions bound to LiveData refresh; executePendingBindings then applies
        // them at once.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.executePendingBindings()
    }

    override fun onResume() {
        super.onResume()
        // if the LA file doesn't exist, do nothing
        if (!LaFileUtil.isExists(requireActivity())) {
            return
        }

        // Only a launch-time visit is skipped, by simulating a tap on next; visits from login or
        // settings stay on screen.
        if (fromWhere == FROM_LAUNCH) {
            binding.btnAzureNext.performClick()
        }
    }

    private fun saveDomainSetting(azureType: AzureType) {
        FacePassApp.preferencesHelper.azureType = azureType.value
    }

    private fun saveLanguage(context: Context?, domain: AzureType) {
        when (domain) {
            AzureType.COM -> {
                Logger.i("TEST", "saved code zh-tw")
                LanguageManager.getInstance()
                    .setCurrentLanguageAndUpdateConfiguration(context, "zh-tw")
            }
            AzureType.CN -> {
                Logger.i("TEST", "saved code zh-cn")
                LanguageManager.getInstance()
                    .setCurrentLanguageAndUpdateConfiguration(context, "zh-cn")
            }
        }
    }

    companion object {
        /**
         * use in navArgs fromWhere
         */
        const val ARG_FROM_WHERE = "fromWhere"
        const val FROM_LAUNCH = 0
        const val FROM_LOGIN = 1
        const val FROM_SETTING = 2

        const val CHANGE_CODE = 3

        private const val LAUNCH_DELAY = 1000L
    }
}
