/*
 * Pairs FPMeta status metadata with a PunchClockCalendars data payload.
 */
package bramelor.android.newfacepass.data.model.response

import bramelor.android.newfacepass.data.model.PunchClockCalendars

data class PunchClockCalendarResponse (
	val meta: FPMeta,
	val data: PunchClockCalendars
)
