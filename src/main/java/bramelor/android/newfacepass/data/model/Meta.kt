/*
 * Wraps an HTTP status code, kept as a String rather than a number.
 */
package bramelor.android.newfacepass.data.model

class Meta(val httpStatusCode: String)
