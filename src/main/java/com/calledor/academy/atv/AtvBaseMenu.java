/*
 * Base screen for the app's menu-driven activities: it builds a shared frame with a top bar, a
 * sliding left menu and a content area, then hands the screen-specific work to subclasses.
 * onCreate measures the display, lets the subclass add its content, fills the left menu from
 * stored user, school and menu data, and only then calls findView, init and configureListener when
 * getBundle succeeds. Menu rows open internal pages, external URLs, settings or a companion app. A
 * private flag tracks whether this activity itself launched another one, so onStart can ask for
 * the secret password only when the app comes back from elsewhere.
 */
package com.calledor.academy.atv;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calledor.academy.R;
import com.calledor.academy.atv.config.AtvConfigSetting;
import com.calledor.academy.atv.config.AtvSecretPwdCheck;
import com.calledor.academy.common.Constants;
import com.calledor.academy.common.InterfaceSet;
import com.calledor.academy.util.Alert;
import com.calledor.academy.util.FileUtil;
import com.calledor.academy.util.FormatUtil;
import com.calledor.academy.util.ImageUtil;
import com.calledor.academy.util.InflateUtil;
import com.calledor.academy.util.JSONUtil;
import com.calledor.academy.util.SPUtil;
import com.calledor.academy.view.GImageView;
import com.calledor.academy.view.GListView;
import com.calledor.academy.view.SliderView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply content through setView() and may override getBundle to read their extras; the
 * abstract hooks run in the order set by onCreate.
 */
public abstract class AtvBaseMenu extends Activity {
    protected SliderView mSlider = null;
    protected ImageButton mBtnAcademy = null;

    protected LinearLayout mBaseLinear = null;
    
    protected RelativeLayout mBaseTopTitle = null;
    protected ImageButton mBtnTopLeft = null;
    protected ImageButton mBtnTopRight = null;
    protected TextView mTxtTopTitle = null;
    protected ImageView mShadowTopTitle = null;

    private GImageView mImgFaceLeftMenu = null;
    private TextView mLeftMenutxtName = null;
    private GListView mLeftMenuList = null;

    /**
     * Holds {widthPixels, heightPixels}; it is filled by getDisplaySize and must be set before
     * setLeftMenu reads index 0.
     */
    protected int[] mDeviceSize = null;
    protected boolean mAcademyOverlayOpen = false;

    /**
     * The 100 is only a starting value; setLeftMenu replaces it with 20 percent of the screen
     * width before handing it to the slider.
     */
    private int mMenuLimit = 100;
    /**
     * Ratio of banner height to the usable menu width, used to size the image in rows that take
     * the tongtongtong branch.
     */
    private final float SCALE_MENU_BANNER = 0.1850f;
    private int mMenuBannerHeight = 0;

