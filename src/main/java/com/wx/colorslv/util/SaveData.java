/*
 * Persists per-slot lighting presets and a few app settings in a private SharedPreferences file
 * named "SP". Slots belong to one device family (Single, Dual, RGB, RGBW), to dynamic modes, or to
 * CT entries. Each family keeps its slot values under keys made of a prefix, the family string and
 * the slot index, plus one int bitmask whose bit n marks slot n as present. initSaveData must run
 * before any other method, because every getter and setter reads the settings field it assigns. On
 * the first start it clears all flags and seeds default presets.
 */
package com.wx.colorslv.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.wx.colorslv.common.DualColorData;

public class SaveData {
	/**
	 * These strings are appended to key prefixes, so their text must match the literals passed to
	 * deleteColorByIndex for the keys to line up.
	 */
	public final static String STRING_SINGLE = "Single";
	public final static String STRING_DUAL = "Dual";
	public final static String STRING_RGB = "RGB";
	public final static String STRING_RGBW = "RGBW";
	
	/**
	 * Stays null until initSaveData runs; any other call before then throws a
	 * NullPointerException.
	 */
	private SharedPreferences settings = null;
	
	/**
	 * Opens the store first because the first-run check reads and writes through settings.
	 */
	public void initSaveData(Context context){
		settings = context.getSharedPreferences("SP", Context.MODE_PRIVATE);
		judgeFirstUpAndSet(context);
	}
	
