/*
 * Shows a 16-slot library of saved static colours and dynamic modes for one mesh address. Tapping
 * a slot either stores the caller's current value into it or loads it and sends it to the light.
 * onCreate sets the device variant from TelinkLightApplication.version before reading the launch
 * extras, because both the extras read and every slot lookup switch on that variant. It then sizes
 * the panel, paints each slot from SaveData and sends the slot occupancy masks. Touching outside
 * the panel or pressing back runs HideView, which resends the masks, shrinks the panel toward the
 * caller's button, writes the chosen values into the result Intent and finishes. The bHidingView
 * flag links the hide and save animations so that only one closing sequence runs.
 */
package com.wx.colorslv.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.telink.util.Event;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.common.DualColorData;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.common.UiUtils;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.SaveData;
import com.wx.colorslv.view.ImageTextView;
import com.wx.colorslv.view.TipsDialog3;

/**
 * Event plumbing from BaseActivity is stubbed below: no listener types are returned and
 * dispatchEvent and handler have empty bodies.
 */
public class DynamicDicActivity extends BaseActivity {
    /**
     * Floating copy of a slot that flies across the screen when a slot is applied or saved; it is
     * kept INVISIBLE between animations.
     */
    private ImageTextView animationView;
    private TextView dic_tip;
    private TextView dic_title;
    private SaveData mSaveData = new SaveData();
    /**
     * Set in onCreate before the extras are read; each *ByIndexVersion helper switches on it, and
     * values outside the four cases fall to the RGBW branch.
     */
    private int version = 0;//192:single 193:dual 194:RGB 195:RGBW

    /**
     * True when the caller passed a colour rather than a mode; it decides which extras are read,
     * what an empty slot receives and what is returned.
     */
    private boolean bIsStaticMode = true;
    /**
     * Slot views in the order of mImgTxtBtnId; slot i corresponds to bit i of the occupancy masks
     * and to the index byte sent with tone data.
     */
    private ImageTextView mImgTextBtn[] = new ImageTextView[16];
    /**
     * Initial sizes only; initScreenSize overwrites these from the screen metrics.
     */
    int widthPanel = 450;
    int heightPanel = widthPanel;
    /**
     * topMarginPanel is subtracted from caller Y positions in the panel animations, whose offsets
     * are measured from the panel's laid-out top.
     */
    int topMarginPanel=0,leftMarginPanel=0;
    int mButtonWidth = 10;
    private TableLayout mDynPanel;
    /**
     * Screen position of the caller's current-value button; the panel grows from here in save mode
     * and addNewModeAnimation starts here.
     */
    int mCurrentModePosX = 0,mCurrentModePosY=0;
    /**
     * Screen position of the caller's library button; the panel grows from here outside save mode
     * and shrinks back here after a save.
     */
    int mDicPosX = 0,mDicPosY = 0;
    private RelativeLayout mDynwholeLayout;
    /**
     * When true, tapping a slot stores the caller's value instead of applying the slot.
     */
    private boolean bNeedSaveMode = false;
    /**
     * Set once a value has been written into a slot, so HideView shrinks toward the library button
     * rather than the current-value button.
     */
    private boolean bNeedSaveEndSaved = false;
    /**
     * 1 selects the play tip, 2 the edit tip plus the add-library title, anything else the scene
     * tip.
     */
    private int mDisplayTip;

    private int mCurrentMode = 0;
    private int mCurrentSpeed = 0;
    private int mCurrentLedLen = 0;

    /**
     * In dynamic mode mCoolLevel is taken from the application's white value, and it is written
     * back there after every tone send.
     */
    private int mCurrentColor = 0;
    private int mCoolLevel = 0;
    private int mWarmLevel = 0;

    /**
     * Destination address for every mask and tone command sent from this screen.
     */
    private int meshAddress;

    /**
     * Re-entry guard set by HideView and the two addItemAnimationPrepare methods; it is cleared
     * when their animations end.
     */
    private boolean bHidingView = false;

    int screenHeightPx=0;
    int screenWidthPx=0;

    /**
     * Durations from R.array.animSet: index 0 open, 1 close, 2 apply fly-out, 3 save fly-in, so
     * the array needs at least four entries.
     */
    int mDuration[] = null;

    /**
     * Stays -1 unless an occupied slot is tapped; it is returned to the caller either way.
     */
    private int currentIndex = -1;

    /**
     * The order of these ids fixes each slot's index in masks, storage and commands.
     */
    private Integer[] mImgTxtBtnId = {
            R.id.dyn_dic_item1, R.id.dyn_dic_item2, R.id.dyn_dic_item3, R.id.dyn_dic_item4,
            R.id.dyn_dic_item5, R.id.dyn_dic_item6, R.id.dyn_dic_item7, R.id.dyn_dic_item8,
            R.id.dyn_dic_item9, R.id.dyn_dic_item10, R.id.dyn_dic_item11, R.id.dyn_dic_item12,
            R.id.dyn_dic_item13, R.id.dyn_dic_item14, R.id.dyn_dic_item15, R.id.dyn_dic_item16
    };

    /**
     * Mode icons indexed by mode number for every variant except M10.
     */
    private Integer[] mModeImageId = {
            R.drawable.whole_color_smooth,R.drawable.rgb_fade,R.drawable.seven_color_fade,
            R.drawable.red_fade,R.drawable.yellow_fade,R.drawable.green_fade,R.drawable.cyan_fade,R.drawable.blue_fade,R.drawable.purple_fade,
            R.drawable.white_fade,R.drawable.red_yellow_smooth,R.drawable.red_green_smooth,R.drawable.red_purple_smooth,
            R.drawable.red_blue_smooth,R.drawable.green_yellow_smooth,R.drawable.green_cyan_smooth,R.drawable.green_blue_smooth,
            R.drawable.blue_cyan_smooth,R.drawable.blue_purple_smooth,R.drawable.red_white_smooth,R.drawable.yellow_white_smooth,
            R.drawable.green_white_smooth,R.drawable.cyan_white_smooth,R.drawable.blue_white_smooth,R.drawable.purple_white_smooth,
            R.drawable.rgb_jump,R.drawable.six_color_jump,R.drawable.rgb_flash,R.drawable.red_flash,R.drawable.yellow_flash,
            R.drawable.green_flash,R.drawable.cyan_flash,R.drawable.blue_flash,R.drawable.purple_flash,R.drawable.white_flash,
            R.drawable.red_short_flash,R.drawable.yellow_short_flash,R.drawable.green_short_flash,R.drawable.cyan_short_flash,
            R.drawable.blue_short_flash,R.drawable.purple_short_flash,R.drawable.white_short_flash
    };

