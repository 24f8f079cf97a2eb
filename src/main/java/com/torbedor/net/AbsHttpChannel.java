/*
 * Wraps OkHttp to run one request at a time on a channel instance, then hands the result to
 * mListener as numbered events: a string, a byte array, a file written to disk, or a stream of
 * server-sent events. Public entry points store their inputs in instance fields and pick a request
 * type (0 GET, 1 POST, 2 HEAD) and a finish type (0 string, 1 bytes, 2 file). performRequest
 * builds the headers, body and interceptor listener from those fields, tags the request with
 * mHttpChannelTag and runs it either sync or async. handleResponse and the interceptor callback
 * then fill the response fields and send the events. The V2 entry points first sign the body, the
 * sorted query, the path and a timestamp, and send the result as headers. Fields persist between
 * calls, so headers, body parameters and file flags set by one call carry into the next call on
 * the same instance.
 */
package com.torbedor.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.torbedor.net.interceptor.InterceptorListener;
import com.torbedor.security.JNISecurity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * 网络请求基类
 */
@SuppressWarnings("unused")
public abstract class AbsHttpChannel extends NetworkHandler {

	/**
	 * Body type used when mPostData is posted and mReqHeadMap has no exact "Content-Type" key.
	 */
	public static final MediaType CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded");
	/** 默认写buffer的缓存大小 */
	public static final int DEFAULT_WRITE_BUF_SIZE = 32 * 1024;
	/** 全局 Channel ID, APP启动是第一个ID */
	public static long mGlobalChannelId = 0;

	/** post 数据 */
	public byte[] mPostData;
	/** 重试次数 */
	public int mMaxRetryNumber = 3;

	/** 请求相关的信息 */
	public HttpChannelTag mHttpChannelTag;
	/** 请求类型 */
	public int mReqType = 0;
	/** 最终要做什么 */
	public int mFinishType = 0;
	/** 写文件缓存大小 */
	public int mWriteBufferSize = DEFAULT_WRITE_BUF_SIZE;
	/** 是否 POST 方式下载文件 */
	public boolean mIsPostDownload = false;
	/** 传入文件Path和Name */
	public String mFilePathName;
	/** 文件是否续写 */
	public boolean mFileIsContinue;
	/** 文件是否判断最后修改时间 */
	public boolean mFileIsLastModified;
	/** 请求文件最后修改时间 */
	public String mFileLastModified;
	/** 写文件大小 */
	public int mFileWriteLength = 0;
	/** 要下载的文件的大小 */
	public int mFileSize;
	/** 结果监听 */
	public OnHttpEventListener mListener;

	/** 请求头 */
	public Map<String, String> mReqHeadMap = new LinkedHashMap<>();
	/** 回调头 */
	public Map<String, String> mRespHeadMap = new LinkedHashMap<>();
	/** 请求体参数 */
	public Map<String,String> mBodyParameterMap = new HashMap<>();

	/** call */
	public Call mCall;
	/** 响应状态 */
	public int mRespStatus;
	/** 请求地址 */
	public String mUrl;
	/** 相对路径 */
	public String mUrlPath;
	/** 请求 host */
	public String mHost;
	/** 用户设置数据 */
	public Object mAddedData;
	/** Http异常监听 */
	public OnHttpExceptionListener mExceptionListener;

	public AbsHttpChannel() {
		init(getNetWorkHandler());
	}

	/** 默认构建的时候可以以传入NetWork */
	public AbsHttpChannel(INetWork netWork){
		init(netWork);
	}

	/**
	 * Sets the log and network handlers, then takes the class lock and gives each new channel the
	 * next global id. The first instance gets 1 and the third gets 3; the marker log is printed
	 * only for the first.
	 */
	private void init(INetWork network){
		mLog = getLogHandler();
		HttpUtils.setDefaultLog(mLog);
		mNetWork = network;
		synchronized(AbsHttpChannel.class) {
			if(mHttpChannelTag == null){
				mHttpChannelTag = new HttpChannelTag();
			}
			if(mGlobalChannelId == 0){
				HttpUtils.printLog(1,false, "===ApplicationFirstChannel===");
			}
			mGlobalChannelId++;
			mHttpChannelTag.mChannelId = mGlobalChannelId;
		}

	}

	/**
	 * 设置监听器
	 */
	public void setOnHttpEventListener(OnHttpEventListener listener) {
		mListener = listener;
	}
	/**设置异常回调*/
	public void setOnHttpExceptionListener(OnHttpExceptionListener listener){
		mExceptionListener = listener;
	}
	/** 设置最大重试次数 */
	public void setMaxRetryCount(int count) {
		// Values below 1 are raised to 1, so 0 or -2 both give 1. performRequest copies the count
		// into the request tag.
		mMaxRetryNumber = Math.max(count, 1);//至少一次
	}
	/** 设置写文件缓存buffer大小 */
	public void setRecvBufSize(int size) {
		// Zero or negative sizes are ignored and the previous size is kept, since fileWriteData
		// allocates its read buffer with this length.
		if (size <= 0) {
			return;
		}
		mWriteBufferSize = size;
	}
	/** 设置自己以后要用到的东西 */
	public void setAddedData(Object addedData) {
		mAddedData = addedData;
	}
	/** 获得自己以后要用到的东西 */
	public Object getAddedData() {
		return mAddedData;
	}
	/**
	 * 添加字符串 
	 * @param key 服务端字段
	 * @param value 字段值
	 */
	public void addBodyParameter(String key, String value) {
		// getRequestBody reads these parameters for form or multipart bodies, but only when
		// mPostData is null.
		mBodyParameterMap.put(key, value);
	}

