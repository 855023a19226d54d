/*
 * Loads classes and resources from a PaymentApp.apk file into the running application. LoadApk
 * puts a ContainerClassLoader for that APK in place as the parent of the application's class
 * loader, keeps the earlier parent so RemoveApk can set it back, and then builds an AssetManager,
 * Resources and Theme from the APK. While these fields are set, getClassLoader, getAssets,
 * getResources and getTheme return them instead of the defaults. Lifecycle callbacks are also
 * forwarded by reflection to delegateApp whenever one is set.
 */
package tw.com.beltetia.sdk.libs;

import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class PSDKApplication extends Application {
	public final String TAG = "PSDKApplication";

	private ClassLoader Oldloader;
	private ClassLoader newloader;
	/**
	 * Parent loader saved by LoadApk; RemoveApk sets it back as the parent.
	 */
	private static Object oldLoaderOfParentOld;
	/**
	 * Static and created only once, so repeated LoadApk calls reuse the same container loader and
	 * its dexPath.
	 */
	private static Object newParentLoaderOfOldLoader ;

	private Context baseContext;
	private static boolean isopen = true;
	
	private String dexPath;
	public int wvResult; 
	private Resources mResources;
	private AssetManager mAssetManager;
	private Resources.Theme mTheme;
	public String dataSchema;
	private Object delegateApp;
    public int sdkVersion;

	
	public PSDKApplication() {
		sdkVersion=3;
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		baseContext = base ;
	}
	
	@Override
	public String getPackageName() {
		// While isopen is false an empty package name is returned instead of the base context's.
		if(!isopen)
			return "";
		
		String packageNameStr = this.getBaseContext().getPackageName();
		return packageNameStr;
	}
	
	@Override
	public synchronized void onCreate()
	{
		Log.e("MyCardSDK",TAG+".onCreate()");
		super.onCreate();
		isopen = true;
	}
	
	@Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(delegateApp!=null){
	        try {
	            // getDeclaredMethod finds only methods declared on the delegate's own class, not
	            // inherited ones; any failure is logged and ignored.
	            Method method =delegateApp.getClass().getDeclaredMethod("onConfigurationChanged", Configuration.class);
	            method.invoke(delegateApp, newConfig);
	        }catch ( Exception e ){
	        	Log.e("MyCardSDK",TAG+".onLowMemory()",e);
	        }
        }
    }
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if(delegateApp!=null){
			try {
				Method method =delegateApp.getClass().getDeclaredMethod("onLowMemory");
				method.invoke(delegateApp);
			}catch ( Exception e ){
				Log.w("MyCardSDK","onLowMemory()",e);
	        }
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		if(this.delegateApp!=null){
	        try {
	            Method method =delegateApp.getClass().getDeclaredMethod("onTerminate");
	            method.invoke(delegateApp);
	        }catch ( Exception e ){
	        	Log.e("MyCardSDK",TAG+".onTerminate()",e);
	        }

        }
	}
	
	public void LoadApk() {
		Log.e("MyCardSDK",TAG+".LoadApk()");
		
		
		// External app storage is preferred; the internal files directory is used only when no
		// external directory is available. If both are null, dexPath keeps its earlier value.
		if (this.getExternalFilesDir(null) != null) {
			dexPath = new File(this.getExternalFilesDir(null),
					"PaymentApp.apk").getAbsolutePath();
			
		} else if (this.getFilesDir() != null) {
			dexPath = new File(this.getFilesDir(), "PaymentApp.apk")
					.getAbsolutePath();
			
		}
		try {
			Log.e("MyCardSDK",TAG+" : getClassLoader() = "+getClassLoader().toString());
			Log.e("MyCardSDK",TAG+" : getClass().getClassLoader() = "+getClass().getClassLoader().toString());
			ClassLoader appClassLoader = this.getClass().getClassLoader();
			Oldloader = appClassLoader;
			Smith parentField = new Smith(appClassLoader, "parent");

			// Native libraries are looked up under the base context's files path with "files"
			// changed to "lib" by ContainerClassLoader.
			if(newParentLoaderOfOldLoader == null){
				newParentLoaderOfOldLoader = new ContainerClassLoader(this,
						dexPath, baseContext.getFilesDir().getAbsolutePath(),
						(ClassLoader) parentField.get());
			}

			// The current parent is saved before it is replaced, so RemoveApk can set it back.
			oldLoaderOfParentOld = parentField.get();
			parentField.set(newParentLoaderOfOldLoader);
			// newloader is read back from the field, so it is non-null only if the set took
			// effect; the catch block relies on this.
			newloader = (ClassLoader)parentField.get();
			loadResources();
		} catch (Exception e) {
			Log.e("MyCardSDK",TAG+" : "+e.toString());
			// The parent is restored only if the swap had already happened; an earlier failure
			// leaves the loader chain unchanged.
			if (newloader != null) {
				RemoveApk();
			}
		}

	}

	public void RemoveApk() {
		Log.e("MyCardSDK",TAG+".RemoveApk()");
		Log.e("MyCardSDK","移除APK加載資料，替換回App原始資料");
		try {
			// Puts back the parent saved by LoadApk. The container loader stays in the static
			// field for reuse.
			Smith parentField = new Smith(Oldloader, "parent");
			parentField.set( oldLoaderOfParentOld); 
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.e("MyCardSDK",TAG+".RemoveApk : "+e.toString());
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			Log.e("MyCardSDK",TAG+".RemoveApk : "+e.toString());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Log.e("MyCardSDK",TAG+".RemoveApk : "+e.toString());
		}
		

		// Clearing these makes getClassLoader, getAssets and getTheme fall back to Oldloader and
		// the superclass; getResources falls back because mAssetManager is null.
		newloader = null;
		mAssetManager = null;
		mTheme = null;
	}

	protected void loadResources() {
		AssetManager assetManager;
		
		try {
			Log.e("MyCardSDK",TAG+".loadResources()");
			// addAssetPath is not public API, so the AssetManager is created and filled by
			// reflection with the APK path.
			assetManager = AssetManager.class.newInstance();
			Method addAssetPath = assetManager.getClass().getMethod(
					"addAssetPath", String.class);
			addAssetPath.invoke(assetManager, dexPath);
			mAssetManager = assetManager;
 
			// Resources are built only on the first call, using the host's display metrics and
			// configuration; later calls keep that instance.
			if (mResources == null){
				mResources = new Resources(mAssetManager, super.getResources().getDisplayMetrics(),
						super.getResources().getConfiguration());
			}
			mTheme = mResources.newTheme();
			mTheme.applyStyle(android.R.style.Theme_Light_NoTitleBar_Fullscreen,
					true);
		} catch (final Throwable e) {
			// Any failure is rethrown unchecked; LoadApk's catch handles it when it is an
			// Exception.
			throw rethrow(e);
		}
	}
	
	@Override
	public ClassLoader getClassLoader() {
		// Until LoadApk has run, Oldloader is null and the default loader is returned.
		if(!(Oldloader!=null)){
			Log.e("MyCardSDK",TAG+" : super.getClassLoader()");
			return super.getClassLoader();
		}
		Log.e("MyCardSDK",TAG+" : "+((newloader==null) ? "Oldloader" : "newloader"));
		return (newloader!=null) ? newloader : Oldloader;
	}
	
	@Override
	public AssetManager getAssets() {
		return (mAssetManager!=null) ? mAssetManager : super.getAssets();
	}
	
	@Override
	public Resources getResources() {
		// Both fields must be set, so after RemoveApk the default Resources are used even though
		// mResources stays set.
		return ((mResources!=null) && (mAssetManager!=null)) ? mResources : super.getResources();
	}
	

	@Override
	public Resources.Theme getTheme() {
		return (mTheme!=null) ? mTheme : super.getTheme();
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T lets checked exceptions pass through without a throws clause;
		// the method never returns normally.
		throw (T) thrown;
	}
}
