/*
 * Provides extension helpers for networking and downloads: quiet closing, file deletion and
 * renaming, building query strings from maps and appending them to URLs, stream-to-file copying
 * with a progress callback, reading the platform user agent, and parsing Content-Range headers.
 * copyToFile relies on closeQuietly to release both the stream and the file, and rename relies on
 * deleteFile to clear the target.
 */
package com.cybevia.muyujy.net

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.URLEncoder

/**
 * Only IOException is swallowed; any other exception from close still propagates.
 */
fun Closeable.closeQuietly() = try {
    close()
} catch (e: IOException) { }

/**
 * Returns false for directories or missing paths, and true only when a regular file was actually
 * deleted.
 */
fun File.deleteFile() = isFile && exists() && delete()

/**
 * Strips space characters only; null becomes an empty string.
 */
fun String?.param(): String {
    return this?.replace(" ", "") ?: ""
}

/**
 * Zero is treated like null, so both give an empty string.
 */
fun Int?.param(): String {
    return if (this != null && this != 0) "$this" else ""
}

@Throws(IOException::class)
fun InputStream.copyToFile(file: File, seek: Long, progressBlock: (progress: Long) -> Boolean): Long {
    val raf = RandomAccessFile(file, "rw")
    return try {
        var progress = 0L
        if (seek > 0L)
            raf.seek(seek)
        val buffer = ByteArray(8 * 1024)
        while (true) {
            val read = read(buffer).takeIf { it != -1 } ?: break
            raf.write(buffer, 0, read)
            progress += read
            progressBlock(progress).also {
                if (!it)
                    break
            }
        }
        progress
    } finally {
        closeQuietly()
        raf.closeQuietly()
    }
}

fun convertMapToParams(params: Map<String, String>?, sort: Boolean = true, encode: Boolean = true): String? {
    if (params == null) return null
    val keys = (if (sort) params.keys.sorted() else params.keys.toList())
    val buffer = StringBuilder()
    keys.forEach {
        // With encode, blank values are skipped and the rest are URL-encoded; without encode, null
        // values are skipped here and blank ones by the check below. Example: {b="x y", a=""},
        // sorted and encoded, gives "b=x+y".
        val value = (if (encode) params[it]?.takeIf { it.isNotBlank() }?.let { URLEncoder.encode(it) } else params[it]) ?: return@forEach
        if (value.isNotBlank()) {
            buffer.append("&").append(it).append("=").append(value)
        }
    }
    // Drops the leading '&'; an empty string means no usable pairs, unlike the null returned for a
    // null map.
    return if (buffer.isEmpty()) "" else buffer.substring(1)
}


fun File.rename(newFile: File): Boolean {
    if (this == newFile) return true
    if (!exists()) return false
    // Any existing file at the target is removed first so renameTo can take its place.
    newFile.deleteFile()
    this.setReadable(true)
    this.setWritable(true)
    newFile.setReadable(true)
    newFile.setWritable(true)
    val parent = newFile.parentFile
    if (parent?.exists() != true) {
        parent?.mkdirs()
    }
    return renameTo(newFile)
}

fun String.appendParams(params: String?): String {
    return if (params.isNullOrBlank()) this else {
        var result = this
        if (!result.contains('?')) {
            result += "?"
        }
        // Examples: "/p" + "a=1" gives "/p?a=1", and "/p?x=1" gives "/p?x=1&a=1"; a trailing '?'
        // or '&' is reused as is.
        result = if (result.endsWith("&") || result.endsWith("?")) result else "$result&"
        result + params
    }
}

/**
 * A missing property or any thrown error yields an empty string.
 */
fun readUserAgent(): String = try { System.getProperty("http.agent") ?: "" } catch (e: Throwable) { "" }

/**
 * http 响应Header; Content-Range: bytes 0-499/1000
 * unit SP Start-End/total
 */
fun parseContentRange(header: String): Triple<Long, Long, Long>? {
    // "bytes 0-499/1000" gives Triple(0, 499, 1000); a header without this pattern, such as one
    // using "*" for the total, gives null.
    return Regex("bytes (\\d+)-(\\d+)/(\\d+)").find(header)?.let {
        val (start, end, total) = it.destructured
        Triple(start.toLong(), end.toLong(), total.toLong())
    }
}