    protected String mCommunityTypeIDList = "";
    protected String mMyHomeEnableIDList = "";
    /**
     * Cache of menu icons keyed by the file name FileUtil derives from the icon URL, so recycled
     * rows reuse a decoded bitmap instead of loading it again; it is cleared in onDestroy.
     */
    protected HashMap<String, Bitmap> mMapMenuImage = new HashMap<String, Bitmap>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing 0, 0 turns off the enter animation; finish does the same for the exit.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atv_base_menu);

        // Cleared so the first onStart after creation only arms the flag instead of asking for the
        // password.
        mIsCreate = false;

        mSlider = (SliderView) findViewById(R.id.slider);
        mBtnAcademy = (ImageButton) findViewById(R.id.btnAcademy);
        mBaseLinear = (LinearLayout) findViewById(R.id.baseLinear);
        mBaseTopTitle = (RelativeLayout) findViewById(R.id.baseTopTitle);
        mBtnTopLeft = (ImageButton) findViewById(R.id.btnTopLeft);
        mBtnTopRight = (ImageButton) findViewById(R.id.btnTopRight);
        mTxtTopTitle = (TextView) findViewById(R.id.txtTopTitle);
        mShadowTopTitle = (ImageView) findViewById(R.id.shadowTopTitle);

        mBtnTopLeft.setImageResource(R.drawable.s_btn_top_menu);

        mBtnTopLeft.setVisibility(View.VISIBLE);
        mBtnTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSlider.toggle();
            }
        });
        
        mBtnAcademy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSchoolList();
            }
        });

        // Must run before setLeftMenu, which divides mDeviceSize[0] to size the menu and banner.
        getDisplaySize();

        setView();

        setLeftMenu();

        // When getBundle returns false, the subclass hooks are skipped and getBundleFail shows a
        // toast and closes the screen.
        if(getBundle()) {
            findView();
            init();
            configureListener();
        } else {
            getBundleFail();
        }
    }

    protected void getDisplaySize() {
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(dm);
        mDeviceSize = new int[] {dm.widthPixels, dm.heightPixels};
    }

    /**
     * Resource IDs of zero or below are ignored, so a subclass can pass 0 when it has no layout to
     * add.
     */
    protected void setView(int layoutResId) {
        if(layoutResId > 0 ) {
            setView(InflateUtil.inflate(this, layoutResId, null));
        }
    }

    /**
     * Adds the view to mBaseLinear with MATCH_PARENT in both directions; a null view is ignored.
     */
    protected void setView(View view) {
        if(view != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mBaseLinear.addView(view, params);
        }
    }

    /**
     * Default accepts every start; subclasses that need extras override this and return false when
     * they are missing.
     */
    protected boolean getBundle() {
        return true;
    }

    protected void getBundleFail() {
        Alert.toastShort(this, "다시 시도해 주세요.");
        finish();
    }

    protected Activity getContext() {
        return this;
    }

    protected abstract void findView();
    protected abstract void init();
    protected abstract void setView();
    protected abstract void configureListener();

    protected void setLeftMenu() {
        mImgFaceLeftMenu = (GImageView) findViewById(R.id.imgFaceLeftMenu);
        mLeftMenutxtName = (TextView) findViewById(R.id.LeftMenutxtName);
        mLeftMenuList = (GListView) findViewById(R.id.LeftMenuList);

        // Example with a 1080-pixel-wide screen: the limit is 216, leaving 864 pixels of menu
        // width. If ImageUtil turns 26 dip into 78 pixels, the banner height is (864 - 78) * 0.185
        // = 145.41, stored as 145.
        mMenuLimit = (int) ( mDeviceSize[0] * 0.20 );
        mMenuBannerHeight = (int) ( (mDeviceSize[0] * 0.80 - ImageUtil.dipToPixel(getContext(), 26f)) * SCALE_MENU_BANNER );

        mBtnTopLeft.setVisibility(View.VISIBLE);
        mSlider.setLimit(mDeviceSize[0], mMenuLimit);

        setLeftMenuUser();

        setLeftMenuList();

    }

    /**
     * The name line shows the member name, then "(school)" only when the stored school has a
     * non-empty br_name.
     */
    protected void setLeftMenuUser() {
        final JSONObject userInfo = SPUtil.getInstance().getUserInfo(this);
        final JSONObject schoolInfo = SPUtil.getInstance().getSchoolInfo(this);

        String name = JSONUtil.getString(userInfo, "mb_name", "");
        String schoolname = JSONUtil.getString(schoolInfo, "br_name", "");

        mLeftMenutxtName.setText(name);

        if (!FormatUtil.isNullorEmpty(schoolname)) {
            mLeftMenutxtName.append("("+schoolname+")");
        }
        
        String imgUrl = JSONUtil.getString(userInfo, "photoURL", "");

        // With a photo URL the image loads through GImageView's cache, and the callback falls back
        // to the default picture on failure or a null bitmap.
        if (!FormatUtil.isNullorEmpty(imgUrl)) {
            final String saveFileName = FileUtil.getFileName(imgUrl);

            mImgFaceLeftMenu.setCallback(new GImageView.Callback() {
                @Override
                public void callback(int flag, Object tag, Bitmap bmp) {
                    if(flag == GImageView.FLAG_SUCCESS && bmp != null) {
                        mImgFaceLeftMenu.setImageBitmap(bmp);
                    } else {
                        // default img
                        mImgFaceLeftMenu.setImageResource(R.drawable.bg_photo2);
                    }
                }
            });
            mImgFaceLeftMenu.setImageURLCache(imgUrl, saveFileName);
        } else {
            // default img
            mImgFaceLeftMenu.setImageResource(R.drawable.bg_photo2);
        }
    }

    protected void setLeftMenuList() {
        // Each row template holds several sections. Only one is shown, chosen in this order: the
        // settings code first, then the tongtongtong app, then mg_level 1, then mg_level 2.
        mLeftMenuList.setViewMaker(R.layout.row_left_menu, new GListView.IMakeView() {
            @Override
            public View makeView(GListView.GListAdapter adapter, int position, View convertView, ViewGroup parent) {
                final JSONObject json = adapter.getItem(position);

                final LinearLayout AT_A = (LinearLayout) convertView.findViewById(R.id.baseAT_A);
                final LinearLayout MN_MG_99 = (LinearLayout) convertView.findViewById(R.id.baseMN_MG_99);
                final LinearLayout AT_C = (LinearLayout) convertView.findViewById(R.id.baseAT_C);

                final LinearLayout MN_MG = (LinearLayout) convertView.findViewById(R.id.baseMN_MG);
                final LinearLayout MN_ML = (LinearLayout) convertView.findViewById(R.id.baseMN_ML);                
                final LinearLayout MN_MG_CLICK = (LinearLayout) convertView.findViewById(R.id.baseMN_MG_CLICK);

                final View lineBot = convertView.findViewById(R.id.lineBot);

                // Every section is hidden first because convertView may be a recycled row that
                // still shows a section from another item; an item that matches no branch ends up
                // with nothing visible and no click listener.
                AT_A.setVisibility(View.GONE);
                AT_C.setVisibility(View.GONE);

                MN_MG_99.setVisibility(View.GONE);
                MN_MG.setVisibility(View.GONE);
                MN_MG_CLICK.setVisibility(View.GONE);
                MN_ML.setVisibility(View.GONE);

                final String md_name = JSONUtil.getString(json, "md_name", "");
                final int mg_level = JSONUtil.getInteger(json, "mg_level", 0);
                final String mg_code = JSONUtil.getString(json, "mg_code", "");
                final String md_target = JSONUtil.getString(json, "md_target", "");

                final String mg_icon = JSONUtil.getString(json, "mg_icon", "");
                final String ag_menuauth = JSONUtil.getString(json, "ag_menuauth", "");

                final String md_filename = JSONUtil.getString(json, "md_filename", "");
                final String callApp = JSONUtil.getString(json, "callApp", "");

                View base = null;

                if("SETTING_APPG".equals(mg_code)) {
                    MN_MG_CLICK.setVisibility(View.VISIBLE);
                    TextView txt1 = (TextView) MN_MG_CLICK.findViewById(R.id.txt1);
                    txt1.setText(md_name);
                    base = MN_MG_CLICK;
                } else if("tongtongtong".equals(callApp)) {
                    AT_A.setVisibility(View.VISIBLE);
                    GImageView img = (GImageView) AT_A.findViewById(R.id.img);
                    // Sets the banner height from the value worked out in setLeftMenu, so the
                    // banner keeps the same width-to-height ratio on every screen.
                    img.getLayoutParams().height = mMenuBannerHeight;
                    setImageView_Menu(img, mg_icon);
                    base = AT_A;
                } else if(mg_level == 1) {
                    MN_MG.setVisibility(View.VISIBLE);
                    TextView txt1 = (TextView) MN_MG.findViewById(R.id.txt1);
                    txt1.setText(md_name);
                    base = MN_MG;
                } else if(mg_level == 2) {
                    MN_ML.setVisibility(View.VISIBLE);
                    TextView txt1 = (TextView) MN_ML.findViewById(R.id.txt1);
                    GImageView img = (GImageView) MN_ML.findViewById(R.id.img);
                    txt1.setText(md_name);
                    setImageView_Menu(img, mg_icon);
                    base = MN_ML;
                }

                if(base != null) {
                    base.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the same precedence as the layout choice. For other rows,
                            // md_target "IN" opens md_filename inside AtvMain, "OUT" hands it to
                            // an external viewer, and any other target does nothing on click.
                            if("SETTING_APPG".equals(mg_code)) {
                                goConfigSetting();
                            } else if("tongtongtong".equals(callApp)) {
                                goTongTongTong();
                            } else if("IN".equals(md_target)) {
                                goMain(md_name, md_filename);
                            } else if("OUT".equals(md_target)) {
                                goMobileWeb(md_filename);
                            }
                        }
                    });
                }

                return convertView;
            }
        });

        // local list settings
        mLeftMenuList.removeAll();

        // The local settings entry carries no callApp or mg_level, so it always takes the
        // SETTING_APPG branch.
        JSONObject json = new JSONObject();
        JSONUtil.put(json, "md_name", "설정");
        JSONUtil.put(json, "mg_code", "SETTING_APPG");
        JSONUtil.put(json, "mg_name", "");
        JSONUtil.put(json, "ag_menuauth", "");
        JSONUtil.put(json, "md_filename", "");

        // The stored menu goes in first and the local settings entry after it, so settings is
        // always the last row.
        mLeftMenuList.addItems(SPUtil.getInstance().getMenuList(this));
        mLeftMenuList.addItem(json); // <-- 로컬 json 생성해서 추가

        // school list
        final JSONArray schoolList = SPUtil.getInstance().getSchoolList(getContext());
        // The academy switch button shows only when more than one school is stored; a null list,
        // or one with zero or one entry, hides it.
        if(schoolList != null && schoolList.length() > 1) {
            mBtnAcademy.setVisibility(View.VISIBLE);
        } else {
            mBtnAcademy.setVisibility(View.GONE);
        }

    }

    /**
     * The view's tag records which file name the view is showing or loading. Matching the tag
     * skips work, and a cache hit shows the stored bitmap at once.
     */
    private void setImageView_Menu(final GImageView v, String url) {
        final String saveFileName = FileUtil.getFileName(url);

        if (FormatUtil.isNullorEmpty(url)) {
            v.setImageResource(R.drawable.color_empty);
            v.setTag(null);
        } else if(saveFileName.equals(v.getTag())) {
            // already showing this image
        } else if(mMapMenuImage.containsKey(saveFileName)) {
            v.setImageBitmap(mMapMenuImage.get(saveFileName));
            v.setTag(saveFileName);
        } else {
            v.setImageResource(R.drawable.color_empty);
            v.setTag(saveFileName);
            // The callback accepts the bitmap only if the returned tag still matches this call's
            // file name, so a late result for a recycled view cannot overwrite its newer image.
            // Successful bitmaps are added to mMapMenuImage.
            v.setCallback(new GImageView.Callback() {
                @Override
                public void callback(int flag, Object tag, Bitmap bmp) {
                    if(flag == GImageView.FLAG_SUCCESS && bmp != null && saveFileName.equals(tag)) {
                        v.setImageBitmap(bmp);
                        mMapMenuImage.put((String) tag, bmp);
                        v.setTag(tag);
                    } else {
                        v.setImageResource(R.drawable.color_empty);
                        v.setTag(null);
                    }
                }
            });
            v.setImageURLCache(url, saveFileName);
        }
    }

    protected void goMain(String title, String url) {
        // An empty or null target URL does nothing, so a menu row without md_filename has no
        // effect.
        if(FormatUtil.isNullorEmpty(url)) return;

        Intent intent = new Intent(getContext(), AtvMain.class);
        // With CLEAR_TOP and SINGLE_TOP, an AtvMain already in the task is brought forward with
        // the activities above it closed, and it receives the new URL and title instead of a
        // second instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(Constants.EXTRAS_URL, url);
        intent.putExtra(Constants.EXTRAS_TITLE, title);
        startActivity(intent);
    }
    
    protected void goMobileWeb(String url) {
        if(FormatUtil.isNullorEmpty(url)) return;
        // If no app can handle the parsed URI, startActivity throws; the catch reports an invalid
        // address instead of crashing.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch(Exception e) {
            Alert alert = new Alert();
            alert.showAlert(getContext(), "주소가 정확하지 않습니다.");
        }
    }

    protected void goConfigSetting() {
        Intent intent = new Intent(getContext(), AtvConfigSetting.class);
        startActivity(intent);
    }

    protected void goTongTongTong() {
        // Tries to start the companion app through its custom URI scheme. On failure a two-button
        // dialog appears, and when it reports which == 1 the store page opens through a market
        // URI; any error from that second launch is ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("addinfo://action_start"));
            startActivity(intent);
        } catch(Exception e) {
            Alert alert = new Alert();
            alert.setOnCloseListener(new InterfaceSet.OnCloseListener() {
                @Override
                public void onClose(DialogInterface dialog, int which, Object data) {
                    if (1 == which) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calledor.addinfo"));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            });
            alert.showAlert(getContext(), "통통통 어플이 설치되어 있지 않습니다.", true, new String[]{"설치", "취소"});
        }
    }
    
    @Override
    protected void onDestroy() {
        // Drops the cached menu bitmaps and asks the VM to collect garbage before the activity is
        // torn down.
        if(mMapMenuImage != null) {
            mMapMenuImage.clear();
            System.gc();
        }
        
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    // 학원 목록 버튼 선택___________________________________________________________________________
    protected void goSchoolList(){
        Intent intent = new Intent(getContext(), AtvSchoolList.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The first onStart after creation, or after this activity launched something, only sets
        // the flag. A later onStart with the flag still set means the user came back from outside,
        // and the password check runs if secret mode is on.
        if(mIsCreate != true) {
            mIsCreate = true;
        } else {
            if(SPUtil.getInstance().isSecret(this)) {
                Intent intentSecret = new Intent(this, AtvSecretPwdCheck.class);
                intentSecret.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intentSecret, AtvSecretPwdCheck.REQ_CODE);
            }
        }
    }

    /**
     * True while the activity is shown and no launch of its own is pending; both startActivity
     * overrides reset it to false.
     */
    private boolean mIsCreate = false;

    @Override
    public void startActivity(Intent intent) {
        // Resetting here covers every launch made through this class, including the menu
        // navigation and the password check itself, so returning from them does not prompt again.
        mIsCreate = false;
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        mIsCreate = false;
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result other than RESULT_OK from the password screen sends AtvMain a FINISH action
        // through CLEAR_TOP and SINGLE_TOP, then closes this activity.
        if(requestCode == AtvSecretPwdCheck.REQ_CODE) {
            if(Activity.RESULT_OK == resultCode) {
                // ok: startActivityForResult already cleared the flag, so it is left as onStart set it.
            } else {
                // exit
                Intent intent = new Intent(this, AtvMain.class);
                intent.setAction("FINISH");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

}
