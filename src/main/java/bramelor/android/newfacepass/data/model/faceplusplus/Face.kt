/*
 * Describes one face: attributes, bounding rectangle, token string and landmark data.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

data class Face(val attributes: Attributes, val faceRectangle: FaceRectangle, val faceToken: String, val landmark: Landmark)
