/*
 * Guides the user through photographing the front and back of an identity card, submits both
 * images for recognition, and lets them confirm the recognised name before moving on to the
 * bank-card step. Tapping a side sets mImageIndex, requests storage permission and then camera
 * permission, and launches CameraActivity to write the photo to a fixed file in the app's files
 * directory. onActivityResult loads that file into the matching ImageView and Base64 field.
 * Submitting chains uploadCert, the confirm dialog, uploadCertConfirm and getAccount. mImageIndex
 * is the state shared between the click, the asynchronous permission callback and the result
 * handler, so it selects the side throughout.
 */
package com.galdavel.dinggou.module.my.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.gamerole.orcameralib.CameraActivity;
import com.galdavel.dinggou.R;
import com.galdavel.dinggou.base.BaseActivity;
import com.galdavel.dinggou.module.my.view.ConfirmUserInfoDialog;
import com.galdavel.dinggou.utils.CustomerUtil;
import com.galdavel.dinggou.utils.FastClickUtil;
import com.galdavel.dinggou.utils.RouteUtil;
import com.galdavel.dinggou.utils.ToastUtil;
import com.galdavel.dinggou.utils.camera.CameraUtil;
import com.galdavel.dinggou.utils.camera.CropBean;
import com.koudai.core.ActionLogoutCallbackListener;
import com.koudai.model.AccountBean;
import com.koudai.model.DataUtils;
import com.koudai.model.UserIdCardBean;
import com.koudai.model.Utils;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.io.IOException;

public class CertificateIdCardActivity extends BaseActivity implements View.OnClickListener {

    public String TAG = "CertificateIdCardActivity";

    private TextView tv_title_desc;
    private Button bt_submit;
    private ImageView iv_right;
    private RelativeLayout rl_front;
    private RelativeLayout rl_back;
    private ImageView iv_idcard_front;
    private ImageView iv_idcard_back;
    /**
     * Filled by showImageByUri for the side chosen by mImageIndex; doCertificate will not submit
     * until both this and backBase64 hold text.
     */
    private String frontBase64 = "";
    private String backBase64 = "";
    private ConfirmUserInfoDialog mConfirmDialog;
    /**
     * Result of uploadCert; its request_id ties the later confirm call to this recognition, and
     * uploadCertConfirm refuses to run while it is null.
     */
    private UserIdCardBean mUserIdCardBean;

    //0:正面，1：反面
    private int mImageIndex;
    /**
     * Static, so every instance shares the same two paths; each onCreate reassigns them, and their
     * absolute paths are handed to CameraActivity as the output location.
     */
    public static File mFrontIdCard;
    public static File mBackIdCard;

    private RequestOptions mRoundOptions;
    private String mPageName;

    /**
     * Request codes that onActivityResult uses to tell album, camera and crop results apart.
     */
    private final int REQUEST_CODE_ALBUM = 101;
    private final int REQUEST_CODE_CAMER = 102;
    private final int REQUEST_CODE_CROP = 103;

    /**
     * 弹窗类型
     * 0:相机
     * 1:相册
     **/
    private int mCameraIndex;

    @Override
    protected int setContentView() {
        return R.layout.activity_certificate_idcard;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPageName = getIntent().getStringExtra("page_name");
        Utils.setHtmlText(tv_title_desc,"<font color=\"#EA484D\">*</font>上传身份证照片");

        // Fixed names in the internal files directory, so each new capture of a side overwrites
        // the previous photo of that side.
        mFrontIdCard = new File(mContext.getFilesDir(), "id_card_front.jpg");
        mBackIdCard = new File(mContext.getFilesDir(), "id_card_back.jpg");

        // Caching is disabled on disk and in memory; because the file paths are reused, a cached
        // copy could otherwise show an earlier photo.
        mRoundOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        // transform returns a new RequestOptions, so the result is assigned back to keep the cache
        // settings together with the 12-pixel corner rounding.
        mRoundOptions = mRoundOptions.transform(new RoundedCorners(12));
    }

