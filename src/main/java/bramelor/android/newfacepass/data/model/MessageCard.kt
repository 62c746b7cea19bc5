/*
 * Bundles message text, a colour resource ID and a delay that defaults to
 * DO_TAKE_RESET_DELAY_MILLISECONDS, 2000 ms.
 */
package bramelor.android.newfacepass.data.model

class MessageCard(val message: String,
                  val backgroundColorRes: Int,
                  val delayGoneMilliseconds: Long = DO_TAKE_RESET_DELAY_MILLISECONDS)
