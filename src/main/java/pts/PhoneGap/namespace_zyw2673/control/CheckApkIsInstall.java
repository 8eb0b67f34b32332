/*
 * Reports whether a package with the given name is known to the device's package manager, holding
 * the Context only weakly so this checker does not keep it alive.
 */
package pts.PhoneGap.namespace_zyw2673.control;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class CheckApkIsInstall {

    private WeakReference<Context> contextRef;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public CheckApkIsInstall(Context context)
    {
        contextRef = new WeakReference<Context>(context);
    }

    public boolean isApkInstalled(String apkPackageName)
    {
        boolean isInstalled;
        // Null or empty names return false without asking the package manager.
        if (TextUtils.isEmpty(apkPackageName))
        {
            isInstalled = false;
        }
        else
        {
            try
            {
                // contextRef.get() returns null once the Context has been collected.
                // GET_UNINSTALLED_PACKAGES also matches packages that were removed but kept their
                // data.
                contextRef.get().getPackageManager().getPackageInfo(apkPackageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                isInstalled = true;
            }
            catch (PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                isInstalled = false;
            }
        }
        return isInstalled;
    }
}
