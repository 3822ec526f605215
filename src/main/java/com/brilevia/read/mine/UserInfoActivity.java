/*
 * Profile screen: it shows the avatar, sex, signature, nickname, area and book id held in
 * SharedPreManager, and it opens child screens that write those values back so that onResume can
 * refresh the labels. The avatar flow runs popup, then camera or gallery, then crop (request 200),
 * then a background multipart upload in uploadFile, then handler_upload on the main thread, which
 * stores the returned URL in img and in "userIcon". uploadInfo then posts the whole profile,
 * including img, through HttpRequestUtil. It runs from the back button and again in onDestroy. img
 * and the static CommonData flags are the state shared by the upload thread, the two handlers and
 * onDestroy.
 */
package com.brilevia.read.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brilevia.read.R;
import com.brilevia.read.SharedPreManager;
import com.brilevia.read.comm.CommonData;
import com.brilevia.read.server.HttpRequestUtil;
import com.brilevia.read.uibase.BaseActivity;
import com.brilevia.read.utils.BitmapUtils;
import com.brilevia.read.utils.FilePathUtils;
import com.brilevia.read.utils.ImageUtils;
import com.brilevia.read.utils.StringUtils;
import com.brilevia.read.utils.ToastUtils;
import com.brilevia.read.widget.PoPModifyPriceManager;
import com.brilevia.read.widget.QrCode.QRcodenActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_icon,rl_sign,rl_sex,rl_area,rl_address,rl_QR_code,rl_nickname;
    private TextView tv_sex,tv_sign,tv_area,useridTv,usernicknameTv,tv_shuyou;
    private ImageView user_pic;
    private Bitmap user_bitmap;
    private PoPModifyPriceManager modifyPriceManager;
    private RelativeLayout layout_userInfo;
    /**
     * Request codes for the camera and gallery results; the crop step uses the literal 200, which
     * is handled in the same onActivityResult switch.
     */
    private static final int ACTION_PHOTO = 100;
    private static final int ACTION_ALBUM = 101;
    private String path;
    /**
     * Server URL of the last avatar that uploaded successfully. It is written on the upload thread
     * and read on the main thread by uploadInfo, handler_upload and onDestroy.
     */
    private String img;
    private File mFile;
    private File tempFile;

    /**
     * Reply handler for sendHttpPostCommonRequest. what 0 shows msg.obj as a toast and closes the
     * wait dialog. what 1 with a non-null obj closes the wait dialog and the screen. Other what
     * values are ignored.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if (msg.obj!=null){
                        ToastUtils.showShortToast(UserInfoActivity.this, msg.obj.toString());
                    }
                    UserInfoActivity.dismissWaitDialog();
                    break;
                case 1:
                    if (msg.obj!=null){
                        UserInfoActivity.dismissWaitDialog();
                        finish();
                    }
                    break;
            }
        }
    };

    /**
     * Sends the whole profile in one request. It mixes locally edited values (userid, usersex,
     * nickName) with fields copied from the stored "userInfo" JSON. If that string is empty or any
     * tableUserBean key is absent, no request is sent and the wait dialog is closed. img holds
     * whatever the last upload left, possibly null.
     */
    public void uploadInfo(){
        JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(SharedPreManager.getInstance().getString("userInfo", ""));
                System.out.println("jsonobject="+jsonObject);
                Map<String, String> param = new HashMap<String, String>();
                // userId, userSex and nickName come from the flat preference keys that the child
                // screens update, so edits made there are sent even though the stored userInfo
                // JSON is not rewritten.
                param.put("userId", SharedPreManager.getInstance().getString("userid", ""));
                // If no avatar was uploaded on this screen, img is still null here and the map
                // carries a null userIcon value.
                param.put("userIcon",img);
                param.put("email",jsonObject.getJSONObject("tableUserBean").getString("email"));
                param.put("userSex",SharedPreManager.getInstance().getString("usersex", ""));
                param.put("userDepartName",jsonObject.getJSONObject("tableUserBean").getString("userDepartname"));
                param.put("userPosition",jsonObject.getJSONObject("tableUserBean").getString("userPosition"));
                param.put("userLevel",jsonObject.getJSONObject("tableUserBean").getString("userLevel"));
                param.put("userLoginDev",jsonObject.getJSONObject("tableUserBean").getString("userLoginDev"));
                param.put("nickName", SharedPreManager.getInstance().getString("nickName", ""));
                param.put("userName",jsonObject.getJSONObject("tableUserBean").getString("userName"));
                param.put("albumRemind","1");
                param.put("albumCover","");
                // The reply goes to handler; only a what 1 reply with a non-null obj closes this
                // screen, so a failed request leaves the user here with a toast.
                HttpRequestUtil.sendHttpPostCommonRequest("percentCenter/updatePercentCenterInfo", param, handler);
            } catch (JSONException e) {
                e.printStackTrace();
                UserInfoActivity.dismissWaitDialog();
            }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info);
        CommonData.ISLOADING = true;
        // decodeFile gives null when the cached avatar file is missing or cannot be decoded, and
        // initDatas then falls back to loading the stored userIcon URL.
        user_bitmap = BitmapFactory.decodeFile(FilePathUtils.getUserPicFile(this).getAbsolutePath());
        initViews();
        initDatas();
        bindListener();
    }

    @Override
    protected void onResume() {
        // Sex is stored as a code string: "200" shows 女 and any other value, including an empty
        // string, shows 男, matching the check in UserSexActivity.
        if (SharedPreManager.getInstance().getString("usersex", "").equals("200")){
            tv_sex.setText("女");
        }else{
            tv_sex.setText("男");
        }
        tv_sign.setText(SharedPreManager.getInstance().getString("usersign", ""));
        usernicknameTv.setText(SharedPreManager.getInstance().getString("nickName",""));
        // Province and city are joined by one space, so with neither stored the label holds a
        // single space.
        tv_area.setText(SharedPreManager.getInstance().getString("userPro", "")+" "+SharedPreManager.getInstance().getString("userCity", ""));
        // The stored value can be the literal text "null"; that case is blanked instead of being
        // shown.
        if (SharedPreManager.getInstance().getString("userBookId", "").equals("null")){
            tv_shuyou.setText("");
        }else{
            tv_shuyou.setText(SharedPreManager.getInstance().getString("userBookId", ""));
        }
        // The labels are refreshed on each resume, so returning from a child screen shows the
        // value it just saved.
        super.onResume();
    }

    public void initViews() {
        layout_userInfo=(RelativeLayout)findViewById(R.id.layout_userInfo);
        rl_icon = (RelativeLayout)findViewById(R.id.rl_icon);
        rl_address = (RelativeLayout)findViewById(R.id.rl_address);
        rl_sign = (RelativeLayout)findViewById(R.id.rl_sign);
        rl_QR_code = (RelativeLayout)findViewById(R.id.rl_QR_code);
        rl_sex=(RelativeLayout)findViewById(R.id.rl_sex);
        rl_area = (RelativeLayout)findViewById(R.id.rl_diqu);
        rl_nickname = (RelativeLayout)findViewById(R.id.rl_nickname);
        useridTv = (TextView)findViewById(R.id.user_Id);
        usernicknameTv = (TextView)findViewById(R.id.user_nick_name);
        user_pic = (ImageView)findViewById(R.id.user_pic);
        tv_sex=(TextView)findViewById(R.id.tv_sex);
        tv_sign = (TextView)findViewById(R.id.tv_sign);
        tv_area = (TextView)findViewById(R.id.tv_area);
        // tv_shuyou and useridTv resolve the same user_Id view, so the book id set in onResume is
        // also the text the QR code screen receives as user_id.
        tv_shuyou = (TextView)findViewById(R.id.user_Id);
    }

    public void bindListener() {
        rl_icon.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_area.setOnClickListener(this);
        rl_QR_code.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_sign.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
        // tvLeft is the back control: it saves the profile instead of finishing directly, and the
        // screen closes only through handler's success reply.
        findViewById(R.id.tvLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handler or uploadInfo closes the dialog.
                UserInfoActivity.this.showWaitDialog(R.string.common_loading);
                uploadInfo();
            }
        });
    }

    public void initDatas() {
        if (user_bitmap!=null){
            user_pic.setImageBitmap(user_bitmap);
        }else{
            // finalBitmap belongs to BaseActivity; it is given the last URL saved under
            // "userIcon", which handler_upload updates after each successful upload.
            finalBitmap.display(user_pic, SharedPreManager.getInstance().getString("userIcon", ""));
        }
    }

    public void onClick(View v) {
        int id = v.getId();
        // The area row was bound from R.id.rl_diqu, so that id is what the branch below compares
        // against.
        if (id == R.id.rl_icon) {
            showPopup();
        } else if (id == R.id.rl_sign) {
             activityManager.startNextActivity(UserSignActivity.class);
        } else if (id == R.id.rl_sex) {
            activityManager.startNextActivity(UserSexActivity.class);
        } else if (id == R.id.rl_diqu) {
            activityManager.startNextActivity(MineAreaActivity.class);
        } else if (id == R.id.rl_address) {
            activityManager.startNextActivity(AddAddressActivity.class);
        } else if (id == R.id.rl_QR_code) {
            // 二维码
            Intent intent = new Intent();
            // The extras are the CharSequence values currently on screen, not values read from
            // preferences.
            intent.putExtra("user_id", useridTv.getText());
            intent.putExtra("user_nickname", usernicknameTv.getText());
            activityManager.startNextActivity(intent, QRcodenActivity.class);
        } else if (id == R.id.rl_nickname) {
                activityManager.startNextActivity(UserNickNameActivity.class);
        }
    }

    private void showPopup()
    {
        /**
         * 设置弹出窗口的宽高，以获取的屏幕宽高为标准
         */
        modifyPriceManager=new PoPModifyPriceManager();
        // The popup is initialised at the full screen size taken from the default display.
        int w=this.getWindowManager().getDefaultDisplay().getWidth(); //获取屏的宽度值
        int h=this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏的高度值
        /**
         * 初始化弹出窗口，并加载所指定的样式布局
         * */
        modifyPriceManager.init(this,w,h,R.layout.pop_icon);
        /**
         * 在正中央的位置弹出窗口
         * **/
        modifyPriceManager.showPopAllLocation(layout_userInfo,Gravity.CENTER, 0, 0);
        // Each tap builds a new popup manager, and only the newest one is kept in
        // modifyPriceManager for onActivityResult to dismiss.
        setlistener(modifyPriceManager.returnPopView());


    }
    private void setlistener( View popView)
    {
        /**
         * 拍照和从相册获取图片
         *
         */
        popView.findViewById(R.id.tv_photograph).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //拍照
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                // No output Uri is given, so the camera app returns only a small bitmap in the
                // "data" extra, which ACTION_PHOTO reads.
                startActivityForResult(intent, ACTION_PHOTO);
            }
        });

        popView.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 相册 选择图片
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The gallery result is a content Uri in data.getData(), which ACTION_ALBUM passes
                // on to crop.
                startActivityForResult(intent, ACTION_ALBUM);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The popup is dismissed for every result, including the crop result and cancelled
        // requests.
        if(modifyPriceManager !=null)
            modifyPriceManager.dismissPop();
        Uri uri = null;
        switch (requestCode) {
        case ACTION_PHOTO: {
            if (data != null) {
                if (resultCode == RESULT_OK) {// 判断是否成功
                    BitmapUtils.createImageThumbnail((Bitmap) data.getParcelableExtra("data"),80,80);
                    // insertImage saves the captured bitmap to the media store and returns its
                    // content URI as a string, which is parsed here so that crop can take a Uri.
                    uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),
                            (Bitmap) data.getParcelableExtra("data"), null, null));
                } else {
                    ToastUtils.showShortToast(this, "拍照失败");
                }
            }

            // crop is called even when no data came back; with a null uri it starts nothing.
            crop(uri);
        }
        break;
        case ACTION_ALBUM: {
            uri = null;
            if (data != null) {
                uri = data.getData();
            }
            // Unlike the camera branch, a cancelled gallery pick shows no toast and simply does
            // nothing.
            if (resultCode == RESULT_OK) {
                crop(uri);
            }

        }
        break;
            case 200:
                // 裁剪被取消时没有返回数据
                if (data == null) {
                    break;
                }
                // crop asked for return-data, so the cropped 150x150 bitmap comes back in the
                // "data" extra.
                final Bitmap bmap = (Bitmap) data.getParcelableExtra("data");
                user_pic.setImageBitmap(bmap);
                // Writing the file and uploading it run on a worker thread because Android forbids
                // network I/O on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ImageUtils.saveFile(bmap, "icon.jpg");
                            // The file is read back from getSDPath() + "/revoeye/icon.jpg", the
                            // path this code expects saveFile to have written.
                            File file = new File(ImageUtils.getSDPath() + "/revoeye/" + "icon.jpg");
                            // uploadFile returns null on HTTP failure or an exception, which then
                            // overwrites any earlier img value.
                            img = uploadFile(file, CommonData.UPLOADFILE);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();

            break;
        default:
            break;
        }
    }


    @SuppressLint("SimpleDateFormat") private File createImageFile() throws IOException {
        // Create an image file name
        SimpleDateFormat dateFormat= new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = dateFormat.format(new Date());
        // Names look like "read" + yyyyMMdd_HHmmss + ".jpg", inside a readClub folder under the
        // public Pictures directory, which is created when absent.
        String imageFileName = "read" + timeStamp + ".jpg";
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "readClub");

        if (!file.exists()){
            file.mkdirs();

        }
        return new File(file,imageFileName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The profile is posted once more as the screen closes, so an avatar URL that arrived
        // after the last save still gets sent.
        uploadInfo();
        // ISUPLOADICON is set by handler_upload; a second toast repeats the outcome, and failure
        // clears the flag.
        if (CommonData.ISUPLOADICON) {
            if (!StringUtils.isEmpty(img) && !img.equals("null"))
                ToastUtils.showShortToast(this, "头像上传成功");
            else {
                ToastUtils.showShortToast(this, "头像上传失败");
                CommonData.ISUPLOADICON = false;
            }
        }
    }

    public String uploadFile(File file,String RequestURL){
        // A random UUID is used as the boundary, so it is very unlikely to appear inside the file
        // bytes.
        String BOUNDARY = UUID.randomUUID().toString();  //边界标识   随机生成
        String PREFIX = "--" , LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";   //内容类型
        try {
            URL url = new URL(RequestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Milliseconds, as for the other circle requests.
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(15000);
            conn.setDoInput(true);  //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false);  //不允许使用缓存
            conn.setRequestMethod("POST");  //请求方式
            conn.setRequestProperty("Charset", "utf-8");  //设置编码
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            // With a null file no body is written and the response is never read, so the method
            // falls through and returns null.
            if(file!=null) {

                OutputStream outputSteam=conn.getOutputStream();

                DataOutputStream dos = new DataOutputStream(outputSteam);
                StringBuffer sb = new StringBuffer();
                // The part header is "--" + BOUNDARY + CRLF, then Content-Disposition and
                // Content-Type lines, then an empty line before the raw bytes.
                sb.append(PREFIX);
                sb.append(BOUNDARY);
                sb.append(LINE_END);
                /**
                 * 这里重点注意：
                 * name里面的值为服务器端需要key   只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的   比如:abc.png
                 */
                sb.append("Content-Disposition: form-data; name=\"fileName\"; filename=\""+ file.getName()  + "\"" + LINE_END);
                sb.append("Content-Type: "+"application/octet-stream"+"; charset=utf-8" + LINE_END);
                sb.append(LINE_END);
                dos.write(sb.toString().getBytes());
                InputStream is = new FileInputStream(file);
                try {
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    // The file is copied in chunks of up to 1024 bytes, and each write uses only
                    // the len bytes that read filled.
                    while((len=is.read(bytes))!=-1) {
                        dos.write(bytes, 0, len);
                    }
                } finally {
                    is.close();
                }
                dos.write(LINE_END.getBytes());
                // The closing delimiter is "--" + BOUNDARY + "--" + CRLF, which ends the multipart
                // body.
                byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                dos.write(end_data);
                dos.flush();
                /**
                 * 获取响应码  200=成功
                 * 当响应成功，获取响应的流
                 */
                int res = conn.getResponseCode();
                Log.e("uploadFile", "response code:" + res);
                System.out.println("code==="+res);
                if (res == HttpURLConnection.HTTP_OK) {
                    BufferedReader input = new BufferedReader(new InputStreamReader(conn.getInputStream(),"utf-8"));
                    StringBuffer sb1 = new StringBuffer();
                    int ss;
                    // The body is read one char at a time into sb1 before being parsed as JSON.
                    while ((ss = input.read()) != -1) {
                        sb1.append((char) ss);
                    }
                    String result = sb1.toString();
                    try {
                        JSONObject  jsonObject =new JSONObject(result);
                        String resCode=jsonObject.getString("resCode");

                        // Only resCode "0" counts as success. Then fileUrl goes into img and is
                        // posted to handler_upload so that the toast and preference update happen
                        // on the main thread.
                        if(resCode.equals("0")) {
                            System.out.println("成功上传=");
                            img=jsonObject.getString("fileUrl");
                                Message message  = handler_upload.obtainMessage();
                                message.obj = img;
                                message.what = 0X002;
                            handler_upload.sendMessage(message);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // On HTTP 200 the method returns the current img; if resCode was not "0" or
                    // the JSON failed to parse, that is whatever img held before.
                    return img;
                }

            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached for non-200 codes, I/O or URL errors, and a null file.
        return null;
    }
    /**
     * Created during field initialisation on the main thread, so upload results posted from the
     * worker thread are handled on the UI thread.
     */
    private Handler handler_upload=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0X002:
                    // Both an empty URL and the literal "null" count as failure.
                    if (!StringUtils.isEmpty(img)&&!img.equals("null")) {
                        ToastUtils.showShortToast(UserInfoActivity.this, "头像上传成功");
                        // Saving the URL under "userIcon" lets initDatas use it later and lets
                        // other screens read the new avatar.
                        SharedPreManager.getInstance().setString("userIcon", img);
                        CommonData.ISUPLOADICON = true;
                    }
                    else{
                        ToastUtils.showShortToast(UserInfoActivity.this, "头像上传失败");
                        CommonData.ISUPLOADICON = false;
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    public void crop(Uri mUri) {
        // A null Uri, from a cancelled capture or pick, starts no crop, so no 200 result follows.
        if (mUri != null) {
            Intent intent = new Intent();
            intent.setAction("com.android.camera.action.CROP");
            intent.setDataAndType(mUri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX,aspectY :Crop框的长宽比
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY : 裁剪图片的宽高
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            // return-data : 是否返回裁剪后的数据，如果为true则直接以Bitmap形式返回
            intent.putExtra("return-data", true);
            // The result returns as request code 200, which onActivityResult handles by uploading
            // the bitmap.
            startActivityForResult(intent, 200);
        }
    }


}