	/**
	 * Seeds defaults only when the FirstUpFlag key does not hold the marker value, so later starts
	 * leave user presets untouched.
	 */
	private void judgeFirstUpAndSet(Context context){
		int firstUpFlag = settings.getInt("FirstUpFlag", 0);
		// A missing key reads as 0, which differs from the marker, so a new install takes the
		// seeding branch.
		if (firstUpFlag==0xFECA){
			return;
		}else{
			SharedPreferences.Editor editor=settings.edit();
			editor.putInt("FirstUpFlag", 0xFECA);
			editor.commit();
			
			
			// Only the presence bits for slots 0 to 15 are cleared here; stored colour values stay
			// in the file but read as absent.
			for(int i=0;i< 16;i++){		//删除预存的数据
				deleteColorByIndexSingle(i);
				deleteColorByIndexDual(i);
				deleteColorByIndexRGB(i);
				deleteColorByIndexRGBW(i);
			}
			
			for(int i=0;i< 16;i++){
				deleteModeByIndexRGB(i);
				deleteModeByIndexRGBW(i);
			}
			
			
			//缓存灯单色的值
			SaveColorByIndexSingle(0,DualColorData.SINGLE_BRIGHT[0],DualColorData.CT_BRIGHT[0]);
			// Slots 0 to 5 store SINGLE_BRIGHT[i] as the colour and CT_BRIGHT[i] as the
			// brightness, each under the matching index.
			SaveColorByIndexSingle(1,DualColorData.SINGLE_BRIGHT[1],DualColorData.CT_BRIGHT[1]);
			SaveColorByIndexSingle(2,DualColorData.SINGLE_BRIGHT[2],DualColorData.CT_BRIGHT[2]);
			SaveColorByIndexSingle(3,DualColorData.SINGLE_BRIGHT[3],DualColorData.CT_BRIGHT[3]);
			SaveColorByIndexSingle(4,DualColorData.SINGLE_BRIGHT[4],DualColorData.CT_BRIGHT[4]);
			SaveColorByIndexSingle(5,DualColorData.SINGLE_BRIGHT[5],DualColorData.CT_BRIGHT[5]);
			
			//缓存灯双色的值
			SaveColorByIndexDual(0,0xff000000|(((DualColorData.CT_RGBW[0][0]+DualColorData.CT_BRIGHT[0])/2)<<16)|
					(((DualColorData.CT_RGBW[0][1]+DualColorData.CT_BRIGHT[0])/2)<<8)|
					((DualColorData.CT_RGBW[0][2]+DualColorData.CT_BRIGHT[0])/2),DualColorData.CT_BRIGHT[0],0);
			// Each channel is the average of CT_RGBW[i][c] and CT_BRIGHT[i], packed as opaque
			// ARGB. For example, channels {200,100,50} with brightness 100 give 150, 100 and 75,
			// which is 0xff96644b. Each average must stay at or below 255, or it spills into the
			// next byte. The warm level stored is the slot index itself.
			SaveColorByIndexDual(1,0xff000000|(((DualColorData.CT_RGBW[1][0]+DualColorData.CT_BRIGHT[1])/2)<<16)|
					(((DualColorData.CT_RGBW[1][1]+DualColorData.CT_BRIGHT[1])/2)<<8)|
					((DualColorData.CT_RGBW[1][2]+DualColorData.CT_BRIGHT[1])/2),DualColorData.CT_BRIGHT[1],1);
			SaveColorByIndexDual(2,0xff000000|(((DualColorData.CT_RGBW[2][0]+DualColorData.CT_BRIGHT[2])/2)<<16)|
					(((DualColorData.CT_RGBW[2][1]+DualColorData.CT_BRIGHT[2])/2)<<8)|
					((DualColorData.CT_RGBW[2][2]+DualColorData.CT_BRIGHT[2])/2),DualColorData.CT_BRIGHT[2],2);
			SaveColorByIndexDual(3,0xff000000|(((DualColorData.CT_RGBW[3][0]+DualColorData.CT_BRIGHT[3])/2)<<16)|
					(((DualColorData.CT_RGBW[3][1]+DualColorData.CT_BRIGHT[3])/2)<<8)|
					((DualColorData.CT_RGBW[3][2]+DualColorData.CT_BRIGHT[3])/2),DualColorData.CT_BRIGHT[3],3);
			SaveColorByIndexDual(4,0xff000000|(((DualColorData.CT_RGBW[4][0]+DualColorData.CT_BRIGHT[4])/2)<<16)|
					(((DualColorData.CT_RGBW[4][1]+DualColorData.CT_BRIGHT[4])/2)<<8)|
					((DualColorData.CT_RGBW[4][2]+DualColorData.CT_BRIGHT[4])/2),DualColorData.CT_BRIGHT[4],4);
			SaveColorByIndexDual(5,0xff000000|(((DualColorData.CT_RGBW[5][0]+DualColorData.CT_BRIGHT[5])/2)<<16)|
					(((DualColorData.CT_RGBW[5][1]+DualColorData.CT_BRIGHT[5])/2)<<8)|
					((DualColorData.CT_RGBW[5][2]+DualColorData.CT_BRIGHT[5])/2),DualColorData.CT_BRIGHT[5],5);
			SaveColorByIndexDual(6,0xff000000|(((DualColorData.CT_RGBW[6][0]+DualColorData.CT_BRIGHT[5])/2)<<16)|
					(((DualColorData.CT_RGBW[6][1]+DualColorData.CT_BRIGHT[5])/2)<<8)|
					((DualColorData.CT_RGBW[6][2]+DualColorData.CT_BRIGHT[5])/2),DualColorData.CT_BRIGHT[5],6);
			
			
			// Colours are packed ARGB ints with full alpha; slots 0 to 5 get cyan, magenta,
			// yellow, red, green and blue.
			SaveColorByIndexRGB(0,0xff00ffff);		//缓存灯彩色的值
			SaveColorByIndexRGB(1,0xffff00ff);
			SaveColorByIndexRGB(2,0xffffff00);
			SaveColorByIndexRGB(3,0xffff0000);
			SaveColorByIndexRGB(4,0xff00ff00);
			SaveColorByIndexRGB(5,0xff0000ff);
			
			// Modes live under their own DynamicHasModeRGB mask, so slots 6 to 8 here do not
			// collide with the colour slots 0 to 5. The mode numbers run 0 to 2, each at speed 70
			// with ledLen 0.
			saveModeByIndexRGB(6, 0, 70, 0);
			saveModeByIndexRGB(7, 1, 70, 0);
			saveModeByIndexRGB(8, 2, 70, 0);
			
			SaveColorByIndexRGBW(0,0xff00ffff, 0x00);		//缓存RGBW灯彩色及白光的值
			SaveColorByIndexRGBW(1,0xffff00ff, 0x00);
			SaveColorByIndexRGBW(2,0xffffff00, 0x00);
			SaveColorByIndexRGBW(3,0xffff0000, 0x00);
			SaveColorByIndexRGBW(4,0xff00ff00, 0x00);
			SaveColorByIndexRGBW(5,0xff0000ff, 0x00);
			// Slots 6 to 8 carry no RGB component, only white levels of 0x40, 0x80 and 0xff.
			SaveColorByIndexRGBW(6,0xff000000, 0x40);
			SaveColorByIndexRGBW(7,0xff000000, 0x80);
			SaveColorByIndexRGBW(8,0xff000000, 0xff);
			
			saveModeByIndexRGBW(9, 0, 70);
			saveModeByIndexRGBW(10, 1, 70);
			saveModeByIndexRGBW(11, 2, 70);
			
			// Seeded explicitly because their getters default to false and 0 when the key is
			// absent.
			saveReconnectStatus(true);
			saveRfAvailableStatus(true);
			saveSmoothSpeed(4);
			
			
		}
		
	}
	
