/*
 * Declares a process-wide tracker and the Koin module that wires the app's dependencies. Both Room
 * databases are singletons built from the application context. Each view model receives one of two
 * things: the shared photo directory together with the keep-photo DAO taken from FPRoomDatabase,
 * or an FCIState that the caller passes at injection time.
 */
@file:JvmName("FacePassAppKt")

package bramelor.android.newfacepass

import com.bramelor.apollologger.tracker.ApolloTracker
import com.bramelor.apollologger.tracker.ApolloTrackerImpl
import bramelor.android.newfacepass.data.local.database.EmpolyeeCalendarDatabase
import bramelor.android.newfacepass.data.local.database.FPRoomDatabase
import bramelor.android.newfacepass.data.model.FCIState
import bramelor.android.newfacepass.ui.faceCheckIn.FaceCheckInViewModel
import bramelor.android.newfacepass.ui.faceCheckIn.FaceDetectViewModel
import bramelor.android.newfacepass.ui.faceCheckIn.PhotoFileViewModel
import bramelor.android.newfacepass.ui.faceCheckIn.StateViewModel
import bramelor.android.newfacepass.ui.faceCheckIn.UATLogViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val apolloTracker: ApolloTrackerImpl = ApolloTracker()

val appModule = module {
    // Koin keeps a single instance per container, so every consumer shares this database object.
    single { FPRoomDatabase.getDatabase(androidApplication().applicationContext) }
    single { EmpolyeeCalendarDatabase.getDatabase(androidApplication().applicationContext) }

    viewModel { PhotoFileViewModel(FacePassApp.photoDir, get<FPRoomDatabase>().getKeepPhotoDao()) }
    // The caller must supply the FCIState through parametersOf; Koin destructures it as the first
    // parameter.
    viewModel { (state: FCIState) -> FaceCheckInViewModel(state) }
    viewModel { (state: FCIState) -> FaceDetectViewModel(state) }
    viewModel { (state: FCIState) -> StateViewModel(state) }
    viewModel { UATLogViewModel(FacePassApp.photoDir, get<FPRoomDatabase>().getKeepPhotoDao()) }
}
