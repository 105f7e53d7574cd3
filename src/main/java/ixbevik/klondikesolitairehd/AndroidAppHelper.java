/*
 * Android host for a libGDX game that answers the game's platform requests: it opens links, shows
 * yes/no dialogs and toasts, shrinks bundled images into PNG files, clears cache folders, toggles
 * the ad banner and writes shared preferences. Dialog answers pass from UI-thread button listeners
 * to the game through the answer field, which the game polls with getAnswer. Preference writes
 * need openEditPreferences first, then any puts or clear, then commitPreferences. Ad visibility
 * changes are posted through adsHandler.
 */
package ixbevik.klondikesolitairehd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;
import com.google.ads.AdView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import ixbevik.and.IActivityRequestHandler;

public class AndroidAppHelper extends AndroidApplication implements IActivityRequestHandler
{
    public AdView adView;
    /**
     * Absolute path whose contents clearCache(int) deletes; it must be set before that call.
     */
    public String cacheDir;
    public int realwi;
    public int realhe;
    /**
     * Holds -1 while no dialog button has been pressed, 1 for the positive button and 2 for the
     * negative one.
     */
    public int answer = -1;
    
    @Override
    public void openUrl(String open)
    {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(open));
        startActivity(browserIntent);
    }
    
    @Override
    public void getText(String question, String answer1, String answer2)
    {
    }
    
    @Override
    public void askQuestion(final String question, final String answer1, final String answer2)
    {
        // Keeps the activity reachable inside the listeners, where this would mean the listener,
        // and serves as the lock that getAnswer also uses.
        final AndroidApplication helper = this;
        runOnUiThread(new Runnable() 
        {
            @Override
            public void run() 
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(helper);
                // Cancellation is off, so the only way to close the dialog is one of the two
                // buttons, and each press sets an answer.
                builder.setMessage(question)
                        .setCancelable(false)
                        .setPositiveButton(answer1, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                synchronized (helper) { answer = 1; }
                            }
                        })
                        .setNegativeButton(answer2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                synchronized (helper) { answer = 2; }
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }
    
    @Override
    public synchronized int getAnswer()
    {
        int an = answer;
        answer = -1;
        return an;
    }
    
    @Override
    public String getString(String name) {
        return name;
    }
    
    @Override
    public String getAnswerS() {
        return null;
    }
    
    @Override
    public String getUrlString(String ur)
    {
        return "";
    }
    
    @Override
    public void rescaleAndCacheTexture(String filename, String newfilename, float scale)
    {
        
        AssetManager m = getAssets();
        try
        {
            InputStream is = m.open(filename);
            float wid = 0f;
            float hei = 0f;
            Rect r = new Rect();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inScaled = false;
            // When the image will shrink by about half or more, it is decoded at half resolution
            // to save memory. Its full bounds are read first so that the target size still comes
            // from the original size. For example, 1024x768 with scale 2 decodes to 512x384 and is
            // then scaled to 1024/2 by 768/2, still 512x384.
            if (scale >= 1.9f)
            {
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(is, r, o);
                // The bounds-only pass has consumed the stream, so it is rewound before the real
                // decode.
                is.reset();
                o.inJustDecodeBounds = false;
                
                o.inSampleSize = 2;
                wid = o.outWidth;
                hei = o.outHeight;
            }
            
            Bitmap tb = BitmapFactory.decodeStream(is, r, o);
            is.close();
            // wid stays 0 only when no bounds pass ran, and then the decoded bitmap has full size.
            if (wid == 0f)
            {
                wid = tb.getWidth();
                hei = tb.getHeight();
            }
            tb = Bitmap.createScaledBitmap(tb, (int)(wid / scale), (int) (hei / scale), true);
            
            OutputStream out = new BufferedOutputStream(new FileOutputStream(newfilename));
            // The PNG is written to the path given as newfilename, and that file is created or
            // overwritten.
            tb.compress(Bitmap.CompressFormat.PNG, 9, out);
            out.close();
            
            tb.recycle();
            System.gc();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        
    }
    
    @Override
    public void rescaleAndCacheTexture(String filename, String newfilename, int x, int y)
    {
        AssetManager m = getAssets();
        try
        {
            InputStream is = m.open(filename);
            float wid = 0f;
            float hei = 0f;
            Rect r = new Rect();
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inScaled = false;
            // The bounds pass always runs here, since the choice of sampling needs the source
            // width.
            o.inJustDecodeBounds = true;
            Bitmap tb = BitmapFactory.decodeStream(is, r, o);
            is.reset();
            o.inJustDecodeBounds = false;
            
            // Integer division happens before the comparison: a 400 px source with x of 100 gives
            // 4, so it is sampled, while 380 px with x of 200 gives 1, so it is not.
            if (o.outWidth / x >= 1.9f)
            {
                o.inSampleSize = 2;
                wid = o.outWidth;
                hei = o.outHeight;
            }
            
            tb = BitmapFactory.decodeStream(is, r, o);
            is.close();
            if (wid == 0f)
            {
                wid = tb.getWidth();
                hei = tb.getHeight();
            }
            // The output is stretched to exactly x by y, whatever the source's aspect ratio.
            tb = Bitmap.createScaledBitmap(tb, x, y, true);
            
            OutputStream out = new BufferedOutputStream(new FileOutputStream(newfilename));
            tb.compress(Bitmap.CompressFormat.PNG, 9, out);
            out.close();
            
            tb.recycle();
            System.gc();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }

    }
    
    @Override
    public void gc()
    {
        System.gc();
    }
    
    @Override
    public int getAdHeight()
    {
        return 0;
    }
    
    @Override
    public void swarmSend(String what, int value1, int value2, String value3) {
        
    }
    
    public boolean viewAds = true;
    public boolean isPhone = false;
    
    /**
     * Bound to the looper of the thread that built this object, so posted runnables run on that
     * thread.
     */
    public final Handler adsHandler = new Handler();
    public final Runnable unshowAdsRunnable = new Runnable()
    {
        
        @Override
        public void run()
        {
            unshowAds();
        }
    };
    public final Runnable showAdsRunnable = new Runnable()
    {
        
        @Override
        public void run()
        {
            showAds();
        }
    };
    
    public void OnCreateDefault()
    {
    }
    /**
     * Records the state asked for, not what is on screen; adsViewSet sets it before the posted
     * runnable has run.
     */
    public boolean adsVisible = true;
    
    public void showAds()
    {
        // Calls are ignored until adView is assigned.
        if (adView != null)
        {
            adView.setVisibility(View.VISIBLE);
            adView.setEnabled(true);
        }
    }
    
    public void unshowAds()
    {
        if (adView != null)
        {
            adView.setVisibility(View.INVISIBLE);
            adView.setEnabled(false);
        }
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void adsViewSet(boolean showOnPhone, boolean showAlways)
    {
        // Phones follow showOnPhone and other devices follow showAlways.
        if (isPhone)
        {
            if (showOnPhone)
            {
                adsHandler.post(showAdsRunnable);
                adsVisible = true;
            } else
            {
                adsHandler.post(unshowAdsRunnable);
                adsVisible = false;
            }
        } else
        {
            if (showAlways)
            {
                adsHandler.post(showAdsRunnable);
                adsVisible = true;
            } else
            {
                adsHandler.post(unshowAdsRunnable);
                adsVisible = false;
            }
        }
    }
    
    @Override
    public void putTail(final String tail)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Toast.makeText(getApplicationContext(), tail, Toast.LENGTH_LONG).show();
            }
        });
    }
    
    @Override
    public void clearCache(int numDays) 
    {
        try
        {
            // Removes every entry in cacheDir no matter how old it is. For each subdirectory, its
            // direct children are deleted first and then the subdirectory itself.
            FileHandle fh = Gdx.files.absolute(cacheDir);
            FileHandle[] fhs = fh.list();
            Log.v("SolitaireHD", "clearing cache" + cacheDir);
            for (FileHandle fh2 : fhs) 
            {
                if (fh2.isDirectory()) 
                {
                    FileHandle[] fh2list = fh2.list();
                    for (FileHandle fh3 : fh2list) 
                    {
                        fh3.delete();
                    }
                }
                fh2.delete();
            }
        }
        catch (Exception e) 
        {
            // Any failure, including cacheDir being null or unreadable, is only logged, and
            // clearing stops at that entry.
            Log.e("SolitaireHD", String.format("Failed to clean the cache, error %s", e.getMessage()));
        }
    }
    
    /**
     * Returns the number of files and directories it deleted, counting the whole subtree. A null
     * or non-directory argument returns 0.
     */
    public int clearCacheFolder(final File dir, final int numDays)
    {
        int deletedFiles = 0;
        if (dir!= null && dir.isDirectory())
        {
           try
           {
              for (File child:dir.listFiles())
              {
                 //first delete subdirectories recursively
                 if (child.isDirectory())
                 {
                    // Recursion comes before the age check, so a directory is emptied first. It is
                    // removed only if none of its children were kept for being too recent.
                    deletedFiles += clearCacheFolder(child, numDays);
                 }
       
                 //then delete the files and subdirectories in this dir
                 //only empty directories can be deleted, so subdirs have been done first
                 if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS)
                 {
                    if (child.delete())
                    {
                       deletedFiles++;
                    }
                 }
              }
           }
           catch(Exception e)
           {
              // An exception ends the scan of this directory, but the count gathered so far is
              // still returned.
              Log.e("SolitaireHD", String.format("Failed to clean the cache, error %s", e.getMessage()));
           }
        }
        return deletedFiles;
    }
     
     /**
     * Delete the files older than numDays days from the application cache
     * 0 means all files.
     */
    public void clearCache(final Context context, final int numDays)
    {
       // Applies the age-based deletion to the app's private cache directory and discards the
       // count.
       clearCacheFolder(context.getCacheDir(), numDays);
    }
    
    /**
     * Editor for a pending batch of preference writes, or null when no batch is open, in which
     * case every put and clear call does nothing.
     */
    SharedPreferences.Editor editpref = null;
    
    @Override
    public void putPreferences(String key, String value)
    {
        if (editpref != null)
            editpref.putString(key, value);
    }
    
    @Override
    public void putPreferences(String key, Integer value)
    {
        if (editpref != null)
            editpref.putInt(key, value);
    }
    
    @Override
    public void putPreferences(String key, Boolean value)
    {
        if (editpref != null)
            editpref.putBoolean(key, value);
    }
    
    @Override
    public void putPreferences(String key, Float value)
    {
        if (editpref != null)
            editpref.putFloat(key, value);
        
    }
    
    @Override
    public void clearPreferences()
    {
        // On commit, Android applies a clear before the puts in the same editor, so values put
        // earlier in the batch are kept.
        if (editpref != null)
            editpref.clear();
    }
    
    @Override
    public void commitPreferences()
    {
        if (editpref != null)
        {
            // Writes synchronously and then drops the editor, so further puts are ignored until
            // openEditPreferences is called again.
            editpref.commit();
            editpref = null;
        }
    }
    
    @Override
    public void openEditPreferences(String key)
    {
        // Opening again replaces any uncommitted editor.
        editpref = getSharedPreferences(key, Context.MODE_PRIVATE).edit();
    }
}
