/*
 * Gathers one-line static pass-throughs that build platform and Material objects or set a single
 * property on an instance the caller supplies. Each method hands its arguments unchanged to one
 * constructor, setter or call and returns whatever that gives back, adding no checks or conversion
 * of its own. The methods share no state, so they can be called in any order.
 */
package androidx.work.impl.utils

import android.app.NotificationChannel
import android.app.job.JobInfo
import android.content.res.loader.ResourcesLoader
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.net.Uri
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomappbar.BottomAppBar
import dalvik.system.DelegateLastClassLoader
import java.util.function.Function

// Static wrappers around platform API calls; the touch* methods are intentionally empty.
object `NetworkApi23$$ExternalSyntheticApiModelOutline0` {
    @JvmStatic
    public final fun newNotificationChannel(id: String?, name: CharSequence?, importance: Int): NotificationChannel {
      // A null id or name reaches the platform constructor as given, and importance is not
      // range-checked here.
      return NotificationChannel(id, name, importance)
    }
    @JvmStatic
    public final fun newTriggerContentUri(uri: Uri?, flags: Int): JobInfo.TriggerContentUri {
      return JobInfo.TriggerContentUri(uri, flags)
    }
    @JvmStatic
    public final fun newResourcesLoader(): ResourcesLoader {
      return ResourcesLoader()
    }
    @JvmStatic
    public final fun newDelegateLastClassLoader(classPath: String?, parent: ClassLoader?): DelegateLastClassLoader {
      return DelegateLastClassLoader(classPath, parent)
    }
    @JvmStatic
    public final fun apply(function: Function<Any?, Any?>, input: Any?): Any? {
      // Runs the given function on the input and returns its result. A null input is passed
      // straight on, and any exception the function throws propagates to the caller.
      return function.apply(input)
    }
    @JvmStatic
    public final fun touchApi21() { Unit }
    @JvmStatic
    public final fun setInPreferredColorSpace(instance: BitmapFactory.Options, value: ColorSpace?) {
      instance.inPreferredColorSpace = value
    }
    @JvmStatic
    public final fun setOutConfig(instance: BitmapFactory.Options, value: Bitmap.Config?) {
      instance.outConfig = value
    }
    @JvmStatic
    public final fun setKeyboardNavigationCluster(instance: AppBarLayout, value: Boolean) {
      instance.setKeyboardNavigationCluster(value)
    }
    @JvmStatic
    public final fun setOutlineAmbientShadowColor(instance: BottomAppBar, value: Int) {
      instance.setOutlineAmbientShadowColor(value)
    }
    @JvmStatic
    public final fun touchApi26() { Unit }
    @JvmStatic
    public final fun setOutColorSpace(instance: BitmapFactory.Options, value: ColorSpace?) {
      instance.outColorSpace = value
    }
    @JvmStatic
    public final fun setOutlineSpotShadowColor(instance: BottomAppBar, value: Int) {
      instance.setOutlineSpotShadowColor(value)
    }
    @JvmStatic
    public final fun touchApi28() { Unit }
  }