	/**
	 * Writes the values and sets the presence bit in one editor, so a single commit stores them
	 * together.
	 */
	public void SaveColorByIndexSingle(int index,int color,int bright){
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("StaticColorSingle"+Integer.toString(index), color);
		editor.putInt("BrightLevelSingle"+Integer.toString(index), bright);
		// The mask is read from the committed store, not from the pending editor. Java masks the
		// shift count to 5 bits, so index must stay in 0 to 31; index 32 would set the same bit as
		// index 0.
		editor.putInt("StaticHasColorSingle", 1<<index|settings.getInt("StaticHasColorSingle", 0));
		editor.commit();
	}
	public int GetColorByIndexSingle(int index){
		return settings.getInt("StaticColorSingle"+Integer.toString(index), 0);
	}
	public int GetBrightByIndexSingle(int index){
		// The default is -1 here, while the colour getter above defaults to 0.
		return settings.getInt("BrightLevelSingle"+Integer.toString(index), -1);
	}
	
	public void SaveColorByIndexDual(int index,int color,int coolLevel,int warmLevel){
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("StaticColorDual"+Integer.toString(index), color);
		editor.putInt("CoolLevelDual"+Integer.toString(index), coolLevel);
		editor.putInt("WarmLevelDual"+Integer.toString(index), warmLevel);
		editor.putInt("StaticHasColorDual", 1<<index|settings.getInt("StaticHasColorDual", 0));
		editor.commit();
	}
	public int GetColorByIndexDual(int index){
		return settings.getInt("StaticColorDual"+Integer.toString(index), 0);
	}
	public int GetCoolLevelByIndexDual(int index){
		return settings.getInt("CoolLevelDual"+Integer.toString(index), 0);
	}
	public int GetWarmLevelByIndexDual(int index){
		return settings.getInt("WarmLevelDual"+Integer.toString(index), 0);
	}
	
	public void SaveColorByIndexRGB(int index,int color){
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("StaticColorRGB"+Integer.toString(index), color);
		editor.putInt("StaticHasColorRGB", 1<<index|settings.getInt("StaticHasColorRGB", 0));
		editor.commit();
	}
	public int GetColorByIndexRGB(int index){
		// The -1 default is the same int as packed opaque white (0xffffffff). Callers must check
		// ifColorHereByIndexRGB to tell an empty slot from a stored white.
		return settings.getInt("StaticColorRGB"+Integer.toString(index), -1);
	}
	
