/*
 * Lets the user mark an extended punch card as public or private overtime, working on the card
 * passed in as a navigation argument. The view model has three callback slots (confirm,
 * privateClick, cancel), and onViewCreated fills them with handlers that change the shared
 * mPunchCard. The public path clears any personal reason and returns the card right away. The
 * private path opens a single-choice dialog of reason types, and may then open a free-text dialog,
 * before it returns the card. Every outcome posts a fragment result under KEY_PUNCH_CARD and then
 * navigates up.
 */
package bramelor.android.newfacepass.ui.faceCheckIn.extendPunchCard

import android.content.DialogInterface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import com.bramelor.android.newfacepass.databinding.FragmentExtendPunchCardBinding
import com.bramelor.android.newfacepass.util.DialogUtils
import com.bramelor.tube.newfacepass.R

import bramelor.android.newfacepass.data.model.ExtendWorkReasonType
import bramelor.android.newfacepass.data.model.FPPunchCard
import bramelor.android.newfacepass.data.model.FPPunchType
import bramelor.android.newfacepass.ui.BaseFragment

class ExtendPunchCardFragment : BaseFragment() {

    private lateinit var binding: FragmentExtendPunchCardBinding
    private val viewModel: ExtendPunchCardViewModel by viewModels()
    private val args by navArgs<ExtendPunchCardFragmentArgs>()

    /**
     * The handlers change this same object in place, and it is the object placed in the result
     * bundle.
     */
    private lateinit var mPunchCard: FPPunchCard
    private var mExtendWorkReasonType: List<ExtendWorkReasonType> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPunchCard = args.keyPunchCard
        // If the argument array is null, the reason list is empty, so the private dialog has no
        // options.
        mExtendWorkReasonType = args.keyExtendWorkReasonType?.toList() ?: emptyList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentExtendPunchCardBinding.inflate(inflater, container, false)
        // WORK_STOP punches get PT_OvertimeRemind02; any other value from fromType gets
        // PT_OvertimeRemind01.
        binding.txtExtendPunchCardNote.setText(
                when (FPPunchType.fromType(mPunchCard.attendanceType)) {
                    FPPunchType.WORK_STOP -> R.string.PT_OvertimeRemind02
                    else -> R.string.PT_OvertimeRemind01
                }
        )

        binding.viewModel = viewModel
        binding.lifecycleOwner = viewLifecycleOwner

        // Applies the view model bindings now rather than on the next frame.
        binding.executePendingBindings()
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Clears both personal-reason fields so a reason picked earlier on the private path is not
        // sent with public overtime.
        viewModel.confirm = {
            mPunchCard.checkInTimeOutType = FPPunchCard.CheckInTimeOutType.PUBLIC_OVER_TIME.code
            mPunchCard.checkInPersonalReasonTypeId = null
            mPunchCard.checkInPersonalReason = null
            resultOK()
        }
        // The private type code is set before any reason is picked; only the dialog flow reaches
        // resultOK.
        viewModel.privateClick = {
            mPunchCard.checkInTimeOutType = FPPunchCard.CheckInTimeOutType.PRIVATE_OVER_TIME.code
            showPrivateDialog()
        }
        viewModel.cancel = {
            resultCancel()
        }
    }

    private fun resultOK() {
        setFragmentResult(KEY_PUNCH_CARD, bundleOf("result" to mPunchCard))
        findNavController().navigateUp()
    }

    private fun resultCancel() {
        // Both outcomes use the same key, so a listener tells cancel from confirm by whether
        // "result" is null.
        setFragmentResult(KEY_PUNCH_CARD, bundleOf("result" to null))
        findNavController().navigateUp()
    }

    fun showPrivateDialog() {
        DialogUtils.showSingleChoiceDialog(context,
                R.string.PT_PersonalMatterReason,
                mExtendWorkReasonType,
                -1,
                R.string.SH_Confirm, object : DialogUtils.SingleChoiceDialog.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int, id: Int) {
                // The chosen id is compared with the hashCode of each reason type id. The loop
                // does not stop at the first match, so every type with an equal hash is applied in
                // turn.
                for (type in mExtendWorkReasonType) {
                    if (type.checkInPersonalReasonTypeId.hashCode() == id) {
                        mPunchCard.checkInPersonalReasonTypeId = type.checkInPersonalReasonTypeId
                        mPunchCard.checkInPersonalReason = type.name
                        // For an "other" type, the type name is stored first and is later replaced
                        // by the text the user types.
                        if (type.isOtherReasonType()) {
                            showOtherReasonInputDialog(type)
                        } else {
                            resultOK()
                        }
                    }
                }
            }

            override fun onNoChoiceClick(dialog: DialogInterface, which: Int) {
                // Confirming with no choice shows a message and then reopens this dialog, so it
                // repeats until a reason is picked.
                DialogUtils.showOnlyMessageDialog(context, R.string.SH_PlsSelectReason, DialogInterface.OnClickListener { _, _ -> showPrivateDialog() })
            }
        }, null)
    }

    private fun showOtherReasonInputDialog(type: ExtendWorkReasonType) {
        val reason = EditText(context)
        // Caps the typed reason at 250 characters.
        reason.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_OTHER_REASON_LENGTH))
        val customTitle = View.inflate(context, R.layout.base_alert_dialog_title, null) as TextView
        customTitle.text = type.name
        val dialog = DialogUtils.newBuilder(context)
                .setCustomTitle(customTitle)
                .setView(reason)
                .setPositiveButton(R.string.SH_Confirm, DialogInterface.OnClickListener { _, _ ->
                    val s = reason.text.toString()
                    // Only zero-length text counts as empty; text of only spaces is accepted. On
                    // empty input, a fresh dialog is built for the same type and the text typed
                    // before is not kept.
                    if (TextUtils.isEmpty(s)) {
                        DialogUtils.showOnlyMessageDialog(context, R.string.SH_PlsFillDesc, DialogInterface.OnClickListener { _, _ -> showOtherReasonInputDialog(type) })
                    } else {
                        mPunchCard.checkInPersonalReason = s
                        resultOK()
                    }
                })
                .setNegativeButton(R.string.SH_Cancel, null)
                .create()
        dialog.setCanceledOnTouchOutside(false)
        // With both calls, back presses and outside taps cannot close the dialog; only its two
        // buttons can.
        dialog.setCancelable(false)
        dialog.show()
    }

    companion object {
        const val KEY_PUNCH_CARD = "key_punch_card"
        private const val KEY_EXTEND_WORK_REASON_TYPE = "key_extend_work_reason_type"
        private const val MAX_OTHER_REASON_LENGTH = 250
    }
}
