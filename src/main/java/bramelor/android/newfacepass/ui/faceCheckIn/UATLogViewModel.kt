/*
 * A ViewModel that keeps a root folder and a KeepPhotoDao privately, but defines no members that
 * use them.
 */
package bramelor.android.newfacepass.ui.faceCheckIn

import androidx.lifecycle.ViewModel

import java.io.File

import bramelor.android.newfacepass.data.local.database.KeepPhotoDao

class UATLogViewModel constructor(
    private val rootFolder: File,
    private val photoDao: KeepPhotoDao,
) : ViewModel()