	public void SaveColorByIndexRGBW(int index,int color, int white){  
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("StaticColorRGBW"+Integer.toString(index), color);
		editor.putInt("WhiteLevelRGBW"+Integer.toString(index), white);
		editor.putInt("StaticHasColorRGBW", 1<<index|settings.getInt("StaticHasColorRGBW", 0));
		editor.commit();
	}
	public int GetColorByIndexRGBW(int index){
		return settings.getInt("StaticColorRGBW"+Integer.toString(index), -1);
	}
	public int GetWhiteByIndexRGBW(int index){
		return settings.getInt("WhiteLevelRGBW"+Integer.toString(index), -1);
	}
	
	/**
	 * A slot reads as present only when its bit is set in the mask. An absent mask reads as 0, so
	 * every slot is reported empty.
	 */
	public boolean ifColorHereByIndexSingle(int index){
		return (1 << index & (settings.getInt("StaticHasColorSingle", 0)))>0;
	}
	public boolean ifColorHereByIndexDual(int index){
		return (1 << index & (settings.getInt("StaticHasColorDual", 0)))>0;
	}
	public boolean ifColorHereByIndexRGB(int index){
		return (1 << index & (settings.getInt("StaticHasColorRGB", 0)))>0;
	}
	public boolean ifColorHereByIndexRGBW(int index){
		return (1 << index & (settings.getInt("StaticHasColorRGBW", 0)))>0;
	}
	
	/**
	 * Only the presence bit is cleared; the colour and level keys remain, and their getters still
	 * return the old values. For example, with mask 0b1011 and index 1, ~(1<<1) & 0b1011 gives
	 * 0b1001.
	 */
	public void deleteColorByIndex(int index, String deviceType){
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("StaticHasColor"+deviceType, ~(1 << index) & (settings.getInt("StaticHasColor"+deviceType, 0)));
		editor.commit();
	}
	
	
	public void deleteColorByIndexSingle(int index){
		deleteColorByIndex(index, "Single");
	}
	public void deleteColorByIndexDual(int index){
		deleteColorByIndex(index, "Dual");
	}
	public void deleteColorByIndexRGB(int index){
		deleteColorByIndex(index, "RGB");
	}
	public void deleteColorByIndexRGBW(int index){
		deleteColorByIndex(index, "RGBW");
	}
	
	/**
	 * One commit stores mode, speed, ledLen and the presence bit together. Single and RGBW callers
	 * always pass ledLen 0.
	 */
	public void saveModeByIndex(int index, int mode, int speed, int ledLen, String deviceType){
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("DynamicMode" + deviceType +Integer.toString(index), mode);
		editor.putInt("DynamicSpeed" + deviceType +Integer.toString(index), speed);
		editor.putInt("DynamicLedLen" + deviceType +Integer.toString(index), ledLen);
		editor.putInt("DynamicHasMode" + deviceType, 1<<index|settings.getInt("DynamicHasMode" + deviceType, 0));
		editor.commit();
		
	}
	
	public void saveModeByIndexSingle(int index, int mode, int speed){
		saveModeByIndex(index,mode,speed, 0, STRING_SINGLE);
	}
	
	public void saveModeByIndexRGB(int index, int mode, int speed, int ledLen){
		saveModeByIndex(index,mode,speed, ledLen, STRING_RGB);
	}
	
	public void saveModeByIndexRGBW(int index, int mode, int speed){
		saveModeByIndex(index,mode,speed, 0, STRING_RGBW);
	}
	
	public int getModeByIndexSingle(int index){
		return settings.getInt("DynamicMode"+STRING_SINGLE + Integer.toString(index), 0);
	}
	public int getSpeedByIndexSingle(int index){
		return settings.getInt("DynamicSpeed"+STRING_SINGLE + Integer.toString(index), 0);
	}
	public int getModeByIndexRGB(int index){
		return settings.getInt("DynamicMode"+STRING_RGB + Integer.toString(index), 0);
	}
	public int getSpeedByIndexRGB(int index){
		return settings.getInt("DynamicSpeed"+STRING_RGB + Integer.toString(index), 0);
	} 
	
