/*
 * Defines a 2000 ms top-level constant, which JvmName lets Java reach as
 * MessageCardKt.DO_TAKE_RESET_DELAY_MILLISECONDS.
 */
@file:JvmName("MessageCardKt")

package bramelor.android.newfacepass.data.model

const val DO_TAKE_RESET_DELAY_MILLISECONDS = 2000L
