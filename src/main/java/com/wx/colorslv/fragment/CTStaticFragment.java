/*
 * Lets the user set brightness and, on M20 hardware, a colour temperature step for one mesh
 * address: all lights or one of four groups, picked with radio buttons. Each slider move or
 * percent button sends a command through TelinkLightService. The slider positions and a preview
 * colour are saved to shared preferences under keys prefixed with the address. Changing the
 * address reloads those values, refreshes the tab backgrounds and the power button colour, and
 * redraws the sliders. The colour buttons open DynamicDicActivity with the current values and
 * on-screen button positions, and the values it returns are read back in onActivityResult. The
 * global version number picks between brightness-only (M10) and brightness plus temperature (M20)
 * handling.
 */
package com.wx.colorslv.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telink.bluetooth.light.ConnectionStatus;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.activity.CTMainActivity;
import com.wx.colorslv.activity.DynamicDicActivity;
import com.wx.colorslv.common.DualColorData;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.model.Group;
import com.wx.colorslv.model.Groups;
import com.wx.colorslv.model.Light;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.SaveData;
import com.wx.colorslv.util.SharePreferenceUtils;

import java.util.List;

public class CTStaticFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Has the same value as Activity.RESULT_OK, so onActivityResult only accepts results the
     * dictionary activity reports as successful.
     */
    public final static int RESULT_OK = -1;

    /**
     * Request code passed to startActivityForResult in onClickOpenDictionary and checked again in
     * onActivityResult.
     */
    private final int dicRequestCode = 0x1001;
    private final int rgbIndicatorRequestCode = 0x1002;

    /**
     * Initialised with the host activity in init(), before any view is looked up.
     */
    private SaveData mSaveData = new SaveData();
    /**
     * Copied from TelinkLightApplication.version in onCreateView; every version branch below
     * compares against ParamTone.VERSION_M10 or VERSION_M20.
     */
    private int version = 0x00;
    /**
     * Chooses between the off and on command when the power button is tapped; it is flipped after
     * each tap and reset only when initPowerColor finds a definite ON or OFF state.
     */
    private boolean isPowerOn = false;

    //CoolColor
    private SeekBar mSeekBrightCool;
    private TextView mBrightTextCool;
    /**
     * Brightness as raw slider progress, 0 to 255; it is also the byte sent to the light.
     */
    int mCurrentBrightCool = 0;
    //WarmColor
    private SeekBar mSeekWarmCool;
    private TextView mWarmTextCool;
    /**
     * On M20 this holds the slider progress divided by 20, used as an index into the DualColorData
     * tables; in other cases it can hold the raw progress.
     */
    int mCurrentWarmCool = 0;

    //dictionary
    private ImageView static_Pow;
    private ImageView static_Dic;
    private ImageView static_Color;
    private ImageView m_colorBack;
    /**
     * Preview colour painted on m_colorBack and saved per address.
     */
    private int mCurrentColor;

    //percentage
    private TextView mPercent100, mPercent75, mPercent50, mPercent25, mPercent10, mPercent5;

    //radioGroup button
    private RadioButton group_1, group_2, group_3, group_all, group_4;
    private RadioGroup change_address;
    /**
     * Mesh address that every command, preference key and dictionary request uses; it is changed
     * only by the radio group listener.
     */
    private int currentAddress = ParamTone.ALL;

    /**
     * Suffixes joined to String.valueOf(currentAddress), so each address keeps its own colour,
     * brightness and warm entries.
     */
    private final String CURRENT_COLOR = "current_color";
    private final String CURRENT_PROGRESS = "current_progress";
    private final String CURRENT_WARM_PROGRESS = "current_warm_progress";


    public CTStaticFragment() {}

    private StaticFragmentListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The version is read before initFindViewById runs because that method hides the warm
        // controls for M10 and picks how slider values are scaled.
        View view = inflater.inflate(R.layout.fragment_ct_static, container, false);
        version = TelinkLightApplication.version;
        init();
        initFindViewById(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CTMainActivity that implements StaticFragmentListener, otherwise the
        // cast throws ClassCastException.
        setListener((CTMainActivity) context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The group list may have changed while the fragment was hidden, so group buttons are
        // enabled or disabled again each time it is shown.
        if (!hidden)
            initRadioButtonColor();
        super.onHiddenChanged(hidden);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older platforms call only this overload; both overloads store the same host as the
        // listener.
        setListener((CTMainActivity) activity);
    }


    public void setListener(StaticFragmentListener listener) {
        this.listener = listener;
    }

    private void init() {
        // Only the first light in the list decides the starting power state; with a null or empty
        // list isPowerOn keeps false.
        mSaveData.initSaveData(getActivity());
        List<Light> lightList = Lights.getInstance().get();
        if (lightList != null && !lightList.isEmpty()) {
            if (lightList.get(0).status.equals(ConnectionStatus.ON)) {
                isPowerOn = true;
            } else isPowerOn = false;
        }
    }

    private void initFindViewById(View view) {
        static_Pow = view.findViewById(R.id.static_Pow);
        static_Dic = view.findViewById(R.id.static_Dic);
        static_Color = view.findViewById(R.id.static_Color);
        m_colorBack = view.findViewById(R.id.color_back);

        mBrightTextCool = view.findViewById(R.id.static_singlecolor_lable);
        mSeekBrightCool = view.findViewById(R.id.static_singleColor);

        mWarmTextCool = view.findViewById(R.id.static_warmcolor_lable);
        mSeekWarmCool = view.findViewById(R.id.static_warmColor);
        // M10 has no temperature control, so the warm label and slider are hidden but still exist
        // and still get a listener.
        if (version == ParamTone.VERSION_M10) {
            mWarmTextCool.setVisibility(View.INVISIBLE);
            mSeekWarmCool.setVisibility(View.INVISIBLE);
        }

        mPercent100 = view.findViewById(R.id.percent100);
        mPercent75 = view.findViewById(R.id.percent75);
        mPercent50 = view.findViewById(R.id.percent50);
        mPercent25 = view.findViewById(R.id.percent25);
        mPercent10 = view.findViewById(R.id.percent10);
        mPercent5 = view.findViewById(R.id.percent5);

        mPercent100.setOnClickListener(this);
        mPercent75.setOnClickListener(this);
        mPercent50.setOnClickListener(this);
        mPercent25.setOnClickListener(this);
        mPercent10.setOnClickListener(this);
        mPercent5.setOnClickListener(this);

        change_address = view.findViewById(R.id.change_address);
        group_all = view.findViewById(R.id.group_all);
        group_1 = view.findViewById(R.id.group_1);
        group_2 = view.findViewById(R.id.group_2);
        group_3 = view.findViewById(R.id.group_3);
        group_4 = view.findViewById(R.id.group_4);
        // Saved values are restored before the seek-bar listeners are attached, so restoring
        // positions does not go through onProgressChanged and send commands.
        getCurrentProgress();
        mSeekBrightCool.setOnSeekBarChangeListener(this);
        getCurrentWarmProgress();
        mSeekWarmCool.setOnSeekBarChangeListener(this);
        static_Pow.setOnClickListener(this);
        static_Dic.setOnClickListener(this);
        static_Color.setOnClickListener(this);
        getCurrentColor();
        //tab change
        change_address.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
                switch (checkId) {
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
                // Order matters: the values are reloaded for the new address before
                // setContentAndColorShow redraws. Each getter sets the field before moving its
                // slider, so onProgressChanged sees no change and no command is sent.
                changeTabBg();
                initPowerColor();
                getCurrentColor();
                getCurrentProgress();
                getCurrentWarmProgress();
                setContentAndColorShow(true);
            }
        });
        initPowerColor();
        //radio button colors
        initRadioButtonColor();
        //progressBar
        initProgress();
    }

    /**
     * Reads the restored slider positions back into the fields. For M20 the warm progress is
     * divided by 20, e.g. the default 70 gives step 3; in other versions the raw progress stays in
     * mCurrentWarmCool.
     */
    private void initProgress() {
        mCurrentBrightCool = mSeekBrightCool.getProgress();
        // Integer percent of 255, e.g. 128 gives 12800/255 = 50.
        mBrightTextCool.setText(getString(R.string.ct_bulb_brightness, String.valueOf((mCurrentBrightCool * 100) / 255)) + "%");
        mCurrentWarmCool = mSeekWarmCool.getProgress();
        if (version == ParamTone.VERSION_M20) {
            mCurrentWarmCool = mCurrentWarmCool / 20;
        }
        mWarmTextCool.setText(getString(R.string.ct_bulb_ct, String.valueOf(mCurrentWarmCool)));
        setContentAndColorShow(true);
    }

    /**
     * Styles each tab as checked, unchecked or disabled. The all-lights tab has no disabled style,
     * because initRadioButtonColor never disables it.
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
     * Public and guarded by isAdded because getResources and the buttons are only usable while
     * attached. A group button is enabled only when its group has at least one light; a group
     * missing from the list leaves its button as it was.
     */
    public void initRadioButtonColor() {
        if (!isAdded()) return;
        List<Group> groups = Groups.getInstance().get();
        for (Group group : groups) {
            if (null != group) {
                // The mesh address is masked to its low 16 bits before it is compared with the
                // group constants.
                if ((group.meshAddress & 0xffff) == ParamTone.GROUP_1) {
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
                } else if ((group.meshAddress & 0xffff) == ParamTone.GROUP_2) {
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
                } else if ((group.meshAddress & 0xffff) == ParamTone.GROUP_3) {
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
                } else if ((group.meshAddress & 0xffff) == ParamTone.GROUP_4) {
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

    /**
     * isPowerOn is updated only for a definite ON or OFF; for the mixed or unknown case the button
     * gets the third colour and isPowerOn keeps its last value.
     */
    public void initPowerColor() {
        if (!isAdded()) return;
        if (getGroupStatus().equals(Group.ConnectionStatus.ON)) {
            isPowerOn = true;
            static_Pow.setBackgroundColor(getResources().getColor(R.color.power_on));
        } else if (getGroupStatus().equals(Group.ConnectionStatus.OFF)) {
            static_Pow.setBackgroundColor(getResources().getColor(R.color.power_off));
            isPowerOn = false;
        } else {
            static_Pow.setBackgroundColor(getResources().getColor(R.color.power_hang));
        }
    }

    /**
     * Works out one state from the group's lights. Lights that are neither ON nor OFF count toward
     * both totals, and the ON test runs first. For example, 2 on and 1 other out of 3 gives ON,
     * and 1 on and 1 off gives HANG. Lights with a null status are not counted, so the totals can
     * fall short of the size and give HANG. A missing group or an empty list also gives HANG.
     */
    private Group.ConnectionStatus getGroupStatus() {
        Group group = Groups.getInstance().getByMeshAddress(currentAddress);
        if (group != null) {
            List<Light> lightList = group.getLights();
            int offNum = 0, hangNum = 0, onNum = 0;
            for (Light light : lightList) {
                if (light != null) {
                    if (light.status != null) {
                        if (light.status.equals(ConnectionStatus.OFF)) {
                            offNum++;
                        } else if (light.status.equals(ConnectionStatus.ON)) {
                            onNum++;
                        } else {
                            hangNum++;
                        }
                    }
                }
            }
            if (lightList.isEmpty()) {
                return Group.ConnectionStatus.HANG;
            } else {
                if (onNum + hangNum == lightList.size()) {
                    return Group.ConnectionStatus.ON;
                } else if (offNum + hangNum == lightList.size()) {
                    return Group.ConnectionStatus.OFF;
                } else {
                    return Group.ConnectionStatus.HANG;
                }
            }
        } else return Group.ConnectionStatus.HANG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.static_Pow:
                // The button colour is changed straight away, before any reply;
                // sendCommandNoResponse does not wait for the light.
                if (isPowerOn) {
                    static_Pow.setBackgroundColor(getResources().getColor(R.color.power_off));
                    TelinkLightService.Instance().sendCommandNoResponse(
                            ParamTone.bleOpcode_SetOnOff, currentAddress, new byte[]{ParamTone.bleOpcode_SetOnOff_Off, 0x00, 0x00});
                } else {
                    static_Pow.setBackgroundColor(getResources().getColor(R.color.power_on));
                    TelinkLightService.Instance().sendCommandNoResponse(
                            ParamTone.bleOpcode_SetOnOff, currentAddress, new byte[]{ParamTone.bleOpcode_SetOnOff_On, 0x00, 0x00});
                }
                // The listener is told before isPowerOn flips, so during onOff it still holds the
                // state from before the tap.
                if (listener != null)
                    listener.onOff();
                isPowerOn = !isPowerOn;
                break;

            case R.id.static_Dic:
                onClickOpenDictionary(false);
                break;

            case R.id.static_Color:
                onClickOpenDictionary(true);
                break;
            // Each preset is a value out of 255 whose integer percent matches the label: 192 gives
            // 75, 64 gives 25, 26 gives 10 and 13 gives 5.
            case R.id.percent100:
                setBrightnessRatio(255);
                break;
            case R.id.percent75:
                setBrightnessRatio(192);
                break;
            case R.id.percent50:
                setBrightnessRatio(128);
                break;
            case R.id.percent25:
                setBrightnessRatio(64);
                break;
            case R.id.percent10:
                setBrightnessRatio(26);
                break;
            case R.id.percent5:
                setBrightnessRatio(13);
                break;
        }
    }

    private void setBrightnessRatio(int brightness) {
        // When resumed, setProgress fires onProgressChanged, which saves and sends the new value
        // because it differs from the stored field. The field is then set and send() runs again,
        // so a preset can send the same command twice.
        mSeekBrightCool.setProgress(brightness);
        mCurrentBrightCool = brightness;
        send();
    }

    //send brightness and colour temperature index (0xC1 only) to the light, as the dictionary does
    private void send() {
        // The temperature byte is the step index on M20 and 0 otherwise. Brightness 255 is cast to
        // byte, which keeps the bit pattern 0xFF.
        byte ct = (byte) (version == ParamTone.VERSION_M20 ? mCurrentWarmCool : 0);
        TelinkLightService.Instance().sendCommandNoResponse(
                ParamTone.bleOpcode, currentAddress, new byte[]{0x0A, (byte) mCurrentBrightCool, ct, 0, 0, (byte) 0xFF});
    }

    //access colorDictionary
    private void onClickOpenDictionary(boolean isDisplay) {
        // The dictionary receives the target address, a save flag (true only for the colour
        // button) and a tips value of 2 for the colour button or 1 for the dictionary button.
        Intent intent = new Intent();
        intent.setClass(getActivity(), DynamicDicActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putBoolean(getString(R.string.trans_NeedSave), isDisplay);
        mBundle.putBoolean(getString(R.string.trans_IfStaticMode), true);

        mBundle.putInt(getString(R.string.trans_meshaddress), currentAddress);
        if (isDisplay) {
            mBundle.putInt(getString(R.string.trans_display_tips), 2);
        } else {
            mBundle.putInt(getString(R.string.trans_display_tips), 1);
        }

        // M10 sends brightness and colour, M20 adds the temperature step, and other versions send
        // brightness and temperature but no colour.
        if (version == ParamTone.VERSION_M10) {
            mBundle.putInt(getString(R.string.bright_progress), mCurrentBrightCool);
            mBundle.putInt(getString(R.string.trans_CurrentColor), mCurrentColor);
        } else if (version == ParamTone.VERSION_M20) {
            mBundle.putInt(getString(R.string.bright_progress), mCurrentBrightCool);
            mBundle.putInt(getString(R.string.temperature_progress), mCurrentWarmCool);
            mBundle.putInt(getString(R.string.trans_CurrentColor), mCurrentColor);
        } else {
            mBundle.putInt(getString(R.string.bright_progress), mCurrentBrightCool);
            mBundle.putInt(getString(R.string.temperature_progress), mCurrentWarmCool);
        }

        //current button position
        int[] location = new int[2];
        static_Color.getLocationOnScreen(location);
        mBundle.putInt(getString(R.string.trans_current_btn_x), location[0]);
        mBundle.putInt(getString(R.string.trans_current_btn_y), location[1]);

        static_Dic.getLocationOnScreen(location);
        mBundle.putInt(getString(R.string.trans_dic_btn_x), location[0]);
        mBundle.putInt(getString(R.string.trans_dic_btn_y), location[1]);
        // This is the declared layout width, not the measured one, so a MATCH_PARENT or
        // WRAP_CONTENT width arrives as the negative platform constant.
        mBundle.putInt(getString(R.string.trans_btn_width), static_Color.getLayoutParams().width);
        intent.putExtras(mBundle);
        startActivityForResult(intent, dicRequestCode);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Slider changes are ignored unless the fragment is resumed, so programmatic setProgress
        // calls made during creation do not save or send.
        if (!isResumed()) return;
        if (seekBar.equals(mSeekBrightCool)) {
            // Only a real change is handled, which also stops a restore that writes the same value
            // from resending it.
            if (mCurrentBrightCool != progress) {
                mCurrentBrightCool = progress;
                // For M10 and M20 this label is replaced straight away by setContentAndColorShow
                // with the cool-colour text.
                mBrightTextCool.setText(getString(R.string.ct_bulb_brightness, String.valueOf((mCurrentBrightCool * 100) / 255)) + "%");
                saveCurrentProgress();
                setContentAndColorShow(false);
                saveCurrentColor();
                send();
            }
        } else if (seekBar.equals(mSeekWarmCool)) {
            // The change test uses progress/20, so on M20 a redraw and command happen only when
            // the step changes; for example, progress 40 to 59 all give step 2.
            if (mCurrentWarmCool != progress / 20) {
                mCurrentWarmCool = progress;
                if (version == ParamTone.VERSION_M20) {
                    mCurrentWarmCool = mCurrentWarmCool / 20;
                }
                mWarmTextCool.setText(getString(R.string.ct_bulb_ct, String.valueOf(mCurrentWarmCool)));
                // The raw slider progress is saved, not the step; getCurrentWarmProgress divides
                // by 20 again on restore.
                saveCurrentWarmProgress();
                setContentAndColorShow(false);
                saveCurrentColor();
                send();
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!isResumed()) return;
        // Snaps the M20 warm slider to the step's own position when the drag ends, e.g. step 3
        // goes to (int)(3 * 23.17) = 69, which divides back to step 3.
        if (seekBar.equals(mSeekWarmCool) && version == ParamTone.VERSION_M20) {
            seekBar.setProgress((int) (mCurrentWarmCool * 23.17));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (dicRequestCode == requestCode) {
                // data is assumed non-null with the colour, cool and warm extras present; a
                // missing int key reads as 0.
                Bundle mBundle = data.getExtras();
                mCurrentColor = mBundle.getInt(getString(R.string.trans_CurrentColor));
                mCurrentBrightCool = mBundle.getInt(getString(R.string.trans_CoolColor));
                mCurrentWarmCool = mBundle.getInt(getString(R.string.trans_WarmColor));
                // Passing true also moves the sliders to the returned values.
                setContentAndColorShow(true);
            }
        }
    }

    private void setSingleColorLevelShow(Integer current, boolean isSet) {
        // The trailing padding depends on the raw 0–255 value, not the percent shown: 5 gets four
        // spaces, 50 gets two and 200 none.
        String mShowString = getText(R.string.cool_color_text) + Integer.toString((current * 100 / 255)) + "%";
        if (current < 100 && current > 9) {
            mShowString = mShowString + "  ";
        } else if (current <= 9) {
            mShowString = mShowString + "    ";
        }
        mBrightTextCool.setText(mShowString);
        if (isSet)
            mSeekBrightCool.setProgress(current);
    }

    /**
     * Both version branches build the same text.
     */
    private void setCoolLevelShow(Integer current, boolean isSet) {
        String mShowString = "";
        if (version == ParamTone.VERSION_M20) {
            mShowString = getText(R.string.cool_color_text) + Integer.toString(current * 100 / 255) + "%";
        } else {
            mShowString = getText(R.string.cool_color_text) + Integer.toString(current * 100 / 255) + "%";
        }
        if (current < 100 && current > 9) {
            mShowString = mShowString + "  ";
        } else if (current <= 9) {
            mShowString = mShowString + "    ";
        }
        mBrightTextCool.setText(mShowString);
        if (isSet)
            mSeekBrightCool.setProgress(current);
    }

    private void setWarmLevelShow(Integer current, boolean isSet) {
        String mShowString = "";
        if (version == ParamTone.VERSION_M20) {
            // On M20 current is used as an index into DualColorData.CT, so it must be within that
            // array's range.
            mShowString = getText(R.string.warm_color_text) + DualColorData.CT[current];
        } else {
            mShowString = getText(R.string.warm_color_text) + Integer.toString((current * 100) / 255);
        }
        if (current < 100 && current > 9) {
            mShowString = mShowString + "  ";
        } else if (current <= 9) {
            mShowString = mShowString + "    ";
        }

        mWarmTextCool.setText(mShowString);
        if (isSet) {
            if (version == ParamTone.VERSION_M20) {
                // The step is turned back into slider progress with the same factor as
                // onStopTrackingTouch.
                mSeekWarmCool.setProgress((int) (current * 23.17));
            } else {
                mSeekWarmCool.setProgress(current);
            }
        }
    }

    //get currentColor
    private void calcSingleDualColor() {
        // M10 shows a grey whose three channels all equal the brightness, e.g. 128 gives
        // rgb(128,128,128). M20 averages each channel of the temperature step's CT_RGBW row with
        // the brightness. Other versions leave mCurrentColor unchanged.
        if (version == ParamTone.VERSION_M10)
            mCurrentColor = Color.rgb(mCurrentBrightCool, mCurrentBrightCool, mCurrentBrightCool);
        else if (version == ParamTone.VERSION_M20) {
            mCurrentColor = Color.rgb((DualColorData.CT_RGBW[mCurrentWarmCool][0] + mCurrentBrightCool) / 2, (DualColorData.CT_RGBW[mCurrentWarmCool][1] + mCurrentBrightCool) / 2, (DualColorData.CT_RGBW[mCurrentWarmCool][2] + mCurrentBrightCool) / 2);
        }
    }


    /**
     * isSet true also moves the sliders to the field values; false only updates the labels and the
     * preview, as when the user drags.
     */
    private void setContentAndColorShow(boolean isSet) {
        if (version == ParamTone.VERSION_M10) {
            setSingleColorLevelShow(mCurrentBrightCool, isSet);
        } else if (version == ParamTone.VERSION_M20) {
            setCoolLevelShow(mCurrentBrightCool, isSet);
            setWarmLevelShow(mCurrentWarmCool, isSet);
        }
        calcSingleDualColor();
        m_colorBack.setBackgroundColor(mCurrentColor);
    }


    private void saveCurrentColor() {
        // Stores the preview colour under the current address, so each group keeps its own last
        // colour.
        SharePreferenceUtils.putInt(getActivity(), String.valueOf(currentAddress) + CURRENT_COLOR, mCurrentColor);
    }

    private void getCurrentColor() {
        // An address with no saved colour starts at 0 until setContentAndColorShow recalculates it
        // for M10 or M20.
        mCurrentColor = SharePreferenceUtils.getInt(getActivity(), String.valueOf(currentAddress) + CURRENT_COLOR, 0);
    }

    private void saveCurrentProgress() {
        SharePreferenceUtils.putInt(getActivity(), String.valueOf(currentAddress) + CURRENT_PROGRESS, mSeekBrightCool.getProgress());
    }

    private void getCurrentProgress() {
        // 0x80 is 128, which shows as 50% for an address with no saved brightness.
        int defaultValue = 0x80;
        mCurrentBrightCool = SharePreferenceUtils.getInt(getActivity(), String.valueOf(currentAddress) + CURRENT_PROGRESS, defaultValue);
        // The field is set before the slider moves, so a resumed onProgressChanged finds no change
        // and sends nothing.
        mSeekBrightCool.setProgress(mCurrentBrightCool);
    }

    private void saveCurrentWarmProgress() {
        SharePreferenceUtils.putInt(getActivity(), String.valueOf(currentAddress) + CURRENT_WARM_PROGRESS, mSeekWarmCool.getProgress());
    }

    private void getCurrentWarmProgress() {
        // The default progress 70 gives step 70/20 = 3.
        int defaultValue = 0x46;
        int progress = SharePreferenceUtils.getInt(getActivity(), String.valueOf(currentAddress) + CURRENT_WARM_PROGRESS, defaultValue);
        // The step is stored before setProgress so that onProgressChanged, which compares
        // progress/20, treats the restore as no change.
        mCurrentWarmCool = progress / 20;
        mSeekWarmCool.setProgress(progress);
    }

    /**
     * Implemented by CTMainActivity and called after each power on/off command is sent.
     */
    public interface StaticFragmentListener {
        void onOff();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
