/*
 * A full-screen 4×4 picker of saved brightness and colour-temperature presets that opens over its
 * caller and is dismissed with an animation. Intent extras give the current brightness and
 * temperature, the mesh address and the screen positions of two caller buttons, which the panel
 * grows from and shrinks back to. In normal mode, tapping a saved cell sends its values to the
 * light. In save mode, tapping a cell stores the incoming values there, after a confirm dialog if
 * the cell is taken. Every close path goes through HideView. HideView sends the 16-slot occupancy
 * mask, plays the exit animation, then finishes with RESULT_OK.
 */
package com.wx.colorslv.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.wx.colorslv.R;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.common.UiUtils;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.SaveData;
import com.wx.colorslv.view.CTImageTextView;
import com.wx.colorslv.view.TipsDialog3;

/*
 * 功能： 色温词典界面
 *   1. 对于某个参数，点击选中某个，然后转成动画，并发送该亮度色温到灯。
 *   2. 添加模式则将当前状态保存到某个值中，然后再显示一次。
 *   3. 已保存的某个可被替换，长按可删除。
 *      
 *  此界面为全屏。
 */
public class CTDicActivity extends Activity{

	private CTImageTextView animationView;
	private TableLayout mDynPanel;

	/**
	 * Brightness and temperature start from the intent extras. Picking a saved cell in normal mode
	 * overwrites them, and DicSendToneData sends whatever they hold.
	 */
	private int progress,temperature;
	private int meshAddress;
	private SaveData    mSaveData=new SaveData();
	/**
	 * One view per slot, filled in the same order as mImgTxtBtnId. Slot i here is slot i in
	 * SaveData and bit i of the occupancy mask.
	 */
	private CTImageTextView []mImgTextBtn = new CTImageTextView[16];	

	/**
	 * Placeholder sizes; initScreenSize replaces them before any animation reads topMarginPanel.
	 */
	int widthPanel=450, heightPanel=widthPanel ;
	int topMarginPanel = 0;
	int leftMarginPanel =0;
	int mButtonWidth = 10 ;

	/**
	 * Screen-pixel positions of the caller's current-mode and dictionary buttons, read from
	 * extras. They are the start and end points of the panel and preset-icon animations.
	 */
	int mCurrentModePosX =0 ;
	int mCurrentModePosY =0 ;  
	int mDicPosX =0  ;
	int mDicPosY =0  ;

	/**
	 * bNeedSaveMode means the picker was opened to store values. bNeedSaveEndSaved is set once a
	 * slot has been written, so the exit animation goes to the dictionary button. bHidingView
	 * keeps a second close or add animation from starting while one is running.
	 */
	private boolean bNeedSaveMode = false;
	private boolean bNeedSaveEndSaved = false;
	private boolean bHidingView = false;
	/**
	 * Indices 0–3 are the durations of the enter, exit, send and add animations, so the animSet
	 * resource needs at least four entries.
	 */
	int [] mDuration =null;  

	private RelativeLayout mDynwholeLayout;
	int screenWidthPx, screenHeightPx;

