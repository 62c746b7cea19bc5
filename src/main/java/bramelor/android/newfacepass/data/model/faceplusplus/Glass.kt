/*
 * Wraps a single string value, compared by value as data.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

data class Glass(val value: String)
