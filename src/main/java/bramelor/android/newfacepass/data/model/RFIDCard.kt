package bramelor.android.newfacepass.data.model

/**
 * The card a punch was made with.
 */
data class RFIDCard(val cardNumber: String)
