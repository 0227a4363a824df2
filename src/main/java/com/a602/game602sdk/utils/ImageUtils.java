/*
 * Loads an image from a URL into an ImageView, scaling and recompressing it first. setImage shows
 * a placeholder drawable and downloads on a background thread. It runs the bitmap through comp
 * (JPEG re-encode and sample-size decode) and compressImage (quality loop down to about 100 KB),
 * then posts the result to the main thread through the shared handler. One lazily created instance
 * holds the handler and the list of in-flight connections.
 */
package com.a602.game602sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImageUtils {
    private static ImageUtils imageUtils;
    /**
     * Connections being read, shared by all download threads, so it is synchronized. A connection
     * is added once a response code arrives, and the list is cleared on every outcome.
     */
    private List<HttpURLConnection> list;
    /**
     * Bound to the main looper, so decoded bitmaps are applied to views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private ImageUtils() {
        list = Collections.synchronizedList(new ArrayList<HttpURLConnection>());
    }

    /**
     * Shrinks an in-memory bitmap in three steps. It re-encodes as JPEG (quality 50 when the
     * full-quality copy exceeds 1024 KB), decodes with a sample size worked out from the bounds,
     * then hands the result to compressImage.
     */
    private Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 现在主流手机比较多是960*640的分辨率，所以高和宽我们设置为
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Sample size example: a 1920x1080 image is wider than 480, so be = (int)(1920/480) = 4,
        // and a 1080x2400 image gives (int)(2400/800) = 3. Square images, and images within
        // 480x800, keep be = 1.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // A new stream is needed because the bounds pass already read the first one to its end.
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    private Bitmap compressImage(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // Re-encodes until the JPEG is at most 100 KB. The first pass repeats quality 100, and
        // each pass then lowers the quality by 10 for the next round.
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    public static ImageUtils getIntence() {
        if (imageUtils == null) {
            synchronized (ImageUtils.class) {
                if (imageUtils == null) {
                    imageUtils = new ImageUtils();
                }
            }
        }
        return imageUtils;
    }

    /*压缩图片*/
    private Bitmap getimage(String srcPath) {
        // Uses the same bounds-then-sample scaling as comp but decodes straight from a file path,
        // so there is no initial JPEG re-encode before the quality loop.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 现在主流手机比较多是960*640的分辨率，所以高和宽我们设置为
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    public void setImage(final Context context, final ImageView iv, final String path) {
        // The drawable named "exit" is shown at once and stays if the download fails, since only
        // the success path replaces it.
        iv.setImageResource(CommonUtils.getDrawableId(context, "exit"));
        if (path != null && !TextUtils.isEmpty(path)) {
            // Each call starts its own thread; the network request, decoding and compression all
            // run there.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection httpURLConnection = null;
                    try {
                        httpURLConnection = (HttpURLConnection) new URL(path).openConnection();
                        httpURLConnection.setRequestMethod("GET"); //设置请求方法
                        httpURLConnection.setDoOutput(false); //设置是否使用Post请求方式，Get为false
                        httpURLConnection.setDoInput(true); //设置是否使用InputStream接受数据，false为不使用
                        // Both timeouts are 2000 ms, so a slow host fails within a few seconds and
                        // falls into the catch branch.
                        httpURLConnection.setReadTimeout(2000); //设置读取超时时间
                        httpURLConnection.setConnectTimeout(2000); //设置连接超时时间
                        httpURLConnection.setUseCaches(true); //使用cache

                        int responseCode = httpURLConnection.getResponseCode(); //获取响应状态码
                        list.add(httpURLConnection);
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = httpURLConnection.getInputStream();
                            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                            // comp runs on this background thread; only the final setImageBitmap
                            // is posted to the main thread.
                            final Bitmap compressed = getIntence().comp(bitmap);
                            list.clear();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iv.setImageBitmap(compressed);
                                }
                            });
                        } else {
                            list.clear();
                            Log.e("string", "responseCode =" + responseCode);
                        }
                    } catch (Exception e) {
                        list.clear();
                        e.printStackTrace();
                        Log.e("string", "e =" + e);
                    } finally {
                        if (httpURLConnection != null) {
                            // disconnect in finally releases the connection in every case:
                            // successful decoding, a status other than 200, or a thrown exception.
                            httpURLConnection.disconnect();
                        }
                    }
                }
            }).start();
        }
    }
}
