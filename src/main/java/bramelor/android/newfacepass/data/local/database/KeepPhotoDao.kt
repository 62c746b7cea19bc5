/*
 * Gives Room access to the keep_photo table: insert, update and delete by primary key, a full
 * read, and a clear of every row.
 */
package bramelor.android.newfacepass.data.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import bramelor.android.newfacepass.data.model.FPKeepPhoto

@Dao
interface KeepPhotoDao {

    @Insert
    suspend fun insertPhoto(photo: FPKeepPhoto)

    /**
     * Matches by primary key; a photo with no stored row changes nothing.
     */
    @Update
    fun updatePhoto(photo: FPKeepPhoto)

    @Delete
    fun deletePhoto(photo: FPKeepPhoto)

    @Delete
    fun deletePhotoList(photoList: List<FPKeepPhoto>)

    @Query("select * from keep_photo")
    fun getAllPhoto(): List<FPKeepPhoto>

    @Query("DELETE FROM keep_photo")
    suspend fun deleteAll()
}
