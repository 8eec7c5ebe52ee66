/*
 * Shows a screen for choosing a dynamic light effect and its speed, and sends them to a target
 * address chosen with a row of radio tabs: all lights or one of four groups. onCreateView runs
 * initFindViewById, which binds the views and builds the effect list from one of two image/text
 * tables, picked by the application version. It then restores the effect index and speed saved
 * under keys prefixed with the current address. Tapping a list item, releasing the speed bar, or
 * getting a result back from DynamicDicActivity updates mCurrentMode or mCurrentSpeed, and each
 * path saves what it changed. The first two also send a set-mode command through
 * TelinkLightService. The power button toggles on/off for the same address, and its colour is
 * derived from the on/off status of the lights in the selected group.
 */
package com.wx.colorslv.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telink.bluetooth.light.ConnectionStatus;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.activity.DynamicDicActivity;
import com.wx.colorslv.adapter.DynamicColorAdapter;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.model.DynamicColor;
import com.wx.colorslv.model.Group;
import com.wx.colorslv.model.Groups;
import com.wx.colorslv.model.Light;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own listener for the speed seek bar and for clicks on the dictionary, mode and power
 * buttons. Every view field below stays null until onCreateView has run initFindViewById.
 */
public class DynamicFragment extends Fragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**
     * Dynamic Mode select button
     */
    private ImageView mDicButton;
    /**
     * Power toggle button. Its background colour shows the power state: initPowerColor sets it
     * from the group status, and onClick changes it as soon as a command is sent.
     */
    private ImageView mDynPower;
    /**
     * Request code passed to startActivityForResult in onClickOpenDictionary. onActivityResult
     * ignores any result that carries a different code.
     */
    private final int dicDynRequestCode = 4099;
    /**
     * Dynamic Mode show button
     */
    private ImageView mModeShowButton;
    /**
     * Dynamic Speed show button
     */
    private TextView mSpeedShowButton;
    /**
     * Dynamic Mode status text view
     */
    private TextView mModeStatusText;
    /**
     * Dynamic Speed seek bar
     */
    private SeekBar mSeekBarSpeed;
    /**
     * Dynamic Mode list view
     */
    private ListView m_ListView;

    /**
     * Copied from TelinkLightApplication in onCreateView. When it equals ParamTone.VERSION_M10,
     * every mode-image lookup uses the 8-entry M10 tables; otherwise it uses the 42-entry default
     * tables.
     */
    private int version = 0;

    /**
     * Key suffix for the saved speed. The full key is currentAddress followed by this text, so
     * each tab keeps its own value; for an address of 5 the key would be "5_current_speed".
     */
    private final String CURRENT_SPEED = "_current_speed";
    /**
     * Key suffix for the saved mode index. Like the speed key, it is prefixed with currentAddress,
     * so switching tabs restores a different selection.
     */
    private final String CURRENT_POS = "_current_postion";


    /**
     * Set in init from the first light in Lights, then overwritten by initPowerColor only when the
     * group is fully ON or OFF. onClick flips it after each power command, so it decides which
     * command the next tap sends.
     */
    private boolean isPowerOn;
    /**
     * current Mode Value
     */
    private int mCurrentMode = 0;
    /**
     * Current Speed value
     */
    private int mCurrentSpeed = 99;
    /**
     * Current LED length value
     */
    private int mCurrentLedLen = 99;

    private int mListLastPos = 0;

    /**
     * Dynamic Mode  image res
     */
    private Integer[] mChasingModeImageId = {R.drawable.chasing_1_icon, R.drawable.chasing_2_icon, R.drawable.chasing_3_icon, R.drawable.chasing_4_icon, R.drawable.chasing_5_icon,
            R.drawable.chasing_6_icon, R.drawable.chasing_7_icon, R.drawable.chasing_8_icon, R.drawable.chasing_9_icon, R.drawable.chasing_10_icon,
            R.drawable.chasing_11_icon, R.drawable.chasing_12_icon, R.drawable.chasing_13_icon, R.drawable.chasing_14_icon, R.drawable.chasing_15_icon,
            R.drawable.chasing_16_icon, R.drawable.chasing_17_icon, R.drawable.chasing_18_icon, R.drawable.chasing_19_icon, R.drawable.chasing_20_icon,
            R.drawable.chasing_21_icon, R.drawable.chasing_22_icon, R.drawable.chasing_23_icon, R.drawable.chasing_24_icon, R.drawable.chasing_25_icon,
            R.drawable.chasing_26_icon, R.drawable.chasing_27_icon, R.drawable.chasing_28_icon, R.drawable.chasing_29_icon, R.drawable.chasing_30_icon,
            R.drawable.chasing_31_icon, R.drawable.chasing_32_icon, R.drawable.chasing_33_icon, R.drawable.chasing_34_icon, R.drawable.chasing_35_icon,
            R.drawable.chasing_36_icon, R.drawable.chasing_37_icon, R.drawable.chasing_38_icon, R.drawable.chasing_39_icon, R.drawable.chasing_40_icon,
            R.drawable.chasing_41_icon, R.drawable.chasing_42_icon, R.drawable.chasing_43_icon, R.drawable.chasing_44_icon, R.drawable.chasing_45_icon,
            R.drawable.chasing_46_icon, R.drawable.chasing_47_icon, R.drawable.chasing_48_icon, R.drawable.chasing_49_icon, R.drawable.chasing_50_icon,
            R.drawable.chasing_51_icon, R.drawable.chasing_52_icon, R.drawable.chasing_53_icon, R.drawable.chasing_54_icon, R.drawable.chasing_55_icon,
            R.drawable.chasing_56_icon, R.drawable.chasing_57_icon, R.drawable.chasing_58_icon, R.drawable.chasing_59_icon, R.drawable.chasing_60_icon,
            R.drawable.chasing_61_icon, R.drawable.chasing_62_icon, R.drawable.chasing_63_icon, R.drawable.chasing_64_icon, R.drawable.chasing_65_icon,
            R.drawable.chasing_66_icon, R.drawable.chasing_67_icon, R.drawable.chasing_68_icon, R.drawable.chasing_69_icon, R.drawable.chasing_70_icon,
            R.drawable.chasing_71_icon, R.drawable.chasing_72_icon, R.drawable.chasing_73_icon, R.drawable.chasing_74_icon, R.drawable.chasing_75_icon,
            R.drawable.chasing_76_icon, R.drawable.chasing_77_icon, R.drawable.chasing_78_icon, R.drawable.chasing_79_icon, R.drawable.chasing_80_icon,
            R.drawable.chasing_81_icon, R.drawable.chasing_82_icon, R.drawable.chasing_83_icon, R.drawable.chasing_84_icon, R.drawable.chasing_85_icon,
            R.drawable.chasing_86_icon, R.drawable.chasing_87_icon, R.drawable.chasing_88_icon, R.drawable.chasing_89_icon, R.drawable.chasing_90_icon,
            R.drawable.chasing_91_icon, R.drawable.chasing_92_icon, R.drawable.chasing_93_icon, R.drawable.chasing_94_icon, R.drawable.chasing_95_icon,
            R.drawable.chasing_96_icon, R.drawable.chasing_97_icon, R.drawable.chasing_98_icon, R.drawable.chasing_99_icon
    };
    private Integer[] mChasingModeTextStr = {R.string.chasing_dynamic_mode_string_1, R.string.chasing_dynamic_mode_string_2, R.string.chasing_dynamic_mode_string_3, R.string.chasing_dynamic_mode_string_4, R.string.chasing_dynamic_mode_string_5,
            R.string.chasing_dynamic_mode_string_6, R.string.chasing_dynamic_mode_string_7, R.string.chasing_dynamic_mode_string_8, R.string.chasing_dynamic_mode_string_9, R.string.chasing_dynamic_mode_string_10,
            R.string.chasing_dynamic_mode_string_11, R.string.chasing_dynamic_mode_string_12, R.string.chasing_dynamic_mode_string_13, R.string.chasing_dynamic_mode_string_14, R.string.chasing_dynamic_mode_string_15,
            R.string.chasing_dynamic_mode_string_16, R.string.chasing_dynamic_mode_string_17, R.string.chasing_dynamic_mode_string_18, R.string.chasing_dynamic_mode_string_19, R.string.chasing_dynamic_mode_string_20,
            R.string.chasing_dynamic_mode_string_21, R.string.chasing_dynamic_mode_string_22, R.string.chasing_dynamic_mode_string_23, R.string.chasing_dynamic_mode_string_24, R.string.chasing_dynamic_mode_string_25,
            R.string.chasing_dynamic_mode_string_26, R.string.chasing_dynamic_mode_string_27, R.string.chasing_dynamic_mode_string_28, R.string.chasing_dynamic_mode_string_29, R.string.chasing_dynamic_mode_string_30,
            R.string.chasing_dynamic_mode_string_31, R.string.chasing_dynamic_mode_string_32, R.string.chasing_dynamic_mode_string_33, R.string.chasing_dynamic_mode_string_34, R.string.chasing_dynamic_mode_string_35,
            R.string.chasing_dynamic_mode_string_36, R.string.chasing_dynamic_mode_string_37, R.string.chasing_dynamic_mode_string_38, R.string.chasing_dynamic_mode_string_39, R.string.chasing_dynamic_mode_string_40,
            R.string.chasing_dynamic_mode_string_41, R.string.chasing_dynamic_mode_string_42, R.string.chasing_dynamic_mode_string_43, R.string.chasing_dynamic_mode_string_44, R.string.chasing_dynamic_mode_string_45,
            R.string.chasing_dynamic_mode_string_46, R.string.chasing_dynamic_mode_string_47, R.string.chasing_dynamic_mode_string_48, R.string.chasing_dynamic_mode_string_49, R.string.chasing_dynamic_mode_string_50,
            R.string.chasing_dynamic_mode_string_51, R.string.chasing_dynamic_mode_string_52, R.string.chasing_dynamic_mode_string_53, R.string.chasing_dynamic_mode_string_54, R.string.chasing_dynamic_mode_string_55,
            R.string.chasing_dynamic_mode_string_56, R.string.chasing_dynamic_mode_string_57, R.string.chasing_dynamic_mode_string_58, R.string.chasing_dynamic_mode_string_59, R.string.chasing_dynamic_mode_string_60,
            R.string.chasing_dynamic_mode_string_61, R.string.chasing_dynamic_mode_string_62, R.string.chasing_dynamic_mode_string_63, R.string.chasing_dynamic_mode_string_64, R.string.chasing_dynamic_mode_string_65,
            R.string.chasing_dynamic_mode_string_66, R.string.chasing_dynamic_mode_string_67, R.string.chasing_dynamic_mode_string_68, R.string.chasing_dynamic_mode_string_69, R.string.chasing_dynamic_mode_string_70,
            R.string.chasing_dynamic_mode_string_71, R.string.chasing_dynamic_mode_string_72, R.string.chasing_dynamic_mode_string_73, R.string.chasing_dynamic_mode_string_74, R.string.chasing_dynamic_mode_string_75,
            R.string.chasing_dynamic_mode_string_76, R.string.chasing_dynamic_mode_string_77, R.string.chasing_dynamic_mode_string_78, R.string.chasing_dynamic_mode_string_79, R.string.chasing_dynamic_mode_string_80,
            R.string.chasing_dynamic_mode_string_81, R.string.chasing_dynamic_mode_string_82, R.string.chasing_dynamic_mode_string_83, R.string.chasing_dynamic_mode_string_84, R.string.chasing_dynamic_mode_string_85,
            R.string.chasing_dynamic_mode_string_86, R.string.chasing_dynamic_mode_string_87, R.string.chasing_dynamic_mode_string_88, R.string.chasing_dynamic_mode_string_89, R.string.chasing_dynamic_mode_string_90,
            R.string.chasing_dynamic_mode_string_91, R.string.chasing_dynamic_mode_string_92, R.string.chasing_dynamic_mode_string_93, R.string.chasing_dynamic_mode_string_94, R.string.chasing_dynamic_mode_string_95,
            R.string.chasing_dynamic_mode_string_96, R.string.chasing_dynamic_mode_string_97, R.string.chasing_dynamic_mode_string_98, R.string.chasing_dynamic_mode_string_99,
    };

    /**
     * The eight M10 effect icons. Index i pairs with mM10ModeTextStr[i], and the index itself
     * becomes the mode byte in sendToneData, so reordering the array changes which effect a tap
     * selects.
     */
    private Integer[] mM10ModeImageId = {R.drawable.m10_fade_in_out_blank, R.drawable.m10_fade_in_out, R.drawable.m10_on_off_half, R.drawable.m10_on_off_2to1,
            R.drawable.m10_on_off_1to2, R.drawable.m10_sos, R.drawable.m10_short_flash, R.drawable.m10_flame};
    private Integer[] mM10ModeTextStr = {R.string.m10_dynamic_mode_string_1, R.string.m10_dynamic_mode_string_2, R.string.m10_dynamic_mode_string_3, R.string.m10_dynamic_mode_string_4,
            R.string.m10_dynamic_mode_string_5, R.string.m10_dynamic_mode_string_6, R.string.m10_dynamic_mode_string_7, R.string.m10_dynamic_mode_string_8};


    /**
     * Dynamic Mode  image res
     */
    private Integer[] mModeImageId = {
            R.drawable.whole_color_smooth, R.drawable.rgb_fade, R.drawable.seven_color_fade, R.drawable.red_fade, R.drawable.yellow_fade,
            R.drawable.green_fade, R.drawable.cyan_fade, R.drawable.blue_fade, R.drawable.purple_fade, R.drawable.white_fade,
            R.drawable.red_yellow_smooth, R.drawable.red_green_smooth, R.drawable.red_purple_smooth, R.drawable.red_blue_smooth, R.drawable.green_yellow_smooth,
            R.drawable.green_cyan_smooth, R.drawable.green_blue_smooth, R.drawable.blue_cyan_smooth, R.drawable.blue_purple_smooth, R.drawable.red_white_smooth,
            R.drawable.yellow_white_smooth, R.drawable.green_white_smooth, R.drawable.cyan_white_smooth, R.drawable.blue_white_smooth, R.drawable.purple_white_smooth,
            R.drawable.rgb_jump, R.drawable.six_color_jump, R.drawable.rgb_flash, R.drawable.red_flash, R.drawable.yellow_flash,
            R.drawable.green_flash, R.drawable.cyan_flash, R.drawable.blue_flash, R.drawable.purple_flash, R.drawable.white_flash,
            R.drawable.red_short_flash, R.drawable.yellow_short_flash, R.drawable.green_short_flash, R.drawable.cyan_short_flash,
            R.drawable.blue_short_flash, R.drawable.purple_short_flash, R.drawable.white_short_flash,
    };
    /**
     * Dynamic Mode text
     */
    private Integer[] mModeTextStr = {R.string.dynamic_mode_string_1, R.string.dynamic_mode_string_2, R.string.dynamic_mode_string_3, R.string.dynamic_mode_string_4, R.string.dynamic_mode_string_5,
            R.string.dynamic_mode_string_6, R.string.dynamic_mode_string_7, R.string.dynamic_mode_string_8, R.string.dynamic_mode_string_9, R.string.dynamic_mode_string_10,
            R.string.dynamic_mode_string_11, R.string.dynamic_mode_string_12, R.string.dynamic_mode_string_13, R.string.dynamic_mode_string_14, R.string.dynamic_mode_string_15,
            R.string.dynamic_mode_string_16, R.string.dynamic_mode_string_17, R.string.dynamic_mode_string_18, R.string.dynamic_mode_string_19, R.string.dynamic_mode_string_20,
            R.string.dynamic_mode_string_21, R.string.dynamic_mode_string_22, R.string.dynamic_mode_string_23, R.string.dynamic_mode_string_24, R.string.dynamic_mode_string_25,
            R.string.dynamic_mode_string_26, R.string.dynamic_mode_string_27, R.string.dynamic_mode_string_28, R.string.dynamic_mode_string_29, R.string.dynamic_mode_string_30,
            R.string.dynamic_mode_string_31, R.string.dynamic_mode_string_32, R.string.dynamic_mode_string_33, R.string.dynamic_mode_string_34, R.string.dynamic_mode_string_35,
            R.string.dynamic_mode_string_36, R.string.dynamic_mode_string_37, R.string.dynamic_mode_string_38, R.string.dynamic_mode_string_39, R.string.dynamic_mode_string_40,
            R.string.dynamic_mode_string_41, R.string.dynamic_mode_string_42
    };

    private Integer[] mModeTextStr_OnOff = {R.string.onoff_dynamic_mode_string_1, R.string.onoff_dynamic_mode_string_2, R.string.onoff_dynamic_mode_string_3, R.string.onoff_dynamic_mode_string_4,
            R.string.onoff_dynamic_mode_string_5,
            R.string.onoff_dynamic_mode_string_6, R.string.onoff_dynamic_mode_string_7, R.string.onoff_dynamic_mode_string_8, R.string.onoff_dynamic_mode_string_9, R.string.onoff_dynamic_mode_string_10,
            R.string.onoff_dynamic_mode_string_11, R.string.onoff_dynamic_mode_string_12, R.string.onoff_dynamic_mode_string_13, R.string.onoff_dynamic_mode_string_14, R.string.onoff_dynamic_mode_string_15,
            R.string.onoff_dynamic_mode_string_16, R.string.onoff_dynamic_mode_string_17, R.string.onoff_dynamic_mode_string_18, R.string.onoff_dynamic_mode_string_19, R.string.onoff_dynamic_mode_string_20,
            R.string.onoff_dynamic_mode_string_21, R.string.onoff_dynamic_mode_string_22, R.string.onoff_dynamic_mode_string_23, R.string.onoff_dynamic_mode_string_24, R.string.onoff_dynamic_mode_string_25,
            R.string.onoff_dynamic_mode_string_26, R.string.onoff_dynamic_mode_string_27, R.string.onoff_dynamic_mode_string_28, R.string.onoff_dynamic_mode_string_29, R.string.onoff_dynamic_mode_string_30,
            R.string.onoff_dynamic_mode_string_31, R.string.onoff_dynamic_mode_string_32, R.string.onoff_dynamic_mode_string_33, R.string.onoff_dynamic_mode_string_34, R.string.onoff_dynamic_mode_string_35,
            R.string.onoff_dynamic_mode_string_36, R.string.onoff_dynamic_mode_string_37, R.string.onoff_dynamic_mode_string_38, R.string.onoff_dynamic_mode_string_39, R.string.onoff_dynamic_mode_string_40,
            R.string.onoff_dynamic_mode_string_41, R.string.onoff_dynamic_mode_string_42
    };


    /**
     * Row models for the effect list. initListView fills it from the active tables, and the click
     * handler and setcurrentSelectionBG set isChoose on exactly one entry before handing this same
     * list to adapter.notifyDataSetChanged.
     */
    private List<DynamicColor> colors = new ArrayList<>();
    /**
     * Created in initListView. It must exist before setcurrentSelectionBG runs, which is why init
     * is called before getCurrentPosition.
     */
    DynamicColorAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false, because the fragment manager adds the
        // returned view to the container itself.
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        // The version is read before initFindViewById, because init and initListView branch on it
        // while building the list.
        version = TelinkLightApplication.version;
        initFindViewById(view);
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment becomes visible again, the group tabs are re-evaluated, because groups
        // may have gained or lost lights while it was hidden.
        if (hidden == false) {
            initRadioButtonColor();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * 保存当前滑动条
     */
    private void saveCurrentSpeed() {
        // Stores the bar's current progress, not mCurrentSpeed, under the key of the address
        // selected at the time of the call.
        SharePreferenceUtils.putInt(getActivity(), currentAddress + CURRENT_SPEED, mSeekBarSpeed.getProgress());
    }

    /**
     * 获取上次保存的滑动条的值
     */

    private void getCurrentSpeed() {
        // When nothing is saved for this address, the default is 0x63, which is 99 and matches the
        // initial mCurrentSpeed. Calling setProgress fires onProgressChanged if the value changes,
        // which refreshes both speed labels.
        int lastSpeed = SharePreferenceUtils.getInt(getActivity(), currentAddress + CURRENT_SPEED, 0x63);
        if (mSeekBarSpeed != null)
            mSeekBarSpeed.setProgress(lastSpeed);

    }


    /**
     * 保存当前位置
     */
    private void saveCurrentPosition() {
        // Saves mCurrentMode, so callers must assign the new index before calling this, as the
        // click handlers and onActivityResult do.
        SharePreferenceUtils.putInt(getActivity(), currentAddress + CURRENT_POS, mCurrentMode);
    }

    /**
     * 获取上次保存的位置
     */

    private void getCurrentPosition() {
        // Restores the index for the current address, defaulting to 0. It then marks that row as
        // chosen and scrolls the list to it, so adapter and m_ListView must already be set up.
        mCurrentMode = SharePreferenceUtils.getInt(getActivity(), currentAddress + CURRENT_POS, 0);
        setcurrentSelectionBG(mCurrentMode);
        m_ListView.setSelection(mCurrentMode);
    }


    /**
     * 控件初始化
     */
    private void init() {
        // Only the first light in the global list decides the starting power state. With a null or
        // empty list, isPowerOn keeps its previous value, false on first use.
        List<Light> lights = Lights.getInstance().get();
        if (lights != null && !lights.isEmpty()) {
            Light light = lights.get(0);
            if (light.status.equals(ConnectionStatus.ON)) {
                isPowerOn = true;
            } else {
                isPowerOn = false;
            }
        }
        // 生成动态数组,加入数据
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        //use different material
        if (version == ParamTone.VERSION_M10) {
            for (int i = 0; i < mM10ModeImageId.length; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemImage", mM10ModeImageId[i]);// 添加图像资源的ID
                map.put("ItemText", getString(mM10ModeTextStr[i]));// 按序号做ItemText
                listItem.add(map);
            }
        } else {
            for (int i = 0; i < mModeImageId.length; i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemImage", mModeImageId[i]);// 添加图像资源的ID
                map.put("ItemText", getString(mModeTextStr[i]));// 按序号做ItemText
                listItem.add(map);
            }
        }
        // The rows actually shown come from initListView, which fills colors from the same
        // version-selected tables.
        initListView();
    }

    private void initListView() {
        // The adapter is built around the colors list before the list is filled. Rows are appended
        // afterwards and attached to m_ListView with setAdapter.
        adapter = new DynamicColorAdapter(getActivity(), colors);

        // Both branches do the same work with different tables. The handler in each branch closes
        // over that branch's image array, so a tapped position is always looked up in the table
        // the list was built from.
        if (version == ParamTone.VERSION_M10) {
            for (int i = 0; i < mM10ModeImageId.length; i++) {
                DynamicColor color = new DynamicColor();
                color.srcID = mM10ModeImageId[i];
                color.text = getString(mM10ModeTextStr[i]);
                colors.add(color);
            }
            m_ListView.setAdapter(adapter);
            m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Takes the speed from the bar so the command sent below carries the speed the
                    // user currently sees.
                    mCurrentSpeed = mSeekBarSpeed.getProgress();
                    // 更改按钮资源显示
                    mCurrentMode = position;
                    // mCurrentMode is assigned just before this. It has to precede sendToneData
                    // and saveCurrentPosition, since both read the field rather than the position
                    // argument.
                    mModeShowButton.setImageResource(mM10ModeImageId[position]);
                    sendToneData();
                    saveCurrentPosition();

                    // Clears every other row and marks the tapped one, so exactly one row is
                    // highlighted, then redraws through the adapter.
                    for (int i = 0; i < colors.size(); i++) {
                        DynamicColor color = colors.get(i);
                        if (i == position) {
                            color.isChoose = true;
                        } else {
                            color.isChoose = false;
                        }
                    }
                    adapter.notifyDataSetChanged(colors);
                }

            });
        } else {
            //初始化数据
            for (int i = 0; i < mModeImageId.length; i++) {
                DynamicColor color = new DynamicColor();
                color.srcID = mModeImageId[i];
                color.text = getString(mModeTextStr[i]);
                colors.add(color);
            }
            m_ListView.setAdapter(adapter);
            // This handler matches the M10 one above but indexes mModeImageId; for example,
            // tapping position 3 shows mModeImageId[3] and sends mode byte 3.
            m_ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    mCurrentSpeed = mSeekBarSpeed.getProgress();
                    // 更改按钮资源显示
                    mCurrentMode = position;
                    mModeShowButton.setImageResource(mModeImageId[position]);
                    sendToneData();
                    saveCurrentPosition();

                    for (int i = 0; i < colors.size(); i++) {
                        DynamicColor color = colors.get(i);
                        if (i == position) {
                            color.isChoose = true;
                        } else {
                            color.isChoose = false;
                        }
                    }
                    adapter.notifyDataSetChanged(colors);
                }

            });
        }
    }

    /**
     * Does nothing if the fragment is not attached, because getResources would fail without an
     * activity.
     */
    public void initPowerColor() {
        if (isAdded()) {
            // getGroupStatus is evaluated up to twice, recounting the group's lights each time.
            // For HANG only the colour changes, and isPowerOn keeps its previous value.
            if (getGroupStatus().equals(Group.ConnectionStatus.ON)) {
                isPowerOn = true;
                mDynPower.setBackgroundColor(getResources().getColor(R.color.power_on));
            } else if (getGroupStatus().equals(Group.ConnectionStatus.OFF)) {
                mDynPower.setBackgroundColor(getResources().getColor(R.color.power_off));
                isPowerOn = false;
            } else {
                mDynPower.setBackgroundColor(getResources().getColor(R.color.power_hang));
            }
        }
    }

    /**
     * Aggregates the status of the lights in the group at currentAddress into one value. A missing
     * group or an empty group gives HANG.
     */
    private Group.ConnectionStatus getGroupStatus() {
        Group group = Groups.getInstance().getByMeshAddress(currentAddress);
        if (group != null) {
            List<Light> lights = group.getLights();
            int on = 0;  //开灯的数目
            int off = 0; //关灯的数目
            int dropped = 0; //掉灯的数目
            for (Light light : lights) {
                // Null lights or lights with a null status are not counted, but they still add to
                // lights.size(). For example, [ON, null] gives on=1 against a size of 2, so
                // neither check below matches and the result is HANG.
                if (light != null && light.status != null) {
                    if (light.status.equals(ConnectionStatus.OFF)) {
                        off++;
                    } else if (light.status.equals(ConnectionStatus.ON)) {
                        on++;
                    } else {
                        dropped++;
                    }
                }
            }
            //组内没有灯
            if (lights.isEmpty()) {
                return Group.ConnectionStatus.HANG;
            }

            //没有关着的灯
            if (on + dropped == lights.size()) {
                return Group.ConnectionStatus.ON;
            }
            if (off + dropped == lights.size()) {
                return Group.ConnectionStatus.OFF;
            }
            return Group.ConnectionStatus.HANG;
        } else {
            return Group.ConnectionStatus.HANG;
        }
    }

    /**
     * The mesh address that commands and saved preferences refer to. The tab listener sets it to
     * ALL or one of GROUP_1..GROUP_4, and sendToneData, onClick and the preference keys all read
     * it.
     */
    private int currentAddress = ParamTone.ALL;
    private RadioGroup change_address;
    private RadioButton group_all, group_1, group_2, group_3, group_4;

    /**
     * Restyles the five tabs after a selection change. A checked tab gets the checked background
     * with black text. group_all has no disabled branch, while group_1..group_4 show the disabled
     * style when setEnabled(false) was applied by initRadioButtonColor.
     */
    private void changeTabBg() {
        if (group_all.isChecked()) {
            group_all.setBackgroundResource(R.drawable.radio_check_bg);
            group_all.setTextColor(getResources().getColor(R.color.black));
        } else {
            group_all.setBackgroundResource(R.drawable.radio_uncheck_bg);
            group_all.setTextColor(getResources().getColor(R.color.white));
        }

        if (group_1.isChecked()) {
            group_1.setBackgroundResource(R.drawable.radio_check_bg);
            group_1.setTextColor(getResources().getColor(R.color.black));
        } else {
            if (group_1.isEnabled()) {
                group_1.setBackgroundResource(R.drawable.radio_uncheck_bg);
                group_1.setTextColor(getResources().getColor(R.color.white));
            } else {
                group_1.setBackgroundResource(R.drawable.radio_disable_bg);
                group_1.setTextColor(getResources().getColor(R.color.disable_textcolor));
            }
        }

        if (group_2.isChecked()) {
            group_2.setBackgroundResource(R.drawable.radio_check_bg);
            group_2.setTextColor(getResources().getColor(R.color.black));
        } else {
            if (group_2.isEnabled()) {
                group_2.setBackgroundResource(R.drawable.radio_uncheck_bg);
                group_2.setTextColor(getResources().getColor(R.color.white));
            } else {
                group_2.setBackgroundResource(R.drawable.radio_disable_bg);
                group_2.setTextColor(getResources().getColor(R.color.disable_textcolor));
            }
        }

        if (group_3.isChecked()) {
            group_3.setBackgroundResource(R.drawable.radio_check_bg);
            group_3.setTextColor(getResources().getColor(R.color.black));
        } else {
            if (group_3.isEnabled()) {
                group_3.setBackgroundResource(R.drawable.radio_uncheck_bg);
                group_3.setTextColor(getResources().getColor(R.color.white));
            } else {
                group_3.setBackgroundResource(R.drawable.radio_disable_bg);
                group_3.setTextColor(getResources().getColor(R.color.disable_textcolor));
            }
        }
        if (group_4.isChecked()) {
            group_4.setBackgroundResource(R.drawable.radio_check_bg);
            group_4.setTextColor(getResources().getColor(R.color.black));
        } else {
            if (group_4.isEnabled()) {
                group_4.setBackgroundResource(R.drawable.radio_uncheck_bg);
                group_4.setTextColor(getResources().getColor(R.color.white));
            } else {
                group_4.setBackgroundResource(R.drawable.radio_disable_bg);
                group_4.setTextColor(getResources().getColor(R.color.disable_textcolor));
            }
        }
    }

    /**
     * Enables group_1..group_4 only if the matching group holds at least one light. A tab with no
     * matching entry in Groups keeps whatever enabled state and background it already had.
     */
    public void initRadioButtonColor() {
        if (isAdded()) {
            List<Group> groupList = Groups.getInstance().get();
            for (Group group : groupList) {
                if (group != null) {
                    // Masking with 0xFFFF compares only the low 16 bits of meshAddress, so higher
                    // bits do not stop a group from matching its constant.
                    if ((group.meshAddress & 0xFFFF) == ParamTone.GROUP_1) {
                        if (group.getLights().size() > 0) {
                            if (group_1.isChecked()) {
                                group_1.setBackgroundResource(R.drawable.radio_check_bg);
                            } else {
                                group_1.setBackgroundResource(R.drawable.radio_uncheck_bg);
                            }
                            group_1.setEnabled(true);
                        } else {
                            group_1.setBackgroundResource(R.drawable.radio_disable_bg);
                            group_1.setEnabled(false);
                        }
                    } else if ((group.meshAddress & 0xFFFF) == ParamTone.GROUP_2) {
                        if (group.getLights().size() > 0) {
                            if (group_2.isChecked()) {
                                group_2.setBackgroundResource(R.drawable.radio_check_bg);
                            } else {
                                group_2.setBackgroundResource(R.drawable.radio_uncheck_bg);
                            }
                            group_2.setEnabled(true);
                        } else {
                            group_2.setBackgroundResource(R.drawable.radio_disable_bg);
                            group_2.setEnabled(false);
                        }

                    } else if ((group.meshAddress & 0xFFFF) == ParamTone.GROUP_3) {
                        if (group.getLights().size() > 0) {
                            if (group_3.isChecked()) {
                                group_3.setBackgroundResource(R.drawable.radio_check_bg);
                            } else {
                                group_3.setBackgroundResource(R.drawable.radio_uncheck_bg);
                            }
                            group_3.setEnabled(true);
                        } else {
                            group_3.setBackgroundResource(R.drawable.radio_disable_bg);
                            group_3.setEnabled(false);
                        }
                    } else if ((group.meshAddress & 0xFFFF) == ParamTone.GROUP_4) {
                        if (group.getLights().size() > 0) {
                            if (group_4.isChecked()) {
                                group_4.setBackgroundResource(R.drawable.radio_check_bg);
                            } else {
                                group_4.setBackgroundResource(R.drawable.radio_uncheck_bg);
                            }
                            group_4.setEnabled(true);
                        } else {
                            group_4.setBackgroundResource(R.drawable.radio_disable_bg);
                            group_4.setEnabled(false);
                        }
                    }
                }
            }
        }
    }


    /**
     * Binding order matters here. The list and adapter are built by init before getCurrentPosition
     * uses them, and the seek bar listener is attached before the saved speed is applied.
     */
    private void initFindViewById(View view) {
        mSeekBarSpeed = view.findViewById(R.id.dynamic_seekbar_speed);
        mModeStatusText = view.findViewById(R.id.dynamic_status);
        mModeShowButton = view.findViewById(R.id.dynamic_mode);
        mSpeedShowButton = view.findViewById(R.id.dynamic_speed);
        mDicButton = view.findViewById(R.id.dynamic_Dic);
        mDynPower = view.findViewById(R.id.dynamic_Pow);

        mDicButton.setOnClickListener(this);
        mDynPower.setOnClickListener(this);
        mModeShowButton.setOnClickListener(this);

        change_address = view.findViewById(R.id.change_address);
        group_all = view.findViewById(R.id.group_all);
        group_1 = view.findViewById(R.id.group_1);
        group_2 = view.findViewById(R.id.group_2);
        group_3 = view.findViewById(R.id.group_3);
        group_4 = view.findViewById(R.id.group_4);
        // On each tab change this restores the state saved for the new address: tab styles, power
        // colour, selected row, and speed. It then shows the restored effect's icon without
        // sending any command.
        change_address.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.group_all:
                        currentAddress = ParamTone.ALL;
                        break;
                    case R.id.group_1:
                        currentAddress = ParamTone.GROUP_1;
                        break;
                    case R.id.group_2:
                        currentAddress = ParamTone.GROUP_2;
                        break;
                    case R.id.group_3:
                        currentAddress = ParamTone.GROUP_3;
                        break;
                    case R.id.group_4:
                        currentAddress = ParamTone.GROUP_4;
                        break;
                }
                changeTabBg();
                initPowerColor();
                getCurrentPosition();
                getCurrentSpeed();
                // mCurrentSpeed is resynced from the bar because getCurrentSpeed sets only the
                // bar, while onClickOpenDictionary and onItemClick read the field or the bar.
                mCurrentSpeed = mSeekBarSpeed.getProgress();
                // Chooses the icon table with the same version test used elsewhere and indexes it
                // with the just-restored mode.
                mModeShowButton.setImageResource((version == ParamTone.VERSION_M10 ? mM10ModeImageId : mModeImageId)[mCurrentMode]);
            }
        });
        // Runs before the list exists. It touches only the radio buttons, so it does not depend on
        // m_ListView or the adapter.
        initRadioButtonColor();
        m_ListView = view.findViewById(R.id.dynamic_list);
        // Must come before getCurrentPosition on the next lines, because that method calls
        // setcurrentSelectionBG, which uses adapter and colors, and also calls
        // m_ListView.setSelection.
        init();
        initPowerColor();
        getCurrentPosition();

        mSeekBarSpeed.setOnSeekBarChangeListener(this);
        getCurrentSpeed();
        mCurrentSpeed = mSeekBarSpeed.getProgress();
        if (version == ParamTone.VERSION_M10) {
            // The saved index may have been stored while the default 42-entry table was active. A
            // saved 20, for example, is beyond the 8-entry M10 table, so it falls back to 0 before
            // the icon lookup.
            if (mCurrentMode >= mM10ModeImageId.length)
                mCurrentMode = 0;
            mModeShowButton.setImageResource(mM10ModeImageId[mCurrentMode]);
        } else {
            mModeShowButton.setImageResource(mModeImageId[mCurrentMode]);
        }
        // Both labels show the same text: the SpeedStr resource followed by the bar's progress,
        // for example the prefix plus "99" on first start.
        mModeStatusText.setText(getResources().getText(R.string.SpeedStr) + Integer.toString(mSeekBarSpeed.getProgress()));
        mSpeedShowButton.setText(getResources().getText(R.string.SpeedStr) + Integer.toString(mSeekBarSpeed.getProgress()));

    }

    /**
     * 设置被选中的listItem背景色
     */
    private void setcurrentSelectionBG(int selectedIndex) {
        // Marks only selectedIndex as chosen. An index outside the list leaves every row unchosen,
        // and the adapter is notified either way.
        for (int i = 0; i < colors.size(); i++) {
            DynamicColor color = colors.get(i);

            if (i == selectedIndex) {
                color.isChoose = true;
            } else {
                color.isChoose = false;
            }
        }

        adapter.notifyDataSetChanged(colors);
    }

    /**
     * Opens DynamicDicActivity for a result. isOpenForSave is true when the mode icon was tapped
     * and false for the dictionary button; it goes in the extras along with the tip code 2 or 1.
     */
    private void onClickOpenDictionary(boolean isOpenForSave) {

        Intent intent = new Intent();

        intent.setClass(getActivity(), DynamicDicActivity.class);

        Bundle bl = new Bundle();
        bl.putBoolean(getString(R.string.trans_NeedSave), isOpenForSave);
        bl.putBoolean(getString(R.string.trans_IfStaticMode), false);
        // The extras carry the target address, the current mode and speed, and the on-screen
        // positions of both buttons. Keys are string resources, so the receiving activity must
        // read them with the same resource strings.
        bl.putInt(getString(R.string.trans_meshaddress), currentAddress);
        if (isOpenForSave) {
            bl.putInt(getString(R.string.trans_display_tips), 2);
        } else {
            bl.putInt(getString(R.string.trans_display_tips), 1);
        }
        bl.putInt(getString(R.string.trans_Mode_Index), mCurrentMode);
        bl.putInt(getString(R.string.trans_Speed_Index), mCurrentSpeed);
        // getLocationOnScreen fills index 0 with x and index 1 with y. The same array is reused
        // for the second button, which is only safe because the first pair has already been copied
        // into the bundle.
        int[] locations = new int[2];
        mModeShowButton.getLocationOnScreen(locations);
        bl.putInt(getString(R.string.trans_current_btn_x), locations[0]);
        bl.putInt(getString(R.string.trans_current_btn_y), locations[1]);

        mDicButton.getLocationOnScreen(locations);
        bl.putInt(getString(R.string.trans_dic_btn_x), locations[0]);
        bl.putInt(getString(R.string.trans_dic_btn_y), locations[1]);

        // Passes the width from the layout params, which is the declared width value rather than a
        // measured pixel width.
        bl.putInt(getString(R.string.trans_btn_width), mModeShowButton.getLayoutParams().width);

        intent.putExtras(bl);
        startActivityForResult(intent, 	dicDynRequestCode);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled or failed result leaves all state unchanged. The request code is checked
        // only after this.
        if (resultCode != getActivity().RESULT_OK)
            return;

        if (dicDynRequestCode == requestCode) {

            Bundle bl = intent.getExtras();

            // Both values are read with getInt, which returns 0 when a key is absent. mCurrentMode
            // then indexes the version-selected icon table directly.
            mCurrentMode = bl.getInt(getString(R.string.trans_Mode_Index));
            mCurrentSpeed = bl.getInt(getString(R.string.trans_Speed_Index));

            // setProgress here only triggers onProgressChanged, not onStopTrackingTouch, so this
            // method updates and saves the values but never calls sendToneData.
            mSeekBarSpeed.setProgress(mCurrentSpeed);
            mModeStatusText.setText(getResources().getText(R.string.SpeedStr) + Integer.toString(mCurrentSpeed));

            mSpeedShowButton.setText(getResources().getText(R.string.SpeedStr) + Integer.toString(mCurrentSpeed));

            if (version == ParamTone.VERSION_M10) {
                mModeShowButton.setImageResource(mM10ModeImageId[mCurrentMode]);
            } else {
                mModeShowButton.setImageResource(mModeImageId[mCurrentMode]);
            }

            // The selection, highlight and saved values are all updated for the address that is
            // current when the result arrives.
            m_ListView.setSelection(mCurrentMode);
            setcurrentSelectionBG(mCurrentMode);
            saveCurrentPosition();
            saveCurrentSpeed();
        }
    }


    /**
     * SeekBar Change haddle
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Fires on both user drags and programmatic setProgress calls. It only refreshes the two
        // labels; the speed field and the device are not touched until the drag ends.
        if (seekBar == mSeekBarSpeed) {
            mModeStatusText.setText(getResources().getText(R.string.SpeedStr) + Integer.toString(seekBar.getProgress()));
            mSpeedShowButton.setText(getResources().getText(R.string.SpeedStr) + Integer.toString(seekBar.getProgress()));
        }

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Only on release is the new speed stored in mCurrentSpeed and saved for the current
        // address.
        if (seekBar == mSeekBarSpeed) {
            mModeStatusText.setText(getResources().getText(R.string.SpeedStr) + Integer.toString(seekBar.getProgress()));

            mCurrentSpeed = seekBar.getProgress();

            Log.v("mSeekBarSpeed", "ChangeA");
            saveCurrentSpeed();
        }
        // The command is sent after the if block, so it goes out whenever any seek bar with this
        // listener is released. It carries the mode already in mCurrentMode with the new speed.
        sendToneData();
    }


    /**
     * Builds a six-byte parameter block and sends it without waiting for a reply to
     * currentAddress, using ParamTone.bleOpcode.
     */
    private void sendToneData() {

        // The casts keep only the low 8 bits. Mode 41 and speed 99 pass through unchanged, while a
        // value such as 200 would become the byte -56, which has the same bit pattern 0xC8.
        byte mode = (byte) mCurrentMode;
        byte speed = (byte) mCurrentSpeed;

        // Byte order: the special-command marker, the set-mode sub-command, mode, speed, the
        // application's current white value cast to a byte, and a trailing 0xFF.
        byte[] params = new byte[]{ParamTone.bleSpecialCmd, ParamTone.bleSpecialCmd_SetMode, mode, speed, (byte) ((TelinkLightApplication) (getActivity().getApplication())).getWhiteValue(), (byte) 0xFF};
        TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleOpcode, currentAddress, params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dynamic_Dic:
                onClickOpenDictionary(false);
                break;
            case R.id.dynamic_mode:
                onClickOpenDictionary(true);
                break;
            case R.id.dynamic_Pow:
                // The button colour is changed as soon as the command is sent, without waiting for
                // any response. Each command is three bytes: the on or off code followed by two
                // zeros, sent to currentAddress.
                if (isPowerOn) {
                    mDynPower.setBackgroundColor(getResources().getColor(R.color.power_off));
                    TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleOpcode_SetOnOff, currentAddress, new byte[]{ParamTone.bleOpcode_SetOnOff_Off, 0, 0});
                } else {
                    mDynPower.setBackgroundColor(getResources().getColor(R.color.power_on));
                    TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleOpcode_SetOnOff, currentAddress, new byte[]{ParamTone.bleOpcode_SetOnOff_On, 0, 0});
                }
                // Flipped after sending, so the next tap sends the opposite command even if the
                // device did not act on this one, until initPowerColor reads the group status
                // again.
                isPowerOn = !isPowerOn;
                break;
        }
    }

    @Override
    public void onStop() {

        super.onStop();
    }
}
