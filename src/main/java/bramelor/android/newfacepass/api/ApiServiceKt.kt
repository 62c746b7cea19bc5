/*
 * Builds an ApiService for a given base URL, using scalars and Gson converters, the Flow call
 * adapter and the FacePass HTTP client.
 */
@file:JvmName("ApiServiceKt")

package bramelor.android.newfacepass.api

import bramelor.android.newfacepass.api.adapter.FlowCallAdapterFactory
import bramelor.android.newfacepass.api.converter.defaultGsonConverterFactory
import bramelor.android.newfacepass.api.httpClient.getFacePassClient
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Each invocation builds a new Retrofit instance, and Retrofit rejects a domain that does not end
 * in a slash. Converters are tried in the order added, so scalars reads String bodies before Gson
 * sees them.
 */
val defaultApiService: (String) -> ApiService = { domainName ->
    Retrofit.Builder()
        .baseUrl(domainName)
        .addConverterFactory(ScalarsConverterFactory.create()) // Response<String> gets the body as text
        .addConverterFactory(defaultGsonConverterFactory)
        .addCallAdapterFactory(FlowCallAdapterFactory()) // 在此讓 Retrofit 可以動用 Flow
        .client(getFacePassClient())
        .build()
        .create(ApiService::class.java)
}
