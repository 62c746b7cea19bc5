/*
 * Holds shared Gson setups for Retrofit: one reads and writes Date through a UTC adapter with
 * upper-camel-case JSON names, another maps fields to lower-case underscore names.
 */
package bramelor.android.newfacepass.api.converter

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.Date
import bramelor.android.newfacepass.api.adapter.GsonUTCDateAdapter
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Plain Gson defaults, so JSON names match the Kotlin field names exactly and no custom Date
 * handling applies.
 */
val oldGson: Gson = GsonBuilder().create()
val defaultGson: Gson = GsonBuilder()
    .registerTypeAdapter(Date::class.java, GsonUTCDateAdapter())
    .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE)
    .create()
val defaultGsonConverterFactory: Converter.Factory by lazy {
    GsonConverterFactory.create(defaultGson)
}
val faceplusGsonConverterFactory: Converter.Factory by lazy {
    GsonConverterFactory.create(GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create())
}