	private Integer[] mImgTxtBtnId = {
			R.id.dyn_dic_item1,R.id.dyn_dic_item2, R.id.dyn_dic_item3,
			R.id.dyn_dic_item4,R.id.dyn_dic_item5, R.id.dyn_dic_item6,
			R.id.dyn_dic_item7,R.id.dyn_dic_item8, R.id.dyn_dic_item9,
			R.id.dyn_dic_item10,R.id.dyn_dic_item11, R.id.dyn_dic_item12,
			R.id.dyn_dic_item13,R.id.dyn_dic_item14, R.id.dyn_dic_item15,R.id.dyn_dic_item16  
	};

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// On API 26 and above, orientation requests are ignored while the window is translucent or
		// floating.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)){
			return;
		}

		super.setRequestedOrientation(requestedOrientation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The orientation fix is applied before super.onCreate, while the window is still in that
		// state.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)){
			UiUtils.fixOrientation(this);
		}

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ct_dictionary);
		mDuration = getResources().getIntArray(R.array.animSet);
		mSaveData.initSaveData(this);

		// Order matters: extras and screen size must be known before the panel is laid out. The
		// panel margins must be set before the translate offsets below subtract topMarginPanel.
		getParamsFromBundle();
		getScreenInfo();
		initScreenSize();

		initCTImageTextViewButton();
		getAndSendDicMask();

		/*
		 * 显示可爱的图标。
		 */
		AnimationSet animationSet =new AnimationSet(true);		 
		ScaleAnimation scaleAnimation =new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f);
		TranslateAnimation transAnimation = null;
		if( bNeedSaveMode ){
			// The panel grows from the caller's button position toward its own laid-out place. The
			// y offset subtracts topMarginPanel because the panel already sits that far down.
			transAnimation = new TranslateAnimation(mCurrentModePosX, 0, mCurrentModePosY-topMarginPanel, 0);
		}else{
			transAnimation = new TranslateAnimation(mDicPosX, 0, mDicPosY-topMarginPanel, 0);	
		}

		AlphaAnimation alphaAnimation= new AlphaAnimation(0.1f,1.0f);	
		scaleAnimation.setDuration(mDuration[0]);
		alphaAnimation.setDuration(mDuration[0]);
		transAnimation.setDuration(mDuration[0]);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(transAnimation);

		mDynPanel.startAnimation(animationSet);
		mDynPanel.setVisibility(View.VISIBLE);

		// This empty listener consumes taps on the panel's blank area. Only touches outside the
		// panel reach onTouchEvent and close the screen.
		mDynPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// we disable the click in blank space.
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private  void getParamsFromBundle(){
		Bundle bundle = getIntent().getExtras();
		bNeedSaveMode = bundle.getBoolean(getString(R.string.trans_NeedSave));
		mButtonWidth = bundle.getInt(getString(R.string.trans_btn_width));
		mCurrentModePosX = bundle.getInt(getString(R.string.trans_current_btn_x));
		mCurrentModePosY = bundle.getInt(getString(R.string.trans_current_btn_y));
		mDicPosX = bundle.getInt(getString(R.string.trans_dic_btn_x));
		mDicPosY = bundle.getInt(getString(R.string.trans_dic_btn_y));

		progress = bundle.getInt(getString(R.string.bright_progress));
		temperature = bundle.getInt(getString(R.string.temperature_progress));
		meshAddress = bundle.getInt(getString(R.string.trans_meshaddress));
	}

	private void getAndSendDicMask(){

		// Bit i is set when slot i holds a preset. Example: slots 0 and 9 saved gives 0x0201, so
		// params[3]=0x02 (high byte) and params[4]=0x01 (low byte).
		int mMask_Bin = 0 ;
		for(int i=0;i<16;i++){
			if ( mSaveData.ifCTHereByIndex(i) ){
				mMask_Bin |= (1<<i);
			}
		}

		byte params[] = {ParamTone.bleSpecialCmd,ParamTone.specialCmd_RGBWMask,ParamTone.Mask_Type_Static,0x00,0x00,0x00};

		params[3] = (byte) ((mMask_Bin>>8)&0x000000ff);

		params[4] = (byte) (mMask_Bin&0x000000ff);
		params[5] = 0x00 ; 

		TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleOpcode, meshAddress, params);   
	}

	public void getScreenInfo(){
		DisplayMetrics displayMetrics= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		DisplayMetrics displayMetrics2 = getResources().getDisplayMetrics();

		// Window width and height come from the resources' display metrics.
		screenWidthPx = displayMetrics2.widthPixels;
		screenHeightPx = displayMetrics2.heightPixels;
	}
	public void initScreenSize(){
		/*
		 * step1: set the part background, when click, we finish activity as before.
		 */
		mDynwholeLayout = findViewById(R.id.dyn_dic_whole);
		mDynwholeLayout.getLayoutParams().width = screenWidthPx;
		mDynwholeLayout.getLayoutParams().height = screenHeightPx;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		mDynPanel = findViewById(R.id.dyn_dic_panel);				
		// The panel is a square 95% of the screen width, centred. Example: 1080×1920 gives side
		// 1026, left margin 27 and top margin (1920−1026)/2 = 447.
		widthPanel = (int) (screenWidthPx*0.95) ;
		heightPanel = widthPanel ;
		

		leftMarginPanel = (screenWidthPx  - widthPanel)/2 ;
		topMarginPanel = (screenHeightPx - heightPanel)/2 ;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.topMargin = topMarginPanel ; //make it in middle;
		lp.leftMargin = leftMarginPanel;
		lp.width = widthPanel;
		lp.height = heightPanel;
		lp.addRule(RelativeLayout.ALIGN_TOP);
		mDynPanel.setLayoutParams(lp);
	}


	@Override
	public boolean onTouchEvent( MotionEvent ev){
		// Reached only for touches no child view consumed, in practice taps outside the panel.
		HideView();
		return true;
	}

	private void HideView(){
		// The guard ignores repeat taps or back presses during the exit animation, and during the
		// add animation, which sets the flag first.
		if( bHidingView)
			return ;

		bHidingView = true;
		/*
		 * 记得将模式组合发送过去。        
		 */
		getAndSendDicMask();

		/*
		 * 显示可爱的图标。
		 */
		AnimationSet animationSet =new AnimationSet(true);		 
		ScaleAnimation scaleAnimation =new ScaleAnimation(1.0f, 0.05f, 1.0f, 0.05f);
		AlphaAnimation alphaAnimation= new AlphaAnimation(1.0f, 0.1f);		
		TranslateAnimation transAnimation = null;
		if ( bNeedSaveMode ){
			// Once a preset has been stored, the panel shrinks toward the dictionary button. A
			// save-mode session that stored nothing shrinks back toward the current-mode button.
			if( bNeedSaveEndSaved ){
				transAnimation = new TranslateAnimation(0, mDicPosX, 0, mDicPosY-topMarginPanel);
			}else{
				transAnimation = new TranslateAnimation(0, mCurrentModePosX, 0, mCurrentModePosY-topMarginPanel);	
			}
		}else {
			transAnimation = new TranslateAnimation(0, mDicPosX, 0, mDicPosY-topMarginPanel);
		}

		scaleAnimation.setDuration(mDuration[1]);
		alphaAnimation.setDuration(mDuration[1]);
		transAnimation.setDuration(mDuration[1]);
		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.addAnimation(transAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {                    
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// The result is set just before finish so the caller receives it with the original
				// extras.
				bHidingView = false;
				setReturnValueByDicType();
				finish();
			}
		});

		mDynPanel.startAnimation(animationSet);
		mDynPanel.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyUp(int keycode, KeyEvent e) {
		switch (keycode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				Log.v("KEYCODE++++++++++++++", "up,down");    				
				break;
			case KeyEvent.KEYCODE_BACK:
				// Back plays the exit animation instead of finishing at once. Volume keys are only
				// logged and then handled by the default path.
				HideView();
				return true;    			
		}

		return super.onKeyUp(keycode, e);
	}   

	private void setReturnValueByDicType(){
		Intent selectIntent = getIntent();
		// The launching intent is returned unchanged as the result, extras included.
		selectIntent.putExtras(selectIntent.getExtras());
		setResult(RESULT_OK, selectIntent);
	}


	private void setColorShowButton(CTImageTextView imageButton,int seekProgress, int tempProgress){

		imageButton.setWholeBackGroundColor(Color.WHITE);
		imageButton.setImageColor(seekProgress,tempProgress);
	}

	private void setImageTextBlank(CTImageTextView view){
		view.setWholeBackGroundColor(Color.WHITE);
		view.setBlankShow();
	}

	public void initCTImageTextViewButton(){

		/**
		 * DIC 选择用。
		 */		

		String strMaybeChange = null ;
		// Blank-cell text is picked by width tier. Example: a 720 px wide screen is above 500 but
		// not above 1000, so BlankBigThan500 is used.
		if( screenWidthPx > 1000 ){
			strMaybeChange  = getString(R.string.BlankBigThan1000) ;
		}else if( screenWidthPx > 500 ){
			strMaybeChange  = getString(R.string.BlankBigThan500) ;
		}else{
			strMaybeChange  = getString(R.string.BlankBigThan200) ;
		}

		for( int index = 0;  index < 16; index++ ){    			
			mImgTextBtn[index] = findViewById( mImgTxtBtnId[index] );
			mImgTextBtn[index].setBlankContentOfText(strMaybeChange);

			if( mSaveData.ifCTHereByIndex(index) ){
				setColorShowButton(mImgTextBtn[index], 
						mSaveData.GetCtProgressByIndex(index), 
						mSaveData.GetCtTemperatureByIndex(index) );			
			}else{
				clearItemByIndex(index);			
			}

			mImgTextBtn[index].setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The tapped view is matched to its slot by id, giving the index used in
					// SaveData.
					int mIndex = 0;
					for(int i = 0; i < 16; i++){
						if ( mImgTextBtn[i].getId() == v.getId() ){
							mIndex = i;
							break;
						}
					}

					animationView.getLayoutParams().width = v.getWidth();
					animationView.getLayoutParams().height = v.getHeight(); 

					// In save mode, a taken slot asks before replacing and an empty slot is
					// written at once. Both paths send the incoming values to the light. In normal
					// mode, only a taken slot does anything.
					if ( bNeedSaveMode ) {
						
						if( mSaveData.ifCTHereByIndex(mIndex) ) {
							notifyReplace(mIndex,v);
						} else {
							addItemAnimationPrepare(mIndex,v);
							DicSendToneData();
						}						
					} else {
						if( mSaveData.ifCTHereByIndex(mIndex) ) {
							
							animationView.setVisibility(View.VISIBLE);
							progress = mSaveData.GetCtProgressByIndex(mIndex) ; 
							temperature = mSaveData.GetCtTemperatureByIndex(mIndex) ;
							setColorShowButton(animationView, progress, temperature );								
							sendModeView(v);	
							DicSendToneData();
						}	
					}
				}
			});

			mImgTextBtn[index].setOnLongClickListener( new View.OnLongClickListener() {						

				@Override
				public boolean onLongClick(View v) {

					int mIndex = 0;
					for(int i = 0; i < 16; i++){
						if ( mImgTextBtn[i].getId() == v.getId() ){
							mIndex = i;
							break;
						}
					}
					// Long-press asks before deleting, and only on a taken slot. Returning true
					// stops a normal click from also firing.
					if(mSaveData.ifCTHereByIndex(mIndex))
						notifyDelete(mIndex);
	    			
	    			return true;     			  			
				}  			
			});
		} 

		// The floating icon is looked up after the loop. Listeners only use it on a later tap, by
		// which time it is set.
		animationView = findViewById(R.id.dyn_dic_animat);
		animationView.setVisibility(View.INVISIBLE);
	}

	/**
     * 发送灯的亮度色温值到灯
     */
    private void DicSendToneData(){ 
    	
    	// Only the low byte of each value is sent, after the 0x05 leading byte.
    	byte lightness = (byte) (progress&0xff);
        byte temperature = (byte) (this.temperature&0xff);
    	TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleOpcode, meshAddress, new byte[]{0x05, lightness, temperature});
    }
       
	private void sendModeView(View v){
		AnimationSet animationSet =new AnimationSet(true);		 
		int loc[] = new int[2];
		animationView.getLocationOnScreen(loc);
		int loc2[] = new int[2];
		v.getLocationOnScreen(loc2);
		// Offsets are relative to the icon's own screen position. It starts over the tapped cell
		// and flies straight up to the top of the screen (y = 0) while fading.
		float fromX=	loc2[0] - loc[0];
		float fromY=	loc2[1] - loc[1]; 
		float toY=	0 - loc[1]; 	
		
		TranslateAnimation transAnimation = new TranslateAnimation(fromX, fromX, fromY, toY);
		AlphaAnimation alphaAnimation= new AlphaAnimation(1.0f,0.1f);		
		transAnimation.setDuration(mDuration[2]);
		alphaAnimation.setDuration(mDuration[2]);
		animationSet.addAnimation(transAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				 				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				    
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationView.setVisibility(View.INVISIBLE);
				 				
			}
		});	
		animationView.setAnimation(animationSet);
	}

	private void addNewModeAnimation(View v){
		AnimationSet animationSet =new AnimationSet(true);

		int loc[] = new int[2];
		animationView.getLocationOnScreen(loc);
		int loc2[] = new int[2];
		v.getLocationOnScreen(loc2);

		// The icon starts at the caller's current-mode button and lands on the chosen cell, fading
		// in.
		float fromX=	mCurrentModePosX - loc[0];
		float fromY=	mCurrentModePosY - loc[1]; 
		float toX=	loc2[0] - loc[0];
		float toY=	loc2[1] - loc[1]; 		

		TranslateAnimation transAnimation = new TranslateAnimation(fromX, toX, fromY, toY);
		AlphaAnimation alphaAnimation= new AlphaAnimation(0.f,1.0f);		
		transAnimation.setDuration(mDuration[3]);
		alphaAnimation.setDuration(mDuration[3]);
		animationSet.addAnimation(transAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The flag is cleared because addItemAnimationPrepare set it. Without this, the
				// HideView call here would return straight away and the screen would never close.
				bHidingView = false;
				animationView.setVisibility(View.INVISIBLE);					
				HideView();    					                    		

			}
		});	
		animationView.setAnimation(animationSet);					
	}

	private void addItemAnimationPrepare(int mIndex,View v){
		if( bHidingView) 
			return;

		// Blocks a second tap while the add animation runs.
		bHidingView = true;
		animationView.setVisibility(View.VISIBLE);	
		
		// The incoming values are stored first, then read back to colour the icon, so the icon
		// matches what was saved.
		mSaveData.SaveCTByIndex(mIndex, progress, temperature);
		setColorShowButton(animationView,mSaveData.GetCtProgressByIndex(mIndex),mSaveData.GetCtTemperatureByIndex(mIndex));
				
		// Tells HideView to shrink toward the dictionary button.
		bNeedSaveEndSaved = true;
		addNewModeAnimation(v);	
	}

	private void notifyReplace(int mIndex,View v){
		String str = getString(R.string.ReplaceColor_Notify);  
		TipsDialog3 dialog = new TipsDialog3(CTDicActivity.this);
		dialog.setContent(str);
		dialog.setDiglogInterface(R.string.yes, R.string.cancel, new TipsDialog3.DiglogInterface() {
			@Override
			public void onPositiveClick() {
				// The replace path reuses the add path, so confirming also plays the add animation
				// and closes the screen.
				addItemAnimationPrepare(mIndex,v);  
				DicSendToneData();
			}						
			@Override
			public void onNegativeClick() { }
		});
		dialog.showDialog();   
	}

	private void notifyDelete(int mIndex){
		TipsDialog3 dialog = new TipsDialog3(CTDicActivity.this);
		String deleteStr = getResources().getText(R.string.dic_delete).toString();					

		dialog.setContent(deleteStr);
		dialog.setDiglogInterface(R.string.yes, R.string.cancel, new TipsDialog3.DiglogInterface() {

			@Override
			public void onPositiveClick() {
				/*
				 * delete it from memory. 
				 */
				mSaveData.deleteCTByIndex(mIndex);					

				/*
				 * refresh UI
				 */
				clearItemByIndex(mIndex);
				getAndSendDicMask();
			}

			@Override
			public void onNegativeClick() { }
		});
		dialog.showDialog(); 

	}

	private void clearItemByIndex(int index){

		mImgTextBtn[index].setWholeBackGroundColor(Color.WHITE);
		setImageTextBlank(mImgTextBtn[index]);
	}


}
