/*
 * Names the analytics events that ReportManager.logEvent sends to Firebase Analytics. Most calls
 * have start, success and failure entries. The trailing notes say which entries carry an
 * error_message parameter, keyed by Parameter.ERROR_MESSAGE.
 */
package com.bramelor.android.newfacepass.manager

/**
 * The string eventName is what gets logged, not the constant's name, so renaming the constant
 * alone leaves reports unchanged.
 */
enum class Event(val eventName: String) {

    //登入
    API_FACE_DETECT_START("api_face_detect_start"),
    API_FACE_DETECT_SUCCESS("api_face_detect_success"),
    API_FACE_DETECT_FAILURE("api_face_detect_failure"),          // param error_message

    //刷臉
    API_FACE_SEARCH_START("api_face_search_start"),
    API_FACE_SEARCH_SUCCESS("api_face_search_success"),
    API_FACE_SEARCH_FAILURE("api_face_search_failure"),          // param error_message

    //區分刷臉出勤or簽到_簽退
    API_FETCH_PUNCHED_TYPE_START("api_fetch_punched_type_start"),
    API_FETCH_PUNCHED_TYPE_SUCCESS("api_fetch_punched_type_success"),
    API_FETCH_PUNCHED_TYPE_FAILURE("api_fetch_punched_type_failure"),  // param error_message

    //取得 FacePass 資訊
    API_FETCH_FACE_PASS_INFO_FAILURE("api_fetch_face_pass_info_failure"),  // param error_message

    //取得班表
    API_FETCH_PUNCH_CLOCK_CALENDARS_FAILURE("api_fetch_punch_clock_calendars_failure"),  // param error_message

    //點擊打卡
    API_PUNCH_START("api_punch_start"),
    API_PUNCH_SUCCESS("api_punch_success"),
    API_PUNCH_FAILURE("api_punch_failure")                       // param error_message


}
