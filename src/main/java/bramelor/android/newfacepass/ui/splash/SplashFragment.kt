/*
 * Inflates the splash binding, then onViewCreated posts a single navigation step on the view to
 * run LAUNCH_DELAY later.
 */
package bramelor.android.newfacepass.ui.splash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.bramelor.android.newfacepass.databinding.FragmentSplashBinding
import com.bramelor.tube.newfacepass.R

/**
 * Shows the launch images for a moment, then goes on to the region screen.
 */
class SplashFragment : Fragment() {
    private lateinit var binding: FragmentSplashBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSplashBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.postDelayed({
            // The delayed task still runs after the user leaves the screen. Checking isResumed
            // skips the navigation in that case.
            if (isResumed) {
                findNavController().navigate(R.id.action_splashFragment_to_azureFragment)
            }
        }, LAUNCH_DELAY)
    }

    companion object {
        /**
         * The value is in milliseconds, so 1000L is one second.
         */
        private const val LAUNCH_DELAY = 1000L
    }
}
