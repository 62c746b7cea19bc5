/*
 * Repository whose constructor takes a KeepPhotoDao as a plain parameter, not a stored property.
 */
package bramelor.android.newfacepass.data.local.repository

import bramelor.android.newfacepass.data.local.database.KeepPhotoDao

class KeepPhotoRepo(kpDao: KeepPhotoDao)
