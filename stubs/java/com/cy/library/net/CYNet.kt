// Stand-in for the com.cy.library net API (not served): form/JSON posts and gets on OkHttp, answered on
// OkHttp's thread. When the system property app.server.url is set, every request goes to that server
// (scheme, host and port are replaced; path and query are kept).
package com.cy.library.net

import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

object CYNet {

    private val client = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(10, TimeUnit.SECONDS)
        .build()
    private val gson = Gson()

    fun <T> postGeneric(
        url: String,
        listener: NetListener<T>,
        paramsMap: Map<String, Any?>,
        contentType: String
    ) {
        val body: RequestBody = if (contentType.startsWith("application/x-www-form-urlencoded")) {
            form(paramsMap)
        } else {
            gson.toJson(paramsMap.filterValues { it != null }).toRequestBody(contentType.toMediaType())
        }
        execute(Request.Builder().url(route(url, null)).post(body), listener)
    }

    fun post(
        url: String,
        headers: Map<String, String>?,
        params: Map<String, String>?,
        tag: Any?,
        body: Map<String, String?>,
        listener: NetListener<String>
    ) {
        val builder = Request.Builder().url(route(url, params)).post(form(body)).tag(tag)
        headers?.forEach { (k, v) -> builder.header(k, v) }
        execute(builder, listener)
    }

    fun <T> get(url: String, listener: NetListener<T>) {
        execute(Request.Builder().url(route(url, null)).get(), listener)
    }

    private fun form(map: Map<String, Any?>): FormBody {
        val form = FormBody.Builder()
        map.forEach { (k, v) -> if (v != null) form.add(k, v.toString()) }
        return form.build()
    }

    private fun route(url: String, params: Map<String, String>?): String {
        var httpUrl = url.toHttpUrl()
        System.getProperty("app.server.url")?.takeIf { it.isNotBlank() }?.toHttpUrl()?.let { server ->
            httpUrl = httpUrl.newBuilder().scheme(server.scheme).host(server.host).port(server.port).build()
        }
        if (!params.isNullOrEmpty()) {
            val b = httpUrl.newBuilder()
            params.forEach { (k, v) -> b.addQueryParameter(k, v) }
            httpUrl = b.build()
        }
        return httpUrl.toString()
    }

    private fun <T> execute(builder: Request.Builder, listener: NetListener<T>) {
        client.newCall(builder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onFail(-1, e.message)
            }

            override fun onResponse(call: Call, response: Response) {
                val text = response.use { it.body?.string() ?: "" }
                if (!response.isSuccessful) {
                    listener.onFail(response.code, text)
                    return
                }
                val result = try {
                    parse<T>(text, resultType(listener))
                } catch (e: RuntimeException) {
                    listener.onFail(-2, e.message)
                    return
                }
                listener.onSuccess(result, text)
            }
        })
    }

    private fun resultType(listener: NetListener<*>): Type =
        (listener.javaClass.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(0)
            ?: String::class.java

    @Suppress("UNCHECKED_CAST")
    private fun <T> parse(text: String, type: Type): T =
        if (type == String::class.java) text as T
        else gson.fromJson<T>(text, type) ?: throw IllegalStateException("empty response")
}
