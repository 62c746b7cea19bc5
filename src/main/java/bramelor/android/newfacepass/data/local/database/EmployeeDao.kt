/*
 * Gives Room access to the employee table: single and bulk inserts, deletes matched by primary
 * key, a full read and a clear.
 */
package bramelor.android.newfacepass.data.local.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import bramelor.android.newfacepass.data.model.FPEmployee

@Dao
interface EmployeeDao {

    /**
     * With the default ABORT strategy, inserting an existing primary key throws.
     */
    @Insert
    suspend fun insertEmployeeList(employeeList: List<FPEmployee>)

    @Delete
    fun deleteEmployeeList(employeeList: List<FPEmployee>)

    @Insert
    suspend fun insertEmployee(employee: FPEmployee)

    @Delete
    fun deleteEmployee(employee: FPEmployee)

    @Query("select * from employee")
    fun getAllEmployee(): List<FPEmployee>

    @Query("DELETE FROM employee")
    suspend fun deleteAll()
}
