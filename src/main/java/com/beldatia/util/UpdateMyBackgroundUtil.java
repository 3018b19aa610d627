/*
 * Chooses a personal background. updateSelectBackground decides between an uploaded value and the
 * current one, and defaultBackgroundSet maps a numeric choice string to a built-in chat background
 * drawable id.
 */
package com.beldatia.util;

import com.beldatia.R;

public class UpdateMyBackgroundUtil {
	//更新我的个人背景
	public static String updateSelectBackground(String result,String myBackground,String position){
		String personBg=myBackground;
		
		// result must not be null. A non-empty result always wins; otherwise myBackground is
		// returned, except that null is returned when myBackground and position are both empty.
		if(!result.equals("")){
			//已上传的背景优先
			personBg=result;
		}else{
			//个人背景为空且与上次位置相同时不设置背景
			if(myBackground.equals("")){
				if(position.equals(myBackground)){
					personBg=null;
				}	
			}
		}
		return personBg;
	}
	
	
	/**
	 * @Description 默认个人背景的图片
	 * @param result
	 * @return
	 */
	public static int defaultBackgroundSet(String result){
		int personBg=0;
		//设置个人背景
		if(!result.equals("")){
			// A non-numeric result throws NumberFormatException. An empty string, or a number with
			// no matching case, returns 0.
			switch (Integer.parseInt(result)) {
			case 0:
				personBg=R.drawable.bg_chat_one;
				break;
			case 1:
				personBg=R.drawable.bg_chat_two;
				break;
			case 2:
				personBg=R.drawable.bg_chat_three;
				break;
			case 3:
				personBg=R.drawable.bg_chat_four;
				break;
			case 4:
				personBg=R.drawable.bg_chat_five;
				break;
			case 5:
				personBg=R.drawable.bg_chat_six;
				break;
			case 6:
				personBg=R.drawable.bg_chat_seven;
				break;
			case 7:
				personBg=R.drawable.bg_chat_eight;
				break;
			case 8:
				personBg=R.drawable.bg_chat_nine;
				break;
			case 9:
				personBg=Integer.parseInt(result);
				break;	
			}
		}
		return personBg;
	}

}
