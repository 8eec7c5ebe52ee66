/*
 * Lets the user set a static colour and white level for one light group, either all lights or
 * groups 1 to 4, and sends each change to the lights as an RGBW command through
 * TelinkLightService. The colour comes from a colour wheel, from a dialog of three RGB bars, or
 * from DynamicDicActivity. The white level comes from a seek bar that is removed from the layout
 * on M30. mCurrentColor and mCurrentBrightCool hold the shared state, and red, green and blue are
 * re-derived from mCurrentColor on every refresh. Both values are stored in shared preferences
 * under keys built from currentAddress. Switching the radio group changes the address and reloads
 * the power state, colour and level for the new group.
 */
package com.wx.colorslv.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telink.bluetooth.light.ConnectionStatus;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.activity.DynamicDicActivity;
import com.wx.colorslv.activity.RgbwMainActivity;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.model.Group;
import com.wx.colorslv.model.Groups;
import com.wx.colorslv.model.Light;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.SaveData;
import com.wx.colorslv.util.SharePreferenceUtils;
import com.wx.colorslv.view.ColorPickerView;
import com.wx.colorslv.view.ColorSeekBar;
import com.wx.colorslv.view.RGBindicatorView;

import java.util.List;

/**
 * 用于显示静态取色和动态取色
 */
public class RgbwStaticFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ColorPickerView.OnColorChangedListener {

    /**
     * Host callback, run from the power branch of onClick after the on/off command is sent and
     * before isPowerOn flips.
     */
    public interface StaticFragmentListener{
        void onOff();
    }
    /**
     * Set in onAttach by casting the host to RgbwMainActivity, so any other host activity throws
     * ClassCastException there.
     */
    private StaticFragmentListener listener;
    private RelativeLayout mBrightCool;
    /**
     * Initialised against the host activity in init before any view is looked up.
     */
    private SaveData mSaveData = new SaveData();
    private TextView mBrightTextCool;
    private SeekBar mSeekBrightCool;
    /**
     * Copied from TelinkLightApplication.version in onCreateView. It decides whether the white bar
     * stays in the layout and which extras go into the dictionary bundle.
     */
    private int version = 0;
    /**
     * What the power button toggles. It is seeded from the first light in init and reset by
     * initPowerColor only when the group status is ON or OFF; a HANG status leaves it as it was.
     */
    private boolean isPowerOn=false;
    /**
     * Seek bar progress for the white level. It is also used as every channel of a grey in
     * Color.rgb and as the luminance byte, so it is handled as a 0 to 255 value.
     */
    int mCurrentBrightCool = 0;
    /**
     * Only written from a dictionary result, and only passed on to DynamicDicActivity for versions
     * other than M40 and M30.
     */
    int mCurrentBrightWarm = 0;
    private ImageView static_Pow;
    private ImageView static_Dic;
    private ImageView static_Color;
    /**
     * Tags the DynamicDicActivity launch so onActivityResult knows to read back the colour, cool
     * and warm values.
     */
    private final int dicRequestCode = 4097;
    private final int rgbIndicatorRequestCode = 4098;
    /**
     * Packed ARGB colour that every refresh and every send reads. A value of 0 is read as "nothing
     * saved" by getCurrentColor.
     */
    private int mCurrentColor;
    private ColorPickerView mColorPickerView;
    private RGBindicatorView mRgbIndic;
    private ImageView m_whiteBack;
    private ImageView m_colorBack;
    private LinearLayout mMainLayout;
    private RadioGroup change_address;
    private RadioButton group_all,group_1,group_2,group_3,group_4;
    //初始地址是所有的灯组
    private int currentAddress = ParamTone.ALL;

    //存储点开的红绿蓝三色的进度
    private int red;
    /**
     * red, green and blue hold 0 to 255 channels. setContentAndColorShow overwrites them from
     * mCurrentColor, and progressChange writes one of them before rebuilding mCurrentColor.
     */
    private int green;
    private int blue;

    //一些字的字段，在存储数据的时候用
    private final String CURRENT_COLOR = "_current_color";
    /**
     * Appended to the decimal currentAddress to form the per-group preference keys used by the
     * save and load methods below.
     */
    private final String CURRENT_PROGRESS = "_current_progress";

