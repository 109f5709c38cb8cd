/*
 * Builds the "My" tab: a header with the user's photo, name, company and phone, a menu list of
 * order, feedback, service, about and cache entries, plus logout and chat buttons. Tapping the
 * photo (only when logged in) opens a popup offering camera or album, and the chosen image goes
 * through a system crop activity. The crop result is shown, posted on EventBus and uploaded.
 * Request codes chain the steps: 10 is the album, 20 the camera, and 30 the crop. The fields
 * cameraFile, cropFile and cropOutputUri carry state from the step that starts an activity to
 * onActivityResult.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.ModuleMyAdapter;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.MessageEvent;
import com.hzy.dingyoupin.bean.ModuleMyBean;
import com.hzy.dingyoupin.bean.UserInfoBean;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.DisplayUtils;
import com.hzy.dingyoupin.util.CacheUtils;
import com.hzy.dingyoupin.util.ImageUtils;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.FileBinary;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyFragment extends Fragment implements View.OnClickListener, PopupWindow.OnDismissListener, ModuleMyAdapter.OnModuleClickListener,
        PhoneCallDialog.PhoneCallListener, OnResponseListener<String> {

    private ImageView headImageView;
    private PopupWindow photoPopup;
    private ModuleMyAdapter menuAdapter;
    /**
     * File-scheme Uri for the camera output, used only below Android N.
     */
    private Uri cameraUri;
    /**
     * Content Uri from FileProvider for the camera output on Android N and above.
     */
    private Uri cameraContentUri;
    /**
     * Timestamp-named file the camera writes into. onActivityResult reads it again for request 20,
     * so it must survive until the camera returns.
     */
    private File cameraFile;
    /**
     * Where the crop activity writes its result. It is always a file-scheme Uri of cropFile, and
     * request 30 reads it back.
     */
    private Uri cropOutputUri;
    private File cropFile;
    private String imagePath;
    private TextView userNameView;

    /**
     * Menu rows shown by menuAdapter. They are filled once in onCreate, and onModuleClick edits
     * the cache row in place.
     */
    List<ModuleMyBean> menuItems = new ArrayList<>();

    /**
     * Last cropped head picture, after ImageUtils.compressBitmap.
     */
    private Bitmap headBitmap;

    /**
     * Full address of the server-side head photo, made of a fixed CDN prefix plus
     * UserInfoBean.face.
     */
    private String headUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so Event can receive head-photo updates
        // for the fragment's whole life.
        EventBus.getDefault().register(this);

        // Fills the menu only when it is empty, so the rows are not added twice.
        if (menuItems == null || menuItems.isEmpty()) {
            File cacheDir = new File(Environment.getExternalStorageDirectory(), "hzyPhotos");
            NoopLogger.log("cacheDir length=" + cacheDir.length());
            String lengthM = null;
            long length = 0;
            // Sums the sizes of the files directly inside hzyPhotos. listFiles returns null when
            // the folder is missing, and the size then stays 0.
            File[] cached = cacheDir.listFiles();
            if (cached != null) {
                for (File f : cached) {
                    length += f.length();
                }
            }
            // Integer division picks the unit. 3,500,000 bytes gives 3500000/1024/1024 = 3, so
            // "3M". 500,000 bytes gives 488, so "488K". Exactly 1,048,576 is not greater than
            // 1024*1024, so it shows "1024K".
            if (length == 0) {
                lengthM = "0M";
            } else if (length > (1024 * 1024)) {
                lengthM = (length / 1024 / 1024) + "M";
            } else {
                lengthM = (length / 1024) + "K";
            }

            // The order here is the display order. onModuleClick matches these exact strings, so a
            // renamed entry must be renamed there too.
            String[] defaultMenus = {"已完成订单", "售后单", "问题反馈", "专属客服", "关于我们", "清除缓存"};

            for (String s : defaultMenus) {
                ModuleMyBean bean = new ModuleMyBean();
                bean.name = s;
                menuItems.add(bean);

                // Only the clear-cache row gets a value, the size text worked out above.
                if (s.equals("清除缓存")) {
                    bean.value = lengthM;
                    NoopLogger.log("cacheDir lengthM=" + lengthM);
                }
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my2, container, false);
        // Snapshot of the session user. It may be null, and then the header texts keep their
        // layout defaults.
        UserInfoBean u = UserSession.currentUser;
        headImageView = view.findViewById(R.id.iv_head_photo);
        userNameView = view.findViewById(R.id.tv_user_name);
        TextView compNameView = view.findViewById(R.id.tv_company_name);
        TextView phoneNumView = view.findViewById(R.id.tv_phone_num);
        if (u != null) {
            compNameView.setText(u.company_name);
            phoneNumView.setText(u.phone);
        }
        view.findViewById(R.id.tv_loginout).setOnClickListener(this);

        // When logged out, the header shows a blank name and the launcher icon, and no click
        // listener is added to the photo, so it cannot be changed.
        if (UserSession.needLogin) {
            userNameView.setText("");
            headImageView.setImageResource(R.mipmap.icon_dingyoupin_launcher);
        } else {
            if (u != null) {
                userNameView.setText(u.name);
                // Glide loads this address through a circle-crop transform, with the default head
                // icon as placeholder until it arrives.
                headUrl = "http://cdn.example" + u.face;
                com.bumptech.glide.request.RequestOptions headPhotoOptions = new com.bumptech.glide.request.RequestOptions();
                headPhotoOptions.transform(new jp.wasabeef.glide.transformations.CropCircleTransformation());
                headPhotoOptions.placeholder(R.mipmap.icon_default_head);
                Glide.with(getActivity())
                        .load(headUrl)
                        .apply(headPhotoOptions)
                        .into(headImageView);
                headImageView.setOnClickListener(this);
            }
        }


        RecyclerView rv = view.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv.setLayoutManager(layoutManager);
        // The adapter holds the same menuItems list, so edits to it followed by notifyItemChanged
        // show up in the list.
        menuAdapter = new ModuleMyAdapter(getActivity(), menuItems, this);
        rv.setAdapter(menuAdapter);


        View chatView = view.findViewById(R.id.iv_chat);
        chatView.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // One handler serves the header views and the three popup buttons, which
        // showHeadPhotoPopup wires to this fragment.
        switch (v.getId()) {
            case R.id.iv_head_photo:
                showHeadPhotoPopup();
                break;
            case R.id.iv_chat:
                new RongImHelper(getActivity()).openConversationList();
                break;
            case R.id.tv_loginout:
                if (UserSession.needLogin) {
                    Toast.makeText(getActivity(), "已经退出", Toast.LENGTH_SHORT).show();
                } else {
                    // Logout: marks the session as needing login, disconnects the IM link, blanks
                    // the stored account and password, then posts a tab-switch event for the home
                    // tab.
                    UserSession.needLogin = true;
                    Toast.makeText(getActivity(), "退出登录成功", Toast.LENGTH_SHORT).show();
                    RongIM.getInstance().disconnect();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString("account", "")
                            .putString("password", "")
                            .apply();
                    EventBus.getDefault().post(new MessageEvent(R.id.rb_home));
                }

                break;
            case R.id.tv_take_picture:
                // The popup is dismissed before the camera opens, and onDismiss restores the
                // window alpha.
                photoPopup.dismiss();
                // take picture
                openCamera();

                break;
            case R.id.tv_select_from_album:
                // select pic from album
                photoPopup.dismiss();
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Request code 10. The picked image comes back in onActivityResult and goes on to
                // the crop.
                startActivityForResult(intent, 10);
                break;
            case R.id.tv_cancel:
                photoPopup.dismiss();
                break;
        }
    }


    /**
     * Prepares a fresh empty file in hzyPhotos, hands its Uri to the system camera as
     * EXTRA_OUTPUT, and waits for request code 20.
     */
    private void openCamera() {
        //打开系统相机
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "hzyPhotos");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        cameraFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        try {
            if (cameraFile.exists()) {
                cameraFile.delete();
            }
            cameraFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Below Android N a file Uri is passed directly. From N on, a content Uri from the
        // FileProvider with this app's authority is passed, with read permission granted to the
        // camera app.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // 使用Uri.fromFile()来获取Uri
            cameraUri = Uri.fromFile(cameraFile);
            //设置Intent的Extra
            capture.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        } else {
            // Android 7.0及以上通过FileProvider获取Uri
            capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraContentUri = FileProvider.getUriForFile(getActivity(), "com.hzy.dingyoupin.fileprovider", cameraFile);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, cameraContentUri);
        }
        startActivityForResult(capture, 20);
    }

    /**
     * Description:
     * 弹出头像popuwindow
     */
    private void showHeadPhotoPopup() {
        // Builds and shows a new popup only when none is showing, so repeated taps do not stack
        // popups.
        if (photoPopup == null || !photoPopup.isShowing()) {
            View popView = getActivity().getLayoutInflater().inflate(R.layout.popwindow_head_photo_setup, null);
            popView.findViewById(R.id.tv_take_picture).setOnClickListener(this);
            popView.findViewById(R.id.tv_select_from_album).setOnClickListener(this);
            popView.findViewById(R.id.tv_cancel).setOnClickListener(this);
            photoPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            photoPopup.setFocusable(true);
            // An empty background drawable, together with focusable, lets the popup close on
            // outside touches and the back key, which then triggers onDismiss.
            BitmapDrawable dw = new BitmapDrawable();
            photoPopup.setBackgroundDrawable(dw);
            // Dims the window to 60 percent while the popup is up, and onDismiss sets it back to
            // 1.0.
            DisplayUtils.setWindowAlpha(getActivity(), .6f);
            photoPopup.setOnDismissListener(this);
            MainActivity mainActivity = (MainActivity) getActivity();
            // The host must be MainActivity, because the popup is anchored to its rootView at the
            // bottom of the screen.
            photoPopup.showAtLocation(mainActivity.rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10) {//system album
                Uri uri = data.getData();
                imagePath = ImageUtils.getPathFromUri(getActivity(), uri);
                // The album result starts the crop straight from the returned content Uri, using
                // request code 30.
                Intent intent = buildCropIntentFromUri(data.getData());
                startActivityForResult(intent, 30);
            } else if (requestCode == 20) {//system camera
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

                }
                // The camera result has no data Uri. The image is read from cameraFile, the field
                // set by openCamera, and then cropped with request code 30.
                imagePath = cameraFile.getAbsolutePath();
                Intent intent = buildCropIntentFromFile(cameraFile);
                startActivityForResult(intent, 30);
            } else if (requestCode == 30) {// update head photo
                try {
                    // Reads the crop output back through the content resolver from cropOutputUri,
                    // the field set by the crop-intent builder that started this request.
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(cropOutputUri);
                    headBitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    // Compresses the bitmap and shows it at once. The event posted next goes to
                    // Event, which loads the cropped file round into the same view.
                    headBitmap = ImageUtils.compressBitmap(headBitmap);
                    headImageView.setImageBitmap(headBitmap);
                    MessageEvent event = new MessageEvent(R.id.rb_my); // Event(...) shows it round
                    // The event carries the cropped file's path, and Event uses it to load the
                    // file and replace headPhotoBinary.
                    event.message = cropFile.getAbsolutePath();
                    EventBus.getDefault().post(event);
                    // Uploads the cropped file with the user id as text and the stored token. The
                    // reply arrives in onSucceed below.
                    headPhotoBinary = new FileBinary(cropFile, cropFile.getName());
                    String token = TokenStore.getToken(getActivity());
                    new DypApi(getActivity()).updateFace(10, UserSession.currentUser.id + "", headPhotoBinary, token, this);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "头像裁剪失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * The head-photo file wrapped for upload. It is set both by the crop result and by Event.
     */
    private com.yanzhenjie.nohttp.BasicBinary headPhotoBinary;

    /**
     * from album file
     */
    private Intent buildCropIntentFromUri(Uri uri) {
        // aspectX aspectY 是宽高的比例
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Builds a 1:1 crop intent for an album Uri. The output goes to a new timestamped file in
        // hzyPhotos, so each crop leaves a file there until the cache is cleared.
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "hzyPhotos");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        cropFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        cropOutputUri = Uri.fromFile(cropFile);// uri地址
        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);// x方向上的比例
        intent.putExtra("aspectY", 1);// y方向上的比例
        // Output size is 200 dp converted to pixels on this device, on both axes.
        intent.putExtra("outputX", DisplayUtils.dp2px(200, getActivity()));// 切割
        intent.putExtra("outputY", DisplayUtils.dp2px(200, getActivity()));// 切割
        intent.putExtra("scale", true);
        // With return-data false the crop result is not sent back in the Intent. It is written to
        // EXTRA_OUTPUT and read back from there.
        intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回，false为不返回，true为返回
        if (uri != null) {
            intent.setDataAndType(uri, "image/*");
        }
        if (cropOutputUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        }
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出文件格式
        return intent;
    }


    /**
     * Same crop setup as buildCropIntentFromUri, but the source is a local file. It creates the
     * empty output file first.
     */
    private Intent buildCropIntentFromFile(File file) {
        File cacheDir = new File(Environment.getExternalStorageDirectory(), "hzyPhotos");
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        cropFile = new File(cacheDir, System.currentTimeMillis() + ".jpg");
        try {
            if (cropFile.exists()) {
                cropFile.delete();
            }
            cropFile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri filePrivoderUri = null;
        // On Android N and above the source file is shared as a FileProvider content Uri with read
        // permission. Below N a file Uri is used. The output Uri is always a file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            filePrivoderUri = FileProvider.getUriForFile(getActivity(), "com.hzy.dingyoupin.fileprovider", file);
        } else {
            filePrivoderUri = Uri.fromFile(file);
        }

        cropOutputUri = Uri.fromFile(cropFile);

        intent.putExtra("crop", true);
        intent.putExtra("aspectX", 1);// x方向上的比例
        intent.putExtra("aspectY", 1);// y方向上的比例
        intent.putExtra("outputX", DisplayUtils.dp2px(200, getActivity()));// 切割
        intent.putExtra("outputY", DisplayUtils.dp2px(200, getActivity()));// 切割
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);// 是否将数据保留在Bitmap中返回，false为不返回，true为返回
        if (filePrivoderUri != null) {
            intent.setDataAndType(filePrivoderUri, "image/*");
        }
        if (cropOutputUri != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cropOutputUri);
        }
        intent.putExtra("noFaceDetection", true); // no face detection
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());// 输出文件格式
        return intent;
    }


    /**
     * Runs on the main thread for every MessageEvent posted on the default bus, including the one
     * this fragment posts after a crop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getMessage() == null) return; // a tab switch only, no picture
        File file = new File(event.getMessage());
        com.bumptech.glide.request.RequestOptions headPhotoOptions = new com.bumptech.glide.request.RequestOptions();
        headPhotoOptions.transform(new jp.wasabeef.glide.transformations.CropCircleTransformation());
        Glide.with(getActivity())
                .load(file)
                .apply(headPhotoOptions)
                .into(headImageView);
        // Replacing the binary here means a later upload uses the newest picture.
        headPhotoBinary = new FileBinary(file, file.getName()); // opens the file only when it is sent
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register call in onCreate, so the bus stops delivering to this
        // destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.6 dimming set in showHeadPhotoPopup. This runs on every dismissal,
        // whichever button closed the popup.
        DisplayUtils.setWindowAlpha(getActivity(), 1.0f);
    }

    /**
     * Description: 我的模块的实现
     */
    @Override
    public void onModuleClick(int position, ModuleMyBean bean) {
        // Matches the row's display name, so the case strings must equal those in defaultMenus
        // exactly.
        switch (bean.name) {
            case "我的发布":

                break;

            case "专属客服":
                PhoneCallDialog callDialog = new PhoneCallDialog();
                Bundle arguments = new Bundle();
                // The service phone comes from the session user's custom field, and
                // PhoneCallDialog reads it under the key "phoneNum".
                arguments.putString("phoneNum", UserSession.currentUser.custom.phone);
                callDialog.setArguments(arguments);
                callDialog.show(getChildFragmentManager(), "");
                break;

            case "已完成订单":
                startActivity(new Intent(getActivity(), HistoryOrderListActivity.class));
                break;

            case "售后单":
                startActivity(new Intent(getActivity(), AfterServiceOrderListActivity.class));
                break;

            case "问题反馈":
                startActivity(new Intent(getActivity(), OpinionFeedbackActivity.class));
                break;

            case "我的合同":

                break;

            case "关于我们":
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;

            case "清除缓存":
                // Clears the app cache, deletes the hzyPhotos folder, then resets the row text to
                // "0M" and redraws only that row.
                CacheUtils.clearCache(getActivity());
                File cacheDir = new File(Environment.getExternalStorageDirectory(), "hzyPhotos");
                CacheUtils.deleteFolder(cacheDir.getAbsolutePath());
                menuItems.get(position).value = "0M";
                menuAdapter.notifyItemChanged(position);
                break;

            case "退出登录":
                if (UserSession.needLogin) {
                    Toast.makeText(getActivity(), "已经退出", Toast.LENGTH_SHORT).show();
                } else {
                    UserSession.needLogin = true;
                    Toast.makeText(getActivity(), "退出登录成功", Toast.LENGTH_SHORT).show();
                    RongIM.getInstance().disconnect();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString("account", "")
                            .putString("password", "")
                            .apply();
                    // This logout path switches tabs through MainActivity.checkTab directly, where
                    // the header logout button posts an event instead. The null check covers a
                    // detached fragment.
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null)
                        activity.checkTab(R.id.rb_home);
                }
                break;
        }

    }

    @Override
    public void onChatOpened() {

    }

    @Override
    public void onCallPlaced() {

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, com.yanzhenjie.nohttp.rest.Response<String> response) {
        // Parses the upload reply. Code 1 is logged as success and any other code as failure. An
        // unparseable reply, giving null, logs nothing.
        HttpRespBean respBean = JsonUtils.parseObject(getActivity(), response.get(), HttpRespBean.class);
        if (respBean != null) {
            switch (respBean.getCode()) {
                case 1:
                    Log.i("info", "upload head ok");
                    break;

                default:
                    Log.i("info", "upload head fail");
                    break;
            }
        }
    }

    @Override
    public void onFailed(int what, com.yanzhenjie.nohttp.rest.Response<String> response) {

    }

    @Override
    public void onFinish(int what) {

    }


}
