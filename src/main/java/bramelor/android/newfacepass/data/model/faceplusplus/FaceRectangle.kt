/*
 * Holds a rectangle as four integers: left and top offsets, plus width and height.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

data class FaceRectangle(
    val height: Int,
    val left: Int,
    val top: Int,
    val width: Int
)
