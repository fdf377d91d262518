/*
 * Wraps Apache HttpClient and HttpURLConnection calls in a lazily created singleton that passes
 * blocking network and file work to threadPool and sends results back to listeners by posting to a
 * Handler built in the constructor. Text requests (GET, form POST, JSON POST wrapped in a
 * head/body object, translation) return the reply body as a string, with "" standing for a failed
 * or non-200 request. Image loads use a key made from the URL with its slashes removed. They look
 * for that key in the shared LRU cache, then in its soft-reference map, then in a file from
 * ImageUtil, and otherwise download the image, write it to a file and decode it from that file.
 * Several entry points check BaseDataUtil.isUsableInternet first and, when it is false, either
 * call the listener at once with false and null or do nothing. getInstance must first be called on
 * a thread that has a Looper, because the Handler binds to that thread.
 */
package com.mellatix.ejian.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * http 请求工具
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class httpClientUtils {
    /**
     * Bitmap LRU cache obtained from SingtonMode. Besides get and put it exposes getMap(), a map
     * of SoftReference bitmaps under the same slash-stripped key. The image loaders move a bitmap
     * from that map back into the LRU when they find it there.
     */
    private ImageLruCache myLruCache;
    /**
     * The single instance, created on the first getInstance call and reused afterwards. It owns
     * the handler, so callbacks posted by this class run on the thread that made that first call.
     */
    private static httpClientUtils httpClientUtils;
    private ThreadPool threadPool;// 线程
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that runs
     * the constructor. Results produced by pool work reach listeners and views through
     * handler.post, including the empty Runnables posted on some failure paths.
     */
    private Handler handler;// 数据更新

    /**
     * Holds the client most recently built by getHttpClient(). Each call to that method replaces
     * it with a new client and connection manager, so no single pooled client is shared across
     * requests.
     */
    private HttpClient customerHttpClient;

    /**
     * Private, so instances come from getInstance alone. The handler, the thread pool and the
     * image cache are obtained once here and then used by every request made through this object.
     */
    private httpClientUtils() {
        handler = new Handler() {
        };
        threadPool = ThreadPool.getInstance();
        myLruCache = SingtonMode.newSingtonMode().getMyLruCache();
    }

    /**
     * Creates the instance on first use without locking; later calls return the same object.
     */
    public static httpClientUtils getInstance() {
        if (httpClientUtils == null) {
            httpClientUtils = new httpClientUtils();
        }
        return httpClientUtils;
    }

    /**
     * Builds a plain client whose connect timeout and socket read timeout are both time
     * milliseconds. doPost passes 8000, so a connect or a read that stalls longer than about 8
     * seconds makes that call fail and return "".
     */
    private static HttpClient getHttpClient(int time) {
        BasicHttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, time);// 设置连接超时
        HttpConnectionParams.setSoTimeout(httpParams, time);// 设置请求超时
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        return httpClient;
    }

    /**
     * Runs get() on the pool, decodes the bytes as UTF-8 and posts the text to listener with true.
     * A non-http URL, a non-200 status or an I/O error gives null bytes and therefore "" with
     * true, so callers have to treat "" as the failure case.
     */
    public void httpClientGet(final String url, final OnHttpDataValueListener listener) {
        threadPool.openThread(new Runnable() {
            @Override
            public void run() {
                // byteToString maps null to "", so value is never null when it reaches the
                // listener.
                final String value = byteToString(get(url));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.setData(true, value);
                    }
                });
            }
        });
    }

    /**
     * Sends params as a UTF-8 form through post() and reports true whatever the outcome. post
     * returns "" on a non-200 reply or a caught exception. params must not be null, because post
     * walks its entrySet without a check.
     */
    public void httpClientPost(final String url, final Map<String, String> params,
                               final OnHttpDataValueListener listener) {
        threadPool.openThread(new Runnable() {
            @Override
            public void run() {
                final String value = post(url, params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.setData(true, value);
                    }
                });
            }
        });
    }

    public void httpClientDownImage(final Context context, final String url, final ImageView view) {
        if (url == null || "".equals(url)) {
        } else {
            // Removing slashes lets one string serve as both the file name and the cache key. URLs
            // that differ only in their slashes, such as "a/b" and "ab", share one entry.
            final String name = url.replace("/", "");
            Bitmap bitmap = myLruCache.get(name);
            if (bitmap != null) {
                // 内存中
                view.setImageBitmap(bitmap);
            } else {
                // 软引用中
                SoftReference<Bitmap> softReference = myLruCache.getMap().get(name);
                // A soft-reference hit moves the bitmap back into the LRU and removes the soft
                // entry, so the next call for this key is served by the first check.
                if (softReference != null && softReference.get() != null) {
                    Bitmap bitmap2 = softReference.get();
                    myLruCache.put(name, softReference.get());
                    myLruCache.getMap().remove(name);
                    view.setImageBitmap(bitmap2);
                } else {
                    threadPool.openThread(new Runnable() {

                        @Override
                        public void run() {
                            // A file that exists but is empty counts as a miss, and the code falls
                            // through to the network step.
                            File file = ImageUtil.getImageFile(context, name);// 获取路径path
                            if (file.exists() && file.length() > 0) {
                                // 硬存中
                                final Bitmap bitmap = ImageUtil.getBitmap(file.getPath());
                                // If the stored file cannot be decoded, the code does not return;
                                // it continues to the connectivity check and the download.
                                if (bitmap != null) {
                                    myLruCache.put(name, bitmap);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            view.setImageBitmap(bitmap);
                                        }
                                    });
                                    // Stops the runnable after a disk hit so no download is
                                    // attempted.
                                    return;
                                }
                            }
                            // When offline nothing is posted, and the view keeps what it already
                            // showed.
                            if (!BaseDataUtil.isUsableInternet(context)) {
                                // 无网络
                            } else {
                                byte[] bytes = get(url);
                                if (bytes == null) {
                                    //未请求到数据
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                        }
                                    });
                                } else {
                                    // The bytes are written to the file first and the bitmap is
                                    // then decoded from that file, so the stored file and the
                                    // displayed image come from the same data.
                                    file = ImageUtil.getImageFile(context, name);// 获取路径path
                                    final String filePath = file.getPath();
                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(file);
                                        fos.write(bytes, 0, bytes.length);

                                        final Bitmap bitmap = ImageUtil.getBitmap(filePath);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A failed decode leaves bitmap null; in that case
                                                // neither the cache nor the view is updated.
                                                if (bitmap != null) {
                                                    myLruCache.put(name, bitmap);
                                                    view.setImageBitmap(bitmap);
                                                }
                                            }
                                        });
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (fos != null) {
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // This empty post is queued after the write, whether it
                                        // succeeded or threw, and does nothing when it runs.
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Same download, write, decode and cache-put path as the cached ImageView loader, but without
     * checking the memory, soft-reference or disk copies first. Whenever the device is online it
     * requests the URL again and rewrites the stored file. The decoded bitmap is still put into
     * myLruCache, so later cached loads can find it.
     */
    public void httpClientDownImageNoCache(final Context context, final String url, final ImageView view) {
        if (url == null || "".equals(url)) {

        } else {
            threadPool.openThread(new Runnable() {

                @Override
                public void run() {
                    // The key is built the same way as in the cached loader, so both loaders write
                    // to the file from ImageUtil.getImageFile under the same name.
                    final String name = url.replace("/", "");
                    if (!BaseDataUtil.isUsableInternet(context)) {
                        // 无网络
                    } else {
                        byte[] bytes = get(url);
                        if (bytes == null) {
                            //未请求到数据
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 未请求到数据
                                }
                            });
                        } else {
                            File file = ImageUtil.getImageFile(context, name);// 获取路径path
                            final String filePath = file.getPath();
                            FileOutputStream fos = null;
                            try {
                                fos = new FileOutputStream(file);
                                fos.write(bytes, 0, bytes.length);

                                final Bitmap bitmap = ImageUtil.getBitmap(filePath);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bitmap != null) {
                                            myLruCache.put(name, bitmap);
                                            view.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                if (fos != null) {
                                    try {
                                        fos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Callback for the listener overload of httpClientDownImage: true comes with a decoded bitmap,
     * false with null.
     */
    public interface OnHttpDataBitmapListener {
        public void setData(boolean b, Bitmap t);
    }

    /**
     * Listener overload of the layered image load. Unlike the ImageView overload, every lookup,
     * including the memory check, runs inside the pool runnable, and results come back through
     * listener. A null url returns without any callback, and being offline also produces no
     * callback.
     */
    public void httpClientDownImage(final Context context, final String url, final OnHttpDataBitmapListener listener) {
        if (url == null) {
            return;
        }
        threadPool.openThread(new Runnable() {

            @Override
            public void run() {
                final String name = url.replace("/", "");
                final Bitmap memoryBitmap = myLruCache.get(name);
                if (memoryBitmap != null) {
                    // 内存中
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.setData(true, memoryBitmap);
                        }
                    });
                } else {
                    // 软引用中
                    SoftReference<Bitmap> softReference = myLruCache.getMap().get(name);
                    if (softReference != null && softReference.get() != null) {
                        final Bitmap bitmap2 = softReference.get();
                        // On a soft-reference hit the bitmap is moved back into the LRU before the
                        // posted callback delivers it.
                        myLruCache.put(name, softReference.get());
                        myLruCache.getMap().remove(name);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.setData(true, bitmap2);
                            }
                        });
                    } else {
                        // The disk lookup here uses ImageUtil.getImageToPath, while downloaded
                        // bytes further down are written to the file returned by
                        // ImageUtil.getImageFile.
                        File file = ImageUtil.getImageToPath(context, name);// 获取路径path
                        if (file.exists() && file.length() > 0) {
                            // 硬存中
                            final Bitmap bitmap = ImageUtil.getBitmap(file.getPath());
                            if (bitmap != null) {
                                myLruCache.put(name, bitmap);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.setData(true, bitmap);
                                    }
                                });
                                return;
                            }
                        }
                        if (!BaseDataUtil.isUsableInternet(context)) {
                            // 无网络
                        } else {
                            // A URL with no "http" anywhere in it is rejected at once, and this
                            // setData call runs directly on the pool thread rather than through
                            // handler.
                            if (!url.contains("http")) {
                                listener.setData(false, null);
                            } else {
                                // get() returns null for a non-200 reply or a caught I/O error;
                                // that case is reported as false below.
                                byte[] bytes = get(url);
                                if (bytes == null) {
                                    //未请求到数据
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.setData(false, null);
                                        }
                                    });
                                } else {
                                    file = ImageUtil.getImageFile(context, name);// 获取路径path
                                    final String filePath = file.getPath();
                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(file);
                                        fos.write(bytes, 0, bytes.length);

                                        // The bitmap is decoded from the written file. A result is
                                        // put into the cache and reported true; a null decode is
                                        // reported false.
                                        final Bitmap bitmap = ImageUtil.getBitmap(filePath);
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (bitmap != null) {
                                                    myLruCache.put(name, bitmap);
                                                    listener.setData(true, bitmap);
                                                } else {
                                                    listener.setData(false, null);
                                                }
                                            }
                                        });
                                    } catch (FileNotFoundException e) {
                                        // A file that cannot be opened for writing is reported as
                                        // false through the handler.
                                        e.printStackTrace();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.setData(false, null);
                                            }
                                        });

                                    } catch (IOException e) {
                                        // A failed write is also reported as false.
                                        e.printStackTrace();
                                        handler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.setData(false, null);
                                            }
                                        });
                                    } finally {
                                        if (fos != null) {
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Downloads url and writes the bytes to the file from ImageUtil.getImageToPath for name.
     * Success reports true with that file's path; failure reports false with null. The
     * connectivity check runs on the calling thread, and when offline the listener is called
     * synchronously there; everything else runs on the pool.
     */
    public void httpClientDownFile(final Context context, final String url, final String name, final OnHttpDataValueListener listener) {
        if (!BaseDataUtil.isUsableInternet(context)) {
            // 无网络
            listener.setData(false, null);
        } else {
            threadPool.openThread(new Runnable() {

                @Override
                public void run() {
                    byte[] bytes = get(url);
                    // The path is resolved even when bytes is null; the file is opened only after
                    // the null check below.
                    File file = ImageUtil.getImageToPath(context, name);// 获取路径path
                    final String filePath = file.getPath();
                    FileOutputStream fos = null;
                    boolean success = false;
                    try {
                        // 未请求到数据：不建文件，按失败回调
                        if (bytes == null) {
                            throw new IOException("no data: " + url);
                        }
                        fos = new FileOutputStream(file);
                        fos.write(bytes, 0, bytes.length);
                        // The success post is queued before success is set. If close later throws,
                        // the error is only logged and the caller still gets true.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.setData(true, filePath);
                            }
                        });
                        // The finally block reads this flag: null bytes, an open failure or a
                        // write failure leave it false and cause one false callback.
                        success = true;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // 下载或写入失败时回调失败
                        if (!success) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.setData(false, null);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Translates text between Chinese and English by posting a form through doPost. The reply JSON
     * must carry errorCode 0 and a translation string for a true result; otherwise the listener
     * gets false with "". When offline the listener is called synchronously with false and null.
     */
    public void httpTranslatePost(final Context context, final String url, final String text, final int num, final OnHttpDataValueListener listener) {
        if (!BaseDataUtil.isUsableInternet(context)) {
            // 无网络
            listener.setData(false, null);
        } else {
            threadPool.openThread(new Runnable() {
                @Override
                public void run() {
                    final List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
                    // num 1 sends srcl=zh and tgtl=en. Any other value, for example 0 or 2, sends
                    // srcl=en and tgtl=zh.
                    if (num == 1) {
                        nvps.add(new BasicNameValuePair("srcl", "zh"));
                        nvps.add(new BasicNameValuePair("tgtl", "en"));
                    } else {
                        nvps.add(new BasicNameValuePair("srcl", "en"));
                        nvps.add(new BasicNameValuePair("tgtl", "zh"));
                    }
                    nvps.add(new BasicNameValuePair("text", text));
                    String value = doPost(url, nvps);
                    try {
                        // A reply that is not JSON, including "" from a failed doPost, throws
                        // JSONException here and reports false with "".
                        JSONObject json = new JSONObject(value);
                        // getInt and getString throw JSONException when their key is missing, so a
                        // reply without errorCode or translation also ends in the catch below.
                        int errorCode = json.getInt("errorCode");
                        if (errorCode == 0) {
                            final String result = json.getString("translation");
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.setData(true, result);
                                }
                            });
                            // Returning here prevents the false post below from also running after
                            // a successful result.
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.setData(false, "");
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.setData(false, "");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Language-pair overload. It sends srcl, tgtl, text and detoken as the body of the head/body
     * JSON built by postJson(Map). A true result needs head.code equal to 1 and a body.text
     * string: a reply of {"head":{"code":1},"body":{"text":"hello"}} gives true with "hello". Any
     * other code, a missing head or a non-JSON reply gives false with "".
     */
    public void httpTranslatePost(final Context context, final String url, final String text, final String yuanyuyan, final String mubiaoyuyan, final OnHttpDataValueListener listener) {
        if (!BaseDataUtil.isUsableInternet(context)) {
            // 无网络
            listener.setData(false, null);
        } else {
            threadPool.openThread(new Runnable() {
                @Override
                public void run() {
                    final List<NameValuePair> nvps = new ArrayList<>();
                    Map<String, Object> params = new HashMap<>();
                    params.put("srcl", yuanyuyan);
                    params.put("tgtl", mubiaoyuyan);
                    params.put("text", text);
                    // detoken is stored as a Boolean, so the request body carries JSON true rather
                    // than a string.
                    params.put("detoken", true);
                    String value = postJson(url, params);
                    try {
                        JSONObject json = new JSONObject(value);
                        boolean hasHead = json.has("head");
                        if (hasHead) {
                            JSONObject jsonHead = json.getJSONObject("head");
                            // A missing code, or a missing body or text on the success branch,
                            // throws JSONException and ends in the catch.
                            int errorCode = jsonHead.getInt("code");
                            if (errorCode == 1) {
                                JSONObject jsonBody = json.getJSONObject("body");
                                final String result = jsonBody.getString("text");
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.setData(true, result);
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.setData(false, "");
                                    }
                                });
                            }
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.setData(false, "");
                                }
                            });
                        }
                    } catch (JSONException e) {
                        // Unlike the numeric overload, this catch reports false without logging
                        // the exception.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.setData(false, "");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Wraps params with the head fields through postJson(Map) and passes the raw reply to the
     * listener with true. A reply of "" means a non-200 status or a caught error. When offline the
     * listener is called synchronously with false and null.
     */
    public void httpClientPostJson(final Context context, final String url, final Map<String, Object> params,
                                   final OnHttpDataValueListener listener) {
        if (!BaseDataUtil.isUsableInternet(context)) {
            // 无网络
            listener.setData(false, null);
        } else {
            threadPool.openThread(new Runnable() {
                @Override
                public void run() {
                    final String value = postJson(url, params);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.setData(true, value);
                        }
                    });
                }
            });
        }
    }

    /**
     * Sends json as the request body exactly as given, without the head wrapping. Callback rules
     * are the same as in the Map overload.
     */
    public void httpClientPostJson(final Context context, final String url, final String json, final OnHttpDataValueListener listener) {
        if (!BaseDataUtil.isUsableInternet(context)) {
            // 无网络
            listener.setData(false, null);
        } else {
            threadPool.openThread(new Runnable() {
                @Override
                public void run() {
                    final String value = postJson(url, json);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.setData(true, value);
                        }
                    });
                }
            });
        }
    }

    /**
     * Hands the multipart upload to HttpUrlConnectionUtil.request with the files and fields and
     * reports whatever it returns with true. Unlike the JSON posts, this method does not check
     * connectivity first.
     */
    public void httpClientPostFile(final String url, final Map<String, String> params,
                                   final Map<String, File> fileParams, final OnHttpDataValueListener listener) {
        threadPool.openThread(new Runnable() {
            @Override
            public void run() {
                final String value = HttpUrlConnectionUtil.request(url, fileParams, params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.setData(true, value);
                    }
                });
            }
        });
    }

    /**
     * Sends a list of byte arrays through HttpUrlConnectionUtil.request and reports its result
     * with true, with no connectivity check.
     */
    public void httpClientPostImage(final String url,
                                    final List<byte[]> fileParams, final OnHttpDataValueListener listener) {
        threadPool.openThread(new Runnable() {
            @Override
            public void run() {
                final String value = HttpUrlConnectionUtil.request(url, fileParams);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.setData(true, value);
                    }
                });
            }
        });
    }

    /**
     * Callback whose value type is fixed by the type parameter of each setData call.
     */
    public interface OnHttpDataListener {// 数据加载监听
        public <T> void setData(boolean b, T t);
    }

    /**
     * String callback used by most requests here. b is the success flag as each caller sets it; t
     * is the reply text, a file path, "" or null depending on the method.
     */
    public interface OnHttpDataValueListener {
        public void setData(boolean b, String t);
    }

    /**
     * Callback that pairs a reply string with a bitmap.
     */
    public interface OnHttpDataBitmapBackListener {
        public void setData(String sRet, Bitmap bitmap);
    }

    /**
     * Decodes as UTF-8 regardless of any charset the server declared; null input gives "".
     */
    private String byteToString(byte[] bytes) {
        String value = "";
        if (bytes != null) {
            value = new String(bytes, Charset.forName("UTF-8"));
        }
        return value;
    }

    private byte[] get(String url) {
        byte[] response = null;
        if (url.contains("http://") || url.contains("https://")) {
            HttpResponse res = null;
            HttpEntity resEntity = null;

            // A new client and connection manager are built for this request, and toByteArray
            // reads the whole entity before the method returns.
            HttpClient hc = getHttpClient();
            HttpGet httpGet = new HttpGet(url);
            try {
                res = hc.execute(httpGet);
                if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    resEntity = res.getEntity();
                    response = EntityUtils.toByteArray(resEntity);
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Builds {"head":{...},"body":{...}}, where head holds the fields from
     * BaseDataUtil.getHeadData and body holds params, with null values sent as "". Example: head
     * data {"token":"t"} and params {"text":"hi","x":null} give
     * {"head":{"token":"t"},"body":{"text":"hi","x":""}}. Returns the reply body on status 200 and
     * "" otherwise.
     */
    private String postJson(String url, Map<String, Object> params) {
        HttpClient hc = getHttpClient();
        HttpPost httpost = new HttpPost(url);
        httpost.setHeader("Content-Type", "text/html");
        Map<String, String> headData = BaseDataUtil.getHeadData();

        JSONObject jRet = new JSONObject();
        try {
            JSONObject jHead = new JSONObject();
            // getHeadData must not return null, because keySet is called on its result directly.
            Set<String> headKeySet = headData.keySet();
            for (String key : headKeySet) {
                jHead.put(key, headData.get(key));
            }
            jRet.put("head", jHead);
            JSONObject jParam = new JSONObject();
            // A null params map produces an empty body object instead of an error.
            if (params != null) {
                Set<String> keySet = params.keySet();
                for (String key : keySet) {
                    if (params.get(key) != null) {
                        jParam.put(key, params.get(key));
                    } else {
                        jParam.put(key, "");
                    }
                }
            }
            jRet.put("body", jParam);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String sRet = "";
        String json = jRet.toString();
        try {
            // The JSON text is sent as UTF-8 bytes.
            StringEntity se = new StringEntity(json, "utf-8");
            httpost.setEntity(se);
            HttpResponse execute = hc.execute(httpost);
            int statusCode = execute.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                // EntityUtils.toString decodes with the charset declared in the reply's
                // Content-Type and falls back to ISO-8859-1 when none is declared.
                sRet = EntityUtils.toString(execute.getEntity());
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sRet;
    }

    /**
     * Posts json unchanged as a UTF-8 body and returns the reply body on status 200, or "" for any
     * other status or a caught exception.
     */
    private String postJson(String url, String json) {
        HttpClient hc = getHttpClient();

        HttpPost httpost = new HttpPost(url);
        httpost.setHeader("Content-Type", "text/html");
        String sRet = "";
        try {
            StringEntity se = new StringEntity(json, "utf-8");
            httpost.setEntity(se);
            HttpResponse response = hc.execute(httpost);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                sRet = EntityUtils.toString(entity);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sRet;
    }

    @SuppressWarnings("deprecation")
    private String post(String url, Map<String, String> params) {
        HttpClient hc = getHttpClient();

        HttpPost httpost = new HttpPost(url);
        httpost.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

        String sRet = "";
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }

            // UrlEncodedFormEntity percent-encodes the fields in UTF-8; for example {"q":"a b"} is
            // sent as q=a+b.
            httpost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            HttpResponse response = hc.execute(httpost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                sRet = EntityUtils.toString(entity);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sRet;
    }

    /**
     * Uses a DefaultHttpClient with default parameters, so none of the timeouts set in
     * getHttpClient apply here. It posts params as a UTF-8 form and returns the reply body on
     * status 200, or "" otherwise.
     */
    private String postFile2(String url, Map<String, String> params,
                             Map<String, File> fileParams) {
        HttpClient hc = new DefaultHttpClient();
        HttpPost httpost = new HttpPost(url);
        httpost.setHeader("Content-Type", "text/html");
        String sRet = "";
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                nvps.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
            httpost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            HttpResponse response = hc.execute(httpost);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                sRet = EntityUtils.toString(entity);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sRet;
    }

    /**
     * Static form POST used by the numeric translation overload. It uses a one-off client with
     * 8000 ms timeouts and returns the reply body on status 200. Any other status, and any
     * exception including a malformed URL, returns "".
     */
    public static String doPost(String url, List<BasicNameValuePair> nvps) {
        url = url.replaceAll(" ", "%20");
        HttpClient mHttpClient = getHttpClient(8000);
        HttpResponse httpResponse = null;
        try {
            HttpPost mHttpPost = new HttpPost(url);
            if (nvps != null) {
                mHttpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
            }
            httpResponse = mHttpClient.execute(mHttpPost);
            if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return "";
            }

            HttpEntity entity = httpResponse.getEntity();

            // The return value is computed before finally runs, so the body has been read
            // completely before shutdown closes the connection.
            return EntityUtils.toString(entity);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mHttpClient != null) {
                // Shutting down the connection manager releases this one-off client's connections;
                // the client is not reused after this call.
                mHttpClient.getConnectionManager().shutdown();
            }
        }
        return "";
    }

    @SuppressWarnings("deprecation")
    private String postFile(String url, Map<String, String> params,
                            Map<String, File> fileParams) {
        StringBuffer buffer = new StringBuffer();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                buffer.append(e.getKey());
                buffer.append("=");
                buffer.append(e.getValue());
                buffer.append("&");
            }
            buffer.substring(0, buffer.length() - 1);
        }
        try {
            URL path = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) path.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;");
            // getBytes() with no argument uses the platform default charset.
            byte[] bypes = buffer.toString().getBytes();
            OutputStream outputStream = conn.getOutputStream();
            outputStream.write(bypes);

            // HttpURLConnection.getInputStream throws IOException for error statuses such as 404
            // or 500, so those replies end in the catch and return "".
            InputStream inStream = conn.getInputStream();
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer2 = new byte[1024];
            int len;
            // Reads the reply in 1024-byte chunks until read returns -1 at end of stream.
            while ((len = inStream.read(buffer2)) != -1) {
                outStream.write(buffer2, 0, len);
            }
            byte[] data = outStream.toByteArray();
            outStream.close();
            inStream.close();
            return new String(data);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (ProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Synchronized factory that builds a new client on every call. The client uses HTTP/1.1, a
     * fixed user agent, a ThreadSafeClientConnManager, and plain-socket http and SSL https
     * schemes, and it is also stored in customerHttpClient. get, postJson and post each call it
     * once per request.
     */
    public synchronized HttpClient getHttpClient() {
        final HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);

        //设置字符集
        HttpProtocolParams.setContentCharset(httpParams, "HTTP.UTF_8");

        //启用 Expect: 100-continue
        HttpProtocolParams.setUseExpectContinue(httpParams, true);

        //设置user-agent
        HttpProtocolParams.setUserAgent(httpParams,
                "Mozilla/5.0(Linux;U;Android 2.2.1;en-us;Nexus One Build.FRG83) AppleWebKit/553.1(KHTML,like Gecko) Version/4.0 Mobile Safari/533.1");

        //设置请求超时和等待数据超时
        ConnManagerParams.setTimeout(httpParams, 10000);
        // ConnManagerParams.setTimeout above limits the wait for a connection from the manager;
        // this line limits the TCP connect to 10 seconds.
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        // This sets CoreConnectionPNames.SO_TIMEOUT, the same parameter that the next step
        // overwrites, so reads actually wait up to 30000 ms.
        HttpConnectionParams.setSoTimeout(httpParams, 10000);

        //等待数据超时改为30秒
        httpParams.setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(30 * 1000));

        //设置支持的传输协议schemes
        SchemeRegistry schReg = new SchemeRegistry();
        // Port 80 with plain sockets for http and port 443 with the default SSLSocketFactory for
        // https.
        schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        //设置线程安全的连接管理器
        ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);
        // A new connection manager is created for every client, so connections are pooled within
        // one client only.
        customerHttpClient = new DefaultHttpClient(conMgr, httpParams);
        return customerHttpClient;
    }

}
