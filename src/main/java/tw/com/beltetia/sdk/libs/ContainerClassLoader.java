/*
 * Loads classes from a DEX or APK path, keeping optimized output in the application's private
 * "dex" directory and looking for native libraries in a "lib" path derived from the given path.
 */
package tw.com.beltetia.sdk.libs;

import android.content.Context;
import android.app.Application;
import android.util.Log;

import dalvik.system.DexClassLoader;

final class ContainerClassLoader extends DexClassLoader {

	public ContainerClassLoader(PSDKApplication psdkApplication, String dexPath, String soPath, ClassLoader parent) {
		super(dexPath, 
				psdkApplication.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), 
				soPath.replace("files", "lib"), parent);

		Log.e("ContainerClassLoader", parent.toString());
		Log.e("路路路dexPath", ""+dexPath);
		Log.e("路路路optimizedDirectory", ""+psdkApplication.getDir("dex", Context.MODE_PRIVATE).getAbsolutePath());
		Log.e("路路路soPath_lib", ""+soPath.replace("files", "lib"));
	}
}
