/*
 * Enum of upload picture kinds, each with an integer code: the original picture is 0 and the
 * scaled picture is 1.
 */
package bramelor.android.newfacepass.data.model

enum class PhotoType(val type: Int) {

    /**
     * 上傳原圖
     */
    ORIGINAL_PICTURE_TYPE(0),

    /**
     * 上傳縮圖
     */
    SCALED_PICTURE_TYPE(1)
}
