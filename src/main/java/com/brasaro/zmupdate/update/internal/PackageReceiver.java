/*
 * Deletes the downloaded update file from the public Downloads directory when a package broadcast
 * names this app or one other fixed package.
 */
package com.brasaro.zmupdate.update.internal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class PackageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String packageName = intent.getData() == null ? null : intent.getData().getSchemeSpecificPart();
        String temp=UpgradeHelper.downloadTempName(context.getPackageName());
        // Missing or empty package names are ignored before any comparison, so the equals call
        // below never sees null.
        if (TextUtils.isEmpty(packageName)) return;
        // Acts only when the package (the data is "package:<name>") is this app or one fixed package.
        if(!((context.getPackageName().equals(packageName))||(packageName.equals("com.xueyoubangedu.com")))) return;

                //删除更新文件
                String pwd=Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                // Joins with exactly one separator and leaves a directory ending in / as is; the
                // result of delete is not checked.
                String path = (!pwd.endsWith(File.separator) ? pwd + File.separator : pwd) + temp;
                File file=new File(path);
                if(file.exists()){
                    file.delete();
                }

    }
}