    /**
     * Mode icons indexed by mode number when the variant is M10.
     */
    private Integer[] mM10ModeImageId = {
            R.drawable.m10_fade_in_out_blank,
            R.drawable.m10_fade_in_out,
            R.drawable.m10_on_off_half,
            R.drawable.m10_on_off_2to1,
            R.drawable.m10_on_off_1to2,
            R.drawable.m10_sos,
            R.drawable.m10_short_flash,
            R.drawable.m10_flame,
    };

    private Integer[] mChasingModeImageId = {
            R.drawable.chasing_1_icon,
            R.drawable.chasing_2_icon,
            R.drawable.chasing_3_icon,
            R.drawable.chasing_4_icon,
            R.drawable.chasing_5_icon,
            R.drawable.chasing_6_icon,
            R.drawable.chasing_7_icon,
            R.drawable.chasing_8_icon,
            R.drawable.chasing_9_icon,
            R.drawable.chasing_10_icon,
            R.drawable.chasing_11_icon,
            R.drawable.chasing_12_icon,
            R.drawable.chasing_13_icon,
            R.drawable.chasing_14_icon,
            R.drawable.chasing_15_icon,
            R.drawable.chasing_16_icon,
            R.drawable.chasing_17_icon,
            R.drawable.chasing_18_icon,
            R.drawable.chasing_19_icon,
            R.drawable.chasing_20_icon,
            R.drawable.chasing_21_icon,
            R.drawable.chasing_22_icon,
            R.drawable.chasing_23_icon,
            R.drawable.chasing_24_icon,
            R.drawable.chasing_25_icon,
            R.drawable.chasing_26_icon,
            R.drawable.chasing_27_icon,
            R.drawable.chasing_28_icon,
            R.drawable.chasing_29_icon,
            R.drawable.chasing_30_icon,
            R.drawable.chasing_31_icon,
            R.drawable.chasing_32_icon,
            R.drawable.chasing_33_icon,
            R.drawable.chasing_34_icon,
            R.drawable.chasing_35_icon,
            R.drawable.chasing_36_icon,
            R.drawable.chasing_37_icon,
            R.drawable.chasing_38_icon,
            R.drawable.chasing_39_icon,
            R.drawable.chasing_40_icon,
            R.drawable.chasing_41_icon,
            R.drawable.chasing_42_icon,
            R.drawable.chasing_43_icon,
            R.drawable.chasing_44_icon,
            R.drawable.chasing_45_icon,
            R.drawable.chasing_46_icon,
            R.drawable.chasing_47_icon,
            R.drawable.chasing_48_icon,
            R.drawable.chasing_49_icon,
            R.drawable.chasing_50_icon,
            R.drawable.chasing_51_icon,
            R.drawable.chasing_52_icon,
            R.drawable.chasing_53_icon,
            R.drawable.chasing_54_icon,
            R.drawable.chasing_55_icon,
            R.drawable.chasing_56_icon,
            R.drawable.chasing_57_icon,
            R.drawable.chasing_58_icon,
            R.drawable.chasing_59_icon,
            R.drawable.chasing_60_icon,
            R.drawable.chasing_61_icon,
            R.drawable.chasing_62_icon,
            R.drawable.chasing_63_icon,
            R.drawable.chasing_64_icon,
            R.drawable.chasing_65_icon,
            R.drawable.chasing_66_icon,
            R.drawable.chasing_67_icon,
            R.drawable.chasing_68_icon,
            R.drawable.chasing_69_icon,
            R.drawable.chasing_70_icon,
            R.drawable.chasing_71_icon,
            R.drawable.chasing_72_icon,
            R.drawable.chasing_73_icon,
            R.drawable.chasing_74_icon,
            R.drawable.chasing_75_icon,
            R.drawable.chasing_76_icon,
            R.drawable.chasing_77_icon,
            R.drawable.chasing_78_icon,
            R.drawable.chasing_79_icon,
            R.drawable.chasing_80_icon,
            R.drawable.chasing_81_icon,
            R.drawable.chasing_82_icon,
            R.drawable.chasing_83_icon,
            R.drawable.chasing_84_icon,
            R.drawable.chasing_85_icon,
            R.drawable.chasing_86_icon,
            R.drawable.chasing_87_icon,
            R.drawable.chasing_88_icon,
            R.drawable.chasing_89_icon,
            R.drawable.chasing_90_icon,
            R.drawable.chasing_91_icon,
            R.drawable.chasing_92_icon,
            R.drawable.chasing_93_icon,
            R.drawable.chasing_94_icon,
            R.drawable.chasing_95_icon,
            R.drawable.chasing_96_icon,
            R.drawable.chasing_97_icon,
            R.drawable.chasing_98_icon,
            R.drawable.chasing_99_icon
    };
    /**
     * Answers whether slot mIndex holds a colour, using the store lookup for the current variant.
     */
    private boolean ifColorHereByIndexVersion(int mIndex){
        boolean result =false;
        switch (version){
            case ParamTone.VERSION_M10:
                result = mSaveData.ifColorHereByIndexSingle(mIndex);
                break;
            case ParamTone.VERSION_M20:
                result = mSaveData.ifColorHereByIndexDual(mIndex);
                break;
            case ParamTone.VERSION_M30:
                result = mSaveData.ifColorHereByIndexRGB(mIndex);
                break;
            case ParamTone.VERSION_M40:
                result = mSaveData.ifColorHereByIndexRGBW(mIndex);
                break;
            default:
                result = mSaveData.ifColorHereByIndexRGBW(mIndex);
                break;
        }
        return result;
    }
    /**
     * The M20 case leaves result false, so for M20 no slot counts as holding a mode and its mode
     * mask is always zero.
     */
    private boolean ifModeHereByIndexVersion(int mIndex){
        boolean result =false;
        switch (version){
            case ParamTone.VERSION_M10:
                result = mSaveData.ifModeHereByIndexSingle(mIndex);
                break;
            case ParamTone.VERSION_M20:
                break;
            case ParamTone.VERSION_M30:
                result = mSaveData.ifModeHereByIndexRGB(mIndex);
                break;
            case ParamTone.VERSION_M40:
                result = mSaveData.ifModeHereByIndexRGBW(mIndex);
                break;
            default:
                result = mSaveData.ifModeHereByIndexRGBW(mIndex);
                break;
        }

        return result;
    }

