/*
 * Serves packaged asset files to other apps as read-only streams, so a share intent can attach a
 * content URI. The table-style operations are stubs that return null or 0, and only openAssetFile
 * does real work. On first use it builds an AssetHelper lazily. If the provider's meta-data exists
 * but has no mainFilename entry, it loads GSExpansionAssetHelper by reflection. In every other
 * case it uses the plain helper.
 */
package com.welbelia.player;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

import com.welbelia.common.AssetHelper;

import java.io.FileNotFoundException;
import java.lang.reflect.Constructor;

public class GSShareProvider extends ContentProvider
{
    public String LOG_TAG = "GSShareProvider";

    /**
     * Null until the first openAssetFile call builds it in init. It is reused after that.
     */
    protected AssetHelper _assetHelper = null;

    public GSShareProvider() { }

    @Override
    public boolean onCreate()
    {
        // No setup happens here. The helper is created lazily when a file is first requested.
        return false;
    }

    @Override
    public Cursor query( Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        return null;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal)
    {
        // ContentProvider's default for this overload forwards to the five-argument query, so this
        // also yields null.
        return super.query(uri,projection,selection,selectionArgs,sortOrder,cancellationSignal);
    }

    @Override
    public String getType(Uri uri)
    {
       return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        return 0;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        init();
        String path = uri.getPath().substring(1); // strip the leading '/'
        return _assetHelper.getAssetAfd(path);
    }

    protected void init()
    {
        if(_assetHelper == null)
        {
            Context  context = getContext();
            AssetManager am = context.getAssets();
            boolean expansions = true;


            PackageManager pm = context.getPackageManager();
            // Uses the same authority that GSTweetSheetManager builds share URIs with.
            // GET_META_DATA makes sure the manifest meta-data bundle is filled in.
            ProviderInfo pInfo = pm.resolveContentProvider(context.getPackageName() + ".shareprovider", PackageManager.GET_META_DATA);
            try
            {
                // Only checks that the app's own package resolves, and the returned info is
                // discarded. On failure the plain helper is used.
                pm.getPackageInfo(context.getPackageName(), 0);
            }
            catch (PackageManager.NameNotFoundException nnfe)
            {
                // No package found, fall back to the plain asset helper
                _assetHelper = new AssetHelper(context, am, expansions);
                return;
            }

            if(pInfo.metaData != null)
            {
                String fileName = pInfo.metaData.getString("mainFilename");
                // A mainFilename entry selects the plain helper, even though expansions is true.
                if(fileName != null)
                {
                    _assetHelper = new AssetHelper(context, am, expansions);
                    return;
                }
                try
                {
                    // Loaded by name rather than referenced directly, so a missing class or
                    // constructor throws and lands in the catch below.
                    Class expansionHelperClass = Class.forName("com.welbelia.player.GSExpansionAssetHelper"); // Dynamic loading
                    if (expansionHelperClass != null)
                    {
                        // The class needs a (Context, AssetManager, boolean) constructor and must
                        // be an AssetHelper. Otherwise the lookup or the cast throws, and the
                        // plain helper is used instead.
                        Constructor<Object> expansionHelperConstructor = expansionHelperClass.getDeclaredConstructor(new Class[]{Context.class, AssetManager.class, boolean.class});
                        _assetHelper = (AssetHelper) expansionHelperConstructor.newInstance(context, am, expansions);
                        return;
                    }
                }
                catch (Exception e)
                {
                    // Silently fail is ok here, the plain asset helper is used instead.
                }
            }
            // Meta checks passed but the expansion asset helper could not be created
            _assetHelper = new AssetHelper(context, am, expansions);

        }
    }

}
