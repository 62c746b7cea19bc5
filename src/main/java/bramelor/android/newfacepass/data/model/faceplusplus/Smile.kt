package bramelor.android.newfacepass.data.model.faceplusplus

// 判斷嘴巴有沒有笑
data class Smile (val threshold: Double, val value: Double)