	/**
	 * 添加字符串map
	 * @param map 服务端字段map
	 */
	public void addBodyParameter(HashMap<String, String> map) {
		// A null map is ignored, and each entry overwrites any existing key.
		if(map != null){
			for (Map.Entry<String, String> entry : map.entrySet()) {
				mBodyParameterMap.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/** 设置 OkHttp tag */
	public void setHttpTag(Object tag) {
		if(mHttpChannelTag == null){
			mHttpChannelTag = new HttpChannelTag();
		}
		mHttpChannelTag.mOkHttpTag = tag;
	}

	/**
	 * 设置参数 
	 * @param key 服务端字段
	 * @param value 字段的值
	 */
	public void setRequestProperty(String key, String value) {
		// Headers stay in mReqHeadMap for every later request on this instance, and a repeated key
		// replaces its value.
		mReqHeadMap.put(key, value);
	}

	/**
	 * 设置参数
	 * @param head 服务端字段 map
	 */
	public void setRequestProperty(Map<String, String> head) {
		if(head != null){
			for (Map.Entry<String, String> entry : head.entrySet()) {
				mReqHeadMap.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * 获得服务端返回 header 的 map
	 * @return head 返回服务端 head
	 */
	public Map<String, String> getResponseProperty() {
		return mRespHeadMap;
	}

	/**
	 * 获得服务端返回参数
	 * @return value 服务端返回字段的值
	 */
	public String getResponseProperty(String key) {
		// The key is lowercased because setResponseProperty stores header names in lower case, so
		// the lookup ignores case.
		return mRespHeadMap.get(key.toLowerCase());
	}

	/** 是否是重定向状态 */
	public boolean isLocaltionStatus(){
		// The interceptor checks this to decide whether to copy the location header into mUrl.
		return mRespStatus == HttpURLConnection.HTTP_MOVED_PERM//301 permanent 
				|| mRespStatus == HttpURLConnection.HTTP_MOVED_TEMP//302 temp 
				||  mRespStatus == HttpURLConnection.HTTP_SEE_OTHER;//303 other
	}

	/**
	 * 是否开启 GZip，已不再使用
	 */
	@Deprecated
	public void enableGZip(){

	}
	/** 获得当前请求地址 */
	public String getCdnUrl() {
		// After a 301, 302 or 303, this holds the location that the interceptor read, not the
		// address that was requested.
		return mUrl;
	}

	/** 获得Content Length */
	public int getContentLength() {
		// Returns 0 when the header is missing or does not parse as an int. For example, "abc" or
		// a value above Integer.MAX_VALUE is logged and gives 0.
		int length = 0;
		String str = mRespHeadMap.get("content-length");
		try {
			if(!TextUtils.isEmpty(str)){
				length = Integer.parseInt(str);
			}
		} catch (Exception e) {
			HttpUtils.printLog(mHttpChannelTag.mChannelId, true, "parse content-length err:" + e.getMessage());
		}

		return length;
	}

	/** 设置续写的 Range */
	@Deprecated
	public void setFileContinueBaseRange(long startRange, long endRange) {
	}

	/** Header */
	private Headers getHeaders(boolean isSSE) {
		// Copies every stored header in insertion order and adds an event-stream Accept header for
		// SSE. If Headers.Builder rejects a name or value, the error goes to onHttpEventError and
		// the headers added before it are still returned.
		Headers.Builder headersBuilder = new Headers.Builder();
		try{
			for (Map.Entry<String, String> entry : mReqHeadMap.entrySet()) {
				headersBuilder.add(entry.getKey(),entry.getValue());
			}
			if (isSSE){
				headersBuilder.add("Accept","text/event-stream");
			}
		}catch (Exception e){
			onHttpEventError("getHeaders error:" + e);
		}
		return headersBuilder.build();
	}

	/** RequestBody */
	private RequestBody getRequestBody() {
		// Picks the body in priority order: raw mPostData first, then a multipart upload for a
		// non-download POST file request, and otherwise a URL-encoded form of mBodyParameterMap.
		if(mPostData != null){
			// The lookup is case-sensitive, so a header stored as "content-type" does not change
			// the media type.
			String contentType = mReqHeadMap.get("Content-Type");
			return RequestBody.create(NetUtil.isEmptyNull(contentType)?CONTENT_TYPE:MediaType.parse(contentType),mPostData);
		}else if(!mIsPostDownload && mReqType == 1 && mFinishType == 2){
			// 文件和表单字段混合上传
			MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
			if(mBodyParameterMap != null && mBodyParameterMap.size() > 0){
				for (Map.Entry<String,String> entry : mBodyParameterMap.entrySet()) {
					// Each field becomes its own form-data part with no media type.
					multipartBuilder.addPart(Headers.of("Content-Disposition","form-data; name=\"" + entry.getKey() + "\""),RequestBody.create(null, entry.getValue()));
				}
			}
			File file = new File(mFilePathName);
			// A missing file is skipped, leaving only the fields in the body. The file part name
			// is fixed, and the filename sent is the full path.
			if(file.exists()) {
				RequestBody fileBody = RequestBody.create(MediaType.parse(NetUtil.guessMimeType(mFilePathName)), file);
				multipartBuilder.addFormDataPart("pic", mFilePathName, fileBody);
			}

			return multipartBuilder.build();
		}else{
			FormBody.Builder builder = new FormBody.Builder();
			try {
				for (Map.Entry<String, String> entry : mBodyParameterMap.entrySet()) {
					// Entries with a null key or value are left out of the form.
					if(entry != null && entry.getKey() != null && entry.getValue() != null){
						builder.add(entry.getKey(),entry.getValue());
					}
				}
				return builder.build();
			}catch (Exception e){
				onHttpEventError("getRequestBody error:" + e);
				return null;
			}

		}
	}

	/**
	 * 按 mFinishType 分别处理响应，处理完后关闭响应
	 * */
	private void handleResponse(Response msg) {
		// If mCall is null or canceled, only the error path runs. Otherwise the status is recorded
		// on the channel and on the tag, and the body is handled according to mFinishType.
		try{
			if (!isCanceled()) {
				mRespStatus = msg.code(); // response code
				mHttpChannelTag.mResponseCode = mRespStatus;
				if (msg.isSuccessful()) {
					switch (mFinishType) {
						case 0: {
							if (!isCanceled() && mListener != null) {
								// The recorded response size is the string's char count, not its
								// byte count.
								String result = msg.body().string();
								if (result != null){
									mHttpChannelTag.mResponseSize = result.length();
								}
								HttpUtils.printLog(mHttpChannelTag.mChannelId, false, "body:" + result);
								mListener.onHttpEvent( this, 5, result);
							}
						}
						break;
						case 1: {
							if (!isCanceled() && mListener != null) {
								byte[] datas = msg.body().bytes();
								if (datas != null){
									mHttpChannelTag.mResponseSize = datas.length;
								}
								mListener.onHttpEvent( this, 6, datas);
							}
						}
						break;
						case 2: {
							// 上传文件时返回字符串，下载时写入文件
							if(!mIsPostDownload && mReqType == 1 && mFinishType == 2) {
								if (!isCanceled() && mListener != null) {
									mListener.onHttpEvent(this, 5, msg.body().string());
								}
							}else{
								try {
									if (!isCanceled()) {
										boolean isOK = false;
										// contentLength() is -1 when the server sends no length.
										mHttpChannelTag.mResponseSize = msg.body().contentLength();
										// In last-modified mode the old file was kept during the
										// request, so a 304 leaves it alone. A 2xx body replaces
										// it here, before writing starts.
										if (mFileIsLastModified && !mFileIsContinue) {
											deleteFile();
										}
										isOK = fileWriteData(msg); // in\out\body都确定了close，所以传进去就可以不用传stream了
										// Event 7 is sent only when the whole body was written
										// without a cancel.
										if (isOK) {
											onHttpEventFile(7);
										}
									}
								} catch (IOException e) {
									// 删除文件,续写文件不删除
									if (!mFileIsContinue) {
										// A failed write removes the partial file, except in
										// continue mode, where the bytes written so far stay for
										// the next attempt.
										deleteFile();
									}
									// The exception listener can consume the error by returning
									// true, and a canceled channel also ends without an event.
									if ((mExceptionListener != null && mExceptionListener.onHttpException(this, e)) || isCanceled()) {
										return;
									}
									onHttpEventError("file write error");
									if(!isCanceled()){
										HttpUtils.printNetError(999,mHttpChannelTag.mHostIp
												,e.toString(),mHost,mUrlPath,e);
									}
								}
							}
						}
						break;
						default:
							break;
					}
				}else if(mRespStatus == 304){
					// A 304 answer to If-Modified-Since gives event 9 with no data and writes
					// nothing.
					if(!isCanceled() && mListener != null){
						mListener.onHttpEvent(this, 9, null);
					}

				}

				// This runs after the switch for any status of 400 or more and reports event 0
				// with the status. A 699 skips printNetError but is still reported to the
				// listener.
				if (mRespStatus >= 400) {
					if(mRespStatus != 699){
						HttpUtils.printNetError(4,mRespStatus,mUrlPath,mHttpChannelTag.mHostIp,mHost);
					}
					onHttpEventError("status error:"+mRespStatus);
				}
			}else{
				onHttpEventError("call is canceled");
			}

		}catch (Exception e){
			// Any failure while reading or dispatching sets bit 2 in mNetFlags, the same bit that
			// the failure paths in performRequest set.
			mHttpChannelTag.mNetFlags |= 2;
			if ((mExceptionListener != null && mExceptionListener.onHttpException(this, e)) || isCanceled()) {
				return;
			}
			onHttpEventError("handleResponse error:" + e);
			if(!isCanceled()){
				HttpUtils.printNetError(999,mHttpChannelTag.mHostIp
						,e.toString(),mHost,mUrlPath,e);
			}
		}finally {
			// The response is always closed and the tag status printed, including after an early
			// return from the catch.
			Util.closeQuietly(msg);
			HttpUtils.printNetStatus(mHttpChannelTag);
		}
	}

	/**
	 * Each SSE data payload goes out as event 14; the event id and type are only logged.
	 */
	private void handleSSEResponse(String data){
		if(mListener != null){
			mListener.onHttpEvent(this, 14,data);
		}
	}

	/**
	 * Logs the error and sends event 0 only while the channel is live, but deletes the target file
	 * in either case unless continue mode is on. Because isCanceled() is true while mCall is null,
	 * errors raised before a call exists reach the listener only through the extra check in
	 * performRequest.
	 */
	private void onHttpEventError(String msg) {
		if(!isCanceled()){
			HttpUtils.printLog(mHttpChannelTag.mChannelId, true, msg);
		}
		if(!mFileIsContinue) {
			deleteFile();
		}

		if(!isCanceled() && mListener != null){
			mListener.onHttpEvent(this, 0, msg);
		}
	}

	/**
	 * 通知文件下载状态
	 */
	private void onHttpEventFile(int event){
		// Builds a fresh snapshot of path, total size, bytes written and last-modified value for
		// each event, so a listener can keep it.
		if (mListener != null) {
			DATA_ON_FILE rfile = new DATA_ON_FILE();
			rfile.filePathName = mFilePathName;
			rfile.fileSize = mFileSize;
			rfile.fileWriteLength = mFileWriteLength;
			rfile.lastModified = mFileLastModified;
			mListener.onHttpEvent(this, event, rfile);
		}
	}
	/** 判断当前Channel 是否被取消 */
	private boolean isCanceled() {
		// Reports canceled whenever mCall is null: before a call is created, after cancel(), and
		// on the SSE path. It also reports canceled if the check itself throws.
		boolean ret = true;
		try {
			ret = mCall == null || mCall.isCanceled() ? true : false;
		} catch (Throwable e) {
		}
		return ret;
	}

	/** 取消网络 */
	public void cancel() {
		// Setting mCall to null after canceling makes every later isCanceled() return true, so
		// pending callbacks stop sending events.
		if(!isCanceled()){
			mCall.cancel();
			mCall = null;
			HttpUtils.printLog(mHttpChannelTag.mChannelId,false, "cancel ");
		}
	}

	/** 删除文件 */
	public void deleteFile() {
		// Null or empty paths are skipped, so string and byte requests never touch the disk.
		if (mFilePathName != null && mFilePathName.length() != 0) {
			NetUtil.deleteFile(mFilePathName);
		}
	}

	/** 是不是安全的Host */
	public boolean strictCheckHost(String unsafeUrl) {
		return HttpUtils.checkZYHost(unsafeUrl);
	}
	/**
	 * 转换请求地址，子类可重写
	 */
	public String transformUrl(String unsafeUrl) {
		// Called once per request, before the request is built. The untransformed address is kept
		// in the tag as mDefUrl.
		return unsafeUrl;
	}

	/**
	 * 把响应体追加写入文件，被取消时返回 false
	 */
	private boolean fileWriteData(Response msg) throws IOException {
		// Passes the body, mListener and this channel to ResponseProgressBody, then copies the
		// wrapped body to the file in chunks of mWriteBufferSize bytes, sending event 8 after each
		// chunk. For example, a 100 KB body with the default 32 KB buffer gives at least four
		// events, because a read may return fewer bytes than the buffer holds.
		boolean isOK = true;
		InputStream in = null;
		FileOutputStream out = null;
		int n = 0;
		// 重新 setResponseBody
		ResponseProgressBody progressBody = new ResponseProgressBody(msg.body(), mListener, this);
		Response newMsg = msg.newBuilder().body(progressBody).build();

		byte[] bytes = new byte[mWriteBufferSize];

		try {
			in = newMsg.body().byteStream();

			// The int cast keeps -1 for an unknown length.
			mFileSize = (int) newMsg.body().contentLength();
			if (!NetUtil.isFileExist(mFilePathName)) {
				NetUtil.createDirWithFile(mFilePathName);
			}
			// The file is opened in append mode. Fresh downloads depend on the old file being
			// deleted first, while continued downloads add to the bytes already on disk.
			// mFileWriteLength is not reset here and keeps growing on the same instance.
			out = new FileOutputStream(mFilePathName, true);

			while ((n = in.read(bytes)) != -1) {
				// Cancel is checked after each read, so at most one chunk is read but not written.
				if (isCanceled()) {
					isOK = false;
					break;
				}
				mFileWriteLength += n;
				out.write(bytes, 0, n);
				onHttpEventFile(8);
			}
			out.flush();
		} finally {
			// The streams and the response are closed even when a read or write throws, and the
			// IOException then reaches handleResponse.
			Util.closeQuietly(in);
			Util.closeQuietly(out);
			Util.closeQuietly(newMsg);
		}
		return isOK;
	}

	/**
	 * 通过 okhttp Request 的形式执行请求
	 */
	private void performRequest(boolean sync, String mDefUrl, int reqType, int finishType) {
		// Non-SSE shortcut used by the public string, byte and file methods.
		performRequest(sync, mDefUrl, reqType, finishType, false);
	}

	/**
	 * Reads a field by name through reflection, starting at the object's own class and walking up
	 * the superclasses until one declares it. Returns null for a null object, an unknown name or
	 * an access failure.
	 */
	public static Object getField(Object obj,
								  String fieldName){
		if(obj == null){
			return null;
		}
		Field f = null;
		Class clazz = obj.getClass();
		while(f == null && clazz != null){
			try{
				f = clazz.getDeclaredField(fieldName);
				if(f != null){
					f.setAccessible(true);
				}
			}catch (Exception e){
			}
			if(f == null)
				clazz = clazz.getSuperclass();
		}
		Object result = null;
		if(f != null){
			try {
				result = f.get(obj);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Runs one request from the start. It checks the network and the URL, and stores the request
	 * and finish types that getRequestBody and handleResponse read later. It then builds the
	 * OkHttp request with headers, method and interceptor listener, and executes it. With sync
	 * true the response is handled on the calling thread; otherwise it is handled in OkHttp's
	 * callback.
	 */
	private void performRequest(boolean sync, String mDefUrl, int reqType, int finishType, boolean isSSE) {
		// Tells the catch blocks whether mCall exists. Before it exists, isCanceled() reads true
		// and onHttpEventError stays silent.
		boolean callCreated = false;
		try {
			// 不进行网络连接
			if (mNetWork != null && mNetWork.getNetWorkType() == -1) {
				mListener.onHttpEvent( this, 0, "net invalid");
				return;
			}
			if (NetUtil.isEmptyNull(mDefUrl)) {
				mListener.onHttpEvent(this, 0, "url is null");
				return;
			}
			mUrl = transformUrl(mDefUrl);
			mReqType = reqType;
			mFinishType = finishType;
			// 下载文件前，非续写时删除旧文件
			if (((reqType != 1 ) || mIsPostDownload ) && finishType == 2) {
				if (!mFileIsContinue && !mFileIsLastModified) {
					deleteFile();
				}
			}

			// The tag travels with the request, so the client and interceptors chosen by HttpUtils
			// can read the retry count, the original URL and the flags.
			Request.Builder requestBuilder = new Request.Builder().url(mUrl).tag(mHttpChannelTag);
			mHttpChannelTag.mMaxRetryCount = mMaxRetryNumber;
			mHttpChannelTag.mDefUrl = mDefUrl;

			if(mNetWork != null && mNetWork.getNetWorkType() == 3){
				// Bit 1 of mNetFlags marks network type 3; the failure paths set bit 2.
				mHttpChannelTag.mNetFlags |= 1;
			}

			requestBuilder.headers(getHeaders(isSSE));

				// Finish type 3 from getUrlHead pairs with HEAD. Any other request type leaves
				// OkHttp's default GET.
				switch (mReqType) {
					case 0:
						requestBuilder = requestBuilder.get();
						break;
					case 1:
						// If getRequestBody returns null here, post() throws, and the Throwable
						// catch below handles it.
						requestBuilder = requestBuilder.post(getRequestBody());
						break;
					case 2:
						requestBuilder = requestBuilder.head();
						break;
					default:
						break;
				}

			mHttpChannelTag.mInterceptorListener = new InterceptorListener() {
				@Override
				public void onInterceptRequest(Request request) {

				}

				@Override
				public void onInterceptResponse(Response response) {
					if (response != null) {
						// The status is set here, before handleResponse runs, so the redirect
						// check uses the code of this response.
						mRespStatus = response.code();
						if(isLocaltionStatus() && response.body() != null){
							try{
								// Reads a field named headers from the body, cast to
								// RealResponseBody. Any failure, including a body of another type,
								// is printed, and mUrl stays unchanged.
								Headers headers = (Headers)getField((RealResponseBody)(response.body()), "headers");
								String locationUrl = headers.get("location");
								if (!TextUtils.isEmpty(locationUrl)){
									mUrl = locationUrl;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						if (mListener != null) {
							// Headers are copied, lowercased, into mRespHeadMap only when a
							// listener exists. They are added on top of earlier entries rather
							// than replacing the map, and event 10 then passes the whole map.
							setResponseProperty(response.headers());
							if (mFileIsLastModified){
								// The captured value is later sent with file events 7 and 8.
								mFileLastModified = mRespHeadMap.get("last-modified");
							}
							mListener.onHttpEvent( AbsHttpChannel.this, 10, mRespHeadMap);
						}
					}
				}
			};
			Request request = requestBuilder.build();
			HttpUrl requestHttpUrl = request.url();//协议支持的 url 对象
			// The host and encoded path come from the parsed request URL and feed the error logs.
			mHost = requestHttpUrl.host();
			mUrlPath = requestHttpUrl.encodedPath();
			OkHttpClient client = HttpUtils.getChannelClient(mHttpChannelTag);
			if (!isSSE){
				mCall = client.newCall(request);
				callCreated = true;
				if (sync) {
					// Blocks the calling thread. An IOException from execute goes to the catch
					// blocks below instead of onFailure.
					Response response = mCall.execute(); 
					handleResponse(response);
				} else {
					mCall.enqueue(new Callback() {
						@Override
						public void onFailure(Call e, IOException msg) {
							// A consuming exception listener or a canceled call ends here without
							// an event; otherwise event 0 and an error log follow.
							if ((mExceptionListener != null && mExceptionListener.onHttpException(AbsHttpChannel.this, msg)) || isCanceled()) {
								return;
							}
							onHttpEventError("call error:" + msg);
							Object[] os = new Object[] { mHttpChannelTag.mHostIp, msg.toString(), mHost, mUrlPath, msg };
							HttpUtils.printNetError(999, os);
							mHttpChannelTag.mNetFlags |= 2;
							HttpUtils.printNetStatus(mHttpChannelTag);
						}

						@Override
						public void onResponse(Call call, Response msg) throws IOException {
							handleResponse(msg);
						}
					});
				}
			}else{
				// SSE runs on a copy of the channel client with 100-second timeouts. mCall is not
				// set on this path, so cancel() does not reach the event source. A failure here is
				// logged and raised as event 0.
				EventSources.createFactory(client.newBuilder()
						.connectTimeout(100, TimeUnit.SECONDS)
						.readTimeout(100, TimeUnit.SECONDS)
						.writeTimeout(100, TimeUnit.SECONDS)
						.build()).newEventSource(request, new EventSourceListener() {
					@Override
					public void onOpen(EventSource eventSource, Response response) {
						super.onOpen(eventSource, response);
						if (mListener != null){
							// Event 15 carries the response's toString, not its body.
							mListener.onHttpEvent( AbsHttpChannel.this, 15,response.toString());
						}
						HttpUtils.printLog(mHttpChannelTag.mChannelId, false, "event source open");
					}

					@Override
					public void onClosed(EventSource eventSource) {
						super.onClosed(eventSource);
						if (mListener != null){
							// Event 16 with an empty string marks a normal close.
							mListener.onHttpEvent( AbsHttpChannel.this, 16,"");
						}
						HttpUtils.printLog(mHttpChannelTag.mChannelId, false, "event source closed");
					}

					@Override
					public void onEvent(EventSource eventSource, String id, String type, String data) {
						super.onEvent(eventSource, id, type, data);
						handleSSEResponse(data);
						HttpUtils.printLog(mHttpChannelTag.mChannelId, false, "event source onEvent: id:"+id+" type:"+type+" data:"+data);
					}

					@Override
					public void onFailure(EventSource eventSource, Throwable t, Response response) {
						super.onFailure(eventSource, t, response);
						if (t != null){
							HttpUtils.printLog(mHttpChannelTag.mChannelId, false, "event source failure:"+t.getMessage());
						}else if(response != null){
							HttpUtils.printLog(mHttpChannelTag.mChannelId, false, "event source failure:"+response);
						}
						if (mListener != null){
							// Every failure gives event 0 with the same fixed text; the cause is
							// only logged.
							mListener.onHttpEvent( AbsHttpChannel.this, 0,"event source failure");
						}
					}
				});
			}
		} catch (SocketTimeoutException e) {
			// Timeouts thrown by a sync execute are logged with code 2 rather than 999.
			if ((mExceptionListener != null && mExceptionListener.onHttpException(this, e)) || isCanceled()) {
				return;
			}
			onHttpEventError("performRequest error:" + e);
			HttpUtils.printNetError(2,mHost,mHttpChannelTag.mHostIp
					,mUrlPath,e.getMessage());
			mHttpChannelTag.mNetFlags |= 2;
			HttpUtils.printNetStatus(mHttpChannelTag);
		} catch (Throwable e) {
			// Once the call exists, a cancel ends the request without an event. Before that, a
			// null mCall makes isCanceled() true, so that case does not end silently.
			if ((mExceptionListener != null && mExceptionListener.onHttpException(this, e)) || (callCreated && isCanceled())) {
				return;
			}
			onHttpEventError("performRequest error:" + e);
			// onHttpEventError sends nothing while mCall is null, so this sends event 0 directly
			// for errors raised before the call exists, such as an invalid URL rejected by
			// Request.Builder.
			if (!callCreated && isCanceled() && mListener != null) {
				mListener.onHttpEvent(this, 0, "performRequest error:" + e);
			}
			HttpUtils.printNetError(999,mHttpChannelTag.mHostIp
					,e.toString(),mHost,mUrlPath,e);
			mHttpChannelTag.mNetFlags |= 2;
			HttpUtils.printNetStatus(mHttpChannelTag);
		}
	}

	/**
	 * Names are lowercased so that getResponseProperty and getContentLength can look them up in
	 * one form. For a repeated header, the last value wins.
	 */
	private void setResponseProperty(Headers head) {
		for (int i = 0; i < head.size(); i++) {
			mRespHeadMap.put(head.name(i).toLowerCase(), head.value(i));
		}
	}

	/** 同步POST方式请求String数据 */
	public void getUrlStringSync(String defUrl, byte[] postData) {
		// Sync calls return after the listener has been called on the calling thread.
		mPostData = postData;
		performRequest(true, defUrl, 1, 0);
	}

	/** 同步POST方式请求String数据 */
	public void getUrlStringSync(String defUrl, Map<String,String> paras) {
		// The given map replaces mBodyParameterMap and stays in place for later calls.
		mBodyParameterMap = paras;
		performRequest(true, defUrl, 1, 0);
	}

	/** 同步GET方式请求String数据 */
	public void getUrlStringSync(String defUrl) {
		performRequest(true, defUrl, 0, 0);
	}

	/** POST方式请求String */
	public void getUrlString(String defUrl, byte[] postData) {
		mPostData = postData;
		performRequest(false, defUrl, 1, 0);
	}

	/** POST方式请求String */
	public void getUrlString(String defUrl, Map<String,String> paras) {
		mBodyParameterMap = paras;
		performRequest(false, defUrl, 1, 0);
	}

	/** GET方式请求String */
	public void getUrlString(String defUrl) {
		performRequest(false, defUrl, 0, 0);
	}

	/** @deprecated GET方式请求Byte 建议使用 {@link #getUrlByteArrayNew(String)} */
	@Deprecated
	public void getUrlByteArray(String url) {
		// The identity Accept-Encoding header stays in mReqHeadMap for every later request on this
		// instance.
		mReqHeadMap.put("Accept-Encoding","identity");
		performRequest(false, url, 0, 1);
	}

	/** GET方式请求Byte */
	public void getUrlByteArrayNew(String defUrl) {
		performRequest(false, defUrl, 0, 1);
	}

	/** @deprecated POST方式请求Byte 建议使用 {@link #getUrlByteArrayNew(String, byte[])} */
	@Deprecated
	public void getUrlByteArray(String url, byte[] postData) {
		mPostData = postData;
		mReqHeadMap.put("Accept-Encoding","identity");
		performRequest(false, url, 1, 1);
	}

	/** POST方式请求Byte */
	public void getUrlByteArrayNew(String defUrl, byte[] postData) {
		mPostData = postData;
		performRequest(false, defUrl, 1, 1);
	}

	/** 按 key 排序后拼接非空参数 */
	public String covertParamsToStr(Map<String, String> signParamsMap){
		// Sorts the keys in String order and joins key=value pairs with "&", skipping null or
		// empty keys and values. For example, {b=2, a=1, c=""} gives "a=1&b=2". Values are not
		// encoded here.
		List<String> keys = new ArrayList<>(signParamsMap.keySet());
		Collections.sort(keys);

		StringBuilder strBuilder = new StringBuilder();
		for (String key : keys) {
			if (!TextUtils.isEmpty(key)) {
				String value = signParamsMap.get(key);
				if(!TextUtils.isEmpty(value)){
					if(strBuilder.length() == 0){
						strBuilder.append(key);
						strBuilder.append("=");
						strBuilder.append(value);
					}else{
						strBuilder.append("&");
						strBuilder.append(key);
						strBuilder.append("=");
						strBuilder.append(value);
					}
				}
			}
		}
		return strBuilder.toString();
	}

	/**
	 * Signs the string's bytes, taken in the platform default charset, with the given edition and
	 * returns them as Base64 without line breaks. On any Throwable it returns the input string
	 * unchanged.
	 */
	public String sign(String urlEncodeStr, JNISecurity.SZSecEdition jniSecurityEdition) {
		try {
			byte[] bytes = JNISecurity.sign(jniSecurityEdition, urlEncodeStr.getBytes());
			return Base64.encodeToString(bytes, Base64.NO_WRAP);
		} catch (Throwable e) {
			e.printStackTrace();
			return urlEncodeStr;
		}
	}

	@Override
	public JNISecurity.SZSecEdition getJNISecurityEdition() {
		return JNISecurity.SZSecEdition.SHICHANG;
	}

	/** POST方式请求URLEncode File */
	public void getUrlFilePost(String defUrl, Map<String,String> paras, String filePathName, boolean finish) {
		// With finish set to false, continue mode is on, so errors do not delete the file. When
		// mPostData and mIsPostDownload are unset, this sends a multipart upload of filePathName
		// with the map as fields, and the reply comes back as event 5.
		mBodyParameterMap = paras;
		mFilePathName = filePathName;
		mFileIsContinue = !finish;
		performRequest(false, defUrl, 1, 2);
	}

	/** POST方式请求URLEncode File */
	public void getUrlFilePost(String defUrl, byte[] postData, String filePathName) {
		// mIsPostDownload turns this POST into a download: mPostData is the body and the response
		// is written to filePathName. The flag stays true for later calls on this instance.
		mPostData = postData;
		mFilePathName = filePathName;
		mFileIsContinue = false;
		mIsPostDownload = true;
		performRequest(false, defUrl, 1, 2);
	}

	/** 请求文件最后修改时间 */
	public void getUrlFileLastModified(String defUrl, String filePathName, String lastModified) {
		// Sends If-Modified-Since when a previous value is given. A 304 then gives event 9, while
		// a 2xx replaces the file and the new Last-Modified comes with events 7 and 8.
		mFilePathName = filePathName;
		mFileIsContinue = false;
		mFileIsLastModified = true;
		if (lastModified != null && lastModified.length() > 0) {//验证之前下载的，满足条件，就不再下载
			setRequestProperty("If-Modified-Since", lastModified);
		}
		performRequest(false, defUrl, 0, 2);
	}

	/** GET方式请求 File */
	public void getUrlFile(String defUrl, String filePathName) {
		// Fresh download: any old file is deleted before the request.
		mFilePathName = filePathName;
		mFileIsContinue = false;
		performRequest(false, defUrl, 0, 2);
	}

	/** GET方式请求File，会在本地进行续写 */
	public void getUrlFileContinue(String defUrl, String filePathName) {
		// Continue mode appends to the existing file and keeps it on failure. No Range header is
		// added here, so any range must be set through setRequestProperty.
		mFilePathName = filePathName;
		mFileIsContinue = true;
		performRequest(false, defUrl, 0, 2);
	}

	/** GET方式请求Head */
	public void getUrlHead(String defUrl) {
		// handleResponse has no branch for finish type 3, so this call delivers only the header
		// map through event 10 and any error events.
		performRequest(false, defUrl, 2, 3);
	}
	/**
	 * These overloads fill in getBaseUrl() and, where missing, false for SSE.
	 */
	public void getUrlStringV2(String urlPath,Map<String ,String> signParamsMap, byte[] postData) {
		getUrlStringV2(urlPath,signParamsMap,postData,false);
	}

	public void getUrlStringV2(String urlPath,Map<String ,String> signParamsMap) {
		getUrlStringV2(urlPath,signParamsMap,false);
	}

	public void getUrlStringV2(String urlPath, Map<String ,String> signParamsMap,boolean isSSE){
		getUrlStringV2(getBaseUrl(),urlPath,signParamsMap,null,isSSE);
	}

	public void getUrlStringV2(String urlPath,Map<String ,String> signParamsMap, byte[] postData, boolean isSSE) {
		getUrlStringV2(getBaseUrl(),urlPath,signParamsMap,postData,isSSE);
	}

	/**
	 * Post data means POST and none means GET. Both finish as a string, or as SSE events when
	 * isSSE is true.
	 */
	public void getUrlStringV2(String baseUrl,String urlPath,Map<String ,String> signParamsMap, byte[] postData, boolean isSSE) {
		mPostData = postData;
		if (mPostData != null){
			performRequest(baseUrl,urlPath,signParamsMap, 1, 0,isSSE);
		}else{
			performRequest(baseUrl,urlPath,signParamsMap, 0, 0,isSSE);
		}
	}

	/** 对参数签名并带上签名头后发起请求 */
	private void performRequest(String baseUrl, String urlPath, Map<String ,String> signParamsMap, int reqType, int finishType, boolean isSSE) {
		// Builds the query from signParamsMap, parses it back with Uri to get decoded values, and
		// signs body, sorted query, path and timestamp joined by "&". For example, an empty body,
		// {a=1}, path /p and timestamp 1000 sign "&a=1&/p&1000". The four signature headers go
		// into mReqHeadMap and replace the values from earlier calls.
		try {
			if (!TextUtils.isEmpty(baseUrl) && !TextUtils.isEmpty(urlPath)) {
				Map<String,String> originUrlSignParamsMap = getUrlParams(getUri(baseUrl,urlPath,signParamsMap));
				String signStr = covertParamsToStr(originUrlSignParamsMap);
				long currentTimeStamp = System.currentTimeMillis() + HttpUtils.fixTimeOffset;

				// The body bytes are turned into a string with the platform default charset.
				String bodyParamStr = mPostData != null ? new String(mPostData) : "";
				String signatureStr = sign(bodyParamStr + "&" + signStr + "&" + urlPath + "&" + currentTimeStamp, getJNISecurityEdition());
				String appId = getPlatFormAPPID();

				setRequestProperty("X-AppId", appId);
				setRequestProperty("X-SIG-Timestamp", String.valueOf(currentTimeStamp));
				setRequestProperty("X-SIG-Alg", "RSA-SHA256");
				setRequestProperty("X-SIG-Sign", signatureStr);
				// The query is built like the signed string, in the same order, with each value
				// encoded so that one holding "&", "=", "+", "#" or "%" arrives whole.
				Map<String, String> encodedParamsMap = new HashMap<>();
				for (Map.Entry<String, String> param : originUrlSignParamsMap.entrySet()) {
					encodedParamsMap.put(param.getKey(), Uri.encode(param.getValue()));
				}
				performRequest(false, baseUrl + urlPath + "?" + covertParamsToStr(encodedParamsMap), reqType, finishType,isSSE);
			} else {
				// A missing base URL or path gives event 0 and sends nothing.
				mListener.onHttpEvent( AbsHttpChannel.this, 0, "baseUrl invalid");
			}
		} catch (Throwable e) {
			e.printStackTrace();
			if (mListener != null) {
				mListener.onHttpEvent( AbsHttpChannel.this, 0, "performRequest error:" + e);
			}
		}
	}

	/**
	 * Maps each query name to its decoded value and skips names whose value is null. For a
	 * repeated name, Uri returns the first value.
	 */
	public Map<String, String> getUrlParams(Uri uri){
		Map<String, String> paramMap = new HashMap<>();
		Set<String> keys = uri.getQueryParameterNames();
		if (keys == null || keys.isEmpty()) {
			return paramMap;
		}
		for (String key : keys) {
			String value = uri.getQueryParameter(key);
			if (value == null) {
				continue;
			}
			paramMap.put(key,value);
		}
		return paramMap;
	}

	/**
	 * Joins the map in its own iteration order with raw, unencoded values, so that getUrlParams
	 * can read them back through Uri. For example, base B, path /p and {a=1} give B/p?a=1.
	 */
	public Uri getUri(String baseUrl, String urlPath, Map<String ,String> signParamsMap){
		StringBuilder paramBuilder = new StringBuilder();
		for (String key : signParamsMap.keySet()) {
			String value = signParamsMap.get(key);
			if (paramBuilder.length() == 0) {
				paramBuilder.append(key);
				paramBuilder.append("=");
				paramBuilder.append(value);
			} else {
				paramBuilder.append("&");
				paramBuilder.append(key);
				paramBuilder.append("=");
				paramBuilder.append(value);
			}
		}
		String urlStr = baseUrl + urlPath + "?" + paramBuilder.toString();

		return Uri.parse(urlStr);
	}

}
