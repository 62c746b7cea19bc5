/*
 * Two region choices with stored ints; fromValue turns any unknown int, such as 7, into COM.
 */
package bramelor.android.newfacepass.ui.azure

enum class AzureType(val value: Int) {
    COM(0),
    CN(1);

    companion object {
        fun fromValue(value: Int): AzureType {
            return when (value) {
                0 -> COM
                1 -> CN
                else -> COM
            }
        }
    }
}
