/*
 * Wraps the integer age value held inside a face's Attributes.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

data class Age(val value: Int)