    /**
     * Null-tolerant; the boolean returned by delete is not checked.
     */
    private void deleteFile(File file) {
        if (file == null) {
            return;
        }
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void findViews() {
        bt_submit = findViewById(R.id.bt_submit);
        iv_right = findViewById(R.id.iv_right);
        tv_title_desc = findViewById(R.id.tv_title_desc);
        rl_front = findViewById(R.id.rl_front);
        rl_back = findViewById(R.id.rl_back);
        iv_idcard_front = findViewById(R.id.iv_idcard_front);
        iv_idcard_back = findViewById(R.id.iv_idcard_back);

        DataUtils.getMobile(this);
    }

    @Override
    protected void setListeners() {
        bt_submit.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        rl_front.setOnClickListener(this);
        rl_back.setOnClickListener(this);
    }

    /**
     * Every callback cancels the loading indicator. On success the bean is stored before the
     * dialog opens, because the confirm step reads its request_id.
     */
    private void doCertificate() {
        if (TextUtils.isEmpty(frontBase64) || TextUtils.isEmpty(backBase64)) {
            ToastUtil.showToast(this, "请先完成身份证件上传");
            return;
        }
        loading();
        mAppAction.uploadCert(frontBase64, backBase64, new ActionLogoutCallbackListener<UserIdCardBean>() {

            @Override
            public void onSuccess(UserIdCardBean bean) {
                cancelLoading();
                mUserIdCardBean = bean;
                showCertConfirmDialog(bean);
            }

            @Override
            public void onFailure(String code, String message) {
                cancelLoading();
                ToastUtil.showToast(CertificateIdCardActivity.this, message);
            }

            @Override
            public void onLogout(String code, String message) {
                cancelLoading();
                onLogoutStatus();
                ToastUtil.showToast(CertificateIdCardActivity.this, message);
            }
        });
    }

    /**
     * Builds a fresh dialog on each call and replaces the stored reference. init must run before
     * show so the dialog displays the recognised data.
     */
    private void showCertConfirmDialog(UserIdCardBean bean) {
        mConfirmDialog = new ConfirmUserInfoDialog(this, new ConfirmUserInfoDialog.ConfirmListener() {
            @Override
            public void onConfirm(String name, String idCardNo) {
                uploadCertConfirm(name, idCardNo);
            }
        });
        mConfirmDialog.init(bean);
        if (!mConfirmDialog.isShowing()) {
            mConfirmDialog.show();
        }
    }

    /**
     * Sends the name edited in the dialog together with the request_id from the recognition
     * result. The loading indicator stays up on success and is cancelled inside getAccount.
     */
    private void uploadCertConfirm(String name, String IDNumber) {
        if (mUserIdCardBean != null) {
            loading();
            mAppAction.uploadCertConfirm(name, mUserIdCardBean.request_id, new ActionLogoutCallbackListener<Void>() {

                @Override
                public void onSuccess(Void result) {
                    // The dialog and loading indicator are left open here; getAccount closes them
                    // once the account has been refreshed.
                    getAccount();
                }

                @Override
                public void onFailure(String code, String message) {
                    cancelLoading();
                    if (null != mConfirmDialog) {
                        mConfirmDialog.dismiss();
                    }
                    ToastUtil.showToast(CertificateIdCardActivity.this, message);
                }

                @Override
                public void onLogout(String code, String message) {
                    cancelLoading();
                    onLogoutStatus();
                    if (null != mConfirmDialog) {
                        mConfirmDialog.dismiss();
                    }
                    ToastUtil.showToast(CertificateIdCardActivity.this, message);
                }
            });
        } else {
            ToastUtil.showToast(mContext, "请先上传身份证件信息");
        }
    }

    /**
     * Refreshes the stored account after confirmation. Only on success does it dismiss the dialog,
     * save the account, open the bind-card screen and finish.
     */
    private void getAccount() {
        mAppAction.getAccount(new ActionLogoutCallbackListener<AccountBean>() {
            @Override
            public void onSuccess(AccountBean bean) {
                cancelLoading();
                if (null != mConfirmDialog) {
                    mConfirmDialog.dismiss();
                }
                DataUtils.setAccountBean(CertificateIdCardActivity.this, bean);
                RouteUtil.toBindCardCertificateActivity(CertificateIdCardActivity.this);
                // finish is called after the next screen starts, so pressing back does not return
                // to this page.
                finish();
                ToastUtil.showToast(mContext, "身份证件上传成功");
            }

            @Override
            public void onFailure(String code, String message) {
                cancelLoading();
                ToastUtil.showToast(mContext, message);
            }

            @Override
            public void onLogout(String code, String message) {
                cancelLoading();
                onLogoutStatus();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right:
                CustomerUtil.customerService(this);
                break;
            case R.id.bt_submit:
                doCertificate();
                break;
            case R.id.rl_front:
                // Must be set before showDialog, because the permission callback and
                // onActivityResult both read it to choose the file and the ImageView.
                mImageIndex = 0;
                showDialog();
                break;
            case R.id.rl_back:
                mImageIndex = 1;
                showDialog();
                break;
        }
    }

    private void showDialog(){
        // Taps arriving too close together are dropped by FastClickUtil. mCameraIndex 0 sends
        // requestPermission down the camera branch.
        if(!FastClickUtil.isFastClick()){
            mCameraIndex = 0;
            requestWritePermission();
        }
    }

    private void requestWritePermission() {
        // With a list of permissions, RxPermissions.request emits one Boolean that is true only if
        // all of them were granted. Camera permission is requested only after storage has been
        // granted.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Throwable {
                if (granted) {
                    requestPermission();

                } else {
                    ToastUtil.showToast(CertificateIdCardActivity.this, "请打开存储权限上传身份信息");
                }
            }
        });
    }