    /**
     * Returns the stored colour of slot mIndex for the current variant, or 0 from the initial
     * value.
     */
    private int getColorByIndexVersion(int mIndex){
        int result = 0;
        switch (version){
            case ParamTone.VERSION_M10:
                result = mSaveData.GetColorByIndexSingle(mIndex);
                break;
            case ParamTone.VERSION_M20:
                result = mSaveData.GetColorByIndexDual(mIndex);
                break;
            case ParamTone.VERSION_M30:
                result = mSaveData.GetColorByIndexRGB(mIndex);
                break;
            case ParamTone.VERSION_M40:
                result = mSaveData.GetColorByIndexRGBW(mIndex);
                break;
            default:
                result = mSaveData.GetColorByIndexRGBW(mIndex);
                break;
        }
        return result;
    }

    /**
     * Writes a colour into slot mIndex. M10 keeps colour and cool, M20 keeps all three values, M30
     * keeps only the colour, and M40 or default keeps colour and cool; warm is passed only for
     * M20.
     */
    private void saveColorByIndexVersion(int mIndex,int color,int cool,int warm){
        switch (version){
            case ParamTone.VERSION_M10:
                mSaveData.SaveColorByIndexSingle(mIndex,color,cool);
                break;
            case ParamTone.VERSION_M20:
                mSaveData.SaveColorByIndexDual(mIndex,color,cool,warm);
                break;
            case ParamTone.VERSION_M30:
                mSaveData.SaveColorByIndexRGB(mIndex,color);
                break;
            case ParamTone.VERSION_M40:
                mSaveData.SaveColorByIndexRGBW(mIndex,color,cool);
                break;
            default:
                mSaveData.SaveColorByIndexRGBW(mIndex,color,cool);
                break;
        }
    }
    /**
     * Removes the colour entry of slot mIndex in the current variant's storage.
     */
    private void deleteColorByIndexVersion(int mIndex){
        switch (version){
            case ParamTone.VERSION_M10:
                mSaveData.deleteColorByIndexSingle(mIndex);
                break;
            case ParamTone.VERSION_M20:
                mSaveData.deleteColorByIndexDual(mIndex);
                break;
            case ParamTone.VERSION_M30:
                mSaveData.deleteColorByIndexRGB(mIndex);
                break;
            case ParamTone.VERSION_M40:
                mSaveData.deleteColorByIndexRGBW(mIndex);
                break;
            default:
                mSaveData.deleteColorByIndexRGBW(mIndex);
                break;
        }
    }

    /**
     * For M10 the cool level is the stored brightness, for M40 or default it is the stored white
     * value, and for M30 it is always 0.
     */
    private int getCoolLevelByIndexVersion(int mIndex)
    {
        int result= 0;
        switch (version){
            case ParamTone.VERSION_M10:
                result = mSaveData.GetBrightByIndexSingle(mIndex);
                break;
            case ParamTone.VERSION_M20:
                result = mSaveData.GetCoolLevelByIndexDual(mIndex);
                break;
            case ParamTone.VERSION_M30:
                result = 0;
                break;
            case ParamTone.VERSION_M40:
                result = mSaveData.GetWhiteByIndexRGBW(mIndex);
                break;
            default:
                result = mSaveData.GetWhiteByIndexRGBW(mIndex);
                break;
        }
        return result;
    }