    public RgbwStaticFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rgbw_static, container, false);
        // Read before initFindViewById, because that method removes the white block when version
        // is M30.
        version = TelinkLightApplication.version;
        init();
        initFindViewById(view);
        return view;
    }

    /**
     * The framework's onAttach(Context) dispatches to onAttach(Activity) when there is a host
     * activity, so setListener may run twice with the same host.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setListener((RgbwMainActivity) context);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible, the group buttons are re-enabled or disabled
        // from the current contents of Groups.
        if (!hidden) {
            initRadioButtonColor();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setListener((RgbwMainActivity) activity);
    }

    public void setListener(StaticFragmentListener listener){
        this.listener = listener;
    }

    /**
     * Power state is taken from the first light only. With a null or empty list, isPowerOn keeps
     * its previous value, which is false for a new instance.
     */
    private void init() {
        mSaveData.initSaveData(getActivity());

        List<Light> lights = Lights.getInstance().get();

        if(lights == null || lights.isEmpty()){
            return;
        }
        if(lights.get(0).status.equals(ConnectionStatus.ON)){
            isPowerOn = true;
        }else{
            isPowerOn = false;
        }
    }

    /**
     * Order matters here. getCurrentProgress needs mSeekBrightCool, and getCurrentColor must run
     * before setContentAndColorShow so the views show the saved colour, not the default 0.
     */
    private void initFindViewById(View view) {
        static_Pow = view.findViewById(R.id.static_Pow);
        static_Dic = view.findViewById(R.id.static_Dic);
        static_Color = view.findViewById(R.id.static_Color);
        m_whiteBack = view.findViewById(R.id.white_back);
        m_colorBack = view.findViewById(R.id.color_back);

        mBrightTextCool = view.findViewById(R.id.static_singlecolor_lable);
        mSeekBrightCool = view.findViewById(R.id.static_singleColor);
        mBrightCool = view.findViewById(R.id.static_single);
        mMainLayout = view.findViewById(R.id.main_layout);

        if(version == ParamTone.VERSION_M30){
            // On M30 only the white block is detached. mSeekBrightCool is still read and written
            // below, it is just not on screen.
            mMainLayout.removeView(mBrightCool);
        }

        change_address = view.findViewById(R.id.change_address);
        group_all = view.findViewById(R.id.group_all);
        group_1 = view.findViewById(R.id.group_1);
        group_2 = view.findViewById(R.id.group_2);
        group_3 = view.findViewById(R.id.group_3);
        group_4 = view.findViewById(R.id.group_4);


        mColorPickerView = view.findViewById(R.id.color_picker_view);
        mRgbIndic = view.findViewById(R.id.rgbindicate);

        // Runs during onCreateView, while the fragment is not resumed, so the setProgress inside
        // it is ignored by onProgressChanged and does not save or send.
        getCurrentProgress();
        mSeekBrightCool.setOnSeekBarChangeListener(this);

        mColorPickerView.setOnColorChangedListener(this);

        static_Pow.setOnClickListener(this);
        static_Dic.setOnClickListener(this);
        static_Color.setOnClickListener(this);
        mRgbIndic.setOnClickListener(this);

        getCurrentColor();
        setContentAndColorShow(true);

        // Switching group reloads state for the new address in this order: tab styling, power
        // colour from the group's lights, then colour and level from preferences, then a full view
        // refresh with the picker reset. Nothing is sent to the lights on a switch.
        change_address.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                switch (checkedId) {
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
                    case R.id.group_all:
                        currentAddress = ParamTone.ALL;
                        break;
                }
                changeTabBg();
                initPowerColor();
                getCurrentColor();
                getCurrentProgress();
                setContentAndColorShow(true);
            }
        });

        //更改所有按钮颜色
        initPowerColor();
        initRadioButtonColor();
    }

    /*
    更新当前组的radioButton背景
     */
    private void changeTabBg(){
        if(group_all.isChecked()){
            group_all.setBackgroundResource(R.drawable.radio_check_bg);
            group_all.setTextColor(getResources().getColor(R.color.black));
        }else{
            group_all.setBackgroundResource(R.drawable.radio_uncheck_bg);
            group_all.setTextColor(getResources().getColor(R.color.white));
        }

        if(group_1.isChecked()){
            group_1.setBackgroundResource(R.drawable.radio_check_bg);
            group_1.setTextColor(getResources().getColor(R.color.black));
        }else if(group_1.isEnabled()){
            group_1.setBackgroundResource(R.drawable.radio_uncheck_bg);
            group_1.setTextColor(getResources().getColor(R.color.white));
        }else{
            group_1.setBackgroundResource(R.drawable.radio_disable_bg);
            group_1.setTextColor(getResources().getColor(R.color.disable_textcolor));
        }

        if(group_2.isChecked()){
            group_2.setBackgroundResource(R.drawable.radio_check_bg);
            group_2.setTextColor(getResources().getColor(R.color.black));
        }else if(group_2.isEnabled()){
            group_2.setBackgroundResource(R.drawable.radio_uncheck_bg);
            group_2.setTextColor(getResources().getColor(R.color.white));
        }else{
            group_2.setBackgroundResource(R.drawable.radio_disable_bg);
            group_2.setTextColor(getResources().getColor(R.color.disable_textcolor));
        }

        if(group_3.isChecked()){
            group_3.setBackgroundResource(R.drawable.radio_check_bg);
            group_3.setTextColor(getResources().getColor(R.color.black));
        }else if(group_3.isEnabled()){
            group_3.setBackgroundResource(R.drawable.radio_uncheck_bg);
            group_3.setTextColor(getResources().getColor(R.color.white));
        }else{
            group_3.setBackgroundResource(R.drawable.radio_disable_bg);
            group_3.setTextColor(getResources().getColor(R.color.disable_textcolor));
        }

        if(group_4.isChecked()){
            group_4.setBackgroundResource(R.drawable.radio_check_bg);
            group_4.setTextColor(getResources().getColor(R.color.black));
        }else if(group_4.isEnabled()){
            group_4.setBackgroundResource(R.drawable.radio_uncheck_bg);
            group_4.setTextColor(getResources().getColor(R.color.white));
        }else{
            group_4.setBackgroundResource(R.drawable.radio_disable_bg);
            group_4.setTextColor(getResources().getColor(R.color.disable_textcolor));
        }
    }

    //更改各个组的按钮颜色
    public void initRadioButtonColor(){
        // getResources would throw on a fragment that is not attached, so the update is skipped
        // until it is added.
        if(!isAdded()){
            return;
        }
        // Only the low 16 bits of each meshAddress are compared with GROUP_1 to GROUP_4. A group
        // with no lights disables its button. A button whose group is missing from Groups is left
        // as it was. Text colours are set only by changeTabBg.
        for(Group group:Groups.getInstance().get()){
           if(group != null){
               if((group.meshAddress & 0xffff) == ParamTone.GROUP_1){
                   if(group.getLights().size() > 0){
                       if(group_1.isChecked()){
                           group_1.setBackgroundResource(R.drawable.radio_check_bg);
                       }else{
                           group_1.setBackgroundResource(R.drawable.radio_uncheck_bg);
                       }
                       group_1.setEnabled(true);
                   }else{
                       group_1.setBackgroundResource(R.drawable.radio_disable_bg);
                       group_1.setEnabled(false);
                   }
               }else if((group.meshAddress & 0xffff) == ParamTone.GROUP_2){
                   if(group.getLights().size() > 0){
                       if(group_2.isChecked()){
                           group_2.setBackgroundResource(R.drawable.radio_check_bg);
                       }else{
                           group_2.setBackgroundResource(R.drawable.radio_uncheck_bg);
                       }
                       group_2.setEnabled(true);
                   }else{
                       group_2.setBackgroundResource(R.drawable.radio_disable_bg);
                       group_2.setEnabled(false);
                   }
               }else if((group.meshAddress & 0xffff) == ParamTone.GROUP_3){
                   if(group.getLights().size() > 0){
                       if(group_3.isChecked()){
                           group_3.setBackgroundResource(R.drawable.radio_check_bg);
                       }else{
                           group_3.setBackgroundResource(R.drawable.radio_uncheck_bg);
                       }
                       group_3.setEnabled(true);
                   }else{
                       group_3.setBackgroundResource(R.drawable.radio_disable_bg);
                       group_3.setEnabled(false);
                   }
               }else if((group.meshAddress & 0xffff) == ParamTone.GROUP_4){
                   if(group.getLights().size() > 0){
                       if(group_4.isChecked()){
                           group_4.setBackgroundResource(R.drawable.radio_check_bg);
                       }else{
                           group_4.setBackgroundResource(R.drawable.radio_uncheck_bg);
                       }
                       group_4.setEnabled(true);
                   }else{
                       group_4.setBackgroundResource(R.drawable.radio_disable_bg);
                       group_4.setEnabled(false);
                   }
               }
            }
        }
    }

    //根据当前组的状态设置开关按钮颜色
    public void initPowerColor() {

        // Guard against calling getResources while detached, because this method is public and can
        // be called from outside the fragment.
        if(!isAdded()){
            return;
        }

        // ON and OFF also update isPowerOn. HANG only recolours the button.
        if(getGroupStatus().equals(Group.ConnectionStatus.ON)){
            isPowerOn = true;
            static_Pow.setBackgroundColor(getResources().getColor(R.color.power_on));
        }else if(getGroupStatus().equals(Group.ConnectionStatus.OFF)){
            static_Pow.setBackgroundColor(getResources().getColor(R.color.power_off));
            isPowerOn = false;
        }else{
            static_Pow.setBackgroundColor(getResources().getColor(R.color.power_hang));
        }

    }

    //获取当前组的状态
    //当所有的灯的状态为离线和打开时，刚取得组的状态为打开，当所有的灯的状态是离线和关闭时，取得该组的状态为关闭
    //除此之外都为离线状态
    private Group.ConnectionStatus getGroupStatus(){

        Group group = Groups.getInstance().getByMeshAddress(currentAddress);

        if(group != null){

            int offNumber = 0, onNumber = 0, hangNumber = 0;

            List<Light> lights = group.getLights();

            for(Light light:lights){
                if(light != null && light.status != null){
                    if(light.status.equals(ConnectionStatus.OFF)){
                        offNumber++;
                    }else if(light.status.equals(ConnectionStatus.ON)){
                        onNumber++;
                    }else{
                        hangNumber++;
                    }
                }
            }

            if(lights.isEmpty()){
                return Group.ConnectionStatus.HANG;
            }

            if((onNumber + hangNumber) == lights.size()){
                return Group.ConnectionStatus.ON;
            }else if((offNumber + hangNumber) == lights.size()){
                return Group.ConnectionStatus.OFF;
            }else{
                return Group.ConnectionStatus.HANG;
            }

        }else{
            return Group.ConnectionStatus.HANG;
        }
    }

    //只有四个点击事件的响应，开关，动态页面，静态页面和rgb取色页面
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.static_Pow:
                // The button colour changes before the command is sent, and nothing waits for a
                // reply. The 3-byte payload starts with the on or off code.
                if (isPowerOn) {
                    static_Pow.setBackgroundColor(getResources().getColor(R.color.power_off));
                    TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleOpcode_SetOnOff, currentAddress, new byte[]{ParamTone.bleOpcode_SetOnOff_Off, 0x00, 0x00});
                } else {
                    static_Pow.setBackgroundColor(getResources().getColor(R.color.power_on));
                    TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleOpcode_SetOnOff, currentAddress, new byte[]{ParamTone.bleOpcode_SetOnOff_On, 0x00, 0x00});
                }
                if(listener != null){
                    listener.onOff();
                }
                // Flipped after the listener runs, so onOff sees the state from before the toggle.
                isPowerOn = !isPowerOn;
                break;
            case R.id.static_Dic:
                onClickOpenDictionary(false);
                break;
            case R.id.static_Color:
                onClickOpenDictionary(true);
                break;
            case R.id.rgbindicate:
                onClickOpenRGBIndicator();
                break;
        }
    }

    //点击色环最上面的显示色框，能进入RGB取色盘
    private void onClickOpenRGBIndicator(){
        // The dialog is not kept in a field. Each bar applies its changes live through
        // progressChange, so closing the dialog discards nothing.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(),R.layout.indicator_dialog,null);
        ColorSeekBar red_seekbar = view.findViewById(R.id.red_seekbar);
        ColorSeekBar green_seekbar = view.findViewById(R.id.green_seekbar);
        ColorSeekBar blue_seekbar = view.findViewById(R.id.blue_seekbar);

        final TextView red_text = view.findViewById(R.id.red_text);
        final TextView green_text = view.findViewById(R.id.green_text);
        final TextView blue_text = view.findViewById(R.id.blue_text);

        initRGBIndicator(red_seekbar,red_text,new int[]{Color.RED,Color.BLACK},1);
        initRGBIndicator(green_seekbar,green_text,new int[]{Color.GREEN,Color.BLACK},2);
        initRGBIndicator(blue_seekbar,blue_text,new int[]{Color.BLUE,Color.BLACK},3);

        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Turns a 0 to 255 channel into a percent by integer division, adding 1 except at 0 and 255.
     * For example, red=128 gives 12800/255=50, then 51%. The bar is drawn inverted, so it gets
     * 100-51=49. tag 1 selects red, 2 green and 3 blue.
     */
    private void initRGBIndicator(ColorSeekBar seekBar, final TextView textView, int[] color, final int tag){
        int process = 0;
        if(tag == 1){
            process = (red * 100) / 255;
            if(red != 0 && red != 255){
                process += 1;
            }
        }else if(tag == 2){
            process = (green * 100) / 255;
            if(green != 0 && green != 255){
                process += 1;
            }
        }else if(tag == 3){
            process = (blue * 100) / 255;
            if(blue != 0 && blue != 255){
                process += 1;
            }
        }
        seekBar.setColor(color);
        seekBar.setProgress(true,100 - process);
        textView.setText(process + "%");
        seekBar.setOnPorgressChangeListener(new ColorSeekBar.OnPorgressChangeListener() {
            @Override
            public void onProgressChanged(float process) {
                progressChange(textView,process,tag);
            }
        });
    }

    //改变时发送的数值
    private void progressChange(TextView textView, float process, int tag){
        // Bar values are clamped to 0 to 100 and then inverted back, matching the 100-process used
        // when the bar was seeded.
        if(process > 100){
            process = 100;
        }else if(process < 0){
            process = 0;
        }

        process = 100 - process;
        textView.setText((int)process + "%");

        if(tag == 1){
            // Percent to channel truncates. A bar value of 49.0 becomes 51, then
            // 51*255/100=130.05, then 130. So opening the dialog at red=128 and releasing at the
            // same spot changes red to 130.
            red = (int) ((process * 255) / 100);
        }else if(tag == 2){
            green = (int) ((process * 255) / 100);
        }else if(tag == 3){
            blue = (int) ((process * 255) / 100);
        }
        Log.d("colormesh","progressChange: red = " + red);
        Log.d("colormesh","progressChange: green = " + green);
        Log.d("colormesh","progressChange: blue = " + blue);
        // Colour is rebuilt from all three fields, then refreshed with the picker reset, sent and
        // saved. Because setContentAndColorShow re-derives red, green and blue from the new
        // colour, the fields stay consistent with it.
        mCurrentColor = Color.rgb(red,green,blue);
        setContentAndColorShow(true);
        sendRgbDataInRgbAndW();
        saveCurrentColor();
    }

    /**
     * The local red, green and blue bytes shadow the fields and are used only for the validity
     * check. The check runs only when saving. M40 rejects an all-zero RGB with a white level of 0,
     * M30 rejects any all-zero RGB, and other versions never reject.
     */
    private void onClickOpenDictionary(boolean isSaveColor) {
        if (isSaveColor) {
            byte red = (byte) ((mCurrentColor >> 16) & 0xff);
            byte green = (byte) ((mCurrentColor >> 8) & 0xff);
            byte blue = (byte) (mCurrentColor & 0xff);
            boolean isInValidColorSave = false;
            if (version == ParamTone.VERSION_M40) {
                isInValidColorSave = red == 0 && green == 0 && blue == 0 && mCurrentBrightCool == 0;
            } else if (version == ParamTone.VERSION_M30) {
                isInValidColorSave = red == 0 && green == 0 && blue == 0;
            }

            if (isInValidColorSave) {
                CharSequence info = getActivity().getResources().getText(R.string.InValidColor);
                Toast toast = Toast.makeText(getActivity(), info, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
        }

        Intent intent = new Intent();
        intent.setClass(getActivity(), DynamicDicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(getString(R.string.trans_NeedSave), isSaveColor);
        bundle.putBoolean(getString(R.string.trans_IfStaticMode), true);  //static显示
        bundle.putInt(getString(R.string.trans_meshaddress), currentAddress);
        if (isSaveColor) {
            bundle.putInt(getString(R.string.trans_display_tips), 2);        //提示语显示
        } else {
            bundle.putInt(getString(R.string.trans_display_tips), 1); //动态颜色提示语
        }
        // M40 sends colour and cool, M30 sends colour only, and any other version also sends warm.
        if (version == ParamTone.VERSION_M40) {
            bundle.putInt(getString(R.string.trans_CurrentColor), mCurrentColor);
            bundle.putInt(getString(R.string.trans_CoolColor), mCurrentBrightCool);
        } else if (version == ParamTone.VERSION_M30) {
            bundle.putInt(getString(R.string.trans_CurrentColor), mCurrentColor);
        } else {
            bundle.putInt(getString(R.string.trans_CurrentColor), mCurrentColor);
            bundle.putInt(getString(R.string.trans_CoolColor), mCurrentBrightCool);
            bundle.putInt(getString(R.string.trans_WarmColor), mCurrentBrightWarm);
        }
        // One array is reused for both buttons. Each pair is read into the bundle before the next
        // getLocationOnScreen overwrites it.
        int[] location = new int[2];
        static_Color.getLocationOnScreen(location);
        bundle.putInt(getString(R.string.trans_current_btn_x), location[0]);   //当前button的x
        bundle.putInt(getString(R.string.trans_current_btn_y), location[1]);     //当前button的y
        static_Dic.getLocationOnScreen(location);
        bundle.putInt(getString(R.string.trans_dic_btn_x), location[0]);    //动态颜色button的x
        bundle.putInt(getString(R.string.trans_dic_btn_y), location[1]);      //动态颜色button的y
        // This is the layout-params width, which is a negative constant if the view is sized as
        // match_parent or wrap_content.
        bundle.putInt(getString(R.string.trans_btn_width), static_Color.getLayoutParams().width);  //button的宽

        intent.putExtras(bundle);
        startActivityForResult(intent, dicRequestCode);
    }

    //合并动画界面传来的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied. Bundle.getInt returns 0 for a missing key. The
        // incoming values are shown but are neither saved to preferences nor sent to the lights
        // here.
        if (resultCode == Activity.RESULT_OK) {
            if (rgbIndicatorRequestCode == requestCode) {
                mCurrentColor = data.getExtras().getInt(getString(R.string.trans_CurrentColor));
                setContentAndColorShow(true);
            } else if (dicRequestCode == requestCode) {
                Bundle bundle = data.getExtras();
                mCurrentColor = bundle.getInt(getString(R.string.trans_CurrentColor));
                mCurrentBrightCool = bundle.getInt(getString(R.string.trans_CoolColor));
                mCurrentBrightWarm = bundle.getInt(getString(R.string.trans_WarmColor));
                setContentAndColorShow(true);
            }
        }
    }

    /**
     * On M40 the white label, the bar and a grey swatch follow the white level; for example, 128
     * gives rgb(128,128,128). isInitColorPicker is false from onColorChanged and the seek bar,
     * where the picker already shows the value.
     */
    private void setContentAndColorShow(boolean isInitColorPicker) {
        if (version == ParamTone.VERSION_M40) {
            setWhiteColorLevelShow(mCurrentBrightCool, isInitColorPicker);
            int progressColor = Color.rgb(mCurrentBrightCool, mCurrentBrightCool, mCurrentBrightCool);
            m_whiteBack.setBackgroundColor(progressColor);
        }
        //设置当前显示色框
        mRgbIndic.setColor(mCurrentColor);

        red = Color.red(mCurrentColor);
        green = Color.green(mCurrentColor);
        blue = Color.blue(mCurrentColor);

        if (isInitColorPicker) {
            mColorPickerView.setColor(mCurrentColor);
        }

        m_colorBack.setBackgroundColor(mCurrentColor);
    }

    private void setWhiteColorLevelShow(Integer value, boolean isSyn) {
        // The percent uses integer division: 128*100/255 gives 50, so the label ends in "50 %".
        // The padding is chosen from the raw value, not the percent: 10 to 99 adds two spaces, 0
        // to 9 adds four, and 100 to 255 adds none.
        int index = value * 100 / 255;
        String text = getResources().getText(R.string.white_color_text) + String.valueOf(index) + " %";
        if (value < 100 && value > 9) {
            text += "  ";
        } else if (value <= 9) {
            text += "    ";
        }
        mBrightTextCool.setText(text);

        // Only syncs the bar when the value came from outside it, because a drag already shows its
        // own progress.
        if (isSyn) {
            mSeekBrightCool.setProgress(value);
        }
    }

    //点击色环时调用这个函数
    private void sendRgbDataInRgbAndW() {
        // Channels are cut out of the packed colour. Casting to byte keeps the bit pattern, so 200
        // travels as -56. The luminance byte is the low 8 bits of the white level, and the
        // temperature is fixed at 0xff.
        byte red = (byte) ((mCurrentColor >> 16) & 0xff);
        byte green = (byte) ((mCurrentColor >> 8) & 0xff);
        byte blue = (byte) (mCurrentColor & 0xff);
        byte luminance = (byte) (mCurrentBrightCool);
        byte temperature = (byte) (0xff);
        TelinkLightService.Instance().sendCommandNoResponse(
                ParamTone.bleOpcode,
                currentAddress,
                new byte[]{ParamTone.bleStaticColor_SetRGBW, red, green, blue, luminance, temperature});
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Ignored unless resumed, so setProgress calls made while building the view neither save
        // nor send. The equality check stops a repeat value from being re-sent.
        if (isResumed()) {
            if (seekBar.equals(mSeekBrightCool)) {
                if (mCurrentBrightCool != progress) {
                    mCurrentBrightCool = progress;
                    setGlobalWhiteValue();
                    saveCurrentProgress();
                    setContentAndColorShow(false);
                    // The white level is saved and shown for every version, but it is sent only on
                    // M40.
                    if (version == ParamTone.VERSION_M40) {
                        sendWhiteDataInRgbAndW();
                    }
                }
            }

        }
    }

    //色环图滑动所调用的函数
    @Override
    public void onColorChanged(int color) {
        // Skipping equal colours avoids a duplicate send and save when the picker reports the same
        // value again.
        if (mCurrentColor != color) {
            mCurrentColor = color;
            setContentAndColorShow(false);
            sendRgbDataInRgbAndW();
            saveCurrentColor();
        }
    }

    private void saveCurrentColor(){
        SharePreferenceUtils.putInt(getActivity(),currentAddress + CURRENT_COLOR,mCurrentColor);
    }

    //通过组的mesh地址来获取当前所选组的颜色值
    private void getCurrentColor(){
        // Color.rgb always sets full alpha, so a saved black is 0xFF000000, not 0. Only a missing
        // key, whose default is 0, falls back to rgb(0,128,0).
        mCurrentColor = SharePreferenceUtils.getInt(getActivity(),currentAddress + CURRENT_COLOR,0);
        if(mCurrentColor == 0){
            mCurrentColor = Color.rgb(0,128,0);
        }
    }

    //保存当前所选地址组中的亮度值
    private void saveCurrentProgress(){
        // Stores the bar's progress, which equals mCurrentBrightCool when called from
        // onProgressChanged.
        SharePreferenceUtils.putInt(getActivity(),currentAddress + CURRENT_PROGRESS,mSeekBrightCool.getProgress());
    }

    //获取当前选择的组内的亮度值
    private void getCurrentProgress(){
        // mCurrentBrightCool is assigned before setProgress, so if the fragment is resumed, the
        // resulting onProgressChanged sees equal values and neither saves nor sends.
        mCurrentBrightCool = SharePreferenceUtils.getInt(getActivity(),currentAddress + CURRENT_PROGRESS,0);
        mSeekBrightCool.setProgress(mCurrentBrightCool);
    }

    /**
     * Sends the same 6-byte RGBW payload as a colour change, carrying the current colour with the
     * new luminance, so the lights get the full state each time.
     */
    private void sendWhiteDataInRgbAndW() {
        byte red = (byte) ((mCurrentColor >> 16) & 0xff);
        byte green = (byte) ((mCurrentColor >> 8) & 0xff);
        byte blue = (byte) (mCurrentColor & 0xff);
        byte luminance = (byte) (mCurrentBrightCool);
        byte temperature = (byte) (0xff);
        TelinkLightService.Instance().sendCommandNoResponse(
                ParamTone.bleOpcode,
                currentAddress,
                new byte[]{ParamTone.bleStaticColor_SetRGBW, red, green, blue, luminance, temperature});
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        //nothing to do
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //nothing to do
    }

    /**
     * Publishes the white level on the application object. It is called only from
     * onProgressChanged while resumed, when getActivity is attached.
     */
    private void setGlobalWhiteValue() {
        ((TelinkLightApplication) getActivity().getApplication()).setWhiteValue(mCurrentBrightCool);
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
