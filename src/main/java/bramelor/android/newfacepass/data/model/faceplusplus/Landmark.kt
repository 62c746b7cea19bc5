package bramelor.android.newfacepass.data.model.faceplusplus

/**
 * Each named point of the face (e.g. nose_tip) with its x and y.
 */
class Landmark : HashMap<String, Map<String, Int>>()
