/*
 * Saves a sex change that UserInfoSexListener has already applied to the user and its label. On a
 * 0 result the user is also written to the local store; otherwise the old value is put back and a
 * toast is shown.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.ui.util.ToastUtils;

class SexUpdateTask extends AsyncTask<Object, Object, Object> {
    final UserInfoSexListener parent;
    final int oldSex;

    SexUpdateTask(UserInfoSexListener parent, int oldSex) {
        this.parent = parent;
        this.oldSex = oldSex;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return updateSex(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSexUpdated((Integer) result);
    }

    protected Integer updateSex(Object... objects) {
        return SdkClient.getInstance().accountMgr.updateUser(parent.activity.user);
    }

    protected void onSexUpdated(Integer callresult) {
        if (callresult.intValue() == 0) {
            SdkClient.getInstance().accountMgr.userDao.update(parent.activity.user);
        } else {
            // Rolls back the change the listener made up front, using the value it captured before
            // that change.
            parent.activity.user.sex = oldSex;
            // sex serves as an index into sexLabels, so it must lie within that array's bounds.
            parent.activity.sexText.setText(parent.activity.sexLabels[parent.activity.user.sex]);
            ToastUtils.showShort(R.string.operation_fail);
        }
    }
}
