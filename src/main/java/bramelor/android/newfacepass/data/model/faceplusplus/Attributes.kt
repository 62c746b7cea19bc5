/*
 * Bundles the attribute objects that a Face carries in its attributes field.
 */
package bramelor.android.newfacepass.data.model.faceplusplus

data class Attributes(val age: Age, val gender: Gender, val glass: Glass, val headpose: Headpose, val smile: Smile)
