/*
 * Plain data holder for one card in a user card stack: profile text fields (name, grade, distance,
 * signature, head-image path, constellation, id, sex, praise flag), an optional drawable, and two
 * optional listener slots. Each setter stores its argument unchanged and each getter returns the
 * stored value, with no checks. All fields start as null, so readers must handle null where no
 * setter has run.
 */
package com.beldatia.cardContainer;

import android.graphics.drawable.Drawable;

public class CardModel {
	private Drawable cardImageDrawable;
	private String nickName;
	private String myGrade;
	/**
	 * Exposed through getJl and setJl, not through accessors named after the field.
	 */
	private String distance;
	private String signature;
	private String UserHeadImage;
	private String Constellation;
	private String userid;
	/**
	 * The adapter compares this against two fixed strings to pick an icon; any other value, null
	 * included, gets the fallback icon.
	 */
	private String sex;
	/**
	 * The adapter reads "0" as not yet praised and any other string as already praised; it calls
	 * equals on it, so it must be non-null before a card is bound.
	 */
	private String praise;
	
	public String getMyGrade() {
		return myGrade;
	}

	public void setMyGrade(String myGrade) {
		this.myGrade = myGrade;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public Drawable getCardImageDrawable() {
		return cardImageDrawable;
	}

	public void setCardImageDrawable(Drawable cardImageDrawable) {
		this.cardImageDrawable = cardImageDrawable;
	}

	/**
	 * Stays null until a listener is set, so any caller must null-check the getter's result.
	 */
	private OnCardDismissedListener mOnCardDismissedListener = null;

	private OnClickListener mOnClickListener = null;

	/**
	 * Two callbacks, one for each side a card can leave by.
	 */
	public interface OnCardDismissedListener {
		void onLeft();

		void onRight();
	}

	public interface OnClickListener {
		void OnClickListener(CardModel cardModel);
	}

	public void setOnCardDismissedListener(OnCardDismissedListener listener) {
		this.mOnCardDismissedListener = listener;
	}

	public OnCardDismissedListener getOnCardDismissedListener() {
		return this.mOnCardDismissedListener;
	}

	public void setOnClickListener(OnClickListener listener) {
		this.mOnClickListener = listener;
	}

	public OnClickListener getOnClickListener() {
		return this.mOnClickListener;
	}

	public String getUserid() {
		return userid;
	}
	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * Returns the distance field.
	 */
	public String getJl() {
		return distance;
	}
	public void setJl(String distance) {
		this.distance = distance;
	}
	public String getConstellation() {
		return Constellation;
	}
	public void setConstellation(String constellation) {
		Constellation = constellation;
	}
	public String getUserHeadImage() {
		return UserHeadImage;
	}
	public void setUserHeadImage(String userHeadImage) {
		UserHeadImage = userHeadImage;
	}
	
	
}
