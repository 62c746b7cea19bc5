/*
 * Declares the log table name as a compile-time string constant.
 */
package bramelor.android.newfacepass.data.model

const val TABLE_NAME_LOG = "log"
