/*
 * Loads an image drawable off the UI thread and binds it to an ImageView. onPreExecute reports the
 * chosen BindSource to the callback. doInBackground then decodes the drawable from the given cache
 * file, or downloads it into the cache first and decodes that file. onPostExecute passes the
 * result, which may be null, to ImageCache.bindDrawable along with the animation and circular
 * settings.
 */
package com.android.tools;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.animation.Animation;
import android.widget.ImageView;

import java.io.File;

class ImageLoadTask extends AsyncTask
{
    private Context context;
    private String url;
    private ImageView imageView;
    private ImageLoadCallback callback;
    private BindSource source;
    private boolean animate;
    private Animation animation;
    private boolean circular;
    private File cacheFile;

    public ImageLoadTask(Context context, ImageView imageView, String url, BindSource source, File cacheFile, boolean animate, ImageLoadCallback callback, Animation animation, boolean circular)
    {
        this.cacheFile=cacheFile;
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.source = source;
        this.animate = animate;
        this.animation = animation;
        this.imageView = imageView;
        this.circular=circular;
    }

    /**
     * Returns null when decoding fails, no cache file appears after the download, or the download
     * throws; a thrown exception is logged, not rethrown.
     */
    protected Drawable loadDrawable(Object... objs)
    {
        // When ImageCache.simulateSlowLoad is set, each load first waits 3000 ms; an interrupt
        // only prints its stack trace and loading goes on.
        if(ImageCache.simulateSlowLoad)
            try{
                Thread.sleep(3000L);
            }catch (InterruptedException e){
                e.printStackTrace();
            }
        Drawable drawable;
        if((this.cacheFile!=null)&&(this.cacheFile.exists())){
            drawable=ImageCache.decodeDrawable(this.cacheFile.getAbsolutePath());
            // An unreadable cache file is deleted, so a later load misses the cache and downloads
            // again.
            if(drawable==null)
                this.cacheFile.delete();
            DebugLog.info(ImageCache.TAG, "get drawable from cacheFile.");
        }else{
            try{
                ImageCache.downloadToCache(this.context, this.url);
                // The file is looked up again by url after downloading because the cacheFile field
                // may be null; this local shadows that field.
                File cacheFile=ImageCache.getCacheFile(this.context, this.url);
                if((cacheFile!=null)&&(cacheFile.exists())){
                    drawable=ImageCache.decodeDrawable(cacheFile.getAbsolutePath());
                }else{
                    drawable=null;
                }
                DebugLog.info(ImageCache.TAG, "get drawable from net else file.");
            }catch (Exception e){
                DebugLog.error(ImageCache.TAG, e.toString(), e);
                drawable=null;
            }
        }
        return drawable;
    }

    protected void showDrawable(Drawable drawable){
        ImageCache.bindDrawable(this.context, this.imageView, drawable, this.animate, this.callback, this.animation, this.circular, this.url);
    }

    protected Object doInBackground(Object[] params)
    {
        return loadDrawable(params);
    }

    /**
     * Runs on the UI thread, so binding to the ImageView happens there.
     */
    protected void onPostExecute(Object result)
    {
        showDrawable((Drawable)result);

    }

    /**
     * Runs on the UI thread before doInBackground, so the callback learns the source before any
     * loading starts.
     */
    protected void onPreExecute()
    {
        super.onPreExecute();
        if(this.callback!=null)
            this.callback.onSourceSelected(this.source);
    }
}