    private void requestPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean granted) throws Throwable {
                if (granted) {

                    // mCameraIndex chooses between the in-app camera (0) and the system album.
                    if(mCameraIndex == 0){
                        Intent intent = new Intent(CertificateIdCardActivity.this, CameraActivity.class);
                        if(mImageIndex == 0){
                            // The contentType extra tells CameraActivity which side of the card is
                            // being captured, and outputFilePath tells it which file to write.
                            intent.putExtra("outputFilePath", mFrontIdCard.getAbsolutePath());
                            intent.putExtra("contentType", "IDCardFront");
                        }else {
                            intent.putExtra("outputFilePath", mBackIdCard.getAbsolutePath());
                            intent.putExtra("contentType", "IDCardBack");
                        }

                        startActivityForResult(intent, REQUEST_CODE_CAMER);

                    }else {
                        CameraUtil.openAlbum(CertificateIdCardActivity.this, REQUEST_CODE_ALBUM);
                    }

                } else {
                    ToastUtil.showToast(CertificateIdCardActivity.this, "请打开相机权限上传身份信息");
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results return early, so the previously shown image and its Base64
        // stay unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_ALBUM:
                // The album returns the chosen image as a content Uri in the result intent.
                showImageByUri(data.getData());
                break;
            case REQUEST_CODE_CAMER:
                // The camera result carries no Uri, so the image is read back from the file path
                // passed when launching.
                if (mImageIndex == 0) {
                    showImageByUri(Uri.fromFile(mFrontIdCard));
                } else {
                    showImageByUri(Uri.fromFile(mBackIdCard));
                }
                break;
            case REQUEST_CODE_CROP:
                if (mImageIndex == 0) {
                    // The cropped output is read straight from the side's file and shown as a
                    // Drawable.
                    Drawable d = Drawable.createFromPath(mFrontIdCard.getAbsolutePath());
                    iv_idcard_front.setImageDrawable(d);
                } else {
                    Drawable d = Drawable.createFromPath(mBackIdCard.getAbsolutePath());
                    iv_idcard_back.setImageDrawable(d);
                }
                break;
        }
    }

    /**
     * Decodes the full image through the content resolver, shows it in the side's view and stores
     * its Base64 form from CameraUtil. On IOException the trace is printed and the earlier image
     * and string are kept.
     */
    private void showImageByUri(Uri imageUri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            if (mImageIndex == 0) {
                iv_idcard_front.setImageBitmap(bitmap);
                frontBase64 = CameraUtil.bitmapToBase64(bitmap);
            } else {
                iv_idcard_back.setImageBitmap(bitmap);
                backBase64 = CameraUtil.bitmapToBase64(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a crop to 1800 by 1200. caculateAspect is called after both sizes are set, so it
     * works from those values. The output goes to the same file as the side being edited.
     */
    private void startCrop(Uri uri) {
        CropBean option = new CropBean();
        option.inputUri = uri;
        option.outputX = 1800;
        option.outputY = 1200;
        option.caculateAspect();
        option.isReturnData = true;
        if (mImageIndex == 0) {
            option.outputUri = Uri.fromFile(mFrontIdCard);
        } else {
            option.outputUri = Uri.fromFile(mBackIdCard);
        }
        CameraUtil.openCrop(this, option, REQUEST_CODE_CROP);
    }
}