    /**
     * Only M20 stores a warm level; every other variant returns 0.
     */
    private int getWarmLevelByIndexVersion(int mIndex)
    {
        int result= 0;
        switch (version){
            case ParamTone.VERSION_M10:
                break;
            case ParamTone.VERSION_M20:
                result = mSaveData.GetWarmLevelByIndexDual(mIndex);
                break;
            case ParamTone.VERSION_M30:
                break;
            case ParamTone.VERSION_M40:
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Returns the stored mode number of slot mIndex; for M20 it stays 0.
     */
    private int getModeByIndexVersion(int mIndex)
    {
        int result= 0;
        switch (version){
            case ParamTone.VERSION_M10:
                result = mSaveData.getModeByIndexSingle(mIndex);
                break;
            case ParamTone.VERSION_M20:
                break;
            case ParamTone.VERSION_M30:
                result = mSaveData.getModeByIndexRGB(mIndex);
                break;
            case ParamTone.VERSION_M40:
                result = mSaveData.getModeByIndexRGBW(mIndex);
                break;
            default:
                result = mSaveData.getModeByIndexRGBW(mIndex);
                break;
        }
        return result;
    }

    /**
     * ledLen is passed on only for M30; for M20 nothing is written at all.
     */
    private void saveModeByIndexVersion(int mIndex,int mode,int speed,int ledLen){
        switch (version){
            case ParamTone.VERSION_M10:
                mSaveData.saveModeByIndexSingle(mIndex,mode,speed);
                break;
            case ParamTone.VERSION_M20:
                break;
            case ParamTone.VERSION_M30:
                mSaveData.saveModeByIndexRGB(mIndex,mode,speed,ledLen);
                break;
            case ParamTone.VERSION_M40:
                mSaveData.saveModeByIndexRGBW(mIndex,mode,speed);
                break;
            default:
                mSaveData.saveModeByIndexRGBW(mIndex,mode,speed);
                break;
        }
    }
    /**
     * Removes the mode entry of slot mIndex; for M20 nothing is removed.
     */
    private void deleteModeByIndexVersion(int mIndex){
        switch (version){
            case ParamTone.VERSION_M10:
                mSaveData.deleteModeByIndexSingle(mIndex);
                break;
            case ParamTone.VERSION_M20:
                break;
            case ParamTone.VERSION_M30:
                mSaveData.deleteModeByIndexRGB(mIndex);
                break;
            case ParamTone.VERSION_M40:
                mSaveData.deleteModeByIndexRGBW(mIndex);
                break;
            default:
                mSaveData.deleteModeByIndexRGBW(mIndex);
                break;
        }
    }

    /**
     * Returns the stored speed of slot mIndex; for M20 it stays 0.
     */
    private int getSpeedByIndexVersion(int mIndex){
        int result =0;
        switch (version){
            case ParamTone.VERSION_M10:
                result =  mSaveData.getSpeedByIndexSingle(mIndex);
                break;
            case ParamTone.VERSION_M20:
                break;
            case ParamTone.VERSION_M30:
                result =  mSaveData.getSpeedByIndexRGB(mIndex);
                break;
            case ParamTone.VERSION_M40:
                result =  mSaveData.getSpeedByIndexRGBW(mIndex);
                break;
            default:
                result =  mSaveData.getSpeedByIndexRGBW(mIndex);
                break;
        }
        return result;
    }

    /*
     * 禁止屏幕旋转，兼容android 8.0
     *
     * */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On O and later a translucent or floating window returns before the super call, so no
        // orientation request is applied there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the orientation adjustment is in place before the window
        // is set up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            UiUtils.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dictionary);

        // Loaded first because the opening animation below reads mDuration[0].
        mDuration = getResources().getIntArray(R.array.animSet);
        // The store must be initialised before any slot lookup in initImageTextViewButton or the
        // mask send.
        mSaveData.initSaveData(this);
        // Must precede getParamsFromBundle, which picks the extras to read by variant.
        version = TelinkLightApplication.version;
        getParamsFromBundle();
        // Screen size is needed by initScreenSize, which also sets topMarginPanel for the
        // translate below and applies mDisplayTip from the extras.
        getScreenInfo();
        initScreenSize();
        initImageTextViewButton();
        // Tells the device at meshAddress which slots hold colours and modes as soon as the
        // library opens.
        getAndSendDicMask();
        //play the animation
        AnimationSet tempAnimation = new AnimationSet(true);
        // Grows from zero to full size around the panel's top-left corner, which is the default
        // pivot.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0.0f, 1.0f);
        TranslateAnimation translateAnimation;
        // Example: library button at y = 1200 with topMarginPanel 374 makes the panel start 826 px
        // below its laid-out position and slide up into place.
        if(bNeedSaveMode)
            translateAnimation = new TranslateAnimation(mCurrentModePosX,0, mCurrentModePosY - topMarginPanel,0 );
        else
            translateAnimation = new TranslateAnimation(mDicPosX,0, mDicPosY - topMarginPanel,0 );
        AlphaAnimation appearAnimation = new AlphaAnimation(0.1f,1.0f);
        scaleAnimation.setDuration(mDuration[0]);
        appearAnimation.setDuration(mDuration[0]);
        translateAnimation.setDuration(mDuration[0]);
        tempAnimation.addAnimation(scaleAnimation);
        tempAnimation.addAnimation(appearAnimation);
        tempAnimation.addAnimation(translateAnimation);

        mDynPanel.startAnimation(tempAnimation);
        mDynPanel.setVisibility(View.VISIBLE);

        // An empty click listener makes the panel clickable, so taps inside it are consumed and do
        // not reach onTouchEvent, which would close the screen.
        mDynPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("Back TO front", "onResume");
    }

    /**
     * Reads the launch extras, keyed by string resources; an absent int key gives 0 and an absent
     * boolean gives false.
     */
    private void getParamsFromBundle() {
        Bundle bunde = this.getIntent().getExtras();
        bIsStaticMode = bunde.getBoolean(this.getString(R.string.trans_IfStaticMode));
        bNeedSaveMode = bunde.getBoolean(this.getString(R.string.trans_NeedSave));
        mButtonWidth = bunde.getInt(this.getString(R.string.trans_btn_width));
        mCurrentModePosX = bunde.getInt(this.getString(R.string.trans_current_btn_x));
        mCurrentModePosY = bunde.getInt(this.getString(R.string.trans_current_btn_y));
        mDicPosX = bunde.getInt(this.getString(R.string.trans_dic_btn_x));
        mDicPosY = bunde.getInt(this.getString(R.string.trans_dic_btn_y));
        mDisplayTip = bunde.getInt(this.getString(R.string.trans_display_tips));

        // Static mode reads only the values the variant uses: M10 brightness and colour, M20 adds
        // temperature, M30 colour only, M40 colour and cool, and other variants colour, cool and
        // warm.
        if(bIsStaticMode){
            if(version == ParamTone.VERSION_M10) {
                mCoolLevel = bunde.getInt(this.getString(R.string.bright_progress));
                mCurrentColor = bunde.getInt(this.getString(R.string.trans_CurrentColor));
            }
            else if (version == ParamTone.VERSION_M20) {
                mCoolLevel = bunde.getInt(this.getString(R.string.bright_progress));
                mWarmLevel = bunde.getInt(this.getString(R.string.temperature_progress));
                mCurrentColor = bunde.getInt(this.getString(R.string.trans_CurrentColor));
            }
            else if(version == ParamTone.VERSION_M30) {
                mCurrentColor = bunde.getInt(this.getString(R.string.trans_CurrentColor));
            }
            else if(version == ParamTone.VERSION_M40){
                mCurrentColor = bunde.getInt(this.getString(R.string.trans_CurrentColor));
                mCoolLevel = bunde.getInt(this.getString(R.string.trans_CoolColor));
            } else {
                mCurrentColor = bunde.getInt(this.getString(R.string.trans_CurrentColor));
                mCoolLevel = bunde.getInt(this.getString(R.string.trans_CoolColor));
                mWarmLevel = bunde.getInt(this.getString(R.string.trans_WarmColor));
            }
        }
        else {
            // Dynamic mode takes mode and speed from the caller, and the white value from the
            // application rather than from the extras.
            mCurrentMode = bunde.getInt(this.getString(R.string.trans_Mode_Index));
            mCurrentSpeed = bunde.getInt(this.getString(R.string.trans_Speed_Index));
            mCoolLevel = mApplication.getWhiteValue();
        }

        meshAddress = bunde.getInt(this.getString(R.string.trans_meshaddress));
    }

    /**
     * Builds a 16-bit occupancy mask with bit i set when slot i holds a colour (bIsColor) or a
     * mode. Example: slots 0 and 9 occupied give 0x0201, sent as high byte 0x02 and low byte 0x01
     * after the special-command and mask-type bytes.
     */
    private void getAndSendMask(boolean bIsColor){
        byte mask_high,mask_low,mode;
        if(bIsColor){
            int mask = 0;
            for(int i = 0;i<16;i++){
                if(ifColorHereByIndexVersion(i)){
                    mask |= 1<<i;
                }
            }
            mask_low = (byte)(mask&(0xFF));
            mask_high = (byte)((mask>>8)&(0xFF));
            mode = ParamTone.Mask_Type_Static;
        }
        else{
            int mask = 0;
            for(int i = 0;i<16;i++){
                if(ifModeHereByIndexVersion(i)){
                    mask |= 1<<i;
                }
            }
            mask_low = (byte)(mask&(0xFF));
            mask_high = (byte)((mask>>8)&(0xFF));
            mode = ParamTone.Mask_Type_Dynamic;
        }
        byte[] params = {ParamTone.bleSpecialCmd,ParamTone.specialCmd_RGBWMask,mode,mask_high,mask_low,0x00};
        TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleOpcode, meshAddress, params);
    }
    /**
     * Sends the colour mask at once and the mode mask 300 ms later, so the two commands do not go
     * out back to back.
     */
    private void getAndSendDicMask(){
        getAndSendMask(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                getAndSendMask(false);
            }
        },300);
    }
    @Override
    protected String[] getListenerType() {
        return new String[0];
    }

    @Override
    protected void dispatchEvent(Event<String> event) {

    }

    @Override
    protected void handler(Message msg) {

    }

    /**
     * Screen width and height are taken from the resources' display metrics and feed
     * initScreenSize and the blank-text choice.
     */
    public void getScreenInfo(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);//获取当前屏幕的分辨率等信息
        DisplayMetrics dm2 = getResources().getDisplayMetrics();
        screenWidthPx = dm2.widthPixels;
        screenHeightPx = dm2.heightPixels;
    }


    /**
     * Makes the root layout fill the screen and centres the panel. Example: a 1080x1920 screen
     * gives width 1026 and left margin 27; if the two dimensions sum to 145 px, height is 1171 and
     * top margin (1920-1171)/2 = 374.
     */
    public void initScreenSize(){
        mDynwholeLayout = findViewById(R.id.dyn_dic_whole);
        mDynwholeLayout.getLayoutParams().width = screenWidthPx;
        mDynwholeLayout.getLayoutParams().height = screenHeightPx;
        mDynwholeLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        mDynPanel = findViewById(R.id.dyn_dic_panel);
        widthPanel = (int)(screenWidthPx * 0.95);
        heightPanel = (int)(widthPanel +this.getResources().getDimension(R.dimen.layx100) + this.getResources().getDimension(R.dimen.layx45));
        leftMarginPanel = (screenWidthPx - widthPanel)/2;
        topMarginPanel = (screenHeightPx - heightPanel)/2;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = topMarginPanel;
        lp.leftMargin = leftMarginPanel;
        lp.width = widthPanel;
        lp.height= heightPanel;
        lp.addRule(RelativeLayout.ALIGN_TOP);
        mDynPanel.setLayoutParams(lp);
        dic_tip = findViewById(R.id.dic_tip);
        dic_title = findViewById(R.id.dic_library_title);
        // The tip text depends on the caller's mDisplayTip; only value 2 also changes the title.
        if(mDisplayTip == 1)
            dic_tip.setText(getString(R.string.dis_play_tips));
        else if(mDisplayTip == 2) {
            dic_tip.setText(getString(R.string.dis_edit_tips));
            dic_title.setText(getString(R.string.addLibraryTitle));
        }
        else
            dic_tip.setText(getString(R.string.dis_scene_tips));
    }

    /**
     * Any touch that no view consumed, meaning one outside the panel, starts the closing sequence.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        HideView();
        return true;
    }

    /**
     * Closing sequence: it resends both masks, then shrinks the panel to 5% while fading and
     * moving it toward the caller's button. The result is written and the activity finishes only
     * when that animation ends.
     */
    private void HideView(){
        // A second touch or back press during an animation is ignored, so the close runs once.
        if(bHidingView){
            return;
        }
        bHidingView = true;
        //send the dictionary masks
        getAndSendDicMask();
        AnimationSet tempAnimation = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.05f, 1.0f, 0.05f);
        AlphaAnimation appearAnimation = new AlphaAnimation(1.0f,0.1f);
        TranslateAnimation translateAnimation;
        if(bNeedSaveMode){
            // After a save the panel returns to the library button; in save mode without a save it
            // returns to the current-value button.
            if(bNeedSaveEndSaved)
                translateAnimation = new TranslateAnimation(0, mDicPosX, 0,mDicPosY - topMarginPanel);
            else
                translateAnimation = new TranslateAnimation(0, mCurrentModePosX, 0,mCurrentModePosY - topMarginPanel);
        }
        else{
            translateAnimation = new TranslateAnimation(0, mDicPosX, 0,mDicPosY - topMarginPanel);
        }

        scaleAnimation.setDuration(mDuration[1]);
        appearAnimation.setDuration(mDuration[1]);
        translateAnimation.setDuration(mDuration[1]);
        tempAnimation.addAnimation(scaleAnimation);
        tempAnimation.addAnimation(appearAnimation);
        tempAnimation.addAnimation(translateAnimation);
        tempAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the flag, setting the result and finishing all wait for the shrink to
                // end, so the caller gets its result only after the animation.
                bHidingView = false;
                setReturnValueByDicType();
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The view is set GONE right after the animation starts; the running animation keeps it
        // drawn until the shrink ends, and it then stays hidden.
        mDynPanel.startAnimation(tempAnimation);
        mDynPanel.setVisibility(View.GONE);
    }
    /**
     * Back is routed through HideView so the result is set and the close animation plays; volume
     * keys are only logged and then passed to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            Log.v("KEYCODE++++++++++++++","up,down");
        }
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            HideView();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * Writes the outgoing values into the launch intent's extras and returns that intent with
     * RESULT_OK. Static mode returns colour, cool and warm, dynamic mode returns mode and speed,
     * and both return currentIndex.
     */
    private void setReturnValueByDicType(){
        Intent intent = this.getIntent();
        Bundle bunde = intent.getExtras();
        if(bIsStaticMode){
            bunde.putInt(this.getString(R.string.trans_CurrentColor),mCurrentColor);
            bunde.putInt(this.getString(R.string.trans_CoolColor),mCoolLevel);
            bunde.putInt(this.getString(R.string.trans_WarmColor),mWarmLevel);
        }
        else{
            bunde.putInt(this.getString(R.string.trans_Mode_Index),mCurrentMode);
            bunde.putInt(this.getString(R.string.trans_Speed_Index),mCurrentSpeed);
        }
        bunde.putInt(this.getString(R.string.trans_current_index),currentIndex);
        intent.putExtras(bunde);
        this.setResult(RESULT_OK,intent);
    }

    /**
     * Paints a slot view for a colour entry. Percent is cool*100/255; for example, 128 shows 50%.
     * M40 uses a grey background at the white level with the image tinted by the colour, M30 uses
     * the colour background with no text, M10 shows brightness percent, M20 adds the temperature
     * label indexed by warm, and other variants set no text.
     */
    private void setColorShowButton(ImageTextView button,int color,int cool,int warm){
        if(version == ParamTone.VERSION_M40){
            button.setWholeBackGroundColor(android.graphics.Color.rgb(cool,cool,cool));
            button.setImageColor(color);
            button.setText("");
            button.setTextColor(0xFF0091FF);
            button.setText(getString(R.string.DicW)+ Integer.toString(cool*100/255)+"%");
        }else if(version == ParamTone.VERSION_M30){
            button.setWholeBackGroundColor(color);
            button.setText("");
            button.setTextColor(0xFF0091FF);
        }else {
            button.setWholeBackGroundColor(color);
            button.setImageColor(color);
            button.setTextColor(0xFF0091FF);
            if(version == ParamTone.VERSION_M10){

                button.setText(Integer.toString(cool*100/255)+"%");
            }else if(version == ParamTone.VERSION_M20){
                button.setImageColor(color);
                button.setText(Integer.toString(cool*100/255)+"%, "+ DualColorData.CT[warm]);
            }
        }
    }
    /**
     * Shows a slot as empty, using the blank text set in initImageTextViewButton.
     */
    private void setImageTextBlank(ImageTextView item){
        item.setWholeBackGroundColor(Color.WHITE);
        item.setBlankShow();
    }

    /**
     * Binds the 16 slot views, paints each from storage and attaches tap and long-press handlers.
     */
    public void initImageTextViewButton(){
        String blank_text;
        // The blank-slot text depends on screen width: above 1000 px, above 500 px, or otherwise.
        if(screenWidthPx>1000){
            blank_text = getResources().getString(R.string.BlankBigThan1000);
        }
        else if(screenWidthPx>500){
            blank_text = getResources().getString(R.string.BlankBigThan500);
        }
        else {
            blank_text = getResources().getString(R.string.BlankBigThan200);
        }
        for(int i = 0;i<16;i++)
        {
            mImgTextBtn[i] = findViewById(mImgTxtBtnId[i]);
            mImgTextBtn[i].setBlankContentOfText(blank_text);

            boolean ifColorHere,ifModeHere;
            int color = 0;
            int cool = 0;
            int warm = 0;
            int mode = 0;
            int speed = 0;
            int ledLen = 0;
            // Lookups here are inlined per variant rather than going through the helpers, but they
            // select the same store methods.
            switch (version){
                case ParamTone.VERSION_M10:
                    ifColorHere = mSaveData.ifColorHereByIndexSingle(i);
                    cool = mSaveData.GetBrightByIndexSingle(i);
                    color = mSaveData.GetColorByIndexSingle(i);
                    ifModeHere = mSaveData.ifModeHereByIndexSingle(i);
                    mode = mSaveData.getModeByIndexSingle(i);
                    speed =  mSaveData.getSpeedByIndexSingle(i);
                    break;

                case ParamTone.VERSION_M20:
                    ifColorHere = mSaveData.ifColorHereByIndexDual(i);
                    color = mSaveData.GetColorByIndexDual(i);
                    cool = mSaveData.GetCoolLevelByIndexDual(i);
                    warm = mSaveData.GetWarmLevelByIndexDual(i);
                    ifModeHere = false;
                    break;

                case ParamTone.VERSION_M30:
                    ifColorHere = mSaveData.ifColorHereByIndexRGB(i);
                    color = mSaveData.GetColorByIndexRGB(i);
                    ifModeHere = mSaveData.ifModeHereByIndexRGB(i);
                    mode = mSaveData.getModeByIndexRGB(i);
                    speed =  mSaveData.getSpeedByIndexRGB(i);
                    ledLen = mSaveData.getLedLenByIndexRGB(i);
                    break;

                case ParamTone.VERSION_M40:
                    ifColorHere = mSaveData.ifColorHereByIndexRGBW(i);
                    color = mSaveData.GetColorByIndexRGBW(i);
                    cool = mSaveData.GetWhiteByIndexRGBW(i);
                    ifModeHere = mSaveData.ifModeHereByIndexRGBW(i);
                    mode = mSaveData.getModeByIndexRGBW(i);
                    speed =  mSaveData.getSpeedByIndexRGBW(i);
                    break;

                default:
                    ifColorHere = mSaveData.ifColorHereByIndexRGBW(i);
                    color = mSaveData.GetColorByIndexRGBW(i);
                    cool = mSaveData.GetWhiteByIndexRGBW(i);
                    ifModeHere = mSaveData.ifModeHereByIndexRGBW(i);
                    mode = mSaveData.getModeByIndexRGBW(i);
                    speed =  mSaveData.getSpeedByIndexRGBW(i);
                    break;
            }

            // When a slot holds both kinds, the colour is shown; empty slots are blanked.
            if(ifColorHere)
            {
                setColorShowButton(mImgTextBtn[i],color,cool,warm);
            }
            else if(ifModeHere)
            {
                mImgTextBtn[i].setWholeBackGroundColor(Color.WHITE);
                showDynamicItemImageText(mImgTextBtn[i],mode,speed,ledLen);
            }else {
                clearItemByIndex(i);
            }

            mImgTextBtn[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recovers the slot index by matching view ids; currentIndex changes only when
                    // the tapped slot is occupied.
                    int mIndex = 0;
                    for(int i= 0 ;i<16;i++){
                        if(mImgTextBtn[i].getId() == v.getId()) {
                            mIndex = i;
                            if(ifColorHereByIndexVersion(i)||ifModeHereByIndexVersion(i))
                                currentIndex = i;
                            break;
                        }
                    }
                    {
                        // The flying copy takes the tapped slot's size before any animation uses
                        // it.
                        animationView.getLayoutParams().width = v.getWidth();
                        animationView.getLayoutParams().height =v.getHeight();
                    }

                    // In save mode an occupied slot asks before replacing, while an empty slot is
                    // filled at once, animated and sent with the caller's values.
                    if(bNeedSaveMode){
                        boolean ifHere = ifColorHereByIndexVersion(mIndex)||ifModeHereByIndexVersion(mIndex);
                        if(ifHere){
                            notifyReplace(mIndex,v);
                        }else {
                            addItemAnimationPrepare(mIndex,v);
                            DicSendToneData(mIndex);
                        }
                    }else {
                        // Outside save mode the slot's contents become the current values, are
                        // shown on the flying copy and are sent to the light; an empty slot does
                        // nothing further.
                        if(ifColorHereByIndexVersion(mIndex)){
                            mCurrentColor = getColorByIndexVersion(mIndex);
                            animationView.setVisibility(View.VISIBLE);

                            mCoolLevel = getCoolLevelByIndexVersion(mIndex);
                            mWarmLevel = getWarmLevelByIndexVersion(mIndex);

                            setColorShowButton(animationView,mCurrentColor,mCoolLevel,mWarmLevel);
                            sendModeView(v);
                            DicSendToneData2(mIndex);
                        }
                        else if(ifModeHereByIndexVersion(mIndex)){
                            mCurrentMode = getModeByIndexVersion(mIndex);
                            mCurrentSpeed = getSpeedByIndexVersion(mIndex);

                            animationView.setVisibility(View.VISIBLE);
                            showDynamicItemImageText(animationView,mCurrentMode,mCurrentSpeed,0/*ledLen*/);
                            sendModeView(v);
                            DicSendToneData2(mIndex);
                        }
                    }
                }
            });

            // Long press only offers deletion for occupied slots; returning true consumes the
            // press so the click handler does not also run.
            mImgTextBtn[i].setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int mIndex = 0;
                    for(int i= 0 ;i<16;i++){
                        if(mImgTextBtn[i].getId() == v.getId()) {
                            mIndex = i;
                            break;
                        }
                    }
                    boolean ifHere = ifColorHereByIndexVersion(mIndex)||ifModeHereByIndexVersion(mIndex);
                    if(ifHere){
                        notifyDelete(mIndex);
                    }
                    return true;
                }
            });
        }

        // Looked up after the loop; the listeners read this field only when tapped, by which time
        // it is set.
        animationView = findViewById(R.id.dyn_dic_animat);
        animationView.setVisibility(View.INVISIBLE);
    }
    /**
     * Sends the caller's values, not the slot's, with the slot index as the last byte. Static
     * M30/M40 splits mCurrentColor into bytes, for example 0xFF8000 gives r 0xFF, g 0x80, b 0x00.
     * Static M10/M20 sends cool and warm in r and g, and dynamic sends 0x0b with mode and speed.
     */
    private void DicSendToneData(int index){
        byte opcodemode0_1;
        byte r = 0;byte g = 0;byte b = 0;
        byte coolLevel = 0;
        if(bIsStaticMode){
            if(version == ParamTone.VERSION_M30 || version == ParamTone.VERSION_M40){
                r = (byte)((mCurrentColor>>16)&0xFF);
                g = (byte)((mCurrentColor>>8)&0xFF);
                b = (byte)(mCurrentColor&0xFF);
                coolLevel = (byte) mCoolLevel;
                opcodemode0_1 = 0x0A;
            }
            else if(version == ParamTone.VERSION_M10 || version == ParamTone.VERSION_M20){
                r = (byte) mCoolLevel;
                g = (byte) mWarmLevel;
                opcodemode0_1 = 0x0A;
            }
            else {
                opcodemode0_1 = 0x0;
            }
        }else {
            opcodemode0_1 = 0x0b;
            r = 1;//mode
            g = (byte) mCurrentMode;
            b = (byte) mCurrentSpeed;
            coolLevel = (byte) mCoolLevel;
        }

        byte params[] = {opcodemode0_1,r,g,b,coolLevel,(byte)index};
        TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleOpcode, meshAddress, params);
        // Keeps the application's white value in step with what was just sent, which later dynamic
        // launches read back.
        mApplication.setWhiteValue(mCoolLevel);
    }

    /**
     * Chooses the payload from what the slot now holds, with colour checked first. Current values
     * must already reflect that slot, and an empty slot sends opcode 0 with zeroed bytes.
     */
    private void DicSendToneData2(int index){
        byte opcodemode0_1;
        byte r = 0;byte g = 0;byte b = 0;
        byte coolLevel = 0;

        if(ifColorHereByIndexVersion(index)){
            if(version == ParamTone.VERSION_M30 || version == ParamTone.VERSION_M40){
                r = (byte)((mCurrentColor>>16)&0xFF);
                g = (byte)((mCurrentColor>>8)&0xFF);
                b = (byte)(mCurrentColor&0xFF);
                coolLevel = (byte) mCoolLevel;
                opcodemode0_1 = 0x0A;
            }
            else if(version == ParamTone.VERSION_M10 || version == ParamTone.VERSION_M20){
                r = (byte) mCoolLevel;
                g = (byte) mWarmLevel;
                opcodemode0_1 = 0x0A;
            }
            else {
                opcodemode0_1 = 0x0;
            }
        }
        else if(ifModeHereByIndexVersion(index)){
            opcodemode0_1 = 0x0b;
            r = 1;//mode
            g = (byte) mCurrentMode;
            b = (byte) mCurrentSpeed;
            coolLevel = (byte) mCoolLevel;
        }
        else {
            opcodemode0_1 = 0x0;
            r = 0;//mode
            g = 0x00;
            b = 0x00;
            coolLevel = 0x00;
        }

        byte params[] = {opcodemode0_1,r,g,b,coolLevel,(byte)index};
        TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleOpcode, meshAddress, params);
        mApplication.setWhiteValue(mCoolLevel);
    }
    /**
     * Moves the flying copy from the tapped slot up to the top edge of the screen while it fades.
     * Example: copy at (100,800) and slot at (400,1000) give a translation from (300,200) to
     * (300,-800).
     */
    private void sendModeView(View sourceView){
        AnimationSet tempAnimation = new AnimationSet(true);
        int[] start = new int[2];
        animationView.getLocationOnScreen(start);
        int[] end = new int[2];
        sourceView.getLocationOnScreen(end);
        float fromX = end[0]-start[0];
        float fromY = end[1] - start[1];
        float toX = end[0] - start[0];
        float toY = 0-start[1];
        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY,toY);
        AlphaAnimation appearAnimation = new AlphaAnimation(1.0f,0.1f);
        translateAnimation.setDuration(mDuration[2]);
        appearAnimation.setDuration(mDuration[2]);
        tempAnimation.addAnimation(translateAnimation);
        tempAnimation.addAnimation(appearAnimation);
        tempAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hides the copy again once it has flown off.
                animationView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // setAnimation rather than startAnimation: the animation begins on the copy's next draw,
        // which the earlier VISIBLE change triggers.
        animationView.setAnimation(tempAnimation);
    }
    /**
     * Moves the flying copy from the caller's current-value button into the tapped slot while it
     * fades in, then closes the screen.
     */
    private void addNewModeAnimation(View v) {
        AnimationSet tempAnimation = new AnimationSet(true);
        int[] start = new int[2];
        animationView.getLocationOnScreen(start);
        int[] end = new int[2];
        v.getLocationOnScreen(end);
        float fromX, fromY, toX, toY;
        fromX = mCurrentModePosX-start[0];
        fromY = mCurrentModePosY - start[1];
        toX = end[0] - start[0];
        toY = end[1]-start[1];

        TranslateAnimation translateAnimation = new TranslateAnimation(fromX, toX, fromY,toY);
        AlphaAnimation appearAnimation = new AlphaAnimation(0.0f,1.0f);
        translateAnimation.setDuration(mDuration[3]);
        appearAnimation.setDuration(mDuration[3]);
        tempAnimation.addAnimation(translateAnimation);
        tempAnimation.addAnimation(appearAnimation);
        tempAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag must be cleared here because the caller of this animation set it;
                // otherwise HideView would return at once and the screen would never close.
                bHidingView = false;
                animationView.setVisibility(View.INVISIBLE);
                HideView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animationView.setAnimation(tempAnimation);
    }

    /**
     * Fills an empty slot with the caller's value, marks the save for HideView's target and starts
     * the fly-in.
     */
    private void addItemAnimationPrepare(int index,View v){
        if(bHidingView)
            return;
        bHidingView = true;
        animationView.setVisibility(View.VISIBLE);
        {
            // The copy's cool and warm are read back from storage, so it shows what the variant
            // actually kept; M30 shows no white level because none is stored.
            if(bIsStaticMode){//same index will be replace
                saveColorByIndexVersion(index,mCurrentColor,mCoolLevel,mWarmLevel);
                setColorShowButton(animationView,mCurrentColor, getCoolLevelByIndexVersion(index),getWarmLevelByIndexVersion(index));
            }else{
                saveModeByIndexVersion(index,mCurrentMode,mCurrentSpeed,0);
                showDynamicItemImageText(animationView,mCurrentMode,mCurrentSpeed,0);
            }
        }
        bNeedSaveEndSaved = true;
        addNewModeAnimation(v);
    }
    /**
     * Replaces an occupied slot and first removes the other kind of entry, so the slot never holds
     * both; with both, colour would win in display and in DicSendToneData2.
     */
    private void addItemAnimationPrepare2(int index,View v){
        if(bHidingView)
            return;
        bHidingView = true;
        animationView.setVisibility(View.VISIBLE);
        {
            if(bIsStaticMode){
                if(ifModeHereByIndexVersion(index))
                    deleteModeByIndexVersion(index);
                saveColorByIndexVersion(index,mCurrentColor,mCoolLevel,mWarmLevel);
                setColorShowButton(animationView,mCurrentColor, getCoolLevelByIndexVersion(index),getWarmLevelByIndexVersion(index));
            }else{
                if(ifColorHereByIndexVersion(index))
                    deleteColorByIndexVersion(index);
                saveModeByIndexVersion(index,mCurrentMode,mCurrentSpeed,0);
                showDynamicItemImageText(animationView,mCurrentMode,mCurrentSpeed,0);
            }
        }
        bNeedSaveEndSaved = true;
        addNewModeAnimation(v);
    }

    /**
     * Asks before overwriting; the prompt text follows the slot's current kind.
     */
    private void notifyReplace(final int mIndex, final View v){
        String noti = "";
        if(ifColorHereByIndexVersion(mIndex))
            noti = getString(R.string.ReplaceColor_Notify);
        else if(ifModeHereByIndexVersion(mIndex))
            noti = getString(R.string.ReplaceMode_Notify);

        TipsDialog3 tips = new TipsDialog3(this);
        tips.setContent(noti);
        tips.setDiglogInterface(R.string.yes, R.string.cancel, new TipsDialog3.DiglogInterface() {
            @Override
            public void onPositiveClick() {
                // After the replace is stored, DicSendToneData2 reads the slot's new kind; it
                // sends the current fields, which hold the caller's values.
                addItemAnimationPrepare2(mIndex,v);
                DicSendToneData2(mIndex);
            }

            @Override
            public void onNegativeClick() {
            }
        });
        tips.showDialog();
    }

    /**
     * On confirmation removes the slot's entry, blanks the view and resends the masks so the
     * device sees the freed slot.
     */
    private void notifyDelete(final int mIndex){
        TipsDialog3 tips = new TipsDialog3(this);
        tips.setContent(getResources().getText(R.string.dic_delete).toString());
        tips.setDiglogInterface(R.string.yes, R.string.cancel, new TipsDialog3.DiglogInterface() {
            @Override
            public void onPositiveClick() {
                if(ifColorHereByIndexVersion(mIndex))
                    deleteColorByIndexVersion(mIndex);
                else if (ifModeHereByIndexVersion(mIndex))
                    deleteModeByIndexVersion(mIndex);
                clearItemByIndex(mIndex);

                getAndSendDicMask();
            }
            @Override
            public void onNegativeClick() {

            }
        });
        tips.showDialog();
    }

    /**
     * Resets a slot view to a white background and black text before the blank content is applied.
     */
    private void clearItemByIndex(int index){
        mImgTextBtn[index].setWholeBackGroundColor(Color.WHITE);
        mImgTextBtn[index].setTextColor(Color.BLACK);
        setImageTextBlank(mImgTextBtn[index]);
    }
    /**
     * Paints a slot view for a mode entry: the light grey background and icon follow the mode
     * number, and M30, M10 and M40 also show a speed label.
     */
    private void showDynamicItemImageText(ImageTextView mImg,int mode,int speed,int ledLen){
        mImg.setWholeBackGroundColor(0xFFEEEEEE);
        mImg.setTextColor(0xFF0091FF);
        if (version == ParamTone.VERSION_M10)
            mImg.setImageResource(mM10ModeImageId[mode]);
        else
            mImg.setImageResource(mModeImageId[mode]);

        if(version == ParamTone.VERSION_M30 || version == ParamTone.VERSION_M10)
            mImg.setText(getString(R.string.DicSpeed)+ Integer.toString(speed));
        else if(version == ParamTone.VERSION_M40)
            mImg.setText(getString(R.string.DicSpeed)+ Integer.toString(speed));
    }

}