	public int getLedLenByIndexRGB(int index){
		return settings.getInt("DynamicLedLen"+STRING_RGB + Integer.toString(index), 0);
	}
	
	public int getModeByIndexRGBW(int index){
		return settings.getInt("DynamicMode"+STRING_RGBW + Integer.toString(index), 0);
	}
	public int getSpeedByIndexRGBW(int index){
		return settings.getInt("DynamicSpeed"+STRING_RGBW + Integer.toString(index), 0);
	} 
	
	public boolean ifModeHereByIndexSingle(int index){
		return (1 << index & (settings.getInt("DynamicHasMode"+STRING_SINGLE, 0)))>0;
	}
	public boolean ifModeHereByIndexRGB(int index){
		return (1 << index & (settings.getInt("DynamicHasMode"+STRING_RGB, 0)))>0;
	}
	public boolean ifModeHereByIndexRGBW(int index){
		return (1 << index & (settings.getInt("DynamicHasMode"+STRING_RGBW, 0)))>0;
	}
	
	/**
	 * Mirrors deleteColorByIndex: the mode, speed and ledLen keys survive, and only the presence
	 * bit drops.
	 */
	public void deleteModeByIndex(int index, String deviceType){
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("DynamicHasMode"+deviceType, ~(1 << index) & (settings.getInt("DynamicHasMode"+deviceType, 0)));
		editor.commit();
	}
	
	public void deleteModeByIndexSingle(int index){
		deleteModeByIndex(index, STRING_SINGLE);
	}
	public void deleteModeByIndexRGB(int index){
		deleteModeByIndex(index, STRING_RGB);
	}
	public void deleteModeByIndexRGBW(int index){
		deleteModeByIndex(index, STRING_RGBW);
	}
	
	public void saveReconnectStatus(boolean status){
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean("ReconnectStatus", status);
		editor.commit();
	}
	
	public boolean getReconnectStatus(){
		return settings.getBoolean("ReconnectStatus", false);
	}
	
	public void saveRfAvailableStatus(boolean status){
		SharedPreferences.Editor editor=settings.edit();
		editor.putBoolean("RfAvailableStatus", status);
		editor.commit();
	}
	
	public boolean getRfAvailableStatus(){
		return settings.getBoolean("RfAvailableStatus", false);
	}
	
	public void saveSmoothSpeed(int speed){
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("SmoothSpeedSetting", speed);
		editor.commit();
	}
	
	/**
	 * Values outside 0 to 5, such as a corrupted 9 or -2, fall back to 0, which is also the
	 * default when the key is absent.
	 */
	public int getSmoothSpeed(){
		int ret = settings.getInt("SmoothSpeedSetting", 0);
		if (ret < 0  ||  ret > 5){
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * CT slots use their own StaticHasCT mask, which first-run seeding neither clears nor fills.
	 */
	public void SaveCTByIndex(int index,int progress,int temperature){
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("CtProgress"+Integer.toString(index), progress);
		editor.putInt("CtTemperature"+Integer.toString(index), temperature);
		editor.putInt("StaticHasCT", 1<<index|settings.getInt("StaticHasCT", 0));
		editor.commit();
	}
	public int GetCtProgressByIndex(int index){
		return settings.getInt("CtProgress"+Integer.toString(index), 0);
	}
	public int GetCtTemperatureByIndex(int index){
		return settings.getInt("CtTemperature"+Integer.toString(index), 0);
	}
	
	public boolean ifCTHereByIndex(int index){
		return (1 << index & (settings.getInt("StaticHasCT", 0)))>0;
	}
	
	/**
	 * Clears the presence bit only, so GetCtProgressByIndex still returns the last saved progress.
	 */
	public void deleteCTByIndex(int index){
		SharedPreferences.Editor editor=settings.edit();
		editor.putInt("StaticHasCT", ~(1 << index) & (settings.getInt("StaticHasCT", 0)));
		editor.commit();
	}
}
