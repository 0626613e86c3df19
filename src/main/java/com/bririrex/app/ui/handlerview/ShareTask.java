/*
 * Runs a share or save in the background for the host ShareActivity, then reports the result on
 * the main thread. saveResources first drops resources that have no remote path from
 * host.shareInfo. It then either stores host.record through the DAO or publishes shareInfo with
 * dao.share. showResult dismisses the progress dialog and shows a toast. On success it may open a
 * third-party share with a chosen image URL, records the share time and finishes the activity.
 * Both phases read and write fields of the host activity.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkClient;
import com.bririrex.app.sdk.bz.paiyouq.dao.TitleUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.Result;
import com.bririrex.app.sdk.bz.usermgr.UserConfig;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.ui.util.ToastUtils;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Map;

class ShareTask extends AsyncTask<Object, Integer, Object> {
    /**
     * Fields of this activity are touched from the background thread in saveResources and from the
     * main thread in showResult.
     */
    final ShareActivity host;

    ShareTask(ShareActivity activity) {
        super();
        host = activity;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The params are passed along, but saveResources never reads them.
        return saveResources(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // This cast holds because saveResources returns a Result<Long> on both of its branches.
        showResult((Result<Long>) result);
    }

    /**
     * 保存资源描述，并更新资源状态
     */
    protected Result<Long> saveResources(Object... params) {
        Result<Long> result;
        // The iterator's remove edits the list in place, so only the filtered resources are saved
        // or shared.
        Iterator<ResObj> iterator = host.shareInfo.resobjs.iterator();
        while (iterator.hasNext()) {
            //已上传的资源必须有重定向地址
            ResObj resObj = iterator.next();
            if (StringUtils.isEmpty(resObj.remotePath)) {
                iterator.remove();
            }
        }
        if (host.saveLocal) {
            // 保存资源发布信息在本地
            host.record.resfrag = host.shareInfo;
            int code;
            // An id of zero or less is treated as a record not yet stored, so it is inserted;
            // otherwise it is updated, and submitted too when isUpdate is set.
            if (host.record.id <= 0) {
                if (host.isUpdate)
                    host.record.resfrag.status = 7;
                code = host.dao.insert(host.record);
            } else {
                if (host.isUpdate)
                    code = host.dao.updateAndSubmit(host.record);
                else
                    code = host.dao.update(host.record);
            }
            // A DAO code of 0 becomes data 0L; any other code becomes -1L and is kept as the code.
            if (code == 0)
                result = new Result<Long>(0L);
            else
                result = new Result<Long>(-1L);
            result.code = code;
        } else {
            // 将资源发表在派友圈
            result = host.dao.share(host.shareInfo, false);
        }

        return result;
    }

    protected void showResult(Result<Long> result) {
        host.progressDialog.dismiss();
        // On any nonzero code the activity stays open, with the dialog already dismissed.
        if (result.code != 0) {
            //资源发表失败
            ToastUtils.show(R.string.share_share_failed);
        } else {
            if (!host.saveLocal) {
                // 保存并发布资源才弹出第三方分享界面
                String url = UserConfig.urlPrefix + result.data;
                // An empty title falls back to one derived from the description.
                String title = StringUtils.isEmpty(host.shareInfo.title) ? TitleUtils.getTitle(host.shareInfo.des) : host.shareInfo.title;
                String des = host.shareInfo.des;
                String imgurl = null;
                // Only selected entries of type 1 or 4 are considered, in map iteration order. The
                // first type 4 entry sets a thumbnail only while imgurl is unset, and a type 1
                // entry always wins and stops the loop. For example, selected [4:A, 1:B] gives B's
                // path, and [4:A, 4:C] gives A's thumbnail.
                for (Map.Entry<String, UploadInfo> entry : host.uploadInfos.entrySet()) {
                    UploadInfo uploadInfo = entry.getValue();
                    if (host.selectedInfos.contains(uploadInfo)) {
                        if (uploadInfo.resType == 1 || uploadInfo.resType == 4) {
                            if (imgurl == null) {
                                //用所选资源的地址分享到第三方，类型4的资源使用缩略图
                                if (uploadInfo.resType == 4) {
                                    // The thumbnail is one third of the image size, using integer
                                    // division: 1000x640 gives 333x213.
                                    int tWidth = host.imageWidth / 3;
                                    int tHeight = host.imageHeight / 3;
                                    imgurl = ImageUtils.getThumbnail(uploadInfo.remotePath, tWidth, tHeight);
                                } else {
                                    imgurl = uploadInfo.remotePath;
                                    break;
                                }
                            } else if (uploadInfo.resType == 1) {
                                //有类型1的资源时，优先使用其地址分享到第三方
                                imgurl = uploadInfo.remotePath;
                                break;
                            }
                        }
                    }
                }
                // Without a context the third-party share is skipped, but the toasts and finish
                // still run.
                if (host.context != null)
                    ShareHelper.share(host.context, title, des, url, imgurl, host.shareInfo.trafficEvt);
            }
            // For example, 5 selected with 2 failed reports 3 succeeded and 2 failed.
            if (host.failedInfos.size() > 0) {
                //资源部分发表失败
                ToastUtils.show(MessageFormat.format(host.getString(R.string.share_share_partial_success),
                        host.selectedInfos.size() - host.failedInfos.size(), host.failedInfos.size()));
            } else {
                //资源发表成功
                if (host.saveLocal) {
                    if (!host.isUpdate)
                        ToastUtils.show(R.string.share_save_success);
                } else {
                    ToastUtils.show(R.string.share_share_success);
                }
                // This dispatch happens only when nothing failed.
                SdkClient.getInstance().messageCenter.dispatch(983041, null);
            }

            //更新上传/发表资源时间
            Prefs.putLong("onroad_share_last_time_taglong", System.currentTimeMillis());

            host.activity.finish();
        }
    }
}
