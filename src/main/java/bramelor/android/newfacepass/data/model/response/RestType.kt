/*
 * Gives each break event its integer code: start is 1 and end is 2.
 */
package bramelor.android.newfacepass.data.model.response

enum class RestType (val type: Int) {
	BreakStart(1),
	BreakEnd(2)
}
