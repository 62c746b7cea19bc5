package bramelor.android.newfacepass.worker

/**
 * 1024 * 1024 * 3 = 3,145,728 bytes (3 MiB), held as Long.
 */
const val UPLOAD_LIMIT_SIZE = 1024 * 1024 * 3L
