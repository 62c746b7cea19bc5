/*
 * Declares the keep_photo table name as a compile-time string constant.
 */
package bramelor.android.newfacepass.data.model

const val TABLE_NAME_KEEP_PHOTO = "keep_photo"
